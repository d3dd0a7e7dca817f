/*
 * Shows the cart items of one food type in a list and turns an order-submit event into a server
 * request for them. The food type comes from the fragment arguments. onViewCreated opens a Realm
 * and runs a live query, and the list adapter and the success path of sendRequest both use that
 * query's results. While the fragment is started, an OrderSubmitEvent builds form fields from the
 * first stored User and the event, then calls sendRequest. On success sendRequest deletes the
 * queried cart items and shows a dialog that can post a ShowMenuEvent for the last-orders list.
 */
package zalrimex.com.amiranbuffetrestaurant.controllers.cart;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.Snackbar;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import bolts.Continuation;
import bolts.Task;

import cn.pedant.SweetAlert.SweetAlertDialog;

import zalrimex.com.amiranbuffetrestaurant.R;
import zalrimex.com.amiranbuffetrestaurant.events.OrderSubmitEvent;
import zalrimex.com.amiranbuffetrestaurant.events.ShowMenuEvent;
import zalrimex.com.amiranbuffetrestaurant.models.CartItem;
import zalrimex.com.amiranbuffetrestaurant.models.Order;
import zalrimex.com.amiranbuffetrestaurant.models.User;
import zalrimex.com.amiranbuffetrestaurant.viewadapters.CartFactureRecyclerAdapter;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class CartFactureFragment extends Fragment {
    private RecyclerView cartFactureRecycler;
    private SweetAlertDialog loadingDialog;

    private Realm realm;
    private RealmResults<CartItem> cartItems;

    /**
     * The food type is stored under "FType"; onViewCreated reads it back with a default of 0 when
     * the key is absent.
     */
    public static CartFactureFragment newInstance(int foodType) {
        CartFactureFragment cartFactureFragment = new CartFactureFragment();
        Bundle args = new Bundle();
        args.putInt("FType", foodType);
        cartFactureFragment.setArguments(args);
        return cartFactureFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_cart_facture, null);
        cartFactureRecycler = v.findViewById(R.id.cart_facture_recycler);
        // The progress dialog is built once per view and cannot be cancelled, so it stays up until
        // the request callback hides it.
        loadingDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE)
                .setTitleText("ارسال اطلاعات ...");
        loadingDialog.setCancelable(false);
        return v;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Realm.init must run before getDefaultInstance; the instance is kept in a field because
        // cartItems is a live result that must stay usable until onDestroy closes it.
        Realm.init(getActivity());
        realm = Realm.getDefaultInstance();
        // Matches cart items whose linked foods have the requested FType; with FType 1, only items
        // of type 1 reach the adapter and the later delete.
        cartItems =
                realm
                        .where(CartItem.class)
                        .equalTo("foods.FType", getArguments().getInt("FType", 0))
                        .findAll();

        CartFactureRecyclerAdapter cartFactureRecyclerAdapter = new CartFactureRecyclerAdapter(getActivity(), cartItems);
        cartFactureRecycler.setHasFixedSize(true);

        cartFactureRecycler.setLayoutManager(new LinearLayoutManager(view.getContext()));
        cartFactureRecycler.setAdapter(cartFactureRecyclerAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The event subscription lasts only from onStart to onStop, so OrderSubmitEvents posted
        // while the fragment is stopped are not handled here.
        EventBus.getDefault().register(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closing the realm here invalidates cartItems, so nothing may touch them after onDestroy.
        loadingDialog.dismiss();
        realm.close();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOrderSubmitEvent(OrderSubmitEvent evt) {
        // findFirst returns null when no User is stored, and the getter calls below would then
        // throw a NullPointerException.
        User currentUser = realm.where(User.class).findFirst();

        // Each value is sent as a string; SubOrder is JSON built from the event's cart items, not
        // from this fragment's query.
        HashMap<String, String> formData = new HashMap<>();
        formData.put("TellMob", currentUser.realmGet$TellMob());
        formData.put("UserPass", currentUser.realmGet$UserPass());
        formData.put("FType", String.valueOf(evt.foodType));
        formData.put("ODate", evt.orderDate);
        formData.put("TotalPrice", String.valueOf(evt.sumOfTotals));
        formData.put("CDes", evt.orderDesc);
        formData.put("SubOrder", Order.getSubOrderJson(evt.cartItems));
        sendRequest(formData);
    }

    private void sendRequest(HashMap<String, String> formData) {
        loadingDialog.show();
        Order.addOrder(formData).continueWith(new Continuation<String, Void>() {
            @Override
            public Void then(Task<String> task) throws Exception {
                loadingDialog.hide();
                // On failure the cart is kept and the error message appears in a Snackbar on the
                // activity's root view, so the user can submit again.
                if (task.isFaulted()) {
                    Snackbar snackbar = Snackbar.make(
                            getActivity().getWindow().getDecorView().getRootView(),
                            task.getError().getMessage(),
                            Snackbar.LENGTH_LONG);
                    snackbar.show();
                } else if (task.isCompleted()) {
                    // The delete needs a write transaction; because cartItems is live, the
                    // adapter's list empties as soon as the commit lands.
                    realm.beginTransaction();
                    cartItems.deleteAllFromRealm();
                    realm.commitTransaction();

                    // The task result is the order number, shown in both the title and the body
                    // text.
                    SweetAlertDialog congrats = new SweetAlertDialog(getContext(), SweetAlertDialog.SUCCESS_TYPE)
                            .setTitleText("شماره سفارش : " + task.getResult())
                            .setContentText("سفارش شما با شماره " + task.getResult() + " با موفقیت ثبت شد.")
                            .setConfirmText("لیست سفارشات من");
                    congrats.setCancelable(false);
                    congrats.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            showOrdersList();
                        }
                    });
                    congrats.show();
                }

                return null;
            }
        });
    }

    /**
     * Posting the ShowMenuEvent leaves the screen change to whatever subscriber handles
     * LastOrders.
     */
    private void showOrdersList() {
        EventBus.getDefault().post(new ShowMenuEvent(ShowMenuEvent.Type.LastOrders));
    }
}
