/*
 * Maps each position straight to the order at that index, one row per order in the results' order.
 * Empty results give an empty list.
 */
package zalrimex.com.amiranbuffetrestaurant.viewadapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import zalrimex.com.amiranbuffetrestaurant.R;
import zalrimex.com.amiranbuffetrestaurant.models.Order;
import zalrimex.com.amiranbuffetrestaurant.viewholders.OrderItemViewHolder;

import io.realm.RealmResults;

/**
 * One OrderItemViewHolder row per past order.
 */
public class OrdersListRecyclerAdapter extends RecyclerView.Adapter<OrderItemViewHolder> {
    private Context context;
    private RealmResults<Order> orders;

    public OrdersListRecyclerAdapter(Context ctx, RealmResults<Order> orders) {
        this.context = ctx;
        this.orders = orders;
    }

    @Override
    public OrderItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        return new OrderItemViewHolder(LayoutInflater.from(context).inflate(R.layout.row_order, parent, false));
    }

    @Override
    public void onBindViewHolder(OrderItemViewHolder holder, int position) {
        // A recycled holder is rebound with the order now at its position, so it never keeps an
        // earlier row's data.
        holder.bindData(orders.get(position));
    }

    @Override
    public int getItemCount() {
        return orders.size();
    }
}
