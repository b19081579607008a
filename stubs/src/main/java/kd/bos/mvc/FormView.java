/*
 * Stand-in for the host platform's FormView: an open form. It creates the plug-ins named in the
 * form's metadata and fires their events in the host's order, holds the model, controls, page
 * cache and what the form shows (visibility, titles, notifications, confirmations, client
 * actions), does each operation's type of work, and on close tells the opener's plug-in through
 * the close callback. A form without metadata opens as a bare view. Members marked "host side"
 * let a test or the example act as the user.
 */
package kd.bos.mvc;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import kd.bos.base.BaseShowParameter;
import kd.bos.bill.OperationStatus;
import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.dataentity.metadata.dynamicobject.DynamicProperty;
import kd.bos.dataentity.resource.ResManager;
import kd.bos.dataentity.utils.ObjectUtils;
import kd.bos.entity.MainEntityType;
import kd.bos.entity.datamodel.AbstractFormDataModel;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.Donothing;
import kd.bos.entity.operate.result.ErrorLevel;
import kd.bos.entity.operate.result.OperateErrorInfo;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.entity.plugin.AbstractOperationServicePlugIn;
import kd.bos.entity.plugin.args.BeginOperationTransactionArgs;
import kd.bos.entity.validate.ValidateResult;
import kd.bos.ext.hr.metadata.edit.EmployeeEdit;
import kd.bos.form.CloseCallBack;
import kd.bos.form.ConfirmCallBackListener;
import kd.bos.form.ConfirmTypes;
import kd.bos.form.FormShowParameter;
import kd.bos.form.IClientViewProxy;
import kd.bos.form.IFormView;
import kd.bos.form.IPageCache;
import kd.bos.form.MessageBoxOptions;
import kd.bos.form.MessageBoxResult;
import kd.bos.form.MessageTypes;
import kd.bos.form.control.Control;
import kd.bos.form.control.Label;
import kd.bos.form.control.ProgressBar;
import kd.bos.form.events.AfterDoOperationEventArgs;
import kd.bos.form.events.BeforeClosedEvent;
import kd.bos.form.events.BeforeDoOperationEventArgs;
import kd.bos.form.events.ClosedCallBackEvent;
import kd.bos.form.events.MessageBoxClosedEvent;
import kd.bos.form.events.PreOpenFormEventArgs;
import kd.bos.form.field.BasedataEdit;
import kd.bos.form.operate.FormOperate;
import kd.bos.form.plugin.IFormPlugin;
import kd.bos.list.ListShowParameter;
import kd.bos.orm.InMemoryStore;
import kd.bos.servicehelper.MetadataServiceHelper;

public class FormView implements IFormView, IClientViewProxy {
    private static final String CURRENT_VERSION = "iscurrentversion";
    private final FormShowParameter formShowParameter;
    private final FormView parentView;
    private final MainEntityType formType;
    private final List<IFormPlugin> plugins = new ArrayList<>();
    private final Map<String, Control> controls = new HashMap<>();
    private final Map<String, String> pageCache = new HashMap<>();
    private final Map<String, Boolean> visible = new HashMap<>();
    private final Map<String, Boolean> enabled = new HashMap<>();
    private final Map<String, Map<String, Object>> controlMetadata = new HashMap<>();
    private final Map<String, int[]> selectedEntryRows = new HashMap<>();
    private final List<String> notifications = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();
    private final List<Object[]> actions = new ArrayList<>();
    private final List<FormView> shownForms = new ArrayList<>();
    private AbstractFormDataModel model;
    private ConfirmCallBackListener openConfirm;
    private String openConfirmMessage;
    private String formTitle;
    private Object returnData;
    private boolean closed;

    protected FormView(FormShowParameter formShowParameter, FormView parentView, MainEntityType formType) {
        this.formShowParameter = formShowParameter;
        this.parentView = parentView;
        this.formType = formType;
        if (formShowParameter.getPageId() == null) {
            formShowParameter.setPageId(UUID.randomUUID().toString().replace("-", ""));
        }
    }

    /** Host side: opens a form from its show parameter, as the host does for a menu or a link. */
    public static FormView show(FormShowParameter parameter) {
        return create(parameter, null);
    }

