/*
 * Maps a row of NN_EUUS with a string primary key named id, which the caller assigns since no
 * generator is declared. It exposes id, opis and interniOpis to generic lookup code through
 * ValueNameRetrievable. It has no grid or form annotations and no named queries.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.EntityDescriptor;
import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * Plug types of attachment sockets.
 */
@Entity
@Table(name = "NN_EUUS")
@EntityDescriptor(idColumnName = NnEuus.ID, idColumnClass = String.class, descriptionColumnName = NnEuus.OPIS)
public class NnEuus implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String ID = "id";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";

	private String id;
	private String opis;
	private String interniOpis;

	@Id
	@Column(name = "ID")
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Column(name = "OPIS")
	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	@Column(name = "INTERNI_OPIS")
	public String getInterniOpis() {
		return interniOpis;
	}

	public void setInterniOpis(String interniOpis) {
		this.interniOpis = interniOpis;
	}

	/**
	 * Transient so these interface getters are not mapped as columns; getValue returns the string
	 * id, matching idColumnClass String in the descriptor.
	 */
	@Override
	@Transient
	public Object getValue() {
		return id;
	}

	@Override
	@Transient
	public String getName() {
		return opis;
	}

	@Override
	@Transient
	public String getInternalDesc() {
		return interniOpis;
	}
}
