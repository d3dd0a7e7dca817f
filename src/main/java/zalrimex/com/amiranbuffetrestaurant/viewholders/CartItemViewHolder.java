/*
 * Shows one cart entry backed by a Realm CartItem and lets the user change its quantity in place.
 * bindData keeps the bound item in a field, fills the views from the item's first Food, and
 * installs plus and minus listeners that change the count inside a Realm transaction. After each
 * change, updateCartStatus refreshes the count and the row total, a CartChangeEvent is posted on
 * the default EventBus, and the delegate receives the adapter position of the row that changed or
 * was removed.
 */
package zalrimex.com.amiranbuffetrestaurant.viewholders;

import android.content.Context;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import zalrimex.com.amiranbuffetrestaurant.R;
import zalrimex.com.amiranbuffetrestaurant.events.CartChangeEvent;
import zalrimex.com.amiranbuffetrestaurant.events.CartItemDelegate;
import zalrimex.com.amiranbuffetrestaurant.models.CartItem;
import zalrimex.com.amiranbuffetrestaurant.models.Food;
import zalrimex.com.amiranbuffetrestaurant.models.FoodOffer;
import zalrimex.com.amiranbuffetrestaurant.models.Meal;

import io.realm.Realm;

import org.greenrobot.eventbus.EventBus;

public class CartItemViewHolder extends RecyclerView.ViewHolder {

    private ImageView foodImageVU;
    private ImageView foodTypeImg;
    private RelativeLayout foodOffRibbonHolder;
    private TextView foodOffRibbonPercent;
    private TextView foodOrigPriceTxt;
    private TextView foodCartCountTxt;
    private TextView foodTitle;
    private TextView foodPrice;
    private LinearLayout foodStepper;
    private Button foodPlusBtn;
    private Button foodMinusBtn;
    private TextView cartTotalPrice;

    private Context ctx;
    private Realm realm;
    private CartItemDelegate delegate;
    private CartItem foodCart;

    public CartItemViewHolder(View itemView, CartItemDelegate dlg) {
        super(itemView);
        ctx = itemView.getContext();
        delegate = dlg;
        // Realm.init must run before getDefaultInstance; the click listeners open their write
        // transactions on the instance kept here.
        Realm.init(ctx);
        realm = Realm.getDefaultInstance();
        foodImageVU = itemView.findViewById(R.id.foodImage);
        foodTypeImg = itemView.findViewById(R.id.foodTypeImg);
        foodOffRibbonHolder = itemView.findViewById(R.id.foodOffRibbonHolder);
        foodOffRibbonPercent = itemView.findViewById(R.id.foodOffPercentTxt);
        foodOrigPriceTxt = itemView.findViewById(R.id.foodOrigPriceTxt);
        foodCartCountTxt = itemView.findViewById(R.id.foodCartCountTxt);
        foodTitle = itemView.findViewById(R.id.foodTitle);
        foodPrice = itemView.findViewById(R.id.foodPrice);
        foodStepper = itemView.findViewById(R.id.foodStepper);
        foodPlusBtn = itemView.findViewById(R.id.foodPlusBtn);
        foodMinusBtn = itemView.findViewById(R.id.foodMinusBtn);
        cartTotalPrice = itemView.findViewById(R.id.cartTotalPrice);
    }

    public void bindData(CartItem cartItem) {
        foodCart = cartItem;
        // The row shows only the first Food of the item, so the item's food list must not be
        // empty.
        Food food = foodCart.getFoods().first();
        updateCartStatus();
        // With at least one offer, the ribbon shows the first offer's value and the original price
        // appears with a strike-through; without offers both views are hidden, so a recycled row
        // drops the previous item's ribbon.
        if(food.getOffers().size() > 0) {
            foodOffRibbonHolder.setVisibility(View.VISIBLE);
            foodOrigPriceTxt.setVisibility(View.VISIBLE);
            foodOffRibbonPercent.setText(String.valueOf(food.getOffers().first().getOffer()));
            foodOrigPriceTxt.setText(food.prettyPrice(false));
            foodOrigPriceTxt.setPaintFlags(foodOrigPriceTxt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            foodOffRibbonHolder.setVisibility(View.GONE);
            foodOrigPriceTxt.setVisibility(View.GONE);
        }
        Picasso.with(ctx).load(food.getPath())
                .placeholder(ContextCompat.getDrawable(ctx, R.drawable.placeholder))
                .into(foodImageVU);
        // Any type value other than the restaurant one gets the takeaway ribbon.
        foodTypeImg.setImageDrawable(
                food.getFType() == Meal.MenuType.Restaurant.getIntVal() ?
                ContextCompat.getDrawable(ctx, R.drawable.type_ribbon_restaurant) :
                ContextCompat.getDrawable(ctx, R.drawable.type_ribbon_takeaway)
        );
        foodTitle.setText(food.getTitle());
        foodPrice.setText(food.prettyPrice(true));
        cartTotalPrice.setText(foodCart.prettyTotalPrice());

        // Listeners are replaced on every bind and read the foodCart field when clicked, so they
        // act on the item bound last.
        foodPlusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The validity check skips clicks on an item that has already been deleted from
                // Realm, such as one removed by an earlier minus click.
                if(foodCart != null && foodCart.isValid()) {
                    realm.beginTransaction();
                    foodCart.setCount(foodCart.getCount() + 1);
                    realm.commitTransaction();
                    updateCartStatus();
                    EventBus.getDefault().post(new CartChangeEvent());
                    // getAdapterPosition() is read at click time, so the delegate gets the row's
                    // position at the moment of the click, not the position at bind time.
                    delegate.cartItemDidChanged(getAdapterPosition());
                }
            }
        });

        foodMinusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(foodCart != null && foodCart.isValid()) {
                    boolean didRemoved = false;
                    realm.beginTransaction();
                    // At a count of 1 the record is deleted instead of dropping to 0: a count of 3
                    // becomes 2 and reports a change, while a count of 1 removes the item and
                    // reports a removal.
                    if(foodCart.getCount() == 1) {
                        foodCart.deleteFromRealm();
                        didRemoved = true;
                    } else {
                        foodCart.setCount(foodCart.getCount() - 1);
                    }
                    realm.commitTransaction();
                    // After a delete, foodCart is no longer valid, so this call clears the count
                    // text instead of reading the removed object.
                    updateCartStatus();
                    EventBus.getDefault().post(new CartChangeEvent());
                    if(didRemoved) delegate.cartItemDidRemoved(getAdapterPosition());
                    else delegate.cartItemDidChanged(getAdapterPosition());
                }
            }
        });

    }

    /**
     * Formats the count through the food_cart_count string and refreshes the row total; when the
     * item is null or invalid, the total is left as it was.
     */
    private void updateCartStatus() {
        if(foodCart != null && foodCart.isValid()) {
            foodCartCountTxt.setText(ctx.getString(R.string.food_cart_count, foodCart.getCount()));
            cartTotalPrice.setText(foodCart.prettyTotalPrice());
        } else {
            foodCartCountTxt.setText("");
        }
    }
}
