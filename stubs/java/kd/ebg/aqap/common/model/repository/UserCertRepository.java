// Stand-in for the host platform (the bank-enterprise gateway that loads this plug-in): called members only.
package kd.ebg.aqap.common.model.repository;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.aqap.common.model.CertInfo;

/** Key files uploaded for a bank login, by config id, login and custom id, kept in memory. */
public class UserCertRepository {
    private final Map<String, CertInfo> certs = new HashMap<>();

    public void save(String bankConfigID, String bankLoginID, String customID, CertInfo certInfo) {
        certs.put(bankConfigID + "/" + bankLoginID + "/" + customID, certInfo);
    }

    public CertInfo findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID(String bankConfigID, String bankLoginID,
            String customID) {
        return certs.get(bankConfigID + "/" + bankLoginID + "/" + customID);
    }
}
