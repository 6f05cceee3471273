// Stand-in for the host platform (the bank-enterprise gateway that loads this plug-in): called members only.
package kd.ebg.egf.common.framework.security.manage;

public class AESCipherSecurity {
    /** Uploaded files are kept as plain Base64 (version 0), not encrypted. */
    public CipherInfo getCipherInfo(String data) {
        return new CipherInfo(0, data);
    }
}
