/*
 * Maps a row of NN_AMPERAGE whose Long id is drawn from NN_AMPERAGE_SEQ and which may be tied to
 * one marina location through nnlocationId. Three named queries read the table sorted by opis: all
 * rows, the rows whose id is in a given list, and the rows valid for one location. The annotations
 * describe the grid and form used to edit it, where the location is picked from a combo box of
 * Nnlocation rows by their id. getCodebookFields supplies a separate field list in which id is
 * hidden and opis is required.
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
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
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
 * Amperage of attachment sockets, optionally per marina location.
 */
@Entity
@Table(name = "NN_AMPERAGE")
@EntityDescriptor(idColumnName = NnAmperage.ID, idColumnClass = Long.class, descriptionColumnName = NnAmperage.OPIS)
@NamedQueries({
	// All three queries sort by opis, not by id. getAllByLocation also keeps rows whose
	// nnlocationId is null. For example, with :nnlocationId 5 it returns rows with location 5 or
	// no location, but not rows with location 7. getAllByIdList binds idList as a collection
	// parameter.
	@NamedQuery(name = "NnAmperage.getAll", query = "SELECT N FROM NnAmperage N ORDER BY N.opis"),
	@NamedQuery(name = "NnAmperage.getAllByIdList", query = "SELECT N FROM NnAmperage N WHERE N.id IN :idList ORDER BY N.opis"),
	@NamedQuery(name = "NnAmperage.getAllByLocation", query = "SELECT N FROM NnAmperage N WHERE N.nnlocationId IS NULL OR N.nnlocationId = :nnlocationId ORDER BY N.opis")
})
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = NnAmperage.ID, captionKey = "CODE_NS", position = 10),
		@TableProperties(propertyId = NnAmperage.OPIS, captionKey = "DESCRIPTION_NS", position = 20),
		@TableProperties(propertyId = NnAmperage.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 30),
		@TableProperties(propertyId = NnAmperage.NNLOCATION_ID, captionKey = "MARINA_LOCATION", position = 40)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = NnAmperage.ID, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NnAmperage.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NnAmperage.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NnAmperage.NNLOCATION_ID, captionKey = "MARINA_LOCATION", fieldType = FieldType.COMBO_BOX, beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id")
	})
})
public class NnAmperage implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// Property names used by the annotations and by getCodebookFields; they must equal the bean
	// names of the getters.
	public static final String ID = "id";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String NNLOCATION_ID = "nnlocationId";

	private Long id;
	private String opis;
	private String interniOpis;
	// A null value makes the row match any location in getAllByLocation.
	private Long nnlocationId;

	// Generated from the sequence on persist, one value per insert because allocationSize is 1.
	@Id
	@SequenceGenerator(name = "NN_AMPERAGE_ID_GENERATOR", sequenceName = "NN_AMPERAGE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NN_AMPERAGE_ID_GENERATOR")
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

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	// Returns the numeric id, so a selection from this lookup carries a Long, matching
	// idColumnClass in the EntityDescriptor.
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

	// Builds a new list on every call, in the order id, opis, interniOpis, nnlocationId. The id is
	// flagged as the identifier and hidden, opis is the only field marked mandatory, and the other
	// two use the builder defaults. Transient so JPA does not treat codebookFields as a property.
	@Transient
	public List<CodebookField> getCodebookFields() {
		List<CodebookField> fields = new ArrayList<>();
		fields.add(new CodebookField.Builder(ID).setIdField(true).setVisible(false).build());
		fields.add(new CodebookField.Builder(OPIS).setMandatory(true).build());
		fields.add(new CodebookField.Builder(INTERNI_OPIS).build());
		fields.add(new CodebookField.Builder(NNLOCATION_ID).build());
		return fields;
	}
}
