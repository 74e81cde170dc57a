// Stand-in for the Bmob cloud SDK (cn.bmob.v3): a query on one table of BmobStore. The table is
// the type argument of the listener the caller passes (new FindListener<X>() {...}). Conditions
// are equality on field names; a name the class does not have matches nothing. As on the real
// server, at most 10 rows come back unless setLimit says otherwise.
package cn.bmob.v3;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;
import cn.bmob.v3.listener.QueryListener;

public class BmobQuery<T> {

    private final Map<String, Object> where = new LinkedHashMap<>();
    private String order = null;
    private int limit = 10;
    private int skip = 0;

    public BmobQuery() {
    }

    public BmobQuery<T> addWhereEqualTo(String key, Object value) {
        where.put(key, value);
        return this;
    }

    /** One field name; "-" in front means descending (e.g. "-createdAt"). */
    public BmobQuery<T> order(String order) {
        // The whole string is taken as a single column name, so a comma-separated list of keys,
        // which the Bmob server accepts, is looked up as one column that no row has.
        this.order = order;
        return this;
    }

    public BmobQuery<T> setLimit(int limit) {
        this.limit = limit;
        return this;
    }

    public BmobQuery<T> setSkip(int skip) {
        this.skip = skip;
        return this;
    }

    /**
     * The rows are read and filtered on the calling thread before the answer is posted, whereas
     * the real SDK sends the query to the Bmob cloud and waits for its network reply.
     */
    public void findObjects(final FindListener<T> listener) {
        List<T> found = null;
        BmobException error = null;
        try {
            found = find(tableClass(listener, FindListener.class));
        } catch (BmobException e) {
            error = e;
        }
        final List<T> list = found;
        final BmobException answer = error;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(list, answer);
            }
        });
    }

    public void getObject(String objectId, final QueryListener<T> listener) {
        T found = null;
        BmobException error = null;
        try {
            Class<T> type = tableClass(listener, QueryListener.class);
            Map<String, Object> row = BmobStore.get(BmobStore.tableOf(type), objectId);
            if (row == null) {
                throw BmobStore.notFound(objectId);
            }
            found = BmobStore.newInstance(type, row);
        } catch (BmobException e) {
            error = e;
        }
        final T object = found;
        final BmobException answer = error;
        BmobStore.post(new Runnable() {
            @Override
            public void run() {
                listener.done(object, answer);
            }
        });
    }

    @SuppressWarnings("unchecked")
    private Class<T> tableClass(Object listener, Class<?> raw) throws BmobException {
        Class<?> type = BmobStore.typeArgument(listener, raw);
        if (type == null || !BmobObject.class.isAssignableFrom(type)) {
            throw new BmobException(9015, "unknown table: the listener names no BmobObject class");
        }
        return (Class<T>) type;
    }

    private List<T> find(Class<T> type) throws BmobException {
        Set<String> columns = BmobStore.fields(type).keySet();
        List<Map<String, Object>> rows = new ArrayList<>();
        if (columns.containsAll(where.keySet())) {
            for (Map<String, Object> row : BmobStore.rows(BmobStore.tableOf(type))) {
                boolean match = true;
                for (Map.Entry<String, Object> condition : where.entrySet()) {
                    match &= BmobStore.valuesEqual(row.get(condition.getKey()), condition.getValue());
                }
                if (match) {
                    rows.add(row);
                }
            }
        }
        if (order != null && order.trim().length() > 0) {
            Collections.sort(rows, comparator(order));
        }
        List<T> list = new ArrayList<>();
        int end = limit > 0 ? Math.min(rows.size(), skip + limit) : rows.size();
        for (int i = Math.max(skip, 0); i < end; i++) {
            list.add(BmobStore.newInstance(type, rows.get(i)));
        }
        return list;
    }

    /** Orders by the named column; rows stored in one second keep the order they were written in. */
    private static Comparator<Map<String, Object>> comparator(String order) {
        String key = order.trim();
        boolean descending = key.startsWith("-");
        if (descending) {
            key = key.substring(1);
        }
        Comparator<Map<String, Object>> c = byColumn(key);
        if (BmobStore.CREATED_AT.equals(key)) {
            c = c.thenComparing(byColumn(BmobStore.SEQ));
        } else if (BmobStore.UPDATED_AT.equals(key)) {
            c = c.thenComparing(byColumn(BmobStore.UPDATE_SEQ));
        }
        if (descending) {
            c = c.reversed();
        }
        return c.thenComparing(byColumn(BmobStore.SEQ));
    }

    private static Comparator<Map<String, Object>> byColumn(final String key) {
        return new Comparator<Map<String, Object>>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(Map<String, Object> a, Map<String, Object> b) {
                Object x = a.get(key);
                Object y = b.get(key);
                if (x == null || y == null) {
                    return x == null ? (y == null ? 0 : -1) : 1;
                }
                if (x instanceof Number && y instanceof Number) {
                    return Double.compare(((Number) x).doubleValue(), ((Number) y).doubleValue());
                }
                if (x instanceof Comparable && x.getClass() == y.getClass()) {
                    return ((Comparable) x).compareTo(y);
                }
                return x.toString().compareTo(y.toString());
            }
        };
    }
}
