/*
 * Shrinks uploaded image bytes to the maximum width and height held in settings, keeping
 * proportions when the setting asks for it. Bytes that cannot be read as an image, that need no
 * shrinking, or whose extension has no writer come back as given. Any failure is logged and also
 * yields the original bytes, so callers get the input back rather than an error.
 */
package si.galsavo.mm.ejb.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.imageio.ImageIO;

import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;

@Stateless
@LocalBean
public class ImageEJB implements ImageEJBLocal {

	@EJB
	private SettingsEJBLocal settingsEJB;

	/**
	 * Images larger than the set width or height are scaled down to fit; smaller ones, and data
	 * that is no image of a known format, come back unchanged.
	 */
	@Override
	public byte[] resizeImageByteData(byte[] datoteka, String koncnica) {
		if (Objects.isNull(datoteka) || StringUtils.isBlank(koncnica)) {
			return datoteka;
		}
		// The extension becomes an ImageIO format name: ".JPG " is trimmed to ".JPG", loses its
		// dot and becomes "jpg".
		String format = koncnica.trim().replaceFirst("^\\.", "").toLowerCase();
		try {
			BufferedImage image = ImageIO.read(new ByteArrayInputStream(datoteka));
			Integer maxWidth = settingsEJB.getImageResizeWidthTo(false);
			Integer maxHeight = settingsEJB.getImageResizeHeightTo(false);
			if (Objects.isNull(image) || Objects.isNull(maxWidth) || Objects.isNull(maxHeight) || maxWidth <= 0 || maxHeight <= 0
					|| (image.getWidth() <= maxWidth && image.getHeight() <= maxHeight) || !ImageIO.getImageWritersByFormatName(format).hasNext()) {
				return datoteka;
			}
			// Without proportionality the image is stretched to exactly the maximum width and
			// height.
			int width = maxWidth;
			int height = maxHeight;
			if (settingsEJB.getImageMaintainProportionality(false)) {
				// The smaller ratio makes both sides fit: a 2000x1000 image with an 800x800 limit
				// gives scale 0.4 and 800x400; Math.max keeps a very thin side from reaching 0
				// pixels.
				double scale = Math.min((double) maxWidth / image.getWidth(), (double) maxHeight / image.getHeight());
				width = Math.max(1, (int) Math.round(image.getWidth() * scale));
				height = Math.max(1, (int) Math.round(image.getHeight() * scale));
			}
			// JPEG output gets an RGB canvas; other formats keep the alpha channel when the source
			// has one.
			boolean alpha = image.getColorModel().hasAlpha() && !format.equals("jpg") && !format.equals("jpeg");
			BufferedImage resized = new BufferedImage(width, height, alpha ? BufferedImage.TYPE_INT_ARGB : BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics = resized.createGraphics();
			graphics.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
			graphics.drawImage(image, 0, 0, width, height, null);
			graphics.dispose();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			// ImageIO.write returns false when no writer accepts the image, and then the original
			// bytes come back.
			return ImageIO.write(resized, format, out) ? out.toByteArray() : datoteka;
		} catch (Exception e) {
			Logger.log(e);
			return datoteka;
		}
	}
}
