/*
 * Maps table S_DAVEK with a tax's description, value (stopnja), kind code (vrsta) and external id.
 * The nested TaxType turns a kind code into PERCENTAGE or AMOUNT, and getTaxType applies that to
 * this row. As a ValueNameRetrievable it offers idDavek as the value and opis as the name. The
 * named queries find taxes by exact value, with or without the kind.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;

/**
 * A tax: a rate in percent, or a fixed amount when its kind (vrsta) says so.
 */
@Entity
@Table(name = "S_DAVEK")
@NamedQueries({
	// The database compares the numbers, so 22 and 22.00 can match even though BigDecimal.equals
	// would not. Nothing here makes the value unique, so either query may return several rows.
	@NamedQuery(name = "SDavek.findByPercentage", query = "SELECT S FROM SDavek S WHERE S.stopnja = :stopnja"),
	@NamedQuery(name = "SDavek.findByPercentageAndType", query = "SELECT S FROM SDavek S WHERE S.stopnja = :stopnja AND S.vrsta = :vrsta")
})
public class SDavek implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// Filled from S_DAVEK_SEQ on persist.
	@Id
	@SequenceGenerator(name = "S_DAVEK_IDDAVEK_GENERATOR", sequenceName = "S_DAVEK_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "S_DAVEK_IDDAVEK_GENERATOR")
	@Column(name = "ID_DAVEK")
	private Long idDavek;
	@Column(name = "OPIS")
	private String opis;
	@Column(name = "STOPNJA")
	private BigDecimal stopnja;
	@Column(name = "VRSTA")
	private String vrsta;
	@Column(name = "EXT_ID")
	private String extId;

	// Stored codes are "P" for PERCENTAGE and "Z" for AMOUNT.
	public enum TaxType {
		PERCENTAGE("P"), AMOUNT("Z");

		private final String code;

		TaxType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * True only for AMOUNT.
		 */
		public boolean isAmount() {
			return this == AMOUNT;
		}

		// A blank or unknown kind is a rate.
		public static TaxType fromCode(String code) {
			// Only AMOUNT's code is tested. Any code the helper does not judge equal to "Z"
			// becomes PERCENTAGE, so a new constant added to this enum also needs its own test
			// here.
			return StringUtils.areTrimmedUpperStrEql(AMOUNT.code, code) ? AMOUNT : PERCENTAGE;
		}
	}

	// Always returns AMOUNT or PERCENTAGE and never null.
	public TaxType getTaxType() {
		return TaxType.fromCode(vrsta);
	}

	// Returns the id rather than the rate, so a list keyed by this value selects the tax row.
	public Object getValue() {
		return idDavek;
	}

	public String getName() {
		return opis;
	}

	// Same text as getName.
	public String getInternalDesc() {
		return opis;
	}

	public Long getIdDavek() {
		return idDavek;
	}

	public void setIdDavek(Long idDavek) {
		this.idDavek = idDavek;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	public BigDecimal getStopnja() {
		return stopnja;
	}

	public void setStopnja(BigDecimal stopnja) {
		this.stopnja = stopnja;
	}

	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	public String getExtId() {
		return extId;
	}

	public void setExtId(String extId) {
		this.extId = extId;
	}
}
