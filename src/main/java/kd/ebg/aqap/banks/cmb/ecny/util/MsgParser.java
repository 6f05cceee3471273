/*
 * Deciphers the bank's reply with SMUtil.deCipher and logs the plain text. It then copies the
 * result code and message from response.head into a BankResponse and leaves the body for the
 * caller.
 */
package kd.ebg.aqap.banks.cmb.ecny.util;

import com.alibaba.fastjson.JSONObject;

import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;

/**
 * Reads the bank's answer: {"response":{"head":{"resultcode","resultmsg"},"body":{...}}}.
 */
public class MsgParser {

    public static String getReceMsg(String rsp, EBGLogger logger) {
        String res = SMUtil.deCipher(rsp);
        logger.info("银行返回的明文：" + res);
        return res;
    }

    public static BankResponse getResponse(String res, EBGLogger logger) {
        // A reply without response or head stops here with a NullPointerException, since
        // getJSONObject gives null.
        JSONObject head = JSONObject.parseObject(res).getJSONObject("response").getJSONObject("head");
        BankResponse response = new BankResponse();
        response.setResponseCode(head.getString("resultcode"));
        response.setResponseMessage(head.getString("resultmsg"));
        logger.info("银行返回码：" + response.getResponseCode());
        return response;
    }
}
