/*
 * Resolves two per-account settings for the digital-wallet service: the core client id and the
 * N70020 business mode. Each method prefers the value already configured for the account and
 * otherwise asks the bank through ClientIdUtil.getBusMod. A value fetched from the bank is
 * accepted only when it is non-empty and has no comma, meaning the bank returned exactly one
 * entry. The accepted value is then saved as an account property.
 */
package kd.ebg.aqap.banks.cmb.ecny.service.ecny;

import kd.bos.dataentity.resource.ResManager;
import kd.ebg.aqap.banks.cmb.ecny.BankBusinessConfig;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.exception.EBExceiptionUtil;
import kd.ebg.egf.common.framework.service.properties.ObjectPropertyService;
import kd.ebg.egf.common.log.EBGLogger;
import kd.ebg.egf.common.utils.string.StringUtils;

public class EcnyUtil {
    private static final EBGLogger logger = EBGLogger.getInstance().getLogger(EcnyUtil.class);

    /**
     * 数字钱包核心客户号
     */
    public static String getCilentId(String accNo){
        String clientId = BankBusinessConfig.getcmb_cmp_clientId(accNo);
        if (StringUtils.isEmpty(clientId)) {
            logger.info("银企未维护数字钱包核心客户号，从银行获取");
            // The client id is queried with business code N02030. An empty configured value is the
            // only trigger for this bank call.
            clientId = ClientIdUtil.getBusMod("N02030");
            String clientIdName = ResManager.loadKDString("数字钱包核心客户号。", "EcnyUtil_0", "ebg-aqap-banks-cmb-ecny", new Object[0]);

            if (StringUtils.isEmpty(clientId)) {
                throw EBExceiptionUtil.payFailException(String.format(ResManager.loadKDString("%s为空，请登陆网银或者联系银行处理。", "EcnyUtil_1", "ebg-aqap-banks-cmb-ecny", new Object[0]), clientIdName));
            }
            // A comma means getBusMod joined several entries, so no single value can be chosen
            // automatically. The payment fails and asks the user to configure one value by hand.
            if (clientId.contains(",")) {
                throw EBExceiptionUtil.payFailException(String.format(ResManager.loadKDString("%1$s有多个%2$s，请于账号附加属性中手动配置唯一的‘%2$s’。", "EcnyUtil_2", "ebg-aqap-banks-cmb-ecny", new Object[0]), accNo, clientIdName));
            }
            ObjectPropertyService objectPropertyService = SpringContextUtil.getBean(ObjectPropertyService.class);
            // Stored under cmb_cmp_clientId for this account. A value that was already configured
            // is returned without being saved again.
            objectPropertyService.saveAcntProperties("cmb_cmp_clientId", clientId, accNo);
        }

        return clientId;
    }

    /**
     * 业务模式编号
     * cmb_cmp_N70020_busmod
     */
    public static String getN70020Mod(String accNo){
        String busMod = BankBusinessConfig.getN70020Busmod(accNo);
        if (StringUtils.isEmpty(busMod)) {
            logger.info("银企未维护业务模式编号，从银行获取");
            // Follows the same flow as getCilentId, but with business code N70020, and the result
            // is saved under cmb_cmp_N70020_busmod.
            busMod = ClientIdUtil.getBusMod("N70020");
            String busModName = ResManager.loadKDString("数字钱包业务模式编号。", "EcnyUtil_3", "ebg-aqap-banks-cmb-ecny", new Object[0]);

            if (StringUtils.isEmpty(busMod)) {
                throw EBExceiptionUtil.payFailException(String.format(ResManager.loadKDString("%s为空，请登陆网银或者联系银行处理。", "EcnyUtil_1", "ebg-aqap-banks-cmb-ecny", new Object[0]), busModName));
            }
            if (busMod.contains(",")) {
                throw EBExceiptionUtil.payFailException(String.format(ResManager.loadKDString("%1$s有多个%2$s，请于账号附加属性中手动配置唯一的‘%2$s’。", "EcnyUtil_2", "ebg-aqap-banks-cmb-ecny", new Object[0]), accNo, busModName));
            }
            //保存到账号附加属性
            ObjectPropertyService objectPropertyService = SpringContextUtil.getBean(ObjectPropertyService.class);
            objectPropertyService.saveAcntProperties("cmb_cmp_N70020_busmod", busMod, accNo);
        }

        return busMod;
    }
}
