// Stand-in for the platform: the base of report form plug-ins, whose events the view calls.
package kd.bos.report.plugin;

import java.util.EventObject;

import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.report.ReportView;

public class AbstractReportFormPlugin {

    private ReportView view;

    public void setView(ReportView view) {
        this.view = view;
    }

    public ReportView getView() {
        return view;
    }

    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        return (T) view.getControl(key);
    }

    public boolean verifyQuery(ReportQueryParam queryParam) {
        return true;
    }

    public void afterQuery(ReportQueryParam queryParam) {
    }

    public void registerListener(EventObject e) {
    }

    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
    }

    public void packageData(PackageDataEvent evt) {
    }
}
