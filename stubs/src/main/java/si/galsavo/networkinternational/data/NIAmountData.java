// Stand-in for the Network International client library's amount (the library is not served).
package si.galsavo.networkinternational.data;

public class NIAmountData {

	private String currencyCode;
	private Long value;

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public void setValue(Long value) {
		this.value = value;
	}
}
