/*
 * Covers checkout, from the cart through to a sent order. order adds the first food of a menu page
 * to the cart. checkout opens the cart on a tab and presses its sum row, which leads to the
 * CartFactureFragment invoice whose rows invoiceRow reads. The tests cover: checkout without a
 * user, a takeaway order, a restaurant order that needs a reservation time, and server failures.
 * cartLines counts stored CartItems by their food's FType; the tests show that takeaway foods are
 * type 1 and restaurant foods type 2, which matches cart tab 0 and tab 1.
 */
package zalrimex.com.amiranbuffetrestaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.design.widget.TabLayout;
import android.view.View;
import android.widget.Button;
import android.widget.NumberPicker;

import java.util.Arrays;
import java.util.Locale;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;
import zalrimex.com.amiranbuffetrestaurant.controllers.auth.AuthLoginFragment;
import zalrimex.com.amiranbuffetrestaurant.controllers.auth.AuthProfileFragment;
import zalrimex.com.amiranbuffetrestaurant.controllers.cart.CartFactureFragment;
import zalrimex.com.amiranbuffetrestaurant.controllers.orders.OrdersFragment;
import zalrimex.com.amiranbuffetrestaurant.models.CartItem;
import zalrimex.com.amiranbuffetrestaurant.models.User;
import zalrimex.com.amiranbuffetrestaurant.utils.DatePickerUtil;

public class CheckoutTest extends AppTest {

    /** Puts the first food of the menu's shown page in the cart. */
    private void order(int menuItem) {
        drawer(menuItem);
        click(row(page(R.id.menuViewpager), R.id.menu_foods_recycler, 0).findViewById(R.id.foodOrderBtn));
    }

    /** Opens the cart on the given tab and presses its sum row's button. */
    private void checkout(int tab) {
        click(find(R.id.toolbarCartBtn));
        ((TabLayout) find(R.id.cartTabs)).getTabAt(tab).select();
        click(page(R.id.cartViewpager).findViewById(R.id.cartSubTotalSubmit));
    }

    private View invoiceRow(int position) {
        // In these tests row 1 is the food line, row 2 the total and row 3 the order form holding
        // the submit and reservation buttons.
        return row(find(R.id.cart_facture_recycler), R.id.cart_facture_recycler, position);
    }

    private void signIn() throws Exception {
        launch();
        login("09120000000", "1234");
        waitForScreen(AuthProfileFragment.class);
    }

    private int cartLines(int foodType) {
        // The query follows the CartItem's link to its food and filters on that food's FType.
        return Realm.getDefaultInstance().where(CartItem.class).equalTo("foods.FType", foodType).findAll().size();
    }

    @Test
    public void withNoUserCheckoutWarnsAndLeadsToLogin() throws Exception {
        launch();
        order(R.id.nav_menu_takeaway);
        checkout(0);
        // Without a signed-in user the submit shows a login-required dialog, and confirming it
        // opens the login screen.
        confirm(dialog("ورود به سیستم"));
        assertTrue(screen() instanceof AuthLoginFragment);
    }

    @Test
    public void aTakeawayOrderIsSentAndClearsThatCart() throws Exception {
        signIn();
        order(R.id.nav_menu_restaurant);
        order(R.id.nav_menu_takeaway);
        checkout(0);
        assertTrue(screen() instanceof CartFactureFragment);
        // The restaurant dish is left out: the takeaway invoice holds only the one takeaway food,
        // and its single line equals the total.
        assertEquals(Arrays.asList("همبرگر", "1", "180/000 ریال"), texts(invoiceRow(1)));
        assertEquals(Arrays.asList("جمع کل :", "180/000 ریال"), texts(invoiceRow(2)));
        View form = invoiceRow(3);
        // Takeaway orders have no reservation time, so that view is gone.
        assertEquals(View.GONE, form.findViewById(R.id.factureAptView).getVisibility());
        assertEquals("بیرون بر", texts(form).get(0));

        // On a Persian device the order is still stamped with a machine-readable date.
        Locale.setDefault(new Locale("fa"));
        click(form.findViewById(R.id.factureSubmit));
        confirm(dialog("تایید سفارش"));
        // Once the server confirms order number 4, only the takeaway lines (FType 1) are cleared;
        // the restaurant line ordered earlier stays in the cart.
        confirm(dialog("شماره سفارش : 4"));
        assertEquals(0, cartLines(1));
        assertEquals(1, cartLines(2));
        waitForScreen(OrdersFragment.class);
        // orderRow(3) is the new fourth order; its date must use ASCII digits in year-month-day
        // form even under the Persian default locale.
        assertTrue(texts(orderRow(3)).get(1).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    @Test
    public void aRestaurantOrderNeedsItsReservationTime() throws Exception {
        signIn();
        order(R.id.nav_menu_restaurant);
        checkout(1);
        View form = invoiceRow(3);
        click(form.findViewById(R.id.factureSubmit));
        // Submitting with no reservation time opens the fill-in-details dialog, which is
        // dismissed, not confirmed, so that the form stays usable.
        dialog("تکمیل اطلاعات").dismiss();

        click(form.findViewById(R.id.factureAptBtn));
        Dialog picker = ShadowDialog.getLatestDialog();
        ((NumberPicker) picker.findViewById(R.id.hourPicker)).setValue(2);
        ((NumberPicker) picker.findViewById(R.id.minutePicker)).setValue(1);
        click(picker.findViewById(R.id.datePickerSubmit));
        String date = DatePickerUtil.getDates()[0];
        assertEquals(date + "   14:15", ((Button) form.findViewById(R.id.factureAptBtn)).getText().toString());

        click(form.findViewById(R.id.factureSubmit));
        confirm(dialog("تایید سفارش"));
        confirm(dialog("شماره سفارش : 4"));
        waitForScreen(OrdersFragment.class);
        // getGregDateTime turns the shown date plus hour and minute into the yyyy-MM-dd HH:mm:ss
        // form with seconds set to 00, and that exact string must appear in the new order's row.
        String sent = DatePickerUtil.getGregDateTime(date, "14", "15");
        assertTrue(sent.matches("\\d{4}-\\d\\d-\\d\\d 14:15:00"));
        assertTrue(texts(orderRow(3)).contains(sent));
    }

    @Test
    public void aServerErrorShowsItsMessageAndKeepsTheCart() throws Exception {
        signIn();
        order(R.id.nav_menu_takeaway);
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        // Changing the stored password makes the server reject addOrder with its own message
        // instead of a generic failure, and the cart line survives.
        realm.where(User.class).findFirst().UserPass = "wrong";
        realm.commitTransaction();
        checkout(0);
        click(invoiceRow(3).findViewById(R.id.factureSubmit));
        confirm(dialog("تایید سفارش"));
        snackbar("خطای سمت سرور");
        assertEquals(1, cartLines(1));

        // A 500 reply then gives the generic server error; the cart still holds its one takeaway
        // line.
        server.answer("addOrder", 500, "down");
        click(invoiceRow(3).findViewById(R.id.factureSubmit));
        confirm(dialog("تایید سفارش"));
        snackbar(SERVER_ERROR);
        assertEquals(1, cartLines(1));
    }
}
