/*
 * Creates and checks SHA256withRSA signatures for messages exchanged with CMB, and holds one AES
 * helper. Verification loads the bank's public key from GetStore.getBank as Base64 X.509 data.
 * Signing loads a Base64 PKCS#8 private key, either the user's from GetStore.getRSA or the
 * platform's from GetStore.getPlateFormRSA, and both paths share encryptAES256Str(String, String)
 * for the signing itself. The encryptAES256Str and encryptPlateFormRsaStr methods return Base64
 * signatures, not ciphertext.
 */
package kd.ebg.aqap.banks.cmb.ecny.util;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.utils.string.StringUtils;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class SignWithRSA {
    static {
        // Bouncy Castle must be present for the "BC" cipher in encryptAES256; the check prevents
        // registering it twice.
        if (Security.getProvider("BC") == null) {
            Security.addProvider(new BouncyCastleProvider());
        }
    }

    public static PrivateKey getPrivateKeyFromBytes(String crtBase64, String type) {
        try {
            byte[] baKey = Base64.decode(crtBase64);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            // "PKCS" in any case selects a PKCS#8 spec; any other value builds an
            // X509EncodedKeySpec. A null type throws inside the try and is reported as a key read
            // failure.
            return keyFactory.generatePrivate(type.equalsIgnoreCase("PKCS") ? new PKCS8EncodedKeySpec(baKey) : new X509EncodedKeySpec(baKey));
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("读取私钥失败%s。", "SignWithRSA_0", "ebg-aqap-banks-cmb-ecny",
                            new Object[0]), e.getMessage()), e);
        }
    }

    public static boolean signRsa2048Verify(byte[] baSource, byte[] baSignature) {
        // The key lookup sits outside the try, so a missing certificate surfaces with GetStore's
        // own message, not as a verification failure.
        String pubKeystr = GetStore.getBank();
        try {
            X509EncodedKeySpec keySpec = new X509EncodedKeySpec(Base64.decode(pubKeystr));
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            PublicKey key = keyFactory.generatePublic(keySpec);
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initVerify(key);
            signature.update(baSource);
            // Returns false for a well-formed signature that does not match; malformed keys or
            // signatures reach the catch instead.
            return signature.verify(baSignature);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("验签失败 %s。", "SignWithRSA_1", "ebg-aqap-banks-cmb-ecny",
                            new Object[0]), e.getMessage()), e);
        }
    }

    /**
     * String form of signRsa2048Verify: the message is hashed as UTF-8 bytes and the signature
     * arrives as Base64 text.
     */
    public static boolean verify(String strToSign, String strSign) {
        String pubKeystr = GetStore.getBank();
        try {
            PublicKey pubKey;
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            byte[] encodedKey = Base64.decode(pubKeystr);
            pubKey = keyFactory.generatePublic(new X509EncodedKeySpec(encodedKey));
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initVerify(pubKey);
            signature.update(strToSign.getBytes("UTF-8"));
            return signature.verify(Base64.decode(strSign));
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("验签失败:%s。", "SignWithRSA_2", "ebg-aqap-banks-cmb-ecny",
                            new Object[0]), e.getMessage()), e);
        }
    }

    public static String encryptAES256Str(String content) {
        String privateKeystr = GetStore.getRSA();
        if (StringUtils.isEmpty(privateKeystr)) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("找不到RSA密钥。", "SignWithRSA_3", "ebg-aqap-banks-cmb-ecny", new Object[0]));
        }
        // Signs with the user's private key; the result is a Base64 SHA256withRSA signature.
        return encryptAES256Str(privateKeystr, content);
    }

    public static String encryptAES256Str(String privateKeyStr, String content) {
        try {
            // The key must be Base64 PKCS#8; a bad key is reported by getPrivateKeyFromBytes and
            // then wrapped again by the catch below.
            PrivateKey privateKey = getPrivateKeyFromBytes(privateKeyStr, "PKCS");
            Signature signature = Signature.getInstance("SHA256WithRSA");
            signature.initSign(privateKey);
            signature.update(content.getBytes("UTF-8"));
            return Base64.encode(signature.sign());
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(
                    String.format(ResManager.loadKDString("签名失败%s", "SignWithRSA_4", "ebg-aqap-banks-cmb-ecny",
                            new Object[0]), e.getMessage()), e);
        }
    }

    public static String encryptPlateFormRsaStr(String content) {
        String privateKeystr = GetStore.getPlateFormRSA();
        if (StringUtils.isEmpty(privateKeystr)) {
            throw EBExceiptionUtil.serviceException(
                    ResManager.loadKDString("找不到平台RSA密钥。", "SignWithRSA_5", "ebg-aqap-banks-cmb-ecny", new Object[0]));
        }
        // Uses the same signing path as the user variant, so platform and user signatures differ
        // only in the key.
        return encryptAES256Str(privateKeystr, content);
    }

    public static byte[] encryptAES256(String content, byte[] bytePassword) {
        try {
            // Same transformation as SignWithAES but set up inline; it relies on the static block
            // having registered the "BC" provider, and the key must be 16, 24 or 32 bytes.
            Cipher cipherInstance = Cipher.getInstance("AES/ECB/PKCS7Padding", "BC");
            SecretKeySpec key = new SecretKeySpec(bytePassword, "AES");
            cipherInstance.init(Cipher.ENCRYPT_MODE, key);

            byte[] byteContent = content.getBytes("UTF-8");
            return cipherInstance.doFinal(byteContent);
        } catch (Exception e) {
            throw EBExceiptionUtil.serviceException(e.getMessage(), e);
        }
    }
}
