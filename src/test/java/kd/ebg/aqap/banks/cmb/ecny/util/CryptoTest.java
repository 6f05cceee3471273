/*
 * Checks the crypto helpers against the keys that Host.openLogin loads and returns as settings.
 * SM2 signatures are checked with the matching public key through BankServer.verifySM2, and SM4
 * and AES must round-trip. RSA signatures must verify until the text changes, and GetStore must
 * report each missing key file with its own message.
 */
package kd.ebg.aqap.banks.cmb.ecny.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Arrays;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import kd.ebg.aqap.common.model.repository.CertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.exception.EBServiceException;

import org.junit.Before;
import org.junit.Test;

import standin.BankServer;
import standin.Host;

/** SM signing and encryption, RSA, AES and the key store, with a login opened as the host does. */
public class CryptoTest {
    private static final String TEXT = "{\"钱包\":\"0021000000000001\"}";
    private Properties settings;

    @Before
    public void openLogin() throws IOException {
        settings = Host.openLogin();
    }

    @Test
    public void smSignaturesVerifyWithTheSignersPublicKeys() {
        assertTrue(sm2Verifies("bank.user_public", SMUtil.signUser(TEXT)));
        assertTrue(sm2Verifies("bank.platform_public", SMUtil.signKingdee(TEXT)));
        // A user signature must fail under the platform key, which shows that the two signing keys
        // differ.
        assertFalse(sm2Verifies("bank.platform_public", SMUtil.signUser(TEXT)));
    }

    @Test
    public void sm4EncryptionRoundTripsAndAnEmptyKeyIsRefused() {
        String cipherText = SMUtil.encrypt(TEXT);
        assertEquals(TEXT, SMUtil.deCipher(cipherText));
        Host.upload("aes_key", "");
        assertEquals("对称密钥文件内容为空。", assertThrows(EBServiceException.class, () -> SMUtil.encrypt(TEXT)).getMessage());
        // cipherText was made before the empty upload, so this refusal comes from the key, not the
        // data.
        assertEquals("对称密钥文件内容为空。", assertThrows(EBServiceException.class, () -> SMUtil.deCipher(cipherText)).getMessage());
    }

    @Test
    public void rsaSignatureVerifiesWithTheBankKeyUntilTheTextChanges() {
        // Signs with the RSA private key from settings; verify checks the signature with a key it
        // finds itself, so that key must pair with this one.
        String signature = SignWithRSA.encryptAES256Str(settings.getProperty("bank.rsa_private"), TEXT);
        assertTrue(SignWithRSA.verify(TEXT, signature));
        // One appended space is enough to break verification.
        assertFalse(SignWithRSA.verify(TEXT + " ", signature));
    }

    @Test
    public void rsaSignersAtTheSameTimeEachSignWithTheirOwnKey() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        KeyPair[] pairs = {generator.generateKeyPair(), generator.generateKeyPair()};
        // Two threads, each with its own new key pair, sign 200 times. Every signature must verify
        // with the signer's own public key, which fails if concurrent calls ever swap keys.
        Callable<Boolean>[] signers = new Callable[2];
        for (int i = 0; i < 2; i++) {
            KeyPair pair = pairs[i];
            signers[i] = () -> {
                boolean allOwn = true;
                for (int n = 0; n < 200; n++) {
                    String signature = SignWithRSA.encryptAES256Str(Base64.encode(pair.getPrivate().getEncoded()), TEXT);
                    Signature verifier = Signature.getInstance("SHA256WithRSA");
                    verifier.initVerify(pair.getPublic());
                    verifier.update(TEXT.getBytes(StandardCharsets.UTF_8));
                    // &= keeps looping after a failure, so all 200 rounds run and one bad
                    // signature makes the result false.
                    allOwn &= verifier.verify(Base64.decode(signature));
                }
                return allOwn;
            };
        }
        ExecutorService pool = Executors.newFixedThreadPool(2);
        List<Future<Boolean>> results = pool.invokeAll(Arrays.asList(signers));
        pool.shutdown();
        assertTrue(results.get(0).get() && results.get(1).get());
    }

    @Test
    public void aesEncryptionThatFailsGivesAnErrorNotTheKey() {
        // A five-byte key is not a valid AES key length, and the failure must come out as a
        // service exception.
        assertThrows(EBServiceException.class, () -> SignWithRSA.encryptAES256(TEXT, "short".getBytes()));
    }

    @Test
    public void aesRoundTripsAndEmptyInputIsRefused() {
        assertEquals(TEXT, SignWithAES.decryptAES256(SignWithAES.encryptAES256Str(TEXT)));
        // The empty string is refused with its own message before any decryption.
        assertEquals("返回数据为空，无法解密。", assertThrows(EBServiceException.class, () -> SignWithAES.decryptAES256("")).getMessage());
    }

    @Test
    public void eachMissingKeyFileHasItsOwnMessage() {
        // A null rsa_key and a null platform certificate fail with different messages, while the
        // AES key is still read unchanged.
        Host.upload("rsa_key", null);
        assertEquals("用户私钥不能为空，请先在银企连接通道菜单上传用户私钥文件。",
                assertThrows(EBServiceException.class, GetStore::getRSA).getMessage());
        // Saving null under plateForm_public_certInfo for this bank version leaves the lookup with
        // no certificate.
        SpringContextUtil.getBean(CertRepository.class).save(settings.getProperty("bankVersionID"), "plateForm_public_certInfo", null);
        assertEquals("获取证书失败，联系银企云管理员配置银行公钥证书。", assertThrows(EBServiceException.class, GetStore::getBank).getMessage());
        assertEquals(settings.getProperty("user.aes_key"), GetStore.getAES());
    }

    private boolean sm2Verifies(String publicKey, String signature) {
        // The bytes of ECNYDEMO01000000 are passed as the SM2 id; SM2 mixes the id into the
        // digest, so verification holds only with the id used in signing.
        return BankServer.verifySM2(settings.getProperty(publicKey), "ECNYDEMO01000000".getBytes(), TEXT, signature);
    }
}
