/*
 * Checks the startup path: the splash loads the data, stores it in Realm and hands over to the
 * main screen on the today tab. The first test checks the state after a normal launch. The others
 * cover two failures: a stopped server, where an error dialog appears and no activity starts, and
 * a chain of loaders that each fail once on an empty reply. After every failed start the data
 * stored by the first launch must be unchanged.
 */
package zalrimex.com.amiranbuffetrestaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.view.Menu;
import android.view.View;

import cn.pedant.SweetAlert.SweetAlertDialog;

import java.util.concurrent.Callable;

import io.realm.Realm;
import zalrimex.com.amiranbuffetrestaurant.models.Food;
import zalrimex.com.amiranbuffetrestaurant.models.FoodOffer;
import zalrimex.com.amiranbuffetrestaurant.models.GalleryImage;
import zalrimex.com.amiranbuffetrestaurant.models.Meal;
import zalrimex.com.amiranbuffetrestaurant.models.Slide;
import zalrimex.com.amiranbuffetrestaurant.models.Variable;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

    @Test
    public void startLoadsTheDataAndOpensToday() throws Exception {
        launch();
        TabLayout tabs = find(R.id.tabs);
        // Today has three tabs and opens on the last one, and the drawer shows seven items with
        // today checked and the login label on the auth item.
        assertEquals(3, tabs.getTabCount());
        assertEquals("امروز", tabTitle(tabs, 2));
        assertEquals(2, tabs.getSelectedTabPosition());
        Menu menu = ((NavigationView) find(R.id.nav_view)).getMenu();
        assertEquals(7, menu.size());
        assertTrue(menu.findItem(R.id.nav_today).isChecked());
        assertEquals("ورود به حساب کاربری", menu.findItem(R.id.nav_auth).getTitle().toString());
        assertEquals(View.INVISIBLE, find(R.id.toolbarCartBtn).getVisibility());
        // A normal start registers the app id with the server exactly once.
        assertEquals(1, server.appIds().size());
        assertTrue(screenTexts().contains("پیتزا مخصوص"));
    }

    @Test
    public void serverDownShowsTheFailure() throws Exception {
        server.stop();
        // The server is stopped before the splash starts, so its first load fails; waitFor keeps
        // asking for the latest dialog.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SweetAlertDialog dialog = waitFor(new Callable<SweetAlertDialog>() {
            @Override
            public SweetAlertDialog call() {
                return (SweetAlertDialog) ShadowDialog.getLatestDialog();
            }
        });
        assertEquals(SweetAlertDialog.ERROR_TYPE, dialog.getAlerType());
        assertTrue(dialog.isShowing());
        // After the failure the splash starts no next activity.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    @Test
    public void aBrokenAnswerShowsTheFailureAndKeepsTheStoredData() throws Exception {
        launch();
        Realm realm = Realm.getDefaultInstance();
        server.answer("latlng", 200, "{\"Data\":[{\"Name\":\"-\"}]}");
        // Offers and the rest break first, then foods, then meals, so each loader of the chain fails once.
        String[][] rounds = {{"offers", "slideShow", "gallery", "contact", "about", "sendAppId"}, {"menuSectionFoods"}, {"menuSections"}};
        for (String[] methods : rounds) {
            // Overrides are never reset between rounds, so each round keeps the earlier breaks and
            // adds one request further up the chain.
            for (String method : methods) server.answer(method, 200, "{}");
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            dialog("خطا در دریافت اطلاعات").dismiss();
            // Every round must stop at the error dialog without moving on from the splash.
            assertNull(shadowOf(splash).getNextStartedActivity());
            // These counts equal what the first launch stored, which shows that a failed reload
            // neither clears nor partly overwrites the stored data.
            assertEquals(5, realm.where(Meal.class).findAll().size());
            assertEquals(9, realm.where(Food.class).findAll().size());
            assertEquals(2, realm.where(FoodOffer.class).findAll().size());
            assertEquals(3, realm.where(Slide.class).findAll().size());
            assertEquals(3, realm.where(GalleryImage.class).findAll().size());
            assertEquals("رستوران بوفه امیران", realm.where(Variable.class).equalTo("key", Variable.Key.contactMapTitle.toString()).findFirst().getValue());
        }
    }
}
