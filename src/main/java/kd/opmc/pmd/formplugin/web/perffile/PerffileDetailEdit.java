/*
 * Drives the detail form of one employee's performance file. After data binding it copies
 * employee, employment and organisation values from the bound entity into header labels. It hides
 * each header label, and its icon, whose value is empty. It titles the form with the employee
 * name, switches four entry grids to preset column widths and picks the visible toolbar buttons
 * from the open status and a fromPage parameter, repeating that choice after every operation.
 * Before operations it flags perffilesave as a save and opens a modal work-experience viewer for
 * open_empposrel; changing the affiliated admin org recomputes isescrow.
 */
package kd.opmc.pmd.formplugin.web.perffile;

import java.util.EventObject;
import java.util.HashMap;
import java.util.Map;

import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.IDataEntityProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.datamodel.events.ChangeData;
import kd.bos.entity.datamodel.events.PropertyChangedArgs;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IFormView;
import kd.bos.form.ShowType;
import kd.bos.form.control.Label;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.operate.FormOperate;
import kd.hr.hbp.common.util.HRStringUtils;
import kd.hr.hbp.formplugin.web.HRDataBaseEdit;
import kd.opmc.pbs.business.tips.ShowConfigTipsUtils;

/**
 * @Desc 员工-绩效档案
 */
public final class PerffileDetailEdit extends HRDataBaseEdit {
    /**
     * Control keys of the header labels that initDetailHead fills from the bound entity.
     */
    private static final String PICTURE_FIELD = "headsculpture";
    private static final String LABEL_AP_NAME ="labelapname";
    private static final String LABEL_AP_NO ="labelapno";
    private static final String LABOR_REL_TYPE ="labellaborreltype";
    private static final String LABEL_AP_LABOR_STATUS ="labelaplaborrelstatus";
    private static final String LABEL_AP_COMPANY ="labelapcompany";
    private static final String LABEL_AP_CENTER ="labelapcenter";
    private static final String LABEL_AP_POSITION ="labelapposition";
    private static final String LABEL_AP_JOB ="labelapjob";
    private static final String LABEL_AP_GROUP ="labelapgroup";
    private static final String LABEL_AP_AFFILIATE_ADMIN_ORG ="labelaporg";

    // 列宽属性更新为预设值
    private static final String COLUMN_RESIZE_MODE = "columnResizeMode";
    // 列宽属性 预设值
    private static final String PRESET = "preset";

    /**
     * Operation key that beforeDoOperation answers by opening the work-experience viewer.
     */
    private static final String OPEN_EMPPOSREL = "open_empposrel";

    private static final String LABEL_ASSIGNMENT_NUM= "labelassignmentnum";
    private static final String EMPPOSREL_NUMBER = "empposrelnumber";
    /**
     * Header label that shows the joined job grade and job level text.
     */
    private static final String JOB_GRADE_LEVEL = "rank";

    @Override
    public void initialize() {
        super.initialize();
    }

    @Override
    public void registerListener(EventObject eventObject) {
        super.registerListener(eventObject);
        this.addClickListeners("moredepleader");
    }

    @Override
    public void afterBindData(EventObject e) {
        // Shows the configured tips for the isescrow control of pmd_perffile before the base class
        // binds.
        ShowConfigTipsUtils.showPanelOrControlTips(this.getView(),"isescrow","pmd_perffile");
        super.afterBindData(e);
        // 初始化详情页面头部信息
        initDetailHead();

        // Read after initDetailHead so the title uses the same bound entity as the header.
        DynamicObject dynamicObject = getView().getModel().getDataEntity();

        String title =
            ResManager.loadKDString("个人绩效档案-{0}", "PerffileDetailEdit_0", "opmc-pmd-formplugin",
                dynamicObject.getString("employee.name"));
        getView().setFormTitle(new LocaleString(title));

        //预设值entryWidth
        preSetEntryWidth();
        // Runs last so button visibility reflects the status the form was opened with.
        setButtonVisible();
    }

