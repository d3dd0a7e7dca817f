package io.realm;

import zalrimex.com.amiranbuffetrestaurant.models.Food;

/**
 * Realm accessors for CartItem; the names match its fields, case included.
 */
public interface CartItemRealmProxyInterface {
    public int realmGet$FoodID();
    public void realmSet$FoodID(int value);
    public int realmGet$count();
    public void realmSet$count(int value);
    public RealmList<Food> realmGet$foods();
    public void realmSet$foods(RealmList<Food> value);
}
