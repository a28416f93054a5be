/*
 * Maps one row of M_NNKATEG and exposes it to shared code through ValueNameRetrievable, with idKat
 * as the value and description as the name. Rows are loaded all at once or found by the pair
 * sifraSklopa and sifra. PeriodPriceType turns a one-letter code into a constant and falls back to
 * X_PRICE_TYPE. datumOd and datumDo are strings rather than dates, and areDatesFromAndToKnown only
 * checks that both are present.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.interfaces.ValueNameRetrievable;

@Entity
@Table(name = "M_NNKATEG")
@NamedQueries({
	// The second query binds the lower-case names sifrasklopa and sifra, not the property names,
	// so callers must set exactly those parameter names.
	@NamedQuery(name = "MNnkateg.getAll", query = "SELECT M FROM MNnkateg M"),
	@NamedQuery(name = "MNnkateg.getBySifraSklopaAndSifra", query = "SELECT M FROM MNnkateg M WHERE M.sifraSklopa = :sifrasklopa AND M.sifra = :sifra")
})
public class MNnkateg implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// ID_KAT, DESCRIPTION and INTERNAL_DESCRIPTION spell the property names that property access
	// derives from the getters. Renaming a getter without updating its constant breaks any lookup
	// that uses these strings.
	public static final String ENTITY_NAME = "M_NNKATEG";
	public static final String ID_KAT = "idKat";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";

	private Long idKat;
	private String vrsta;
	private String sifraSklopa;
	private String sifra;
	private String autoCreateMethod;
	private String opis;
	// Date patterns such as "1.5.YEAR", read against the day they are asked for (DateParseUtils).
	private String datumOd;
	private String datumDo;
	private String range;
	private BigDecimal rangeFrom;
	private BigDecimal rangeTo;
	// nivo and sort are boxed Integers, so an empty column loads as null, and unboxing that null
	// into an int throws NullPointerException.
	private Integer nivo;
	private Integer sort;
	private String katLink;
	private String myVessel;
	private String description;
	private String internalDescription;

	public enum PeriodPriceType {
		A_PRICE_TYPE("A"),
		B_PRICE_TYPE("B"),
		C_PRICE_TYPE("C"),
		D_PRICE_TYPE("D"),
		I_PRICE_TYPE("I"),
		N_PRICE_TYPE("N"),
		P_PRICE_TYPE("P"),
		X_PRICE_TYPE("X");

		private final String code;

		PeriodPriceType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * A null or unmatched code returns X_PRICE_TYPE rather than null, so a stored "X" cannot
		 * be told apart from an unknown code. Example: "B" gives B_PRICE_TYPE, while "b" and "Q"
		 * give X_PRICE_TYPE.
		 */
		public static PeriodPriceType fromCode(String code) {
			for (PeriodPriceType t : values()) {
				if (t.code.equals(code)) {
					return t;
				}
			}
			return X_PRICE_TYPE;
		}
	}

	// getValue, getName and getInternalDesc are @Transient aliases of idKat, description and
	// internalDescription, which keeps property access from mapping them as extra columns.
	@Transient
	public Object getValue() {
		return idKat;
	}

	@Transient
	public String getName() {
		return description;
	}

	@Transient
	public String getInternalDesc() {
		return internalDescription;
	}
	// Only null counts as unknown, so an empty string in either pattern still makes this return
	// true.
	@Transient
	public boolean areDatesFromAndToKnown() {
		return Objects.nonNull(datumOd) && Objects.nonNull(datumDo);
	}

	@Id
	@SequenceGenerator(name = "M_NNKATEG_IDKAT_GENERATOR", sequenceName = "M_NNKATEG_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "M_NNKATEG_IDKAT_GENERATOR")
	@Column(name = "ID_KAT")
	public Long getIdKat() {
		return idKat;
	}

	public void setIdKat(Long idKat) {
		this.idKat = idKat;
	}

	@Column(name = "VRSTA")
	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	@Column(name = "SIFRA_SKLOPA")
	public String getSifraSklopa() {
		return sifraSklopa;
	}

	public void setSifraSklopa(String sifraSklopa) {
		this.sifraSklopa = sifraSklopa;
	}

	@Column(name = "SIFRA")
	public String getSifra() {
		return sifra;
	}

	public void setSifra(String sifra) {
		this.sifra = sifra;
	}

	@Column(name = "AUTO_CREATE_METHOD")
	public String getAutoCreateMethod() {
		return autoCreateMethod;
	}

	public void setAutoCreateMethod(String autoCreateMethod) {
		this.autoCreateMethod = autoCreateMethod;
	}

	@Column(name = "OPIS")
	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	@Column(name = "DATUM_OD")
	public String getDatumOd() {
		return datumOd;
	}

	public void setDatumOd(String datumOd) {
		this.datumOd = datumOd;
	}

	@Column(name = "DATUM_DO")
	public String getDatumDo() {
		return datumDo;
	}

	public void setDatumDo(String datumDo) {
		this.datumDo = datumDo;
	}

	// The escaped quotes make RANGE a quoted identifier. The database then takes it as the column
	// name rather than as the SQL keyword, and matches it exactly, in upper case.
	@Column(name = "\"RANGE\"")
	public String getRange() {
		return range;
	}

	public void setRange(String range) {
		this.range = range;
	}

	@Column(name = "RANGE_FROM")
	public BigDecimal getRangeFrom() {
		return rangeFrom;
	}

	public void setRangeFrom(BigDecimal rangeFrom) {
		this.rangeFrom = rangeFrom;
	}

	@Column(name = "RANGE_TO")
	public BigDecimal getRangeTo() {
		return rangeTo;
	}

	public void setRangeTo(BigDecimal rangeTo) {
		this.rangeTo = rangeTo;
	}

	@Column(name = "NIVO")
	public Integer getNivo() {
		return nivo;
	}

	public void setNivo(Integer nivo) {
		this.nivo = nivo;
	}

	@Column(name = "SORT")
	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	@Column(name = "KAT_LINK")
	public String getKatLink() {
		return katLink;
	}

	public void setKatLink(String katLink) {
		this.katLink = katLink;
	}

	@Column(name = "MY_VESSEL")
	public String getMyVessel() {
		return myVessel;
	}

	public void setMyVessel(String myVessel) {
		this.myVessel = myVessel;
	}

	@Column(name = "DESCRIPTION")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "INTERNAL_DESCRIPTION")
	public String getInternalDescription() {
		return internalDescription;
	}

	public void setInternalDescription(String internalDescription) {
		this.internalDescription = internalDescription;
	}
}