    /**
     * 控制按钮显隐
     */
    private void setButtonVisible() {
        // The standard bar items are always hidden; only bar_revise and bar_perffilesave are
        // toggled below.
        getView().setVisible(false, "baritemap", "submit", "modify", "audit", "unsubmit");
        // In VIEW status the form offers revise and hides save; in any other status it shows save
        // and hides revise.
        if (OperationStatus.VIEW.equals(this.getView().getFormShowParameter().getStatus())) {
            getView().setVisible(true, "bar_revise");
            getView().setVisible(false, "bar_perffilesave");
        } else {
            getView().setVisible(false, "bar_revise");
            getView().setVisible(true, "bar_perffilesave");
        }
        getView().updateView("baritemap");
        // When opened with fromPage = openVersionPage, revise is hidden as well, so in VIEW status
        // neither revise nor save is shown.
        String fromPage = (String)this.getView().getFormShowParameter().getCustomParam("fromPage");
        if("openVersionPage".equals(fromPage)){
            getView().setVisible(false, "bar_revise");
            getView().updateView("baritemap");
        }
    }

    /**
     * 预设值entryWidth
     */
    private void preSetEntryWidth() {
        // One style map is shared by all four entry grids; each updateControlMetadata call sets
        // columnResizeMode to preset on that grid.
        Map<String, Object> styleMap = new HashMap<>(16);
        styleMap.put(COLUMN_RESIZE_MODE, PRESET);
        this.getView().updateControlMetadata("empentryentity",styleMap);
        this.getView().updateControlMetadata("policyentryentity",styleMap);
        this.getView().updateControlMetadata("activityentryentity",styleMap);
        this.getView().updateControlMetadata("resultentryentity",styleMap);
    }

    /**
     * 初始化详情页面头部信息
     */
    private void initDetailHead() {
        IFormView view  = this.getView();
        // Header values are read through dotted paths on the referenced base data, e.g.
        // employee.name.
        DynamicObject dynamicObject = view.getModel().getDataEntity();

        // 头像
        this.getModel().setValue(PICTURE_FIELD, dynamicObject.get("employee.headsculpture"));
        // 任职人
        lableSetText(LABEL_AP_NAME, dynamicObject.getString("employee.name"));
        // 工号
        lableSetText(LABEL_AP_NO, dynamicObject.getString("employee.empnumber"));
        // 劳动关系类型
        lableSetText(LABOR_REL_TYPE, dynamicObject.getString("laborreltype.name"));
        // Hides the label when its value is empty; checkHeadText takes any number of control keys
        // and hides them together.
        checkHeadText(dynamicObject.getString("laborreltype.name"),LABOR_REL_TYPE);
        // 任职状态
        lableSetText(LABEL_AP_LABOR_STATUS, dynamicObject.getString("laborrelstatus.name"));
        checkHeadText(dynamicObject.getString("laborrelstatus.name"),LABEL_AP_LABOR_STATUS);
        // 职级
        String jobGrade = dynamicObject.getString("jobgrade.name");
        String jobLevel = dynamicObject.getString("joblevel.name");
        // Null parts become empty strings so the joined text never contains "null".
        jobGrade = jobGrade != null ? jobGrade : "";
        jobLevel = jobLevel != null ? jobLevel : "";
        String jobGradeLevel = jobGrade + " - " + jobLevel;
        // Examples: grade G5 and level L2 give "G5 - L2"; a missing grade gives " - L2", which
        // starts with the separator and becomes "L2"; both missing give " - ", which becomes ""
        // and the label is then hidden.
        if (jobGradeLevel.startsWith(" - ") || jobGradeLevel.endsWith(" - ")) {
            jobGradeLevel = jobGradeLevel.replaceAll(" - ", "");
        }
        lableSetText(JOB_GRADE_LEVEL, jobGradeLevel);
        checkHeadText(jobGradeLevel,JOB_GRADE_LEVEL);
        // 职位任职编号
        lableSetText(LABEL_ASSIGNMENT_NUM, dynamicObject.getString("assignment.number"));
        checkHeadText(dynamicObject.getString("assignment.number"),LABEL_ASSIGNMENT_NUM);
        // 任职经历编号
        lableSetText(EMPPOSREL_NUMBER, dynamicObject.getString("empposrel.number"));
        checkHeadText(dynamicObject.getString("empposrel.number"),EMPPOSREL_NUMBER);
        // 人事事务组织
        lableSetText(LABEL_AP_CENTER, dynamicObject.getString("adminorg.name"));
        // adminorg icon
        checkHeadText(dynamicObject.getString("adminorg.name"),LABEL_AP_CENTER,"adminorgicon");
        // 所在集团
        lableSetText(LABEL_AP_COMPANY, dynamicObject.getString("company.name"));
        // company icon
        checkHeadText(dynamicObject.getString("company.name"),LABEL_AP_COMPANY,"companyicon");
        // 职位
        lableSetText(LABEL_AP_POSITION, dynamicObject.getString("position.name"));
        // position icon
        checkHeadText(dynamicObject.getString("position.name"),LABEL_AP_POSITION,"positionicon");
        // 职务
        lableSetText(LABEL_AP_JOB, dynamicObject.getString("job.name"));
        // 职务icon
        checkHeadText(dynamicObject.getString("job.name"),LABEL_AP_JOB,"jobicon");
        // 所在绩效组织
        lableSetText(LABEL_AP_GROUP, dynamicObject.getString("pmdorg.name"));
        // 所属行政组织
        lableSetText(LABEL_AP_AFFILIATE_ADMIN_ORG, dynamicObject.getString("affiliateadminorg.name"));
        // Filling the picture field through setValue changes the model, so the dirty flag is reset
        // to keep a freshly opened detail form from counting as modified.
        view.getModel().setDataChanged(false);
    }

