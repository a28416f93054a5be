/*
 * Describes each export type as a bundle of settings: the main export's file name and extension,
 * whether exported items are marked, how deferrals are treated, whether clients, guarantees,
 * payments or sublease are exported, and whether the type is a data exchange or an invoices
 * export. Constants go through three chained constructors that default every omitted flag to false
 * and every omitted string to null. fromCode maps a stored code to a constant, the is* methods
 * test identity against specific constants, and getAvailableTypes builds the selectable subset as
 * name/value pairs.
 */
package si.galsavo.mm.enums;

import java.util.ArrayList;
import java.util.List;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.CsvExtension;
import si.galsavo.common.enums.IifExtension;
import si.galsavo.common.enums.SpreadsheetExtension;
import si.galsavo.common.enums.TextExtension;
import si.galsavo.common.utils.StringUtils;

public enum ExportCustomerType {
	/**
	 * Fallback returned by fromCode; unlike BOOKKEEPING it still carries a TXT extension.
	 */
	UNKNOWN("UNKNOWN", null, TextExtension.TXT.getName(), false),
	BOOKKEEPING("BOOKKEEPING", null, null, false),
	/**
	 * The fourteen-argument form is needed once any flag after includeDeferrals is set; MYOB and
	 * MYOB1 are the only constants with exportPayments and exportSublease true.
	 */
	MYOB("MYOB", null, SpreadsheetExtension.XLSX.getName(), true, false, false, false, false, null, null, false, false, true, true),
	MYOB1("MYOB1", null, SpreadsheetExtension.XLSX.getName(), true, false, false, false, false, null, null, false, false, true, true),
	JADRANKA("JADRANKA", null, TextExtension.TXT.getName(), false, false, false, false, false, null, null, false, true, false, false),
	QUICKBOOKS("QUICKBOOKS", null, IifExtension.IIF.getName(), true, false, false),
	TECHONE("TECHONE", null, SpreadsheetExtension.XLSX.getName(), true),
	RITAM("RITAM", null, SpreadsheetExtension.XLSX.getName(), true),
	XERO("XERO", null, CsvExtension.CSV.getName(), true, false, true),
	XERO_DETAILED("XERO_DETAILED", null, CsvExtension.CSV.getName(), true),
	XERO_GST("XERO_GST", null, CsvExtension.CSV.getName(), true, true, true),
	XERO_API("XERO_API", null, null, true, false, false, false, false, null, null, true, false, false, false),
	XERO_GST_API("XERO_GST_API", null, null, true, false, false, false, false, null, null, true, false, false, false),
	/**
	 * The code "GL JOURNAL" contains a space, so it differs from name(); fromCode compares against
	 * this code, not the constant name.
	 */
	GL_JOURNAL("GL JOURNAL", null, SpreadsheetExtension.XLSX.getName(), false, true, false),
	MYOB_GL("MYOB_GL", null, SpreadsheetExtension.XLSX.getName(), false, true, false),
	MYOB_GL_GST("MYOB_GL_GST", null, CsvExtension.CSV.getName(), true, true, false),
	GREENTREE("GREENTREE", null, SpreadsheetExtension.XLSX.getName(), false),
	/**
	 * The only constant with a clients export file name and extension; its main export also uses a
	 * fixed file name.
	 */
	ZUCCHETTI("ZUCCHETTI", "ADPRINOT.CASAR", "CASAR", true, false, false, true, false, "ADCLIFOR.CASAR", "CASAR", false, false, false, false),
	DIVENTA("DIVENTA", null, TextExtension.TXT.getName(), false),
	/**
	 * PORTONOVI and EOL give the extension as a literal "XML" instead of taking it from an
	 * extension enum.
	 */
	PORTONOVI("PORTONOVI", null, "XML", false, false, false, false, false, null, null, false, false, false, false),
	/**
	 * Traced through the canonical constructor: markExported, includeDeferrals, clientsExport and
	 * exportGaranties are true, deferralsOnly is false, and both client strings are null. EOL is
	 * the only constant with exportGaranties set.
	 */
	EOL("EOL", null, "XML", true, false, true, true, true, null, null, false, false, false, false),
	SAP("SAP", null, null, false, false, false, false, false, null, null, true, false, false, false),
	SAOP("SAOP", null, null, false, false, false, false, false, null, null, true, false, false, false),
	ORACLE_FUSION("ORACLE_FUSION", null, null, false, false, false, false, false, null, null, true, false, false, false),
	ORACLE_FUSION2("ORACLE_FUSION2", null, null, false, false, false, false, false, null, null, true, false, false, false),
	ALIMOS("ALIMOS", null, SpreadsheetExtension.XLSX.getName(), true, false, false, false, false, null, null, false, false, false, false),
	SHIREBURN("SHIREBURN", null, SpreadsheetExtension.XLSX.getName(), true, false, false, false, false, null, null, false, true, false, false),
	/**
	 * The only data-exchange constant that also has an export file name and extension.
	 */
	NETSUITE("NETSUITE", "RequestJson.txt", TextExtension.TXT.getName(), false, false, false, false, false, null, null, true, false, false, false),
	D365_API("D365_API", null, null, true, false, false, false, false, null, null, true, false, false, false),
	VASCO_API("VASCO_API", null, null, true, false, false, false, false, null, null, true, false, false, false),
	;
	
