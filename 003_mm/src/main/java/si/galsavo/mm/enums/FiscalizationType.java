/*
 * Fiscalization regimes by country, with predicates that switch each country-specific step on or
 * off. Regimes can be looked up by code or by name. The predicates nest: isSupported holds for
 * every constant except NONE, isAutoCreateSaldkontFisc for SLOVENIA, CROATIA and MONTE_NEGRO, and
 * isAutoSaldkontFiscNumbering only for CROATIA and MONTE_NEGRO.
 */
package si.galsavo.mm.enums;

import java.util.ArrayList;
import java.util.List;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.StringUtils;

/**
 * The order matters: NONE comes first and the four types that keep a fiscal record follow it.
 */
public enum FiscalizationType {
	NONE("N"),
	SLOVENIA("SI"),
	CROATIA("HR"),
	MONTE_NEGRO("ME"),
	ITALY("IT"),
	GREECE("GR");

	private final String code;

	private FiscalizationType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public boolean isSlovenia() {
		return this == SLOVENIA;
	}

	public boolean isCroatia() {
		return this == CROATIA;
	}

	public boolean isMonteNegro() {
		return this == MONTE_NEGRO;
	}

	public boolean isItaly() {
		return this == ITALY;
	}

	public boolean isGreece() {
		return this == GREECE;
	}

	public boolean isCroatiaOrMonteNegro() {
		return this == CROATIA || this == MONTE_NEGRO;
	}

	public boolean isSupported() {
		// A new constant must be added here and to each predicate below that should include it.
		return this == SLOVENIA || this == CROATIA || this == MONTE_NEGRO || this == ITALY || this == GREECE;
	}

	public boolean isXmlGeneration() {
		// ITALY alone generates XML; GREECE is supported but gets neither XML generation nor
		// automatic Saldkont creation.
		return this == ITALY;
	}

	public boolean isAutoCreateSaldkontFisc() {
		return this == SLOVENIA || this == CROATIA || this == MONTE_NEGRO;
	}

	public boolean isAutoSaldkontFiscNumbering() {
		return this == CROATIA || this == MONTE_NEGRO;
	}

	/**
	 * Unknown codes give NONE.
	 */
	public static FiscalizationType fromCode(String code) {
		for (FiscalizationType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		// Because of this fallback, an unknown code makes isSupported false.
		return NONE;
	}

	/**
	 * Matches the constant's name or its code; anything else gives NONE.
	 */
	public static FiscalizationType fromString(String value) {
		for (FiscalizationType type : values()) {
			// Both "SLOVENIA" and "SI" give SLOVENIA.
			if (StringUtils.areTrimmedUpperStrEql(type.name(), value) || StringUtils.areTrimmedUpperStrEql(type.getCode(), value)) {
				return type;
			}
		}
		return NONE;
	}

	/**
	 * Every constant in declaration order.
	 */
	public static List<NameValueData> getAvailableTypes() {
		List<NameValueData> availableTypes = new ArrayList<>();
		for (FiscalizationType type : values()) {
			availableTypes.add(new NameValueData(type.name(), type.getCode()));
		}
		return availableTypes;
	}

}
