/*
 * Encrypts and decrypts text with AES in ECB mode with PKCS7 padding through the Bouncy Castle
 * provider. The string methods take the key from GetStore.getAES and use its raw string bytes as
 * the AES key. They Base64-encode ciphertext on the way out or decode it on the way in, while the
 * byte-array overloads accept any key and do the actual work. getAESCipher builds and initializes
 * each Cipher.
 */
package kd.ebg.aqap.banks.cmb.ecny.util;

import java.security.Security;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class SignWithAES {

    static String ECB_MODE = "AES/ECB/PKCS7Padding";
    static String GCM_MODE = "AES/GCM/PKCS7Padding";

    /**
     * Registering the provider on each call does not stack copies, since Security.addProvider
     * leaves an already installed provider in place. Any mode other than "GCM" (ignoring case)
     * falls back to ECB; both callers in this class pass "ECB".
     */
    private static Cipher getAESCipher(String mode, SecretKeySpec key, int type) {
        Security.addProvider(new BouncyCastleProvider());
        Cipher cipherInstance = null;
        try {
            if ("GCM".equalsIgnoreCase(mode)) {
                cipherInstance = Cipher.getInstance(GCM_MODE, "BC");
                cipherInstance.init(type, key, new GCMParameterSpec(128, "".getBytes()));
            } else {
                cipherInstance = Cipher.getInstance(ECB_MODE, "BC");
                cipherInstance.init(type, key);
            }
            return cipherInstance;
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("初始化AES Cipher出现异常。", "SignWithAES_0",
                    "ebg-aqap-banks-cmb-ecny", new Object[0]), e);
        }
    }

    /**
     * AES加密
     *
     * @param content 明文
     */
    public static String encryptAES256Str(String content) {
        String key = GetStore.getAES();
        // AES accepts only 16, 24 or 32 byte keys, so the stored key string must have one of those
        // byte lengths or cipher init fails.
        return Base64.encode(encryptAES256(content, key.getBytes()));
    }

    /**
     * AES解密
     *
     * @param content 密文
     */
    public static String decryptAES256(String content) {
        String key = GetStore.getAES();
        return decryptAES256(content, key.getBytes(), true);
    }

    public static byte[] encryptAES256(
            String content,
            byte[] bytePassword) {
        try {
            SecretKeySpec key = new SecretKeySpec(bytePassword, "AES");
            Cipher cipherInstance = getAESCipher("ECB", key, Cipher.ENCRYPT_MODE);

            byte[] byteContent = content.getBytes("UTF-8");
            return cipherInstance.doFinal(byteContent);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }

    /**
     * Rejects null or empty input before decoding, so a blank bank response gives a clear message
     * instead of a decode error.
     */
    public static String decryptAES256(String content, byte[] bytePassword, boolean logError) {
        if (content == null || content.length() == 0) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("返回数据为空，无法解密。", "SignWithAES_1",
                    "ebg-aqap-banks-cmb-ecny", new Object[0]));
        }
        byte[] bContent = null;
        // Decoding has its own try, so a malformed Base64 payload is reported separately from
        // decryption errors such as a wrong key or bad padding.
        try {
            bContent = Base64.decode(content);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
        try {
            SecretKeySpec key = new SecretKeySpec(bytePassword, "AES");

            Cipher cipherInstance = getAESCipher("ECB", key, Cipher.DECRYPT_MODE);
            byte[] crypted = cipherInstance.doFinal(bContent);
            return new String(crypted, "UTF-8");
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }
}
