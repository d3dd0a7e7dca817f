package zalrimex.com.amiranbuffetrestaurant.extensions;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.google.android.gms.maps.MapView;

/**
 * A MapView that keeps its touches from the ViewPager around it, so dragging the map does not
 * switch tabs.
 */
public class TouchableMapView extends MapView {

    public TouchableMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        int action = ev.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)
            getParent().requestDisallowInterceptTouchEvent(action == MotionEvent.ACTION_DOWN);
        return super.dispatchTouchEvent(ev);
    }
}
