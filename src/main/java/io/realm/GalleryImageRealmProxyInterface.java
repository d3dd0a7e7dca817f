package io.realm;

/**
 * Realm accessors for GalleryImage; the names match its fields, case included.
 */
public interface GalleryImageRealmProxyInterface {
    public int realmGet$ID();
    public void realmSet$ID(int value);
    public String realmGet$Path();
    public void realmSet$Path(String value);
    public String realmGet$Title();
    public void realmSet$Title(String value);
}
