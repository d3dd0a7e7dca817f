/*
 * Renders one line of an order summary. Depending on the sum passed to bindData, the line is
 * either a single cart item with its count and price, or a closing line with the grand total.
 */
package zalrimex.com.amiranbuffetrestaurant.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import zalrimex.com.amiranbuffetrestaurant.R;
import zalrimex.com.amiranbuffetrestaurant.models.CartItem;
import zalrimex.com.amiranbuffetrestaurant.models.Food;

public class FactureBodyViewHolder extends RecyclerView.ViewHolder {

    private TextView facturePriceLbl;
    private TextView factureCountLbl;
    private TextView factureTitleLbl;
    private View dividerTop;

    public FactureBodyViewHolder(View itemView) {
        super(itemView);
        facturePriceLbl = itemView.findViewById(R.id.facturePriceLbl);
        factureCountLbl = itemView.findViewById(R.id.factureCountLbl);
        factureTitleLbl = itemView.findViewById(R.id.factureTitleLbl);
        dividerTop = itemView.findViewById(R.id.dividerTop);
    }

    public void bindData(CartItem cartItem, double sumOfTotals) {

        // The top divider appears only on the row at adapter position 1.
        dividerTop.setVisibility(getAdapterPosition() == 1 ? View.VISIBLE : View.GONE);

        // A sum of exactly 0 selects the item layout; any other value shows the fixed label and
        // the formatted sum.
        if(sumOfTotals == 0) {
            factureTitleLbl.setText(cartItem.getFoods().first().getTitle());
            factureCountLbl.setText(String.valueOf(cartItem.getCount()));
            // Restores the count on a recycled view that a total line had set to INVISIBLE.
            factureCountLbl.setVisibility(View.VISIBLE);
            facturePriceLbl.setText(cartItem.getFoods().first().prettyPrice(true));
        } else {
            factureTitleLbl.setText("جمع کل :");
            // INVISIBLE rather than GONE keeps the count's space in the layout.
            factureCountLbl.setVisibility(View.INVISIBLE);
            facturePriceLbl.setText(CartItem.prettyTotalPrice(sumOfTotals));
        }
    }
}
