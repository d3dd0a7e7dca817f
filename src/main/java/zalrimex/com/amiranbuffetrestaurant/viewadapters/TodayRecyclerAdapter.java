/*
 * Position 0 is always the header, which receives the slides and the useOffer flag. Positions 1 to
 * n show the foods at position − 1, so with three foods the list has four rows and row 3 shows
 * foods.get(2).
 */
package zalrimex.com.amiranbuffetrestaurant.viewadapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import zalrimex.com.amiranbuffetrestaurant.R;
import zalrimex.com.amiranbuffetrestaurant.models.Food;
import zalrimex.com.amiranbuffetrestaurant.models.Slide;
import zalrimex.com.amiranbuffetrestaurant.viewholders.FoodViewHolder;
import zalrimex.com.amiranbuffetrestaurant.viewholders.TodayHeaderViewHolder;

import io.realm.RealmResults;

/**
 * The Today page: a header row with the slides and the menu button, then one row per food.
 */
public class TodayRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = 0;
    private static final int FOOD = 1;

    private Context context;
    private RealmResults<Slide> slides;
    private RealmResults<Food> foods;
    /**
     * Passed unchanged to the header's bindData; the adapter itself does not read it.
     */
    private boolean useOffer;

    public TodayRecyclerAdapter(Context ctx, RealmResults<Slide> slides, RealmResults<Food> foods, boolean useOffer) {
        this.context = ctx;
        this.slides = slides;
        this.foods = foods;
        this.useOffer = useOffer;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER : FOOD;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == HEADER)
            return new TodayHeaderViewHolder(inflater.inflate(R.layout.row_today_header, parent, false));
        // Food rows use the same row_food layout and FoodViewHolder as the menu list.
        return new FoodViewHolder(inflater.inflate(R.layout.row_food, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TodayHeaderViewHolder)
            ((TodayHeaderViewHolder) holder).bindData(context, slides, useOffer);
        else
            ((FoodViewHolder) holder).bindData(foods.get(position - 1));
    }

    @Override
    public int getItemCount() {
        // The +1 is the header row, so the header shows even when there are no foods.
        return foods.size() + 1;
    }
}
