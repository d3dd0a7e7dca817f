/*
 * Shows one order in a list row. It picks a side image from the order's FType and fills the order
 * ID, date and prettyPrice text. It then chooses a status label and icon from the order's State.
 * The Context saved in the constructor is used to load every drawable.
 */
package zalrimex.com.amiranbuffetrestaurant.viewholders;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zalrimex.com.amiranbuffetrestaurant.R;
import zalrimex.com.amiranbuffetrestaurant.models.Meal;
import zalrimex.com.amiranbuffetrestaurant.models.Order;

public class OrderItemViewHolder extends RecyclerView.ViewHolder {
    private ImageView orderTypeImg;
    private TextView orderNumberLbl;
    private TextView orderStatusLbl;
    private TextView orderDateLbl;
    private ImageView orderStatusImg;
    private TextView orderPriceLbl;

    private Context ctx;

    public OrderItemViewHolder(View itemView) {
        super(itemView);

        ctx = itemView.getContext();

        orderTypeImg = itemView.findViewById(R.id.orderTypeImg);
        orderNumberLbl = itemView.findViewById(R.id.orderNumberLbl);
        orderStatusLbl = itemView.findViewById(R.id.orderStatusLbl);
        orderDateLbl = itemView.findViewById(R.id.orderDateLbl);
        orderStatusImg = itemView.findViewById(R.id.orderStatusImg);
        orderPriceLbl = itemView.findViewById(R.id.orderPriceLbl);
    }

    public void bindData(Order order){
        Drawable typeImage;
        // Only the Restaurant value selects the restaurant side image, and every other FType shows
        // the takeaway one.
        if(order.realmGet$FType() == Meal.MenuType.Restaurant.getIntVal())
            typeImage = ContextCompat.getDrawable(ctx, R.drawable.facture_side_restaurant);
        else
            typeImage = ContextCompat.getDrawable(ctx, R.drawable.facture_side_takeaway);

        orderTypeImg.setImageDrawable(typeImage);
        // The ID is turned into a String because TextView.setText(int) would treat a number as a
        // string resource ID.
        orderNumberLbl.setText(String.valueOf(order.realmGet$ID()));
        orderDateLbl.setText(order.realmGet$ODate());
        orderPriceLbl.setText(order.prettyPrice());

        // Only states 3 and 2 have their own text and icon; any other value, including unexpected
        // ones, falls through to the default text and wait icon.
        switch (order.realmGet$State()){
            //Rejected
            case 3: {
                orderStatusLbl.setText("لغو شده");
                orderStatusImg.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.facture_stat_reject));
                break;
            }
            //Accepted
            case 2: {
                orderStatusLbl.setText("تایید شده");
                orderStatusImg.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.facture_stat_accept));
                break;
            }
            //Under review
            default: {
                orderStatusLbl.setText("در دست بررسی");
                orderStatusImg.setImageDrawable(ContextCompat.getDrawable(ctx, R.drawable.facture_stat_wait));
                break;
            }
        }
    }
}
