/*
 * Drives the batch-add dialog pmd_perffilebatchadd through the in-memory form runtime. Each test
 * resets the data, builds a performance organization PO with admin org AO beneath it, opens the
 * dialog and picks work records through a base-data lookup. The tests then compare the grid rows
 * with the multi-select value f7_multiempposorgrel, the notifications and the data handed back on
 * confirm. lookup opens either the batch lookup or a row field's lookup, pick feeds whole record
 * lists into it, and picked and rows read the two places that must stay aligned.
 */
package kd.opmc.pmd.formplugin.web.perffile;

import static kd.opmc.pmd.formplugin.web.perffile.PerffileTestData.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.form.FormShowParameter;
import kd.bos.form.field.BasedataEdit;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.FormView;
import kd.bos.mvc.ListView;
import kd.bos.orm.InMemoryStore;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.opmc.pbs.business.domain.param.enums.PerffileMaintainParamEnum;

/** The batch-add dialog pmd_perffilebatchadd: pick, delete rows, confirm (J1-J3). */
class PerffileBatchAddPluginTest {
    /**
     * Key of the grid that receives one row per picked work record.
     */
    private static final String ENTRY = "entity_empposorgrel";
    private DynamicObject po;
    private DynamicObject ao;

    /**
     * Every test starts from reset and gets po with ao beneath it; tests that expect PO in a row's
     * pmdorg rely on this link.
     */
    @BeforeEach
    void setUp() {
        reset();
        po = perfOrg("PO");
        ao = adminOrg("AO", po);
    }

    private static FormView dialog() {
        FormShowParameter parameter = new FormShowParameter();
        parameter.setFormId("pmd_perffilebatchadd");
        return FormView.show(parameter);
    }

    /**
     * A null key opens the lookup through the batchadd operation and any other key clicks that
     * base-data field; either way the result is the list shown under the standard lookup form id.
     */
    private static ListView lookup(FormView dialog, String key) {
        if (key == null) {
            dialog.invokeOperation("batchadd");
        } else {
            dialog.<BasedataEdit>getControl(key).click();
        }
        return dialog.getShownForm(BasedataEdit.LOOKUP_FORM_ID);
    }

    /**
     * Picks all records in one call by primary key, so a single pick is judged as a whole against
     * the 500 limit.
     */
    private static void pick(FormView dialog, List<DynamicObject> records) {
        lookup(dialog, null).pick(records.stream().map(DynamicObject::getPkValue).toArray());
    }

    private static List<Object> ids(List<DynamicObject> records, String field) {
        return records.stream().map(record -> record.get(field)).toList();
    }

    /**
     * The multi-select value holds base-data rows; fbasedataid.id gives each picked record's id in
     * pick order.
     */
    private static List<Object> picked(FormView dialog) {
        return ids((DynamicObjectCollection) dialog.getModel().getValue("f7_multiempposorgrel"), "fbasedataid.id");
    }

    private static DynamicObjectCollection rows(FormView dialog) {
        return dialog.getModel().getEntryEntity(ENTRY);
    }

    /**
     * Newest notification, or null when none was raised, so a refused pick can be checked after
     * several others.
     */
    private static String last(List<String> texts) {
        return texts.isEmpty() ? null : texts.get(texts.size() - 1);
    }

    /**
     * Three candidates: record is active and under a granted org, quit is a quit assignment, and
     * 王五 sits under AO2 and PO2, which are not granted; only record may reach the lookup.
     */
    @Test
    void j1PickOffersPermittedRecordsAndFillsGrid() {
        DynamicObject record = workRecord("张三", "E1", ao);
        record.set("position", save("hr_position", "name", "工程师"));
        record.set("job", save("hr_job", "name", "研发"));
        InMemoryStore.save(record);
        DynamicObject quit = workRecord("李四", "E2", ao);
        quit.set("isquitassignment", true);
        InMemoryStore.save(quit);
        DynamicObject po2 = perfOrg("PO2");
        workRecord("王五", "E3", adminOrg("AO2", po2));
        // Grants ao and po to the current user, which is what the lookup filter checks.
        PermissionServiceHelper.grantOrgs(RequestContext.get().getCurrUserId(), List.of(ao.getLong("id"), po.getLong("id")));
        FormView dialog = dialog();
        ListView lookup = lookup(dialog, null);
        assertEquals(List.of(record.getPkValue()), ids(lookup.getRows(), "id"));
        lookup.pick(record.getPkValue());
        DynamicObject row = rows(dialog).get(0);
        // Expected row values in column order: the record id, name, employee number, perf org PO,
        // affiliated and admin org (both AO, the record's org), position, job, the primary flags
        // and the number E1-A.
        assertEquals(List.of(record.getPkValue(), "张三", "E1", "PO", "AO", "AO", "工程师", "研发", "1", "E1-A", "1"),
                Stream.of("empposorgrel_id", "name", "empnumber", "pmdorg.name", "affiliateadminorg.name", "adminorg.name",
                        "position", "job", "isprimary", "number", "assignment_isprimary").map(row::get).toList());
        // The per-row pmdorg lookup offers only the granted PO and allows one choice.
        ListView perfOrgs = lookup(dialog, "pmdorg");
        assertEquals(List.of(po.getPkValue()), ids(perfOrgs.getRows(), "id"));
        assertFalse(((ListShowParameter) perfOrgs.getFormShowParameter()).isMultiSelect());
    }

