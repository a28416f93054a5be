/*
 * Maps the COMPANY_ACTIVITY table of activities, each with a sequence-generated id, a description
 * and an internal description. It serves the rows in two ways: through ValueNameRetrievable, with
 * the id as value and the description as name, and through getCodebookFields, which lists the
 * three mapped properties by the names held in the public constants.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.mm.utils.data.CodebookField;

@Entity
@Table(name = "COMPANY_ACTIVITY")
public class CompanyActivity implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "COMPANY_ACTIVITY";
	public static final String ID_COMPANY_ACTIVITY = "idCompanyActivity";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";

	private Long idCompanyActivity;
	private String description;
	private String internalDescription;

	@Transient
	public List<CodebookField> getCodebookFields() {
		List<CodebookField> fields = new ArrayList<>();
		fields.add(new CodebookField(ID_COMPANY_ACTIVITY, true, true, false));
		fields.add(new CodebookField(DESCRIPTION, false, true, false));
		fields.add(new CodebookField(INTERNAL_DESCRIPTION, false, true, false));
		return fields;
	}

	/**
	 * Returns the boxed Long id as an Object, so callers must cast it back to compare ids.
	 */
	@Transient
	public Object getValue() {
		return idCompanyActivity;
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
	@SequenceGenerator(name = "COMPANY_ACTIVITY_IDCOMPANYACTIVITY_GENERATOR", sequenceName = "COMPANY_ACTIVITY_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "COMPANY_ACTIVITY_IDCOMPANYACTIVITY_GENERATOR")
	@Column(name = "ID_COMPANY_ACTIVITY")
	public Long getIdCompanyActivity() {
		return idCompanyActivity;
	}

	public void setIdCompanyActivity(Long idCompanyActivity) {
		this.idCompanyActivity = idCompanyActivity;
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
