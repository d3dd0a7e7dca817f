package io.realm;

import zalrimex.com.amiranbuffetrestaurant.models.Food;

/**
 * Realm accessors for Meal; each name after realmGet$ or realmSet$ is a Meal field, case included.
 */
public interface MealRealmProxyInterface {
    public int realmGet$ID();
    public void realmSet$ID(int value);
    public String realmGet$Name();
    public void realmSet$Name(String value);
    public int realmGet$FType();
    public void realmSet$FType(int value);
    public RealmList<Food> realmGet$foods();
    public void realmSet$foods(RealmList<Food> value);
}
