/*
 * Lists the cart items of one menu type and switches between the list and an empty-cart message.
 * The menu type is passed as an int argument. An empty-cart button posts a ShowMenuEvent to go
 * back to the matching menu. The adapter gets this fragment as its CartListEmptyDelegate, so it
 * can report when its last item is removed.
 */
package zalrimex.com.amiranbuffetrestaurant.controllers.cart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import zalrimex.com.amiranbuffetrestaurant.R;
import zalrimex.com.amiranbuffetrestaurant.events.CartListEmptyDelegate;
import zalrimex.com.amiranbuffetrestaurant.events.ShowMenuEvent;
import zalrimex.com.amiranbuffetrestaurant.models.CartItem;
import zalrimex.com.amiranbuffetrestaurant.models.Meal;
import zalrimex.com.amiranbuffetrestaurant.viewadapters.CartListRecyclerAdapter;

import io.realm.Realm;
import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;

public class CartListFragment extends Fragment implements CartListEmptyDelegate {
    LinearLayout cartEmptyMessage;
    RecyclerView cartListRecyclerVU;
    RealmResults<CartItem> cartItems;

    /**
     * Bundle arguments hold plain ints, so the enum is stored through getIntVal and compared
     * against that value later.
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
        View v = inflater.inflate(R.layout.fragment_cart_list, null);

        cartEmptyMessage = v.findViewById(R.id.cart_empty_message);
        cartListRecyclerVU = v.findViewById(R.id.cart_list_recycler);

        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        view.findViewById(R.id.cart_empty_button).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the Restaurant value maps to the restaurant menu; any other FType,
                        // including the default, opens the takeaway menu.
                        EventBus.getDefault().post(
                                new ShowMenuEvent(
                                        getArguments().getInt("FType") == Meal.MenuType.Restaurant.getIntVal() ?
                                                ShowMenuEvent.Type.Restaurant : ShowMenuEvent.Type.Takeaway));
                    }
                }
        );

        Realm.init(getActivity());
        // Only the query results are kept in a field; the realm instance itself is not stored.
        Realm realm = Realm.getDefaultInstance();

        cartItems =
                realm
                        .where(CartItem.class)
                        .equalTo("foods.FType", getArguments().getInt("FType", 0))
                        .findAll();

        // Runs before the adapter is attached, so the first frame already shows the empty message
        // or the list to match the current count.
        updateViewState();

        CartListRecyclerAdapter cartListRecyclerAdapter = new CartListRecyclerAdapter(view.getContext(), cartItems, this);
        cartListRecyclerVU.setHasFixedSize(true);


        cartListRecyclerVU.setLayoutManager(new LinearLayoutManager(view.getContext()));
        cartListRecyclerVU.setAdapter(cartListRecyclerAdapter);
    }

    /**
     * The empty state covers three cases: no results yet, results made invalid (for example by a
     * closed realm), or zero items. INVISIBLE keeps each view's layout space reserved.
     */
    void updateViewState() {
        if (cartItems == null || !cartItems.isValid() || cartItems.size() <= 0) {
            cartEmptyMessage.setVisibility(View.VISIBLE);
            cartListRecyclerVU.setVisibility(View.INVISIBLE);
        } else {
            cartEmptyMessage.setVisibility(View.INVISIBLE);
            cartListRecyclerVU.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void cartListGotEmpty() {
        cartEmptyMessage.setVisibility(View.VISIBLE);
        cartListRecyclerVU.setVisibility(View.INVISIBLE);
    }
}
