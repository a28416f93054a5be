/*
 * Defines the persisted waitlist status row and a Status enum that gives fixed meaning to
 * particular row ids. The class-level annotations and getCodebookFields both describe how the row
 * is shown and edited, and both refer to properties through the string constants. getStatusType
 * links the two halves by reading the primary key as an enum code, so a row's meaning depends on
 * its id value. JPA reads and writes the mapped getters, while the @Transient methods only derive
 * views for the ValueNameRetrievable and ActiveStatusRetrievable contracts.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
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
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.interfaces.ActiveStatusRetrievable;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.utils.data.CodebookField;

@Entity
@Table(name = "WAITLIST_STATUS")
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "default", tableProperties = { 
				@TableProperties(propertyId = WaitlistStatus.DESCRIPTION, captionKey = "DESCRIPTION_NS", position = 10), 
				@TableProperties(propertyId = WaitlistStatus.INTERNAL_DESCRIPTION, captionKey = "INTERNAL_DESCRIPTION", position = 20)
		})
})
@FormPropertiesSets(formPropertiesSets = { 
		@FormPropertiesSet(id = "default", formProperties = { 
				@FormProperties(propertyId = WaitlistStatus.ID_WAITLIST_STATUS, captionKey = "ID_NS", fieldType = FieldType.TEXT_FIELD), 
				@FormProperties(propertyId = WaitlistStatus.DESCRIPTION, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD), 
				@FormProperties(propertyId = WaitlistStatus.INTERNAL_DESCRIPTION, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD), 
				@FormProperties(propertyId = WaitlistStatus.EMAIL_TEMPLATE_TYPE, captionKey = "EMAIL_TEMPLATE_TYPE", fieldType = FieldType.COMBO_BOX, beanClass = NnemailTemplateType.class, beanIdClass = String.class, beanPropertyId = "sifra"), 
				@FormProperties(propertyId = WaitlistStatus.SHOW_WAITLIST_FILTER, captionKey = "APPLY_FOR_SHOW_WAITLIST_FILTER", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}), 
				@FormProperties(propertyId = WaitlistStatus.ACTIVE, captionKey = "ACTIVE_A_1SM", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"})
		})
})
public class WaitlistStatus implements Serializable, ValueNameRetrievable, ActiveStatusRetrievable {

	private static final long serialVersionUID = 1L;
	// Bean property names used by the annotations and by getCodebookFields; each must equal a
	// getter's property name, e.g. "emailTemplateType" for getEmailTemplateType, or lookups by
	// name find nothing.
	public static final String ID_WAITLIST_STATUS = "idWaitlistStatus";
	public static final String ACTIVE = "active";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";
	public static final String EMAIL_TEMPLATE_TYPE = "emailTemplateType";
	public static final String SHOW_WAITLIST_FILTER = "showWaitlistFilter";

	// Codes are unique, so a code matches at most one constant; positive codes mark live states,
	// negative ones removal or cancellation, and UNKNOWN(-10) is the fallback fromCode returns.
	public static enum Status {
		UNKNOWN(-10L),
		OPEN(1L),
		COMPLETED(2L),
		FOLLOW_UP(3L),
		DELETED(-1L),
		CANCELLED(-2L),
		CANCELLED_RESERVATION(-3L),
		CANCELLED_CONTRACT(-4L);
		
		private final Long code;

		private Status(Long code){
			this.code = code;
		}

		public Long getCode(){
			return code;
		}
		

		public boolean isOpen(){
			if(this == OPEN) {
				return true;
			}else {
				return false;
			}
		}
		
		public boolean isCompleted(){
			if(this == COMPLETED) {
				return true;
			}else {
				return false;
			}
		}
		
		public boolean isFollowUp(){
			if(this == FOLLOW_UP) {
				return true;
			}else {
				return false;
			}
		}
		
		/**
		 * True for OPEN and FOLLOW_UP only, because it is built from isOpen and isFollowUp;
		 * changing either of those changes this result too.
		 */
		public boolean isOpenOrFollowUp(){
			if(isOpen() || isFollowUp()) {
				return true;
			}else {
				return false;
			}
		}
		
		public boolean isDeleted(){
			if(this == DELETED) {
				return true;
			}else {
				return false;
			}
		}
		
		/**
		 * Matches CANCELLED alone, so CANCELLED_RESERVATION and CANCELLED_CONTRACT return false
		 * here and must be tested separately by a caller that wants any cancelled state.
		 */
		public boolean isCancelled(){
			if(this == CANCELLED) {
				return true;
			}else {
				return false;
			}
		}

		/**
		 * Scans values() in declaration order, compares with NumberUtils.isEqualTo and returns the
		 * first hit; a code no constant carries, such as 5, gives UNKNOWN rather than throwing.
		 */
		public static Status fromCode(Long code) {
			for (Status type : Status.values()) {
				if (NumberUtils.isEqualTo(code, type.getCode())) {
					return type;
				}
			}
			return UNKNOWN;
		}
	};

	private Long idWaitlistStatus;
	// New instances start with the YES key's English value, so they count as active until a caller
	// or a loaded row sets otherwise.
	private String active = YesNoKey.YES.engVal();
	private String description;
	private String internalDescription;
	private String emailTemplateType;
	private String showWaitlistFilter;
	
	// Builds a new list on each call, so callers may change it freely. The order is the field
	// order: the id is hidden and flagged as the id, description is mandatory, the email template
	// column is 130 points wide, and active is flagged as the active field.
	@Transient
	public List<CodebookField> getCodebookFields() {
		List<CodebookField> fields = new ArrayList<>();
		fields.add(new CodebookField.Builder(ID_WAITLIST_STATUS).setIdField(true).setVisible(false).build());
		fields.add(new CodebookField.Builder(DESCRIPTION).setMandatory(true).build());
		fields.add(new CodebookField.Builder(INTERNAL_DESCRIPTION).build());
		fields.add(new CodebookField.Builder(EMAIL_TEMPLATE_TYPE).setWidthPoints(Integer.valueOf(130)).build());
		fields.add(new CodebookField.Builder(SHOW_WAITLIST_FILTER).setAlignField(true).build());
		fields.add(new CodebookField.Builder(ACTIVE).setAlignField(true).setActiveField(true).build());
		return fields;
	}
	
	// With allocationSize 1 the provider takes one sequence value per inserted row instead of
	// reserving a block in memory.
	@Id
	@SequenceGenerator(name = "WAITLIST_STATUS_IDWAITLISTSTATUS_GENERATOR", sequenceName = "WAITLIST_STATUS_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "WAITLIST_STATUS_IDWAITLISTSTATUS_GENERATOR")
	@Column(name = "ID_WAITLIST_STATUS")
	public Long getIdWaitlistStatus() {
		return idWaitlistStatus;
	}

	public void setIdWaitlistStatus(Long idWaitlistStatus) {
		this.idWaitlistStatus = idWaitlistStatus;
	}

	// Without @Column this property maps to the default column name for "active"; the form
	// checkbox writes "Y" or "N" into it.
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
	
	@Column(name = "EMAIL_TEMPLATE_TYPE")
	public String getEmailTemplateType() {
		return emailTemplateType;
	}

	public void setEmailTemplateType(String emailTemplateType) {
		this.emailTemplateType = emailTemplateType;
	}

	@Column(name = "SHOW_WAITLIST_FILTER")
	public String getShowWaitlistFilter() {
		return showWaitlistFilter;
	}

	public void setShowWaitlistFilter(String showWaitlistFilter) {
		this.showWaitlistFilter = showWaitlistFilter;
	}
	
	// Derived from the primary key, not from a column: id 3 gives FOLLOW_UP, id -2 gives
	// CANCELLED, and id 4 gives UNKNOWN, so only rows whose ids equal an enum code get a named
	// status.
	@Transient
	public Status getStatusType() {
		return Status.fromCode(idWaitlistStatus);
	}
	
	// Together with getName, presents the row as an id value paired with its description as the
	// display name.
	@Override
	@Transient
	public Object getValue() {
		return idWaitlistStatus;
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

	// The boolean comes from StringUtils.getBoolFromEngStr applied to the stored active text.
	@Transient
	public boolean isActiveStatus() {
		return StringUtils.getBoolFromEngStr(active);
	}
	
	// The id stays null until the sequence assigns it on persist, so this is true for an instance
	// that has not yet been saved.
	@Transient
	public boolean isNewEntry() {
		return Objects.isNull(idWaitlistStatus);
	}
}
