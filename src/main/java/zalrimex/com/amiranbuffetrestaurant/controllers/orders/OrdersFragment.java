/*
 * Downloads orders and their items into Realm, then lists the stored orders. onCreateView opens
 * the fragment's Realm and builds a progress dialog that cannot be cancelled. onViewCreated shows
 * the dialog and chains Order.fillOrders and OrderItem.fillSubOrders as Bolts tasks, so the items
 * load only after the orders succeed. The final continuation hides the dialog, then either shows
 * the task error in a Snackbar or binds all Order rows to the RecyclerView. A synchronous
 * exception while starting the chain shows an error dialog whose confirm button posts a
 * ShowMenuEvent for the Today menu.
 */
package zalrimex.com.amiranbuffetrestaurant.controllers.orders;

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
import zalrimex.com.amiranbuffetrestaurant.events.ShowMenuEvent;
import zalrimex.com.amiranbuffetrestaurant.models.Order;
import zalrimex.com.amiranbuffetrestaurant.models.OrderItem;
import zalrimex.com.amiranbuffetrestaurant.viewadapters.OrdersListRecyclerAdapter;

import io.realm.Realm;
import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;

public class OrdersFragment extends Fragment {
    /**
     * Both are created in onCreateView and released in onDestroy.
     */
    private SweetAlertDialog loadingDialog;
    private Realm realm;
    RecyclerView ordersListRecyclerVU;
    RealmResults<Order> orders;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView= inflater.inflate(R.layout.fragment_order_list, null);
        Realm.init(getActivity());
        realm = Realm.getDefaultInstance();
        ordersListRecyclerVU = rootView.findViewById(R.id.order_list_recycler);
        // Not cancelable, so the user cannot dismiss it by hand. Only the continuation, the catch
        // block or onDestroy hide it.
        loadingDialog = new SweetAlertDialog(getActivity(), SweetAlertDialog.PROGRESS_TYPE);
        loadingDialog.setTitleText("دریافت اطلاعات ...");
        loadingDialog.setCancelable(false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        loadingDialog.show();
        try {
            // onSuccessTask skips this continuation when fillOrders faults or is cancelled, and
            // passes that outcome straight on to continueWith.
            Task<JSONArray> subOrdersTask = Order.fillOrders(realm)
                    .onSuccessTask(new Continuation<JSONArray, Task<JSONArray>>() {
                        @Override
                        public Task<JSONArray> then(Task<JSONArray> task) throws Exception {
                            if (task.isCompleted())
                                return OrderItem.fillSubOrders(realm);
                            return null;
                        }
                    });
            // continueWith runs whatever the outcome, so the dialog is hidden on success, fault
            // and cancellation alike.
            subOrdersTask.continueWith(new Continuation<JSONArray, Void>() {
                @Override
                public Void then(Task<JSONArray> task) throws Exception {
                    loadingDialog.hide();
                    // A faulted task shows its error message in a long Snackbar; any other
                    // finished outcome lists the stored orders.
                    if (task.isFaulted())
                        Snackbar.make(getActivity().getWindow().getDecorView().getRootView(), task.getError().getMessage(), Snackbar.LENGTH_LONG).show();
                    else if (task.isCompleted())
                        showData();
                    return null;
                }
            });
        } catch (Exception e) {
            // Reached only when starting the chain throws synchronously; errors inside the tasks
            // reach the continuation above instead.
            loadingDialog.hide();
            SweetAlertDialog errorDiag = new SweetAlertDialog(getActivity(), SweetAlertDialog.ERROR_TYPE)
                    .setTitleText("خطا در دریافت اطلاعات")
                    .setContentText(e.getMessage())
                    .setConfirmText("تایید");
            errorDiag.setCancelable(false);
            errorDiag.setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                @Override
                public void onClick(SweetAlertDialog sweetAlertDialog) {
                    sweetAlertDialog.dismissWithAnimation();
                    // Confirming the error posts a ShowMenuEvent for the Today menu instead of
                    // retrying the download.
                    EventBus.getDefault().post(new ShowMenuEvent(ShowMenuEvent.Type.Today));
                }
            });
            errorDiag.show();

        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        loadingDialog.dismiss();
        // Closes the instance opened in onCreateView; the RealmResults read from it become invalid
        // once it is closed.
        realm.close();
    }

    private void showData() {
        // Reads every stored Order, not only the rows this download fetched.
        orders = realm.where(Order.class).findAll();
        OrdersListRecyclerAdapter ordersListRecyclerAdapter= new OrdersListRecyclerAdapter(getActivity(),orders);
        ordersListRecyclerVU.setHasFixedSize(true);
        ordersListRecyclerVU.setLayoutManager(new LinearLayoutManager(getActivity()));
        ordersListRecyclerVU.setAdapter(ordersListRecyclerAdapter);
    }
}
