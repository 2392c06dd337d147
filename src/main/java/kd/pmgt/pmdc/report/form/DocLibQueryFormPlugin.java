/*
 * Backs a document-search report: a query runs only with a name or file number, and afterwards the
 * filter panel stays expanded. Item names in the list act as links. A click downloads the
 * attachment when the user can use the item's library or holds an approved, in-date borrow for it,
 * and packageData removes the link from rows not flagged as permitted. The "doborrow" operation
 * runs the same two checks over the selected rows in bulk and opens a new borrow bill that carries
 * only the rows that still lack access. getNowDate sets the date against which borrow periods are
 * checked in both paths.
 */
package kd.pmgt.pmdc.report.form;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.EventObject;
import java.util.HashSet;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import kd.bos.bill.BillShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.entity.datamodel.events.PackageDataEvent;
import kd.bos.entity.report.FilterInfo;
import kd.bos.entity.report.FilterItemInfo;
import kd.bos.entity.report.IReportListModel;
import kd.bos.entity.report.ReportColumn;
import kd.bos.entity.report.ReportQueryParam;
import kd.bos.form.ShowType;
import kd.bos.form.control.Control;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.HyperLinkClickEvent;
import kd.bos.form.events.HyperLinkClickListener;
import kd.bos.form.operate.FormOperate;
import kd.bos.org.model.StatusEnum;
import kd.bos.orm.query.QFilter;
import kd.bos.report.ReportList;
import kd.bos.report.filter.ReportFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;
import kd.bos.servicehelper.user.UserServiceHelper;
import kd.bos.url.UrlService;
import kd.pmgt.pmbs.common.enums.EnableEnum;
import kd.pmgt.pmbs.common.utils.ProjectPermissionHelper;
import kd.pmgt.pmdc.report.base.AbstractPmdcReportFormPlugin;

/**
 *
 * 描述: 资料查询兼报表列表插件
 *
 */
public class DocLibQueryFormPlugin extends AbstractPmdcReportFormPlugin implements HyperLinkClickListener {

    /**
     * Blocks the query and shows a tip only when both filter values are empty strings; one filled
     * value is enough to proceed.
     */
    @Override
    public boolean verifyQuery(ReportQueryParam queryParam) {
        FilterInfo filterCondition = queryParam.getFilter();

        FilterItemInfo searchname = filterCondition.getFilterItem("searchname");
        FilterItemInfo searchfileno = filterCondition.getFilterItem("searchfileno");

        if ("".equals(searchname.getValue()) && "".equals(searchfileno.getValue())) {
            getView().showTipNotification(ResManager.loadKDString("需要输入查询值。", "DocLibQueryFormPlugin_2", "pmgt-pmdc-report",
                    new Object[0]));
            return false;
        }

        return true;
    }

    @Override
    public void afterQuery(ReportQueryParam queryParam) {
        super.afterQuery(queryParam);
        // Keeps the filter panel expanded after each query instead of letting it collapse.
        ReportFilter reportFilter = this.getControl("reportfilterap");
        reportFilter.setCollapse(false);
    }

    @Override
    public void registerListener(EventObject e) {
        super.registerListener(e);
        Control reportlistap = this.getControl("reportlistap");
        // Registers this plugin as the list's hyperlink listener so that hyperLinkClick receives
        // clicks on its cells.
        if(reportlistap != null){
            ((ReportList)reportlistap).addHyperClickListener(this);
        }
    }

