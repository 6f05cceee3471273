/*
 * Builds the bank's DCBMDACCEX business-mode query for one business code, posts it, and returns
 * the fctval values found in the reply's ntrtvbftz array. packSearch only produces the packed
 * message. getBusMod sends it through PostUtil, checks the return code and joins several values
 * with commas, so a caller can detect multiple matches by looking for a comma.
 */
package kd.ebg.aqap.banks.cmb.ecny.service.ecny;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmb.ecny.util.JsonUtil;
import kd.ebg.aqap.banks.cmb.ecny.util.MsgPacker;
import kd.ebg.aqap.banks.cmb.ecny.util.MsgParser;
import kd.ebg.aqap.banks.cmb.ecny.util.PostUtil;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

/**
 * Queries the bank for a business code's business modes (N70020 unless another is given) and
 * flattens the returned "fctval" values into one string.
 */
public class ClientIdUtil {
    /**
     * 业务模式查询
     */
    public static String packSearch( ) throws EBServiceException {
        // Without an argument the query asks about business code N70020.
        return packSearch("N70020");
    }

    /**
     * The body carries a one-element ntrtvbftx array holding the given buscod, and the head gets a
     * new sequence number from Sequence on every call.
     */
    public static String packSearch(String buscod) throws EBServiceException {
        EBGLogger logger = EBGLogger.getInstance().getLogger(ClientIdUtil.class);

        JSONObject body = new JSONObject();
        JSONObject busModItem = new JSONObject();
        busModItem.put("buscod", buscod);
        JSONArray array = new JSONArray();
        array.add(busModItem);
        body.put("ntrtvbftx", array);

        String bizCode = "DCBMDACCEX";
        JSONObject head = JsonUtil.getHead(bizCode, Sequence.genSequence());

        JSONObject request = JsonUtil.getrequest(head, body);

        // The same bizCode goes into both the head and MsgPacker, which turns the request into the
        // string that is posted.
        return MsgPacker.getSendMsg(request, logger, bizCode);
    }

    public static String getBusMod() throws EBServiceException {
        return getBusMod("N70020");
    }

    public static String getBusMod(String buscod) throws EBServiceException {
        EBGLogger logger = EBGLogger.getInstance().getLogger(ClientIdUtil.class);

        // Packs, logs and posts the query. An empty reply skips parsing and yields null, which
        // differs from the empty string returned when the bank answers with no entries.
        String rqstStr = packSearch(buscod);
        logger.info("业务模式查询发送给银行的最终数据：" + rqstStr);
        String rspStr = PostUtil.sendMsg(rqstStr);
        if (StringUtils.isNotEmpty(rspStr)){
            rspStr = MsgParser.getReceMsg(rspStr,logger);
            BankResponse response = MsgParser.getResponse(rspStr, logger);
            // Any return code other than SUC0000, compared ignoring case, becomes a service
            // exception carrying the bank's message.
            if (!"SUC0000".equalsIgnoreCase(response.getResponseCode())){
                throw EBExceiptionUtil.serviceException(String.format(ResManager.loadKDString("银行返回异常：%s。",
                        "ClientIdUtil_0", "ebg-aqap-banks-cmb-ecny", new Object[0]), response.getResponseMessage()));
            }
            JSONObject document = JSONObject.parseObject(rspStr);
            JSONObject resp = document.getJSONObject("response");
            JSONObject body = resp.getJSONObject("body");
            JSONArray array = body.getJSONArray("ntrtvbftz");
            if (array == null || array.size() == 0){
                return "";
            }
            // A single entry is returned as is. With several entries, the values are joined by
            // commas in reply order; for example, entries A and B give "A,B".
            if (array != null && array.size() == 1) {
                JSONObject object = (JSONObject) array.get(0);
                return object.getString("fctval");
            } else {
                StringBuilder result = new StringBuilder();
                for (int i = 0; i < array.size(); i++) {
                    JSONObject object = array.getJSONObject(i);
                    result.append(object.getString("fctval"));
                    if (i < array.size() - 1) {
                        result.append(',');
                    }
                }
                return result.toString();
            }
        }
        return null;
    }

}
