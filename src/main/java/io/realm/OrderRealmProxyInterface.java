/*
 * Declares paired realmGet$ and realmSet$ accessors for an order's int, double and String fields,
 * plus its RealmList of OrderItem.
 */
package io.realm;

import zalrimex.com.amiranbuffetrestaurant.models.OrderItem;

public interface OrderRealmProxyInterface {
    public int realmGet$ID();
    public void realmSet$ID(int value);
    public int realmGet$State();
    public void realmSet$State(int value);
    public double realmGet$TotalPrice();
    public void realmSet$TotalPrice(double value);
    public String realmGet$SDes();
    public void realmSet$SDes(String value);
    public String realmGet$ODate();
    public void realmSet$ODate(String value);
    public String realmGet$CDes();
    public void realmSet$CDes(String value);
    public int realmGet$FType();
    public void realmSet$FType(int value);
    /**
     * An order holds its items as a RealmList of OrderItem, and each OrderItem in turn links to a
     * list of Food.
     */
    public RealmList<OrderItem> realmGet$orderItems();
    public void realmSet$orderItems(RealmList<OrderItem> value);
}
