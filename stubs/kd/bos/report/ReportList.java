// Stand-in for the platform: a report's list, holding its rows, their selection and the hyperlink listeners;
// it is its own report model.
package kd.bos.report;

import java.util.ArrayList;
import java.util.List;

import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.IReportListModel;
import kd.bos.form.control.Control;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;

public class ReportList extends Control implements IReportListModel {

    private final DynamicObjectCollection rows;
    private final List<HyperLinkClickListener> listeners = new ArrayList<>();
    private final EntryState entryState = new EntryState();

    public ReportList(DynamicObjectCollection rows) {
        this.rows = rows;
    }

    public void addHyperClickListener(HyperLinkClickListener listener) {
        listeners.add(listener);
    }

    public EntryState getEntryState() {
        return entryState;
    }

    public IReportListModel getReportModel() {
        return this;
    }

    @Override
    public int getRowCount() {
        return rows.size();
    }

    @Override
    public DynamicObjectCollection getRowData(int start, int limit, boolean isGetAll) {
        DynamicObjectCollection result = new DynamicObjectCollection();
        result.addAll(rows.subList(start, Math.min(rows.size(), start + limit)));
        return result;
    }

    /** A click on a linked cell: the field's name and the row's index. */
    public void click(String fieldName, int row) {
        HyperLinkClickEvent event = new HyperLinkClickEvent(this, fieldName, rows.get(row));
        listeners.forEach(l -> l.hyperLinkClick(event));
    }

    public static class EntryState {

        private int[] selectedRows = new int[0];

        public int[] getSelectedRows() {
            return selectedRows;
        }

        public void setSelectedRows(int... selectedRows) {
            this.selectedRows = selectedRows;
        }
    }
}
