package kd.opmc.pbs.business.license;

import java.util.Map;

import kd.bos.dataentity.resource.ResManager;
import kd.bos.form.IFormView;
import kd.hr.hbp.bussiness.cert.HRCertCommonHelper;
import kd.hr.hbp.bussiness.cert.HRCertNoticeTypeEnum;

/**
 * Asks the host's licence checks for the performance modules and shows their notices.
 */
public class PBSCertCommonHelper {
    private static final String APP_ID = "24E/XB8SQUZU";
    private static final String MODULE = "opmc-pbs-business";
    private static final String KEY_INFO_TYPE = "infoType";

    /**
     * Whether the licence of the performance modules has expired.
     */
    public static Boolean isLicenseExpired() {
        return HRCertCommonHelper.isLicenseExpired(APP_ID);
    }

    public static String getWarningHtmlMessage() {
        return ResManager.loadKDString("<p>许可数量即将用完，请及时联系管理员购买许可。</p>", "PBSCertCommonHelper_0", MODULE);
    }

    public static String getExceedHtmlMessage() {
        return ResManager.loadKDString("<p>已超出许可数量，请尽快联系管理员购买许可。</p>", "PBSCertCommonHelper_1", MODULE);
    }

    public static String getForbiddenHtmlMessage() {
        return ResManager.loadKDString("<p>许可数量不足，无法继续操作，请联系管理员购买许可。</p>", "PBSCertCommonHelper_2", MODULE);
    }

    /**
     * Asks the licence count check for one more record of the entity and, on a warning, an excess
     * or a refusal, shows its notice on the view.
     */
    public static void showWarningOrErrorTip(String appId, String entity, IFormView view) {
        Map<String, String> verifyResult = HRCertCommonHelper.verifyCertCount(appId, entity, 1);
        String infoType = verifyResult.get(KEY_INFO_TYPE);
        String message;
        if (HRCertNoticeTypeEnum.WARNING.getName().equals(infoType)) {
            message = getWarningHtmlMessage();
        } else if (HRCertNoticeTypeEnum.EXCEED.getName().equals(infoType)) {
            message = getExceedHtmlMessage();
        } else if (HRCertNoticeTypeEnum.FORBIDDEN.getName().equals(infoType)) {
            message = getForbiddenHtmlMessage();
        } else {
            return;
        }
        view.showForm(HRCertCommonHelper.getFormShowParameter(infoType, appId, message));
    }
}
