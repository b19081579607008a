/*
 * Covers batch creation of performance files started from the list. batchAdd replays the list
 * plugin's batchnew after-operation to open the batch-add dialog and picks records; confirm starts
 * the task and returns the progress dialog. dispatch instead starts PerffileBatchAddTask directly
 * with base64-serialized parameters, which lets tests feed bad input or a Gate map. The progress
 * bar only moves when a test ticks it, and tickUntilStopped drives it to the end. gated holds the
 * task inside its first affiliated-org lookup, so stop and background can be pressed while it is
 * surely still running.
 */
package kd.opmc.pmd.formplugin.web.perffile;

import static kd.opmc.pmd.formplugin.web.perffile.PerffileTestData.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.serialization.SerializationUtils;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.mvc.FormView;
import kd.bos.mvc.ListView;
import kd.bos.orm.InMemoryStore;
import kd.bos.schedule.form.TaskClientProxy;
import kd.bos.servicehelper.schedule.ScheduleServiceHelper;
import kd.bos.url.UrlService;
import kd.opmc.pmd.business.task.PerffileBatchAddTask;
import kd.opmc.pmd.common.utils.DispatchUtil;

/** The list's batch add, the task, its progress dialog, stop/background and the failure file (J4-J8). */
class PerffileBatchAddTaskTest {
    /**
     * Form id of the progress dialog that confirm and dispatch both look up on the list.
     */
    private static final String PROGRESS = "pmd_batchtaskprogress";
    /**
     * Latches shared with Gate: index 0 opens when the task first reaches Gate.get, index 1 lets
     * it go on. They are static so any Gate instance, including one rebuilt from the serialized
     * parameter, reaches them.
     */
    private static final CountDownLatch[] GATE = new CountDownLatch[2];
    private DynamicObject ao;
    private ListView list;

    /** An affiliated-org map whose lookups wait until the test opens the gate. */
    public static final class Gate extends HashMap<Long, DynamicObject> {
        /**
         * Each get signals arrival, then waits up to five seconds for the test; once GATE[1] is
         * open later gets return at once. An interrupt restores the flag and falls through to the
         * normal lookup.
         */
        @Override
        public DynamicObject get(Object key) {
            GATE[0].countDown();
            try {
                GATE[1].await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            return super.get(key);
        }
    }

    @BeforeEach
    void setUp() {
        reset();
        ao = adminOrg("AO", perfOrg("PO"));
        list = openList("pmd_perffile");
    }

    /**
     * Calls the list plugin's afterDoOperation for batchnew as though the operation had just
     * succeeded, which opens the dialog, then picks the records in one lookup.
     */
    private FormView batchAdd(DynamicObject... records) {
        list.getPlugin(PerffileBillListPlugin.class).afterDoOperation(
                new AfterDoOperationEventArgs(new Donothing("batchnew", null), "batchnew", new OperationResult()));
        FormView dialog = list.getShownForm("pmd_perffilebatchadd");
        dialog.invokeOperation("batchadd");
        ((ListView) dialog.getShownForm(BasedataEdit.LOOKUP_FORM_ID)).pick(List.of(records).stream().map(DynamicObject::getPkValue).toArray());
        return dialog;
    }

    private FormView confirm(FormView dialog) {
        dialog.invokeOperation("confirmadd");
        return list.getShownForm(PROGRESS);
    }

    /**
     * ids is an Object so a test can pass something that is not a list. The three maps are
     * serialized the way the task expects to read them, and one tick starts the bar.
     */
    private FormView dispatch(Object ids, Map<Long, DynamicObject> affiliated) {
        DispatchUtil.dispatch(list.getPlugin(PerffileBillListPlugin.class), Map.of("empPosOrgRelIdList", b64(ids),
                "affiliateAdminOrgMap", b64(affiliated), "pmdOrgMap", b64(new HashMap<>())),
                PerffileBatchAddTask.class.getName(), PROGRESS, "t", "batchadd", true);
        FormView progress = list.getShownForm(PROGRESS);
        bar(progress).tick();
        return progress;
    }

    /**
     * Fresh latches each call; returns only after the task is blocked inside Gate.get, or fails
     * the assertion after five seconds.
     */
    private FormView gated(DynamicObject... records) throws InterruptedException {
        GATE[0] = new CountDownLatch(1);
        GATE[1] = new CountDownLatch(1);
        FormView progress = dispatch(new ArrayList<>(List.of(records).stream().map(r -> r.getLong("id")).toList()), new Gate());
        assertTrue(GATE[0].await(5, TimeUnit.SECONDS));
        return progress;
    }

    private static String b64(Object value) {
        return SerializationUtils.serializeToBase64(value);
    }

    private static ProgressBar bar(FormView progress) {
        return progress.getControl("progressbarap");
    }

    private static String text(FormView view, String key) {
        return ((Label) view.getControl(key)).getText();
    }

