/*
 * Stand-in for the host platform's PermissionServiceHelper: answers which orgs a user may use from
 * an in-memory grant table (user id to org ids). A user with no grant may use every org; the app,
 * entity, permission item and org view do not narrow the answer.
 */
package kd.bos.servicehelper.permission;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.permission.api.HasPermOrgResult;

public class PermissionServiceHelper {
    private static final Map<Long, List<Long>> GRANTS = new ConcurrentHashMap<>();

    public static HasPermOrgResult getAllPermOrgs(long userId, String orgViewType, String appId, String entityNum,
                                                  String permItem) {
        List<Long> orgIds = GRANTS.get(userId);
        return orgIds == null ? new HasPermOrgResult(true, new ArrayList<>())
                : new HasPermOrgResult(false, new ArrayList<>(orgIds));
    }

    /** The trailing flag does not change the stand-in's answer. */
    public static HasPermOrgResult getAllPermOrgs(long userId, String orgViewType, String appId, String entityNum,
                                                  String permItem, boolean option) {
        return getAllPermOrgs(userId, orgViewType, appId, entityNum, permItem);
    }

    /** Host side: limits the user to exactly these orgs. */
    public static void grantOrgs(long userId, Collection<Long> orgIds) {
        GRANTS.put(userId, new ArrayList<>(orgIds));
    }

    /** Host side: removes every grant, so every user may use every org again. */
    public static void clearGrants() {
        GRANTS.clear();
    }
}
