/*
 * Declares get and set accessors for a String key and its value.
 */
package io.realm;

public interface VariableRealmProxyInterface {
    public String realmGet$key();
    public void realmSet$key(String value);
    public String realmGet$value();
    public void realmSet$value(String value);
}
