/*
 * Runs as a background job. execute decodes three Base64-serialized parameters: the work-record
 * ids in order, and, keyed by those ids, the chosen affiliated admin orgs and performance orgs. It
 * then builds and saves one active performance file per id, one at a time. After each record it
 * reports a percentage and a done/total message, and a stop request ends the loop before the next
 * record. The final feedback carries the number of records attempted and one row per failure.
 */
package kd.opmc.pmd.business.task;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.schedule.executor.AbstractTask;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * The background task of a batch add: creates one active performance file per chosen work record
 * and leaves the count and the failed records as its data.
 */
public class PerffileBatchAddTask extends AbstractTask {
    private static final String MODULE = "opmc-pmd-business";
    private static final String PARAM_EMPPOSORGREL_IDS = "empPosOrgRelIdList";
    private static final String PARAM_AFFILIATE_ADMINORG_MAP = "affiliateAdminOrgMap";
    private static final String PARAM_PMDORG_MAP = "pmdOrgMap";
    private static final String ENTITY_EMPPOSORGREL = "hrpi_empposorgrel";
    private static final String ENTITY_PERFFILE = "pmd_perffile";
    private static final String EMPLOYEE = "employee";
    private static final String ASSIGNMENT = "assignment";
    private static final String EMPPOSREL = "empposrel";
    private static final String POSITION = "position";
    private static final String JOB = "job";
    private static final String COMPANY = "company";
    private static final String ADMINORG = "adminorg";
    private static final String AFFILIATE_ADMINORG = "affiliateadminorg";
    private static final String PMDORG = "pmdorg";
    private static final String ISESCROW = "isescrow";
    private static final String ARCHIVESSTATUS = "archivesstatus";
    private static final String ARCHIVESSTATUS_ACTIVE = "1";
    private static final String ISCURRENTVERSION = "iscurrentversion";
    private static final String STARTDATE = "startdate";
    private static final String BSED = "bsed";
    private static final String TOTAL_NUM = "totalNum";
    private static final String ERROR_DETAILS = "errorDetails";
    private static final String ERROR_NAME = "name";
    private static final String ERROR_EMP_NUMBER = "empNumber";
    private static final String ERROR_EMPPOSREL_NUMBER = "empposrelNumber";
    private static final String ERROR_REASON = "reason";
    /**
     * Progress is reported on a 0 to 100 scale.
     */
    private static final int FULL_PROGRESS = 100;

    @Override
    @SuppressWarnings("unchecked")
    public void execute(RequestContext requestContext, Map<String, Object> map) {
        List<Long> empPosOrgRelIds = (List<Long>) decode(map, PARAM_EMPPOSORGREL_IDS);
        Map<Long, DynamicObject> affiliateAdminOrgMap = (Map<Long, DynamicObject>) decode(map, PARAM_AFFILIATE_ADMINORG_MAP);
        Map<Long, DynamicObject> pmdOrgMap = (Map<Long, DynamicObject>) decode(map, PARAM_PMDORG_MAP);
        HRBaseServiceHelper empPosOrgRelHelper = new HRBaseServiceHelper(ENTITY_EMPPOSORGREL);
        HRBaseServiceHelper perffileHelper = new HRBaseServiceHelper(ENTITY_PERFFILE);
        List<Map<String, Object>> errorDetails = new ArrayList<>();
        // An empty id list gives total 0, so the loop never runs and the division below never
        // meets zero.
        int total = empPosOrgRelIds.size();
        int done = 0;
        // isStop is checked only before each record, so a record already started is finished
        // before a stop takes effect.
        while (done < total && !isStop()) {
            // done is raised first, so it is the 1-based count for the message and, minus one, the
            // index into the list.
            done++;
            Long empPosOrgRelId = empPosOrgRelIds.get(done - 1);
            DynamicObject empPosOrgRel = empPosOrgRelHelper.loadSingle(empPosOrgRelId);
            // A missing work record yields an error row with a blank name and blank numbers, since
            // there is nothing to read them from.
            if (empPosOrgRel == null) {
                errorDetails.add(errorRow(null, ResManager.loadKDString("任职经历不存在。", "PerffileBatchAddTask_0", MODULE)));
            } else {
                try {
                    // An id with no entry in a map gets null. A null affiliated org falls back to
                    // the work record's admin org, and a null performance org is set as it is.
                    perffileHelper.saveOne(newPerffile(perffileHelper, empPosOrgRel,
                            affiliateAdminOrgMap.get(empPosOrgRelId), pmdOrgMap.get(empPosOrgRelId)));
                } catch (Exception e) {
                    // Any exception from building or saving one file is recorded with its message,
                    // and the loop moves on, so one failure does not end the batch.
                    errorDetails.add(errorRow(empPosOrgRel, e.getMessage()));
                }
            }
            // Integer division: with 3 records, progress reads 33, 66, then 100.
            feedbackProgress(done * FULL_PROGRESS / total, ResManager.loadKDString("已处理{0}/{1}条",
                    "PerffileBatchAddTask_1", MODULE, String.valueOf(done), String.valueOf(total)), null);
        }
        Map<String, Object> data = new HashMap<>();
        // totalNum is the number of records attempted, which is below the list size when the job
        // was stopped.
        data.put(TOTAL_NUM, done);
        data.put(ERROR_DETAILS, errorDetails);
        // This final feedback at 100 with the result data is sent even after a stop.
        feedbackProgress(FULL_PROGRESS, ResManager.loadKDString("处理完成", "PerffileBatchAddTask_2", MODULE), data);
    }

