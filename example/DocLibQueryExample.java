/*
 * Seeds in-memory records for user 7 (a permission grant, two enabled document libraries on orgs
 * 100 and 200, three document items and one checked borrow), then builds a three-row report list
 * and loads DocLibQueryFormPlugin into a ReportView. It then drives the plug-in through a query,
 * cell packaging, clicks on item names and the doborrow operation. The view's tips, downloads and
 * forms lists gather what the plug-in shows the user, so each printout reads them after the call
 * that fills them.
 */
import java.util.Date;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.report.ReportList;
import kd.bos.report.ReportView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.pmgt.pmdc.report.form.DocLibQueryFormPlugin;

/**
 * Does the platform's part for the document-search report: adds records, loads the plug-in into a view
 * and raises its events, printing what the user is shown.
 */
public class DocLibQueryExample {

    public static void main(String[] args) {
        // The grant and the borrow below carry user 7, so the current user is set to the same id,
        // as a string.
        RequestContext.get().setUserId("7");
        // Grants user 7 a permission item in org view 15 for the pmdc app's pmdc_doclibname entity
        // on org 100, which is library 1's use org and not library 2's.
        BusinessDataServiceHelper.save("perm_grant", new DynamicObject("user", 7L, "orgview", "15", "app", "pmdc",
                "entity", "pmdc_doclibname", "permitem", "47150e89000000ac", "org", 100L));
        // Both libraries hold enable "1", the EnableEnum.ENABLE value; only their use orgs differ,
        // 100 here against 200 for the closed one.
        DynamicObject open = new DynamicObject("id", 1L, "enable", "1", "useorg", 100L);
        DynamicObject closed = new DynamicObject("id", 2L, "enable", "1", "useorg", 200L);
        DynamicObject dir = new DynamicObject("id", 50L);
        BusinessDataServiceHelper.save("pmdc_doclibname", open, closed);
        DynamicObject[] items = {new DynamicObject("id", 10L, "resourcepath", "docs/plan.pdf"),
            new DynamicObject("id", 20L, "resourcepath", "docs/survey.pdf"),
            new DynamicObject("id", 30L, "resourcepath", "docs/contract.pdf")};
        BusinessDataServiceHelper.save("pmdc_docitem", items);
        // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
        long day = 86400000L;
        // A borrow of user 7 in status C, the StatusEnum.Checked value, begun a day ago and ending
        // a day ahead, so now lies inside it; its one entry lends item 20 of library 2 in
        // directory 50.
        BusinessDataServiceHelper.save("pmdc_docborrow", new DynamicObject("borrowuser", 7L, "billstatus", "C",
                "begindate", new Date(System.currentTimeMillis() - day), "enddate", new Date(System.currentTimeMillis() + day),
                "borrowlistentry", new DynamicObjectCollection(
                        new DynamicObject("docitemid", items[1], "doclib", closed, "docdirectory", dir))));

        // Rows as a report query would give them: item 10 lies in library 1 and items 20 and 30 in
        // library 2; haspermission is "1" for the first two rows and "0" for item 30.
        ReportList list = new ReportList(new DynamicObjectCollection(
                new DynamicObject("docitemid", 10L, "doclib", open, "docdirectory", dir, "itemname", "Plan", "haspermission", "1"),
                new DynamicObject("docitemid", 20L, "doclib", closed, "docdirectory", dir, "itemname", "Survey", "haspermission", "1"),
                new DynamicObject("docitemid", 30L, "doclib", closed, "docdirectory", dir, "itemname", "Contract", "haspermission", "0")));
        // The ReportView constructor hands itself to the plug-in and calls its registerListener
        // before any query or click below.
        ReportView view = new ReportView(new DocLibQueryFormPlugin(), list);

        ReportQueryParam param = new ReportQueryParam();
        // Neither searchname nor searchfileno is set, so FilterInfo answers "" for both.
        System.out.println("query, both filters empty: runs " + view.query(param) + ", tip " + view.tips);
        param.getFilter().addFilterItem("searchname", "Plan");
        // ReportView.query collapses the filter panel before it calls afterQuery, so the printed
        // flag shows the state afterQuery left behind.
        System.out.println("query by name: runs " + view.query(param) + ", filter panel collapsed " + view.filter.isCollapse());
        for (int row = 0; row < list.getRowCount(); row++) {
            // packageData returns the fields whose link the plug-in took off for that row's cell.
            System.out.println("row " + row + " item name, links taken off: " + view.packageData(new ReportColumn("itemname"), row));
        }
        // The query's tips are dropped so that the next printout holds only the tips raised by the
        // clicks.
        view.tips.clear();
        for (int row = 0; row < list.getRowCount(); row++) {
            list.click("itemname", row);
        }
        System.out.println("clicks on the item names: downloads " + view.downloads + ", tips " + view.tips);
        // Only index 2, the item 30 row, is selected for doborrow.
        list.getEntryState().setSelectedRows(2);
        view.operate("doborrow");
        // Each form the plug-in opened is printed with its id, status, show type and the rows
        // passed as paramsList.
        view.forms.forEach(f -> System.out.println("doborrow opens " + f.getFormId() + ", " + f.getStatus() + ", "
                + f.getOpenStyle().getShowType() + ", rows " + f.getCustomParam("paramsList")));
    }
}
