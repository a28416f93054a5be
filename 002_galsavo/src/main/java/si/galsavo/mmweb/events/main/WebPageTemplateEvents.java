/*
 * A request to show a web page, named either by template id or by code, depending on which
 * constructor is used. The hash and the payment link code are set afterwards through setters, so
 * each stays null unless the poster sets it.
 */
package si.galsavo.mmweb.events.main;

/** The events of the web page template screens, posted on the presenters' event buses. */
public class WebPageTemplateEvents {

	private WebPageTemplateEvents() {}

	public static class ShowWebPage {
		private Long templateId;
		private String code;
		private String idHash;
		private String paymentLinkCode;

		/**
		 * Leaves every field null.
		 */
		public ShowWebPage() {
		}

		public ShowWebPage(Long templateId) {
			this.templateId = templateId;
		}

		public ShowWebPage(String code) {
			this.code = code;
		}

		public Long getTemplateId() {
			return templateId;
		}

		public String getCode() {
			return code;
		}

		public String getIdHash() {
			return idHash;
		}

		public void setIdHash(String idHash) {
			this.idHash = idHash;
		}

		public String getPaymentLinkCode() {
			return paymentLinkCode;
		}

		public void setPaymentLinkCode(String paymentLinkCode) {
			this.paymentLinkCode = paymentLinkCode;
		}
	}
}
