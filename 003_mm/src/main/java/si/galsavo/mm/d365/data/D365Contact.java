package si.galsavo.mm.d365.data;

import java.io.Serializable;

public class D365Contact implements Serializable {

	private static final long serialVersionUID = 1L;

	private String customerAccount;
	private String partyNumber;
	private String dataAreaId;

	public String getCustomerAccount() {
		return customerAccount;
	}

	public void setCustomerAccount(String customerAccount) {
		this.customerAccount = customerAccount;
	}

	public String getPartyNumber() {
		return partyNumber;
	}

	public void setDataAreaId(String dataAreaId) {
		this.dataAreaId = dataAreaId;
	}
}
