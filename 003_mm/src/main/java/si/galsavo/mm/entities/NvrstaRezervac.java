/*
 * Maps one row of NVRSTA_REZERVAC, a lookup of reservation kinds keyed by a text code. The table
 * and form annotation sets describe how the row appears in generic lists and edit forms, with the
 * three yes/no columns kept as strings that the form check boxes write as "Y" or "N". Through
 * ValueNameRetrievable the row offers code as its value, opis as its display name and interniOpis
 * as its internal description. The is* helpers classify the row by passing code through
 * RezervacVrsta.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.mm.enums.RezervacVrsta;

/**
 * Kind of reservation: contract, transit or reservation, keyed by the RezervacVrsta code.
 */
@Entity
@Table(name = "NVRSTA_REZERVAC")
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = NvrstaRezervac.CODE, captionKey = "CODE_NS", position = 10),
		@TableProperties(propertyId = NvrstaRezervac.OPIS, captionKey = "DESCRIPTION_NS", position = 20),
		@TableProperties(propertyId = NvrstaRezervac.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 30)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = NvrstaRezervac.CODE, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NvrstaRezervac.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NvrstaRezervac.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NvrstaRezervac.ACTIVE_LAST_DAY, captionKey = "ACTIVE_LAST_DAY", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
		@FormProperties(propertyId = NvrstaRezervac.ACTIVE_LAST_DAY_WITH_TIMES, captionKey = "ACTIVE_LAST_DAY_WITH_TIMES", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
		@FormProperties(propertyId = NvrstaRezervac.DRAG_AND_DROP, captionKey = "DRAG_AND_DROP", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" })
	})
})
public class NvrstaRezervac implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// Property ids used by the annotation sets above. Each equals the bean property name of its
	// getter (code for getCode, activeLastDay for getActiveLastDay), so keep a constant in step
	// with its getter when renaming.
	public static final String CODE = "code";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String ACTIVE_LAST_DAY = "activeLastDay";
	public static final String ACTIVE_LAST_DAY_WITH_TIMES = "activeLastDayWithTimes";
	public static final String DRAG_AND_DROP = "dragAndDrop";

	private String code;
	private String opis;
	private String interniOpis;
	private String activeLastDay;
	private String activeLastDayWithTimes;
	private String dragAndDrop;

	// Because @Id sits on a getter, JPA uses property access here: every getter/setter pair is a
	// mapped column unless it is marked @Transient, and the fields carry no mapping. No generator
	// is declared, so the caller assigns the code.
	@Id
	@Column(name = "CODE")
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	// "Y" when the stay counts its last day as occupied.
	@Column(name = "ACTIVE_LAST_DAY")
	public String getActiveLastDay() {
		return activeLastDay;
	}

	public void setActiveLastDay(String activeLastDay) {
		this.activeLastDay = activeLastDay;
	}

	@Column(name = "ACTIVE_LAST_DAY_WITH_TIMES")
	public String getActiveLastDayWithTimes() {
		return activeLastDayWithTimes;
	}

	public void setActiveLastDayWithTimes(String activeLastDayWithTimes) {
		this.activeLastDayWithTimes = activeLastDayWithTimes;
	}

	@Column(name = "DRAG_AND_DROP")
	public String getDragAndDrop() {
		return dragAndDrop;
	}

	public void setDragAndDrop(String dragAndDrop) {
		this.dragAndDrop = dragAndDrop;
	}

	// @Transient is required on this and on every derived getter below. Under property access JPA
	// would otherwise try to map getValue, getName, getInternalDesc and the is* methods as
	// columns.
	@Override
	@Transient
	public Object getValue() {
		return code;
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

	@Transient
	public boolean isDragAndDroppable() {
		// The constant is the receiver of equals, so a null dragAndDrop yields false here instead
		// of throwing. Any other value, including "N", also yields false.
		return YesNoKey.YES.engVal().equals(dragAndDrop);
	}

	@Transient
	public boolean isReservation() {
		// Each of the three checks maps code once through RezervacVrsta.fromCode and compares it
		// by identity with one constant. Because the three constants differ, at most one of
		// isReservation, isTransit and isContract is true for a row.
		return RezervacVrsta.fromCode(code) == RezervacVrsta.REZERVACIJA;
	}

	@Transient
	public boolean isTransit() {
		return RezervacVrsta.fromCode(code) == RezervacVrsta.TRANZIT;
	}

	@Transient
	public boolean isContract() {
		return RezervacVrsta.fromCode(code) == RezervacVrsta.POGODBA;
	}
}
