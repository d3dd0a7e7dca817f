/*
 * Declares paired realmGet$ and realmSet$ accessors for seven order-item fields: four int values,
 * two double values and one RealmList of Food.
 */
package io.realm;

import zalrimex.com.amiranbuffetrestaurant.models.Food;

public interface OrderItemRealmProxyInterface {
    public int realmGet$ID();
    public void realmSet$ID(int value);
    public int realmGet$OID();
    public void realmSet$OID(int value);
    public int realmGet$FID();
    public void realmSet$FID(int value);
    public int realmGet$Offer();
    public void realmSet$Offer(int value);
    public int realmGet$FCount();
    public void realmSet$FCount(int value);
    public double realmGet$UPrice();
    public void realmSet$UPrice(double value);
    public double realmGet$TPrice();
    public void realmSet$TPrice(double value);
    /**
     * The Food link is a RealmList, so one item can refer to several Food objects.
     */
    public RealmList<Food> realmGet$food();
    public void realmSet$food(RealmList<Food> value);
}
