// Stand-in for the Bmob cloud SDK (cn.bmob.v3): the "server" side. It keeps every table in this
// process while the app runs.
//
// - A table is named by the simple name of its BmobObject class (CollectCook, NewUserInfo,
//   BmobUser, ...). A row is a map from field name to value: the object's own and inherited
//   fields (not static, transient or synthetic) plus objectId, createdAt and updatedAt
//   ("yyyy-MM-dd HH:mm:ss").
// - Unique columns (UNIQUE below) refuse a second row with the same values:
//   BmobException(401, "unique index cannot has duplicate value: ...").
// - Tables start from the seed file seed.json next to this class (class-path resource):
//   {"Table": [ {field: value, ...}, ... ]}. "{base}" in its strings is replaced by the system
//   property cook.api.url (default http://127.0.0.1:8765). A seed row may give createdAt /
//   updatedAt; otherwise it gets the load time.
// - reset() clears the tables and reloads the seed (tests call it before each test).
// Answers reach the callers' listeners through post(), on the main looper after the call returned.
package cn.bmob.v3;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import cn.bmob.v3.exception.BmobException;

public final class BmobStore {

    /** Unique indexes: table name, then the columns that together must be unique. */
    private static final String[][] UNIQUE = {
            {"NewUserInfo", "username"},
            {"NewUserInfo", "mobilePhoneNumber"},
            {"CollectCook", "user_name", "cook_id"},
            {"RubbishSearch", "search_content"},
    };

    static final String OBJECT_ID = "objectId";
    static final String CREATED_AT = "createdAt";
    static final String UPDATED_AT = "updatedAt";
    /** Hidden row keys (not Java names): creation and update sequence, to order rows of one second. */
    static final String SEQ = "#seq";
    static final String UPDATE_SEQ = "#useq";

    private static final Map<String, List<Map<String, Object>>> TABLES = new HashMap<>();
    private static boolean loaded = false;
    private static long sequence = 0;

    private BmobStore() {
    }

    /** Clears every table and loads the seed again. */
    public static synchronized void reset() {
        TABLES.clear();
        sequence = 0;
        loaded = true;
        loadSeed();
    }

    private static void ensureLoaded() {
        if (!loaded) {
            reset();
        }
    }

    private static void loadSeed() {
        InputStream in = BmobStore.class.getResourceAsStream("seed.json");
        if (in == null) {
            return;
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            String base = System.getProperty("cook.api.url", "http://127.0.0.1:8765");
            String text = out.toString("UTF-8").replace("{base}", base);
            JSONObject seed = new JSONObject(text);
            Iterator<String> tables = seed.keys();
            while (tables.hasNext()) {
                String table = tables.next();
                JSONArray rows = seed.getJSONArray(table);
                for (int i = 0; i < rows.length(); i++) {
                    JSONObject json = rows.getJSONObject(i);
                    Map<String, Object> row = new LinkedHashMap<>();
                    Iterator<String> keys = json.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        Object value = json.get(key);
                        row.put(key, value == JSONObject.NULL ? null : value);
                    }
                    String now = now();
                    String created = row.get(CREATED_AT) != null ? row.get(CREATED_AT).toString() : now;
                    String updated = row.get(UPDATED_AT) != null ? row.get(UPDATED_AT).toString() : created;
                    addRow(table, row, created, updated);
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("bad Bmob seed file seed.json", e);
        }
    }

    // ---- table operations (called by BmobObject and BmobQuery) ----

    /** Stores a new row; answers the stored copy (with objectId, createdAt, updatedAt). */
    static synchronized Map<String, Object> insert(String table, Map<String, Object> values)
            throws BmobException {
        ensureLoaded();
        Map<String, Object> row = new LinkedHashMap<>(values);
        checkUnique(table, row, null);
        String now = now();
        return new LinkedHashMap<>(addRow(table, row, now, now));
    }

    /** Overwrites the given columns of one row and its updatedAt; answers the stored copy. */
    static synchronized Map<String, Object> update(String table, String objectId,
                                                  Map<String, Object> values) throws BmobException {
        ensureLoaded();
        Map<String, Object> row = find(table, objectId);
        if (row == null) {
            throw notFound(objectId);
        }
        Map<String, Object> merged = new LinkedHashMap<>(row);
        merged.putAll(values);
        checkUnique(table, merged, row);
        row.putAll(values);
        row.put(UPDATED_AT, now());
        row.put(UPDATE_SEQ, ++sequence);
        return new LinkedHashMap<>(row);
    }

    /** Copies of all rows of a table, in the order they were stored. */
    static synchronized List<Map<String, Object>> rows(String table) {
        ensureLoaded();
        List<Map<String, Object>> copies = new ArrayList<>();
        List<Map<String, Object>> rows = TABLES.get(table);
        if (rows != null) {
            for (Map<String, Object> row : rows) {
                copies.add(new LinkedHashMap<>(row));
            }
        }
        return copies;
    }

    /** A copy of the row with that objectId, or null. */
    static synchronized Map<String, Object> get(String table, String objectId) {
        ensureLoaded();
        Map<String, Object> row = find(table, objectId);
        return row == null ? null : new LinkedHashMap<>(row);
    }

    static BmobException notFound(String objectId) {
        return new BmobException(101, "object not found for " + objectId);
    }

    private static Map<String, Object> find(String table, String objectId) {
        List<Map<String, Object>> rows = TABLES.get(table);
        if (rows != null && objectId != null) {
            for (Map<String, Object> row : rows) {
                if (objectId.equals(row.get(OBJECT_ID))) {
                    return row;
                }
            }
        }
        return null;
    }

    private static Map<String, Object> addRow(String table, Map<String, Object> row,
                                              String createdAt, String updatedAt) {
        row.put(OBJECT_ID, newObjectId());
        row.put(CREATED_AT, createdAt);
        row.put(UPDATED_AT, updatedAt);
        row.put(SEQ, ++sequence);
        row.put(UPDATE_SEQ, sequence);
        List<Map<String, Object>> rows = TABLES.get(table);
        if (rows == null) {
            rows = new ArrayList<>();
            TABLES.put(table, rows);
        }
        rows.add(row);
        return row;
    }

    private static void checkUnique(String table, Map<String, Object> row, Map<String, Object> self)
            throws BmobException {
        List<Map<String, Object>> rows = TABLES.get(table);
        if (rows == null) {
            return;
        }
        for (String[] index : UNIQUE) {
            if (!index[0].equals(table)) {
                continue;
            }
            boolean hasNull = false;
            StringBuilder value = new StringBuilder();
            for (int i = 1; i < index.length; i++) {
                hasNull |= row.get(index[i]) == null;
                value.append(i > 1 ? "," : "").append(row.get(index[i]));
            }
            if (hasNull) {
                continue;
            }
            for (Map<String, Object> other : rows) {
                if (other == self) {
                    continue;
                }
                boolean same = true;
                for (int i = 1; i < index.length && same; i++) {
                    same = valuesEqual(other.get(index[i]), row.get(index[i]));
                }
                if (same) {
                    throw new BmobException(401, "unique index cannot has duplicate value: " + value);
                }
            }
        }
    }

    private static String newObjectId() {
        while (true) {
            String id = UUID.randomUUID().toString().replace("-", "").substring(0, 10);
            boolean used = false;
            for (List<Map<String, Object>> rows : TABLES.values()) {
                for (Map<String, Object> row : rows) {
                    used |= id.equals(row.get(OBJECT_ID));
                }
            }
            if (!used) {
                return id;
            }
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date());
    }

    // ---- values and reflection ----

    /** Equality as a query sees it: numbers by numeric value, everything else by equals. */
    static boolean valuesEqual(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            Number x = (Number) a;
            Number y = (Number) b;
            if (isWhole(x) && isWhole(y)) {
                return x.longValue() == y.longValue();
            }
            return x.doubleValue() == y.doubleValue();
        }
        return a.equals(b);
    }

