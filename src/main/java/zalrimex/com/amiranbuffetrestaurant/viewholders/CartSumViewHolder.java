/*
 * Shows the summed price of all cart items and starts checkout. The constructor fixes the menu
 * type that the submit card sends in a Checkout ShowMenuEvent, and bindData recomputes the sum
 * from the given results on every call.
 */
package zalrimex.com.amiranbuffetrestaurant.viewholders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import zalrimex.com.amiranbuffetrestaurant.R;
import zalrimex.com.amiranbuffetrestaurant.events.ShowMenuEvent;
import zalrimex.com.amiranbuffetrestaurant.models.CartItem;

import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;

public class CartSumViewHolder extends RecyclerView.ViewHolder {

    private TextView cartSubTotalPrice;
    private CardView cartSubTotalSubmit;
    private RealmResults<CartItem> cartItems;

    public CartSumViewHolder(View itemView, final int foodType) {
        super(itemView);
        cartSubTotalPrice = itemView.findViewById(R.id.cartSubTotalPrice);
        cartSubTotalSubmit = itemView.findViewById(R.id.cartSubTotalSubmit);
        cartSubTotalSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBus.getDefault().post(new ShowMenuEvent(ShowMenuEvent.Type.Checkout, foodType));
            }
        });
    }

    public void bindData(RealmResults<CartItem> carts) {
        cartItems = carts;
        double finalTotal = 0.0;

        // Adds up each item's totalPrice; an empty result set leaves the total at 0.0, which is
        // still formatted and shown.
        for(CartItem cart : carts) {
            finalTotal += cart.totalPrice();
        }

        cartSubTotalPrice.setText(CartItem.prettyTotalPrice(finalTotal));

    }
}