    /**
     * The progress dialog keeps the scheduled task's id in its page cache under sch_taskid.
     */
    private static String taskId(FormView progress) {
        return progress.getPageCache().get("sch_taskid");
    }

    private static void click(FormView view, String key) {
        view.<Control>getControl(key).click();
    }

    /**
     * Flattens each file to name, perf org, affiliated org, admin org, isescrow, work-record
     * number and assignment number joined by |, for one-line comparison.
     */
    private static List<String> files(List<DynamicObject> files) {
        return files.stream().map(f -> f.getString("employee.name") + "|" + f.getString("pmdorg.name") + "|"
                + f.getString("affiliateadminorg.name") + "|" + f.getString("adminorg.name") + "|" + f.getBoolean("isescrow")
                + "|" + f.getString("empposrel.number") + "|" + f.getString("assignment.number")).toList();
    }

    @Test
    void j4BatchNewDialogTaskAndRefreshedList() throws InterruptedException {
        DynamicObject first = workRecord("张三", "E1", ao);
        DynamicObject second = workRecord("李四", "E2", ao);
        FormView progress = confirm(batchAdd(first, second));
        tickUntilStopped(bar(progress));
        // Until the progress dialog closes, the list is not refreshed and shows no rows.
        assertTrue(list.getRows().isEmpty());
        // Closing the finished dialog refreshes the list, which then shows both new files.
        progress.close();
        assertTrue(progress.isClosed());
        assertEquals(List.of("张三|PO|AO|AO|false|E1-R|E1-A", "李四|PO|AO|AO|false|E2-R|E2-A"), files(list.getRows()));
    }

    @Test
    void j5TaskMakesOneFilePerRecordWithTheRowsOrgs() throws InterruptedException {
        DynamicObject ao2 = adminOrg("AO2", null);
        Object po2 = perfOrg("PO2").getPkValue();
        FormView dialog = batchAdd(workRecord("张三", "E1", ao), workRecord("李四", "E2", ao));
        // Row 0 gets AO2 as affiliated org and PO2 as perf org; AO2 differs from the record's AO,
        // so that file has isescrow true.
        dialog.getModel().setValue("affiliateadminorg", ao2.getPkValue(), 0);
        dialog.getModel().setValue("pmdorg", po2, 0);
        // Row 1's admin org is cleared, yet its file still shows AO.
        dialog.getModel().setValue("adminorg", null, 1);
        FormView progress = confirm(dialog);
        tickUntilStopped(bar(progress));
        assertEquals(List.of("张三|PO2|AO2|AO|true|E1-R|E1-A", "李四|PO|AO|AO|false|E2-R|E2-A"),
                files(InMemoryStore.query("pmd_perffile", List.of())));
        // The task stores its result as JSON holding the total count 2 and an empty error list.
        assertEquals(Map.of("totalNum", 2, "errorDetails", List.of()), SerializationUtils.fromJsonString(
                ScheduleServiceHelper.queryTask(taskId(progress)).getData(), Map.class));
    }

    @Test
    void j6FirstTickDispatchesEndTextAt99ThenResultAt100() throws InterruptedException {
        FormView progress = confirm(batchAdd(workRecord("张三", "E1", ao)));
        // Before the first tick only the start text shows, with no stop button and no done panel.
        assertEquals("准备启动任务", text(progress, "lblprogress"));
        assertFalse(progress.isVisible("btnstop") || progress.isVisible("donepanelap"));
        // The first tick dispatches the task and shows the stop and background buttons.
        bar(progress).tick();
        assertTrue(progress.isVisible("btnstop") && progress.isVisible("btnmin"));
        assertEquals("COMPLETED", ScheduleServiceHelper.waitForEnd(taskId(progress), 5000).getStatus());
        // The tick after the task ends holds the bar at 99 with the end text and counts 1 and 0;
        // no failure means no fail-reason link, and nothing is returned yet.
        bar(progress).tick();
        assertEquals(List.of(99, "任务执行完毕", "1", "0", false, true), List.of(bar(progress).getPercent(),
                text(progress, "lblprogress"), text(progress, "successnum"), text(progress, "failnum"),
                progress.isVisible("failreason"), progress.isVisible("donepanelap")));
        assertNull(progress.getReturnData());
        // One more tick reaches 100, stops the bar and returns taskend with the task info JSON.
        bar(progress).tick();
        assertEquals(100, bar(progress).getPercent());
        assertFalse(bar(progress).isStarted());
        Map<?, ?> result = (Map<?, ?>) progress.getReturnData();
        assertEquals("true", result.get("taskend"));
        assertTrue(((String) result.get("taskinfo")).contains("\"COMPLETED\""));
    }

