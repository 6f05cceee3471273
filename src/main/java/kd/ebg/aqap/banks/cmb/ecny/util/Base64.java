package kd.ebg.aqap.banks.cmb.ecny.util;

/**
 * Standard Base64. Decoding passes over line breaks, so key files may be wrapped.
 */
public class Base64 {

    public static String encode(byte[] data) {
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(String data) {
        return java.util.Base64.getMimeDecoder().decode(data);
    }
}
