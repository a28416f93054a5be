// Stand-in for the Merchant Warrior client library's bank account (the library is not served).
package si.galsavo.merchantwarrior.data.request;

public class MWAccountData {

	private String accountName;
	private String accountBSB;
	private String accountNumber;

	public String getAccountName() {
		return accountName;
	}

	public void setAccountName(String accountName) {
		this.accountName = accountName;
	}

	public String getAccountBSB() {
		return accountBSB;
	}

	public void setAccountBSB(String accountBSB) {
		this.accountBSB = accountBSB;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}
}
