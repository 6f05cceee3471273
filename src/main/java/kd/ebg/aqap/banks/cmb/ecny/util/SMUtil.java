/*
 * Signs and encrypts CMB e-CNY messages with SM2 signatures over SM3 and with SM4 in CBC mode,
 * passing the primitives to DCCryptor. Each public method fetches its key from GetStore for the
 * current request and rejects an empty key. It uses getID_IV both as the SM2 signer ID and as the
 * SM4 IV, so signing and encryption depend on the same bank parameter. Inputs are read as UTF-8
 * and results are Base64 text.
 */
package kd.ebg.aqap.banks.cmb.ecny.util;

import java.security.Security;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class SMUtil {

    static {
        // Registers Bouncy Castle once per JVM; the check avoids adding a second instance when
        // another class has already done so.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    private static String getAES_KEY_NULL_MSG() {
        return ResManager.loadKDString("对称密钥文件内容为空。", "SMUtil_0", "ebg-aqap-banks-cmb-ecny",
                new Object[0]);
    }

    private static String getPLAT_KEY_NULL_MSG() {
        return ResManager.loadKDString("平台密钥文件内容为空。", "SMUtil_1", "ebg-aqap-banks-cmb-ecny",
                new Object[0]);
    }

    private static String getUSER_KEY_NULL_MSG() {
        return ResManager.loadKDString("用户私钥文件内容为空。", "SMUtil_2", "ebg-aqap-banks-cmb-ecny",
                new Object[0]);
    }

    /**
     * User sign with SM2/SM3
     *
     * @param content 签名原文
     * @throws EBServiceException
     */
    public static String signUser(String content) {
        try {
            String privkey = GetStore.getRSA();
            // The private key is stored as Base64 text and decoded just before signing.
            if (StringUtils.isEmpty(privkey)) {
                throw EBExceiptionUtil.serviceException(getUSER_KEY_NULL_MSG());
            }
            byte[] signature = DCCryptor.CMBSM2SignWithSM3(getID_IV(), Base64.decode(privkey),
                    content.getBytes("UTF-8"));
            return Base64.encode(signature);
        } catch (Exception e) {
            // Any failure, including the empty-key exception above, is rewrapped here as a service
            // exception.
            throw EBExceiptionUtil.serviceException(e);
        }

    }

    /**
     * Platform sign with SM2/SM3
     *
     * @param content 签名原文
     * @throws EBServiceException
     */
    public static String signKingdee(String content) {
        try {
            String privkey = GetStore.getPlateFormRSA();
            if (StringUtils.isEmpty(privkey)) {
                throw EBExceiptionUtil.serviceException(getPLAT_KEY_NULL_MSG());
            }
            byte[] signature = DCCryptor.CMBSM2SignWithSM3(getID_IV(), Base64.decode(privkey),
                    content.getBytes("UTF-8"));
            return Base64.encode(signature);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * SM4 CBC加密
     *
     * @param content 明文
     * @throws EBServiceException
     */
    public static String encrypt(String content) {
        try {
            String key = GetStore.getAES();
            if (StringUtils.isEmpty(key)) {
                throw EBExceiptionUtil.serviceException(getAES_KEY_NULL_MSG());
            }
            // The SM4 key is the raw bytes of the stored key string, not Base64-decoded, unlike
            // the SM2 private keys.
            byte[] enInput = DCCryptor.CMBSM4EncryptWithCBC(key.getBytes(),
                    getID_IV(), content.getBytes("UTF-8"));
            return Base64.encode(enInput);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * SM4 CBC解密
     *
     * @param content 密文
     * @throws EBServiceException
     */
    public static String deCipher(String content) {
        // Unlike encrypt, this method has no catch, so errors from Base64 or DCCryptor reach the
        // caller as thrown.
        String key = GetStore.getAES();
        if (StringUtils.isEmpty(key)) {
            throw EBExceiptionUtil.serviceException(getAES_KEY_NULL_MSG());
        }
        byte[] deOutput = DCCryptor.CMBSM4DecryptWithCBC(key.getBytes(), getID_IV(),
                Base64.decode(content));
        return StringUtils.byteToString(deOutput, "UTF-8");
    }

    // user id padded with zeros to 16 bytes, used as SM2 id and SM4 IV
    private static byte[] getID_IV() throws EBServiceException {
        // Example: lgnnam "ABC" becomes "ABC0000000000000"; a value longer than 16 characters is
        // cut to its first 16, and a null value yields "null000000000000" by string concatenation.
        String uid = RequestContextUtils.getBankParameterValue("lgnnam");
        String userid = uid + "0000000000000000";
        return userid.substring(0, 16).getBytes();
    }
}
