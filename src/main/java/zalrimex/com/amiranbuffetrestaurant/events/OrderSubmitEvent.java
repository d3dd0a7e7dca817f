/*
 * Holds the values passed to its single constructor in public fields: the cart items as Realm
 * results, a food type code, date and description strings, and a total sum.
 */
package zalrimex.com.amiranbuffetrestaurant.events;

import zalrimex.com.amiranbuffetrestaurant.models.CartItem;

import io.realm.RealmResults;

public class OrderSubmitEvent {

    public RealmResults<CartItem> cartItems;
    public int foodType;
    public String orderDate, orderDesc;
    public double sumOfTotals;


    public OrderSubmitEvent(RealmResults<CartItem> cItems, int fType, String oDate, String oDesc, double sum) {

        cartItems = cItems;
        foodType = fType;
        orderDate = oDate;
        orderDesc = oDesc;
        sumOfTotals = sum;

    }

}
