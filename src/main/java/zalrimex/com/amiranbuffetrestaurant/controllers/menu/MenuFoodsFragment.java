/*
 * Lists the active Food rows that belong to one meal, whose ID newInstance stores in the
 * arguments. onViewCreated queries Realm and binds the results to a vertical RecyclerView through
 * MenuFoodsRecyclerAdapter.
 */
package zalrimex.com.amiranbuffetrestaurant.controllers.menu;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zalrimex.com.amiranbuffetrestaurant.R;
import zalrimex.com.amiranbuffetrestaurant.models.Food;
import zalrimex.com.amiranbuffetrestaurant.viewadapters.MenuFoodsRecyclerAdapter;

import io.realm.Realm;
import io.realm.RealmResults;

public class MenuFoodsFragment extends Fragment {
    public MenuFoodsFragment() {
    }

    /**
     * The "mealID" key is read back in onViewCreated, where a missing key defaults to 0.
     */
    public static MenuFoodsFragment newInstance(int mealID) {
        MenuFoodsFragment menuFoodsFragment = new MenuFoodsFragment();
        Bundle args = new Bundle();
        args.putInt("mealID", mealID);
        menuFoodsFragment.setArguments(args);
        return menuFoodsFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return  inflater.inflate(R.layout.fragment_menu_foods, null);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // Realm.init must come before getDefaultInstance.
        Realm.init(getActivity());
        Realm realm = Realm.getDefaultInstance();
        // Matches foods whose FID equals the meal ID and whose IsActive flag is true, so inactive
        // items never appear in the list.
        RealmResults<Food> foods = realm.where(Food.class)
                .equalTo("FID", getArguments().getInt("mealID", 0))
                .equalTo("IsActive",true)
                .findAll();
        RecyclerView menuFoodsRecyclerVU = view.findViewById(R.id.menu_foods_recycler);
        MenuFoodsRecyclerAdapter menuFoodsRecyclerAdapter=new MenuFoodsRecyclerAdapter(view.getContext(),foods);
        // Tells the RecyclerView that adapter changes do not alter its own size, which lets it
        // skip re-measuring itself.
        menuFoodsRecyclerVU.setHasFixedSize(true);
        menuFoodsRecyclerVU.setLayoutManager(new LinearLayoutManager(view.getContext()));
        menuFoodsRecyclerVU.setAdapter(menuFoodsRecyclerAdapter);
    }


}
