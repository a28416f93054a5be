// Stand-in for the RCB client library's order parameters (the library is not served).
package si.galsavo.rcb.data;

public class RcbOrderParamData {

	private String transType;
	private int orderExpirationPeriod;

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public void setOrderExpirationPeriod(int orderExpirationPeriod) {
		this.orderExpirationPeriod = orderExpirationPeriod;
	}
}
