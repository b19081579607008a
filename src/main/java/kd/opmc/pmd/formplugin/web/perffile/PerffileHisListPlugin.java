/*
 * Lists the past versions of performance files. Before the list opens, it marks the page as a
 * version list and skips setting up the filter container. Each query then keeps only rows that are
 * not the current version and whose employee is not deleted. Key identity columns stay pinned. A
 * click on the employee name opens that row's file as a read-only form in a new main tab. The
 * hyperlink handler works from the list view's focused row, so a row must have focus when the link
 * is clicked.
 */
package kd.opmc.pmd.formplugin.web.perffile;

import java.util.Arrays;
import java.util.List;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.form.IFormView;
import kd.bos.form.OpenStyle;
import kd.bos.form.ShowType;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.events.HyperLinkClickArgs;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.events.SetFilterEvent;
import kd.bos.list.IListColumn;
import kd.bos.list.IListView;
import kd.bos.list.ListShowParameter;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.common.constants.history.HisPageEnum;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * 绩效档案历史信息列表页插件
 */
public final class PerffileHisListPlugin extends HRDataBaseList {

    private static final Log LOG = LogFactory.getLog(PerffileHisListPlugin.class);

    @Override
    public void preOpenForm(PreOpenFormEventArgs e) {
        super.preOpenForm(e);
        e.getFormShowParameter().getCustomParams().put("hisPage", HisPageEnum.VERSION_LIST_PAGE);
        e.getFormShowParameter().getCustomParams().put("isSkipFilterContainerInit", "true");
    }

    public void billListHyperLinkClick(HyperLinkClickArgs args) {
        // Cancelling here turns off the default link handling for every column, so only the
        // employee name link does anything.
        args.setCancel(true);
        String fieldName = args.getHyperLinkClickEvent().getFieldName();
        if ("employee_name".equals(fieldName)) {
            IFormView formView = this.getView();
            if (formView instanceof IListView) {
                this.openDetailPage((IListView)formView);
            }
        }
    }

    private void openDetailPage(IListView formView) {
        // The focused row's primary key becomes the pkId of the detail form, and toString expects
        // a row to have focus.
        String perffileId = formView.getFocusRowPkId().toString();
        BaseShowParameter showParameter = new BaseShowParameter();
        showParameter.setFormId("pmd_perffile_ly");
        OpenStyle openStyle = showParameter.getOpenStyle();
        openStyle.setShowType(ShowType.MainNewTabPage);
        showParameter.setCustomParam("fromPage", "openVersionPage");
        showParameter.setStatus(OperationStatus.VIEW);
        showParameter.setPkId(perffileId);
        // The page id joins the list's page id, the app id and the focused row key, so clicking
        // the same row again gives the same page id.
        showParameter.setPageId(getView().getPageId() + getView().getFormShowParameter().getAppId() + this.getFocusRowPkId());
        getView().showForm(showParameter);
    }

    @Override
    public void setFilter(SetFilterEvent e) {
        super.setFilter(e);
        // Values are compared as strings, so rows whose current-version flag is "1" drop out and
        // only earlier versions are listed.
        e.getQFilters().add(new QFilter("iscurrentversion", QCP.not_equals, "1"));
        e.getQFilters().add(new QFilter("employee.isdeleted", QCP.equals, "0"));
    }

    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        // Any column in this list that the list does not have is skipped by the null check below.
        List<String> fixedColumnList = Arrays.asList("fseq", "hisversion", "employee.name", "number","employee.headsculpture", "employee.empnumber");
        fixedColumnList.forEach(column -> {
            if (args.getListColumn(column) != null) {
                args.getListColumn(column).setFixed(true);
            }
        });
        ListShowParameter parameter = (ListShowParameter)this.getView().getFormShowParameter();
        // In look-up mode the employee name column loses its hyperlink, so the detail page cannot
        // be opened from a selection list.
        if (parameter.isLookUp()) {
            IListColumn listColumn = args.getListColumn("employee.name");
            listColumn.setHyperlink(false);
        }

    }
}
