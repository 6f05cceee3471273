/*
 * Assembles the request JSON. getHead fills the function code, the login name from the bank
 * parameter lgnnam and the caller's request id. getrequest nests that head and a body under
 * request.
 */
package kd.ebg.aqap.banks.cmb.ecny.util;

import com.alibaba.fastjson.JSONObject;

import kd.ebg.egf.common.context.RequestContextUtils;

/**
 * Builds the bank's request document: {"request":{"head":{...},"body":{...}}}.
 */
public class JsonUtil {

    /**
     * 报文头：业务代码、登录名、请求流水号
     */
    public static JSONObject getHead(String bizCode, String seq) {
        JSONObject head = new JSONObject();
        head.put("funcode", bizCode);
        head.put("userid", RequestContextUtils.getBankParameterValue("lgnnam"));
        head.put("reqid", seq);
        return head;
    }

    public static JSONObject getrequest(JSONObject head, JSONObject body) {
        JSONObject request = new JSONObject();
        request.put("head", head);
        request.put("body", body);
        JSONObject document = new JSONObject();
        document.put("request", request);
        return document;
    }
}
