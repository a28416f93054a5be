/*
 * Describes one access-card entry for a vessel. The vessel name and id, berth, end date, visitor
 * type, registration number and action are all fixed by the constructor. The person is attached
 * afterwards through setPersons.
 */
package si.galsavo.mm.sensipro.data;

import java.io.Serializable;
import java.time.LocalDate;

public class SensiAccessCardData implements Serializable {

	private static final long serialVersionUID = 1L;

	private SensiPerson persons;
	private String action;
	private String vesselName;
	private String vesselId;
	private String berth;
	private LocalDate validTo;
	private String visitorType;
	private String registrationNumber;

	/**
	 * Parameter order differs from field order: action comes last, after registrationNumber.
	 */
	public SensiAccessCardData(String vesselName, String vesselId, String berth, LocalDate validTo, String visitorType, String registrationNumber, String action) {
		this.vesselName = vesselName;
		this.vesselId = vesselId;
		this.berth = berth;
		this.validTo = validTo;
		this.visitorType = visitorType;
		this.registrationNumber = registrationNumber;
		this.action = action;
	}

	public SensiPerson getPersons() {
		return persons;
	}

	public void setPersons(SensiPerson persons) {
		this.persons = persons;
	}

	public String getAction() {
		return action;
	}
}
