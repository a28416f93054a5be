// Stand-in for the Merchant Warrior client library's JSON API response (the library is not served).
package si.galsavo.merchantwarrior.data.response;

import java.util.Objects;

import si.galsavo.merchantwarrior.main.MerchantWarriorUtils;

public class MWJsonResponseData<T> {

	private Integer responseCode;
	private String responseMessage;
	private T result;

	public boolean isSuccessfulOperation() {
		return Objects.nonNull(responseCode) && responseCode == 0;
	}

	public String toJsonString() {
		return MerchantWarriorUtils.GSON.toJson(this);
	}

	public Integer getResponseCode() {
		return responseCode;
	}

	public void setResponseCode(Integer responseCode) {
		this.responseCode = responseCode;
	}

	public String getResponseMessage() {
		return responseMessage;
	}

	public void setResponseMessage(String responseMessage) {
		this.responseMessage = responseMessage;
	}

	public T getResult() {
		return result;
	}

	public void setResult(T result) {
		this.result = result;
	}
}
