/*
 * Covers the pages built around one performance file: its detail page, the new-file form, the
 * status pop-up and its save, the modification and version lists, and the work-records view. setUp
 * builds perf org P, admin org 研发部 beneath it and one work record for 张三, whose employee every
 * file saved here reuses. detail opens a file by key with a status and fromPage, and popup opens
 * the status pop-up from a list with exactly one file selected. pickedNewFile prepares one
 * permitted assignment with its work record and employment data, then picks it in a new form.
 */
package kd.opmc.pmd.formplugin.web.perffile;

import static kd.opmc.pmd.formplugin.web.perffile.PerffileBillListPluginTest.pks;
import static kd.opmc.pmd.formplugin.web.perffile.PerffileTestData.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.field.BasedataEdit;
import kd.bos.mvc.FormView;
import kd.bos.mvc.ListView;
import kd.bos.orm.InMemoryStore;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.common.constants.history.HisPageEnum;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/** Jobs J15 to J21: detail, new file, status pop-up, modification and version lists, work records. */
class PerffileFormsTest {
    /**
     * Header labels and icons of the detail page, index-aligned with the expected texts in the
     * first test, where null marks an icon checked only for visibility.
     */
    private static final String[] HEAD = {"labellaborreltype", "labelaplaborrelstatus", "rank", "labelassignmentnum",
        "empposrelnumber", "labelapcenter", "adminorgicon", "labelapcompany", "companyicon", "labelapposition",
        "positionicon", "labelapjob", "jobicon"};
    private DynamicObject perfOrg;
    private DynamicObject org;
    private DynamicObject record;
    private DynamicObject employee;

    @BeforeEach
    void setUp() {
        reset();
        perfOrg = perfOrg("P");
        org = adminOrg("研发部", perfOrg);
        record = workRecord("张三", "E1", org);
        employee = record.getDynamicObject("employee");
    }

    /**
     * Saves base data whose name and number are both the given text.
     */
    private static DynamicObject named(String entity, String name) {
        return save(entity, "name", name, "number", name);
    }

    /**
     * Primary key of a base-data value, or null when the value is null.
     */
    private static Object pk(Object value) {
        return value == null ? null : ((DynamicObject) value).getPkValue();
    }

    private static FormView detail(Object pk, OperationStatus status, String fromPage) {
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId("pmd_perffile_ly");
        parameter.setPkId(pk);
        parameter.setStatus(status);
        parameter.setCustomParam("fromPage", fromPage);
        return FormView.show(parameter);
    }

    private static String text(FormView view, String key) {
        return ((Label) view.getControl(key)).getText();
    }

    /**
     * Saves the given fields, then sets the setUp employee and saves again, so every file belongs
     * to 张三.
     */
    private Object file(Object... values) {
        DynamicObject file = save("pmd_perffile", values);
        file.set("employee", employee);
        new HRBaseServiceHelper("pmd_perffile").saveOne(file);
        return file.getPkValue();
    }

    /**
     * Clears the earlier selection so exactly one file is selected, since the status operation
     * refuses several.
     */
    private FormView popup(ListView list, Object file) {
        list.clearSelection();
        list.selectRows(file);
        list.invokeOperation("modifyarchivesstatus");
        return list.getShownForm("pmd_perffilemodify");
    }

    @Test
    void detailShowsHeaderTitleWidthsAndButtons() {
        employee.set("headsculpture", "h.png");
        employee.set("empnumber", "E1");
        // Fills every header field so each label and icon has a value to show.
        Object file = file("laborreltype", named("hr_laborreltype", "正式"), "laborrelstatus",
                named("hr_laborrelstatus", "在职"), "jobgrade", named("hr_jobgrade", "G5"), "joblevel",
                named("hr_joblevel", "L2"), "assignment", record.get("assignment"), "empposrel", record, "adminorg", org,
                "company", named("haos_adminorghr", "集团"), "position", named("hr_position", "工程师"), "job",
                named("hr_job", "开发"), "pmdorg", perfOrg, "affiliateadminorg", adminOrg("测试部", null));
        FormView view = detail(file, OperationStatus.VIEW, null);
        // rank joins job grade and job level with " - ".
        String[] expected = {"正式", "在职", "G5 - L2", "E1-A", "E1-R", "研发部", null, "集团", null, "工程师", null, "开发", null};
        for (int i = 0; i < HEAD.length; i++) {
            assertTrue(view.isVisible(HEAD[i]), HEAD[i]);
            if (expected[i] != null) {
                assertEquals(expected[i], text(view, HEAD[i]));
            }
        }
        assertEquals("张三", text(view, "labelapname"));
        assertEquals("E1", text(view, "labelapno"));
        assertEquals("P", text(view, "labelapgroup"));
        assertEquals("测试部", text(view, "labelaporg"));
        assertEquals("h.png", view.getModel().getValue("headsculpture"));
        // Filling the header labels does not mark the model as changed.
        assertFalse(view.getModel().getDataChanged());
        assertEquals("个人绩效档案-张三", view.getFormTitle());
        for (String grid : new String[] {"empentryentity", "policyentryentity", "activityentryentity", "resultentryentity"}) {
            assertEquals(Map.of("columnResizeMode", "preset"), view.getControlMetadata(grid));
        }
        // VIEW with no fromPage hides editing and saving and leaves only revise.
        for (String key : new String[] {"baritemap", "submit", "modify", "audit", "unsubmit", "bar_perffilesave"}) {
            assertFalse(view.isVisible(key), key);
        }
        assertTrue(view.isVisible("bar_revise"));
    }

