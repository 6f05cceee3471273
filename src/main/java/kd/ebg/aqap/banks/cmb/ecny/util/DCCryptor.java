/*
 * Wraps Bouncy Castle for the bank's national algorithms: SM2 signing with a signer id, and SM4
 * encryption and decryption in CBC mode with PKCS7 padding. Both SM4 directions go through one
 * helper that builds a new cipher on each call, so calls share only the curve parameters.
 */
package kd.ebg.aqap.banks.cmb.ecny.util;

import java.math.BigInteger;
import java.util.Arrays;

import kd.ebg.egf.common.exception.EBExceiptionUtil;

import org.bouncycastle.asn1.gm.GMNamedCurves;
import org.bouncycastle.crypto.CryptoException;
import org.bouncycastle.crypto.InvalidCipherTextException;
import org.bouncycastle.crypto.engines.SM4Engine;
import org.bouncycastle.crypto.modes.CBCBlockCipher;
import org.bouncycastle.crypto.paddings.PKCS7Padding;
import org.bouncycastle.crypto.paddings.PaddedBufferedBlockCipher;
import org.bouncycastle.crypto.params.ECDomainParameters;
import org.bouncycastle.crypto.params.ECPrivateKeyParameters;
import org.bouncycastle.crypto.params.KeyParameter;
import org.bouncycastle.crypto.params.ParametersWithID;
import org.bouncycastle.crypto.params.ParametersWithIV;
import org.bouncycastle.crypto.signers.SM2Signer;

/**
 * The bank's direct-connect cryptography: SM2 signatures over SM3, and SM4 in CBC mode with PKCS7 padding.
 */
public class DCCryptor {
    /**
     * Domain parameters of the named curve sm2p256v1, built once and used with every private key
     * passed in.
     */
    private static final ECDomainParameters SM2_CURVE = new ECDomainParameters(GMNamedCurves.getByName("sm2p256v1"));

    /**
     * @param id         the signer's user id
     * @param privateKey the SM2 private key, a 32-byte big-endian number
     * @return the DER-encoded signature
     */
    public static byte[] CMBSM2SignWithSM3(byte[] id, byte[] privateKey, byte[] msg) throws CryptoException {
        SM2Signer signer = new SM2Signer();
        // The key bytes are read with signum 1, so a first byte of 0x80 or more still gives a
        // positive number; the id enters the SM3 digest that SM2 signs.
        signer.init(true, new ParametersWithID(new ECPrivateKeyParameters(new BigInteger(1, privateKey), SM2_CURVE), id));
        signer.update(msg, 0, msg.length);
        return signer.generateSignature();
    }

    public static byte[] CMBSM4EncryptWithCBC(byte[] key, byte[] iv, byte[] input) {
        return sm4(true, key, iv, input);
    }

    public static byte[] CMBSM4DecryptWithCBC(byte[] key, byte[] iv, byte[] input) {
        return sm4(false, key, iv, input);
    }

    private static byte[] sm4(boolean encrypt, byte[] key, byte[] iv, byte[] input) {
        PaddedBufferedBlockCipher cipher = new PaddedBufferedBlockCipher(CBCBlockCipher.newInstance(new SM4Engine()),
                new PKCS7Padding());
        cipher.init(encrypt, new ParametersWithIV(new KeyParameter(key), iv));
        // getOutputSize allows room for padding, so the buffer can be longer than the result; for
        // example, 20 bytes of input encrypt to 32.
        byte[] output = new byte[cipher.getOutputSize(input.length)];
        int length = cipher.processBytes(input, 0, input.length, output, 0);
        try {
            // On encryption, doFinal writes the padded last block. On decryption, it checks the
            // padding and strips it, and bad padding or a wrong key is rethrown as a service
            // exception.
            length += cipher.doFinal(output, length);
        } catch (InvalidCipherTextException e) {
            throw EBExceiptionUtil.serviceException(e);
        }
        // Trims the result to the bytes actually written; for example, decrypting 32 bytes that
        // hold 20 plain bytes cuts the buffer to 20.
        return Arrays.copyOf(output, length);
    }
}
