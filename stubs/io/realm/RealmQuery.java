/*
 * Stand-in for Realm's RealmQuery: filters one table of the in-memory store of stubs/io/realm.
 * A field path may cross a list ("foods.FType"): then any element of the list may match.
 */
package io.realm;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class RealmQuery<E extends RealmObject> {

    private interface Test {
        boolean passes(Object value);
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final List<String> paths = new ArrayList<>();
    private final List<Test> tests = new ArrayList<>();

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, int value) {
        return equalTo(fieldName, (Object) value);
    }

    public RealmQuery<E> equalTo(String fieldName, boolean value) {
        return equalTo(fieldName, (Object) value);
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equalTo(fieldName, (Object) value);
    }

    private RealmQuery<E> equalTo(String fieldName, final Object value) {
        return add(fieldName, new Test() {
            @Override
            public boolean passes(Object fieldValue) {
                return Objects.equals(fieldValue, value);
            }
        });
    }

    public RealmQuery<E> isNotEmpty(String fieldName) {
        return add(fieldName, new Test() {
            @Override
            public boolean passes(Object fieldValue) {
                // In this stub only a non-empty list passes; the library's isNotEmpty also accepts
                // String and binary fields.
                return fieldValue instanceof List && !((List<?>) fieldValue).isEmpty();
            }
        });
    }

    private RealmQuery<E> add(String fieldName, Test test) {
        paths.add(fieldName);
        tests.add(test);
        return this;
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this);
    }

    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    List<E> evaluate() {
        List<E> rows = new ArrayList<>();
        for (E object : realm.table(clazz)) {
            boolean passes = true;
            for (int i = 0; i < tests.size() && passes; i++)
                passes = matches(object, paths.get(i).split("\\."), 0, tests.get(i));
            if (passes) rows.add(object);
        }
        return rows;
    }

    private static boolean matches(Object object, String[] path, int depth, Test test) {
        Object value = Realm.read(object, path[depth]);
        if (depth == path.length - 1) return test.passes(value);
        if (value instanceof List) {
            for (Object element : (List<?>) value)
                if (matches(element, path, depth + 1, test)) return true;
            return false;
        }
        return value != null && matches(value, path, depth + 1, test);
    }
}
