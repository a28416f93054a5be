// Stand-in for the Apcopay client library's helpers (the library is not served): reads the gateway's transaction XML.
package si.galsavo.apcopay.main;

import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import si.galsavo.apcopay.data.APException;
import si.galsavo.apcopay.data.APTransactionResponse;

public class ApcopayUtils {

	static final String PARAMS = "params";

	// The transaction result comes back in the page address's params parameter.
	public static APTransactionResponse getTransactionResponseFromUrl(String url) throws APException {
		String query = Objects.isNull(url) ? null : URI.create(url).getRawQuery();
		if (Objects.nonNull(query)) {
			for (String pair : query.split("&")) {
				if (pair.startsWith(PARAMS + "=")) {
					APTransactionResponse response = getTransactionResponseFromEncodedTransactionStringResponse(pair.substring(PARAMS.length() + 1));
					if (Objects.nonNull(response)) {
						return response;
					}
				}
			}
		}
		throw new APException("No transaction result in " + url);
	}

	public static APTransactionResponse getTransactionResponseFromEncodedTransactionStringResponse(String encoded) {
		if (Objects.isNull(encoded)) {
			return null;
		}
		try {
			String xml = URLDecoder.decode(encoded, StandardCharsets.UTF_8.name());
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder()
					.parse(new InputSource(new StringReader(xml))).getDocumentElement();
			APTransactionResponse response = new APTransactionResponse();
			response.setOrderReference(text(root, "ORef"));
			response.setPspId(text(root, "pspid"));
			response.setResult(text(root, "Result"));
			response.setIsoResponse(text(root, "ISOResponse"));
			String value = text(root, "Value");
			response.setValue(Objects.isNull(value) ? null : new BigDecimal(value));
			String cardType = text(root, "CardType");
			response.setExtendedData(Objects.isNull(cardType) ? null : new APTransactionResponse.ExtendedData(cardType));
			return response;
		} catch (Exception e) {
			return null;
		}
	}

	private static String text(Element root, String tag) {
		NodeList nodes = root.getElementsByTagName(tag);
		return nodes.getLength() == 0 ? null : nodes.item(0).getTextContent().trim();
	}
}
