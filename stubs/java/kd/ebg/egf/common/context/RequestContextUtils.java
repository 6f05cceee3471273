// Stand-in for the host platform (the bank-enterprise gateway that loads this plug-in): called members only.
package kd.ebg.egf.common.context;

/** Holds the context of the login the host opened for the current request. */
public class RequestContextUtils {
    private static RequestContext requestContext;

    public static void setRequestContext(RequestContext context) {
        requestContext = context;
    }

    public static RequestContext getRequestContext() {
        return requestContext;
    }

    public static String getCustomId() {
        return requestContext.getCustomID();
    }

    public static String getBankParameterValue(String name) {
        return requestContext.getBankParameters().get(name);
    }
}
