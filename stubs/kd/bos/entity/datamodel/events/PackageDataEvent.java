// Stand-in for the platform: raised as a list cell is packaged; its source is the cell's column.
package kd.bos.entity.datamodel.events;

import java.util.EventObject;
import java.util.HashSet;
import java.util.Set;

import kd.bos.dataentity.entity.DynamicObject;

public class PackageDataEvent extends EventObject {

    private final DynamicObject rowData;
    private final Object formatValue;
    private final Set<String> noLinkKey = new HashSet<>();

    public PackageDataEvent(Object source, DynamicObject rowData, Object formatValue) {
        super(source);
        this.rowData = rowData;
        this.formatValue = formatValue;
    }

    public DynamicObject getRowData() {
        return rowData;
    }

    public Object getFormatValue() {
        return formatValue;
    }

    /** The fields whose cells show no link. */
    public Set<String> getNoLinkKey() {
        return noLinkKey;
    }
}
