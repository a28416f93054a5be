package si.galsavo.mm.api.common.data;

import java.io.Serializable;

public class VersionData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String productName;
	private Integer buildNumber;

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setBuildNumber(Integer buildNumber) {
		this.buildNumber = buildNumber;
	}
}
