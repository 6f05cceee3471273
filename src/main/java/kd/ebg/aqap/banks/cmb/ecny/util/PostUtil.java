/*
 * Posts an already encoded form body to the bankurl address and returns the whole reply as UTF-8
 * text. Any I/O failure becomes a service exception carrying the cause's message, including an
 * HTTP error status, which getInputStream reports as an IOException.
 */
package kd.ebg.aqap.banks.cmb.ecny.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.nio.charset.StandardCharsets;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBExceiptionUtil;

/**
 * Posts a form to the bank's address, the bank parameter "bankurl".
 */
public class PostUtil {

    public static String sendMsg(String msg) {
        try {
            // A malformed address makes URI.create throw IllegalArgumentException, which this
            // catch does not take.
            HttpURLConnection connection = (HttpURLConnection) URI
                    .create(RequestContextUtils.getBankParameterValue("bankurl")).toURL().openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The body is written and its stream closed before the reply is read, so the request
            // is complete when reading starts.
            try (OutputStream out = connection.getOutputStream()) {
                out.write(msg.getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
        } catch (IOException e) {
            throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("与银行通讯失败：%s。",
                    "PostUtil_0", "ebg-aqap-banks-cmb-ecny", new Object[0]), e.getMessage()), e);
        }
    }
}
