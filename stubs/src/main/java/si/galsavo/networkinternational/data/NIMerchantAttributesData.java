// Stand-in for the Network International client library's merchant attributes (the library is not served).
package si.galsavo.networkinternational.data;

public class NIMerchantAttributesData {

	private String redirectUrl;
	private boolean skipConfirmationPage;
	private boolean skip3DS;

	public void setRedirectUrl(String redirectUrl) {
		this.redirectUrl = redirectUrl;
	}

	public void setSkipConfirmationPage(boolean skipConfirmationPage) {
		this.skipConfirmationPage = skipConfirmationPage;
	}

	public void setSkip3DS(boolean skip3DS) {
		this.skip3DS = skip3DS;
	}
}
