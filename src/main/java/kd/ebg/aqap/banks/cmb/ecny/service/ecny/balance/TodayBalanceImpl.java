/*
 * Queries the current balance of digital wallets one account at a time. balance points the request
 * header at each account in turn and calls doBiz. doBiz packs a WALLETBALANCE message holding the
 * wallet id and the core client id from EcnyUtil, posts it through PostUtil and parses the reply
 * into one BalanceInfo. A failure for one account is recorded as an error entry for that account,
 * and the loop goes on to the next.
 */
package kd.ebg.aqap.banks.cmb.ecny.service.ecny.balance;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmb.ecny.service.ecny.EcnyUtil;
import kd.ebg.aqap.banks.cmb.ecny.util.JsonUtil;
import kd.ebg.aqap.banks.cmb.ecny.util.MsgPacker;
import kd.ebg.aqap.banks.cmb.ecny.util.MsgParser;
import kd.ebg.aqap.banks.cmb.ecny.util.PostUtil;
import kd.ebg.aqap.business.balance.atomic.AbstractBalanceImpl;
import kd.ebg.aqap.business.balance.atomic.IBalance;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.aqap.common.core.utils.Sequence;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.bank.info.BankResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.model.bank.BankAcnt;
import kd.ebg.egf.common.utils.string.StringUtils;

public class TodayBalanceImpl extends AbstractBalanceImpl implements IBalance {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(TodayBalanceImpl.class);

    /**
     * 查询数字钱包余额
     */
    public EBBankBalanceResponse balance(BankBalanceRequest request) {
        List<BankAcnt> bankAcntList = request.getBankAcntList();
        EBBankBalanceResponse ebBankBalanceResponse = new EBBankBalanceResponse();

        // Gathers results for all accounts. Each successful query adds its single parsed entry,
        // and each failure adds one error entry.
        List<BalanceInfo> balanceInfos = new ArrayList<>(1);
        EBBankBalanceResponse response = null;
        for (BankAcnt bankAcnt : bankAcntList) {
            try {
                // The same request object is reused, so its header account is overwritten on every
                // iteration.
                request.getHeader().setAcnt(bankAcnt);//按当前账号逐个查询
                response = doBiz(request);
                balanceInfos.addAll(response.getBalances());
            } catch (EBServiceException e) {
                logger.info("数字钱包余额查询出错：", e);
                BalanceInfo balanceInfo = new BalanceInfo();
                balanceInfo.setBankAcnt(bankAcnt);
                balanceInfo.setBankCurrency(request.getBankCurrency());
                balanceInfo.setError(String.format(
                        ResManager.loadKDString("查询数字钱包余额，银行返回错误：%s", "TodayBalanceImpl_0", "ebg-aqap-banks-cmb-ecny", new Object[0]), e.getCause()));
                balanceInfos.add(balanceInfo);
            }
        }
        ebBankBalanceResponse.setBalances(balanceInfos);
        return ebBankBalanceResponse;
    }

    @Override
    public EBBankBalanceResponse doBiz(BankBalanceRequest rqst) {
        try {
            String rqstStr=this.pack(rqst);
            String rspStr = PostUtil.sendMsg(rqstStr);//打包发送报文
            return parse(rqst, rspStr);
        }catch (Exception e) {
            // Any exception from packing, posting or parsing leaves doBiz through this single
            // wrapping call.
            throw EBExceiptionUtil.serviceException(e);
        }
    }

    /**
     * 请求报文打包
     */
    public String pack(BankBalanceRequest rqst) {
        BankAcnt acnt = rqst.getAcnt();
        JSONObject walletItem = new JSONObject();
        walletItem.put("walletId", rqst.getAcnt().getAccNo());
        // The client id comes from the account's configured property or, if that is empty, from a
        // bank query. That lookup fails the call when the bank returns no id or several ids.
        walletItem.put("clientId", EcnyUtil.getCilentId(acnt.getAccNo()));
        JSONArray array = new JSONArray();
        array.add(walletItem);

        JSONObject body = new JSONObject();
        // The body holds a one-element BDMTRSBAX1 array, so the reply is expected to describe a
        // single wallet.
        body.put("BDMTRSBAX1", array);

        String bizCode = "WALLETBALANCE";
        JSONObject head = JsonUtil.getHead(bizCode, Sequence.genSequence());

        JSONObject request = JsonUtil.getrequest(head, body);

        return MsgPacker.getSendMsg(request, logger, bizCode);
    }

