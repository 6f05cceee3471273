package kd.ebg.aqap.banks.cmb.ecny.util;

import com.alibaba.fastjson.JSONObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * Signs and encrypts a request document into the form the bank takes.
 */
public class MsgPacker {
    /** Stands where the signature goes while the document is signed. */
    public static final String SIGDAT = "__signature_sigdat__";

    public static String getSendMsg(JSONObject request, EBGLogger logger, String bizCode) {
        JSONObject signature = new JSONObject();
        signature.put("sigdat", SIGDAT);
        request.put("signature", signature);
        String plain = request.toJSONString();
        logger.info("发送给银行的明文：" + plain);
        String data = SMUtil.encrypt(plain.replace(SIGDAT, SMUtil.signUser(plain)));
        return "UID=" + RequestContextUtils.getBankParameterValue("lgnnam") + "&FUNCODE=" + bizCode + "&DATA="
                + URLEncoder.encode(data, StandardCharsets.UTF_8);
    }
}
