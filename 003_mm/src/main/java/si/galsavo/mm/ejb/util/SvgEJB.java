/*
 * Turns one uploaded SVG drawing into three stored variants, for PC, tablet and smartphone, each
 * under its own upload code. For each variant the file is parsed anew. The root's width and height
 * are read, or taken from the viewBox, multiplied by the variant's scale and written back. The
 * serialized document is then stored through the upload bean, which replaces the previous upload
 * of that code.
 */
package si.galsavo.mm.ejb.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigDecimal;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.enums.UploadDataSifra;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;

@Stateless
@LocalBean
public class SvgEJB implements SvgEJBLocal {

	@EJB
	private UploadEJBLocal uploadEJB;

	/**
	 * One uploaded drawing becomes the PC, tablet and smartphone drawings: each keeps the
	 * drawing's coordinates in its view box and gets its width and height times its scale. A
	 * missing or non-positive scale keeps the drawing's own size.
	 */
	@Override
	public void createAndWriteSVGsByScaleFactors(File file, BigDecimal pcScale, BigDecimal tabletScale, BigDecimal smartphoneScale,
			String pcSifra, String tabletSifra, String smartphoneSifra) throws IrmException {
		// A missing file stops the call before anything is written.
		if (Objects.isNull(file) || !file.isFile()) {
			throw new CheckException("No SVG file was uploaded");
		}
		// Each variant parses the file again, so one variant's scaling never carries into the
		// next; an unknown code stops at its own variant, after the earlier variants were already
		// stored.
		writeScaledSvg(file, pcScale, pcSifra);
		writeScaledSvg(file, tabletScale, tabletSifra);
		writeScaledSvg(file, smartphoneScale, smartphoneSifra);
	}

	private void writeScaledSvg(File file, BigDecimal scale, String sifra) throws IrmException {
		UploadDataSifra uploadDataSifra = UploadDataSifra.getSifraFromString(sifra);
		if (Objects.isNull(uploadDataSifra)) {
			throw new CheckException("Unknown upload code " + sifra);
		}
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Secure processing is on, and the parser does not load an external DTD named in the
			// file.
			factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Document document = factory.newDocumentBuilder().parse(file);
			Element svg = document.getDocumentElement();
			// Without namespace awareness getLocalName returns null, so the tag name is compared
			// instead.
			if (!"svg".equalsIgnoreCase(svg.getLocalName() != null ? svg.getLocalName() : svg.getTagName())) {
				throw new CheckException("The file " + file.getName() + " is no SVG drawing");
			}
			BigDecimal width = getLength(svg.getAttribute("width"));
			BigDecimal height = getLength(svg.getAttribute("height"));
			// The viewBox may use spaces or commas: "0,0 800 600" splits into the four parts 0, 0,
			// 800 and 600.
			String[] viewBox = svg.getAttribute("viewBox").trim().split("[\\s,]+");
			// A valid viewBox is kept, and its width and height fill in a missing width or height
			// attribute; without one, a viewBox of "0 0 width height" is added so the content
			// scales with the new size.
			if (viewBox.length == 4) {
				width = Objects.nonNull(width) ? width : getLength(viewBox[2]);
				height = Objects.nonNull(height) ? height : getLength(viewBox[3]);
			} else if (Objects.nonNull(width) && Objects.nonNull(height)) {
				svg.setAttribute("viewBox", "0 0 " + width.toPlainString() + " " + height.toPlainString());
			}
			// A null, zero or negative scale leaves the size as it is: width 800 with scale 0.5
			// becomes 400, while with scale 0 it stays 800.
			BigDecimal factor = NumberUtils.isBiggerThanZero(scale) ? scale : BigDecimal.ONE;
			if (Objects.nonNull(width) && Objects.nonNull(height)) {
				// stripTrailingZeros keeps the text short: 800 times 1.50 is 1200.00, which is
				// written as 1200.
				svg.setAttribute("width", width.multiply(factor).stripTrailingZeros().toPlainString());
				svg.setAttribute("height", height.multiply(factor).stripTrailingZeros().toPlainString());
			}
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			javax.xml.transform.Transformer transformer = TransformerFactory.newInstance().newTransformer();
			transformer.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
			transformer.transform(new DOMSource(document), new StreamResult(out));
			// The stored name is the code in lower case plus .svg, whatever the uploaded file was
			// called.
			uploadEJB.writeUploadedFileDataToDatabase(uploadDataSifra, new FileByteData(sifra.toLowerCase() + ".svg", out.toByteArray()));
		} catch (IrmException e) {
			// Check errors pass through unchanged; any other failure becomes an IrmException that
			// names the file.
			throw e;
		} catch (Exception e) {
			throw new IrmException("The SVG file " + file.getName() + " cannot be scaled: " + e.getMessage(), e);
		}
	}

	// A length such as "1200", "1200px" or "1200.5"; units other than px give null.
	private BigDecimal getLength(String value) {
		// Negative values and exponents also fail the pattern, so "-5" and "1e3" give null, while
		// "120.5px" gives 120.5.
		String text = StringUtils.emptyIfNull(value).trim().replaceFirst("px$", "");
		return text.matches("[0-9]+(\\.[0-9]+)?") ? new BigDecimal(text) : null;
	}
}
