/*
 * Realm implements these on its proxy of Food. The getters and setters come in pairs of the same
 * type, one pair per field name.
 */
package io.realm;

import zalrimex.com.amiranbuffetrestaurant.models.FoodOffer;

/**
 * Realm accessors for Food; each name after realmGet$ or realmSet$ is a Food field, case included.
 */
public interface FoodRealmProxyInterface {
    public int realmGet$ID();
    public void realmSet$ID(int value);
    public int realmGet$FID();
    public void realmSet$FID(int value);
    public String realmGet$Des();
    public void realmSet$Des(String value);
    public String realmGet$Path();
    public void realmSet$Path(String value);
    public String realmGet$Title();
    public void realmSet$Title(String value);
    /**
     * Price is a boxed Double, so unlike the int and boolean accessors it can carry null.
     */
    public Double realmGet$Price();
    public void realmSet$Price(Double value);
    public int realmGet$FType();
    public void realmSet$FType(int value);
    /**
     * offers holds FoodOffer objects as a RealmList, linking a food to its offers.
     */
    public RealmList<FoodOffer> realmGet$offers();
    public void realmSet$offers(RealmList<FoodOffer> value);
    public boolean realmGet$IsActive();
    public void realmSet$IsActive(boolean value);
}
