/*
 * Wraps a row view without binding any data to it.
 */
package zalrimex.com.amiranbuffetrestaurant.viewholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class DummyViewHolder extends RecyclerView.ViewHolder {

    public DummyViewHolder(View itemView) {
        super(itemView);
    }
}
