/*
 * Maps rows of DATA_SVC_KEY, an id and a description, and exposes them through
 * ValueNameRetrievable with the id as value.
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

import si.galsavo.common.interfaces.ValueNameRetrievable;

@Entity
@Table(name = "DATA_SVC_KEY")
public class DataSvcKey implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String description;

	@Transient
	public Object getValue() {
		return id;
	}

	@Transient
	public String getName() {
		return description;
	}

	/**
	 * No separate internal text exists, so the internal description is the same description that
	 * getName returns.
	 */
	@Transient
	public String getInternalDesc() {
		return description;
	}

	/**
	 * Primary key column ID, filled from DATA_SVC_KEY_SEQ one value per insert and null before
	 * persist.
	 */
	@Id
	@SequenceGenerator(name = "DATA_SVC_KEY_ID_GENERATOR", sequenceName = "DATA_SVC_KEY_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "DATA_SVC_KEY_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "DESCRIPTION")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