	private final String code;
	private final String exportFileName;
	private final String exportFileExtension;
	private final boolean markExported;
	
	/**
	 * Independent flags: XERO_GST sets both, XERO and EOL set only includeDeferrals, and
	 * GL_JOURNAL, MYOB_GL and MYOB_GL_GST set only deferralsOnly.
	 */
	private final boolean deferralsOnly;
	private final boolean includeDeferrals;
	private final boolean clientsExport;
	private final boolean exportGaranties;
	/* client data export */
	private final String clientsExportFileName;
	private final String clientsExportFileExtension;
	
	/**
	 * True for XERO_API, XERO_GST_API, SAP, SAOP, both ORACLE_FUSION types, NETSUITE, D365_API and
	 * VASCO_API; all of these but NETSUITE have a null export file extension.
	 */
	private final boolean isDataExchange;
	/**
	 * True only for JADRANKA and SHIREBURN.
	 */
	private final boolean isInvoicesExport;
	
	private final boolean exportPayments;
	private final boolean exportSublease;
	
	/**
	 * Shortest form, passing false for both deferral flags; e.g. TECHONE("TECHONE", null, XLSX,
	 * true) ends with markExported true, every other flag false and both client strings null.
	 */
	private ExportCustomerType(String code, String exportFileName, String exportFileExtension, boolean markExported) {
		this(code, exportFileName, exportFileExtension, markExported, false, false);
	}
	
	/**
	 * Fills the eight trailing parameters with false or null, so QUICKBOOKS, XERO, XERO_GST,
	 * GL_JOURNAL, MYOB_GL and MYOB_GL_GST differ from the four-argument form only in their
	 * markExported and deferral values.
	 */
	private ExportCustomerType(String code, String exportFileName, String exportFileExtension, boolean markExported, boolean deferralsOnly, boolean includeDeferrals) {
		this(code, exportFileName, exportFileExtension, markExported, deferralsOnly, includeDeferrals, false, false, null, null, false, false, false, false);
	}
		
	/**
	 * Parameters are positional, so a constant that sets any later flag must supply all fourteen
	 * in this order; two adjacent booleans swapped by mistake still compile.
	 */
	private ExportCustomerType(String code, String exportFileName, String exportFileExtension, boolean markExported, boolean deferralsOnly, boolean includeDeferrals,
				boolean clientsExport, boolean exportGaranties,
				String clientsExportFileName, String clientsExportFileExtension,
				boolean isDataExchange, boolean isInvoicesExport, boolean exportPayments, boolean exportSublease) {
		
		this.code = code;
		this.exportFileName = exportFileName;
		this.exportFileExtension = exportFileExtension;
		this.markExported = markExported;
		
		this.deferralsOnly = deferralsOnly;
		this.includeDeferrals = includeDeferrals;
		this.exportGaranties = exportGaranties;
		this.clientsExport = clientsExport;
		
		this.clientsExportFileName = clientsExportFileName;
		this.clientsExportFileExtension = clientsExportFileExtension;
		
		this.isDataExchange = isDataExchange;
		this.isInvoicesExport = isInvoicesExport;
		
		this.exportPayments = exportPayments;
		this.exportSublease = exportSublease;
	}

	public String getCode() {
		return code;
	}

	public String getExportFileName() {
		return exportFileName;
	}

	/**
	 * Null for BOOKKEEPING and every data-exchange type except NETSUITE, so callers must handle a
	 * missing extension.
	 */
	public String getExportFileExtension() {
		return exportFileExtension;
	}
	
	public boolean isMarkExported() {
		return markExported;
	}

	public boolean isDeferralsOnly() {
		return deferralsOnly;
	}

	public boolean isIncludeDeferrals() {
		return includeDeferrals;
	}

	public boolean isClientsExport() {
		return clientsExport;
	}
	
	public boolean isExportGaranties() {
		return exportGaranties;
	}
	
	public boolean isExportPayments() {
		return exportPayments;
	}
	
	public boolean isExportSublease() {
		return exportSublease;
	}

	public String getClientsExportFileName() {
		return clientsExportFileName;
	}
	
	public String getClientsExportFileExtension() {
		return clientsExportFileExtension;
	}
	
	public boolean isDataExchange() {
		return isDataExchange;
	}

	public boolean isInvoicesExport() {
		return isInvoicesExport;
	}

	public boolean isGlJournal() {
		if(this == GL_JOURNAL) {
			return true;
		}
		return false;
	}

	public boolean isMyob() {
		if(this == MYOB) {
			return true;
		}
		return false;
	}

	public boolean isMyob1() {
		if(this == MYOB1) {
			return true;
		}
		return false;
	}

	public boolean isMyobGl() {
		if(this == MYOB_GL) {
			return true;
		}
		return false;
	}

	public boolean isMyobGlGst() {
		if(this == MYOB_GL_GST) {
			return true;
		}
		return false;
	}
	
