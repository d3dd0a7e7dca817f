/*
 * Shows one food item in a list row and keeps it in step with that food's cart entry stored in
 * Realm. bindData looks up the CartItem whose FoodID matches the food, fills the text, image and
 * offer ribbon, and attaches the order, plus and minus listeners. Each listener changes the cart
 * entry inside a Realm transaction, then calls updateCartStatus to switch between the order button
 * and the stepper, then posts a CartChangeEvent on the default EventBus. The listeners and
 * updateCartStatus share foodCart, which is looked up again on every bind, so a recycled holder
 * follows the food it was last bound to.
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
import zalrimex.com.amiranbuffetrestaurant.models.CartItem;
import zalrimex.com.amiranbuffetrestaurant.models.Food;
import zalrimex.com.amiranbuffetrestaurant.models.Meal;

import io.realm.Realm;
import io.realm.RealmList;

import org.greenrobot.eventbus.EventBus;

public class FoodViewHolder extends RecyclerView.ViewHolder {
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
    private TextView foodDesc;
    private Button foodOrderBtn;

    private Context ctx;
    /**
     * Cart row for the currently bound food, or null when none was found; after the minus button
     * deletes it the reference stays non-null but invalid, so every check tests isValid as well.
     */
    private CartItem foodCart;
    /**
     * Default Realm opened once per holder and used for both the lookup and the listener
     * transactions.
     */
    private Realm realm;

    public FoodViewHolder(View itemView) {
        super(itemView);

        ctx = itemView.getContext();
        // Realm must be initialised with a context before getDefaultInstance can return an
        // instance.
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
        foodDesc = itemView.findViewById(R.id.foodDesc);
        foodOrderBtn = itemView.findViewById(R.id.foodOrderBtn);
    }

    public void bindData(final Food food){
        //Loading cart
        foodCart = realm.where(CartItem.class).equalTo("FoodID", food.realmGet$ID()).findFirst();
        updateCartStatus();

        // Only the first offer is read: its Offer value goes in the ribbon, and prettyPrice(false)
        // is shown struck through next to the prettyPrice(true) main price.
        if(food.realmGet$offers().size() > 0){
            foodOffRibbonHolder.setVisibility(View.VISIBLE);
            foodOrigPriceTxt.setVisibility(View.VISIBLE);
            foodOffRibbonPercent.setText(String.valueOf(food.realmGet$offers().first().realmGet$Offer()));
            foodOrigPriceTxt.setText(food.prettyPrice(false));
            // The strike-through flag is OR'ed in so the label's other paint flags are kept.
            foodOrigPriceTxt.setPaintFlags(foodOrigPriceTxt.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        } else {
            foodOffRibbonHolder.setVisibility(View.GONE);
            foodOrigPriceTxt.setVisibility(View.GONE);
        }
        Picasso.with(ctx).load(food.realmGet$Path()).placeholder(ContextCompat.getDrawable(ctx, R.drawable.placeholder)).into(foodImageVU);
        // Only an FType equal to the Restaurant value gets the restaurant ribbon; every other
        // value gets the takeaway ribbon.
        foodTypeImg.setImageDrawable(food.realmGet$FType() == Meal.MenuType.Restaurant.getIntVal() ? ContextCompat.getDrawable(ctx, R.drawable.type_ribbon_restaurant) : ContextCompat.getDrawable(ctx, R.drawable.type_ribbon_takeaway));
        foodTitle.setText(food.realmGet$Title());
        foodPrice.setText(food.prettyPrice(true));
        foodDesc.setText(food.realmGet$Des());

        // Listeners are set again on every bind, replacing the previous ones, so they act on the
        // food passed to this call.
        foodOrderBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                realm.beginTransaction();
                // The new cart row uses the food ID as its primary key and starts with a count of
                // 1.
                foodCart = realm.createObject(CartItem.class, food.realmGet$ID());
                foodCart.realmSet$count(1);
                // The row's food list holds just this one food.
                foodCart.realmSet$foods(new RealmList<>(food));
                realm.commitTransaction();
                updateCartStatus();
                //report cart change
                EventBus.getDefault().post(new CartChangeEvent());
            }
        });

        foodPlusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps are ignored when there is no cart row or it has already been deleted.
                if(foodCart == null || !foodCart.isValid()) return;
                realm.beginTransaction();
                foodCart.realmSet$count(foodCart.realmGet$count() + 1);
                realm.commitTransaction();
                updateCartStatus();
                EventBus.getDefault().post(new CartChangeEvent());
            }
        });

        foodMinusBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(foodCart == null || !foodCart.isValid()) return;
                realm.beginTransaction();
                // A count of 1 deletes the row instead of storing 0; for example 2 becomes 1, but
                // 1 removes the row, and updateCartStatus then brings back the order button.
                if(foodCart.realmGet$count() == 1){
                    foodCart.deleteFromRealm();
                }
                else {
                    foodCart.realmSet$count(foodCart.realmGet$count() - 1);
                }
                realm.commitTransaction();
                updateCartStatus();
                EventBus.getDefault().post(new CartChangeEvent());
            }
        });
    }

    /**
     * Switches the row between its in-cart state (stepper and count label) and its not-in-cart
     * state (order button), depending on whether foodCart is a valid row.
     */
    private void updateCartStatus(){
        if(foodCart != null && foodCart.isValid()){
            foodOrderBtn.setVisibility(View.GONE);
            foodStepper.setVisibility(View.VISIBLE);
            foodCartCountTxt.setVisibility(View.VISIBLE);
            // The count is formatted through the food_cart_count string resource, which takes the
            // count as its argument.
            foodCartCountTxt.setText(ctx.getString(R.string.food_cart_count, foodCart.realmGet$count()));
        }
        else {
            foodStepper.setVisibility(View.GONE);
            foodCartCountTxt.setVisibility(View.GONE);
            foodOrderBtn.setVisibility(View.VISIBLE);
            // The text is cleared so that a hidden label keeps no count from an earlier food.
            foodCartCountTxt.setText("");
        }
    }
}
