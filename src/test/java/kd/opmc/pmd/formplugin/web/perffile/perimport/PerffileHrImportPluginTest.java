/*
 * Drives PerffileHrImportPlugin by building the HR import framework's event args by hand, calling
 * the plugin's callbacks, and checking what it wrote back into those args or into an ImportLog.
 * Each test starts from the store state that setUp leaves: one perf org and two admin orgs mapped
 * to it. Test records are written through PerffileTestData.save. The stage helper serialises
 * ImportBillData rows into a DataSet for afterDataTempStore, and pick reloads records through a
 * query entity before afterF7Matched. messages flattens logged errors to "row:message" so each
 * test can compare a whole log in one assertion.
 */
package kd.opmc.pmd.formplugin.web.perffile.perimport;

import static kd.opmc.pmd.formplugin.web.perffile.PerffileTestData.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.algo.DataSet;
import kd.bos.algo.Row;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.ext.hr.metadata.prop.IQueryProp;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;
import kd.hr.hies.business.export.ExportHeaderWriterFormat;
import kd.hr.impt.common.dto.ImportBillData;
import kd.hr.impt.common.dto.ImportLog;
import kd.hr.impt.common.dto.ImptPluginContext;
import kd.hr.impt.common.enu.ValidatorEnum;
import kd.hr.impt.common.enu.ValidatorOrderEnum;
import kd.hr.impt.common.plugin.*;
import kd.hr.impt.core.validate.AbstractValidateHandler;
import kd.opmc.pbs.business.domain.param.enums.PerffileMaintainParamEnum;

/** Plays the HR import framework's callbacks on PerffileHrImportPlugin and its validator (J22-J26). */
class PerffileHrImportPluginTest {
    /**
     * Entity id of the perf file; it is the key of each bill's data, of the operation maps and of
     * every field lookup in prop.
     */
    private static final String E = "pmd_perffile";
    /**
     * Expected licence refusal text, compared verbatim against logged messages.
     */
    private static final String LIC = "许可数量不足，无法为该员工新增绩效档案，请联系管理员购买许可。";
    private final PerffileHrImportPlugin plugin = new PerffileHrImportPlugin();
    private DynamicObject perfOrg;
    private DynamicObject orgA;
    private DynamicObject orgB;

    /**
     * reset clears records and grants left by other tests; both admin orgs map to the same perf
     * org under the performance business type.
     */
    @BeforeEach
    void setUp() {
        reset();
        perfOrg = perfOrg("P");
        orgA = adminOrg("A", perfOrg);
        orgB = adminOrg("B", perfOrg);
    }

    @Test
    void lookupsGetExtraSelectFieldsAndEmployeeWithLatestBsed() {
        // With importInvoke true the plugin adds bsed to the starting {"id"} for employee; the
        // same call with false leaves only id.
        assertEquals(Set.of("id", "bsed"), select(true, "employee"));
        assertTrue(select(true, "empposrel").containsAll(List.of("employee.assignment", "hrpi_assignment.primaryassignment",
                "isprimary", "islatestrecord", "isdeleted", "isquitassignment")));
        assertTrue(select(true, "assignment").containsAll(List.of("primaryassignment", "hrpi_empposorgrel", "isdeleted")));
        assertEquals(Set.of("id"), select(false, "employee"));
        // The latest bsed (3) is passed in the middle of 2, 3, 1, so the kept record is neither
        // the first nor the last candidate.
        DynamicObject latest = save("hrpi_employee", "bsed", d(3));
        assertEquals(latest.getPkValue(), pick("employee", "hrpi_employee", null,
                save("hrpi_employee", "bsed", d(2)), latest, save("hrpi_employee", "bsed", d(1))));
        // The list is mutable because afterF7Matched may remove entries; both orgs remaining shows
        // adminorg matches are not narrowed.
        List<DynamicObject> orgs = new ArrayList<>(List.of(orgA, orgB));
        plugin.afterF7Matched(new AfterF7MatchedEventArgs(null, orgs, E, "adminorg", prop("adminorg")));
        assertEquals(2, orgs.size());
    }

