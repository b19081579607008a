package kd.opmc.pmd.formplugin.web.perffile;

import static org.junit.jupiter.api.Assertions.assertNotNull;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.MainEntityType;
import kd.bos.form.control.ProgressBar;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.FormView;
import kd.bos.mvc.ListView;
import kd.bos.orm.InMemoryStore;
import kd.bos.servicehelper.MetadataServiceHelper;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.opmc.pmd.example.BatchAddExample;

/**
 * Test data: base records in the stand-in store as the host's HR data holds them, and the host's
 * part of opening a list and ticking a progress bar.
 */
public final class PerffileTestData {
    /** The business type under which an admin org maps to its HR business unit for performance. */
    static final String BUSINESS_TYPE_PERFORMANCE = "performance";
    private static final int MAX_TICKS = 400;
    private static final long TICK_MILLIS = 25L;

    private PerffileTestData() {
    }

    /** Empties the store and the permission grants. */
    public static void reset() {
        InMemoryStore.clear();
        PermissionServiceHelper.clearGrants();
    }

    /** Saves a record of the entity; each name must be a field the entity declares. */
    public static DynamicObject save(String entity, Object... namesAndValues) {
        MainEntityType type = MetadataServiceHelper.getDataEntityType(entity);
        for (int index = 0; index < namesAndValues.length; index += 2) {
            assertNotNull(type.findField((String) namesAndValues[index]), entity + " declares no " + namesAndValues[index]);
        }
        return BatchAddExample.save(entity, namesAndValues);
    }

    public static DynamicObject perfOrg(String name) {
        return save("bos_org", "name", name, "number", name);
    }

    /** An admin org whose HR business unit is the perf org (none when it is null). */
    public static DynamicObject adminOrg(String name, DynamicObject perfOrg) {
        DynamicObject adminOrg = save("haos_adminorghr", "name", name, "number", name);
        if (perfOrg != null) {
            save("haos_adminorgbu", "adminorg", adminOrg, "hrbu", perfOrg, "businesstype", BUSINESS_TYPE_PERFORMANCE);
        }
        return adminOrg;
    }

    public static DynamicObject workRecord(String name, String empNumber, DynamicObject adminOrg) {
        return BatchAddExample.saveWorkRecord(name, empNumber, adminOrg);
    }

    public static ListView openList(String billFormId) {
        ListShowParameter parameter = new ListShowParameter();
        parameter.setBillFormId(billFormId);
        return (ListView) FormView.show(parameter);
    }

    /** Ticks the bar, as the client does while it runs, until it stops. */
    public static void tickUntilStopped(ProgressBar bar) throws InterruptedException {
        for (int tick = 0; tick < MAX_TICKS && bar.tick(); tick++) {
            Thread.sleep(TICK_MILLIS);
        }
    }
}
