/*
 * Checks the performance-file list pmd_perffile, opened alone or inside a chosen parent page. Each
 * test resets the data and saves two files, f1 under perf org A and f2 under perf org B, so
 * filters can be told apart by which keys remain. The helper under sets the parent form and lookup
 * flag that the list's filter and link rules react to. grant gives the current user org
 * permissions, and pks reads the row keys; PerffileFormsTest reuses pks.
 */
package kd.opmc.pmd.formplugin.web.perffile;

import static kd.opmc.pmd.formplugin.web.perffile.PerffileTestData.*;
import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.entity.datamodel.ListSelectedRow;
import kd.bos.form.FormShowParameter;
import kd.bos.form.ShowType;
import kd.bos.list.ListShowParameter;
import kd.bos.mvc.FormView;
import kd.bos.mvc.ListView;
import kd.bos.orm.InMemoryStore;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.constants.history.HisPageEnum;

/** Jobs J9 to J14: the performance-file list. */
class PerffileBillListPluginTest {
    private DynamicObject orgA;
    private DynamicObject orgB;
    private Object f1;
    private Object f2;

    @BeforeEach
    void setUp() {
        reset();
        orgA = perfOrg("A");
        orgB = perfOrg("B");
        f1 = file("张三", orgA);
        f2 = file("李四", orgB);
    }

    /**
     * Saves a file with a new employee of the given name and the given perf org, returning the
     * file's primary key.
     */
    static Object file(String name, DynamicObject org) {
        return save("pmd_perffile", "employee", save("hrpi_employee", "name", name), "pmdorg", org).getPkValue();
    }

    /**
     * Opens a list of billFormId from a parent form; parent id and lookUp decide filtering and
     * whether the name is a link.
     */
    static ListView under(String parentId, String billFormId, boolean lookUp) {
        FormShowParameter parent = new FormShowParameter();
        parent.setFormId(parentId);
        ListShowParameter list = new ListShowParameter();
        list.setBillFormId(billFormId);
        list.setLookUp(lookUp);
        return (ListView) FormView.show(parent).open(list);
    }

    /**
     * Primary keys of the current rows, in list order.
     */
    static List<Object> pks(ListView list) {
        return list.getRows().stream().map(DynamicObject::getPkValue).collect(Collectors.toList());
    }

    /**
     * Grants the orgs' primary keys, each cast to Long, to the current user.
     */
    private static void grant(DynamicObject... orgs) {
        PermissionServiceHelper.grantOrgs(RequestContext.get().getCurrUserId(),
                java.util.Arrays.stream(orgs).map(org -> (Long) org.getPkValue()).collect(Collectors.toList()));
    }

    @Test
    void nameLinkOpensDetailReadOnlyInNewTab() {
        ListView list = openList("pmd_perffile");
        // The number column opens nothing; only employee_name links to the read-only detail in a
        // new tab.
        list.clickHyperLink("number", f1);
        assertNull(list.getShownForm("pmd_perffile_ly"));
        list.clickHyperLink("employee_name", f1);
        FormView detail = list.getShownForm("pmd_perffile_ly");
        BaseShowParameter shown = (BaseShowParameter) detail.getFormShowParameter();
        assertEquals(f1, shown.getPkId());
        assertEquals(OperationStatus.VIEW, shown.getStatus());
        assertEquals(ShowType.MainNewTabPage, shown.getOpenStyle().getShowType());
        // A second click reuses the open tab, keeping the same page id.
        list.clickHyperLink("employee_name", f1);
        assertEquals(shown.getPageId(), list.getShownForm("pmd_perffile_ly").getPageId());
    }

    @Test
    void permittedAndAllOrgFilters() {
        // Under pmd_home only files of granted orgs show; after clearGrants and a refresh both
        // files show again.
        grant(orgB);
        ListView list = under("pmd_home", "pmd_perffile", false);
        assertEquals(List.of(f2), pks(list));
        PermissionServiceHelper.clearGrants();
        list.refresh();
        assertEquals(List.of(f1, f2), pks(list));
    }

    @Test
    void collaborationParentsAndNoParentAreNotFiltered() {
        grant(orgA);
        for (String parent : new String[] {"epa_apphome", "epa_perfresulthome", "epa_perffilecoordtab"}) {
            assertEquals(List.of(f1, f2), pks(under(parent, "pmd_perffile", false)), parent);
        }
        assertEquals(List.of(f1, f2), pks(openList("pmd_perffile")));
    }