    private static boolean isWhole(Number n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }

    /** The stored fields of a class: its own and inherited ones, the subclass's winning a name. */
    static Map<String, Field> fields(Class<?> type) {
        Map<String, Field> fields = new LinkedHashMap<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers)
                        || field.isSynthetic() || fields.containsKey(field.getName())) {
                    continue;
                }
                field.setAccessible(true);
                fields.put(field.getName(), field);
            }
        }
        return fields;
    }

    /** The object's field values; with skipNulls, only the ones that are set. */
    static Map<String, Object> valuesOf(Object object, boolean skipNulls) {
        Map<String, Object> values = new LinkedHashMap<>();
        for (Field field : fields(object.getClass()).values()) {
            try {
                Object value = field.get(object);
                if (value != null || !skipNulls) {
                    values.put(field.getName(), value);
                }
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        values.remove(OBJECT_ID);
        values.remove(CREATED_AT);
        values.remove(UPDATED_AT);
        return values;
    }

    /** A new instance of the table class filled from a row. */
    static <T> T newInstance(Class<T> type, Map<String, Object> row) throws BmobException {
        try {
            Constructor<T> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            T object = constructor.newInstance();
            fill(object, row);
            return object;
        } catch (ReflectiveOperationException e) {
            throw new BmobException(9015, "cannot create " + type.getName() + ": " + e);
        }
    }

    /** Copies the row's values into the object's fields of the same names. */
    static void fill(Object object, Map<String, Object> row) throws IllegalAccessException {
        for (Field field : fields(object.getClass()).values()) {
            if (!row.containsKey(field.getName())) {
                continue;
            }
            Object value = convert(row.get(field.getName()), field.getType());
            if (value != null || !field.getType().isPrimitive()) {
                field.set(object, value);
            }
        }
    }

    private static Object convert(Object value, Class<?> type) {
        if (value == null) {
            return null;
        }
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
            if (type == float.class || type == Float.class) return n.floatValue();
            if (type == short.class || type == Short.class) return n.shortValue();
            if (type == byte.class || type == Byte.class) return n.byteValue();
        }
        if ((type == boolean.class || type == Boolean.class) && value instanceof String) {
            return Boolean.valueOf((String) value);
        }
        if (type == String.class && !(value instanceof String)) {
            return value.toString();
        }
        if (type.isPrimitive() || type.isInstance(value)) {
            return value;
        }
        return null;
    }

    /** The class argument that the listener's class gives to the generic type raw. */
    static Class<?> typeArgument(Object listener, Class<?> raw) {
        for (Class<?> c = listener.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            List<Type> supers = new ArrayList<>();
            supers.add(c.getGenericSuperclass());
            for (Type t : c.getGenericInterfaces()) {
                supers.add(t);
            }
            for (Type t : supers) {
                if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == raw) {
                    Type argument = ((ParameterizedType) t).getActualTypeArguments()[0];
                    if (argument instanceof ParameterizedType) {
                        argument = ((ParameterizedType) argument).getRawType();
                    }
                    return argument instanceof Class ? (Class<?>) argument : null;
                }
            }
        }
        return null;
    }

    /** The table of a BmobObject class: its simple name (an anonymous subclass counts as its parent). */
    static String tableOf(Class<?> type) {
        while (type.isAnonymousClass()) {
            type = type.getSuperclass();
        }
        return type.getSimpleName();
    }

    /** Delivers an answer on the main looper, after the current call has returned. */
    static void post(Runnable answer) {
        new Handler(Looper.getMainLooper()).post(answer);
    }
}
