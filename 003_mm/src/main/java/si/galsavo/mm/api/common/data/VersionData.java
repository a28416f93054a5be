/*
 * Serializable product version record. The two-argument constructor sets the product name and the
 * version, while the build number, a nullable Integer, is only set afterward through its setter.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;

public class VersionData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String productName;
	private Integer buildNumber;
	private String version;

	public VersionData() {
	}

	public VersionData(String productName, String version) {
		this.productName = productName;
		this.version = version;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public void setBuildNumber(Integer buildNumber) {
		this.buildNumber = buildNumber;
	}
}
