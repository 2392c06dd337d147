// Stand-in for the platform: one filter field's value.
package kd.bos.entity.report;

public class FilterItemInfo {

    private final Object value;

    public FilterItemInfo(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
