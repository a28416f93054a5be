// Stand-in for the RCB client library's helpers (the library is not served): reads the bank's posted XML.
package si.galsavo.rcb.main;

import java.io.StringReader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import si.galsavo.rcb.data.RcbPostResponseData;

public class RcbUtils {

	// The bank takes amounts in the currency's minor unit.
	public static Long convertAmountToRcbAmount(BigDecimal amount) {
		return Objects.isNull(amount) ? null : amount.movePointRight(2).setScale(0, RoundingMode.HALF_UP).longValueExact();
	}

	// Gives null for a message that is missing or is not XML.
	public static RcbPostResponseData createRcbPostResponseDataFromXmlString(String xml) {
		if (Objects.isNull(xml)) {
			return null;
		}
		try {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
			RcbPostResponseData response = new RcbPostResponseData();
			response.setUniqueCode(text(root, "OrderID") + "-" + text(root, "SessionID"));
			response.setOrderStatus(text(root, "OrderStatus"));
			response.setResponseDescription(text(root, "ResponseDescription"));
			response.setApprovalCodeScr(text(root, "ApprovalCodeScr"));
			return response;
		} catch (Exception e) {
			return null;
		}
	}

	private static String text(Element root, String tag) {
		return root.getElementsByTagName(tag).getLength() == 0 ? null : root.getElementsByTagName(tag).item(0).getTextContent().trim();
	}
}
