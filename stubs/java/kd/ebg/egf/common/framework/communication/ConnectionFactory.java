// Stand-in for the host platform (the bank-enterprise gateway that loads this plug-in): called members only.
package kd.ebg.egf.common.framework.communication;

import java.util.HashMap;
import java.util.Map;

public class ConnectionFactory {
    private final Map<String, String> httpHeaders = new HashMap<>();

    public void setHttpHeader(String name, String value) {
        httpHeaders.put(name, value);
    }
}
