/*
 * Maps an SVG drawing of part of the marina in NNLOCATION_SVG_DOC. A row ties a drawing kind and a
 * location id to the SVG markup and an optional object code. svgType is stored as a plain String,
 * and the nested SvgType enum links such codes to enum constants. The id is generated from a
 * sequence on persist, and JPA accesses all columns through the getters.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import si.galsavo.common.utils.StringUtils;

/**
 * An SVG drawing of a part of the marina.
 */
@Entity
@Table(name = "NNLOCATION_SVG_DOC")
public class NnlocationSvgDoc implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String svgType;
	private Long nnlocationId;
	private String objectCode;
	private String svg;

	@Id
	@SequenceGenerator(name = "NNLOCATION_SVG_DOC_ID_GENERATOR", sequenceName = "NNLOCATION_SVG_DOC_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NNLOCATION_SVG_DOC_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "SVG_TYPE")
	public String getSvgType() {
		return svgType;
	}

	public void setSvgType(String svgType) {
		this.svgType = svgType;
	}

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	/* Empty on the main document; the code of the drawn object on its conversions. */
	@Column(name = "OBJECT_CODE")
	public String getObjectCode() {
		return objectCode;
	}

	public void setObjectCode(String objectCode) {
		this.objectCode = objectCode;
	}

	@Lob
	@Column(name = "SVG")
	public String getSvg() {
		return svg;
	}

	public void setSvg(String svg) {
		this.svg = svg;
	}

	// Kinds of drawings, by the part of the marina they show.
	public enum SvgType {
		/**
		 * SHELF is the only kind listed, so fromCode returns null for any other stored svgType.
		 */
		SHELF("SHELF");

		private final String code;

		private SvgType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Walks every constant and returns the first one whose code
		 * StringUtils.areTrimmedUpperStrEql accepts against the argument. If none matches it
		 * returns null, and callers must handle that case. Example: fromCode("SHELF") returns
		 * SHELF.
		 */
		public static SvgType fromCode(String code) {
			for (SvgType type : values()) {
				if (StringUtils.areTrimmedUpperStrEql(type.code, code)) {
					return type;
				}
			}
			return null;
		}
	}
}
