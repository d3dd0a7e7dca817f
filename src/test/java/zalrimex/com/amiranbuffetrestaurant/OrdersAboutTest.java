/*
 * Tests the orders list and the about screen. After a login the orders screen lists the member's
 * stored orders, showing each one's number, date, total and status, and its type and status icons.
 * The tests feed broken or failing replies to lastOrders and subOrders, then check that the error
 * message appears while the three stored Order rows are kept. They also cover opening orders with
 * no user and the about text taken from the server.
 */
package zalrimex.com.amiranbuffetrestaurant;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;

import java.util.Arrays;

import org.junit.Test;

import io.realm.Realm;

import zalrimex.com.amiranbuffetrestaurant.controllers.auth.AuthProfileFragment;
import zalrimex.com.amiranbuffetrestaurant.controllers.today.FragmentTodayTabsContainer;
import zalrimex.com.amiranbuffetrestaurant.models.Order;

public class OrdersAboutTest extends AppTest {

    private static int image(View row, int id) {
        // Robolectric's shadow of a drawable records the resource id it was created from, so icons
        // can be compared with R.drawable ids.
        return shadowOf(((ImageView) row.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void ordersListTheMembersOrdersWithTheirStatus() throws Exception {
        launch();
        login("09120000000", "1234");
        waitForScreen(AuthProfileFragment.class);
        drawer(R.id.nav_order);
        View first = orderRow(0);
        assertEquals(Arrays.asList("1", "2026-12-01 13:00:00", "436/000 ریال", "در دست بررسی"), texts(first));
        // The first order is a takeaway order awaiting review, so its row shows the takeaway and
        // waiting icons.
        assertEquals(R.drawable.facture_side_takeaway, image(first, R.id.orderTypeImg));
        assertEquals(R.drawable.facture_stat_wait, image(first, R.id.orderStatusImg));
        assertEquals("تایید شده", texts(orderRow(1)).get(3));
        assertEquals(R.drawable.facture_side_restaurant, image(orderRow(1), R.id.orderTypeImg));
        assertEquals(R.drawable.facture_stat_accept, image(orderRow(1), R.id.orderStatusImg));
        assertEquals("لغو شده", texts(orderRow(2)).get(3));
    }

    @Test
    public void aBrokenOrFailedAnswerShowsItsErrorAndKeepsTheStoredOrders() throws Exception {
        launch();
        login("09120000000", "1234");
        waitForScreen(AuthProfileFragment.class);
        drawer(R.id.nav_order);
        // Reading row 2 first makes sure all three orders are loaded before any reply is
        // overridden.
        orderRow(2);
        // This is the org.json message produced when an element of the Data array is a number
        // instead of an object; the app shows it as the snackbar text.
        String badRow = "Value 1 at 0 of type java.lang.Integer cannot be converted to JSONObject";
        // Each row holds: request name, status code, reply body and the expected snackbar.
        String[][] answers = {{"lastOrders", "200", "{\"Data\":[1]}", badRow}, {"lastOrders", "500", "down", SERVER_ERROR},
                {"subOrders", "200", "{\"Data\":[1]}", badRow}, {"subOrders", "404", "gone", NOT_FOUND}};
        for (String[] answer : answers) {
            server.answer(answer[0], Integer.parseInt(answer[1]), answer[2]);
            drawer(R.id.nav_order);
            snackbar(answer[3]);
            // The override is reset after each round so that the next round breaks only its own
            // request.
            server.answer(answer[0], 0, null);
            assertEquals(3, Realm.getDefaultInstance().where(Order.class).findAll().size());
        }
        drawer(R.id.nav_order);
        // Once the overrides are reset, a normal reload shows the first order with its waiting
        // status again.
        assertEquals("در دست بررسی", texts(orderRow(0)).get(3));
    }

    @Test
    public void withNoUserOrdersShowAnErrorThatLeadsToToday() throws Exception {
        launch();
        drawer(R.id.nav_order);
        // With no user, the orders screen shows an error dialog, and confirming it returns to the
        // today screen.
        confirm(dialog("خطا در دریافت اطلاعات"));
        waitForScreen(FragmentTodayTabsContainer.class);
    }

    @Test
    public void aboutShowsTheServersText() throws Exception {
        launch();
        drawer(R.id.nav_about);
        // The about screen shows only the single text taken from the server data.
        assertEquals(Arrays.asList("رستوران بوفه امیران از سال ۱۳۸۵ با غذاهای ایرانی و فرنگی در خدمت شماست."), screenTexts());
    }
}
