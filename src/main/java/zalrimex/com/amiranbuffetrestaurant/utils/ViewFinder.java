package zalrimex.com.amiranbuffetrestaurant.utils;

import android.app.Application;
import android.support.v7.widget.Toolbar;
import android.widget.ImageButton;

/**
 * Looks up views that a library creates and does not hand out.
 */
public class ViewFinder {

    /**
     * The toolbar's navigation button (the drawer's hamburger), or null before it is set.
     */
    public static ImageButton getHamburgerButton(Toolbar toolbar, Application application) {
        for (int i = 0; i < toolbar.getChildCount(); i++)
            if (toolbar.getChildAt(i) instanceof ImageButton) return (ImageButton) toolbar.getChildAt(i);
        return null;
    }
}
