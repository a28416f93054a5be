/*
 * Maps NN_AMPERAGE_TYPE rows, each a sequence-generated id with a description and an internal
 * description, to a JPA entity used as a codebook. Its annotations define the default table and
 * form layout. getCodebookFields describes the same three properties as CodebookField entries. The
 * ValueNameRetrievable getters expose the id as the value and the description as the name.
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

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.mm.utils.data.CodebookField;

/**
 * The table and form sets name the same three properties in the same order. The table gives them
 * positions 10, 20 and 30, and every form field, the generated id included, is a plain text field.
 */
@Entity
@Table(name = NnAmperageType.ENTITY_NAME)
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "default", tableProperties = {
				@TableProperties(propertyId = NnAmperageType.ID_AMPERAGE_TYPE, captionKey = "ID_NS", position = 10),
				@TableProperties(propertyId = NnAmperageType.DESCRIPTION, captionKey = "DESCRIPTION_NS", position = 20),
				@TableProperties(propertyId = NnAmperageType.INTERNAL_DESCRIPTION, captionKey = "INTERNAL_DESCRIPTION", position = 30)
		})
})
@FormPropertiesSets(formPropertiesSets = {
		@FormPropertiesSet(id = "default", formProperties = {
				@FormProperties(propertyId = NnAmperageType.ID_AMPERAGE_TYPE, captionKey = "ID_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = NnAmperageType.DESCRIPTION, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = NnAmperageType.INTERNAL_DESCRIPTION, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD)
		})
})
public class NnAmperageType implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "NN_AMPERAGE_TYPE";

	public static final String ID_AMPERAGE_TYPE = "idAmperageType";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";

	private Long idAmperageType;
	private String description;
	private String internalDescription;

	public NnAmperageType() {
		super();
	}

	// Builds a new list on each call, so a caller may change it without affecting others. The list
	// holds the id, the description and the internal description in that order. The id is the only
	// entry whose first boolean flag is true, and the other two flags are the same for all three.
	// @Transient keeps JPA from mapping codebookFields as a column.
	@Transient
	public List<CodebookField> getCodebookFields() {
		List<CodebookField> fields = new ArrayList<>();
		fields.add(new CodebookField(NnAmperageType.ID_AMPERAGE_TYPE, true, true, false));
		fields.add(new CodebookField(NnAmperageType.DESCRIPTION, false, true, false));
		fields.add(new CodebookField(NnAmperageType.INTERNAL_DESCRIPTION, false, true, false));
		return fields;
	}

	// Keys come from NN_AMPERAGE_TYPE_SEQ one value per insert, because allocationSize is 1. With
	// the mapping on the getters, JPA reads and writes this entity through its accessors.
	@Id
	@SequenceGenerator(name = ENTITY_NAME + "_IDAMPERAGETYPE_GENERATOR",
			sequenceName = ENTITY_NAME + "_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = ENTITY_NAME + "_IDAMPERAGETYPE_GENERATOR")
	@Column(name = "ID_AMPERAGE_TYPE")
	public Long getIdAmperageType() {
		return idAmperageType;
	}

	public void setIdAmperageType(Long idAmperageType) {
		this.idAmperageType = idAmperageType;
	}

	// With no @Column here, JPA maps description to a column whose name defaults from the property
	// name.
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

	@Transient
	@Override
	public Object getValue() {
		return idAmperageType;
	}

	@Transient
	@Override
	public String getName() {
		return description;
	}

	@Transient
	@Override
	public String getInternalDesc() {
		return internalDescription;
	}
}
