// Stand-in for the VistaMoney client library's helpers (the library is not served): reads the gateway's redirect parameters.
package si.galsavo.vistamoney.main;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import si.galsavo.vistamoney.data.VMResponseData;

public class VistaMoneyUtils {

	public static String convertAmountToString(BigDecimal amount) {
		return Objects.isNull(amount) ? null : amount.setScale(2, RoundingMode.HALF_UP).toPlainString();
	}

	// Parameter names are matched without regard to case; missing ones stay null.
	public static VMResponseData tryToCreateResponseFromParameterValueMap(Map<String, String> parameters) {
		Map<String, String> values = new HashMap<>();
		Optional.ofNullable(parameters).orElse(Collections.emptyMap()).forEach((key, value) -> values.put(key.toLowerCase(), value));
		VMResponseData response = new VMResponseData();
		response.setTrackId(values.get("trackid"));
		response.setTranId(values.get("tranid"));
		response.setResult(values.get("result"));
		response.setResponseCode(values.get("responsecode"));
		response.setUdf5(values.get("udf5"));
		response.setToken(values.get("token"));
		response.setEci(values.get("eci"));
		response.setRrn(values.get("rrn"));
		try {
			response.setAmount(Objects.isNull(values.get("amount")) ? null : new BigDecimal(values.get("amount").trim()));
		} catch (NumberFormatException e) {
			response.setAmount(null);
		}
		return response;
	}
}