    /**
     * A file with no header values hides every header label and icon and leaves rank blank, but
     * the name and perf-org labels stay.
     */
    @Test
    void emptyHeaderValuesHideLabelAndIcon() {
        FormView view = detail(file(), OperationStatus.VIEW, null);
        for (String key : HEAD) {
            assertFalse(view.isVisible(key), key);
        }
        assertEquals("", text(view, "rank"));
        assertTrue(view.isVisible("labelapname"));
        assertTrue(view.isVisible("labelapgroup"));
    }

    /**
     * With no job level, rank is the grade alone with no separator.
     */
    @Test
    void jobGradeAndLevelJoin() {
        assertEquals("G5", text(detail(file("jobgrade", named("hr_jobgrade", "G5")), OperationStatus.VIEW, null), "rank"));
    }

    /**
     * EDIT swaps revise for save; a page opened from the version list shows neither.
     */
    @Test
    void buttonsByStatusAndFromPage() {
        FormView edit = detail(file(), OperationStatus.EDIT, null);
        assertFalse(edit.isVisible("bar_revise"));
        assertTrue(edit.isVisible("bar_perffilesave"));
        FormView version = detail(file(), OperationStatus.VIEW, "openVersionPage");
        assertFalse(version.isVisible("bar_revise"));
        assertFalse(version.isVisible("bar_perffilesave"));
    }

    @Test
    void detailOpensWorkRecordsAndSaves() {
        FormView view = detail(file("assignment", record.get("assignment")), OperationStatus.VIEW, null);
        // open_empposrel opens the work-records view modally with the file's assignment and
        // employee ids.
        view.invokeOperation("open_empposrel");
        FormShowParameter shown = view.getShownForm("pmd_viewempposrel").getFormShowParameter();
        assertEquals(ShowType.Modal, shown.getOpenStyle().getShowType());
        assertEquals(pk(record.get("assignment")), shown.getCustomParam("assignment"));
        assertEquals(employee.getPkValue(), shown.getCustomParam("employee"));
        // revise switches the page to EDIT and swaps the buttons.
        assertTrue(view.invokeOperation("revise").isSuccess());
        assertEquals(OperationStatus.EDIT, view.getFormShowParameter().getStatus());
        assertFalse(view.isVisible("bar_revise"));
        assertTrue(view.isVisible("bar_perffilesave"));
        // perffilesave sets is_save on the option and stores the new affiliated org.
        OperateOption option = OperateOption.create();
        view.getModel().setValue("affiliateadminorg", org.getPkValue());
        assertTrue(view.invokeOperation("perffilesave", option).isSuccess());
        assertEquals("true", option.getVariableValue("is_save"));
        assertEquals(org.getPkValue(), pk(InMemoryStore.load("pmd_perffile", view.getModel().getDataEntity().getPkValue())
                .get("affiliateadminorg")));
    }

