// Stand-in for the host platform (the bank-enterprise gateway that loads this plug-in): called members only.
package kd.ebg.egf.common.context;

import java.util.Map;

public class RequestContext {
    private final String bankLoginID;
    private final String bankVersionID;
    private final String customID;
    private final Map<String, String> bankParameters;

    public RequestContext(String bankLoginID, String bankVersionID, String customID, Map<String, String> bankParameters) {
        this.bankLoginID = bankLoginID;
        this.bankVersionID = bankVersionID;
        this.customID = customID;
        this.bankParameters = bankParameters;
    }

    public String getBankLoginID() {
        return bankLoginID;
    }

    public String getBankVersionID() {
        return bankVersionID;
    }

    public String getCustomID() {
        return customID;
    }

    public Map<String, String> getBankParameters() {
        return bankParameters;
    }
}
