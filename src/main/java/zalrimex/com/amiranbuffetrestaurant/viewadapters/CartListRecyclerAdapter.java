/*
 * Shows n cart lines at positions 0 to n − 1 and the sum row at n, so three lines put the sum at
 * 3. An empty cart shows no rows at all. Each line holder gets this adapter as its delegate and
 * reports removals and changes back here. Those reports refresh the rows and tell the owner when
 * the cart empties.
 */
package zalrimex.com.amiranbuffetrestaurant.viewadapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import zalrimex.com.amiranbuffetrestaurant.R;
import zalrimex.com.amiranbuffetrestaurant.events.CartItemDelegate;
import zalrimex.com.amiranbuffetrestaurant.events.CartListEmptyDelegate;
import zalrimex.com.amiranbuffetrestaurant.models.CartItem;
import zalrimex.com.amiranbuffetrestaurant.viewholders.CartItemViewHolder;
import zalrimex.com.amiranbuffetrestaurant.viewholders.CartSumViewHolder;

import io.realm.RealmResults;

/**
 * The cart lines of one food type, then a sum row whose button opens checkout for that type.
 */
public class CartListRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements CartItemDelegate {
    private static final int LINE = 0;
    private static final int SUM = 1;

    private Context context;
    private RealmResults<CartItem> cartItems;
    private CartListEmptyDelegate emptyDelegate;

    public CartListRecyclerAdapter(Context ctx, RealmResults<CartItem> cartItems, CartListEmptyDelegate emptyDelegate) {
        this.context = ctx;
        this.cartItems = cartItems;
        this.emptyDelegate = emptyDelegate;
    }

    @Override
    public int getItemViewType(int position) {
        return position < cartItems.size() ? LINE : SUM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == LINE)
            return new CartItemViewHolder(inflater.inflate(R.layout.row_cart_item, parent, false), this);
        // The sum row's food type comes from the first line's first food, so it needs a non-empty
        // cart whose lines have foods. getItemCount shows no rows for an empty cart.
        return new CartSumViewHolder(inflater.inflate(R.layout.row_cart_sum, parent, false),
                cartItems.first().getFoods().first().getFType());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof CartItemViewHolder)
            ((CartItemViewHolder) holder).bindData(cartItems.get(position));
        else
            ((CartSumViewHolder) holder).bindData(cartItems);
    }

    @Override
    public int getItemCount() {
        return cartItems.isEmpty() ? 0 : cartItems.size() + 1;
    }

    @Override
    public void cartItemDidRemoved(int position) {
        // A removal shifts positions and changes the sum, so the whole list is refreshed.
        notifyDataSetChanged();
        if (cartItems.isEmpty()) emptyDelegate.cartListGotEmpty();
    }

    @Override
    public void cartItemDidChanged(int position) {
        notifyItemChanged(position);
        // The sum row sits at position size, so it is redrawn along with the changed line.
        notifyItemChanged(cartItems.size());
    }
}
