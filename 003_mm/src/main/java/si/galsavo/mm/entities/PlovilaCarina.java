/*
 * Maps a codebook row of the PLOVILA_CARINA table to a JPA entity and exposes it through
 * ValueNameRetrievable. getValue yields the String key idPlovilaCarina, and getName and
 * getInternalDesc both yield opis. getCodebookFields describes the four persisted properties by
 * their Java names, in declaration order.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.mm.utils.data.CodebookField;

/**
 * Vessel types for customs, a codebook; the colour marks such vessels on the plan.
 */
@Entity
@Table(name = "PLOVILA_CARINA")
public class PlovilaCarina implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	/**
	 * The key is a plain String with no generator, so the caller assigns it before persisting.
	 */
	@Id
	@Column(name = "ID_PLOVILA_CARINA")
	private String idPlovilaCarina;
	@Column(name = "OPIS")
	private String opis;
	@Column(name = "COLOR")
	private String color;
	@Column(name = "AKT")
	private String akt;

	/**
	 * Returns a fixed-size list of four descriptors. Their strings must match the field names
	 * exactly, since the name is the only link between a descriptor and its field. Only
	 * idPlovilaCarina has true in the first flag, and only it and opis have true in the second.
	 */
	public List<CodebookField> getCodebookFields() {
		return Arrays.asList(new CodebookField("idPlovilaCarina", true, true, false), new CodebookField("opis", false, true, false),
				new CodebookField("color", false, false, false), new CodebookField("akt", false, false, false));
	}

	public Object getValue() {
		return idPlovilaCarina;
	}

	/**
	 * Both text views return opis, so they never differ.
	 */
	public String getName() {
		return opis;
	}

	public String getInternalDesc() {
		return opis;
	}

	public String getIdPlovilaCarina() {
		return idPlovilaCarina;
	}

	public void setIdPlovilaCarina(String idPlovilaCarina) {
		this.idPlovilaCarina = idPlovilaCarina;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	public String getAkt() {
		return akt;
	}

	public void setAkt(String akt) {
		this.akt = akt;
	}
}
