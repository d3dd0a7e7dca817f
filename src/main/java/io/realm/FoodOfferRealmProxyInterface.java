package io.realm;

/**
 * Realm accessors for FoodOffer; the names match its fields, case included.
 */
public interface FoodOfferRealmProxyInterface {
    public int realmGet$Offer();
    public void realmSet$Offer(int value);
    public int realmGet$FoodID();
    public void realmSet$FoodID(int value);
}
