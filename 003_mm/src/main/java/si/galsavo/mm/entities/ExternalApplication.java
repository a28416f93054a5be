/*
 * Maps EXTERNAL_APPLICATION rows as a JPA entity with property access and presents each row as a
 * value and name pair. getValue returns the id, getName returns the description and
 * getInternalDesc returns the internal description. ACTIVE and APPLICATION_NAME are stored, but
 * none of these derived getters exposes them. The string constants hold the table name and the
 * Java property names of the key and the two description fields.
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
@Table(name = "EXTERNAL_APPLICATION")
public class ExternalApplication implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	/**
	 * The table name. The other three constants hold property names matching the getters, not
	 * column names, so renaming a getter means changing them too.
	 */
	public static final String ENTITY_NAME = "EXTERNAL_APPLICATION";
	public static final String ID_EXTERNAL_APPLICATION = "idExternalApplication";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";

	private Long idExternalApplication;
	private String description;
	private String internalDescription;
	private String active;
	private String applicationName;

	@Transient
	public Object getValue() {
		return idExternalApplication;
	}

	@Transient
	public String getName() {
		return description;
	}

	@Transient
	public String getInternalDesc() {
		return internalDescription;
	}

	@Id
	@SequenceGenerator(name = "EXTERNAL_APPLICATION_IDEXTERNALAPPLICATION_GENERATOR", sequenceName = "EXTERNAL_APPLICATION_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "EXTERNAL_APPLICATION_IDEXTERNALAPPLICATION_GENERATOR")
	@Column(name = "ID_EXTERNAL_APPLICATION")
	public Long getIdExternalApplication() {
		return idExternalApplication;
	}

	public void setIdExternalApplication(Long idExternalApplication) {
		this.idExternalApplication = idExternalApplication;
	}

	@Column(name = "DESCRIPTION")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "INTERNAL_DESCRIPTION")
	public String getInternalDescription() {
		return internalDescription;
	}

	public void setInternalDescription(String internalDescription) {
		this.internalDescription = internalDescription;
	}

	@Column(name = "ACTIVE")
	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	@Column(name = "APPLICATION_NAME")
	public String getApplicationName() {
		return applicationName;
	}

	public void setApplicationName(String applicationName) {
		this.applicationName = applicationName;
	}
}
