// Stand-in for the platform: business records, kept in memory per entity.
package kd.bos.servicehelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.orm.query.QFilter;

public class BusinessDataServiceHelper {

    private static final Map<String, List<DynamicObject>> RECORDS = new HashMap<>();

    /** Stand-in only: adds records to an entity. */
    public static void save(String entity, DynamicObject... records) {
        RECORDS.computeIfAbsent(entity, k -> new ArrayList<>()).addAll(Arrays.asList(records));
    }

    /** Stand-in only: forgets every record. */
    public static void clear() {
        RECORDS.clear();
    }

    public static DynamicObject loadSingle(Object pk, String entity) {
        return loadSingle(entity, new QFilter[]{new QFilter("id", "=", pk)});
    }

    public static DynamicObject loadSingle(String entity, QFilter[] filters) {
        DynamicObject[] found = load(entity, "id", filters);
        return found.length > 0 ? found[0] : null;
    }

    /** The whole records that all filters match. */
    public static DynamicObject[] load(String entity, String selectFields, QFilter[] filters) {
        Set<String> names = new LinkedHashSet<>();
        Arrays.stream(filters).forEach(f -> f.addEntries(names));
        List<String> entries = new ArrayList<>(names);
        return RECORDS.getOrDefault(entity, new ArrayList<>()).stream()
                .filter(r -> matches(r, filters, entries, new HashMap<>()))
                .toArray(DynamicObject[]::new);
    }

    /** Whether some joined row of each entry, or none where an entry is empty, makes all filters hold. */
    private static boolean matches(DynamicObject record, QFilter[] filters, List<String> entries,
            Map<String, DynamicObject> rows) {
        if (rows.size() == entries.size()) {
            return Arrays.stream(filters).allMatch(f -> f.test(record, rows));
        }
        String entry = entries.get(rows.size());
        List<DynamicObject> entryRows = new ArrayList<>();
        if (record.get(entry) != null) {
            entryRows.addAll(record.getDynamicObjectCollection(entry));
        }
        if (entryRows.isEmpty()) {
            entryRows.add(null);
        }
        for (DynamicObject row : entryRows) {
            rows.put(entry, row);
            if (matches(record, filters, entries, rows)) {
                return true;
            }
            rows.remove(entry);
        }
        return false;
    }
}
