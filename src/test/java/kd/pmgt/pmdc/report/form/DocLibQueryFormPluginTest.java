/*
 * Tests DocLibQueryFormPlugin against in-memory records that addRecords rebuilds before each test.
 * Each test builds a ReportView over its own rows and then reads the view's tips, downloads, forms
 * and filter state. Rows name an item, a library reference and a directory reference, and download
 * and borrow results depend on which library grants and borrow entries match them.
 */
package kd.pmgt.pmdc.report.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;

import org.junit.Before;
import org.junit.Test;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.ShowType;
import kd.bos.report.ReportList;
import kd.bos.report.ReportView;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.url.UrlService;

/**
 * Drives the plug-in through the platform's stand-in: user 7 may use libraries 1 (use org), 2 (authorized
 * org) and 3 (authorized user); library 4 is disabled, library 5 is another's. Borrows are of library 5.
 */
public class DocLibQueryFormPluginTest {

    /**
     * One day in milliseconds, 86,400,000, used to shift borrow dates.
     */
    private static final long DAY = 86400000L;
    /**
     * Midnight at the start of today in the system zone; nowDateIsStartOfToday expects getNowDate
     * to equal it, and the borrow dates are set relative to it.
     */
    private static final Date TODAY = Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant());
    /**
     * The tip the test expects for each item-name click the user may not follow.
     */
    private static final String NO_PERMISSION = "无当前资料的权限，无法查看或下载资料，请申请权限或刷新查询结果。";

    @Before
    public void addRecords() {
        // The helper's store is static, so records from an earlier test would otherwise pile onto
        // these.
        BusinessDataServiceHelper.clear();
        RequestContext.get().setUserId("7");
        BusinessDataServiceHelper.save("perm_grant", new DynamicObject("user", 7L, "orgview", "15", "app", "pmdc",
                "entity", "pmdc_doclibname", "permitem", "47150e89000000ac", "org", 100L));
        // Library 1 uses the granted org 100, library 2 authorizes org 100, library 3 authorizes
        // user 7, library 4 uses org 100 but holds enable "0", and library 5 authorizes only org
        // 300 and user 8.
        BusinessDataServiceHelper.save("pmdc_doclibname",
                new DynamicObject("id", 1L, "enable", "1", "useorg", 100L),
                new DynamicObject("id", 2L, "enable", "1", "useorg", 300L, "authorizedorgentry", rows("authorgid", ref(100))),
                new DynamicObject("id", 3L, "enable", "1", "useorg", 300L, "authuserentry", rows("authuserid", 7L)),
                new DynamicObject("id", 4L, "enable", "0", "useorg", 100L),
                new DynamicObject("id", 5L, "enable", "1", "useorg", 300L, "authorizedorgentry", rows("authorgid", ref(300)),
                        "authuserentry", rows("authuserid", 8L)));
        // Items 10 to 29 get resource path "p" plus the id, which url() turns into the expected
        // download url.
        for (long id = 10; id < 30; id++) {
            BusinessDataServiceHelper.save("pmdc_docitem", new DynamicObject("id", id, "resourcepath", "p" + id));
        }
        // The first checked borrow ends today: item 20 in library 5, directory 50; item 24 under
        // library 4; item 21 in directory 51; item 24 with no directory; item 25 with no library.
        // Item 22's borrow has status A, and item 23's checked borrow ended yesterday.
        BusinessDataServiceHelper.save("pmdc_docborrow",
                borrow("C", TODAY, entry(20, 5, 50), entry(24, 4, 50), entry(21, 5, 51),
                        new DynamicObject("docitemid", ref(24), "doclib", ref(5)),
                        new DynamicObject("docitemid", ref(25), "docdirectory", ref(50))),
                borrow("A", TODAY, entry(22, 5, 50)),
                borrow("C", new Date(TODAY.getTime() - DAY), entry(23, 5, 50)));
    }

    /**
     * The test expects an empty name and file number to be refused with one tip, and either value
     * alone to let the query run with no further tip.
     */
    @Test
    public void queryNeedsNameOrFileNumber() {
        ReportView view = view();
        ReportQueryParam param = new ReportQueryParam();
        assertFalse(view.query(param));
        param.getFilter().addFilterItem("searchname", "Plan");
        assertTrue(view.query(param));
        ReportQueryParam byNumber = new ReportQueryParam();
        byNumber.getFilter().addFilterItem("searchfileno", "F-1");
        assertTrue(view.query(byNumber));
        assertEquals(Collections.singletonList("需要输入查询值。"), view.tips);
    }

    /**
     * ReportView.query collapses the panel before calling afterQuery, so this expects afterQuery
     * to expand it again.
     */
    @Test
    public void queryKeepsFilterExpanded() {
        ReportView view = view();
        ReportQueryParam param = new ReportQueryParam();
        param.getFilter().addFilterItem("searchname", "Plan");
        view.query(param);
        assertFalse(view.filter.isCollapse());
    }

    @Test
    public void clickDownloadsWithLibraryAccessOrValidBorrow() {
        // Of the 12 rows the test expects downloads only for items 10 to 12, which have library
        // access, and for item 20 in directory 50 and item 21 with no directory, both borrowed.
        // Item 21 has no directory to compare with its borrow entry's 51, while item 20 in
        // directory 51, disabled library 4 and the A, expired and mismatched borrows do not count.
        ReportView view = view(row(10, 1, 50L), row(11, 2, 50L), row(12, 3, 50L), row(13, 4, 50L), row(14, 5, 50L),
                row(20, 5, 50L), row(21, 5, null), row(20, 5, 51L), row(22, 5, 50L), row(23, 5, 50L), row(24, 5, 50L),
                new DynamicObject("docitemid", 25L, "itemname", "item25"));
        for (int i = 0; i < view.list.getRowCount(); i++) {
            view.list.click("itemname", i);
        }
        // A click on another field is expected to add nothing, since the 5 downloads and 7 tips
        // already account for all 12 item-name clicks.
        view.list.click("filenumber", 0);
        assertEquals(Arrays.asList(url(10), url(11), url(12), url(20), url(21)), view.downloads);
        // 12 item-name clicks less 5 downloads leave 7 tips.
        assertEquals(Collections.nCopies(7, NO_PERMISSION), view.tips);
    }

    @Test
    public void packageDataUnlinksItemNameWithoutPermission() {
        DynamicObject permitted = new DynamicObject("itemname", "item10", "haspermission", "1");
        // Row 0 carries haspermission "0" and row 1 carries "1".
        ReportView view = view(row(10, 1, 50L), permitted);
        assertEquals(Collections.singleton("itemname"), view.packageData(new ReportColumn("itemname"), 0));
        assertTrue(view.packageData(new ReportColumn("docitemid"), 0).isEmpty());
        // Only the item-name cell of a row without permission is expected to lose its link.
        assertTrue(view.packageData(new ReportColumn("itemname"), 1).isEmpty());
    }

    @Test
    public void doborrowOpensBillWithRowsLackingAccess() {
        ReportView view = view(row(10, 1, 50L), row(20, 5, 50L));
        // The first doborrow runs with nothing selected and the second with only item 10, which
        // has access; the two tips are expected in that order and no form opens.
        view.operate("doborrow");
        view.list.getEntryState().setSelectedRows(0);
        view.operate("doborrow");
        assertEquals(Arrays.asList("请先选中需要借阅的资料记录。", "有资料的权限，无需借阅。"), view.tips);
        assertTrue(view.forms.isEmpty());

        // Items lacking access: 13 in disabled library 4, 24 and 21 whose borrow entries differ in
        // library or directory, and 25 with no library or directory.
        DynamicObject[] lacking = {row(13, 4, 50L), row(24, 5, 50L), row(21, 5, 50L),
            new DynamicObject("docitemid", 25L, "itemname", "item25")};
        view = view(row(10, 1, 50L), row(20, 5, 50L), lacking[0], lacking[1], lacking[2], lacking[3], row(14, 5, 50L));
        // Row 6, item 14, stays unselected, so it is expected in no set, while items 10 and 20 are
        // selected but left out because they have access or a borrow.
        view.list.getEntryState().setSelectedRows(0, 1, 2, 3, 4, 5);
        view.operate("doborrow");
        BillShowParameter form = view.forms.get(0);
        assertEquals("pmdc_docborrow", form.getFormId());
        assertEquals(OperationStatus.ADDNEW, form.getStatus());
        assertEquals(ShowType.MainNewTabPage, form.getOpenStyle().getShowType());
        assertEquals(Arrays.asList(lacking), form.getCustomParam("paramsList"));
        assertEquals(new HashSet<>(Arrays.asList(13L, 24L, 21L, 25L)), form.getCustomParam("docItemPKBorrowSet"));
        // The null comes from item 25's row, which has no library; the directory set gets its null
        // the same way.
        assertEquals(new HashSet<>(Arrays.asList(4L, 5L, null)), form.getCustomParam("docLibPKBorrowSet"));
        assertEquals(new HashSet<>(Arrays.asList(50L, null)), form.getCustomParam("docDirectoryPKBorrowSet"));
    }

    @Test
    public void nowDateIsStartOfToday() {
        assertEquals(TODAY, new DocLibQueryFormPlugin().getNowDate());
    }

    private static ReportView view(DynamicObject... rows) {
        return new ReportView(new DocLibQueryFormPlugin(), new ReportList(new DynamicObjectCollection(rows)));
    }

    private static DynamicObject ref(long id) {
        return new DynamicObject("id", id);
    }

    private static DynamicObjectCollection rows(String field, Object value) {
        return new DynamicObjectCollection(new DynamicObject(field, value));
    }

    /**
     * The row carries haspermission "0" and the item name "item" plus the id, and a null dir
     * leaves docdirectory null.
     */
    private static DynamicObject row(long item, long lib, Long dir) {
        return new DynamicObject("docitemid", item, "doclib", ref(lib), "docdirectory", dir == null ? null : ref(dir),
                "itemname", "item" + item, "haspermission", "0");
    }

    /**
     * A borrow entry refers to the item, library and directory as records that hold only an id.
     */
    private static DynamicObject entry(long item, long lib, long dir) {
        return new DynamicObject("docitemid", ref(item), "doclib", ref(lib), "docdirectory", ref(dir));
    }

    /** A borrow of user 7 in the status, begun a day before its end. */
    private static DynamicObject borrow(String status, Date end, DynamicObject... entries) {
        // With end at TODAY the borrow runs from the start of yesterday to the start of today.
        return new DynamicObject("borrowuser", 7L, "billstatus", status, "begindate", new Date(end.getTime() - DAY),
                "enddate", end, "borrowlistentry", new DynamicObjectCollection(entries));
    }

    /**
     * Expects the download url built from the item's resource path, "p" plus the id, as set up in
     * addRecords.
     */
    private static String url(long item) {
        return UrlService.getAttachmentDownloadUrl("p" + item);
    }
}
