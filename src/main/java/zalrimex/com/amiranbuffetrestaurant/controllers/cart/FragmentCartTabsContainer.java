/*
 * Puts two CartListFragment pages in a ViewPager with matching tabs: page 0 holds takeaway items
 * and page 1 holds restaurant items. The adapter builds the pages and also inflates a custom view
 * for each tab. While the view is being created, Realm counts the cart items of each type, and the
 * pager opens on the busier cart. Restaurant wins ties.
 */
package zalrimex.com.amiranbuffetrestaurant.controllers.cart;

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
import zalrimex.com.amiranbuffetrestaurant.models.CartItem;
import zalrimex.com.amiranbuffetrestaurant.models.Meal;

import io.realm.Realm;
import io.realm.RealmResults;

/**
 * Fragment that shows the takeaway and restaurant carts as tabs
 */
public class FragmentCartTabsContainer extends Fragment {
    public ViewPager viewPager;
    public TabLayout tabLayout;
    public CartPagesAdapter pagerAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_cart_tabs_container, null);
        tabLayout = rootView.findViewById(R.id.cartTabs);
        viewPager = rootView.findViewById(R.id.cartViewpager);

        // The child fragment manager makes the two cart pages belong to this fragment rather than
        // to the activity.
        pagerAdapter = new CartPagesAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(pagerAdapter);

        // Posting delays tab setup until the TabLayout has been attached. setupWithViewPager
        // rebuilds the tabs from the adapter's page titles, so the custom views must be set after
        // it, one for each of the adapter's two pages.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
                for (int i = 0; i < tabLayout.getTabCount(); i++)
                    tabLayout.getTabAt(i).setCustomView(pagerAdapter.getTabView(i));
            }
        });

        Realm.init(getActivity());
        Realm realm = Realm.getDefaultInstance();
        RealmResults<CartItem> restaurantItems =
                realm.where(CartItem.class)
                        .equalTo("foods.FType", Meal.MenuType.Restaurant.getIntVal())
                        .findAll();

        RealmResults<CartItem> takeawayItems =
                realm.where(CartItem.class)
                        .equalTo("foods.FType", Meal.MenuType.TakeAway.getIntVal())
                        .findAll();

        // With 3 takeaway and 2 restaurant items, page 0 opens; with 2 and 2, or with 0 and 0,
        // page 1 (restaurant) opens.
        if (takeawayItems.size() > restaurantItems.size())
            selectPage(0);
        else
            selectPage(1);
        // The realm can be closed here because only the two sizes were needed and the results are
        // not used again.
        realm.close();
        return rootView;
    }


    /**
     * Moves the tab indicator and the pager together. It runs before the posted tab setup, which
     * then rebuilds the tabs against the pager's current item.
     */
    void selectPage(int pageIndex) {
        tabLayout.setScrollPosition(pageIndex, 0f, true);
        viewPager.setCurrentItem(pageIndex);
    }

    class CartPagesAdapter extends FragmentPagerAdapter {
        Context context;
        /**
         * Index order must match getItem: index 0 is the takeaway title and index 1 is the
         * restaurant title.
         */
        String tabTitles[] = new String[]{"سفارشات بیرون بر", "سفارشات رستوران"};

        public CartPagesAdapter(FragmentManager fm, Context ctx) {
            super(fm);
            this.context = ctx;
        }

        @Override
        public Fragment getItem(int position) {
            // Any position other than 0 or 1 returns null; getCount keeps the pager within those
            // two positions.
            Fragment fragment = null;
            switch (position) {
                case 0:
                    fragment = CartListFragment.newInstance(Meal.MenuType.TakeAway);
                    break;
                case 1:
                    fragment = CartListFragment.newInstance(Meal.MenuType.Restaurant);
                    break;
            }
            return fragment;
        }

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        public View getTabView(int position) {
            // Each tab view is inflated with no parent and shows the same title that getPageTitle
            // returns for that position.
            View tab = LayoutInflater.from(context).inflate(R.layout.tab_title_view, null);
            TextView tv = tab.findViewById(R.id.textView);
            tv.setText(tabTitles[position]);
            return tab;
        }
    }
}
