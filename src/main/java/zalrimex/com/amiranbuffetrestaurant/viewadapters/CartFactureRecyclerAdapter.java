/*
 * Lays the invoice out over cart size + 3 positions: 0 is the header, 1 to n are the cart lines, n
 * + 1 is the total row and n + 2 is the form. With two lines, positions 0–4 hold header, line,
 * line, total and form. An empty cart still shows the header, a total of 0 and the form.
 */
package zalrimex.com.amiranbuffetrestaurant.viewadapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import zalrimex.com.amiranbuffetrestaurant.R;
import zalrimex.com.amiranbuffetrestaurant.models.CartItem;
import zalrimex.com.amiranbuffetrestaurant.viewholders.DummyViewHolder;
import zalrimex.com.amiranbuffetrestaurant.viewholders.FactureBodyViewHolder;
import zalrimex.com.amiranbuffetrestaurant.viewholders.FactureFormViewHolder;

import io.realm.RealmResults;

/**
 * The invoice: a header, one row per cart line, the total row, then the order form.
 */
public class CartFactureRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER = 0;
    private static final int BODY = 1;
    private static final int FORM = 2;

    private Context context;
    private RealmResults<CartItem> cartItems;

    public CartFactureRecyclerAdapter(Context ctx, RealmResults<CartItem> cartItems) {
        this.context = ctx;
        this.cartItems = cartItems;
    }

    /**
     * Recomputed on each bind by adding every line's totalPrice, so no total is kept between
     * binds.
     */
    private double sumOfTotals() {
        double sum = 0.0;
        for (CartItem cartItem : cartItems) sum += cartItem.totalPrice();
        return sum;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) return HEADER;
        // The last position is the form; every other position after the header is a body row, the
        // total row included.
        return position == getItemCount() - 1 ? FORM : BODY;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        if (viewType == HEADER)
            return new DummyViewHolder(inflater.inflate(R.layout.row_facture_header, parent, false));
        if (viewType == FORM)
            return new FactureFormViewHolder(context, inflater.inflate(R.layout.row_facture_form, parent, false), cartItems);
        return new FactureBodyViewHolder(inflater.inflate(R.layout.row_facture_body, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A body position up to the cart size is a line, bound from position − 1 with no sum. The
        // body position after it is the total row, bound with a null line and the sum.
        if (holder instanceof FactureFormViewHolder)
            ((FactureFormViewHolder) holder).bindData(sumOfTotals());
        else if (holder instanceof FactureBodyViewHolder && position <= cartItems.size())
            ((FactureBodyViewHolder) holder).bindData(cartItems.get(position - 1), 0);
        else if (holder instanceof FactureBodyViewHolder)
            ((FactureBodyViewHolder) holder).bindData(null, sumOfTotals());
    }

    @Override
    public int getItemCount() {
        return cartItems.size() + 3;
    }
}
