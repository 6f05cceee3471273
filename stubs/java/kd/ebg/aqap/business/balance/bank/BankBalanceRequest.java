// Stand-in for the host platform (the bank-enterprise gateway that loads this plug-in): called members only.
package kd.ebg.aqap.business.balance.bank;

import java.util.List;

import kd.ebg.egf.common.model.bank.BankAcnt;

/** The accounts to query and their currency; the header holds the account being asked now. */
public class BankBalanceRequest {
    private final List<BankAcnt> bankAcntList;
    private final String bankCurrency;
    private final Header header = new Header();

    public BankBalanceRequest(List<BankAcnt> bankAcntList, String bankCurrency) {
        this.bankAcntList = bankAcntList;
        this.bankCurrency = bankCurrency;
    }

    public List<BankAcnt> getBankAcntList() {
        return bankAcntList;
    }

    public String getBankCurrency() {
        return bankCurrency;
    }

    public Header getHeader() {
        return header;
    }

    public BankAcnt getAcnt() {
        return header.acnt;
    }

    public static class Header {
        private BankAcnt acnt;

        public void setAcnt(BankAcnt acnt) {
            this.acnt = acnt;
        }
    }
}
