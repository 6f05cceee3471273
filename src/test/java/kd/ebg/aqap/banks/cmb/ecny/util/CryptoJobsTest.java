package kd.ebg.aqap.banks.cmb.ecny.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.util.Properties;

import kd.ebg.aqap.common.model.repository.CertRepository;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.exception.EBServiceException;

import org.junit.Before;
import org.junit.Test;

import standin.BankServer;
import standin.Host;

/** Jobs 5 to 8: SM signing and encryption, RSA, AES and the key store, with a login opened as the host does. */
public class CryptoJobsTest {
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
        assertFalse(sm2Verifies("bank.platform_public", SMUtil.signUser(TEXT)));
    }

    @Test
    public void sm4EncryptionRoundTripsAndAnEmptyKeyIsRefused() {
        String cipherText = SMUtil.encrypt(TEXT);
        assertEquals(TEXT, SMUtil.deCipher(cipherText));
        Host.upload("aes_key", "");
        assertEquals("对称密钥文件内容为空。", assertThrows(EBServiceException.class, () -> SMUtil.encrypt(TEXT)).getMessage());
        assertEquals("对称密钥文件内容为空。", assertThrows(EBServiceException.class, () -> SMUtil.deCipher(cipherText)).getMessage());
    }

    @Test
    public void rsaSignatureVerifiesWithTheBankKeyUntilTheTextChanges() {
        String signature = SignWithRSA.encryptAES256Str(settings.getProperty("bank.rsa_private"), TEXT);
        assertTrue(SignWithRSA.verify(TEXT, signature));
        assertFalse(SignWithRSA.verify(TEXT + " ", signature));
    }

    @Test
    public void aesRoundTripsAndEmptyInputIsRefused() {
        assertEquals(TEXT, SignWithAES.decryptAES256(SignWithAES.encryptAES256Str(TEXT)));
        assertEquals("返回数据为空，无法解密。", assertThrows(EBServiceException.class, () -> SignWithAES.decryptAES256("")).getMessage());
    }

    @Test
    public void eachMissingKeyFileHasItsOwnMessage() {
        Host.upload("rsa_key", null);
        assertEquals("用户私钥不能为空，请先在银企连接通道菜单上传用户私钥文件。",
                assertThrows(EBServiceException.class, GetStore::getRSA).getMessage());
        SpringContextUtil.getBean(CertRepository.class).save(settings.getProperty("bankVersionID"), "plateForm_public_certInfo", null);
        assertEquals("获取证书失败，联系银企云管理员配置银行公钥证书。", assertThrows(EBServiceException.class, GetStore::getBank).getMessage());
        assertEquals(settings.getProperty("user.aes_key"), GetStore.getAES());
    }

    private boolean sm2Verifies(String publicKey, String signature) {
        return BankServer.verifySM2(settings.getProperty(publicKey), "ECNYDEMO01000000".getBytes(), TEXT, signature);
    }
}
