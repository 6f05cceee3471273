// Stand-in for the host platform (the bank-enterprise gateway that loads this plug-in): called members only.
package kd.ebg.egf.common.utils;

public class DesUtil {
    /** The stand-in keeps uploaded files unencrypted, so their bytes come back as they are. */
    public static byte[] decryptProxyCert(byte[] fileBytes, String customID, int cipherVersion, String certID) {
        return fileBytes;
    }
}