	/**
	 * True only for plain XERO; no is* method here identifies XERO_DETAILED.
	 */
	public boolean isXero() {
		if(this == XERO) {
			return true;
		}
		return false;
	}
	
	public boolean isXeroGst() {
		if(this == XERO_GST) {
			return true;
		}
		return false;
	}

	/**
	 * True for both XERO_API and XERO_GST_API, so a caller that must tell them apart needs
	 * isXeroGstApi as well.
	 */
	public boolean isXeroApi() {
		if(this == XERO_API || this == XERO_GST_API) {
			return true;
		}
		return false;
	}
	
	public boolean isXeroGstApi() {
		if(this == XERO_GST_API) {
			return true;
		}
		return false;
	}

	/**
	 * Covers GL_JOURNAL and MYOB_GL but not MYOB_GL_GST, although all three set deferralsOnly.
	 */
	public boolean isGlJournalOrMyobGl() {
		if(isGlJournal() || isMyobGl()) {
			return true;
		}
		return false;
	}

	public boolean isGreentree() {
		if(this == GREENTREE) {
			return true;
		}
		return false;
	}

	public boolean isZucchetti() {
		if(this == ZUCCHETTI) {
			return true;
		}
		return false;
	}
	
	/**
	 * Identity test against NETSUITE only.
	 */
	public boolean isNestuite() {
		if(this == NETSUITE) {
			return true;
		}
		return false;
	}

	public boolean isBookkeeping() {
		if(this == BOOKKEEPING) {
			return true;
		}
		return false;
	}
	
	public boolean isD365Api() {
		if(this == D365_API) {
			return true;
		}
		return false;
	}
	
	public boolean isVascoApi() {
		if(this == VASCO_API) {
			return true;
		}
		return false;
	}

	/**
	 * Same declaration-order scan as the other code lookups, first match wins; unmatched input
	 * returns UNKNOWN rather than null.
	 */
	public static ExportCustomerType fromCode(String code) {
		for(ExportCustomerType type : values()) {
			if(StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return UNKNOWN;
	}

	/**
	 * Builds a new ArrayList on each call, so a caller may change it without affecting other
	 * callers. It lists 26 of the 30 constants in its own fixed order, leaving out UNKNOWN,
	 * BOOKKEEPING, GL_JOURNAL and EOL, and builds each entry from name() then getCode(). A newly
	 * added constant is not offered here until it is appended by hand.
	 */
	public static List<NameValueData> getAvailableTypes() {
		List<NameValueData> availableTypes = new ArrayList<>();
		availableTypes.add(new NameValueData(JADRANKA.name(), JADRANKA.getCode()));
		availableTypes.add(new NameValueData(QUICKBOOKS.name(), QUICKBOOKS.getCode()));
		availableTypes.add(new NameValueData(TECHONE.name(), TECHONE.getCode()));
		availableTypes.add(new NameValueData(RITAM.name(), RITAM.getCode()));
		availableTypes.add(new NameValueData(XERO.name(), XERO.getCode()));
		availableTypes.add(new NameValueData(XERO_GST.name(), XERO_GST.getCode()));
		availableTypes.add(new NameValueData(XERO_API.name(), XERO_API.getCode()));
		availableTypes.add(new NameValueData(XERO_GST_API.name(), XERO_GST_API.getCode()));
		availableTypes.add(new NameValueData(XERO_DETAILED.name(), XERO_DETAILED.getCode()));
		availableTypes.add(new NameValueData(GREENTREE.name(), GREENTREE.getCode()));
		availableTypes.add(new NameValueData(ZUCCHETTI.name(), ZUCCHETTI.getCode()));
		availableTypes.add(new NameValueData(DIVENTA.name(), DIVENTA.getCode()));
		availableTypes.add(new NameValueData(PORTONOVI.name(), PORTONOVI.getCode()));
		availableTypes.add(new NameValueData(MYOB.name(), MYOB.getCode()));
		availableTypes.add(new NameValueData(MYOB1.name(), MYOB1.getCode()));
		availableTypes.add(new NameValueData(MYOB_GL.name(), MYOB_GL.getCode()));
		availableTypes.add(new NameValueData(MYOB_GL_GST.name(), MYOB_GL_GST.getCode()));
		availableTypes.add(new NameValueData(SAP.name(), SAP.getCode()));
		availableTypes.add(new NameValueData(SAOP.name(), SAOP.getCode()));
		availableTypes.add(new NameValueData(ORACLE_FUSION.name(), ORACLE_FUSION.getCode()));
		availableTypes.add(new NameValueData(ORACLE_FUSION2.name(), ORACLE_FUSION2.getCode()));
		availableTypes.add(new NameValueData(ALIMOS.name(), ALIMOS.getCode()));
		availableTypes.add(new NameValueData(SHIREBURN.name(), SHIREBURN.getCode()));
		availableTypes.add(new NameValueData(NETSUITE.name(), NETSUITE.getCode()));
		availableTypes.add(new NameValueData(D365_API.name(), D365_API.getCode()));
		availableTypes.add(new NameValueData(VASCO_API.name(), VASCO_API.getCode()));
		return availableTypes;
	}
	
}
