/*
 * Stand-in for Realm's RealmChangeListener: told by the in-memory store of stubs/io/realm after
 * each committed transaction.
 */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T element);
}
