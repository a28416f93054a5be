/*
 * Maps one row of the NNDVIGAL table as a JPA entity with property access, because @Id sits on a
 * getter, and describes how generic screens show it. The "default" table set shows three columns,
 * and the "default" form edits five fields. In that form plannerType is picked in a combo box of
 * VrstaNajave beans keyed by their sifra property, and onlineBooking is a check box stored as
 * text. The three ValueNameRetrievable methods expose sifra, opis and interniOpis to code that
 * treats code-table entities alike.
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
 * A lift (crane) of the marina.
 */
@Entity
@Table(name = "NNDVIGAL")
@EntityDescriptor(idColumnName = Nndvigal.SIFRA, idColumnClass = String.class, descriptionColumnName = Nndvigal.OPIS)
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = Nndvigal.SIFRA, captionKey = "CODE_NS", position = 10),
		@TableProperties(propertyId = Nndvigal.OPIS, captionKey = "DESCRIPTION_NS", position = 20),
		@TableProperties(propertyId = Nndvigal.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 30)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = Nndvigal.SIFRA, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nndvigal.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nndvigal.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nndvigal.PLANNER_TYPE, captionKey = "TYPE_NS", fieldType = FieldType.COMBO_BOX, beanClass = VrstaNajave.class, beanIdClass = String.class, beanPropertyId = "sifra"),
		@FormProperties(propertyId = Nndvigal.ONLINE_BOOKING, captionKey = "ONLINE_BOOKING", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" })
	})
})
public class Nndvigal implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// Each constant equals the bean property name derived from its getter. The annotations above
	// refer to properties through these strings, so renaming a getter without its constant breaks
	// the table and form lookups.
	public static final String SIFRA = "sifra";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String PLANNER_TYPE = "plannerType";
	public static final String ONLINE_BOOKING = "onlineBooking";

	private String sifra;
	private String opis;
	private String interniOpis;
	// Mapped to NNLOCATION_ID but listed in neither the table set nor the form set, so the generic
	// screens neither show nor edit it.
	private Long nnlocationId;
	private String plannerType;
	// Holds the check box state as text: per checkBoxTrueAndFalseValue a ticked box maps to "Y"
	// and a cleared one to "N".
	private String onlineBooking;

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

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	// Code of the VrstaNajave planner the lift is used in.
	@Column(name = "PLANNER_TYPE")
	public String getPlannerType() {
		return plannerType;
	}

	public void setPlannerType(String plannerType) {
		this.plannerType = plannerType;
	}

	@Column(name = "ONLINE_BOOKING")
	public String getOnlineBooking() {
		return onlineBooking;
	}

	public void setOnlineBooking(String onlineBooking) {
		this.onlineBooking = onlineBooking;
	}

	// @Transient on these three overrides keeps the provider from reading them as persistent
	// properties named value, name and internalDesc, which property access would otherwise try to
	// map.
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
