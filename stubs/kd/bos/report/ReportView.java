// Stand-in for the platform: a report form's view; it loads a plug-in, holds the filter panel and the list,
// calls the plug-in's events and records what the user is shown.
package kd.bos.report;

import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;
import java.util.Set;

import kd.bos.bill.BillShowParameter;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.bos.report.filter.ReportFilter;
import kd.bos.report.plugin.AbstractReportFormPlugin;

public class ReportView {

    public final ReportFilter filter = new ReportFilter();
    public final ReportList list;
    public final List<String> tips = new ArrayList<>();
    public final List<String> downloads = new ArrayList<>();
    public final List<BillShowParameter> forms = new ArrayList<>();
    private final AbstractReportFormPlugin plugin;

    public ReportView(AbstractReportFormPlugin plugin, ReportList list) {
        this.plugin = plugin;
        this.list = list;
        plugin.setView(this);
        plugin.registerListener(new EventObject(this));
    }

    public Control getControl(String key) {
        return "reportfilterap".equals(key) ? filter : "reportlistap".equals(key) ? list : null;
    }

    /** Runs a query as the platform does; false when the plug-in refused it. */
    public boolean query(ReportQueryParam param) {
        if (!plugin.verifyQuery(param)) {
            return false;
        }
        filter.setCollapse(true);
        plugin.afterQuery(param);
        return true;
    }

    /** Packages one cell of the list; returns the fields whose link the plug-in took off. */
    public Set<String> packageData(ReportColumn column, int row) {
        DynamicObject rowData = list.getRowData(row, 1, false).get(0);
        PackageDataEvent evt = new PackageDataEvent(column, rowData, rowData.get(column.getFieldKey()));
        plugin.packageData(evt);
        return evt.getNoLinkKey();
    }

    public void operate(String operateKey) {
        plugin.beforeDoOperation(new BeforeDoOperationEventArgs(new FormOperate(operateKey)));
    }

    public void showTipNotification(String tip) {
        tips.add(tip);
    }

    public void download(String url) {
        downloads.add(url);
    }

    public void showForm(BillShowParameter parameter) {
        forms.add(parameter);
    }
}
