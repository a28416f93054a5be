/*
 * Maps the NNPRIVEZ_TYPE code table, keyed by the string sifra, with opis, interniOpis and the
 * flag akt. The EntityDescriptor names sifra as id, opis as description and akt as the active
 * column. The default form edits akt as a check box mapped onto the strings "Y" and "N", while the
 * table set shows only sifra, opis and interniOpis, so akt can be seen in the form but not in the
 * list.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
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

/**
 * Kind of berth.
 */
@Entity
@Table(name = "NNPRIVEZ_TYPE")
@EntityDescriptor(idColumnName = NnprivezType.SIFRA, idColumnClass = String.class, descriptionColumnName = NnprivezType.OPIS, activeColumnName = NnprivezType.AKT)
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = NnprivezType.SIFRA, captionKey = "CODE_NS", position = 10),
		@TableProperties(propertyId = NnprivezType.OPIS, captionKey = "DESCRIPTION_NS", position = 20),
		@TableProperties(propertyId = NnprivezType.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 30)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = NnprivezType.SIFRA, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NnprivezType.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NnprivezType.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NnprivezType.AKT, captionKey = "ACTIVE_A_1SM", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" })
	})
})
public class NnprivezType implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String SIFRA = "sifra";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";
	// Spells the property of getAkt; the EntityDescriptor's activeColumnName and the form's check
	// box both refer to it through this constant.
	public static final String AKT = "akt";

	private String sifra;
	private String opis;
	private String interniOpis;
	private String akt;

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

	// Stored as text rather than a Boolean. The form's check box writes one of the two strings "Y"
	// or "N", but the setter accepts any string, null included.
	@Column(name = "AKT")
	public String getAkt() {
		return akt;
	}

	public void setAkt(String akt) {
		this.akt = akt;
	}

	// Returns sifra, the idColumnName; getName returns opis, the descriptionColumnName, and
	// getInternalDesc returns interniOpis.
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
}
