// Stand-in for the host platform (the bank-enterprise gateway that loads this plug-in): called members only.
package kd.ebg.aqap.common.model;

/** An uploaded key file; fileContent is what the host keeps of it. */
public class CertInfo {
    private final String customID;
    private final String certID;
    private final String fileContent;

    public CertInfo(String customID, String certID, String fileContent) {
        this.customID = customID;
        this.certID = certID;
        this.fileContent = fileContent;
    }

    public String getCustomID() {
        return customID;
    }

    public String getCertID() {
        return certID;
    }

    public String getFileContent() {
        return fileContent;
    }
}