    /**
     * Builds 501 records on one assignment and admin org: first plus R0 to R499.
     */
    @Test
    void refusedPicksKeepTheEarlierOne() {
        DynamicObject first = workRecord("A", "E1", ao);
        DynamicObject assignment = first.getDynamicObject("assignment");
        List<DynamicObject> many = new ArrayList<>(List.of(first));
        for (int index = 0; index < 500; index++) {
            many.add(save("hrpi_empposorgrel", "number", "R" + index, "assignment", assignment, "adminorg", ao));
        }
        FormView dialog = dialog();
        // The first 500 fit exactly at the limit.
        pick(dialog, many.subList(0, 500));
        assertEquals(500, rows(dialog).size());
        // All 501 exceed 500, so the whole pick is refused with the limit message.
        pick(dialog, many);
        assertEquals("已超过批量新增支持的最大数量：500，请调整。", last(dialog.getNotifications()));
        // A record with no assignment is refused.
        pick(dialog, List.of(save("hrpi_empposorgrel", "number", "X", "adminorg", ao)));
        assertEquals("组织分配信息不存在，请联系管理员。", last(dialog.getNotifications()));
        // A record with no admin org is refused.
        pick(dialog, List.of(save("hrpi_empposorgrel", "number", "Y", "assignment", assignment)));
        assertEquals("行政组织信息不存在，请联系管理员。", last(dialog.getNotifications()));
        // After three refused picks, the lookup value and the grid both still hold exactly the
        // first 500, in order.
        assertEquals(ids(many.subList(0, 500), "id"), picked(dialog));
        assertEquals(ids(many.subList(0, 500), "id"), ids(rows(dialog), "empposorgrel_id"));
    }

    /**
     * Deleting row 0 must rewrite the multi-select value from the rows left, so only second stays
     * picked.
     */
    @Test
    void j2DeleteRowsRewritesLookupValue() {
        DynamicObject first = workRecord("A", "E1", ao);
        DynamicObject second = workRecord("B", "E2", ao);
        FormView dialog = dialog();
        pick(dialog, List.of(first, second));
        dialog.selectEntryRows(ENTRY, 0);
        dialog.invokeOperation("batchdelete");
        assertEquals(List.of(second.getPkValue()), picked(dialog));
        assertEquals(List.of("B"), ids(rows(dialog), "name"));
    }

    /**
     * confirmadd closes the dialog and hands back the grid rows in pick order.
     */
    @Test
    void j3ConfirmReturnsRowsAndCloses() {
        FormView dialog = dialog();
        pick(dialog, List.of(workRecord("A", "E1", ao), workRecord("B", "E2", ao)));
        dialog.invokeOperation("confirmadd");
        assertTrue(dialog.isClosed());
        assertEquals(List.of("A", "B"), ids((DynamicObjectCollection) dialog.getReturnData(), "name"));
    }

    /**
     * An empty grid is refused with 无可执行的数据。 before any pick.
     */
    @Test
    void confirmRefusesEmptyGridAndBlankOrgs() {
        FormView dialog = dialog();
        dialog.invokeOperation("confirmadd");
        assertEquals(List.of("无可执行的数据。"), dialog.getNotifications());
        // AO2 has no perf org, so row 1 gets a blank pmdorg; clearing row 0's affiliateadminorg
        // adds the second blank.
        pick(dialog, List.of(workRecord("A", "E1", ao), workRecord("B", "E2", adminOrg("AO2", null))));
        dialog.getModel().setValue("affiliateadminorg", null, 0);
        dialog.invokeOperation("confirmadd");
        // Notifications accumulate: the empty-grid one, then the blank management department, then
        // the blank perf org, and the dialog stays open.
        assertEquals(List.of("无可执行的数据。", "“管理部门”不能为空。", "“绩效管理组织”不能为空。"), dialog.getNotifications());
        assertFalse(dialog.isClosed());
    }

    /**
     * Two primary work records of one employee and one assignment, both landing in PO.
     */
    @Test
    void twoPrimaryRowsOfOneAssignmentInOnePerfOrgRefusedOnlyByOrganization() {
        DynamicObject first = workRecord("A", "E1", ao);
        DynamicObject second = save("hrpi_empposorgrel", "number", "E1-R2", "employee", first.get("employee"),
                "assignment", first.get("assignment"), "adminorg", ao, "isprimary", true);
        // With no pbs_perfparamconfig saved, the same pair confirms and the dialog closes.
        FormView free = dialog();
        pick(free, List.of(first, second));
        free.invokeOperation("confirmadd");
        assertTrue(free.isClosed());
        // Saving the by-organization maintenance parameter turns on the duplicate-primary check,
        // so the second dialog is refused with a message naming A(E1).
        save("pbs_perfparamconfig", "perffilemaintain", PerffileMaintainParamEnum.BY_ORGANIZATION.getValue());
        FormView dialog = dialog();
        pick(dialog, List.of(first, second));
        dialog.invokeOperation("confirmadd");
        assertEquals(List.of("不支持对同一员工的多个主任职同时新增档案\nA(E1): 不支持对同一员工的多个主任职同时新增档案。"),
                dialog.getMessages());
        assertFalse(dialog.isClosed());
        // Moving row 1 to PO2 puts the two primary rows in different perf orgs, after which
        // confirm succeeds.
        Object po2 = perfOrg("PO2").getPkValue();
        dialog.<BasedataEdit>getControl("pmdorg").click(1);
        dialog.<ListView>getShownForm(BasedataEdit.LOOKUP_FORM_ID).pick(po2);
        assertEquals(List.of("PO", "PO2"), ids(rows(dialog), "pmdorg.name"));
        dialog.invokeOperation("confirmadd");
        assertTrue(dialog.isClosed());
    }
}