    @Test
    void failedTaskShowsItsError() throws InterruptedException {
        // A string where the task reads its id list makes it fail, so the dialog shows the generic
        // error notice and returns nothing.
        FormView progress = dispatch("no list", new HashMap<>());
        tickUntilStopped(bar(progress));
        assertEquals(List.of("任务执行出错，详情请查阅日志。"), progress.getNotifications());
        assertNull(progress.getReturnData());
        // With exception_showstacktrace set, the message carries the cast error itself; the
        // property is cleared in finally so it does not leak into later tests.
        System.setProperty("exception_showstacktrace", "true");
        try {
            progress = dispatch("no list", new HashMap<>());
            tickUntilStopped(bar(progress));
        } finally {
            System.clearProperty("exception_showstacktrace");
        }
        assertTrue(progress.getMessages().get(0).contains("cannot be cast"), progress.getMessages().toString());
    }

    @Test
    void j7StopAndCloseAskFirstCancelGoesOnYesStops() throws InterruptedException {
        FormView progress = gated(workRecord("张三", "E1", ao), workRecord("李四", "E2", ao));
        // Stop asks first and pauses the bar while the question is open.
        click(progress, "btnstop");
        assertEquals("任务还没有执行完毕，确定终止？", progress.getConfirmMessage());
        assertFalse(bar(progress).isStarted());
        // Cancel resumes ticking.
        progress.answerConfirm(MessageBoxResult.Cancel);
        assertTrue(bar(progress).tick());
        // Closing a running dialog asks the same question instead of closing.
        progress.close();
        assertFalse(progress.isClosed());
        assertEquals("任务还没有执行完毕，确定终止？", progress.getConfirmMessage());
        // Yes requests the stop before the gate opens, so the blocked first record finishes and
        // the second is never made, leaving one file.
        progress.answerConfirm(MessageBoxResult.Yes);
        GATE[1].countDown();
        tickUntilStopped(bar(progress));
        assertEquals(List.of("任务已终止", "1", "0"), List.of(text(progress, "lblprogress"), text(progress, "successnum"),
                text(progress, "failnum")));
        assertNull(progress.getReturnData());
        assertEquals(1, InMemoryStore.query("pmd_perffile", List.of()).size());
    }

    @Test
    void backgroundAskedFirstCancelGoesOnYesLeavesTaskToMonitor() throws InterruptedException {
        FormView progress = gated(workRecord("张三", "E1", ao));
        // Background asks first and pauses the bar; Cancel resumes it and keeps the dialog open.
        click(progress, "btnmin");
        assertEquals("任务还没有执行完毕，确定转入后台执行？", progress.getConfirmMessage());
        assertFalse(bar(progress).isStarted());
        progress.answerConfirm(MessageBoxResult.Cancel);
        assertTrue(bar(progress).isStarted() && !progress.isClosed());
        click(progress, "btnmin");
        // Yes closes the dialog but leaves the task registered, and it completes once the gate
        // opens.
        progress.answerConfirm(MessageBoxResult.Yes);
        assertTrue(progress.isClosed());
        assertTrue(TaskClientProxy.isExistTask(taskId(progress)));
        GATE[1].countDown();
        assertEquals("COMPLETED", ScheduleServiceHelper.waitForEnd(taskId(progress), 5000).getStatus());
    }

    @Test
    void j8FailReasonWritesXlsxWithTheErrorRows() throws Exception {
        DynamicObject gone = workRecord("王五", "E3", ao);
        FormView progress = confirm(batchAdd(workRecord("张三", "E1", ao), gone));
        // Deleting the second work record after confirm makes the task fail that row, giving
        // counts 1 and 1 and a visible fail-reason link.
        InMemoryStore.delete("hrpi_empposorgrel", List.of(gone.getPkValue()));
        tickUntilStopped(bar(progress));
        assertEquals(List.of("1", "1", true), List.of(text(progress, "successnum"), text(progress, "failnum"),
                progress.isVisible("failreason")));
        click(progress, "failreason");
        // The click queues a download action; the URL path between the domain context and the
        // query names a file under java.io.tmpdir.
        Object[] action = progress.getActions().get(0);
        assertEquals("download", action[0]);
        String url = (String) action[1];
        String path = url.substring(UrlService.getDomainContextUrl().length() + 1, url.indexOf('?'));
        List<List<String>> cells = new ArrayList<>();
        try (InputStream in = Files.newInputStream(Paths.get(System.getProperty("java.io.tmpdir"), path));
             XSSFWorkbook book = new XSSFWorkbook(in)) {
            Sheet sheet = book.getSheetAt(0);
            for (Row row : sheet) {
                List<String> values = new ArrayList<>();
                row.forEach(cell -> values.add(cell.getStringCellValue()));
                cells.add(values);
            }
        }
        // A header row plus one failure row; name, number and work-record cells are empty because
        // the record no longer exists.
        assertEquals(List.of(List.of("姓名", "工号", "任职编号", "失败原因"), List.of("", "", "", "任职经历不存在。")), cells);
    }
}
