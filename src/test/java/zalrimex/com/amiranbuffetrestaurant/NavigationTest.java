/*
 * Covers drawer navigation and the back button. The first test walks the drawer items with
 * parallel arrays of item ids and expected fragment classes. It also checks that the restaurant
 * menu receives FType 2, and that once signed in, the orders item opens orders and the auth item
 * opens the profile. The other tests cover back presses: closing the drawer, the two-press exit
 * with its toast and time window, and returning from register and checkout.
 */
package zalrimex.com.amiranbuffetrestaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import zalrimex.com.amiranbuffetrestaurant.controllers.about.AboutFragment;
import zalrimex.com.amiranbuffetrestaurant.controllers.auth.AuthLoginFragment;
import zalrimex.com.amiranbuffetrestaurant.controllers.auth.AuthRegisterFragment;
import zalrimex.com.amiranbuffetrestaurant.controllers.cart.CartFactureFragment;
import zalrimex.com.amiranbuffetrestaurant.controllers.cart.FragmentCartTabsContainer;
import zalrimex.com.amiranbuffetrestaurant.controllers.menu.FragmentMenuTabsContainer;
import zalrimex.com.amiranbuffetrestaurant.controllers.orders.OrdersFragment;
import zalrimex.com.amiranbuffetrestaurant.controllers.today.FragmentTodayTabsContainer;
import zalrimex.com.amiranbuffetrestaurant.controllers.auth.AuthProfileFragment;

public class NavigationTest extends AppTest {

    @Test
    public void eachDrawerItemOpensItsScreen() throws Exception {
        launch();
        // items and screens are matched by index, so the two arrays must stay the same length and
        // in the same order.
        int[] items = {R.id.nav_auth, R.id.nav_menu_restaurant, R.id.nav_menu_takeaway, R.id.nav_cart, R.id.nav_about, R.id.nav_today};
        Class<?>[] screens = {AuthLoginFragment.class, FragmentMenuTabsContainer.class, FragmentMenuTabsContainer.class,
                FragmentCartTabsContainer.class, AboutFragment.class, FragmentTodayTabsContainer.class};
        for (int i = 0; i < items.length; i++) {
            drawer(items[i]);
            assertEquals(screens[i], screen().getClass());
        }
        drawer(R.id.nav_menu_restaurant);
        assertEquals(2, screen().getArguments().getInt("FType"));
        login("09120000000", "1234");
        waitForScreen(AuthProfileFragment.class);
        // Orders are opened only after login; a test in OrdersAboutTest shows that without a user
        // they end in an error.
        drawer(R.id.nav_order);
        waitForScreen(OrdersFragment.class);
        drawer(R.id.nav_auth);
        assertTrue(screen() instanceof AuthProfileFragment);
    }

    @Test
    public void backClosesTheDrawerThenLeavesOnASecondPress() throws Exception {
        launch();
        DrawerLayout drawer = find(R.id.drawer_layout);
        // The drawer is opened without animation, but the back press closes it with one, so the
        // loop below moves the slide along until it finishes.
        drawer.openDrawer(GravityCompat.START, false);
        main.onBackPressed();
        for (int i = 0; i < 10; i++) {
            drawer.computeScroll(); // a drawn frame moves the drawer on
            idle();
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // The first back press only closes the drawer, so no exit toast is shown yet.
        assertEquals(0, ShadowToast.shownToastCount());

        main.onBackPressed();
        // With the drawer closed, back shows the press-again toast and does not finish; a further
        // press within the window finishes the activity.
        assertEquals("لطفا جهت خروج مجددا back را بفشارید.", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void theExitWindowClosesAfterTwoSeconds() throws Exception {
        launch();
        main.onBackPressed();
        // After these idle rounds the exit window named by the test has closed, so the next press
        // counts as a first press again and does not finish.
        for (int i = 0; i < 25; i++) idle();
        main.onBackPressed();
        assertFalse(main.isFinishing());
    }

    @Test
    public void backFromRegisterAndCheckoutGoesToLoginAndCart() throws Exception {
        launch();
        drawer(R.id.nav_auth);
        click(find(R.id.loginRegisterBtn));
        assertTrue(screen() instanceof AuthRegisterFragment);
        main.onBackPressed();
        // Back from the register form returns to the login fragment, not out of the app.
        assertTrue(screen() instanceof AuthLoginFragment);

        login("09120000000", "1234");
        waitForScreen(AuthProfileFragment.class);
        drawer(R.id.nav_menu_takeaway);
        click(row(page(R.id.menuViewpager), R.id.menu_foods_recycler, 0).findViewById(R.id.foodOrderBtn));
        click(find(R.id.toolbarCartBtn));
        click(page(R.id.cartViewpager).findViewById(R.id.cartSubTotalSubmit));
        Fragment checkout = screen();
        assertTrue(checkout instanceof CartFactureFragment);
        // Back from the invoice returns to the cart container it was opened from.
        main.onBackPressed();
        assertTrue(screen() instanceof FragmentCartTabsContainer);
    }
}
