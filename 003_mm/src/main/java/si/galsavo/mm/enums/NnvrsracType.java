/*
 * Turns invoice kind codes into constants and groups them through two predicates, one for plain
 * invoices and one that also includes credit notes.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

/**
 * Invoice kinds by their VRSTA_RACUNA code.
 */
public enum NnvrsracType {
	UNKNOWN("UNKNOWN"),
	BLAGAJNA("RAC"),
	PO_POSTI("POS"),
	RACUN_PO_POSTIPKI("RPP"),
	DOBROPIS("DOB"),
	DOBROPIS_STORITVE("DSU"),
	DOBROPIS_FB("DFB"),
	AKONTACIJA("AKO"),
	AKONTACIJSKI_RACUN("AKF"),
	AVANSNI_RACUN("AVR"),
	POTRDILO_O_PLACILU("PPL"),
	ZALOZNIRACUN("ZAL");

	private final String code;

	private NnvrsracType(String code) {
		this.code = code;
	}

	public String getCode() {
		return code;
	}

	public boolean isInvoice() {
		// Covers only the RAC, POS and RPP kinds. Credit notes, advance payments, payment
		// confirmations and deposit invoices all give false.
		return this == BLAGAJNA || this == PO_POSTI || this == RACUN_PO_POSTIPKI;
	}

	public boolean isAnyInvoiceOrCreditNote() {
		// Extends isInvoice with the three credit note kinds DOB, DSU and DFB. AKO, AKF, AVR, PPL
		// and ZAL still give false.
		return this == BLAGAJNA || this == PO_POSTI || this == RACUN_PO_POSTIPKI || this == DOBROPIS || this == DOBROPIS_STORITVE || this == DOBROPIS_FB;
	}

	/**
	 * Unknown codes give UNKNOWN.
	 */
	public static NnvrsracType fromCode(String code) {
		for (NnvrsracType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return UNKNOWN;
	}

}
