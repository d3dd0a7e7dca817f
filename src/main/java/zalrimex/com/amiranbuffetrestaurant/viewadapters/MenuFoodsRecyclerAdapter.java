/*
 * Maps each position straight to the food at that index of the given results, one row each, with
 * no header or footer. The rows follow the results' order.
 */
package zalrimex.com.amiranbuffetrestaurant.viewadapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import zalrimex.com.amiranbuffetrestaurant.R;
import zalrimex.com.amiranbuffetrestaurant.models.Food;
import zalrimex.com.amiranbuffetrestaurant.viewholders.FoodViewHolder;

import io.realm.RealmResults;

/**
 * One FoodViewHolder row per food of a meal.
 */
public class MenuFoodsRecyclerAdapter extends RecyclerView.Adapter<FoodViewHolder> {
    private Context context;
    private RealmResults<Food> foods;

    public MenuFoodsRecyclerAdapter(Context ctx, RealmResults<Food> foods) {
        this.context = ctx;
        this.foods = foods;
    }

    @Override
    public FoodViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false, because RecyclerView attaches the row itself.
        return new FoodViewHolder(LayoutInflater.from(context).inflate(R.layout.row_food, parent, false));
    }

    @Override
    public void onBindViewHolder(FoodViewHolder holder, int position) {
        // Each bind reads the food at the position anew, so a recycled holder shows its current
        // row.
        holder.bindData(foods.get(position));
    }

    @Override
    public int getItemCount() {
        return foods.size();
    }
}
