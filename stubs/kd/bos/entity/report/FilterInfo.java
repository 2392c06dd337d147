// Stand-in for the platform: the values of a report's filter fields; a field left empty holds "".
package kd.bos.entity.report;

import java.util.HashMap;
import java.util.Map;

public class FilterInfo {

    private final Map<String, Object> values = new HashMap<>();

    public void addFilterItem(String key, Object value) {
        values.put(key, value);
    }

    public FilterItemInfo getFilterItem(String key) {
        return new FilterItemInfo(values.getOrDefault(key, ""));
    }
}