    @Override
    public void hyperLinkClick(HyperLinkClickEvent args) {
        String fieldName = args.getFieldName();
        // Only the item-name column is handled; clicks on any other linked column are ignored.
        if ("itemname".equals(fieldName)) {
            DynamicObject rowData = args.getRowData();
            Object docItemId = rowData.get("docitemid");
            Object docLib = rowData.get("doclib");
            Object docDirectory = rowData.get("docdirectory");
            // Loads the full item record, whose resourcepath later gives the download URL.
            DynamicObject docItem = BusinessDataServiceHelper.loadSingle(docItemId, "pmdc_docitem");

            boolean hasDocLib = false;
            // Collects the org IDs where the user holds the library permission item; they feed the
            // use-org and authorized-org conditions below.
            List<Long> hasPermOrgUnits = ProjectPermissionHelper.getAllPermOrgsByPermItem(
                    "15", RequestContext.get().getUserId(), "pmdc",
                    "pmdc_doclibname", "47150e89000000ac");
            QFilter hasPermOrgFilter = new QFilter("useorg", "in", hasPermOrgUnits);
            QFilter hasOrgEntry = new QFilter("authorizedorgentry.authorgid", "in", hasPermOrgUnits);
            QFilter hasUserEntry = new QFilter("authuserentry.authuserid", "=",
                    UserServiceHelper.getCurrentUserId());
            // A library grants access if its use org is permitted, one of its authorized org rows
            // is permitted, or the user appears in its authorized user rows.
            QFilter permissionFilter = hasPermOrgFilter.or(hasOrgEntry).or(hasUserEntry);
            QFilter enableFilter = new QFilter("enable", "=", EnableEnum.ENABLE.getValue());
            QFilter docLibFilter = new QFilter("id", "=", docLib == null ? null : ((DynamicObject) docLib).getPkValue());
            // Access through the library also needs the library to be enabled and to be the row's
            // own library; any match sets hasDocLib.
            DynamicObject docLibPermDO = BusinessDataServiceHelper.loadSingle("pmdc_doclibname",
                    new QFilter[]{enableFilter, permissionFilter, docLibFilter});
            if (docLibPermDO != null) {
                hasDocLib = true;
            }
            boolean hasOnePermission = hasDocLib;
            boolean hasBorrow = false;
            // A borrow bill is searched only when library access is missing.
            if (!hasOnePermission) {
                // 判断当前用户是否有有效的借阅资料记录，存在则表示有查看资料权限
                QFilter userFilter = new QFilter("borrowuser", "=", UserServiceHelper.getCurrentUserId());
                QFilter docItemIdFilter = new QFilter("borrowlistentry.docitemid", "=", docItemId);
                Date time = getNowDate();
                QFilter beginFilter = new QFilter("begindate", "<=", time);
                QFilter endFilter = new QFilter("enddate", ">=", time);
                QFilter checkedFilter = new QFilter("billstatus", "=", StatusEnum.Checked);
                // The bill must belong to the current user, contain this item, be in checked
                // status, and cover today through its begin and end dates.
                QFilter allFilter = userFilter.and(docItemIdFilter).and(beginFilter).and(endFilter).and(checkedFilter);

                //复核校验时，加上文档库校验
                Object docLibPk = docLib == null ? null : ((DynamicObject) docLib).getPkValue();
                // Restricts the borrow to entries recorded against the same library as the clicked
                // row, so a borrow of the item under another library does not count.
                docLibFilter = new QFilter("borrowlistentry.doclib", "=", docLibPk);
                allFilter = allFilter.and(docLibFilter);

                //有文档目录时，加上文档目录校验
                if(docDirectory!=null){
                    // Adds the directory condition only when the row has a directory; without one,
                    // any directory on the borrow entry is accepted.
                    Object docDirectoryPK = ((DynamicObject) docDirectory).getPkValue();
                    QFilter docDirectoryFilter = new QFilter("borrowlistentry.docdirectory", "=", docDirectoryPK);
                    allFilter = allFilter.and(docDirectoryFilter);
                }

                DynamicObject borrow = BusinessDataServiceHelper.loadSingle("pmdc_docborrow", new QFilter[]{allFilter});
                if (borrow != null) {
                    hasBorrow = true;
                }
            }
            // Either library access or a valid borrow is enough to allow the download.
            hasOnePermission = hasOnePermission || hasBorrow;

            if (hasOnePermission) {
                String attachmentDownloadUrl = UrlService.getAttachmentDownloadUrl(docItem.getString("resourcepath"));
                this.getView().download(attachmentDownloadUrl);
            } else {
                this.getView().showTipNotification(ResManager.loadKDString("无当前资料的权限，无法查看或下载资料，请申请权限或刷新查询结果。",
                        "DocLibQueryFormPlugin_3", "pmgt-pmdc-report", new Object[0]));
            }
        }
    }

