/*
 * Builds the today screen's list from every Slide record and the active Food records. It prefers
 * active foods that have offers; when there are none, it falls back to all active foods and tells
 * the adapter through useOffer.
 */
package zalrimex.com.amiranbuffetrestaurant.controllers.today;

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
import zalrimex.com.amiranbuffetrestaurant.models.Slide;
import zalrimex.com.amiranbuffetrestaurant.viewadapters.TodayRecyclerAdapter;

import io.realm.Realm;
import io.realm.RealmResults;

public class TodayTodayFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        return inflater.inflate(R.layout.fragment_today_today, null);

    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        Realm.init(getActivity());
        final Realm realm = Realm.getDefaultInstance();

        RealmResults<Slide> slides = realm.where(Slide.class).findAll();

        // Keeps only active foods with a non-empty offers list.
        RealmResults<Food> todayFoods = realm.where(Food.class).equalTo("IsActive",true).isNotEmpty("offers").findAll();
        boolean useOffer;
        // For example, with 0 active foods that have offers, the second query returns every active
        // food and useOffer is false; with 2 such foods, those 2 are kept and useOffer is true.
        if (todayFoods.size()<1)
        {
            todayFoods = realm.where(Food.class).equalTo("IsActive",true).findAll();
            useOffer = false;
        }
        else {
            useOffer = true;
        }

        RecyclerView todayRecyclerVU = view.findViewById(R.id.today_today_recycler);
        TodayRecyclerAdapter todayRecyclerAdapter = new TodayRecyclerAdapter(view.getContext(),slides,todayFoods,useOffer);

        todayRecyclerVU.setHasFixedSize(true);

        todayRecyclerVU.setLayoutManager(new LinearLayoutManager(view.getContext()));
        todayRecyclerVU.setAdapter(todayRecyclerAdapter);

    }

}
