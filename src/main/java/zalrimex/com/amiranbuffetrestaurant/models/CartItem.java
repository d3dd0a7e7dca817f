/*
 * Stores one cart line in Realm: a food ID as primary key, a quantity, and linked Food records
 * whose first entry supplies the unit price. totalPrice multiplies that food's discounted price by
 * the count. prettyTotalPrice turns any amount into a grouped whole-number string with a fixed
 * suffix.
 */
package zalrimex.com.amiranbuffetrestaurant.models;

import io.realm.CartItemRealmProxyInterface;
import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;

public class CartItem extends RealmObject implements CartItemRealmProxyInterface {

    @PrimaryKey
    public int FoodID;
    public int count;

    public RealmList<Food> foods;

    public CartItem() {
        realmSet$FoodID(0);
        realmSet$count(0);
    }

    /**
     * Returns 0 when this object is no longer valid in Realm, for example after deletion.
     * Otherwise it expects foods to hold at least one Food. Example: finalPrice 45000 and count 3
     * give 135000.
     */
    public double totalPrice(){
        double price;
        if (!isValid()) {
            price = 0;
        }else{
            price = realmGet$foods().first().finalPrice()*realmGet$count();
        }

        return price;

    }

    public String prettyTotalPrice(){
        return prettyTotalPrice(totalPrice());
    }
    /**
     * The pattern has no fraction digits, so the amount is rounded to a whole number and the '/'
     * decimal separator never shows. Only groups of three are split by '/'. Example: 1234567.6
     * becomes "1/234/568" plus the suffix.
     */
    public static String prettyTotalPrice(double price){
        DecimalFormatSymbols otherSymbols = new DecimalFormatSymbols();
        otherSymbols.setDecimalSeparator('/');
        otherSymbols.setGroupingSeparator('/');
        DecimalFormat df = new DecimalFormat("#,###",otherSymbols);

        String prettyPrice = df.format(price);
        return prettyPrice+" ریال";
    }

    // region getter setter
    public RealmList<Food> getFoods() {
        return foods;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    @Override
    public RealmList<Food> realmGet$foods() {
        return foods;
    }

    @Override
    public void realmSet$foods(RealmList foods) {
        this.foods = foods;
    }

    @Override
    public int realmGet$count() {
        return count;
    }

    @Override
    public void realmSet$count(int count) {
        this.count = count;
    }

    @Override
    public int realmGet$FoodID() {
        return FoodID;
    }

    @Override
    public void realmSet$FoodID(int FoodID) {
        this.FoodID = FoodID;
    }


    // endregion

}
