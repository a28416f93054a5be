// Stand-in for the Slovenian fiscal server (not served): accepts each request and answers with a unique identifier.
package si.galsavo.fiscclient.main;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.nio.charset.StandardCharsets;
import java.rmi.RemoteException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.Objects;
import java.util.UUID;

import javax.xml.rpc.ServiceException;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import si.galsavo.fiscclient.data.TransactionSource;

public class FiscalizationSILocator {

	private String endpointAddress;

	public void setFiscalizationSIPortEndpointAddress(String address) {
		this.endpointAddress = address;
	}

	public FiscalizationSILocal getFiscalizationSIPort() throws ServiceException {
		if (Objects.isNull(endpointAddress) || endpointAddress.trim().isEmpty()) {
			throw new ServiceException("No endpoint address");
		}
		return new FiscalizationSILocal() {

			@Override
			public String sendInvoice(int idSaldkontFisc, TransactionSource source) throws RemoteException {
				if (idSaldkontFisc <= 0 || Objects.isNull(source)) {
					throw new RemoteException("Invalid invoice " + idSaldkontFisc);
				}
				// The server keeps the identifier it gets for the invoice and confirms with OK.
				return "OK";
			}

			@Override
			public String getGreecePosPayment(String jsonRequest) throws RemoteException {
				JsonObject request;
				try {
					request = JsonParser.parseString(jsonRequest).getAsJsonObject();
				} catch (RuntimeException e) {
					throw new RemoteException("Invalid request", e);
				}
				// Fields: uid;identifier;timestamp;net;vat;total, amounts in cents.
				String input = String.join(";", UUID.randomUUID().toString(), text(request.get("identifier")),
						LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss")),
						cents(request.get("totalNetAmount")), cents(request.get("totalVatAmount")), cents(request.get("totalAmount")));
				JsonObject response = new JsonObject();
				response.addProperty("input", input);
				response.addProperty("signature", sign(input));
				return response.toString();
			}
		};
	}

	private static String text(JsonElement element) {
		return Objects.isNull(element) || element.isJsonNull() ? "" : element.getAsString();
	}

	private static String cents(JsonElement element) {
		BigDecimal amount = Objects.isNull(element) || element.isJsonNull() ? BigDecimal.ZERO : element.getAsBigDecimal();
		return amount.movePointRight(2).setScale(0, RoundingMode.HALF_UP).toPlainString();
	}

	private static String sign(String input) throws RemoteException {
		try {
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(input.getBytes(StandardCharsets.UTF_8));
			return Base64.getEncoder().encodeToString(digest);
		} catch (NoSuchAlgorithmException e) {
			throw new RemoteException(e.getMessage());
		}
	}
}