    private static Object decode(Map<String, Object> map, String key) {
        // The cast assumes each parameter value is a String.
        return SerializationUtils.deSerializeFromBase64((String) map.get(key));
    }

    private static DynamicObject newPerffile(HRBaseServiceHelper perffileHelper, DynamicObject empPosOrgRel,
                                             DynamicObject affiliateAdminOrg, DynamicObject pmdOrg) {
        DynamicObject adminOrg = empPosOrgRel.getDynamicObject(ADMINORG);
        // When no affiliated org was chosen, the file is affiliated to the work record's own admin
        // org.
        DynamicObject affiliate = affiliateAdminOrg == null ? adminOrg : affiliateAdminOrg;
        DynamicObject perffile = perffileHelper.generateEmptyDynamicObject();
        // These fields are copied unchanged from the work record, and the work record itself is
        // set as empposrel below.
        for (String field : new String[]{EMPLOYEE, ASSIGNMENT, POSITION, JOB, COMPANY, ADMINORG, STARTDATE}) {
            perffile.set(field, empPosOrgRel.get(field));
        }
        perffile.set(EMPPOSREL, empPosOrgRel);
        perffile.set(AFFILIATE_ADMINORG, affiliate);
        perffile.set(PMDORG, pmdOrg);
        // isescrow is true only when the affiliated org's primary key differs from the admin
        // org's. With the fallback above, for example AO-01 and no chosen affiliate, it is false.
        perffile.set(ISESCROW, !Objects.equals(pkOf(affiliate), pkOf(adminOrg)));
        perffile.set(ARCHIVESSTATUS, ARCHIVESSTATUS_ACTIVE);
        perffile.set(ISCURRENTVERSION, Boolean.TRUE);
        // bsed is set to today at midnight in the server's default time zone.
        perffile.set(BSED, Date.from(LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toInstant()));
        return perffile;
    }

    private static Object pkOf(DynamicObject object) {
        // Returns null for a missing org, so a missing admin org still compares in the isescrow
        // check.
        return object == null ? null : object.getPkValue();
    }

    private static Map<String, Object> errorRow(DynamicObject empPosOrgRel, String reason) {
        Map<String, Object> row = new HashMap<>();
        // Name and employee number are read through the employee reference. Blank strings are used
        // when there is no work record.
        row.put(ERROR_NAME, empPosOrgRel == null ? "" : empPosOrgRel.getString(EMPLOYEE + ".name"));
        row.put(ERROR_EMP_NUMBER, empPosOrgRel == null ? "" : empPosOrgRel.getString(EMPLOYEE + ".empnumber"));
        row.put(ERROR_EMPPOSREL_NUMBER, empPosOrgRel == null ? "" : empPosOrgRel.getString("number"));
        row.put(ERROR_REASON, reason);
        return row;
    }
}
