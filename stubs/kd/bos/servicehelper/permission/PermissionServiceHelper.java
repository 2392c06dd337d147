// Stand-in for the platform: the permission service, answering from the grants kept as "perm_grant" records
// (user, orgview, app, entity, permitem, org).
package kd.bos.servicehelper.permission;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import kd.bos.orm.query.QFilter;
import kd.bos.servicehelper.BusinessDataServiceHelper;

public class PermissionServiceHelper {

    /** The orgs of the org view where the user holds the permission item on the app's entity. */
    public static List<Long> getPermOrgs(String orgView, String userId, String appId, String entity, String permItem) {
        QFilter filter = new QFilter("user", "=", Long.valueOf(userId)).and(new QFilter("orgview", "=", orgView))
                .and(new QFilter("app", "=", appId)).and(new QFilter("entity", "=", entity))
                .and(new QFilter("permitem", "=", permItem));
        return Arrays.stream(BusinessDataServiceHelper.load("perm_grant", "org", new QFilter[]{filter}))
                .map(g -> g.getLong("org")).collect(Collectors.toList());
    }
}
