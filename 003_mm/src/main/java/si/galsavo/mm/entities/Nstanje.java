/*
 * Maps a row of NSTANJE to an entity with a string key, a description, an internal description, a
 * type string and a portal flag, all accessed through the getters. The named query
 * Nstanje.getAllByNstanjeType selects every row whose nstanjeType equals the bound parameter, so
 * callers split statuses by that string. The framework annotations define a default grid of five
 * columns and a form in which portal is a check box stored as the strings Y and N.
 * ValueNameRetrievable exposes sifra, opis and interniOpis to generic pickers. getCodebookFields
 * builds a separate description of the codebook columns.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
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
 * Review statuses of vessels.
 */
@Entity
@Table(name = "NSTANJE")
@EntityDescriptor(idColumnName = Nstanje.SIFRA, idColumnClass = String.class, descriptionColumnName = Nstanje.OPIS)
@NamedQueries({
	// The JPQL uses the persistent property nstanjeType, not the column NSTANJE_TYPE. Renaming the
	// getter means changing this string as well, or the query no longer parses. The nstanjeType
	// parameter must be bound before the query runs.
	@NamedQuery(name = "Nstanje.getAllByNstanjeType", query = "SELECT N FROM Nstanje N WHERE N.nstanjeType = :nstanjeType")
})
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = Nstanje.SIFRA, captionKey = "CODE_NS", position = 10),
		@TableProperties(propertyId = Nstanje.OPIS, captionKey = "DESCRIPTION_NS", position = 20),
		@TableProperties(propertyId = Nstanje.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 30),
		@TableProperties(propertyId = Nstanje.NSTANJE_TYPE, captionKey = "TYPE_NS", position = 40),
		@TableProperties(propertyId = Nstanje.PORTAL, captionKey = "SHOW_IN_PORTAL", booleanString = true, position = 50)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = Nstanje.SIFRA, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nstanje.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nstanje.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nstanje.NSTANJE_TYPE, captionKey = "TYPE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nstanje.PORTAL, captionKey = "SHOW_IN_PORTAL", fieldType = FieldType.CHECK_BOX,
			checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"})
	})
})
public class Nstanje implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// These constants are reused by the grid, the form and getCodebookFields, so renaming a getter
	// means changing the matching constant with it.
	public static final String SIFRA = "sifra";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String NSTANJE_TYPE = "nstanjeType";
	public static final String PORTAL = "portal";

	private String sifra;
	private String opis;
	private String interniOpis;
	private String nstanjeType;
	// This is the check box's backing string. Per checkBoxTrueAndFalseValue, a checked box stores
	// "Y" and an unchecked one stores "N". A row written outside the form can still hold another
	// string or null.
	private String portal;

	// @Id on the getter selects property access for the whole entity, so the column mappings stay
	// on the getters.
	@Id
	@Column(name = "SIFRA")
	public String getSifra() {
		return sifra;
	}

	public void setSifra(String sifra) {
		this.sifra = sifra;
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

	@Column(name = "NSTANJE_TYPE")
	public String getNstanjeType() {
		return nstanjeType;
	}

	public void setNstanjeType(String nstanjeType) {
		this.nstanjeType = nstanjeType;
	}

	@Column(name = "PORTAL")
	public String getPortal() {
		return portal;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}

	// @Transient stops JPA from treating these interface accessors as extra persistent properties,
	// which it would otherwise look for as columns.
	@Override
	@Transient
	public Object getValue() {
		return sifra;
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

	// Returns a fresh list on each call, so a caller may change it without affecting later calls.
	// The four entries come in this order: sifra, marked as the id and mandatory; opis, mandatory;
	// then interniOpis and nstanjeType, both optional. portal, which the form shows, has no entry
	// here. @Transient keeps this list out of the JPA mapping.
	@Transient
	public List<CodebookField> getCodebookFields() {
		List<CodebookField> fields = new ArrayList<>();
		fields.add(new CodebookField.Builder(SIFRA).setIdField(true).setMandatory(true).build());
		fields.add(new CodebookField.Builder(OPIS).setMandatory(true).build());
		fields.add(new CodebookField.Builder(INTERNI_OPIS).build());
		fields.add(new CodebookField.Builder(NSTANJE_TYPE).build());
		return fields;
	}
}