    @Test
    void workRecordAndAssignmentRulesAndCreatetimeFallback() {
        // The row's file JSON has a blank work record number and admin org A; it is the row
        // context for the picks below.
        JSONObject row = bill(2, null, "", "E1", orgA, null).getData().getJSONObject(E);
        DynamicObject otherOrg = wr(orgB, true, false, 60, 1);
        DynamicObject quit = wr(orgA, true, true, 70, 5);
        DynamicObject earlier = wr(orgA, true, false, 30, 2);
        DynamicObject chosen = wr(orgA, true, false, 40, 3);
        DynamicObject secondary = wr(orgA, false, false, 50, 4);
        String q = "hrpi_empposf7query";
        // otherOrg is in org B, so it is dropped; chosen beats earlier, the quit record and the
        // non-primary one.
        assertEquals(chosen.getPkValue(), pick("empposrel", q, row, otherOrg, quit, earlier, chosen, secondary));
        // Without a non-quit primary record in org A, the quit primary record is kept over the
        // non-primary one.
        assertEquals(quit.getPkValue(), pick("empposrel", q, row, otherOrg, quit, secondary));
        DynamicObject primaryAsg = save("hrpi_assignment");
        DynamicObject emp = save("hrpi_employee", "assignment", primaryAsg);
        DynamicObject main = asg(emp, primaryAsg, true, true, false, 1);
        // Each rival differs from main in one way: no primary assignment, a non-primary or
        // non-latest work record, or deleted. main has the lowest createtime (1), so it does not
        // win on createtime.
        assertEquals(main.getPkValue(), pick("assignment", "hrpi_assignmentf7query", row, main,
                asg(emp, null, true, true, false, 3), asg(emp, primaryAsg, false, true, false, 5),
                asg(emp, primaryAsg, true, true, true, 4), asg(emp, primaryAsg, true, false, false, 6)));
    }

    @Test
    void setUpNotesTemplateAsksSerialModeAndRegistersValidator() {
        AfterLoadStartPageEventArgs page = new AfterLoadStartPageEventArgs();
        plugin.afterLoadStartPage(page);
        AfterInitContextArgs init = new AfterInitContextArgs();
        plugin.afterInitContext(init);
        assertTrue(page.isSerialModel());
        assertTrue(init.isDisableAutoGenCodeRule());
        assertTrue(init.isDisableRepeatDataValidator());
        AbstractValidateHandler validator = validator();
        assertInstanceOf(PerffileEmpposrelImportValidator.class, validator);
        assertEquals(ValidatorOrderEnum.AFTER, validator.setValidatorRole());
        ExportHeaderWriterFormat format = new ExportHeaderWriterFormat();
        // ArrayLists, because the plugin edits these descriptions in place.
        Stream.of("adminorg", "pmdorg", "empposrel", "name")
                .forEach(k -> format.getFlexColumnDesc().put(k, new ArrayList<>(List.of(k, "x"))));
        plugin.beforeCreateHeaderColumn(new BeforeCreateHeaderColumnEventArgs(List.of(format)));
        Map<String, List<String>> desc = format.getFlexColumnDesc();
        String unread = "①不读此字段，只用于方便操作人员，不用于数据匹配。";
        // adminorg and pmdorg have their second entry replaced, empposrel gets a third entry
        // appended, and name is left as it was.
        assertEquals(List.of("adminorg", unread), desc.get("adminorg"));
        assertEquals(List.of("pmdorg", unread), desc.get("pmdorg"));
        assertEquals(List.of("empposrel", "x", "①有填写时，直接根据任职经历编号匹配；未填写时，优先匹配行政组织下的主任职，次优先级匹配行政组织下最新的任职。"),
                desc.get("empposrel"));
        assertEquals(List.of("name", "x"), desc.get("name"));
    }

    @Test
    void stagedDuplicatesCiteEachOtherAndLicenceRefusesOnlyOtherwiseCleanRows() {
        DynamicObject wr1 = workRecord("E1", orgA);
        DynamicObject wr2 = workRecord("E2", orgA);
        Object p = perfOrg.getPkValue();
        assertEquals(List.of("2:与源文件第4行数据重复，请检查。", "4:与源文件第2行数据重复，请检查。"),
                stage("new", row(2, wr1, orgA, p), row(3, wr2, orgA, p), row(4, wr1, orgA, p)));
        // Without duplicates, both new employees are refused on licence.
        assertEquals(List.of("2:" + LIC, "3:" + LIC), stage("new", row(2, wr1, orgA, p), row(3, wr2, orgA, p)));
        save(E, "employee", wr1.get("employee"), "archivesstatus", "1");
        save(E, "employee", wr2.get("employee"), "archivesstatus", "1");
        // Once each employee has a perf file with archivesstatus "1", the same rows pass with no
        // messages.
        assertEquals(List.of(), stage("new", row(2, wr1, orgA, p), row(3, wr2, orgA, p)));
    }