    private static FormView create(FormShowParameter parameter, FormView parent) {
        FormView view = parameter instanceof ListShowParameter ? new ListView((ListShowParameter) parameter, parent)
                : new FormView(parameter, parent, MetadataServiceHelper.getDataEntityType(parameter.getFormId()));
        view.open();
        return view;
    }

    /** The plug-in classes this form creates. */
    protected List<String> pluginClassNames() {
        return formType == null ? Collections.emptyList() : formType.getPlugins();
    }

    /** The operation types of this form, by operation key. */
    protected Map<String, String> operationTypes() {
        return formType == null ? Collections.emptyMap() : formType.getOperations();
    }

    protected void open() {
        for (String className : pluginClassNames()) {
            IFormPlugin plugin = newPlugin(className);
            plugin.setView(this);
            plugins.add(plugin);
        }
        PreOpenFormEventArgs preOpen = new PreOpenFormEventArgs(this, formShowParameter);
        plugins.forEach(plugin -> plugin.preOpenForm(preOpen));
        plugins.forEach(IFormPlugin::initialize);
        if (formType != null) {
            Object pkId = formShowParameter instanceof BaseShowParameter ? ((BaseShowParameter) formShowParameter).getPkId() : null;
            DynamicObject dataEntity = ObjectUtils.isEmpty(pkId) ? null : InMemoryStore.load(formType.getName(), pkId);
            model = new AbstractFormDataModel(dataEntity == null ? InMemoryStore.newObject(formType.getName()) : dataEntity,
                    args -> plugins.forEach(plugin -> plugin.propertyChanged(args))) {
            };
        }
        EventObject event = new EventObject(this);
        plugins.forEach(plugin -> plugin.registerListener(event));
        plugins.forEach(plugin -> plugin.beforeBindData(event));
        bindData();
        plugins.forEach(plugin -> plugin.afterBindData(event));
    }

    @SuppressWarnings("unchecked")
    private static <T> T newPlugin(String className) {
        try {
            return (T) Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("plug-in " + className + " cannot be created", e);
        }
    }

    /** What the form does between beforeBindData and afterBindData; a list reads its rows. */
    protected void bindData() {
    }

    protected List<IFormPlugin> getPlugins() {
        return plugins;
    }

