// The start, playing the host's part: opens the login of stubs/data, asks the plug-in for the balances of the
// wallets named on the command line, and prints each answer. Start the bank stand-in (standin.BankServer) first.
package standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import kd.ebg.aqap.banks.cmb.ecny.service.ecny.balance.TodayBalanceImpl;
import kd.ebg.aqap.business.balance.bank.BalanceInfo;
import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.egf.common.model.bank.BankAcnt;

public class Start {
    public static void main(String[] args) throws IOException {
        Host.openLogin();
        List<BankAcnt> accounts = new ArrayList<>();
        for (String accNo : args) {
            accounts.add(new BankAcnt(accNo));
        }
        for (BalanceInfo balance : new TodayBalanceImpl().balance(new BankBalanceRequest(accounts, "CNY")).getBalances()) {
            String accNo = balance.getBankAcnt().getAccNo();
            System.out.println(balance.getError() != null ? accNo + "  " + balance.getError()
                    : accNo + "  current " + balance.getCurrentBalance() + "  available " + balance.getAvailableBalance()
                            + "  " + balance.getBankCurrency() + "  at " + balance.getBalanceDateTime());
        }
    }
}
