// Stand-in for the RCB client library's posted order result (the library is not served).
package si.galsavo.rcb.data;

public class RcbPostResponseData {

	private String uniqueCode;
	private String orderStatus;
	private String responseDescription;
	private String approvalCodeScr;

	public String getUniqueCode() {
		return uniqueCode;
	}

	public void setUniqueCode(String uniqueCode) {
		this.uniqueCode = uniqueCode;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getResponseDescription() {
		return responseDescription;
	}

	public void setResponseDescription(String responseDescription) {
		this.responseDescription = responseDescription;
	}

	public String getApprovalCodeScr() {
		return approvalCodeScr;
	}

	public void setApprovalCodeScr(String approvalCodeScr) {
		this.approvalCodeScr = approvalCodeScr;
	}
}
