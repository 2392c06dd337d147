// Stand-in for the platform: a report list's data.
package kd.bos.entity.report;

import kd.bos.dataentity.entity.DynamicObjectCollection;

public interface IReportListModel {

    int getRowCount();

    /** The rows from start, limit many. */
    DynamicObjectCollection getRowData(int start, int limit, boolean isGetAll);
}