    /**
     * 字段为空时为隐藏
     * @param value
     * @param name
     */
    private void checkHeadText(String value, String... name) {
       // An empty value hides every passed key, e.g. a label and its icon; a non-empty value
       // leaves visibility untouched, so nothing hidden earlier is shown again.
       if (HRStringUtils.isEmpty(value)) {
           getView().setVisible(false, name);
       }
    }

    private void lableSetText(String key, String text) {
        IFormView view = this.getView();
        Label label =  view.getControl(key);
        // Missing controls are skipped, so a layout without a given label does not fail.
        if (ObjectUtils.isEmpty(label)) {
            return;
        }
        // Null text is shown as an empty string.
        label.setText(text == null ? "" : text);
    }

    @Override
    public void beforeDoOperation(BeforeDoOperationEventArgs args) {
        super.beforeDoOperation(args);
        FormOperate operate = (FormOperate)args.getSource();
        String operateKey = operate.getOperateKey();
        // A perffilesave operation receives is_save = true in its option variables for the
        // operation side to read.
        if(HRStringUtils.equals("perffilesave", operateKey)){
            operate.getOption().setVariableValue("is_save","true");
        }
        switch (operate.getOperateKey()) {
            // Opens pmd_viewempposrel modally with the current assignment and employee ids as
            // custom parameters; the operation itself is not cancelled here.
            case OPEN_EMPPOSREL:
                FormShowParameter showParameter = new FormShowParameter();
                showParameter.setFormId("pmd_viewempposrel");
                showParameter.getOpenStyle().setShowType(ShowType.Modal);
                long assignmentId = this.getModel().getDataEntity().getLong("assignment.id");
                long employeeId = this.getModel().getDataEntity().getLong("employee.id");
                showParameter.setCustomParam("assignment",assignmentId);
                showParameter.setCustomParam("employee",employeeId);
                this.getView().showForm(showParameter);
                break;
            default:
                break;
        }
    }

    /** @Desc 操作后事件，可根据操作后情况自定义处理逻辑，如动态修改界面内容。
     */
    @Override
    public void afterDoOperation(AfterDoOperationEventArgs eventArgs) {
        super.afterDoOperation(eventArgs);
        // Recomputes toolbar visibility after every operation, using the form status current at
        // that moment.
        setButtonVisible();
    }

    /** @Desc 在属性（UI）改变时触发，可以用于实现在界面内容被用户修改时，希望动态改变其他界面内容的需求。
     */
    @Override
    public void propertyChanged(PropertyChangedArgs e) {
        super.propertyChanged(e);
        IDataEntityProperty property = e.getProperty();
        ChangeData[] datas = e.getChangeSet();
        // Only affiliateadminorg changes act here: isescrow becomes false when the new affiliated
        // org is the same record as the adminorg field and true otherwise. Example: adminorg id
        // 100 with new value id 100 gives false; new value id 200 gives true.
        if("affiliateadminorg".equals(property.getName())){
            DynamicObject dynamicObject = (DynamicObject)this.getModel().getValue("adminorg");
            // With no adminorg, or a cleared new value below, isescrow keeps its previous value.
            if(dynamicObject == null){
                return;
            }
            if (datas != null && datas.length > 0) {
                // Only the first change entry is used.
                DynamicObject newValue = (DynamicObject)datas[0].getNewValue();
                if(newValue == null){
                    return;
                }
                if(newValue.getLong("id") == dynamicObject.getLong("id")){
                    this.getModel().setValue("isescrow", false);
                } else {
                    this.getModel().setValue("isescrow", true);
                }
            }
        }
    }
}
