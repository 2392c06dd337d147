// Stand-in for the platform: a report's filter panel, which can be collapsed.
package kd.bos.report.filter;

import kd.bos.form.control.Control;

public class ReportFilter extends Control {

    private boolean collapse;

    public void setCollapse(boolean collapse) {
        this.collapse = collapse;
    }

    public boolean isCollapse() {
        return collapse;
    }
}