    @Test
    void primaryWorkRecordsOfOneAssignmentInOneOrgRefusedOnlyByOrganizationForNew() {
        DynamicObject wr1 = workRecord("E1", orgA);
        // A second primary, latest work record for the same employee and the same assignment in
        // org A; row 3 sends pmdorg id 0.
        DynamicObject wr2 = rel("E1-R2", wr1.getDynamicObject("employee"), wr1.getDynamicObject("assignment"), orgA);
        ImportBillData[] rows = {row(2, wr1, orgA, perfOrg.getPkValue()), row(3, wr2, orgA, 0L)};
        List<String> refused = List.of("2:" + LIC, "3:" + LIC);
        assertEquals(refused, stage("new", rows));
        save("pbs_perfparamconfig", "perffilemaintain", PerffileMaintainParamEnum.BY_ORGANIZATION.getValue());
        String dup = "E1(E1)：不支持对同一员工的多个主任职同时新增档案。";
        // Only after BY_ORGANIZATION is configured does "new" report the duplicate primary
        // records; "update" still gives the licence refusals.
        assertEquals(List.of("2:" + dup, "3:" + dup), stage("new", rows));
        assertEquals(refused, stage("update", rows));
    }

    @Test
    void validatorLogsRowsWhoseWorkRecordIsNotFound() {
        workRecord("E1", orgA);
        ImportLog log = new ImportLog();
        // Row 2 matches E1-R by number and row 4 matches by org A. Row 3 has an unknown number,
        // row 5 has no number and points at org B, and row 6 has an unknown number and no org.
        validator().validate(List.of(bill(2, null, "E1-R", "E1", orgA, null), bill(3, null, "X-R", "E1", orgA, null),
                bill(4, null, "", "E1", orgA, null), bill(5, null, null, "E1", orgB, null),
                bill(6, null, "X-R", "E1", null, null)), log);
        String none = "未匹配到可用于生成档案的任职经历。";
        // Only rows 3 and 5 are logged; row 6, which has no admin org, is not.
        assertEquals(List.of("3:" + none, "5:" + none), messages(log));
    }

    @Test
    void conversionStampsFilesourceAndChoosesOperationByImportType() {
        DynamicObject[] files = {newFile(), newFile()};
        plugin.afterConvertDynamicObjects(new AfterConvertDynamicObjectsEventArgs(List.of(), Map.of(E, files)));
        assertEquals("0", files[0].getString("filesource"));
        assertEquals("0", files[1].getString("filesource"));
        // Each case is {import type, expected operation, expected isaddnew}; "new" leaves isaddnew
        // unset.
        for (String[] c : new String[][] {{"new", "perffileaddnew", null}, {"update", "perffilesave", "false"}}) {
            // HashMap, because the plugin replaces the operation for E.
            Map<String, String> ops = new HashMap<>(Map.of(E, "save"));
            OperateOption option = OperateOption.create();
            plugin.beforeCallOperation(new BeforeCallOperationEventArgs(new ImptPluginContext(c[0]), ops, Map.of(E, option)));
            assertEquals(c[1], ops.get(E), c[0]);
            assertEquals(c[2], option.getVariableValue("isaddnew"), c[0]);
            assertEquals("true", option.getVariableValue("perffileappendemployeeinfo"));
            assertEquals("true", option.getVariableValue("hadprevaildate"));
        }
    }

    /**
     * Runs beforeInitValidator on fresh args and returns what the plugin put under
     * CUSTOM_VALIDATOR.
     */
    private AbstractValidateHandler validator() {
        BeforeInitValidatorEventArgs args = new BeforeInitValidatorEventArgs();
        plugin.beforeInitValidator(args);
        return args.getValidators().get(ValidatorEnum.CUSTOM_VALIDATOR);
    }

    /**
     * Starts from an insertion-ordered {"id"} and returns the set after the plugin has added to
     * it; the cast requires the field to be a query prop.
     */
    private Set<String> select(boolean importInvoke, String field) {
        IDataEntityProperty p = prop(field);
        Set<String> fields = new LinkedHashSet<>(List.of("id"));
        plugin.beforeQueryRefBd(new BeforeQueryRefBdEventArgs(importInvoke, ((IQueryProp) p).getBaseEntityId(), p, fields,
                new ArrayList<>()));
        return fields;
    }

    /**
     * Reloads each record through queryEntity so the plugin sees that entity's fields, then
     * requires exactly one survivor and returns its key.
     */
    private Object pick(String field, String queryEntity, JSONObject row, DynamicObject... records) {
        List<DynamicObject> found = Stream.of(records)
                .map(r -> new HRBaseServiceHelper(queryEntity).loadSingle(r.getPkValue())).collect(Collectors.toList());
        plugin.afterF7Matched(new AfterF7MatchedEventArgs(row, found, E, field, prop(field)));
        assertEquals(1, found.size());
        return found.get(0).getPkValue();
    }

