package si.galsavo.mm.sensipro.data;

import java.io.Serializable;

public class SensiAccessCardData implements Serializable {

	private static final long serialVersionUID = 1L;

	private SensiPerson persons;
	private String action;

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
