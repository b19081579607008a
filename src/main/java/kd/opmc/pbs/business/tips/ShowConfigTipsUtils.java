package kd.opmc.pbs.business.tips;

import kd.bos.dataentity.entity.DynamicObject;
import kd.bos.dataentity.utils.StringUtils;
import kd.bos.form.IFormView;
import kd.bos.form.control.Control;
import kd.bos.orm.query.QCP;
import kd.bos.orm.query.QFilter;
import kd.hr.hbp.business.servicehelper.HRBaseServiceHelper;

/**
 * Shows the tips configured for the controls of a form.
 */
public class ShowConfigTipsUtils {
    private static final String ENTITY_TIPS_CONFIG = "pbs_tipsconfig";
    private static final String FIELD_ENTITY_NUMBER = "entitynumber";
    private static final String FIELD_CONTROL_KEY = "controlkey";
    private static final String FIELD_TIP_CONTENT = "tipcontent";

    /**
     * Shows on the control the tip configured for it in that entity, if there is one and the view
     * has the control.
     */
    public static void showPanelOrControlTips(IFormView view, String controlKey, String entityNumber) {
        QFilter filter = new QFilter(FIELD_ENTITY_NUMBER, QCP.equals, entityNumber)
                .and(FIELD_CONTROL_KEY, QCP.equals, controlKey);
        DynamicObject config = new HRBaseServiceHelper(ENTITY_TIPS_CONFIG).queryOne(FIELD_TIP_CONTENT, filter);
        if (config == null || StringUtils.isBlank(config.getString(FIELD_TIP_CONTENT))) {
            return;
        }
        Control control = view.getControl(controlKey);
        if (control != null) {
            control.addTips(config.getString(FIELD_TIP_CONTENT));
        }
    }
}
