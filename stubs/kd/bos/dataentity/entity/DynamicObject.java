// Stand-in for the platform: a record or an entry row, its fields by name; a reference holds the referred record.
package kd.bos.dataentity.entity;

import java.util.HashMap;
import java.util.Map;

public class DynamicObject {

    private final Map<String, Object> values = new HashMap<>();

    /** Field names and values in turn. */
    public DynamicObject(Object... namesAndValues) {
        for (int i = 0; i < namesAndValues.length; i += 2) {
            values.put((String) namesAndValues[i], namesAndValues[i + 1]);
        }
    }

    public Object get(String name) {
        return values.get(name);
    }

    public Object getPkValue() {
        return get("id");
    }

    public String getString(String name) {
        return (String) get(name);
    }

    public long getLong(String name) {
        return ((Number) get(name)).longValue();
    }

    public DynamicObject getDynamicObject(String name) {
        return (DynamicObject) get(name);
    }

    public DynamicObjectCollection getDynamicObjectCollection(String name) {
        return (DynamicObjectCollection) get(name);
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
