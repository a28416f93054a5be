/*
 * Ties each settings-screen property key to a constant and to the fallback value it carries.
 * fromCode turns a key back into its constant. Every key is a dotted lower-case name except
 * FILESTORAGEPATH, whose key is mixed case.
 */
package si.galsavo.mm.enums;

import si.galsavo.common.utils.StringUtils;

/**
 * The properties of config.properties that the settings screen shows, with the value that
 * the code uses when a property is not set.
 */
public enum ConfigPropertiesType {
	/**
	 * UNKNOWN is the constant fromCode returns when nothing matches, so removing it would break
	 * that fallback.
	 */
	UNKNOWN("UNKNOWN", ""),
	CBA_FILE_EXCLUDE_LIST("cba.file.exclude.list", ""),
	CBA_TRANSACTIONS_LIST("cba.transactions.list", ""),
	D365_CLIENT_ID("d365.client.id", "YOUR_CLIENT_ID"),
	D365_CLIENT_RESOURCE("d365.client.resource", "https://d365-dev.example"),
	D365_CLIENT_SECRET("d365.client.secret", "YOUR_CLIENT_SECRET"),
	D365_DATA_AREA_ID("d365.data.area.id", "pnc"),
	D365_DEFAULT_PC("d365.default.pc", "20001-50-200-2000"),
	D365_SALES_ORIGIN("d365.sales.origin", "Marina"),
	D365_SERVER_TOKEN("d365.server.token", "https://login.microsoftonline.com/"),
	D365_SERVER_URL("d365.server.url", "https://d365-dev.example"),
	D365_SITE_ID("d365.site.id", "PN"),
	D365_TAX_GROUP("d365.tax.group", "ALL"),
	D365_TENANT_ID("d365.tenant.id", "YOUR_TENANT_ID"),
	D365_TOKEN_APP("d365.token.app", "oauth2/token"),
	GREECE_PROVIDER_ID("greece.provider.id", "3"),
	GREEK_BRANCH_CODE("greek.branch.code", "0"),
	VASCO_APP("vasco.app", "/api/v1"),
	VASCO_BLAG_RACUNI("vasco.blag.racuni", "false"),
	VASCO_KUPEC("vasco.kupec", "10010100"),
	VASCO_SERVER_URL("vasco.server.url", ""),
	VASCO_TAXNUMBER("vasco.taxnumber", "11111111"),
	VASCO_USERNAME("vasco.username", "vasco-user"),
	XERO_APP("xero.app", "/api.xro/2.0"),
	XERO_CLIENT_ID("xero.client.id", "YOUR_XERO_CLIENT_ID"),
	XERO_CLIENT_SECRET("xero.client.secret", "YOUR_XERO_CLIENT_SECRET"),
	XERO_GET_TAX_RATES("xero.get.tax.rates", "N"),
	XERO_GET_TRACKING_CATEGORIES("xero.get.tracking.categories", "N"),
	XERO_SEND_ITEMS("xero.send.items", "false"),
	XERO_SERVER_TOKEN("xero.server.token", "https://identity.xero.com/connect/token"),
	XERO_SERVER_URL("xero.server.url", "https://api.xero.com"),
	XERO_TRACKINGNAME1("xero.trackingname1", "department"),
	XERO_TRACKINGOPTION1("xero.trackingoption1", "Marina"),
	FILESTORAGEPATH("FileStoragePath", "");

	/**
	 * The property key that fromCode compares against.
	 */
	private final String code;
	private final String defaultValue;

	private ConfigPropertiesType(String code, String defaultValue) {
		this.code = code;
		this.defaultValue = defaultValue;
	}

	public String getCode() {
		return code;
	}

	public String getDefaultValue() {
		return defaultValue;
	}

	/**
	 * Unknown codes give UNKNOWN.
	 */
	public static ConfigPropertiesType fromCode(String code) {
		// The comparison is delegated to StringUtils.areTrimmedUpperStrEql, so that method decides
		// how the mixed-case FILESTORAGEPATH key matches. The first constant in declaration order
		// that matches wins.
		for (ConfigPropertiesType type : values()) {
			if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
				return type;
			}
		}
		return UNKNOWN;
	}

}
