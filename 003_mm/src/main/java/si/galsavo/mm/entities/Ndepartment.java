/*
 * Maps an NDEPARTMENT row keyed by its text code (sifra), with a description, an internal
 * description and an on-duty flag. The annotations describe a default grid of the code and both
 * descriptions, and a default form that adds the on-duty check box. EntityDescriptor names sifra
 * as the String id and opis as the description. The ValueNameRetrievable getters return those same
 * values, sifra as the value and opis as the name, plus interniOpis as the internal description.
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
 * A department of the marina.
 */
@Entity
@Table(name = "NDEPARTMENT")
@EntityDescriptor(idColumnName = Ndepartment.SIFRA, idColumnClass = String.class, descriptionColumnName = Ndepartment.OPIS)
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = Ndepartment.SIFRA, captionKey = "CODE_NS", position = 10),
		@TableProperties(propertyId = Ndepartment.OPIS, captionKey = "DESCRIPTION_NS", position = 20),
		@TableProperties(propertyId = Ndepartment.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 30)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = Ndepartment.SIFRA, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Ndepartment.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Ndepartment.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Ndepartment.ON_DUTY, captionKey = "ON_DUTY", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" })
	})
})
public class Ndepartment implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// Each constant must match a property name, because the annotations above refer to properties
	// only through these strings.
	public static final String SIFRA = "sifra";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String ON_DUTY = "onDuty";

	private String sifra;
	private String opis;
	private String interniOpis;
	private String onDuty;

	// No generator is declared, so the application must assign sifra before the entity is
	// persisted.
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

	// "Y" for the department on duty.
	@Column(name = "ON_DUTY")
	public String getOnDuty() {
		return onDuty;
	}

	public void setOnDuty(String onDuty) {
		this.onDuty = onDuty;
	}

	// @Transient keeps these interface getters out of the mapping, which JPA reads from the
	// getters because @Id sits on getSifra.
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
