/*
 * Stand-in for Realm's RealmResults: a live query result of the in-memory store of
 * stubs/io/realm, evaluated again whenever the store has changed.
 */
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {
    private final Realm realm;
    private final RealmQuery<E> query;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private List<E> rows;
    private int version = -1;

    RealmResults(Realm realm, RealmQuery<E> query) {
        this.realm = realm;
        this.query = query;
    }

    private List<E> rows() {
        if (version != realm.version) {
            rows = query.evaluate();
            version = realm.version;
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return rows().get(location);
    }

    @Override
    public int size() {
        return rows().size();
    }

    public E first() {
        if (isEmpty()) throw new IndexOutOfBoundsException("No results were found.");
        return get(0);
    }

    /**
     * Always true here, unlike Realm, which gives false once its Realm is closed.
     */
    public boolean isValid() {
        return true;
    }

    public boolean deleteAllFromRealm() {
        List<E> doomed = new ArrayList<>(rows());
        for (E object : doomed) object.deleteFromRealm();
        return !doomed.isEmpty();
    }

    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        // Takes a null listener without complaint, unlike Realm, which throws
        // IllegalArgumentException.
        listeners.add(listener);
        realm.watched.add(this);
    }

    public void removeAllChangeListeners() {
        listeners.clear();
        realm.watched.remove(this);
    }

    void notifyListeners() {
        for (RealmChangeListener<RealmResults<E>> listener : new ArrayList<>(listeners))
            listener.onChange(this);
    }
}
