/*
 * Stand-in for the Realm mobile database (io.realm), whose Android library is not to be had here
 * and whose native part cannot load on a desktop JVM: one in-memory object store per app, keyed
 * by the app's files directory, with the members this app calls.
 */
package io.realm;

import android.content.Context;

import io.realm.annotations.PrimaryKey;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONObject;

public class Realm {
    private static String currentKey;
    private static Realm current;

    private final Map<Class<?>, List<RealmObject>> tables = new HashMap<>();
    final List<RealmResults<?>> watched = new ArrayList<>();
    int version;
    /** The rows, field values and list contents when the write transaction began; null outside one. */
    private Map<Class<?>, List<RealmObject>> savedTables;
    private Map<RealmObject, Map<Field, Object>> savedValues;
    private Map<RealmList<?>, List<?>> savedLists;

    public static synchronized void init(Context context) {
        String key = context.getFilesDir().getAbsolutePath();
        if (!key.equals(currentKey)) {
            currentKey = key;
            current = new Realm();
        }
    }

    /**
     * In this stub every caller and thread gets one shared instance; the library hands out
     * reference-counted instances per thread, which close must release.
     */
    public static synchronized Realm getDefaultInstance() {
        if (current == null) throw new IllegalStateException("Call Realm.init(Context) first.");
        return current;
    }

