/*
 * Defines the persisted waitlist type row, which holds display colours, a planner type key and
 * several Y/N flags. Its class-level annotations describe a default table with two columns and a
 * default edit form; the string constants tie those annotations to the getter property names. JPA
 * maps the getters, and the @Transient methods expose the row through ValueNameRetrievable and
 * ActiveStatusRetrievable. No status enum is derived from the id here.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Objects;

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
import si.galsavo.common.interfaces.ActiveStatusRetrievable;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;

/**
 * The default form has no id field, so the generated key is never edited; the planner type combo
 * stores the chosen VrstaNajave bean's sifra property as a String, and the three checkboxes store
 * "Y" or "N".
 */
@Entity
@Table(name = "WAITLIST_TYPE")
@TablePropertiesSets(tablePropertiesSets = { 
		@TablePropertiesSet(id = "default", tableProperties = { 
				@TableProperties(propertyId = WaitlistType.DESCRIPTION, captionKey = "DESCRIPTION_NS", position = 10), 
				@TableProperties(propertyId = WaitlistType.INTERNAL_DESCRIPTION, captionKey = "INTERNAL_DESCRIPTION", position = 20) 
		}) 
})
@FormPropertiesSets(formPropertiesSets = { 
		@FormPropertiesSet(id = "default", formProperties = { 
				@FormProperties(propertyId = WaitlistType.DESCRIPTION, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD), 
				@FormProperties(propertyId = WaitlistType.INTERNAL_DESCRIPTION, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD), 
				@FormProperties(propertyId = WaitlistType.COLOR, captionKey = "COLOR_NS", fieldType = FieldType.COLOR_FIELD),
				@FormProperties(propertyId = WaitlistType.TEXT_COLOR, captionKey = "TEXT_COLOR_NS", fieldType = FieldType.COLOR_FIELD),
				@FormProperties(propertyId = WaitlistType.CRANE_PLANNER_TYPE, captionKey = "CRANE_PLANNER_TYPE", fieldType = FieldType.COMBO_BOX, beanClass = VrstaNajave.class, beanIdClass = String.class, beanPropertyId = "sifra"), 
				@FormProperties(propertyId = WaitlistType.CONTRACT, captionKey = "CREATE_CONTRACT", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }), 
				@FormProperties(propertyId = WaitlistType.PORTAL, captionKey = "SHOW_IN_PORTAL", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }), 
				@FormProperties(propertyId = WaitlistType.ACTIVE, captionKey = "ACTIVE_A_1SM", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }) 
		}) 
})
public class WaitlistType implements Serializable, ValueNameRetrievable, ActiveStatusRetrievable {

	private static final long serialVersionUID = 1L;
	// Property names that the annotations use; renaming a getter means changing the matching
	// constant, or the table and form no longer find the property.
	public static final String ID_WAITLIST_TYPE = "idWaitlistType";
	public static final String ACTIVE = "active";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";
	public static final String CRANE_PLANNER_TYPE = "cranePlannerType";
	public static final String COLOR = "color";
	public static final String TEXT_COLOR = "textColor";
	public static final String CONTRACT = "contract";
	public static final String PORTAL = "portal";
	
	private Long idWaitlistType;
	// There is no initial value, so a newly built instance has a null active until it is set or
	// loaded.
	private String active;
	private String description;
	private String internalDescription;
	private String cranePlannerType;
	private String color;
	private String textColor;
	private String contract;
	private String portal;
	
	// Each insert draws one value from the sequence because allocationSize is 1; the column is
	// named explicitly rather than left to the default.
	@Id
	@SequenceGenerator(name = "WAITLIST_TYPE_IDWAITLISTTYPE_GENERATOR", sequenceName = "WAITLIST_TYPE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "WAITLIST_TYPE_IDWAITLISTTYPE_GENERATOR")
	@Column(name = "ID_WAITLIST_TYPE")
	public Long getIdWaitlistType() {
		return idWaitlistType;
	}
	
	public void setIdWaitlistType(Long idWaitlistType) {
		this.idWaitlistType = idWaitlistType;
	}
	
	// Like getDescription, this has no @Column, so the default column name derived from the
	// property is used.
	public String getActive() {
		return active;
	}
	
	public void setActive(String active) {
		this.active = active;
	}
	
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
	
	// Holds the String key the combo box writes, not the VrstaNajave object itself.
	@Column(name = "CRANE_PLANNER_TYPE")
	public String getCranePlannerType() {
		return cranePlannerType;
	}

	public void setCranePlannerType(String cranePlannerType) {
		this.cranePlannerType = cranePlannerType;
	}
	
	// Stores whatever text the colour field editor produces; this entity does not parse or check
	// the value.
	@Column(name = "COLOR")
	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}
	
	@Column(name = "TEXT_COLOR")
	public String getTextColor() {
		return textColor;
	}

	public void setTextColor(String textColor) {
		this.textColor = textColor;
	}
	
	// Written by the create-contract checkbox as "Y" or "N"; getPortal holds the portal checkbox
	// in the same way.
	@Column(name = "CONTRACT")
	public String getContract() {
		return contract;
	}

	public void setContract(String contract) {
		this.contract = contract;
	}
	
	@Column(name = "PORTAL")
	public String getPortal() {
		return portal;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}
	
	// Value is the primary key and getName gives the description, so a null id (see isNewEntry)
	// yields a null value.
	@Override
	@Transient
	public Object getValue() {
		return idWaitlistType;
	}

	@Override
	@Transient
	public String getName() {
		return description;
	}

	@Override
	@Transient
	public String getInternalDesc() {
		return internalDescription;
	}
	
	// Reads the stored active text through StringUtils.getBoolFromEngStr; a null active is passed
	// through as-is.
	@Transient
	public boolean isActiveStatus() {
		return StringUtils.getBoolFromEngStr(active);
	}
	
	// True until the sequence-generated id is assigned on persist.
	@Transient
	public boolean isNewEntry() {
		return Objects.isNull(idWaitlistType);
	}
}
