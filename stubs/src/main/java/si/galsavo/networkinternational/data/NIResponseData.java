// Stand-in for the Network International client library's order (the library is not served).
package si.galsavo.networkinternational.data;

import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

public class NIResponseData {

	private String reference;
	private List<NIError> errors;
	private Links links;
	private Embedded embedded;

	public String getErrorMessage() {
		return Objects.isNull(errors) ? null : errors.stream().map(NIError::getMessage).collect(Collectors.joining(", "));
	}

	private NIPaymentData getFirstPayment() {
		return isPaymentDataPresent() ? embedded.getPayments().get(0) : null;
	}

	private String getFirstPaymentLink(String name) {
		NIPaymentData payment = getFirstPayment();
		return Objects.isNull(payment) || Objects.isNull(payment.getLinks()) ? null : payment.getLinks().get(name);
	}

	public boolean isPaymentDataPresent() {
		return Objects.nonNull(embedded) && Objects.nonNull(embedded.getPayments()) && !embedded.getPayments().isEmpty();
	}

	public boolean isPaymentStateAuthorized() {
		return isPaymentDataPresent() && "AUTHORISED".equals(getFirstPayment().getState());
	}

	public boolean isPaymentStatePurchased() {
		return isPaymentDataPresent() && ("PURCHASED".equals(getFirstPayment().getState()) || "CAPTURED".equals(getFirstPayment().getState()));
	}

	public String getPaymentSavedCardLink() {
		return getFirstPaymentLink("payment:saved-card");
	}

	public String getPaymentCancelLink() {
		return getFirstPaymentLink("cnp:cancel");
	}

	public String getPaymentRefundLink() {
		return getFirstPaymentLink("cnp:refund");
	}

	public String getPaymentMethodName() {
		return isPaymentDataPresent() ? getFirstPayment().getPaymentMethodName() : null;
	}

	public String getPaymentMethodMaskedPan() {
		return isPaymentDataPresent() ? getFirstPayment().getPaymentMethodPan() : null;
	}

	private NISavedCardData getSavedCard() {
		return isPaymentDataPresent() ? getFirstPayment().getSavedCard() : null;
	}

	public String getSavedCardToken() {
		return Objects.isNull(getSavedCard()) ? null : getSavedCard().getCardToken();
	}

	public String getSavedCardMaskedPan() {
		return Objects.isNull(getSavedCard()) ? null : getSavedCard().getMaskedPan();
	}

	public String getSavedCardCardholderName() {
		return Objects.isNull(getSavedCard()) ? null : getSavedCard().getCardholderName();
	}

	// The expiry comes as yyyy-MM; the card is valid through the end of that month.
	public LocalDateTime getSavedCardExpirationDate() {
		try {
			return YearMonth.parse(getSavedCard().getExpiry()).atEndOfMonth().atTime(23, 59, 59);
		} catch (RuntimeException e) {
			return null;
		}
	}

	public static class Links {

		private final Link payment;

		public Links(Link payment) {
			this.payment = payment;
		}

		public Link getPayment() {
			return payment;
		}
	}

	public static class Link {

		private final String href;

		public Link(String href) {
			this.href = href;
		}

		public String getHref() {
			return href;
		}
	}

	public static class Embedded {

		private final List<NIPaymentData> payments;

		public Embedded(List<NIPaymentData> payments) {
			this.payments = payments;
		}

		public List<NIPaymentData> getPayments() {
			return payments;
		}
	}

	public String getReference() {
		return reference;
	}

	public void setReference(String reference) {
		this.reference = reference;
	}

	public List<NIError> getErrors() {
		return errors;
	}

	public void setErrors(List<NIError> errors) {
		this.errors = errors;
	}

	public Links getLinks() {
		return links;
	}

	public void setLinks(Links links) {
		this.links = links;
	}

	public Embedded getEmbedded() {
		return embedded;
	}

	public void setEmbedded(Embedded embedded) {
		this.embedded = embedded;
	}
}
