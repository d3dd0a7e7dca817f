/*
 * Starts a RestaurantServer before each test on the port in "restaurant.port", 8080 by default,
 * which matches the app's default server address. After each test it destroys MainActivity and
 * stops the server. launch drives SplashActivity until it starts MainActivity. The other helpers
 * find views, act on them and wait for results by running the main looper in rounds until a
 * condition holds or 10 seconds pass.
 */
package zalrimex.com.amiranbuffetrestaurant;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.app.Dialog;
import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.pedant.SweetAlert.SweetAlertDialog;

import com.nornelia.validatedtextinputlayout.ValidatedTextInputLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import restaurantserver.RestaurantServer;

/**
 * Starts the restaurant server's stand-in for each test and the app from its launcher, as its
 * users do.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** What a request shows when the server answers with no Data, or with an error status. */
    protected static final String NO_DATA = "No value for Data";
    /**
     * TaskResponseHandler wraps the HTTP error in new Exception(throwable), whose message is the
     * cause's toString, hence the class-name prefix.
     */
    protected static final String SERVER_ERROR = "cz.msebera.android.httpclient.client.HttpResponseException: Internal Server Error";
    protected static final String NOT_FOUND = "cz.msebera.android.httpclient.client.HttpResponseException: Not Found";

    protected RestaurantServer server;
    protected ActivityController<MainActivity> controller;
    protected MainActivity main;

    @Before
    public void startServer() throws Exception {
        server = RestaurantServer.start(Integer.getInteger("restaurant.port", 8080));
    }

    @After
    public void stopAll() {
        // controller stays null when a test never launched the app; otherwise the lifecycle ends
        // in pause, stop, destroy order.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    /** Launches the app from SplashActivity and returns the MainActivity it opens. */
    protected MainActivity launch() throws Exception {
        // setup runs onCreate, which starts all the splash loads against the test server.
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // getNextStartedActivity stays null until the loads succeed. If they fail, the splash
        // shows its error dialog instead and this wait times out.
        Intent next = waitFor(new Callable<Intent>() {
            @Override
            public Intent call() {
                return shadowOf(splash).getNextStartedActivity();
            }
        });
        // MainActivity is built from the very intent the splash started, as on a device.
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        main = controller.get();
        idle();
        return main;
    }

    /** Runs the main looper (and the clock, for Picasso) until the condition gives non-null/true. */
    protected static <T> T waitFor(Callable<T> condition) throws Exception {
        // The limit is ten seconds of wall-clock time. Each round runs 100 ms of looper time, then
        // sleeps 20 ms so the HTTP threads can answer.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            idle();
            T result = condition.call();
            // Any non-null result except false ends the wait, so one loop serves both Boolean
            // conditions and conditions that return the found object.
            if (result != null && !Boolean.FALSE.equals(result)) return result;
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting");
    }

    protected static void idle() {
        // idleFor advances the main looper's clock by 100 ms and runs whatever falls due,
        // including delayed posts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /** Texts of every visible TextView under the view, in layout order. */
    protected static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        // A hidden view hides its whole subtree, so its children are not read either; empty texts
        // are skipped.
        if (view.getVisibility() != View.VISIBLE) return texts;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
            texts.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        return texts;
    }

    protected List<String> screenTexts() {
        idle();
        return texts(main.findViewById(R.id.container_view));
    }

    protected <T extends View> T find(int id) {
        idle();
        // Idling first lets pending layout and fragment work finish. A missing id fails the test
        // here.
        T view = main.findViewById(id);
        assertNotNull(view);
        return view;
    }

    protected static String tabTitle(TabLayout tabs, int i) {
        // Assumes each tab has a custom view holding a textView.
        return ((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.textView)).getText().toString();
    }

    protected Fragment screen() {
        idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container_view);
    }

    /** Waits until the screen in the container is of the given kind. */
    protected void waitForScreen(final Class<? extends Fragment> kind) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return kind.isInstance(screen());
            }
        });
    }

    /** The view of the page the screen's ViewPager shows. */
    protected View page(int pagerId) {
        ViewPager pager = find(pagerId);
        // "android:switcher:<pager id>:<position>" is the tag FragmentPagerAdapter gives its
        // pages. It is looked up in the current screen's child fragment manager.
        return screen().getChildFragmentManager()
                .findFragmentByTag("android:switcher:" + pagerId + ":" + pager.getCurrentItem()).getView();
    }

    protected static View row(View root, int recyclerId, int position) {
        idle();
        RecyclerView list = root.findViewById(recyclerId);
        // The row must be laid out, or findViewHolderForAdapterPosition gives null.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * Runs the drawer item's action as a tap would, then lets the work it posts run.
     */
    protected void drawer(int itemId) {
        ((NavigationView) find(R.id.nav_view)).getMenu().performIdentifierAction(itemId, 0);
        idle();
    }

    protected static void click(View view) {
        view.performClick();
        idle();
    }

    /** The view under root whose text is the given one. */
    protected static View withText(View root, String text) {
        // Depth-first search for an exact text match; the first match wins, and null means none
        // was found.
        if (root instanceof TextView && ((TextView) root).getText().toString().equals(text)) return root;
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    protected void type(int fieldId, String text) {
        ((ValidatedTextInputLayout) find(fieldId)).getEditText().setText(text);
    }

    /** Waits for a shown SweetAlertDialog with the given title. */
    protected static SweetAlertDialog dialog(final String title) throws Exception {
        return waitFor(new Callable<SweetAlertDialog>() {
            @Override
            public SweetAlertDialog call() {
                // Only the newest dialog is checked, so a matching dialog covered by a newer one
                // is not found.
                Dialog latest = ShadowDialog.getLatestDialog();
                return latest instanceof SweetAlertDialog && latest.isShowing()
                        && title.equals(((SweetAlertDialog) latest).getTitleText()) ? (SweetAlertDialog) latest : null;
            }
        });
    }

    protected static void confirm(SweetAlertDialog dialog) {
        click(dialog.findViewById(cn.pedant.SweetAlert.R.id.confirm_button));
    }

    /** Waits for a snackbar with the given text. */
    protected void snackbar(final String text) throws Exception {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                View bar = withText(main.getWindow().getDecorView(), text);
                // The match must be the snackbar's own text view, so the same text in another view
                // does not satisfy the wait.
                return bar != null && bar.getId() == android.support.design.R.id.snackbar_text;
            }
        });
    }

    /**
     * Opens the login screen from the drawer, fills both fields and taps submit without waiting
     * for the answer.
     */
    protected void login(String mobile, String password) throws Exception {
        drawer(R.id.nav_auth);
        type(R.id.loginMobileHolder, mobile);
        type(R.id.loginPasswordHolder, password);
        click(find(R.id.loginSubmit));
    }

    /** Waits for the orders list to show the row at the position. */
    protected View orderRow(final int position) throws Exception {
        return waitFor(new Callable<View>() {
            @Override
            public View call() {
                RecyclerView list = main.findViewById(R.id.order_list_recycler);
                // The list is absent until the orders screen is shown, and the holder until its
                // row is laid out; either case keeps the wait going.
                RecyclerView.ViewHolder holder = list == null ? null : list.findViewHolderForAdapterPosition(position);
                return holder == null ? null : holder.itemView;
            }
        });
    }
}
