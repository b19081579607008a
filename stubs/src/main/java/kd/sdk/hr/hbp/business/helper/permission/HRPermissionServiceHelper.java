/*
 * Stand-in for the host platform's HRPermissionServiceHelper: the admin orgs a user may use,
 * answered from the same grant table as PermissionServiceHelper.
 */
package kd.sdk.hr.hbp.business.helper.permission;

import java.util.Map;

import kd.bos.permission.api.HasPermOrgResult;
import kd.bos.servicehelper.permission.PermissionServiceHelper;
import kd.hr.hbp.common.model.AuthorizedOrgResult;

public class HRPermissionServiceHelper {
    public static AuthorizedOrgResult getUserAdminOrgs(long userId, String appId, String entityNum, String permItem,
                                                       String propKey, Map<String, Object> params) {
        HasPermOrgResult result = PermissionServiceHelper.getAllPermOrgs(userId, null, appId, entityNum, permItem);
        return new AuthorizedOrgResult(result.hasAllOrgPerm(), result.getHasPermOrgs());
    }
}
