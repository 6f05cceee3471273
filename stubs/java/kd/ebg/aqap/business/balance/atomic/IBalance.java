// Stand-in for the host platform (the bank-enterprise gateway that loads this plug-in): called members only.
package kd.ebg.aqap.business.balance.atomic;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;

public interface IBalance {
    EBBankBalanceResponse balance(BankBalanceRequest request);
}
