/*
 * Loads the key material that the CMB e-CNY code signs, verifies and encrypts with, resolving each
 * key from stored certificate records for the current request. Each public getter picks a
 * repository and a fixed record type, throws a localized service exception when no record exists,
 * then turns the stored content into bytes through getCipherInfo. Those bytes are decrypted with
 * DesUtil.decryptProxyCert using the record's custom ID, the cipher version and the certificate
 * ID, and returned as a string through getKey. User-level keys are looked up by bank login and
 * custom ID, platform-level keys by bank version.
 */
package kd.ebg.aqap.banks.cmb.ecny.util;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.common.model.CertInfo;
import kd.ebg.aqap.common.model.repository.CertRepository;
import kd.ebg.aqap.common.model.repository.UserCertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.security.manage.AESCipherSecurity;
import kd.ebg.egf.common.framework.security.manage.CipherInfo;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.DesUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * @Description 获取公私钥
 */
public class GetStore {

    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(GetStore.class);

    /**
     * 获取对称秘钥
     */
    public static String getAES() {
        UserCertRepository userCertRepository = SpringContextUtil.getBean(UserCertRepository.class);

        // The "aes_key" type selects the user's symmetric key; the lookup reads the bank login ID
        // and custom ID from the current request context, so this must run inside a request.
        CertInfo certInfo = userCertRepository.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID("aes_key",
                RequestContextUtils.getRequestContext().getBankLoginID(), RequestContextUtils.getCustomId());
        if (certInfo == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取用户对称密钥文件失败，请先在银企连接通道菜单上传用户对称密钥文件。",
                    "GetStore_0", "ebg-aqap-banks-cmb-ecny",
                    new Object[0]));
        }
        // Two stages: getCipherInfo unwraps and Base64-decodes the stored string, then the bytes
        // are decrypted with the record's custom ID and certificate ID plus the version read from
        // the content.
        CipherInfo cipherInfo = getCipherInfo(certInfo.getFileContent());
        byte[] fileContent = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(), certInfo.getCustomID(), cipherInfo.getCipherVersion(), certInfo.getCertID());
        return getKey(fileContent);
    }

    /**
     * 获取招行公钥
     */
    public static String getBank() {
        CertRepository certRepository = SpringContextUtil.getBean(CertRepository.class);
        // Platform certificates are keyed only by bank version and a fixed type, so every login on
        // the same bank version gets the same bank public key.
        CertInfo certInfo = certRepository.findPlateFormCertByBankVersionIDAndBankConfigID(RequestContextUtils.getRequestContext().getBankVersionID(), "plateForm_public_certInfo");
        if (certInfo == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取证书失败，联系银企云管理员配置银行公钥证书。",
                    "GetStore_1", "ebg-aqap-banks-cmb-ecny", new Object[0]));
        }
        CipherInfo cipherInfo = getCipherInfo(certInfo.getFileContent());
        byte[] fileContent = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(), certInfo.getCustomID(), cipherInfo.getCipherVersion(), certInfo.getCertID());
        return getKey(fileContent);
    }

    /**
     * 获取用户RSA秘钥
     */
    public static String getRSA() {
        UserCertRepository userCertRepository = SpringContextUtil.getBean(UserCertRepository.class);
        // Same lookup as getAES but with the "rsa_key" type; callers Base64-decode the returned
        // string as the user's private key.
        CertInfo certInfo = userCertRepository.findBankLoginCertByBankLoginIDAndBankConfigIDAndCustomID("rsa_key",
                RequestContextUtils.getRequestContext().getBankLoginID(), RequestContextUtils.getCustomId());
        if (certInfo == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("用户私钥不能为空，请先在银企连接通道菜单上传用户私钥文件。", "GetStore_2",
                    "ebg-aqap-banks-cmb-ecny", new Object[0]));
        }
        CipherInfo cipherInfo = getCipherInfo(certInfo.getFileContent());
        byte[] fileContent = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(), certInfo.getCustomID(), cipherInfo.getCipherVersion(), certInfo.getCertID());
        return getKey(fileContent);
    }


    /**
     * 获取平台级RSA秘钥
     */
    public static String getPlateFormRSA() {
        CertRepository certRepository = SpringContextUtil.getBean(CertRepository.class);
        // The "plateForm_private_certInfo" type shares the bank-version keyed store with getBank
        // but returns the platform's private key.
        CertInfo certInfo = certRepository.findPlateFormCertByBankVersionIDAndBankConfigID(RequestContextUtils.getRequestContext().getBankVersionID(), "plateForm_private_certInfo");
        if (certInfo == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("获取证书失败，联系银企云管理员配置平台级RSA私钥证书。",
                    "GetStore_3", "ebg-aqap-banks-cmb-ecny", new Object[0]));
        }
        CipherInfo cipherInfo = getCipherInfo(certInfo.getFileContent());
        byte[] fileContent = DesUtil.decryptProxyCert(cipherInfo.getFileBytes(), certInfo.getCustomID(), cipherInfo.getCipherVersion(), certInfo.getCertID());
        return getKey(fileContent);
    }

    private static CipherInfo getCipherInfo(String data) {
        AESCipherSecurity security = SpringContextUtil.getBean(AESCipherSecurity.class);
        CipherInfo cipherInfo = security.getCipherInfo(data);
        // Version 0 content is decoded with the strict JDK decoder, which throws
        // IllegalArgumentException on characters outside the Base64 alphabet; other versions use
        // commons-codec, which skips such characters instead.
        if (cipherInfo.getCipherVersion() == 0) {
            cipherInfo.setFileBytes(java.util.Base64.getDecoder().decode(cipherInfo.getCipherData()));
        } else {
            cipherInfo.setFileBytes(org.apache.commons.codec.binary.Base64.decodeBase64(cipherInfo.getCipherData()));
        }
        return cipherInfo;
    }

    /**
     * Turns decrypted bytes back into text; callers treat an empty result as a missing key.
     */
    private static String getKey(byte[] fileContent) {
        return StringUtils.byteToString(fileContent);
    }
}
