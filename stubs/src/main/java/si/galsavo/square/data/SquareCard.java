// Stand-in for the Square client library's stored card (the library is not served).
package si.galsavo.square.data;

import java.time.LocalDateTime;
import java.time.YearMonth;
import java.util.Objects;

public class SquareCard {

	private String id;
	private String customerId;
	private String cardBrand;
	private String last4;
	private Integer expMonth;
	private Integer expYear;

	public String getId() {
		return id;
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

	public String getCardBrand() {
		return cardBrand;
	}

	public String getMaskedCardNumber() {
		return Objects.isNull(last4) ? null : "************" + last4;
	}

	// A card is valid through the last moment of its expiry month.
	public LocalDateTime getExpirationDateTime() {
		if (Objects.isNull(expMonth) || Objects.isNull(expYear)) {
			return null;
		}
		return YearMonth.of(expYear, expMonth).atEndOfMonth().atTime(23, 59, 59);
	}
}
