/*
 * Maps a group of marina locations from NNLOCATION_GROUP. The row has a sequence-generated Long
 * id, a description and an internal description. The ValueNameRetrievable methods expose the id as
 * the value and the description as the name. JPA accesses the columns through the getters.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.EntityDescriptor;
import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * Groups of marina locations.
 */
@Entity
@Table(name = "NNLOCATION_GROUP")
@EntityDescriptor(idColumnName = NnlocationGroup.ID, idColumnClass = Long.class, descriptionColumnName = NnlocationGroup.OPIS)
public class NnlocationGroup implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String ID = "id";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";

	private Long id;
	private String opis;
	private String interniOpis;

	/**
	 * The id is assigned from NNLOCATION_GROUP_SEQ on persist, one sequence call per new row
	 * because allocationSize is 1.
	 */
	@Id
	@SequenceGenerator(name = "NNLOCATION_GROUP_ID_GENERATOR", sequenceName = "NNLOCATION_GROUP_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NNLOCATION_GROUP_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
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
	 * Returns the Long id, which matches idColumnClass = Long.class in the EntityDescriptor.
	 * Changing the key type means changing both.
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
