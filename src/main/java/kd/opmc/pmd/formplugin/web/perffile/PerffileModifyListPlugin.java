/*
 * Sets up the list for batch revision of performance files. It pins the sequence, avatar, name and
 * employee number columns when they are present. It also narrows the organisation choices in the
 * filter container's F7 lookup to the organisations the current user holds the checked permission
 * for.
 */
package kd.opmc.pmd.formplugin.web.perffile;

import java.util.Arrays;
import java.util.List;

import kd.bos.context.RequestContext;
import kd.bos.form.events.BeforeCreateListColumnsArgs;
import kd.bos.form.field.events.BeforeFilterF7SelectEvent;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.formplugin.web.HRDataBaseList;

/**
 * <p>
 *  绩效档案考核批量修订列表页插件
 * </p>
 *
 */
public final class PerffileModifyListPlugin extends HRDataBaseList {

    public void beforeCreateListColumns(BeforeCreateListColumnsArgs args) {
        List<String> fixedColumnList = Arrays.asList("fseq", "employee.headsculpture", "employee.name", "employee.empnumber");
        fixedColumnList.forEach(column -> {
            if (args.getListColumn(column) != null) {
                args.getListColumn(column).setFixed(true);
            }
        });


    }

    /**
     * F7字段名称过滤
     *
     * @param args BeforeFilterF7SelectEvent对象，包含F7事件信息
     */
    @Override
    public void filterContainerBeforeF7Select(BeforeFilterF7SelectEvent args) {
        super.filterContainerBeforeF7Select(args);
        // F7字段名称：相关组织
        if ("pmdfile.pmdorg.id".equals(args.getFieldName()) || "pmdfile.pmdorg.name".equals(args.getFieldName())) {
            // The permission lookup uses the app id set for rights checking on this list's show
            // parameter, for the user of the current request.
            String appId = this.getView().getFormShowParameter().getCheckRightAppId();
            Long currentUserId = RequestContext.get().getCurrUserId();
            HasPermOrgResult hasPermOrgResult = PermissionServiceHelper.getAllPermOrgs(currentUserId, "36", appId, "pmd_perffile", "47156aff000000ac");
            // Users with all-organisation permission get no extra filter, and a null organisation
            // set adds none either. For example, permitted ids {101, 205} add the filter id in
            // (101, 205).
            if (!hasPermOrgResult.hasAllOrgPerm() && hasPermOrgResult.getHasPermOrgs() != null) {
                args.addCustomQFilter(new QFilter("id", QCP.in, hasPermOrgResult.getHasPermOrgs()));
            }
        }
    }
}
