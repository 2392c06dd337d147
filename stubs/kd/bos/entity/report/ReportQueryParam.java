// Stand-in for the platform: a report query's parameters.
package kd.bos.entity.report;

public class ReportQueryParam {

    private final FilterInfo filter = new FilterInfo();

    public FilterInfo getFilter() {
        return filter;
    }
}
