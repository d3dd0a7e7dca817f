/*
 * Robolectric tests of the app's Today page and the pages next to it, each starting from launch()
 * and reading views through AppTest's helpers. They check the header slider and separator, the
 * offer rows with their struck-through old price, and the list shown once every FoodOffer is
 * deleted from the shared Realm. They also check that the menu button's action sheet opens both
 * menus, and they check the gallery titles and the map text. The map text expected here is the
 * label built by MapView under stubs.
 */
package zalrimex.com.amiranbuffetrestaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Paint;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.daimajia.slider.library.SliderLayout;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import io.realm.Realm;
import zalrimex.com.amiranbuffetrestaurant.controllers.menu.FragmentMenuTabsContainer;
import zalrimex.com.amiranbuffetrestaurant.models.FoodOffer;

public class TodayTest extends AppTest {

    /**
     * Identifies the drawable in the header's separator image by the resource id Robolectric's
     * shadow recorded when it was created, since a Drawable does not carry its id.
     */
    private int separator(View header) {
        return shadowOf(((ImageView) header.findViewById(R.id.today_today_separator)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void todayShowsTheSlidesAndTheFoodsOnOffer() throws Exception {
        launch();
        View today = page(R.id.viewpager);
        View header = row(today, R.id.today_today_recycler, 0);
        // Only the URL's ending is compared, so the check holds whatever address the slide images
        // come from.
        assertTrue(((SliderLayout) header.findViewById(R.id.today_slider)).getCurrentSlider().getUrl().endsWith("slide-1.png"));
        assertEquals(R.drawable.separator_today_offers, separator(header));
        // Three items are the header at position 0 and two rows after it; the pizza row is
        // position 1.
        assertEquals(3, ((RecyclerView) today.findViewById(R.id.today_today_recycler)).getAdapter().getItemCount());
        View pizza = row(today, R.id.today_today_recycler, 1);
        // The offer price 256/000 is the original 320/000 less the 20 percent on the ribbon (320 ×
        // 0.8 = 256).
        assertEquals(Arrays.asList("20", "% تخفیف", "پیتزا مخصوص", "256/000 ریال", "320/000 ریال", "ژامبون، قارچ، فلفل دلمه", "سفارش"), texts(pizza));
        TextView original = pizza.findViewById(R.id.foodOrigPriceTxt);
        // The strike-through is tested as one bit, so other flags set on the paint don't affect
        // the check.
        assertTrue((original.getPaintFlags() & Paint.STRIKE_THRU_TEXT_FLAG) != 0);
    }

    @Test
    public void withNoOfferTodayListsEveryActiveFood() throws Exception {
        launch();
        // getDefaultInstance returns the one store the app also reads, so this deletion changes
        // what the page shows, and the commit notifies the store's watched results.
        Realm realm = Realm.getDefaultInstance();
        realm.beginTransaction();
        realm.where(FoodOffer.class).findAll().deleteAllFromRealm();
        realm.commitTransaction();
        // Today is reopened from the drawer so its page is shown again with no offers left.
        drawer(R.id.nav_today);
        View today = page(R.id.viewpager);
        // With no offers, the header's separator switches from the offers drawable to the shuffle
        // one.
        assertEquals(R.drawable.separator_shuffle, separator(row(today, R.id.today_today_recycler, 0)));
        assertEquals(8, ((RecyclerView) today.findViewById(R.id.today_today_recycler)).getAdapter().getItemCount());
        View pizza = withText(today, "پیتزا مخصوص");
        // The pizza stays listed, but its discount ribbon holder, looked up from the text's parent
        // row, is GONE.
        assertEquals(View.GONE, ((View) pizza.getParent()).findViewById(R.id.foodOffRibbonHolder).getVisibility());
        // withText gives null here, so this food is left out of the list.
        assertEquals(null, withText(today, "پیتزا سبزیجات"));
    }

    @Test
    public void theMenuCardOpensBothMenusThroughTheActionSheet() throws Exception {
        launch();
        click(row(page(R.id.viewpager), R.id.today_today_recycler, 0).findViewById(R.id.todayMenuButton));
        // ActionSheet builds a Dialog, so Robolectric's latest dialog holds its buttons to search
        // by title.
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "منوی رستوران"));
        assertTrue(screen() instanceof FragmentMenuTabsContainer);
        assertEquals("دسر", tabTitle((TabLayout) find(R.id.menuTabs), 0));

        // Returns to Today before opening the sheet again for the second menu.
        drawer(R.id.nav_today);
        click(row(page(R.id.viewpager), R.id.today_today_recycler, 0).findViewById(R.id.todayMenuButton));
        click(withText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "منوی بیرون بر"));
        assertEquals("پیتزا", tabTitle((TabLayout) find(R.id.menuTabs), 0));
        // Clicking a sheet button dismisses its dialog, so nothing stays open after the second
        // menu opens.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void galleryListsEveryImageWithItsTitle() throws Exception {
        launch();
        ((TabLayout) find(R.id.tabs)).getTabAt(0).select();
        // Tab 0 of the top tabs is the gallery, whose only texts are the three image titles.
        View gallery = page(R.id.viewpager);
        assertEquals(Arrays.asList("سالن اصلی", "بوفه صبحانه", "فضای باز"), texts(gallery));
    }

    @Test
    public void mapStandsOnTheRestaurantWithItsMarkerAndContactText() throws Exception {
        // Tab 1 is the map: camera target to five decimals with the zoom, a marker title line,
        // then the address text.
        launch();
        ((TabLayout) find(R.id.tabs)).getTabAt(1).select();
        assertEquals(Arrays.asList("35.72190, 51.40560  (zoom 16)\n\u25BC رستوران بوفه امیران",
                "تهران، خیابان ولیعصر، پلاک ۱۲ - تلفن ۰۲۱۸۸۰۰۰۰۰۰"), texts(page(R.id.viewpager)));
    }
}
