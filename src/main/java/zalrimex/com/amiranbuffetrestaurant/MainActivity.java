/*
 * Hosts one fragment container (container_view) and swaps its content from three entry points:
 * navigation drawer picks, the toolbar cart button, and ShowMenuEvent, which arrives over EventBus
 * while the activity is started or is called directly by the back handler, the action sheet and
 * the login dialog. A Realm instance opened in onCreate and closed in onDestroy supplies the live
 * cart items, whose change listener keeps the toolbar cart count current, and the first stored
 * User. That user decides whether the auth entry opens the profile or the login screen and whether
 * checkout proceeds. Each switch also checks the matching drawer item so the drawer reflects the
 * visible screen.
 */
package zalrimex.com.amiranbuffetrestaurant;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.baoyz.actionsheet.ActionSheet;

import zalrimex.com.amiranbuffetrestaurant.controllers.about.AboutFragment;
import zalrimex.com.amiranbuffetrestaurant.controllers.auth.AuthConfirmFragment;
import zalrimex.com.amiranbuffetrestaurant.controllers.auth.AuthLoginFragment;
import zalrimex.com.amiranbuffetrestaurant.controllers.auth.AuthProfileFragment;
import zalrimex.com.amiranbuffetrestaurant.controllers.auth.AuthRegisterFragment;
import zalrimex.com.amiranbuffetrestaurant.controllers.cart.CartFactureFragment;
import zalrimex.com.amiranbuffetrestaurant.controllers.cart.FragmentCartTabsContainer;
import zalrimex.com.amiranbuffetrestaurant.controllers.menu.FragmentMenuTabsContainer;
import zalrimex.com.amiranbuffetrestaurant.controllers.orders.OrdersFragment;
import zalrimex.com.amiranbuffetrestaurant.controllers.today.FragmentTodayTabsContainer;
import zalrimex.com.amiranbuffetrestaurant.events.ShowMenuEvent;
import zalrimex.com.amiranbuffetrestaurant.models.CartItem;
import zalrimex.com.amiranbuffetrestaurant.models.Meal;
import zalrimex.com.amiranbuffetrestaurant.models.User;
import zalrimex.com.amiranbuffetrestaurant.utils.ViewFinder;

