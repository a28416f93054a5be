/*
 * Maps a report parameter row of POROCILA_PAR to a JPA entity, and turns its raw String columns
 * into typed values through nested enums. Each fromCode or fromTag matches through
 * StringUtils.areTrimmedUpperStrEql and falls back when nothing matches: null for TipPar, STRING
 * for TipPodatka, EQUAL for ParamCheckType and UNKNOWN for ParamTag. The named queries load a
 * report's parameters in idParametra order, optionally filtered by tipPar codes and visibility,
 * and find the highest id on each side of 1000000. Three transient fields hold values set for a
 * run and are never persisted.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.enums.ReportTag;

/**
 * A report parameter: a column filter, a regular or an SQL parameter of a report. Standard reports
 * (ids below 1000000) and client reports number their parameters in separate ranges.
 */
@Entity
@Table(name = "POROCILA_PAR")
@NamedQueries({
	// The max queries split ids at 1000000. With ids 10, 25 and 1000003, the standard query
	// returns 25 and the client query returns 1000003. An empty range gives null, so deriving a
	// next id must handle null. The visible variant keeps a row when vidno is null or anything
	// other than 'N'.
	@NamedQuery(name = "PorocilaPar.getAMaxClientIdPorocila", query = "SELECT MAX(P.idParametra) FROM PorocilaPar P WHERE P.idParametra >= 1000000"),
	@NamedQuery(name = "PorocilaPar.getAMaxStandardIdPorocila", query = "SELECT MAX(P.idParametra) FROM PorocilaPar P WHERE P.idParametra < 1000000"),
	@NamedQuery(name = "PorocilaPar.getAllByIdPorocila", query = "SELECT P FROM PorocilaPar P WHERE P.idPorocila = :idPorocila ORDER BY P.idParametra"),
	@NamedQuery(name = "PorocilaPar.getAllByIdPorocilaAndTipParList", query = "SELECT P FROM PorocilaPar P WHERE P.idPorocila = :idPorocila AND P.tipPar IN :tipParList ORDER BY P.idParametra"),
	@NamedQuery(name = "PorocilaPar.getAllVisibleByIdPorocilaAndTipParList", query = "SELECT P FROM PorocilaPar P WHERE P.idPorocila = :idPorocila AND P.tipPar IN :tipParList AND (P.vidno IS NULL OR P.vidno <> 'N') ORDER BY P.idParametra")
})
public class PorocilaPar implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_PARAMETRA")
	private Long idParametra;
	@Column(name = "ID_POROCILA")
	private Long idPorocila;
	@Column(name = "TIP_PAR")
	private String tipPar;
	@Column(name = "POLJE")
	private String polje;
	@Column(name = "NASLOV_PAR")
	private String naslovPar;
	@Column(name = "NAZIV_PRG")
	private String nazivPrg;
	@Column(name = "TIP_PODATKA")
	private String tipPodatka;
	@Column(name = "PREVERI")
	private String preveri;
	@Column(name = "PRIVZETO")
	private String privzeto;
	@Column(name = "DAYS_FROM_DATE_TAG")
	private Long daysFromDateTag;
	@Column(name = "FILTER", length = 4000)
	private String filter;
	@Column(name = "TABELA")
	private String tabela;
	@Column(name = "POLJEKLJUC")
	private String poljekljuc;
	@Column(name = "POLJEOPIS")
	private String poljeopis;
	@Column(name = "POLJE_INTERNI_OPIS")
	private String poljeInterniOpis;
	@Column(name = "VIDNO")
	private String vidno;
	// These fields map to no column, start null after a load, and hold only what callers set.
	@Transient
	private Object parameterValue;
	@Transient
	private Object parameterValueFrom;
	@Transient
	private Object parameterValueTo;

	// The codes S, P and Q are matched against tipPar. An unmatched code gives null here, unlike
	// in the other enums, so callers must check the result.
	public enum TipPar {
		COLUMN("S"), REGULAR_PARAMETER("P"), SQL_PARAMETER("Q");

		private final String code;

		TipPar(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static TipPar fromCode(String code) {
			return Arrays.stream(values()).filter(t -> StringUtils.areTrimmedUpperStrEql(t.code, code)).findFirst().orElse(null);
		}
	}

	public enum TipPodatka {
		STRING, NUMBER, DATE, DATETIME;

		/**
		 * Any unlisted code, for example "TEXT", resolves to STRING, so such a parameter is
		 * handled as text.
		 */
		public static TipPodatka fromCode(String code) {
			return Arrays.stream(values()).filter(t -> StringUtils.areTrimmedUpperStrEql(t.name(), code)).findFirst().orElse(STRING);
		}
	}

	// The comparison a column parameter filters with; the code is the sign itself.
	public enum ParamCheckType {
		EQUAL("="), NOT_EQUAL("<>"), LESS("<"), LESS_OR_EQUAL("<="), BIGGER(">"), BIGGER_OR_EQUAL(">="), LIKE("LIKE"), BETWEEN("BETWEEN");

		private final String sign;

		ParamCheckType(String sign) {
			this.sign = sign;
		}

		public String getSign() {
			return sign;
		}

		public boolean isBetween() {
			return this == BETWEEN;
		}

		/**
		 * The stored preveri value is the sign itself, so "<=" yields LESS_OR_EQUAL. An unknown
		 * sign becomes EQUAL.
		 */
		public static ParamCheckType fromCode(String code) {
			return Arrays.stream(values()).filter(t -> StringUtils.areTrimmedUpperStrEql(t.sign, code)).findFirst().orElse(EQUAL);
		}
	}

	// Default values written as tags, e.g. "#DATE#" for today.
	public enum ParamTag {
		DATE, MONTH, YEAR, FIRST_DAY_PREV_MONTH, LAST_DAY_PREV_MONTH, UNKNOWN;

		/**
		 * Wraps the constant name in #, so FIRST_DAY_PREV_MONTH gives "#FIRST_DAY_PREV_MONTH#".
		 * fromTag compares against this, so renaming a constant changes the tag it accepts.
		 */
		public String getTag() {
			return "#" + name() + "#";
		}

		public static ParamTag fromTag(String tag) {
			return Arrays.stream(values()).filter(t -> StringUtils.areTrimmedUpperStrEql(t.getTag(), tag)).findFirst().orElse(UNKNOWN);
		}
	}

	// The key has no generator, so idParametra stays null until a caller sets it, and it must be
	// set before persisting.
	public boolean isNewEntry() {
		return Objects.isNull(idParametra);
	}

	public ParamCheckType getCheckType() {
		return ParamCheckType.fromCode(preveri);
	}

	// Reads privzeto through ReportTag, not through the nested ParamTag.
	public ReportTag getReportTagForDefaultValue() {
		return ReportTag.fromCode(privzeto);
	}

	// A default that is not a tag is read as a value of the parameter's data type.
	public Object getDefaultValueBasedOnDataType() {
		// A null or blank default returns null before the data type is consulted.
		if (StringUtils.isBlank(privzeto)) {
			return null;
		}
		// An unknown tipPodatka becomes STRING, so the raw text is returned.
		switch (TipPodatka.fromCode(tipPodatka)) {
		case NUMBER:
			try {
				// The text is trimmed first, so " 12.5 " gives 12.5. Non-numeric text, such as a
				// tag like "#DATE#", returns null instead of throwing.
				return new BigDecimal(privzeto.trim());
			} catch (NumberFormatException e) {
				return null;
			}
		case DATE:
		// Date defaults are not parsed here and always return null.
		case DATETIME:
			return null;
		default:
			// The default is returned exactly as stored, without trimming.
			return privzeto;
		}
	}

	// A table mapping lists the key column of a table; a file mapping names only the file.
	public boolean hasTableMapping() {
		// When tabela is set, exactly one of the two mapping checks holds, decided by poljekljuc.
		// For example, a non-blank tabela with a blank poljekljuc is a file mapping.
		return StringUtils.isNotBlank(tabela) && StringUtils.isNotBlank(poljekljuc);
	}

	public boolean hasFileMapping() {
		return StringUtils.isNotBlank(tabela) && StringUtils.isBlank(poljekljuc);
	}

	// This is true exactly when both mapping checks are false, since each of them requires a
	// non-blank tabela.
	public boolean doesNotHaveAnyDataSourceMapping() {
		return StringUtils.isBlank(tabela);
	}

	public Long getIdParametra() {
		return idParametra;
	}

	public void setIdParametra(Long idParametra) {
		this.idParametra = idParametra;
	}

	public Long getIdPorocila() {
		return idPorocila;
	}

	public void setIdPorocila(Long idPorocila) {
		this.idPorocila = idPorocila;
	}

	public String getTipPar() {
		return tipPar;
	}

	public void setTipPar(String tipPar) {
		this.tipPar = tipPar;
	}

	public String getPolje() {
		return polje;
	}

	public void setPolje(String polje) {
		this.polje = polje;
	}

	public String getNaslovPar() {
		return naslovPar;
	}

	public void setNaslovPar(String naslovPar) {
		this.naslovPar = naslovPar;
	}

	public String getNazivPrg() {
		return nazivPrg;
	}

	public void setNazivPrg(String nazivPrg) {
		this.nazivPrg = nazivPrg;
	}

	public String getTipPodatka() {
		return tipPodatka;
	}

	public void setTipPodatka(String tipPodatka) {
		this.tipPodatka = tipPodatka;
	}

	public String getPreveri() {
		return preveri;
	}

	public void setPreveri(String preveri) {
		this.preveri = preveri;
	}

	public String getPrivzeto() {
		return privzeto;
	}

	public void setPrivzeto(String privzeto) {
		this.privzeto = privzeto;
	}

	public Long getDaysFromDateTag() {
		return daysFromDateTag;
	}

	public void setDaysFromDateTag(Long daysFromDateTag) {
		this.daysFromDateTag = daysFromDateTag;
	}

	public String getFilter() {
		return filter;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public String getTabela() {
		return tabela;
	}

	public void setTabela(String tabela) {
		this.tabela = tabela;
	}

	public String getPoljekljuc() {
		return poljekljuc;
	}

	public void setPoljekljuc(String poljekljuc) {
		this.poljekljuc = poljekljuc;
	}

	public String getPoljeopis() {
		return poljeopis;
	}

	public void setPoljeopis(String poljeopis) {
		this.poljeopis = poljeopis;
	}

	public String getPoljeInterniOpis() {
		return poljeInterniOpis;
	}

	public void setPoljeInterniOpis(String poljeInterniOpis) {
		this.poljeInterniOpis = poljeInterniOpis;
	}

	public String getVidno() {
		return vidno;
	}

	public void setVidno(String vidno) {
		this.vidno = vidno;
	}

	public Object getParameterValue() {
		return parameterValue;
	}

	public void setParameterValue(Object parameterValue) {
		this.parameterValue = parameterValue;
	}

	public Object getParameterValueFrom() {
		return parameterValueFrom;
	}

	public void setParameterValueFrom(Object parameterValueFrom) {
		this.parameterValueFrom = parameterValueFrom;
	}

	public Object getParameterValueTo() {
		return parameterValueTo;
	}

	public void setParameterValueTo(Object parameterValueTo) {
		this.parameterValueTo = parameterValueTo;
	}
}