    @SuppressWarnings("unchecked")
    <E extends RealmObject> List<E> table(Class<E> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) tables.put(clazz, table = new ArrayList<>());
        return (List<E>) table;
    }

    public <E extends RealmObject> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    public void beginTransaction() {
        if (savedTables != null) throw new IllegalStateException("The Realm is already in a write transaction.");
        savedTables = new HashMap<>();
        savedValues = new IdentityHashMap<>();
        savedLists = new IdentityHashMap<>();
        for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
            savedTables.put(table.getKey(), new ArrayList<>(table.getValue()));
            for (RealmObject object : table.getValue()) {
                Map<Field, Object> values = new HashMap<>();
                for (Field field : fields(object.getClass())) {
                    Object value = read(object, field.getName());
                    values.put(field, value);
                    if (value instanceof RealmList) savedLists.put((RealmList<?>) value, new ArrayList<>((RealmList<?>) value));
                }
                savedValues.put(object, values);
            }
        }
    }

    public void commitTransaction() {
        if (savedTables == null) throw new IllegalStateException("Not in a write transaction.");
        savedTables = null;
        version++;
        for (RealmResults<?> results : new ArrayList<>(watched)) results.notifyListeners();
    }

    /** Drops every change made since beginTransaction. */
    @SuppressWarnings("unchecked")
    public void cancelTransaction() {
        if (savedTables == null) throw new IllegalStateException("Not in a write transaction.");
        for (List<RealmObject> table : tables.values())
            for (RealmObject object : table) if (!savedValues.containsKey(object)) object.deleted = true;
        tables.clear();
        tables.putAll(savedTables);
        for (Map.Entry<RealmObject, Map<Field, Object>> object : savedValues.entrySet()) {
            for (Map.Entry<Field, Object> value : object.getValue().entrySet()) write(object.getKey(), value.getKey(), value.getValue());
            object.getKey().deleted = false;
        }
        for (Map.Entry<RealmList<?>, List<?>> list : savedLists.entrySet()) {
            list.getKey().clear();
            ((List<Object>) list.getKey()).addAll(list.getValue());
        }
        savedTables = null;
        version++;
    }

    /** The in-memory store has no file to release: it lives as long as the app. */
    public void close() {
    }

    /**
     * In this stub the create methods work outside a write transaction, while the library throws
     * IllegalStateException there.
     */
    public <E extends RealmObject> E createObject(Class<E> clazz, Object primaryKeyValue) {
        E object = newObject(clazz);
        write(object, primaryKey(clazz), primaryKeyValue);
        return store(clazz, object);
    }

    public <E extends RealmObject> E createObjectFromJson(Class<E> clazz, JSONObject json) {
        E object = newObject(clazz);
        fill(object, json);
        return store(clazz, object);
    }

    /**
     * In this stub a class with no primary key just gets a new row, where the library throws
     * IllegalArgumentException.
     */
    public <E extends RealmObject> E createOrUpdateObjectFromJson(Class<E> clazz, JSONObject json) {
        E object = newObject(clazz);
        fill(object, json);
        Field key = primaryKey(clazz);
        for (E stored : table(clazz)) {
            if (key != null && Objects.equals(read(stored, key.getName()), read(object, key.getName()))) {
                fill(stored, json);
                version++;
                return stored;
            }
        }
        return store(clazz, object);
    }

    public <E extends RealmObject> void createAllFromJson(Class<E> clazz, JSONArray json) {
        for (int i = 0; i < json.length(); i++) createObjectFromJson(clazz, json.optJSONObject(i));
    }

    private <E extends RealmObject> E store(Class<E> clazz, E object) {
        Field key = primaryKey(clazz);
        // In this stub a duplicate key throws IllegalArgumentException, not the library's
        // RealmPrimaryKeyConstraintException.
        if (key != null) {
            Object value = read(object, key.getName());
            for (E stored : table(clazz))
                if (Objects.equals(read(stored, key.getName()), value))
                    throw new IllegalArgumentException("Primary key value already exists: " + value);
        }
        for (Field field : fields(clazz))
            if (field.getType() == RealmList.class && read(object, field.getName()) == null)
                write(object, field, new RealmList<>());
        object.realm = this;
        table(clazz).add(object);
        version++;
        return object;
    }

    /** Removes the object from its table and from every list that holds it. */
    void delete(RealmObject object) {
        table(object.getClass()).remove(object);
        for (List<RealmObject> table : tables.values()) {
            for (RealmObject holder : table) {
                for (Field field : fields(holder.getClass())) {
                    Object value = read(holder, field.getName());
                    if (!(value instanceof RealmList)) continue;
                    for (Iterator<?> it = ((RealmList<?>) value).iterator(); it.hasNext(); )
                        if (it.next() == object) it.remove();
                }
            }
        }
        object.deleted = true;
        version++;
    }

    private static <E> E newObject(Class<E> clazz) {
        try {
            return clazz.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** JSON keys fill the same-named fields; numbers and booleans may come as text. */
    private static void fill(Object object, JSONObject json) {
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String name = keys.next();
            Field field = field(object.getClass(), name);
            Object value = json.opt(name);
            // In this stub nested JSON arrays are skipped, so list fields stay empty; the library
            // imports them as linked objects.
            if (field == null || field.getType() == RealmList.class) continue;
            if (value == null || value == JSONObject.NULL) {
                if (!field.getType().isPrimitive()) write(object, field, null);
                continue;
            }
            String text = String.valueOf(value).trim();
            Class<?> type = field.getType();
            if (type == int.class || type == Integer.class)
                value = value instanceof Number ? ((Number) value).intValue() : (int) Double.parseDouble(text);
            else if (type == double.class || type == Double.class)
                value = value instanceof Number ? ((Number) value).doubleValue() : Double.parseDouble(text);
            else if (type == boolean.class || type == Boolean.class)
                value = value instanceof Boolean ? value : text.equals("1") || text.equalsIgnoreCase("true");
            else if (type == String.class)
                value = text;
            write(object, field, value);
        }
    }

    private static List<Field> fields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class; c = c.getSuperclass())
            for (Field field : c.getDeclaredFields())
                if (!Modifier.isStatic(field.getModifiers())) fields.add(field);
        return fields;
    }

    private static Field field(Class<?> clazz, String name) {
        for (Field field : fields(clazz))
            if (field.getName().equals(name)) return field;
        return null;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : fields(clazz))
            if (field.isAnnotationPresent(PrimaryKey.class)) return field;
        return null;
    }

    static Object read(Object object, String name) {
        Field field = field(object.getClass(), name);
        if (field == null) throw new IllegalArgumentException("No field " + name + " in " + object.getClass().getSimpleName());
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Object object, Field field, Object value) {
        try {
            field.setAccessible(true);
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