import io.realm.Realm;
import io.realm.RealmChangeListener;
import io.realm.RealmResults;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener,
        ActionSheet.ActionSheetListener {
    /**
     * Assigned at the end of onCreate; every navigation path begins a new transaction from it.
     */
    FragmentManager mFragmentManager;
    /**
     * Holds only the most recent transaction; each path begins, replaces and commits its own, so
     * nothing is carried between calls.
     */
    FragmentTransaction mFragmentTransaction;
    Toolbar toolbar;
    Button toolbarCartBtn;
    Realm realm;
    /**
     * Live query of all cart rows; its change listener refreshes the toolbar cart button.
     */
    RealmResults<CartItem> cartItems;
    /**
     * First stored User, or null when none exists; it is only assigned in onCreate within this
     * class. Callers also check isValid because a Realm object can become invalid after its row is
     * deleted.
     */
    public User loggedInUser;
    NavigationView navigationView;
    DrawerLayout drawer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Realm.init must run before getDefaultInstance on the next line.
        Realm.init(this);

        realm = Realm.getDefaultInstance();
        cartItems = realm.where(CartItem.class).findAll();
        cartItems.addChangeListener(new CartChangeListener());

        loggedInUser = realm.where(User.class).findFirst();

        toolbar = findViewById(R.id.toolbar);
        toolbarCartBtn = findViewById(R.id.toolbarCartBtn);

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        // Pushes toolbar content below the status bar plus 10 px, e.g. a 24 px status bar gives 34
        // px top padding; getStatusBarHeight yields 0 below API 19, leaving 10 px.
        toolbar.setPadding(0, getStatusBarHeight() + 10, 20, 20);

        // Sets the initial state, since the change listener fires only on later changes.
        updateCartButtonStats(cartItems);

        // Uses mFragmentManager and navigationView, which are assigned further down; this works
        // because clicks are dispatched only after onCreate returns.
        toolbarCartBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.container_view, new FragmentCartTabsContainer()).commit();
                navigationView.getMenu().findItem(R.id.nav_cart).setChecked(true);
            }
        });

        drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        navigationView = findViewById(R.id.nav_view);
        navigationView.getMenu().findItem(R.id.nav_today).setChecked(true);
        // Shows the user's name for any valid stored user, approved or not, while selecting this
        // item opens the profile only for approved users.
        if (loggedInUser != null && loggedInUser.isValid())
            navigationView.getMenu().findItem(R.id.nav_auth).setTitle(loggedInUser.getName());
        navigationView.setNavigationItemSelectedListener(this);

        mFragmentManager = getSupportFragmentManager();
        mFragmentTransaction = mFragmentManager.beginTransaction();
        // Today is the start screen, matching the nav_today item checked above.
        mFragmentTransaction.replace(R.id.container_view, new FragmentTodayTabsContainer()).commit();
    }

    /**
     * Reads the platform's status_bar_height dimension; returns 0 below API 19 or when the
     * identifier lookup yields 0, which means the resource was not found.
     */
    public int getStatusBarHeight() {
        int result = 0;
        if (Build.VERSION.SDK_INT < 19) return result;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context so Calligraphy can apply its fonts to views inflated by this
        // activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**
     * Set by the first back press and cleared 2000 ms later; a second press inside that window
     * exits.
     */
    boolean doubleBackToExitPressedOnce = false;

    /**
     * An open drawer absorbs the press. Otherwise the register screen leads to login and the
     * invoice screen to the cart, but control still falls through to the double-press check, so
     * that same press also shows the exit hint, or exits if the flag is already set.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            Fragment currentFragment = mFragmentManager.findFragmentById(R.id.container_view);
            if (currentFragment instanceof zalrimex.com.amiranbuffetrestaurant.controllers.auth.AuthRegisterFragment) {
                onShowMenuEvent(new ShowMenuEvent(ShowMenuEvent.Type.Login));
            }
            if (currentFragment instanceof zalrimex.com.amiranbuffetrestaurant.controllers.cart.CartFactureFragment) {
                onShowMenuEvent(new ShowMenuEvent(ShowMenuEvent.Type.Cart));
            }
            if (doubleBackToExitPressedOnce) {
                // No transaction here adds to the back stack, so the default handling finishes the
                // activity.
                super.onBackPressed();
            } else {
                this.doubleBackToExitPressedOnce = true;
                Toast toast = Toast.makeText(this, "لطفا جهت خروج مجددا back را بفشارید.", Toast.LENGTH_SHORT);
                ViewGroup toastLayout = (ViewGroup) toast.getView();
                TextView toastTV = (TextView) toastLayout.getChildAt(0);
                // TextView.setTextSize(float) uses sp units, so the hint shows at 13 sp.
                toastTV.setTextSize(13);
                toast.show();

                // The Handler is created on the main thread, so the reset runs there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doubleBackToExitPressedOnce = false;
                    }
                }, 2000);
            }
        }
    }

    /**
     * Every branch replaces the container and closes the drawer; returning true marks the tapped
     * item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        mFragmentTransaction = mFragmentManager.beginTransaction();
        switch (id) {
            case R.id.nav_auth: {
                // An existing but unapproved user still gets the login screen.
                Fragment fragment = ((loggedInUser != null) && loggedInUser.isValid() && loggedInUser.getIsApproved())
                        ? new AuthProfileFragment()
                        : new AuthLoginFragment();
                mFragmentTransaction.replace(R.id.container_view, fragment).commit();
            }
            break;
            case R.id.nav_today:
                mFragmentTransaction.replace(R.id.container_view, new FragmentTodayTabsContainer()).commit();
                break;
            case R.id.nav_menu_restaurant:
                mFragmentTransaction.replace(R.id.container_view, FragmentMenuTabsContainer.newInstance(Meal.MenuType.Restaurant)).commit();
                break;
            case R.id.nav_menu_takeaway:
                mFragmentTransaction.replace(R.id.container_view, FragmentMenuTabsContainer.newInstance(Meal.MenuType.TakeAway)).commit();
                break;
            case R.id.nav_cart:
                mFragmentTransaction.replace(R.id.container_view, new FragmentCartTabsContainer()).commit();
                break;
            case R.id.nav_order:
                mFragmentTransaction.replace(R.id.container_view, new OrdersFragment()).commit();
                break;
            case R.id.nav_about:
                mFragmentTransaction.replace(R.id.container_view, new AboutFragment()).commit();
                break;
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Runs on the main thread for posted events; direct calls from this class run on the caller's
     * thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShowMenuEvent(ShowMenuEvent evt) {
        switch (evt.demandedType) {
            // Shows a two-option picker; the chosen index comes back through onOtherButtonClick.
            case actionSheet:
                ActionSheet.createBuilder(MainActivity.this, mFragmentManager)
                        .setCancelButtonTitle("انصراف")
                        .setOtherButtonTitles("منوی رستوران", "منوی بیرون بر")
                        .setCancelableOnTouchOutside(true).setListener(MainActivity.this).show();
                break;
            case Restaurant:
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.container_view, FragmentMenuTabsContainer.newInstance(Meal.MenuType.Restaurant)).commit();
                // Events bypass onNavigationItemSelected, so the drawer's checked item is updated
                // here.
                navigationView.getMenu().findItem(R.id.nav_menu_restaurant).setChecked(true);
                break;
            case Takeaway:
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.container_view, FragmentMenuTabsContainer.newInstance(Meal.MenuType.TakeAway)).commit();
                navigationView.getMenu().findItem(R.id.nav_menu_takeaway).setChecked(true);
                break;
            case Cart:
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.container_view, new FragmentCartTabsContainer()).commit();
                navigationView.getMenu().findItem(R.id.nav_cart).setChecked(true);
                break;
            case Checkout:
                // The event's food type is handed on to the invoice fragment when checkout is
                // allowed.
                showCheckoutHandler(evt.demandedFoodType);
                break;
            case Login:
                mFragmentTransaction = mFragmentManager.beginTransaction();
                Fragment authFrag = ((loggedInUser != null) && loggedInUser.isValid() && loggedInUser.getIsApproved())
                        ? new AuthProfileFragment()
                        : new AuthLoginFragment();
                mFragmentTransaction.replace(R.id.container_view, authFrag).commit();
                navigationView.getMenu().findItem(R.id.nav_auth).setChecked(true);
                // Unlike the fragment choice above, the title shows the name for any valid user,
                // approved or not, and falls back to the fixed login label.
                navigationView.getMenu().findItem(R.id.nav_auth).setTitle((loggedInUser != null) && loggedInUser.isValid() ? loggedInUser.getName() : "ورود به حساب کاربری");
                break;
            case UserProfile:
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.container_view, new AuthProfileFragment()).commit();
                navigationView.getMenu().findItem(R.id.nav_auth).setChecked(true);
                navigationView.getMenu().findItem(R.id.nav_auth).setTitle((loggedInUser != null) && loggedInUser.isValid() ? loggedInUser.getName() : "ورود به حساب کاربری");
                break;
            // Register and UserActivation leave the drawer's checked item unchanged.
            case Register:
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.container_view, new AuthRegisterFragment()).commit();
                break;
            case UserActivation:
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.container_view, new AuthConfirmFragment()).commit();
                break;
            case LastOrders:
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.container_view, new OrdersFragment()).commit();
                navigationView.getMenu().findItem(R.id.nav_order).setChecked(true);
                break;
            case Today:
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.container_view, new FragmentTodayTabsContainer()).commit();
                navigationView.getMenu().findItem(R.id.nav_today).setChecked(true);
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Paired with unregister in onStop, so events are delivered only while the activity is
        // visible.
        EventBus.getDefault().register(this);
        // Reapplied on each start.
        rotateHamburger();
    }

    @Override
    protected void onStop() {
        super.onStop();
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Listeners are removed before the Realm closes, because these results belong to that
        // instance.
        cartItems.removeAllChangeListeners();
        realm.close();
    }

    /**
     * Turns the toolbar's drawer toggle button 180 degrees and shifts it down by
     * hamburger_y_offset.
     */
    private void rotateHamburger() {
        ImageButton hamburgerButton = ViewFinder.getHamburgerButton(toolbar, getApplication());
        hamburgerButton.setRotation(180);
        hamburgerButton.setTranslationY(getResources().getDimension(R.dimen.hamburger_y_offset));
    }

    /**
     * Forwards every change to the cart query into updateCartButtonStats.
     */
    class CartChangeListener implements RealmChangeListener<RealmResults<CartItem>> {
        @Override
        public void onChange(RealmResults<CartItem> element) {
            updateCartButtonStats(element);
        }
    }

    @Override
    public void onDismiss(ActionSheet actionSheet, boolean isCancel) {}

    @Override
    public void onOtherButtonClick(ActionSheet actionSheet, int index) {
        actionSheet.dismiss();
        switch (index) {
            case 0:
                onShowMenuEvent(new ShowMenuEvent(ShowMenuEvent.Type.Restaurant));
                break;
            case 1:
                onShowMenuEvent(new ShowMenuEvent(ShowMenuEvent.Type.Takeaway));
                break;
        }
    }

    /**
     * With 3 valid items the button shows toolbar_cart_count formatted with 3; with null, invalid
     * or empty results it turns INVISIBLE, which keeps its layout space, unlike GONE.
     */
    void updateCartButtonStats(RealmResults<CartItem> element) {
        if ((element != null) && element.isValid() && (element.size() >= 1)) {
            toolbarCartBtn.setText(getResources().getString(R.string.toolbar_cart_count, element.size()));
            toolbarCartBtn.setVisibility(View.VISIBLE);
        } else {
            toolbarCartBtn.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Checkout requires only a valid stored user, not an approved one; without one, a warning
     * dialog appears whose confirm button dismisses it and opens the login screen.
     */
    void showCheckoutHandler(int foodType) {
        if ((loggedInUser != null) && loggedInUser.isValid()) {
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.container_view, CartFactureFragment.newInstance(foodType)).commit();
            navigationView.getMenu().findItem(R.id.nav_cart).setChecked(true);
        } else {
            SweetAlertDialog loginWarning = new SweetAlertDialog(this, SweetAlertDialog.WARNING_TYPE)
                    .setTitleText("ورود به سیستم")
                    .setContentText("لطفا ابتدا به سیستم وارد شوید.")
                    .setConfirmText("تایید")
                    .setCancelText("انصراف")
                    .setConfirmClickListener(new SweetAlertDialog.OnSweetClickListener() {
                        @Override
                        public void onClick(SweetAlertDialog sweetAlertDialog) {
                            sweetAlertDialog.dismissWithAnimation();
                            onShowMenuEvent(new ShowMenuEvent(ShowMenuEvent.Type.Login));

                        }
                    });
            loginWarning.show();
        }
    }
}
