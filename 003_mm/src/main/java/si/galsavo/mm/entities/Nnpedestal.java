/*
 * JPA entity for the NNPEDESTAL table, mapped through getters, whose Long id comes from a database
 * sequence and which has opis and interniOpis as description fields. The descriptor declares
 * idPedestal as a Long id column, and the table and form property sets list id, description and
 * internal description. getCodebookFields describes the same fields with the id hidden. The
 * ValueNameRetrievable getters return the generated id and the descriptions.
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

import si.galsavo.common.annotations.EntityDescriptor;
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
 * Pedestals that carry attachment sockets.
 */
@Entity
@Table(name = "NNPEDESTAL")
@EntityDescriptor(idColumnName = Nnpedestal.ID_PEDESTAL, idColumnClass = Long.class, descriptionColumnName = Nnpedestal.OPIS)
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = Nnpedestal.ID_PEDESTAL, captionKey = "CODE_NS", position = 10),
		@TableProperties(propertyId = Nnpedestal.OPIS, captionKey = "DESCRIPTION_NS", position = 20),
		@TableProperties(propertyId = Nnpedestal.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 30)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = Nnpedestal.ID_PEDESTAL, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnpedestal.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnpedestal.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD)
	})
})
public class Nnpedestal implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// Property ids used by the annotations and codebook fields; each must equal the name JPA
	// derives from the getter, for example ID_PEDESTAL for getIdPedestal.
	public static final String ID_PEDESTAL = "idPedestal";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";

	// Null until the entity is persisted and a sequence value is assigned, unless set explicitly;
	// until then getValue also returns null.
	private Long idPedestal;
	private String opis;
	private String interniOpis;

	// With allocationSize 1, the provider takes one value from NNPEDESTAL_SEQ for each new row
	// instead of reserving a block of values in memory.
	@Id
	@SequenceGenerator(name = "NNPEDESTAL_IDPEDESTAL_GENERATOR", sequenceName = "NNPEDESTAL_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NNPEDESTAL_IDPEDESTAL_GENERATOR")
	@Column(name = "ID_PEDESTAL")
	public Long getIdPedestal() {
		return idPedestal;
	}

	public void setIdPedestal(Long idPedestal) {
		this.idPedestal = idPedestal;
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

	// Returns the Long id rather than a string, matching idColumnClass = Long.class in the
	// descriptor.
	@Override
	@Transient
	public Object getValue() {
		return idPedestal;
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

	// Builds a fresh list per call. The id is flagged as the id field but hidden and not set
	// mandatory, because its value comes from the sequence rather than from user entry; opis is
	// mandatory and interniOpis keeps builder defaults.
	@Transient
	public List<CodebookField> getCodebookFields() {
		List<CodebookField> fields = new ArrayList<>();
		fields.add(new CodebookField.Builder(ID_PEDESTAL).setIdField(true).setVisible(false).build());
		fields.add(new CodebookField.Builder(OPIS).setMandatory(true).build());
		fields.add(new CodebookField.Builder(INTERNI_OPIS).build());
		return fields;
	}
}