    /**
     * isescrow is true only when the affiliated org differs from a set admin org: another org
     * gives true, the same org false, and no admin org false.
     */
    @Test
    void isescrowForSameAndDifferentOrgs() {
        DynamicObject other = adminOrg("测试部", null);
        FormView view = detail(file("adminorg", org), OperationStatus.EDIT, null);
        view.getModel().setValue("affiliateadminorg", other.getPkValue());
        assertEquals(Boolean.TRUE, view.getModel().getValue("isescrow"));
        view.getModel().setValue("affiliateadminorg", org.getPkValue());
        assertEquals(Boolean.FALSE, view.getModel().getValue("isescrow"));
        FormView noAdminOrg = detail(file(), OperationStatus.EDIT, null);
        noAdminOrg.getModel().setValue("affiliateadminorg", other.getPkValue());
        assertEquals(Boolean.FALSE, noAdminOrg.getModel().getValue("isescrow"));
        // A new file that picks the assignment starts false, since both orgs come from 研发部, and
        // turns true once the affiliated org changes.
        FormView created = newFile();
        created.getControl("assignment").click();
        ((ListView) created.getShownForm(BasedataEdit.LOOKUP_FORM_ID)).pick(pk(record.get("assignment")));
        assertEquals(Boolean.FALSE, created.getModel().getValue("isescrow"));
        created.getModel().setValue("affiliateadminorg", other.getPkValue());
        assertEquals(Boolean.TRUE, created.getModel().getValue("isescrow"));
    }

    private static FormView newFile() {
        BaseShowParameter parameter = new BaseShowParameter();
        parameter.setFormId("pmd_perffile");
        return FormView.show(parameter);
    }

    /**
     * Gives the record a position, a job and start date 1000 ms, and adds an employment relation
     * with entry 2000 and end 3000 ms. A second person sits under an org that is not granted, so
     * the lookup must offer only 张三's assignment.
     */
    private FormView pickedNewFile() {
        record.set("position", named("hr_position", "工程师"));
        record.set("job", named("hr_job", "开发"));
        record.set("startdate", new Date(1000L));
        new HRBaseServiceHelper("hrpi_empposorgrel").saveOne(record);
        save("hrpi_empentrel", "employee", employee, "entrydate", new Date(2000L), "enddate", new Date(3000L),
                "laborreltype", named("hr_laborreltype", "正式"), "laborrelstatus", named("hr_laborrelstatus", "在职"));
        workRecord("李四", "E2", adminOrg("测试部", null));
        PermissionServiceHelper.grantOrgs(RequestContext.get().getCurrUserId(), List.of((Long) org.getPkValue()));
        FormView form = newFile();
        form.getControl("assignment").click();
        ListView lookup = form.getShownForm(BasedataEdit.LOOKUP_FORM_ID);
        assertEquals(List.of(pk(record.get("assignment"))), pks(lookup));
        lookup.pick(pk(record.get("assignment")));
        return form;
    }

    @Test
    void newFileFillsFromAssignmentAndSaves() {
        FormView form = pickedNewFile();
        assertEquals(ShowType.Modal, form.getFormShowParameter().getOpenStyle().getShowType());
        assertEquals("新增个人绩效档案", form.getFormTitle());
        assertFalse(form.isEnabled("isescrow"));
        DynamicObject data = form.getModel().getDataEntity();
        assertEquals("张三", data.getString("employee.name"));
        assertEquals(record.getPkValue(), pk(data.get("empposrel")));
        // changedate takes the work record's start date.
        assertEquals(new Date(1000L), data.get("changedate"));
        assertEquals("工程师", data.getString("position.name"));
        assertEquals("开发", data.getString("job.name"));
        assertEquals(org.getPkValue(), pk(data.get("affiliateadminorg")));
        assertEquals(org.getPkValue(), pk(data.get("adminorg")));
        assertEquals(perfOrg.getPkValue(), pk(data.get("pmdorg")));
        // employedate and finishdate come from the employment relation's entry and end dates.
        assertEquals(new Date(2000L), data.get("employedate"));
        assertEquals(new Date(3000L), data.get("finishdate"));
        assertEquals("正式", data.getString("laborreltype.name"));
        assertEquals("在职", data.getString("laborrelstatus.name"));
        OperateOption option = OperateOption.create();
        // perffileaddnew sets both option flags and stores the file under P with status 1 as the
        // current version.
        assertTrue(form.invokeOperation("perffileaddnew", option).isSuccess());
        assertEquals("true", option.getVariableValue("is_save"));
        assertEquals("true", option.getVariableValue("perffileappendemployeeinfo"));
        DynamicObject stored = InMemoryStore.load("pmd_perffile", data.getPkValue());
        assertEquals(List.of("P", "1", true), List.of(stored.getString("pmdorg.name"), stored.getString("archivesstatus"),
                stored.getBoolean("iscurrentversion")));
    }

