/*
 * Declares get and set accessor pairs for a slide's int ID and two String fields.
 */
package io.realm;

public interface SlideRealmProxyInterface {
    public int realmGet$ID();
    public void realmSet$ID(int value);
    public String realmGet$Title();
    public void realmSet$Title(String value);
    public String realmGet$Path();
    public void realmSet$Path(String value);
}
