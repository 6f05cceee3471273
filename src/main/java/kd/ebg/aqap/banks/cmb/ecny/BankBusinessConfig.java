/*
 * Reads two per-account values, the wallet core client id and the business mode number, from the
 * host's account property service by account number. Each call looks the service bean up again.
 */
package kd.ebg.aqap.banks.cmb.ecny;

import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.framework.service.properties.ObjectPropertyService;

/**
 * Per-account settings, read from the account properties that EcnyUtil saves.
 */
public class BankBusinessConfig {

    /**
     * 数字钱包核心客户号
     */
    public static String getcmb_cmp_clientId(String accNo) {
        return SpringContextUtil.getBean(ObjectPropertyService.class).getAcntProperties("cmb_cmp_clientId", accNo);
    }

    /**
     * 业务模式编号
     */
    public static String getN70020Busmod(String accNo) {
        return SpringContextUtil.getBean(ObjectPropertyService.class).getAcntProperties("cmb_cmp_N70020_busmod", accNo);
    }
}