    @Test
    void assignmentAndWorkRecordLookupsFilter() {
        Object assignment = record.get("assignment");
        DynamicObject other = adminOrg("测试部", null);
        // Three more work records on the same assignment: kept under 研发部, one quit, one under
        // another org; only record and kept are offered.
        Object kept = save("hrpi_empposorgrel", "employee", employee, "assignment", assignment, "adminorg", org)
                .getPkValue();
        save("hrpi_empposorgrel", "employee", employee, "assignment", assignment, "adminorg", org, "isquitassignment", true);
        save("hrpi_empposorgrel", "employee", employee, "assignment", assignment, "adminorg", other);
        FormView form = pickedNewFile();
        form.getControl("empposrel").click();
        assertEquals(List.of(record.getPkValue(), kept), pks(form.getShownForm(BasedataEdit.LOOKUP_FORM_ID)));
        // With 研发部 granted, the assignment lookup now offers nothing; after clearGrants it offers
        // one assignment.
        form.getControl("assignment").click();
        assertEquals(List.of(), pks(form.getShownForm(BasedataEdit.LOOKUP_FORM_ID)));
        PermissionServiceHelper.clearGrants();
        form.getControl("assignment").click();
        assertEquals(1, pks(form.getShownForm(BasedataEdit.LOOKUP_FORM_ID)).size());
    }

    /**
     * Clearing the assignment empties every field it filled but keeps archivesstatus, and the add
     * then fails without storing a file.
     */
    @Test
    void clearingAssignmentResetsFields() {
        FormView form = pickedNewFile();
        form.getModel().setValue("archivesstatus", "1");
        form.getModel().setValue("assignment", null);
        DynamicObject data = form.getModel().getDataEntity();
        for (String key : new String[] {"employee", "empposrel", "position", "job", "affiliateadminorg", "adminorg",
                "pmdorg", "changedate", "finishdate", "laborreltype"}) {
            assertNull(data.get(key), key);
        }
        assertEquals("1", data.get("archivesstatus"));
        assertFalse(form.invokeOperation("perffileaddnew").isSuccess());
        assertTrue(InMemoryStore.query("pmd_perffile", List.of()).isEmpty());
    }

    @Test
    void statusPopupPresetsOppositeStatusAndRefreshesParentAfterSave() {
        Object active = file("archivesstatus", "1");
        ListView list = openList("pmd_perffile");
        // On an active file (status 1) the pop-up presets the opposite status 2 and shows only the
        // cancel-archive part.
        FormView popup = popup(list, active);
        assertEquals("修订考核状态", popup.getFormTitle());
        assertEquals("1", popup.getModel().getValue("oldarchivesstatus"));
        assertEquals("2", popup.getModel().getValue("newarchivesstatus"));
        assertEquals(employee.getPkValue(), pk(popup.getModel().getValue("employee")));
        assertFalse(popup.isVisible("normalarchives"));
        assertTrue(popup.isVisible("cancelarchives"));
        // A file saved after the list opened only shows once save refreshes the parent list.
        Object added = file();
        assertTrue(popup.invokeOperation("save").isSuccess());
        assertEquals(List.of(active, added), pks(list));
        // The save wrote status 2 into the file itself.
        assertEquals("2", list.getRows().get(0).getString("archivesstatus"));
        assertEquals(1, InMemoryStore.query("pmd_perffilemodify", List.of()).size());
    }

    /**
     * Moving an inactive file to active is refused with a FORBIDDEN licence notice, and nothing is
     * stored or changed.
     */
    @Test
    void saveToActiveChecksLicenceUnlessEmployeeHoldsActiveFile() {
        Object inactive = file("archivesstatus", "2");
        ListView list = openList("pmd_perffile");
        FormView popup = popup(list, inactive);
        assertEquals("1", popup.getModel().getValue("newarchivesstatus"));
        assertFalse(popup.isVisible("cancelarchives"));
        assertTrue(popup.isVisible("normalarchives"));
        assertFalse(popup.invokeOperation("save").isSuccess());
        assertEquals("FORBIDDEN", popup.getShownForm(HRCertCommonHelper.NOTICE_FORM_ID).getFormShowParameter()
                .getCustomParam(HRCertCommonHelper.PARAM_NOTICE_TYPE));
        assertTrue(InMemoryStore.query("pmd_perffilemodify", List.of()).isEmpty());
        assertEquals("2", InMemoryStore.load("pmd_perffile", inactive).getString("archivesstatus"));
        // Once the employee holds another active file, the same save succeeds and the file becomes
        // 1.
        file("archivesstatus", "1");
        assertTrue(popup.invokeOperation("save").isSuccess());
        assertEquals(1, InMemoryStore.query("pmd_perffilemodify", List.of()).size());
        assertEquals("1", InMemoryStore.load("pmd_perffile", inactive).getString("archivesstatus"));
    }