    public EBBankBalanceResponse parse(BankBalanceRequest rqst, String rspStr) {
        //解析响应报文
        String res = MsgParser.getReceMsg(rspStr,logger);
        // parseEcny works on the message already unwrapped by MsgParser.getReceMsg, not on the raw
        // reply.
        return parseEcny(rqst,res);
    }

    public EBBankBalanceResponse parseEcny(BankBalanceRequest rqst,String res) {
        //获取返回码
        BankResponse response = MsgParser.getResponse(res, logger);
        // The code is compared case-sensitively against SUC0000, and any other code aborts with
        // the bank's message.
        if(!"SUC0000".equals(response.getResponseCode())){
            throw EBExceiptionUtil.serviceException(String.format(
                    ResManager.loadKDString("银行返回异常：%S。", "TodayBalanceImpl_1", "ebg-aqap-banks-cmb-ecny", new Object[0]), response.getResponseMessage()));
        }

        JSONObject document = JSONObject.parseObject(res);
        JSONObject resp = document.getJSONObject("response");
        JSONObject body = resp.getJSONObject("body");
        JSONArray details = body.getJSONArray("BDMTRSBAZ1");//只请求了一个数字钱包，结果只保留一条
        // Only one slot is kept. With several entries, each overwrites the previous one and the
        // last wins. An empty array leaves the slot null for the check below.
        BalanceInfo[] balances = new BalanceInfo[1];
        for (int i = 0; i < details.size(); i++) {
            JSONObject detail = details.getJSONObject(i);
            String walletId = detail.getString("walletId");
            String availableBalance = detail.getString("availableBalance");//可用余额
            String updatedBalance = detail.getString("updatedBal");//当前余额
            // A missing updatedBal aborts the whole account, while a missing availableBalance only
            // leaves the available balance unset.
            if (StringUtils.isEmpty(updatedBalance)) {
                throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行返回的当前余额为空。", "TodayBalanceImpl_4", "ebg-aqap-banks-cmb-ecny", new Object[0]));
            }
            balances[0] = new BalanceInfo();
            balances[0].setCurrentBalance(new BigDecimal(updatedBalance));
            BankAcnt bankAcnt = new BankAcnt();
            balances[0].setBankAcnt(bankAcnt);
            balances[0].setBankCurrency(rqst.getBankCurrency());
            // The timestamp is the local time of parsing, not a time reported by the bank.
            balances[0].setBalanceDateTime(LocalDateTime.now());
            // The result's account is a new BankAcnt holding only the walletId from the reply, not
            // the account object from the request.
            bankAcnt.setAccNo(walletId);
            if (!StringUtils.isEmpty(availableBalance)) {
                balances[0].setAvailableBalance(new BigDecimal(availableBalance));//可用余额
            }
        }
        if (balances[0] == null) {
            throw EBExceiptionUtil.serviceException(ResManager.loadKDString("银行未返回余额明细。", "TodayBalanceImpl_5", "ebg-aqap-banks-cmb-ecny", new Object[0]));
        }
        // The returned list therefore always has exactly one element.
        List<BalanceInfo> balanceInfoList = new ArrayList<>(balances.length);
        Collections.addAll(balanceInfoList, balances);
        return new EBBankBalanceResponse(balanceInfoList);
    }

    public String getDeveloper() {
        return "ebg_dev";
    }

    public String getBizCode() {
        return "WALLETBALANCE";
    }

    public String getBizDesc() {
        return ResManager.loadKDString("钱包余额查询", "TodayBalanceImpl_2", "ebg-aqap-banks-cmb-ecny", new Object[0]);
    }

    @Override
    public void configFactory(ConnectionFactory factory) {
        super.configFactory(factory);
        // Adds a form-urlencoded Content-Type header on top of the default connection
        // configuration.
        factory.setHttpHeader("Content-Type", "application/x-www-form-urlencoded");
    }

    @Override
    public boolean match(BankBalanceRequest request) {
        return true;
    }

}
