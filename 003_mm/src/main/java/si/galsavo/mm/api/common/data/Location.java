/*
 * Describes a location with its public and internal descriptions, a website URL and four on/off
 * flags for the assistance, crane planning, charter booking and menu order modules. All fields are
 * set through setters only.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;

public class Location implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long locationId;
	private String description;
	private String internalDescription;
	/**
	 * websiteUrl is a plain string with no format check.
	 */
	private String websiteUrl;
	/**
	 * The module flags are primitive booleans, so each reads false until set and is never null.
	 */
	private boolean assistanceModule;
	private boolean cranePlanningModule;
	private boolean charterBookingModule;
	private boolean menuOrderModule;

	public void setLocationId(Long locationId) {
		this.locationId = locationId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setInternalDescription(String internalDescription) {
		this.internalDescription = internalDescription;
	}

	public void setWebsiteUrl(String websiteUrl) {
		this.websiteUrl = websiteUrl;
	}

	public void setAssistanceModule(boolean assistanceModule) {
		this.assistanceModule = assistanceModule;
	}

	public void setCranePlanningModule(boolean cranePlanningModule) {
		this.cranePlanningModule = cranePlanningModule;
	}

	public void setCharterBookingModule(boolean charterBookingModule) {
		this.charterBookingModule = charterBookingModule;
	}

	public void setMenuOrderModule(boolean menuOrderModule) {
		this.menuOrderModule = menuOrderModule;
	}
}
