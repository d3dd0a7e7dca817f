/*
 * Stand-in for Realm's RealmObject: the base of every stored model of the in-memory store of
 * stubs/io/realm. An object is valid until it is deleted from the store.
 */
package io.realm;

public abstract class RealmObject {
    transient Realm realm;
    transient boolean deleted;

    public final boolean isValid() {
        return !deleted;
    }

    public final void deleteFromRealm() {
        if (realm == null || deleted) throw new IllegalStateException("This object is not stored in Realm.");
        realm.delete(this);
    }
}
