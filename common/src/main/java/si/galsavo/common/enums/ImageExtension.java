package si.galsavo.common.enums;

/** File name extension of an image, without the dot. */
public enum ImageExtension {
	PNG("png"),
	JPG("jpg"),
	JPEG("jpeg"),
	GIF("gif"),
	BMP("bmp");

	private final String ext;

	private ImageExtension(String ext) {
		this.ext = ext;
	}

	public String getExt() {
		return ext;
	}
}
