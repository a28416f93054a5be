/*
 * Carries one berth's identity, object and pier placement, dimensions and an active marker as a
 * write-only record: every field has a setter and none has a getter, so within Java its values are
 * read back only by reflection or serialization.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class Berth implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long berthId;
	private String name;
	private String object;
	private String pier;
	/**
	 * Dimensions are BigDecimal, so equals treats 2.0 and 2.00 as different while compareTo treats
	 * them as equal.
	 */
	private BigDecimal length;
	private BigDecimal width;
	private BigDecimal height;
	private BigDecimal depth;
	private String active;

	public void setBerthId(Long berthId) {
		this.berthId = berthId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setObject(String object) {
		this.object = object;
	}

	public void setPier(String pier) {
		this.pier = pier;
	}

	public void setLength(BigDecimal length) {
		this.length = length;
	}

	public void setWidth(BigDecimal width) {
		this.width = width;
	}

	public void setHeight(BigDecimal height) {
		this.height = height;
	}

	public void setDepth(BigDecimal depth) {
		this.depth = depth;
	}

	public void setActive(String active) {
		this.active = active;
	}
}
