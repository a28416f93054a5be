// Stand-in for the Square client library's customer (the library is not served).
package si.galsavo.square.data;

public class SquareCustomer extends SquareRequest {

	private String id;
	private String givenName;
	private String familyName;
	private String emailAddress;
	private String referenceId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setGivenName(String givenName) {
		this.givenName = givenName;
	}

	public void setFamilyName(String familyName) {
		this.familyName = familyName;
	}

	public void setEmailAddress(String emailAddress) {
		this.emailAddress = emailAddress;
	}

	public void setReferenceId(String referenceId) {
		this.referenceId = referenceId;
	}
}
