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

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class StartTest extends AppTest {

    @Test
    public void startLoadsTheDataAndOpensToday() throws Exception {
        launch();
        TabLayout tabs = find(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("امروز", tabTitle(tabs, 2));
        assertEquals(2, tabs.getSelectedTabPosition());
        Menu menu = ((NavigationView) find(R.id.nav_view)).getMenu();
        assertEquals(7, menu.size());
        assertTrue(menu.findItem(R.id.nav_today).isChecked());
        assertEquals("ورود به حساب کاربری", menu.findItem(R.id.nav_auth).getTitle().toString());
        assertEquals(View.INVISIBLE, find(R.id.toolbarCartBtn).getVisibility());
        assertEquals(1, server.appIds().size());
        assertTrue(screenTexts().contains("پیتزا مخصوص"));
    }

    @Test
    public void serverDownShowsTheFailure() throws Exception {
        server.stop();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        SweetAlertDialog dialog = waitFor(new Callable<SweetAlertDialog>() {
            @Override
            public SweetAlertDialog call() {
                return (SweetAlertDialog) ShadowDialog.getLatestDialog();
            }
        });
        assertEquals(SweetAlertDialog.ERROR_TYPE, dialog.getAlerType());
        assertTrue(dialog.isShowing());
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
