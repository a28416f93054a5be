// Stand-in for the FreedomPay client library's helpers (the library is not served).
package si.galsavo.freedompay.utils;

import java.util.Objects;
import java.util.logging.Logger;

import javax.xml.bind.JAXBElement;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import si.galsavo.freedompay.hpp.checkoutservice.CreateTransactionRequest;
import si.galsavo.freedompay.hpp.checkoutservice.CreateTransactionResponse;
import si.galsavo.freedompay.hpp.checkoutservice.CreateVerificationTransactionRequest;
import si.galsavo.freedompay.hpp.checkoutservice.TransactionDetailsResponse;

public class FreedompayUtils {

	public static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
	private static final Logger LOGGER = Logger.getLogger(FreedompayUtils.class.getName());

	private static Object value(JAXBElement<?> element) {
		return Objects.isNull(element) ? null : element.getValue();
	}

	public static void logCreateTransactionRequest(CreateTransactionRequest request) {
		LOGGER.info("CreateTransactionRequest store=" + request.getStoreId() + " terminal=" + request.getTerminalId() + " invoice="
				+ value(request.getInvoiceNumber()) + " total=" + request.getTransactionTotal() + " capture=" + request.isCaptureMode());
	}

	public static void logCreateVerificationTransactionRequest(CreateVerificationTransactionRequest request) {
		LOGGER.info("CreateVerificationTransactionRequest store=" + request.getStoreId() + " terminal=" + request.getTerminalId());
	}

	public static void logCreateTransactionResponse(CreateTransactionResponse response) {
		LOGGER.info("CreateTransactionResponse transaction=" + response.getTransactionId() + " url=" + value(response.getCheckoutUrl())
				+ " message=" + value(response.getResponseMessage()));
	}

	public static void logTransactionDetailsResponse(TransactionDetailsResponse response) {
		LOGGER.info("TransactionDetailsResponse card=" + value(response.getMaskedCardNumber()) + " code=" + value(response.getFreewayResponseCode()));
	}
}
