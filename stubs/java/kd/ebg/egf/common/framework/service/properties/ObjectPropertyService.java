// Stand-in for the host platform (the bank-enterprise gateway that loads this plug-in): called members only.
package kd.ebg.egf.common.framework.service.properties;

import java.util.HashMap;
import java.util.Map;

/** Account properties, by account number and key, kept in memory. */
public class ObjectPropertyService {
    private final Map<String, String> properties = new HashMap<>();

    public void saveAcntProperties(String key, String value, String accNo) {
        properties.put(accNo + "/" + key, value);
    }

    public String getAcntProperties(String key, String accNo) {
        return properties.get(accNo + "/" + key);
    }
}
