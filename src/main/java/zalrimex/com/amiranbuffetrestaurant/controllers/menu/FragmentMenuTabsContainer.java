/*
 * Builds a tab strip with one page per Meal of the requested menu type, loaded from Realm in
 * reverse query order. onCreateView fills the static meals and reversedMeals lists first. The
 * inner MenuPagesAdapter then reads reversedMeals for the page count, the titles, the custom tab
 * views and the meal ID handed to each MenuFoodsFragment page. Tab setup is posted to the
 * TabLayout so it runs after onCreateView returns, and then the last page is selected. Because the
 * fields are static, a new instance overwrites the lists and views that an earlier instance's
 * adapter reads.
 */
package zalrimex.com.amiranbuffetrestaurant.controllers.menu;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import zalrimex.com.amiranbuffetrestaurant.R;
import zalrimex.com.amiranbuffetrestaurant.models.Meal;

import io.realm.Realm;
import io.realm.RealmList;
import io.realm.RealmResults;

public class FragmentMenuTabsContainer extends Fragment {

    /**
     * These fields are shared by every instance, and also by the posted Runnable and the adapter.
     * Each onCreateView reassigns them.
     */
    public static TabLayout tabLayout;
    public static ViewPager viewPager;
    public static MenuPagesAdapter pagerAdapter;
    public static RealmResults<Meal> meals;
    public static RealmList<Meal> reversedMeals = new RealmList<>();

    /**
     * The "FType" key must match the one read in onCreateView, where a missing key defaults to 1.
     */
    public static FragmentMenuTabsContainer newInstance(Meal.MenuType type) {
        FragmentMenuTabsContainer menuTabsContainer = new FragmentMenuTabsContainer();
        Bundle args = new Bundle();
        args.putInt("FType", type.getIntVal());
        menuTabsContainer.setArguments(args);
        return menuTabsContainer;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Realm.init must run before getDefaultInstance, so it is called each time the view is
        // created.
        Realm.init(getActivity());
        Realm realm = Realm.getDefaultInstance();
        // Keeps only Meal rows whose FType field equals the argument.
        meals = realm.where(Meal.class)
                .equalTo("FType", getArguments().getInt("FType", 1))
                .findAll();
        //invert the meals array to show in the desired order
        reversedMeals = new RealmList<>();
        // Copies the results in reverse. With results [a,b,c], reversedMeals becomes [c,b,a], so
        // page 0 shows the last query result.
        for (int i = meals.size() - 1; i >= 0; i--)
            reversedMeals.add(meals.get(i));
        View rootView;
        rootView = inflater.inflate(R.layout.fragment_menu_tabs_container, null);
        tabLayout = rootView.findViewById(R.id.menuTabs);
        viewPager = rootView.findViewById(R.id.menuViewpager);
        pagerAdapter = new MenuPagesAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(pagerAdapter);
        // post queues this on the UI thread, so it runs after the view hierarchy returned here has
        // been set up.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
                // setupWithViewPager creates one tab per adapter page, and this loop replaces each
                // default title with an inflated custom view.
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    tabLayout.getTabAt(i).setCustomView(pagerAdapter.getTabView(i));
                }
                // Up to four tabs share the width evenly; five or more become scrollable.
                if (tabLayout.getTabCount() <= 4)
                    tabLayout.setTabMode(TabLayout.MODE_FIXED);
                else
                    tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
                //set default page
                selectPage(reversedMeals.size() - 1);
            }
        });

        return rootView;
    }

    /**
     * Moves the tab indicator, with selection, and the pager to the same index. The posted
     * Runnable passes size minus 1, so with three meals it selects index 2, which is the first
     * query result.
     */
    void selectPage(int pageIndex) {
        tabLayout.setScrollPosition(pageIndex, 0f, true);
        viewPager.setCurrentItem(pageIndex);
    }

    /**
     * An inner class that reads the outer static reversedMeals; it is created with the child
     * FragmentManager, so its page fragments belong to this fragment.
     */
    class MenuPagesAdapter extends FragmentPagerAdapter {
        Context context;

        public MenuPagesAdapter(FragmentManager fm, Context ctx) {
            super(fm);
            this.context = ctx;
        }

        @Override
        public Fragment getItem(int position) {
            // Each page receives only the meal's ID and runs its own query for the foods.
            return MenuFoodsFragment.newInstance(reversedMeals.get(position).getID());
        }

        @Override
        public int getCount() {
            return reversedMeals.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return reversedMeals.get(position).getName();
        }

        /**
         * Uses the same meal name as getPageTitle, placed in the custom layout's textView.
         */
        public View getTabView(int position) {
            View tab = LayoutInflater.from(context).inflate(R.layout.tab_title_view, null);
            TextView tv = tab.findViewById(R.id.textView);
            tv.setText(reversedMeals.get(position).getName());
            return tab;
        }
    }
}
