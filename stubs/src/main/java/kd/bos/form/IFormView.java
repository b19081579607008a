/*
 * Stand-in for the host platform's IFormView: an open form as its plug-ins see it.
 */
package kd.bos.form;

import java.util.Map;

import kd.bos.dataentity.OperateOption;
import kd.bos.dataentity.entity.LocaleString;
import kd.bos.entity.datamodel.IDataModel;
import kd.bos.entity.operate.result.OperationResult;
import kd.bos.form.control.Control;

public interface IFormView {
    IDataModel getModel();

    <T extends Control> T getControl(String key);

    FormShowParameter getFormShowParameter();

    IFormView getParentView();

    IPageCache getPageCache();

    String getPageId();

    String getEntityId();

    void showForm(FormShowParameter parameter);

    void close();

    void returnDataToParent(Object returnData);

    OperationResult invokeOperation(String operateKey);

    OperationResult invokeOperation(String operateKey, OperateOption option);

    void setVisible(Boolean visible, String... keys);

    void setEnable(Boolean enable, String... keys);

    void setFormTitle(LocaleString title);

    void updateView(String key);

    void updateControlMetadata(String key, Map<String, Object> metadata);

    void cacheFormShowParameter();

    void sendFormAction(IFormView view);

    <T> T getService(Class<T> serviceType);

    void showErrorNotification(String message);

    void showTipNotification(String message);

    void showSuccessNotification(String message);

    void showMessage(String message, String detail, MessageTypes type);

    void showErrMessage(String message, String detail);

    void showConfirm(String message, String detail, MessageBoxOptions options, ConfirmTypes confirmType,
                     ConfirmCallBackListener listener, Map<Integer, String> buttonNames);
}
