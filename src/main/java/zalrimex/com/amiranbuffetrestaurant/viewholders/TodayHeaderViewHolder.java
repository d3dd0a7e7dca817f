/*
 * Shows the header of the today list, made of an image slider built from Slide paths, a separator
 * image and a menu button. The constructor attaches the button listener once, and that listener
 * posts a ShowMenuEvent of type actionSheet on the default EventBus. bindData rebuilds the slider
 * contents and picks the separator each time the header is bound.
 */
package zalrimex.com.amiranbuffetrestaurant.viewholders;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daimajia.slider.library.Indicators.PagerIndicator;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.DefaultSliderView;

import zalrimex.com.amiranbuffetrestaurant.R;
import zalrimex.com.amiranbuffetrestaurant.events.ShowMenuEvent;
import zalrimex.com.amiranbuffetrestaurant.models.Slide;

import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;

public class TodayHeaderViewHolder extends RecyclerView.ViewHolder {
    private LinearLayout ll;
    private SliderLayout slider;
    private PagerIndicator indicator;
    private ImageView todaySeparator;
    private CardView todayMenuButton;

    public TodayHeaderViewHolder(View itemView) {
        super(itemView);

        ll = itemView.findViewById(R.id.today_header_ll);
        slider = itemView.findViewById(R.id.today_slider);
        indicator = itemView.findViewById(R.id.today_slider_indicator);
        todaySeparator = itemView.findViewById(R.id.today_today_separator);
        todayMenuButton = itemView.findViewById(R.id.todayMenuButton);
        // The listener does not depend on bound data, so it is attached only once, when the holder
        // is created.
        todayMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ShowMenuEvent(ShowMenuEvent.Type.actionSheet));
            }
        });
    }

    public void bindData(Context context, RealmResults<Slide> slides, boolean hasOffers){
        // Existing slides are removed first so that binding again does not add a second copy of
        // every slide; if slides is empty the slider is left with no slides.
        slider.removeAllSliders();
        for (Slide slide:slides) {
            DefaultSliderView sliderView = new DefaultSliderView(context);
            sliderView
                    .image(slide.realmGet$Path())
                    .setScaleType(BaseSliderView.ScaleType.Fit);
            slider.addSlider(sliderView);
        }
        // The transformer and indicators are set again on every bind, after the slides have been
        // added.
        slider.setPresetTransformer(SliderLayout.Transformer.Stack);
        slider.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        // The indicator view from this row's layout is attached after the preset indicator call.
        slider.setCustomIndicator(indicator);

        // hasOffers picks the offers separator image; otherwise the shuffle separator is shown.
        todaySeparator.setImageDrawable(hasOffers ? ContextCompat.getDrawable(context, R.drawable.separator_today_offers) : ContextCompat.getDrawable(context, R.drawable.separator_shuffle));
    }
}
