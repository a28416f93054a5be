package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import si.galsavo.common.utils.StringUtils;

/**
 * A discount of a service.
 */
@Entity
@Table(name = "NNPOPUST")
public class Nnpopust implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String storitev;
	private String tip;
	private Long namenpopust;
	private BigDecimal popust;
	private Integer dni;

	@Id
	@SequenceGenerator(name = "NNPOPUST_ID_GENERATOR", sequenceName = "NNPOPUST_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NNPOPUST_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "STORITEV")
	public String getStoritev() {
		return storitev;
	}

	public void setStoritev(String storitev) {
		this.storitev = storitev;
	}

	// One of the NnpopustType codes: a fixed discount or one by the number of days.
	@Column(name = "TIP")
	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	// Nnamenpopust sifra of the discount purpose.
	@Column(name = "NAMENPOPUST")
	public Long getNamenpopust() {
		return namenpopust;
	}

	public void setNamenpopust(Long namenpopust) {
		this.namenpopust = namenpopust;
	}

	@Column(name = "POPUST")
	public BigDecimal getPopust() {
		return popust;
	}

	public void setPopust(BigDecimal popust) {
		this.popust = popust;
	}

	// The row applies from this number of days of the service on; null counts as from the first day.
	@Column(name = "DNI")
	public Integer getDni() {
		return dni;
	}

	public void setDni(Integer dni) {
		this.dni = dni;
	}

	public enum NnpopustType {
		UNKNOWN(""),
		FIXED("F"),
		DAY("D");

		private final String code;

		private NnpopustType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static NnpopustType fromCode(String code) {
			for (NnpopustType type : values()) {
				if (StringUtils.areTrimmedUpperStrEql(type.code, code)) {
					return type;
				}
			}
			return UNKNOWN;
		}
	}
}
