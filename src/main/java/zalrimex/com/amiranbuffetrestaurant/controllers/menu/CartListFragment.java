/*
 * Shows a screen whose back button posts a ShowMenuEvent on the default EventBus, choosing the
 * Restaurant or Takeaway menu from the FType integer that newInstance stores in the fragment's
 * arguments.
 */
package zalrimex.com.amiranbuffetrestaurant.controllers.menu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zalrimex.com.amiranbuffetrestaurant.R;
import zalrimex.com.amiranbuffetrestaurant.events.ShowMenuEvent;
import zalrimex.com.amiranbuffetrestaurant.models.Meal;

import org.greenrobot.eventbus.EventBus;

public class CartListFragment extends Fragment {
    public CartListFragment() {
    }

    /**
     * Stores the menu type as its int value under the key "FType"; the click handler reads that
     * same key, so both places must keep the same string.
     */
    public static CartListFragment newInstance(Meal.MenuType fType) {
        CartListFragment cartListFragment = new CartListFragment();
        Bundle args = new Bundle();
        args.putInt("FType", fType.getIntVal());
        cartListFragment.setArguments(args);
        return cartListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.design_navigation_menu_item, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Needs the arguments that newInstance sets, because the click handler reads them when it
        // runs.
        View backToMenuBT = view.findViewById(R.id.to_menu_bt);
        backToMenuBT.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShowMenuEvent showMenuEvent;
                // Any stored value other than Restaurant's int value falls through to Takeaway.
                if (getArguments().getInt("FType") == Meal.MenuType.Restaurant.getIntVal()) {
                    showMenuEvent = new ShowMenuEvent(ShowMenuEvent.Type.Restaurant);
                } else {
                    showMenuEvent = new ShowMenuEvent(ShowMenuEvent.Type.Takeaway);
                }
                // Posting on the default bus leaves the actual screen switch to whichever
                // subscriber handles ShowMenuEvent.
                EventBus.getDefault().post(showMenuEvent);
            }
        });
        RecyclerView cartListRecycler = view.findViewById(R.id.cart_recycler);
        //TODO complete the cartListRecycler fill
    }
}
