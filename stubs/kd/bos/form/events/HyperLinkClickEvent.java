// Stand-in for the platform: a click on a linked cell, with its field and its row.
package kd.bos.form.events;

import java.util.EventObject;

import kd.bos.dataentity.entity.DynamicObject;

public class HyperLinkClickEvent extends EventObject {

    private final String fieldName;
    private final DynamicObject rowData;

    public HyperLinkClickEvent(Object source, String fieldName, DynamicObject rowData) {
        super(source);
        this.fieldName = fieldName;
        this.rowData = rowData;
    }

    public String getFieldName() {
        return fieldName;
    }

    public DynamicObject getRowData() {
        return rowData;
    }
}
