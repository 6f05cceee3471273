/*
 * Runs the wallet balance query and the client id and business mode lookups end to end. Each test
 * opens a login with Host.openLogin, starts a BankServer on a port the system picks, points
 * bankurl at it and stops it afterwards. Tests edit bank.data to produce the empty, several and
 * missing cases. They then read the account properties to see what the lookups stored.
 */
package kd.ebg.aqap.banks.cmb.ecny.service.ecny;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.List;

import kd.ebg.aqap.banks.cmb.ecny.service.ecny.balance.TodayBalanceImpl;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.common.utils.SpringContextUtil;
import kd.ebg.egf.common.context.RequestContextUtils;
import kd.ebg.egf.common.exception.EBServiceException;
import kd.ebg.egf.common.framework.service.properties.ObjectPropertyService;
import kd.ebg.egf.common.model.bank.BankAcnt;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import standin.BankServer;
import standin.Host;

/** Wallet balance, client id and business-mode queries, against the bank stand-in on a free loopback port, with a login opened as the host does. */
public class WalletTest {
    /**
     * Two wallets the bank server knows; the first test adds 0021000000000009, which it does not
     * know.
     */
    private static final String WALLET_1 = "0021000000000001";
    private static final String WALLET_2 = "0021000000000002";
    private BankServer bank;
    private ObjectPropertyService properties;

    @Before
    public void openLoginAgainstTheBank() throws IOException {
        Host.openLogin();
        bank = new BankServer(0);
        // Needs the request context set by openLogin; bankurl is put into the parameter map that
        // PostUtil reads.
        RequestContextUtils.getRequestContext().getBankParameters().put("bankurl", "http://127.0.0.1:" + bank.getPort() + "/");
        properties = SpringContextUtil.getBean(ObjectPropertyService.class);
    }

    @After
    public void stopBank() {
        bank.stop();
    }

    @Test
    public void twoKnownWalletsGiveBalancesAndAnUnknownOneAnErrorEntry() {
        BankAcnt unknown = new BankAcnt("0021000000000009");
        // The unknown wallet sits between the known ones. A failing account gets an error entry in
        // its own place, and the others still get balances in request order.
        List<BalanceInfo> balances = new TodayBalanceImpl().balance(
                new BankBalanceRequest(List.of(new BankAcnt(WALLET_1), unknown, new BankAcnt(WALLET_2)), "CNY")).getBalances();
        assertEquals(3, balances.size());
        assertEquals(WALLET_1, balances.get(0).getBankAcnt().getAccNo());
        assertEquals(new BigDecimal("15230.50"), balances.get(0).getCurrentBalance());
        assertEquals(new BigDecimal("15000.00"), balances.get(0).getAvailableBalance());
        // assertSame shows the error entry holds the very BankAcnt object from the request.
        assertSame(unknown, balances.get(1).getBankAcnt());
        assertTrue(balances.get(1).getError(), balances.get(1).getError().contains("钱包不存在：0021000000000009"));
        assertEquals(WALLET_2, balances.get(2).getBankAcnt().getAccNo());
        assertEquals(new BigDecimal("820.00"), balances.get(2).getCurrentBalance());
        assertEquals("CNY", balances.get(2).getBankCurrency());
    }

    @Test
    public void aSuccessfulAnswerWithoutABalanceRowIsAnError() {
        // The head reports success but the balance list BDMTRSBAZ1 is empty, which parseEcny must
        // reject rather than pass.
        String answer = "{\"response\":{\"head\":{\"resultcode\":\"SUC0000\"},\"body\":{\"BDMTRSBAZ1\":[]}}}";
        assertThrows(EBServiceException.class, () -> new TodayBalanceImpl().parseEcny(
                new BankBalanceRequest(List.of(new BankAcnt(WALLET_1)), "CNY"), answer));
    }

    @Test
    public void aClientIdThatDoesNotMatchTheWalletGivesAnErrorEntry() {
        // A stored client id that the bank does not tie to this wallet makes the entry carry an
        // error and no balance.
        properties.saveAcntProperties("cmb_cmp_clientId", "CID000777", WALLET_1);
        BalanceInfo balance = new TodayBalanceImpl().balance(new BankBalanceRequest(List.of(new BankAcnt(WALLET_1)), "CNY"))
                .getBalances().get(0);
        assertNull(balance.getCurrentBalance());
        assertTrue(balance.getError(), balance.getError().contains("客户号与钱包不符：" + WALLET_1));
    }

    @Test
    public void clientIdIsFetchedAndStoredThenTakenFromTheAccountWithoutTheBank() {
        assertEquals("CID000100", EcnyUtil.getCilentId(WALLET_1));
        assertEquals("CID000100", properties.getAcntProperties("cmb_cmp_clientId", WALLET_1));
        // With the bank stopped, both lookups can succeed only from stored properties: WALLET_2
        // from the value saved by hand, WALLET_1 from the one stored by the first call.
        bank.stop();
        properties.saveAcntProperties("cmb_cmp_clientId", "CID000777", WALLET_2);
        assertEquals("CID000777", EcnyUtil.getCilentId(WALLET_2));
        assertEquals("CID000100", EcnyUtil.getCilentId(WALLET_1));
    }

    @Test
    public void anEmptyOrCommaJoinedClientIdIsRefused() {
        // An empty N02030 list gives the empty-id message and two ids give the several-ids
        // message; in neither case is an id stored.
        bank.data.getJSONObject("busmod").put("N02030", new JSONArray());
        assertEquals("数字钱包核心客户号。为空，请登陆网银或者联系银行处理。",
                assertThrows(EBServiceException.class, () -> EcnyUtil.getCilentId(WALLET_1)).getMessage());
        bank.data.getJSONObject("busmod").put("N02030", JSONArray.parseArray("[\"CID1\",\"CID2\"]"));
        assertTrue(assertThrows(EBServiceException.class, () -> EcnyUtil.getCilentId(WALLET_1)).getMessage().startsWith(WALLET_1 + "有多个数字钱包核心客户号。"));
        assertNull(properties.getAcntProperties("cmb_cmp_clientId", WALLET_1));
    }

    @Test
    public void businessModeIsFetchedAndStoredUnderItsOwnKey() {
        assertEquals("M0001", EcnyUtil.getN70020Mod(WALLET_1));
        assertEquals("M0001", properties.getAcntProperties("cmb_cmp_N70020_busmod", WALLET_1));
        assertNull(properties.getAcntProperties("cmb_cmp_clientId", WALLET_1));
    }

    @Test
    public void businessModesAreCommaJoinedOrEmpty() {
        // Several N70020 modes come back joined by commas, for example M1,M2,M3; with no N70020
        // entry the result is the empty string, not null.
        bank.data.getJSONObject("busmod").put("N70020", JSONArray.parseArray("[\"M1\",\"M2\",\"M3\"]"));
        assertEquals("M1,M2,M3", ClientIdUtil.getBusMod());
        bank.data.getJSONObject("busmod").remove("N70020");
        assertEquals("", ClientIdUtil.getBusMod());
    }

    @Test
    public void theBankRefusesARequestSignedWithAnotherKey() throws IOException {
        // Uploads the platform's private key as the login's rsa_key file, so the bank rejects the
        // request and its message comes back in a service exception.
        Host.upload("rsa_key", Host.loginSettings().getProperty("platform.plateForm_private_certInfo"));
        assertEquals("银行返回异常：签名验证失败。", assertThrows(EBServiceException.class, ClientIdUtil::getBusMod).getMessage());
    }
}
