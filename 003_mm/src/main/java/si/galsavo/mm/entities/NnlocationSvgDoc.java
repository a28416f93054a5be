package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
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

	// Kinds of drawings, by the part of the marina they show.
	public enum SvgType {
		SHELF("SHELF");

		private final String code;

		private SvgType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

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
