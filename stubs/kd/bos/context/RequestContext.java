// Stand-in for the platform: the request's context, naming the current user.
package kd.bos.context;

public class RequestContext {

    private static final RequestContext CURRENT = new RequestContext();
    private String userId;

    public static RequestContext get() {
        return CURRENT;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
