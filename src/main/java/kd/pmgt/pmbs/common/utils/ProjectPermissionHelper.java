package kd.pmgt.pmbs.common.utils;

import java.util.List;

import kd.bos.servicehelper.permission.PermissionServiceHelper;

/**
 *
 * 描述: 项目管理的权限工具类
 *
 */
public class ProjectPermissionHelper {

    /**
     * Returns the ids of the orgs in the org view where the user holds the permission item on the
     * app's entity, as the platform's permission service answers.
     */
    public static List<Long> getAllPermOrgsByPermItem(String orgView, String userId, String appId, String entityNumber,
            String permItemId) {
        return PermissionServiceHelper.getPermOrgs(orgView, userId, appId, entityNumber, permItemId);
    }
}