    /**
     * Runs as each report cell is packaged. It turns off the link when the row's haspermission
     * value is not the string "1".
     */
    public void packageData(PackageDataEvent evt) {
        boolean hasPermission = false;
        Object haspermission = evt.getRowData().get("haspermission");
        if("1".equals(haspermission)){
            hasPermission = true;
        }
        // The formatted value is compared with the row's itemname so that only the item-name cell
        // loses its link. For example, the cell showing "Drawing A" in a row with itemname
        // "Drawing A" and haspermission "0" is added to the no-link keys.
        if (!hasPermission && evt.getFormatValue() != null && evt.getFormatValue().equals(evt.getRowData().get("itemname"))){
            evt.getNoLinkKey().add(((ReportColumn)evt.getSource()).getFieldKey());
        }
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate) args.getSource();
        String operateKey = operate.getOperateKey();
        // Only the "doborrow" operation is handled here. It stops with a tip when no row is
        // selected.
        if ("doborrow".equals(operateKey)) {
            ReportList reportList = (ReportList) this.getControl("reportlistap");
            int[] rows = reportList.getEntryState().getSelectedRows();
            if (rows.length < 1) {
                this.getView().showTipNotification(ResManager.loadKDString("请先选中需要借阅的资料记录。", "DocLibQueryFormPlugin_0",
                        "pmgt-pmdc-report", new Object[0]));
                return;
            }
            List<Object> paramsList = new ArrayList<>();
            Set<Long> docLibPKQuerySet = new HashSet<>();
            Set<Long> docItemPKQuerySet = new HashSet<>(rows.length);
            Set<Long> docDirectoryPKQuerySet = new HashSet<>();

            IReportListModel reportModel = reportList.getReportModel();
            // Fetches the selected rows' data. It is read twice: first to collect IDs for the bulk
            // queries, then to test each row against their results.
            DynamicObjectCollection rowDatas = new DynamicObjectCollection();
            for (int row : rows) {
                rowDatas.addAll(reportModel.getRowData(row, 1, true));
            }
            for (DynamicObject rowData : rowDatas) {
                DynamicObject docLib = rowData.getDynamicObject("doclib");
                Long docItemId = rowData.getLong("docitemid");
                DynamicObject docDirectory = rowData.getDynamicObject("docdirectory");
                // Gathers item, library and directory IDs into sets so that the permission and
                // borrow queries each run once for all rows instead of once per row.
                docItemPKQuerySet.add(docItemId);
                if(docLib != null){
                    Long docLibPk = docLib.getLong("id");
                    docLibPKQuerySet.add(docLibPk);
                }
                if(docDirectory != null){
                    Long docDirectoryPK = docDirectory.getLong("id");
                    docDirectoryPKQuerySet.add(docDirectoryPK);
                }
            }

            long currentUserId = UserServiceHelper.getCurrentUserId();
            // Follows the same library-permission rule as hyperLinkClick, but for every collected
            // library at once; the user ID is passed here as a string.
            List<Long> hasPermOrgUnits = ProjectPermissionHelper.getAllPermOrgsByPermItem(
                    "15", String.valueOf(currentUserId), "pmdc",
                    "pmdc_doclibname", "47150e89000000ac");
            QFilter hasPermOrgFilter = new QFilter("useorg", "in", hasPermOrgUnits);
            QFilter hasOrgEntry = new QFilter("authorizedorgentry.authorgid", "in", hasPermOrgUnits);
            QFilter hasUserEntry = new QFilter("authuserentry.authuserid", "=", currentUserId);
            QFilter permissionFilter = hasPermOrgFilter.or(hasOrgEntry).or(hasUserEntry);
            QFilter enableFilter = new QFilter("enable", "=", EnableEnum.ENABLE.getValue());
            QFilter docLibIdFilter = new QFilter("id", "in", docLibPKQuerySet);
            DynamicObject[] docLibDOs = BusinessDataServiceHelper.load("pmdc_doclibname", "id",
                    new QFilter[]{enableFilter, permissionFilter, docLibIdFilter});
            // IDs of the libraries the user may use, checked row by row below.
            Set<Long> docLibIds = Arrays.stream(docLibDOs).map(o -> (Long) o.getPkValue()).collect(Collectors.toSet());
            QFilter userFilter = new QFilter("borrowuser", "=", currentUserId);
            QFilter docItemIdFilter = new QFilter("borrowlistentry.docitemid", "in", docItemPKQuerySet);
            Date time = getNowDate();
            QFilter beginFilter = new QFilter("begindate", "<=", time);
            QFilter endFilter = new QFilter("enddate", ">=", time);
            QFilter checkedFilter = new QFilter("billstatus", "=", StatusEnum.Checked);

            // Each borrow condition here is a separate "in" test against the collected sets. The
            // exact combination of item, library and directory is matched later in memory.
            QFilter docLibFilter = new QFilter("borrowlistentry.doclib", "in", docLibPKQuerySet);
            QFilter docDirectoryFilter = new QFilter("borrowlistentry.docdirectory", "in", docDirectoryPKQuerySet);
            QFilter allFilter = userFilter.and(docItemIdFilter).and(beginFilter).and(endFilter).and(checkedFilter)
                    .and(docLibFilter).and(docDirectoryFilter);
            // Only the three entry fields needed for that in-memory comparison are loaded from
            // each borrow bill.
            DynamicObject[] borrowDOs = BusinessDataServiceHelper.load("pmdc_docborrow", "borrowlistentry.docitemid,borrowlistentry.doclib,borrowlistentry.docdirectory",
                    new QFilter[]{allFilter});

            Set<Long> docLibPKBorrowSet = new HashSet<>();
            Set<Long> docItemPKBorrowSet = new HashSet<>();
            Set<Long> docDirectoryPKBorrowSet = new HashSet<>();
            for (DynamicObject rowData : rowDatas) {
                DynamicObject docLib = rowData.getDynamicObject("doclib");
                Long docItemId = rowData.getLong("docitemid");
                DynamicObject docDirectory = rowData.getDynamicObject("docdirectory");
                Long docDirectoryId = docDirectory == null ? null : docDirectory.getLong("id");
                Long docLibId = docLib == null ? null : docLib.getLong("id");

                // Library access is checked first. Rows that pass it skip the scan of borrow
                // bills.
                boolean hasOnePermission = docLibIds.contains(docLibId);
                boolean hasBorrow = false;

                // 判断当前用户是否有有效的借阅资料记录，存在则表示有查看资料权限
                if (!hasOnePermission) {
                    for (DynamicObject borrowDO : borrowDOs) {
                        DynamicObjectCollection borrowListEntry = borrowDO.getDynamicObjectCollection("borrowlistentry");
                        for (DynamicObject borrowDocItem : borrowListEntry) {

                            //比对借阅记录中的资料、文档库和文档目录
                            Long docItemIDBorrow = (Long)((DynamicObject)borrowDocItem.get("docitemid")).getPkValue();

                            DynamicObject docLibBorrow = (DynamicObject) borrowDocItem.get("doclib");
                            Long docLibIDBorrow = docLibBorrow == null ? null : (Long) docLibBorrow.getPkValue();

                            DynamicObject docDirectoryBorrow = (DynamicObject) borrowDocItem.get("docdirectory");
                            Long docDirectoryIDBorrow = docDirectoryBorrow == null ? null : (Long) docDirectoryBorrow.getPkValue();

                            // An entry counts only when item, library and directory all equal the
                            // row's. For example, item 10 in library 3 under directory 7 does not
                            // match a borrow entry of item 10 in library 3 under directory 8.
                            if(docItemId.compareTo(docItemIDBorrow) == 0 && Objects.equals(docLibId, docLibIDBorrow)
                                    && Objects.equals(docDirectoryId, docDirectoryIDBorrow)) {
                                hasBorrow = true;
                            }
                            // Both loops stop at the first matching entry, because one valid
                            // borrow is enough.
                            if (hasBorrow) {
                                break;
                            }
                        }
                        if (hasBorrow) {
                            break;
                        }
                    }
                }

                hasOnePermission = hasOnePermission || hasBorrow;
                // Rows with neither kind of access are passed to the borrow form, and their IDs
                // are kept in separate sets.
                if(!hasOnePermission){
                    paramsList.add(rowData);
                    docLibPKBorrowSet.add(docLibId);
                    docItemPKBorrowSet.add(docItemId);
                    docDirectoryPKBorrowSet.add(docDirectoryId);
                }
            }
            // When every row already has access, no borrow form is opened.
            if (paramsList.size() < 1) {
                this.getView().showTipNotification(ResManager.loadKDString("有资料的权限，无需借阅。", "DocLibQueryFormPlugin_1",
                        "pmgt-pmdc-report", new Object[0]));
                return;
            }
            // Opens a new borrow bill in a main-page tab.
            BillShowParameter showParameter = new BillShowParameter();
            showParameter.setFormId("pmdc_docborrow");
            showParameter.getOpenStyle().setShowType(ShowType.MainNewTabPage);
            // 设置页面状态
            showParameter.setStatus(OperationStatus.ADDNEW);
            // Passes the rows lacking access and their item, library and directory ID sets to the
            // new borrow bill as custom parameters.
            showParameter.setCustomParam("paramsList", paramsList);
            showParameter.setCustomParam("docLibPKBorrowSet", docLibPKBorrowSet);
            showParameter.setCustomParam("docItemPKBorrowSet", docItemPKBorrowSet);
            showParameter.setCustomParam("docDirectoryPKBorrowSet", docDirectoryPKBorrowSet);
            this.getView().showForm(showParameter);
        }
    }

    /**
     * Returns the start of the current day in the default time zone. For example, a call at
     * 14:35:20.123 returns 00:00:00.000 of the same day.
     */
    public Date getNowDate() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        // Hour, minute, second and millisecond are all cleared, so the begin and end date tests
        // compare whole days. For example, a borrow whose end date is today at midnight still
        // counts throughout today.
        c.set(Calendar.MILLISECOND, 0);
        c.set(Calendar.SECOND, 0);
        return c.getTime();
    }
}