    @Override
    public IDataModel getModel() {
        return model;
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T extends Control> T getControl(String key) {
        Control control = controls.get(key);
        if (control == null) {
            control = createControl(key);
            if (control != null) {
                controls.put(key, control);
            }
        }
        return (T) control;
    }

    /** The control of that key as the metadata declares it, or null. */
    protected Control createControl(String key) {
        if (formType == null) {
            return null;
        }
        DynamicProperty field = formType.findField(key);
        if (field != null) {
            if ("employee".equals(field.getKind())) {
                return new EmployeeEdit(key, this, field);
            }
            return field.isReference() ? new BasedataEdit(key, this, field) : new Control(key, this);
        }
        String controlType = formType.getControls().get(key);
        if (controlType == null) {
            return null;
        }
        switch (controlType) {
            case "label":
                return new Label(key, this);
            case "progressbar":
                return new ProgressBar(key, this);
            default:
                return new Control(key, this);
        }
    }

    @Override
    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    @Override
    public IFormView getParentView() {
        return parentView;
    }

    @Override
    public IPageCache getPageCache() {
        return new IPageCache() {
            @Override
            public String get(String key) {
                return pageCache.get(key);
            }

            @Override
            public void put(String key, String value) {
                pageCache.put(key, value);
            }

            @Override
            public void remove(String key) {
                pageCache.remove(key);
            }
        };
    }

    @Override
    public String getPageId() {
        return formShowParameter.getPageId();
    }

    @Override
    public String getEntityId() {
        return formType == null ? formShowParameter.getFormId() : formType.getName();
    }

    @Override
    public void showForm(FormShowParameter parameter) {
        open(parameter);
    }

    /** Opens a form as a child of this one and returns it. */
    public FormView open(FormShowParameter parameter) {
        FormView child = create(parameter, this);
        shownForms.add(child);
        return child;
    }

    @Override
    public void close() {
        BeforeClosedEvent event = new BeforeClosedEvent(this);
        plugins.forEach(plugin -> plugin.beforeClosed(event));
        if (event.isCancel()) {
            return;
        }
        closed = true;
        CloseCallBack closeCallBack = formShowParameter.getCloseCallBack();
        if (closeCallBack != null && closeCallBack.getPlugin() != null) {
            closeCallBack.getPlugin().closedCallBack(new ClosedCallBackEvent(this, closeCallBack.getActionId(), returnData));
        }
    }

    @Override
    public void returnDataToParent(Object returnData) {
        this.returnData = returnData;
    }

    @Override
    public OperationResult invokeOperation(String operateKey) {
        return invokeOperation(operateKey, OperateOption.create());
    }

    /**
     * Fires beforeDoOperation (a cancel stops here), does the work of the operation's type, then
     * fires afterDoOperation with the result.
     */
    @Override
    public OperationResult invokeOperation(String operateKey, OperateOption option) {
        String type = operationTypes().getOrDefault(operateKey, "donothing");
        FormOperate operate = "donothing".equals(type) ? new Donothing(operateKey, option) : new FormOperate(operateKey, option);
        BeforeDoOperationEventArgs before = new BeforeDoOperationEventArgs(operate);
        plugins.forEach(plugin -> plugin.beforeDoOperation(before));
        OperationResult result = new OperationResult();
        if (before.isCancel()) {
            result.setSuccess(false);
            return result;
        }
        doOperation(operateKey, type, result);
        AfterDoOperationEventArgs after = new AfterDoOperationEventArgs(operate, operateKey, result);
        plugins.forEach(plugin -> plugin.afterDoOperation(after));
        return result;
    }

    /**
     * The work of an operation type on a form: save, modify (the form goes from view to edit),
     * deleteentry, close; others do nothing.
     */
    protected void doOperation(String operateKey, String type, OperationResult result) {
        switch (type) {
            case "save":
                save(operateKey, result);
                break;
            case "modify":
                formShowParameter.setStatus(OperationStatus.EDIT);
                break;
            case "deleteentry":
                selectedEntryRows.forEach((entryKey, rows) -> {
                    DynamicObjectCollection entry = model.getEntryEntity(entryKey);
                    for (int index = rows.length - 1; index >= 0; index--) {
                        entry.remove(rows[index]);
                    }
                });
                selectedEntryRows.clear();
                break;
            case "close":
                close();
                break;
            default:
                break;
        }
    }

    /** Checks the required fields, runs the operation's plug-ins, then stores the data entity. */
    private void save(String operateKey, OperationResult result) {
        ValidateResult validateResult = new ValidateResult();
        for (String required : formType.getRequired()) {
            if (ObjectUtils.isEmpty(model.getValue(required))) {
                validateResult.getAllErrorInfo().add(new OperateErrorInfo(
                        ResManager.loadKDString("“{0}”不能为空。", "FormView_0", "bos-mvc", required), ErrorLevel.Error));
            }
        }
        if (!validateResult.getAllErrorInfo().isEmpty()) {
            result.getValidateResult().getValidateErrors().add(validateResult);
            return;
        }
        DynamicObject dataEntity = model.getDataEntity();
        if (dataEntity.getLong("id") == 0L && formType.findField(CURRENT_VERSION) != null) {
            // A history entity's new record is saved as its current version.
            dataEntity.set(CURRENT_VERSION, Boolean.TRUE);
        }
        for (String className : formType.getOperationPlugins().getOrDefault(operateKey, Collections.emptyList())) {
            AbstractOperationServicePlugIn operationPlugin = newPlugin(className);
            operationPlugin.beginOperationTransaction(
                    new BeginOperationTransactionArgs(new DynamicObject[]{dataEntity}));
        }
        InMemoryStore.save(dataEntity);
        formShowParameter.setStatus(OperationStatus.EDIT);
        model.setDataChanged(false);
        result.setMessage(ResManager.loadKDString("保存成功", "FormView_1", "bos-mvc"));
    }

    @Override
    public void setVisible(Boolean visible, String... keys) {
        for (String key : keys) {
            this.visible.put(key, visible);
        }
    }

    @Override
    public void setEnable(Boolean enable, String... keys) {
        for (String key : keys) {
            enabled.put(key, enable);
        }
    }

    @Override
    public void setFormTitle(LocaleString title) {
        formTitle = title == null ? null : title.toString();
    }

    @Override
    public void updateView(String key) {
    }

    @Override
    public void updateControlMetadata(String key, Map<String, Object> metadata) {
        controlMetadata.put(key, new HashMap<>(metadata));
    }

    @Override
    public void cacheFormShowParameter() {
    }

    @Override
    public void sendFormAction(IFormView view) {
    }

    @Override
    @SuppressWarnings("unchecked")
    public <T> T getService(Class<T> serviceType) {
        return serviceType.isInstance(this) ? (T) this : null;
    }

    @Override
    public void addAction(String actionName, Object param) {
        actions.add(new Object[]{actionName, param});
    }

    @Override
    public void showErrorNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void showTipNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void showSuccessNotification(String message) {
        notifications.add(message);
    }

    @Override
    public void showMessage(String message, String detail, MessageTypes type) {
        messages.add(detail == null || detail.isEmpty() ? message : message + "\n" + detail);
    }

    @Override
    public void showErrMessage(String message, String detail) {
        showMessage(message, detail, MessageTypes.Default);
    }

    @Override
    public void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes confirmType,
                            ConfirmCallBackListener listener, Map<Integer, String> buttonNames) {
        openConfirm = listener;
        openConfirmMessage = message;
    }

