/*
 * Maps the NNSTATE table as a JPA entity whose Long key is generated from a database sequence,
 * with a code and a description. The lookup getters expose the key as the value and the
 * description as both name and internal description. The code column plays no part in the
 * descriptor.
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
 * A state or province of a country.
 */
@Entity
@Table(name = "NNSTATE")
@EntityDescriptor(idColumnName = Nnstate.ID_STATE, idColumnClass = Long.class, descriptionColumnName = Nnstate.DESCRIPTION)
public class Nnstate implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String ID_STATE = "idState";
	public static final String CODE = "code";
	public static final String DESCRIPTION = "description";

	private Long idState;
	private String code;
	private String description;

	/**
	 * The key is drawn from NNSTATE_SEQ. An allocationSize of 1 makes the provider fetch one
	 * sequence value for each new row instead of reserving a block. Until the entity is persisted,
	 * idState stays null.
	 */
	@Id
	@SequenceGenerator(name = "NNSTATE_IDSTATE_GENERATOR", sequenceName = "NNSTATE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NNSTATE_IDSTATE_GENERATOR")
	@Column(name = "ID_STATE")
	public Long getIdState() {
		return idState;
	}

	public void setIdState(Long idState) {
		this.idState = idState;
	}

	@Column(name = "CODE")
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "DESCRIPTION")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	@Transient
	public Object getValue() {
		return idState;
	}

	/**
	 * The table has no internal-description column, so getName and getInternalDesc both return
	 * description.
	 */
	@Override
	@Transient
	public String getName() {
		return description;
	}

	@Override
	@Transient
	public String getInternalDesc() {
		return description;
	}
}
