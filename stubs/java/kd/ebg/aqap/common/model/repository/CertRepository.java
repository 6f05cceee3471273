// Stand-in for the host platform (the bank-enterprise gateway that loads this plug-in): called members only.
package kd.ebg.aqap.common.model.repository;

import java.util.HashMap;
import java.util.Map;

import kd.ebg.aqap.common.model.CertInfo;

/** Platform-level key files, by bank version and config id, kept in memory. */
public class CertRepository {
    private final Map<String, CertInfo> certs = new HashMap<>();

    public void save(String bankVersionID, String bankConfigID, CertInfo certInfo) {
        certs.put(bankVersionID + "/" + bankConfigID, certInfo);
    }

    public CertInfo findPlateFormCertByBankVersionIDAndBankConfigID(String bankVersionID, String bankConfigID) {
        return certs.get(bankVersionID + "/" + bankConfigID);
    }
}