    /** Host side: this form's plug-in of that class, as the host holds it. */
    public <T extends IFormPlugin> T getPlugin(Class<T> type) {
        return plugins.stream().filter(type::isInstance).map(type::cast).findFirst().orElse(null);
    }

    /** Host side: the user answers the open confirmation. */
    public void answerConfirm(MessageBoxResult answer) {
        ConfirmCallBackListener listener = openConfirm;
        openConfirm = null;
        openConfirmMessage = null;
        listener.getPlugin().confirmCallBack(new MessageBoxClosedEvent(this, listener.getCallBackId(), answer));
    }

    /** Host side: the text of the open confirmation, or null. */
    public String getConfirmMessage() {
        return openConfirmMessage;
    }

    /** Host side: the user selects rows of an entry grid (by index) for deleteentry. */
    public void selectEntryRows(String entryKey, int... rows) {
        selectedEntryRows.put(entryKey, rows);
    }

    /** Host side: the last form of that id this form opened, or null. */
    @SuppressWarnings("unchecked")
    public <T extends FormView> T getShownForm(String formId) {
        for (int index = shownForms.size() - 1; index >= 0; index--) {
            if (formId.equals(shownForms.get(index).getFormShowParameter().getFormId())) {
                return (T) shownForms.get(index);
            }
        }
        return null;
    }

    /** Host side: whether the control is shown; controls are shown unless hidden. */
    public boolean isVisible(String key) {
        return visible.getOrDefault(key, Boolean.TRUE);
    }

    /** Host side: whether the control is enabled; controls are enabled unless disabled. */
    public boolean isEnabled(String key) {
        return enabled.getOrDefault(key, Boolean.TRUE);
    }

    /** Host side: the title the form shows. */
    public String getFormTitle() {
        return formTitle;
    }

    /** Host side: the metadata last sent for the control, or null. */
    public Map<String, Object> getControlMetadata(String key) {
        return controlMetadata.get(key);
    }

    /** Host side: the notifications shown, oldest first. */
    public List<String> getNotifications() {
        return notifications;
    }

    /** Host side: the messages shown, oldest first. */
    public List<String> getMessages() {
        return messages;
    }

    /** Host side: the client actions sent, each as {name, param}. */
    public List<Object[]> getActions() {
        return actions;
    }

    /** Host side: the data the form returns to its parent, or null. */
    public Object getReturnData() {
        return returnData;
    }

    /** Host side: whether the form has closed. */
    public boolean isClosed() {
        return closed;
    }
}
