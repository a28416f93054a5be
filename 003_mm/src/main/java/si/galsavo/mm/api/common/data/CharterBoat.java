/*
 * Describes a boat offered for charter: its id, name, description, price and an image given both
 * by name and as Base64 text; like most classes here it is setter-only.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class CharterBoat implements Serializable {

	private static final long serialVersionUID = 1L;

	private BigDecimal charterPrice;
	private String imageName;
	/**
	 * imageBase64 holds the whole encoded image in memory and in any serialized form.
	 */
	private String imageBase64;
	private Long boatId;
	private String name;
	private String description;

	public void setCharterPrice(BigDecimal charterPrice) {
		this.charterPrice = charterPrice;
	}

	public void setImageName(String imageName) {
		this.imageName = imageName;
	}

	public void setImageBase64(String imageBase64) {
		this.imageBase64 = imageBase64;
	}

	public void setBoatId(Long boatId) {
		this.boatId = boatId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