    /**
     * Each bill becomes one JSON "data" column under sheet "s", which matches the sheet name bill
     * sets; type becomes the import type in the context.
     */
    private List<String> stage(String type, ImportBillData... bills) {
        List<Row> rows = Stream.of(bills).map(b -> Row.of(Map.of("data", JSON.toJSONString(b)))).collect(Collectors.toList());
        ImportLog log = new ImportLog();
        plugin.afterDataTempStore(new AfterDataTempStoreArgs(Map.of("s", DataSet.of(rows)), log, new ImptPluginContext(type)));
        return messages(log);
    }

    private static List<String> messages(ImportLog log) {
        return log.getErrorInfos().stream().map(p -> p.getRowIndex() + ":" + p.getMessage()).collect(Collectors.toList());
    }

    /**
     * Fills the number and employee number from the work record itself.
     */
    private static ImportBillData row(int row, DynamicObject wr, DynamicObject org, Object pmdOrg) {
        return bill(row, wr, wr.getString("number"), wr.getString("employee.empnumber"), org, pmdOrg);
    }

    /**
     * Builds {E: {empposrel, adminorg?, pmdorg?}}. The empposrel id is 0 when no record is given,
     * and the employee number also fills name. Start and end index are both row, so the bill is
     * one sheet line.
     */
    private static ImportBillData bill(int row, DynamicObject wr, String number, String empNumber, DynamicObject org,
            Object pmdOrg) {
        JSONObject file = new JSONObject().fluentPut("empposrel", new JSONObject().fluentPut("id", wr == null ? 0 : wr.getPkValue())
                .fluentPut("number", number).fluentPut("empnumber", empNumber).fluentPut("name", empNumber));
        if (org != null) {
            file.put("adminorg", new JSONObject().fluentPut("id", org.getPkValue()).fluentPut("number", org.getString("number")));
        }
        if (pmdOrg != null) {
            file.put("pmdorg", new JSONObject().fluentPut("id", pmdOrg));
        }
        ImportBillData bill = new ImportBillData();
        bill.setData(new JSONObject().fluentPut(E, file));
        bill.setSheetName("s");
        bill.setStartIndex(row);
        bill.setEndIndex(row);
        return bill;
    }

    private static IDataEntityProperty prop(String field) {
        return MetadataServiceHelper.getDataEntityType(E).getAllFields().get(field);
    }

    /**
     * An unsaved, empty perf file, as the conversion step would hand over.
     */
    private static DynamicObject newFile() {
        return new HRBaseServiceHelper(E).generateEmptyDynamicObject();
    }

    /**
     * Seconds after the epoch, so d(3) is 3000 ms; only the relative order of these dates matters.
     */
    private static Date d(int time) {
        return new Date(time * 1000L);
    }

    /**
     * Saves an employee, a primary assignment and a work record numbered empNumber + "-R"; "E1"
     * gives "E1-R", which validator row 2 matches.
     */
    private static DynamicObject workRecord(String empNumber, DynamicObject org) {
        DynamicObject emp = save("hrpi_employee", "name", empNumber, "number", empNumber, "empnumber", empNumber);
        return rel(empNumber + "-R", emp, save("hrpi_assignment", "employee", emp, "isprimary", true), org);
    }

    /**
     * Every work record built here is both primary and latest.
     */
    private static DynamicObject rel(String number, DynamicObject emp, DynamicObject assignment, DynamicObject org) {
        return save("hrpi_empposorgrel", "number", number, "employee", emp, "assignment", assignment, "adminorg", org,
                "isprimary", true, "islatestrecord", true);
    }

    /**
     * No employee or number is set; only the org, the flags and the two dates vary between
     * candidates.
     */
    private static DynamicObject wr(DynamicObject org, boolean primary, boolean quit, int enddate, int createtime) {
        return save("hrpi_empposorgrel", "adminorg", org, "isprimary", primary, "isquitassignment", quit,
                "enddate", d(enddate), "createtime", d(createtime));
    }

    /**
     * Each assignment row gets its own newly saved work record carrying the primary and latest
     * flags.
     */
    private static DynamicObject asg(DynamicObject emp, DynamicObject primaryAsg, boolean primary, boolean latest,
            boolean deleted, int createtime) {
        return save("hrpi_assignmentf7query", "employee", emp, "primaryassignment", primaryAsg, "isdeleted", deleted,
                "createtime", d(createtime), "hrpi_empposorgrel", save("hrpi_empposorgrel", "isprimary", primary,
                        "islatestrecord", latest));
    }
}