    @Test
    void failedSaveNotifiesParentAndRefreshesIt() {
        Object active = file("archivesstatus", "1");
        ListView list = openList("pmd_perffile");
        FormView popup = popup(list, active);
        // Clearing pmdfile makes the save fail; the parent still gets 修订失败 and a refresh, so the
        // newly added file shows.
        popup.getModel().setValue("pmdfile", null);
        popup.getModel().setValue("newarchivesstatus", "1");
        Object added = file();
        assertFalse(popup.invokeOperation("save").isSuccess());
        assertEquals(List.of("修订失败"), list.getNotifications());
        assertEquals(List.of(active, added), pks(list));
        assertNotNull(popup.getShownForm(HRCertCommonHelper.NOTICE_FORM_ID));
        assertTrue(InMemoryStore.query("pmd_perffilemodify", List.of()).isEmpty());
    }

    @Test
    void modificationListPinsColumnsAndFiltersPerfOrgLookup() {
        DynamicObject other = perfOrg("Q");
        ListView list = openList("pmd_perffilemodify");
        for (String key : new String[] {"fseq", "employee.headsculpture", "employee.name", "employee.empnumber"}) {
            assertTrue(list.getListColumn(key).isFixed(), key);
        }
        assertFalse(list.getListColumn("newarchivesstatus").isFixed());
        // With no grants the pmdfile.pmdorg.id filter lookup lists both perf orgs; after a grant
        // it lists only the granted one.
        assertEquals(List.of(perfOrg.getPkValue(), other.getPkValue()), pks(list.openFilterLookup("pmdfile.pmdorg.id")));
        PermissionServiceHelper.grantOrgs(RequestContext.get().getCurrUserId(), List.of((Long) other.getPkValue()));
        assertEquals(List.of(other.getPkValue()), pks(list.openFilterLookup("pmdfile.pmdorg.id")));
    }

    @Test
    void versionListShowsPastVersionsAndOpensThemReadOnly() {
        // The current version and the file of a deleted employee are left out, so only past is
        // listed.
        file("iscurrentversion", true);
        Object past = file();
        DynamicObject gone = save("hrpi_employee", "name", "王五", "isdeleted", true);
        save("pmd_perffile", "employee", gone);
        ListView list = openList("pmd_perffilehisv");
        assertEquals(List.of(past), pks(list));
        assertEquals(HisPageEnum.VERSION_LIST_PAGE, list.getFormShowParameter().getCustomParam("hisPage"));
        assertEquals("true", list.getFormShowParameter().getCustomParam("isSkipFilterContainerInit"));
        for (String key : new String[] {"fseq", "hisversion", "employee.name", "number", "employee.headsculpture",
                "employee.empnumber"}) {
            assertTrue(list.getListColumn(key).isFixed(), key);
        }
        // Its name link opens read-only in a new tab marked openVersionPage, which hides revise.
        list.clickHyperLink("employee_name", past);
        FormView view = list.getShownForm("pmd_perffile_ly");
        assertEquals(OperationStatus.VIEW, view.getFormShowParameter().getStatus());
        assertEquals(ShowType.MainNewTabPage, view.getFormShowParameter().getOpenStyle().getShowType());
        assertEquals("openVersionPage", view.getFormShowParameter().getCustomParam("fromPage"));
        assertEquals(past, view.getModel().getDataEntity().getPkValue());
        assertFalse(view.isVisible("bar_revise"));
    }

    @Test
    void workRecordsViewFillsBothGrids() {
        Object second = save("hrpi_empposorgrel", "employee", employee, "assignment", save("hrpi_assignment",
                "employee", employee)).getPkValue();
        // 李四's record belongs to another employee and must not show.
        workRecord("李四", "E2", org);
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("pmd_viewempposrel");
        parameter.setCustomParam("assignment", pk(record.get("assignment")));
        parameter.setCustomParam("employee", employee.getPkValue());
        FormView view = FormView.show(parameter);
        // The all grid lists every work record of the employee; the current grid only those of the
        // passed assignment.
        assertEquals(List.of(record.getPkValue(), second), rows(view, "entryentityall", "empposrel"));
        assertEquals(List.of(record.getPkValue()), rows(view, "entryentitycurrent", "currentempposrel"));
    }

    /**
     * Primary keys of one base-data field across a grid's rows, in row order.
     */
    private static List<Object> rows(FormView view, String entry, String field) {
        return view.getModel().getEntryEntity(entry).stream().map(row -> pk(row.get(field))).collect(Collectors.toList());
    }
}
