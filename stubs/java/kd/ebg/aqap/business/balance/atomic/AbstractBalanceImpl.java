// Stand-in for the host platform (the bank-enterprise gateway that loads this plug-in): called members only.
package kd.ebg.aqap.business.balance.atomic;

import kd.ebg.aqap.business.balance.bank.BankBalanceRequest;
import kd.ebg.aqap.business.balance.bank.EBBankBalanceResponse;
import kd.ebg.egf.common.framework.communication.ConnectionFactory;

public abstract class AbstractBalanceImpl {
    public abstract EBBankBalanceResponse doBiz(BankBalanceRequest request);

    public abstract boolean match(BankBalanceRequest request);

    public void configFactory(ConnectionFactory factory) {
    }
}
