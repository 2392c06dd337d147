// Stand-in for the platform: a query condition. "entry.field" reads a field of the entry row that the query
// joins for the entry; a reference compares by its pk, numbers by value, a status by its stored value.
package kd.bos.orm.query;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.org.model.StatusEnum;

public class QFilter {

    private final Object left;
    private final String op;
    private final Object right;

    public QFilter(String property, String op, Object value) {
        this.left = property;
        this.op = op;
        this.right = value;
    }

    private QFilter(QFilter left, String op, QFilter right) {
        this.left = left;
        this.op = op;
        this.right = right;
    }

    public QFilter and(QFilter filter) {
        return new QFilter(this, "and", filter);
    }

    public QFilter or(QFilter filter) {
        return new QFilter(this, "or", filter);
    }

    /** Adds the entries this condition reads to names. */
    public void addEntries(Set<String> names) {
        if (left instanceof QFilter) {
            ((QFilter) left).addEntries(names);
            ((QFilter) right).addEntries(names);
        } else if (((String) left).contains(".")) {
            names.add(((String) left).substring(0, ((String) left).indexOf('.')));
        }
    }

    /** Whether the record matches, with rows holding the joined row of each entry (null for an empty one). */
    public boolean test(DynamicObject record, Map<String, DynamicObject> rows) {
        if (left instanceof QFilter) {
            boolean l = ((QFilter) left).test(record, rows);
            return "or".equals(op) ? l || ((QFilter) right).test(record, rows) : l && ((QFilter) right).test(record, rows);
        }
        String property = (String) left;
        int dot = property.indexOf('.');
        DynamicObject owner = dot < 0 ? record : rows.get(property.substring(0, dot));
        Object value = owner == null ? null : key(owner.get(property.substring(dot + 1)));
        if (value == null) {
            return false;
        }
        switch (op) {
            case "in":
                return ((Collection<?>) right).stream().anyMatch(v -> value.equals(key(v)));
            case "=":
                return value.equals(key(right));
            case "<=":
                return compare(value, key(right)) <= 0;
            case ">=":
                return compare(value, key(right)) >= 0;
            default:
                throw new IllegalArgumentException(op);
        }
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        return ((Comparable) a).compareTo(b);
    }

    private static Object key(Object v) {
        if (v instanceof DynamicObject) {
            return key(((DynamicObject) v).getPkValue());
        }
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        return v instanceof StatusEnum ? ((StatusEnum) v).getValue() : v;
    }
}
