/*
 * Checks the menu pages and the cart built from them. order presses a food row's order button and
 * returns the row so its stepper can be inspected. cartLine reads rows of the cart list on the
 * shown cart page. The tests check the tab order, the discount and price texts, the quantity
 * stepper and the toolbar cart count, the rebinding of a reused row, and how the cart's tabs and
 * totals change as lines are removed.
 */
package zalrimex.com.amiranbuffetrestaurant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.design.widget.NavigationView;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import java.util.Arrays;

import org.junit.Test;

import zalrimex.com.amiranbuffetrestaurant.controllers.cart.FragmentCartTabsContainer;

public class MenuCartTest extends AppTest {

    /** Presses a food row's order button on the menu page shown. */
    private View order(int position) {
        View food = row(page(R.id.menuViewpager), R.id.menu_foods_recycler, position);
        click(food.findViewById(R.id.foodOrderBtn));
        return food;
    }

    private View cartLine(int position) {
        return row(page(R.id.cartViewpager), R.id.cart_list_recycler, position);
    }

    @Test
    public void aMenuHasOneReversedTabPerMealAndListsTheActiveFoods() throws Exception {
        launch();
        drawer(R.id.nav_menu_restaurant);
        TabLayout tabs = find(R.id.menuTabs);
        // The restaurant menu has three meal tabs whose titles run in reverse, and it opens on the
        // last one, position 2.
        assertEquals(3, tabs.getTabCount());
        assertEquals(Arrays.asList("دسر", "پیش غذا", "غذای اصلی"), Arrays.asList(tabTitle(tabs, 0), tabTitle(tabs, 1), tabTitle(tabs, 2)));
        assertEquals(2, tabs.getSelectedTabPosition());
        // The first food has a 10% offer: 280/000 rial becomes 252/000 (280,000 × 0.9 = 252,000),
        // and the ribbon and the crossed original price are shown.
        assertEquals(Arrays.asList("10", "% تخفیف", "چلو کباب کوبیده", "252/000 ریال", "280/000 ریال", "دو سیخ کوبیده با برنج ایرانی", "سفارش"),
                texts(row(page(R.id.menuViewpager), R.id.menu_foods_recycler, 0)));
        tabs.getTabAt(1).select();
        // The food on tab 1 has no offer, so its page shows only name, price, description and the
        // order button.
        assertEquals(Arrays.asList("سالاد فصل", "90/000 ریال", "کاهو، خیار، گوجه", "سفارش"), texts(page(R.id.menuViewpager)));
    }

    @Test
    public void theOrderButtonAndStepperChangeTheCart() throws Exception {
        launch();
        drawer(R.id.nav_menu_restaurant);
        View food = order(0);
        Button cartButton = find(R.id.toolbarCartBtn);
        // Ordering swaps the order button for the stepper at 1 unit and makes the toolbar cart
        // button visible with a count of 1.
        assertEquals(View.GONE, food.findViewById(R.id.foodOrderBtn).getVisibility());
        assertTrue(texts(food).contains("1 عدد"));
        assertEquals(View.VISIBLE, cartButton.getVisibility());
        assertEquals("سبد خرید (1)", cartButton.getText().toString());
        click(food.findViewById(R.id.foodPlusBtn));
        assertTrue(texts(food).contains("2 عدد"));
        click(food.findViewById(R.id.foodMinusBtn));
        click(food.findViewById(R.id.foodMinusBtn));
        // One plus and two minuses take the quantity 1 → 2 → 0; the line is removed, the order
        // button comes back and the cart button turns INVISIBLE rather than GONE.
        assertEquals(View.VISIBLE, food.findViewById(R.id.foodOrderBtn).getVisibility());
        assertEquals(View.INVISIBLE, cartButton.getVisibility());

        order(1);
        click(cartButton);
        assertTrue(screen() instanceof FragmentCartTabsContainer);
        // Opening the cart from the toolbar also checks the cart item in the drawer.
        assertTrue(((NavigationView) find(R.id.nav_view)).getMenu().findItem(R.id.nav_cart).isChecked());
    }