    @Test
    void keyColumnsPinned() {
        ListView list = openList("pmd_perffile");
        for (String key : new String[] {"fseq", "hisversion", "employee.name", "number", "employee.headsculpture",
                "employee.empnumber"}) {
            assertTrue(list.getListColumn(key).isFixed(), key);
        }
        assertFalse(list.getListColumn("pmdorg.name").isFixed());
        assertTrue(list.getListColumn("employee.name").isHyperlink());
    }

    @Test
    void lookupModeHasNoNameLink() {
        ListView lookup = under("pmd_home", "pmd_perffile", true);
        assertFalse(lookup.getListColumn("employee.name").isHyperlink());
        lookup.clickHyperLink("employee_name", f1);
        assertNull(lookup.getShownForm("pmd_perffile_ly"));
        assertFalse(under("pmd_home", "pmd_perffilehisv", true).getListColumn("employee.name").isHyperlink());
        assertTrue(under("pmd_home", "pmd_perffilehisv", false).getListColumn("employee.name").isHyperlink());
    }

    @Test
    void refusingLicenceCancelsCreation() {
        for (String operation : new String[] {"new", "batchnew", "importdata_hr"}) {
            ListView list = openList("pmd_perffile");
            assertFalse(list.invokeOperation(operation).isSuccess(), operation);
            assertEquals(ShowType.Modal, list.getShownForm("hbss_licexpire").getFormShowParameter().getOpenStyle().getShowType());
            assertNull(list.getShownForm("pmd_perffile"));
            assertNull(list.getShownForm("pmd_perffilebatchadd"));
        }
        assertTrue(openList("pmd_perffile").invokeOperation("modifyrecord").isSuccess());
    }

    @Test
    void afterOperationsRouteToTheirPages() {
        ListView list = openList("pmd_perffile");
        list.invokeOperation("hisversion");
        ListShowParameter versions = (ListShowParameter) list.getShownForm("pmd_perffiletreelist").getFormShowParameter();
        assertEquals("pmd_perffilehisv", versions.getBillFormId());
        assertEquals(HisPageEnum.VERSION_LIST_PAGE, versions.getCustomParam("hisPage"));
        assertEquals(ShowType.MainNewTabPage, versions.getOpenStyle().getShowType());
        list.invokeOperation("modifyrecord");
        ListShowParameter records = (ListShowParameter) list.getShownForm("bos_list").getFormShowParameter();
        assertEquals("pmd_perffilemodify", records.getBillFormId());
        assertEquals(ShowType.MainNewTabPage, records.getOpenStyle().getShowType());
        // Deleting the selected f1 removes it from the store and the rows and clears the
        // selection.
        list.selectRows(f1);
        list.invokeOperation("perffiledelete");
        assertEquals(List.of(f2), pks(list));
        assertTrue(list.getSelectedRows().isEmpty());
        assertNull(InMemoryStore.load("pmd_perffile", f1));
    }

    @Test
    void statusPopupForOneSelectedFileOnly() {
        ListView list = openList("pmd_perffile");
        list.selectRows(f1, f2);
        list.invokeOperation("modifyarchivesstatus");
        assertEquals(List.of("此功能不支持批量操作。"), list.getNotifications());
        assertNull(list.getShownForm("pmd_perffilemodify"));
        list.clearSelection();
        list.selectRows(f2);
        list.invokeOperation("modifyarchivesstatus");
        FormView popup = list.getShownForm("pmd_perffilemodify");
        assertEquals(f2, popup.getFormShowParameter().getCustomParam("perffileId"));
        assertEquals(ShowType.Modal, popup.getFormShowParameter().getOpenStyle().getShowType());
        assertEquals(f2, ((DynamicObject) popup.getModel().getValue("pmdfile")).getPkValue());
    }

    @Test
    void rowClickFillsEmployeeNames() {
        ListView list = openList("pmd_perffile");
        list.clickRow(f1);
        list.clickRow(f2);
        assertEquals(List.of("张三", "李四"),
                list.getSelectedRows().stream().map(ListSelectedRow::getName).collect(Collectors.toList()));
    }
}
