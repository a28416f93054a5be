/*
 * Re-encodes image bytes that have an alpha channel by drawing them onto an opaque RGB canvas.
 * Images without alpha, an I/O failure and a format with no writer all give back the input array
 * itself.
 */
package si.galsavo.common.utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Objects;

import javax.imageio.ImageIO;

public class ImageUtils {

	private ImageUtils() {}

	/**
	 * Paints the image on white, since transparent pixels print black in some report engines.
	 * Data that is no readable image is returned unchanged.
	 */
	public static byte[] removeImageByteDataTransparency(byte[] imageData, String format) {
		try {
			BufferedImage image = Objects.isNull(imageData) ? null : ImageIO.read(new ByteArrayInputStream(imageData));
			if (Objects.isNull(image) || !image.getColorModel().hasAlpha()) {
				return imageData;
			}
			BufferedImage opaque = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
			Graphics2D graphics = opaque.createGraphics();
			// The background colour given here is what transparent pixels are drawn in, so they
			// come out white.
			graphics.drawImage(image, 0, 0, Color.WHITE, null);
			graphics.dispose();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// Accepts a MIME type or a plain format name, so image/PNG becomes png; a blank format
			// means png.
			String imageFormat = StringUtils.isBlank(format) ? "png" : format.trim().toLowerCase().replace("image/", "");
			return ImageIO.write(opaque, imageFormat, output) ? output.toByteArray() : imageData;
		} catch (IOException e) {
			Logger.log(e);
			return imageData;
		}
	}
}