    @Test
    public void aReboundRowShowsNoOfferOfTheFoodBefore() throws Exception {
        launch();
        drawer(R.id.nav_menu_restaurant);
        RecyclerView foods = page(R.id.menuViewpager).findViewById(R.id.menu_foods_recycler);
        RecyclerView.ViewHolder kebab = foods.findViewHolderForAdapterPosition(0);
        // Binds the second food into the holder that showed the discounted first food; the binder
        // must hide the ribbon and original price, not leave the earlier values.
        foods.getAdapter().bindViewHolder(kebab, 1);
        assertEquals(View.GONE, kebab.itemView.findViewById(R.id.foodOffRibbonHolder).getVisibility());
        assertEquals(View.GONE, kebab.itemView.findViewById(R.id.foodOrigPriceTxt).getVisibility());

        drawer(R.id.nav_menu_takeaway);
        ((TabLayout) find(R.id.menuTabs)).getTabAt(0).select();
        order(0);
        ((TabLayout) find(R.id.menuTabs)).getTabAt(1).select();
        order(0);
        click(find(R.id.toolbarCartBtn));
        // The first cart line is tab 0's food, which has an offer; removing it moves the burger,
        // which has none, into that row, and the row must drop the ribbon.
        assertEquals(View.VISIBLE, cartLine(0).findViewById(R.id.foodOffRibbonHolder).getVisibility());
        click(cartLine(0).findViewById(R.id.foodMinusBtn));
        assertEquals("همبرگر", texts(cartLine(0)).get(0));
        assertEquals(View.GONE, cartLine(0).findViewById(R.id.foodOffRibbonHolder).getVisibility());
        assertEquals(View.GONE, cartLine(0).findViewById(R.id.foodOrigPriceTxt).getVisibility());
    }

    @Test
    public void theCartOpensOnTheFullerTabAndEmptiesToItsMenu() throws Exception {
        launch();
        drawer(R.id.nav_menu_restaurant);
        order(0);
        drawer(R.id.nav_menu_takeaway);
        order(0);
        order(1);
        click(find(R.id.toolbarCartBtn));
        // The count is 3 (one restaurant food plus two takeaway foods), and the cart opens on tab
        // 0 because the takeaway side holds more lines.
        assertEquals("سبد خرید (3)", ((Button) find(R.id.toolbarCartBtn)).getText().toString());
        assertEquals(0, ((TabLayout) find(R.id.cartTabs)).getSelectedTabPosition());
        assertEquals(Arrays.asList("همبرگر", "180/000 ریال", "+", "1 عدد", "-", "180/000 ریال"), texts(cartLine(0)));
        // The total row follows the lines: 330/000 = 180/000 for the burger plus 150/000 for the
        // second line.
        assertEquals(Arrays.asList("330/000 ریال", "ادامه خرید"), texts(cartLine(2)));

        click(cartLine(0).findViewById(R.id.foodPlusBtn));
        assertTrue(texts(cartLine(0)).containsAll(Arrays.asList("2 عدد", "360/000 ریال")));
        // A second burger gives 360/000 for that line, and the total becomes 360/000 + 150/000 =
        // 510/000.
        assertEquals("510/000 ریال", texts(cartLine(2)).get(0));

        click(cartLine(1).findViewById(R.id.foodMinusBtn));
        // Removing the second line moves the total row up to position 1.
        assertEquals(Arrays.asList("360/000 ریال", "ادامه خرید"), texts(cartLine(1)));
        click(cartLine(0).findViewById(R.id.foodMinusBtn));
        click(cartLine(0).findViewById(R.id.foodMinusBtn));
        View emptyMessage = page(R.id.cartViewpager).findViewById(R.id.cart_empty_message);
        assertEquals(View.VISIBLE, emptyMessage.getVisibility());
        // Emptying the takeaway tab shows the empty message, while the count stays at 1 because of
        // the restaurant line.
        assertEquals("سبد خرید (1)", ((Button) find(R.id.toolbarCartBtn)).getText().toString());
        click(emptyMessage.findViewById(R.id.cart_empty_button));
        // The empty-cart button goes back to the takeaway menu, whose first tab title the
        // assertion checks.
        assertEquals("پیتزا", tabTitle((TabLayout) find(R.id.menuTabs), 0));
    }
}
