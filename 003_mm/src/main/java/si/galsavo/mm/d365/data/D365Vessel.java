/*
 * Serializable vessel record of fifteen values set once by the constructor. Only vesselId can be
 * read back, through its getter.
 */
package si.galsavo.mm.d365.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class D365Vessel implements Serializable {

	private static final long serialVersionUID = 1L;

	private String vesselId;
	private String dataAreaId;
	private String vesselType;
	private BigDecimal beam;
	private BigDecimal length;
	private String vesselName;
	private String flag;
	private String commercial;
	private String hin;
	private String model;
	private String registrationNumber;
	private String manufacturer;
	private BigDecimal weight;
	/**
	 * year is a String, while beam, length, weight and draft are BigDecimals. The constructor
	 * checks none of them, so units and scale are whatever the caller passes.
	 */
	private String year;
	private BigDecimal draft;

	/**
	 * dataAreaId comes before vesselId here, the reverse of the field order, so positional callers
	 * must follow this list.
	 */
	public D365Vessel(String dataAreaId, String vesselId, String vesselType, BigDecimal beam, BigDecimal length, String vesselName, String flag, String commercial, String hin, String model, String registrationNumber, String manufacturer, BigDecimal weight, String year, BigDecimal draft) {
		this.dataAreaId = dataAreaId;
		this.vesselId = vesselId;
		this.vesselType = vesselType;
		this.beam = beam;
		this.length = length;
		this.vesselName = vesselName;
		this.flag = flag;
		this.commercial = commercial;
		this.hin = hin;
		this.model = model;
		this.registrationNumber = registrationNumber;
		this.manufacturer = manufacturer;
		this.weight = weight;
		this.year = year;
		this.draft = draft;
	}

	public String getVesselId() {
		return vesselId;
	}
}
