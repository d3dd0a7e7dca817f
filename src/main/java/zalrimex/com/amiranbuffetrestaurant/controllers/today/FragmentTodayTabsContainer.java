/*
 * Hosts a three-page swipeable view under a tab strip and opens on the third page. onCreateView
 * inflates the layout and attaches the inner TodayPagesAdapter, which builds a gallery, map or
 * today fragment for each position. Tab setup is deferred to a posted Runnable that links the tabs
 * to the pager and gives each tab a custom title view. The page count comes from the static items
 * field and the titles come from a fixed array, so both must agree with the switch in getItem.
 */
package zalrimex.com.amiranbuffetrestaurant.controllers.today;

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

public class FragmentTodayTabsContainer extends Fragment {

    public ViewPager viewPager;
    public TabLayout tabLayout;
    public TodayPagesAdapter pagerAdapter;
    /**
     * Static, so it is shared by every instance; it must stay at most 3, because getItem only
     * builds positions 0 to 2 and tabTitles has three entries.
     */
    public static int items =3;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView =  inflater.inflate(R.layout.fragment_today_tabs_container,null);

        tabLayout = rootView.findViewById(R.id.tabs);
        viewPager = rootView.findViewById(R.id.viewpager);

        // The child fragment manager makes the page fragments belong to this fragment rather than
        // to the activity.
        pagerAdapter = new TodayPagesAdapter(getChildFragmentManager(), getActivity());
        viewPager.setAdapter(pagerAdapter);

        // setupWithViewPager rebuilds the tabs from the adapter's page titles, so the custom views
        // are set after it in the same Runnable, which runs later on the UI thread.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                tabLayout.setupWithViewPager(viewPager);
                for (int i = 0; i < tabLayout.getTabCount(); i++) {
                    TabLayout.Tab tab = tabLayout.getTabAt(i);
                    tab.setCustomView(pagerAdapter.getTabView(i));
                }
            }
        });
        // This runs before the posted Runnable and shows page 2, the today fragment, first.
        selectPage(2);

        return rootView;
    }

    /**
     * Moves the tab indicator to pageIndex with zero offset, updating the selected tab, then
     * switches the pager to the same page.
     */
    void selectPage(int pageIndex){
        tabLayout.setScrollPosition(pageIndex,0f,true);
        viewPager.setCurrentItem(pageIndex);

    }

    class TodayPagesAdapter extends FragmentPagerAdapter {
        Context context;

        public TodayPagesAdapter(FragmentManager fm, Context ctx) {
            super(fm);
            context = ctx;
        }

        /**
         * The pager calls this only when it has no fragment yet for the position; any position
         * other than 0, 1 or 2 returns null.
         */
        @Override
        public Fragment getItem(int position) {

            Fragment fragment = null;
            switch (position) {

                case 0:
                    fragment = new TodayGalleryFragment();
                    break;
                case 1:
                    fragment = new TodayMapFragment();
                    break;
                case 2:
                    fragment = new TodayTodayFragment();
                    break;

            }
            return fragment;
        }

        @Override
        public int getCount() {

            return items;
        }

        /**
         * The titles are indexed by position in the same order as getItem: gallery, map, today.
         */
        String[] tabTitles = new String[]{"گالری تصاویر", "نقشه رستوران", "امروز"};

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }

        /**
         * Inflates the tab layout without a parent and sets its text to the title at position; the
         * container puts the result on the tab at the same index.
         */
        public View getTabView(int position) {
            View tab =  LayoutInflater.from(context).inflate(R.layout.tab_title_view, null);
            TextView tv = tab.findViewById(R.id.textView);
            tv.setText(tabTitles[position]);
            return tab;
        }

    }

}
