// Stand-in for the Network International client library's payment (the library is not served).
package si.galsavo.networkinternational.data;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import com.google.gson.Gson;

public class NIPaymentData {

	private String reference;
	private String orderReference;
	private String state;
	private NIAuthResponseData authResponse;
	private List<NIError> errors;
	private Map<String,String> links;
	private String paymentMethodName;
	private String paymentMethodPan;
	private NISavedCardData savedCard;

	public String getErrorMessage() {
		return Objects.isNull(errors) ? null : errors.stream().map(NIError::getMessage).collect(Collectors.joining(", "));
	}

	public String toJsonString() {
		return new Gson().toJson(this);
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public String getOrderReference() {
		return orderReference;
	}

	public void setOrderReference(String orderReference) {
		this.orderReference = orderReference;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public NIAuthResponseData getAuthResponse() {
		return authResponse;
	}

	public void setAuthResponse(NIAuthResponseData authResponse) {
		this.authResponse = authResponse;
	}

	public List<NIError> getErrors() {
		return errors;
	}

	public void setErrors(List<NIError> errors) {
		this.errors = errors;
	}

	public Map<String,String> getLinks() {
		return links;
	}

	public void setLinks(Map<String,String> links) {
		this.links = links;
	}

	public String getPaymentMethodName() {
		return paymentMethodName;
	}

	public String getPaymentMethodPan() {
		return paymentMethodPan;
	}

	public NISavedCardData getSavedCard() {
		return savedCard;
	}
}
