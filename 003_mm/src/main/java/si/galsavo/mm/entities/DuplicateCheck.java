/*
 * Maps rows of DUPLICATE_CHECK, each with a description, an internal description and an
 * INSERT_INACTIVE_DUPLICATE setting, and exposes them through ValueNameRetrievable with the id as
 * value.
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
@Table(name = "DUPLICATE_CHECK")
public class DuplicateCheck implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	/**
	 * Names for the table and three properties; insertInactiveDuplicate has no constant, and each
	 * constant must change together with the property it names.
	 */
	public static final String ENTITY_NAME = "DUPLICATE_CHECK";
	public static final String ID_DUPLICATE_CHECK = "idDuplicateCheck";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";

	private Long idDuplicateCheck;
	/**
	 * Kept as a String, not a boolean, so whatever text the column holds passes through unchanged
	 * and callers must compare strings.
	 */
	private String insertInactiveDuplicate;
	private String description;
	private String internalDescription;

	@Transient
	public Object getValue() {
		return idDuplicateCheck;
	}

	@Transient
	public String getName() {
		return description;
	}

	@Transient
	public String getInternalDesc() {
		return internalDescription;
	}

	/**
	 * Key from DUPLICATE_CHECK_SEQ, one value per insert, null before persist.
	 */
	@Id
	@SequenceGenerator(name = "DUPLICATE_CHECK_IDDUPLICATECHECK_GENERATOR", sequenceName = "DUPLICATE_CHECK_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "DUPLICATE_CHECK_IDDUPLICATECHECK_GENERATOR")
	@Column(name = "ID_DUPLICATE_CHECK")
	public Long getIdDuplicateCheck() {
		return idDuplicateCheck;
	}

	public void setIdDuplicateCheck(Long idDuplicateCheck) {
		this.idDuplicateCheck = idDuplicateCheck;
	}

	@Column(name = "INSERT_INACTIVE_DUPLICATE")
	public String getInsertInactiveDuplicate() {
		return insertInactiveDuplicate;
	}

	public void setInsertInactiveDuplicate(String insertInactiveDuplicate) {
		this.insertInactiveDuplicate = insertInactiveDuplicate;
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
}
