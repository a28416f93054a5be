/*
 * JPA entity for one configured alarm check, stored in ALARM_CHECK and keyed by its code (sifra).
 * Each check holds tolerances, a priority, a message, a timer link, a confirmation type, a color
 * and a topic. The class-level annotations tell a generic UI which properties to show as table
 * columns and how to edit each one on a form, including which bean supplies a combo box's choices.
 * The code is also resolved to an AlarmCheckType constant, and unmatched codes become UNKNOWN. The
 * named query loads the active checks linked to one timer.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.enums.OrientationType;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;

@Entity
@Table(name = "ALARM_CHECK")
@NamedQueries({
    // Only rows whose active column is exactly 'Y' are returned, which is the value the form
    // checkbox stores for true. Rows with 'N' or null are left out, and the timer id is bound
    // through the :idTimerData parameter.
    @NamedQuery(name = AlarmCheck.QUERY_NAME_GET_ALL_ACTIVE_BY_ID_TIMER_DATA, query = "SELECT A FROM AlarmCheck A WHERE A.active = 'Y' AND A.idTimerData = :idTimerData")
})
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
			@TableProperties(propertyId = AlarmCheck.SIFRA, captionKey = "CODE_NS", position = 5),
			@TableProperties(propertyId = AlarmCheck.OPIS, captionKey = "DESCRIPTION_NS", position = 10),
			@TableProperties(propertyId = AlarmCheck.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 20),
			@TableProperties(propertyId = AlarmCheck.PERIOD_TOLERANCE, captionKey = "PERIOD_TOLERANCE", position = 30),
			@TableProperties(propertyId = AlarmCheck.AMOUNT_TOLERANCE, captionKey = "AMOUNT_TOLERANCE", position = 40),
			@TableProperties(propertyId = AlarmCheck.PRIORITY, captionKey = "PRIORITY", position = 50),
			@TableProperties(propertyId = AlarmCheck.MESSAGE, captionKey = "MESSAGE_NS", position = 60),
})})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
			@FormProperties(propertyId = AlarmCheck.SIFRA, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
			@FormProperties(propertyId = AlarmCheck.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
			@FormProperties(propertyId = AlarmCheck.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
			@FormProperties(propertyId = AlarmCheck.PERIOD_TOLERANCE, captionKey = "PERIOD_TOLERANCE", fieldType = FieldType.TEXT_FIELD),
			@FormProperties(propertyId = AlarmCheck.AMOUNT_TOLERANCE, captionKey = "AMOUNT_TOLERANCE", fieldType = FieldType.TEXT_FIELD),
			@FormProperties(propertyId = AlarmCheck.TYPE, captionKey = "TYPE_NS", fieldType = FieldType.TEXT_FIELD),
			@FormProperties(propertyId = AlarmCheck.COLOR, captionKey = "COLOR_NS", fieldType = FieldType.COLOR_FIELD),
			@FormProperties(propertyId = AlarmCheck.TOPIC_CODE, captionKey = "TOPIC_NS", fieldType = FieldType.COMBO_BOX, beanClass = Nntopic.class,
					beanIdClass = String.class, beanPropertyId = "sifra"),
			@FormProperties(propertyId = AlarmCheck.PRIORITY, captionKey = "PRIORITY", fieldType = FieldType.COMBO_BOX,
					beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
			@FormProperties(propertyId = AlarmCheck.ID_TIMER_DATA, captionKey = "TIMER_NS", fieldType = FieldType.COMBO_BOX,
					beanClass = TimerData.class, beanIdClass = Long.class, beanPropertyId = "idTimerData"),
			@FormProperties(propertyId = AlarmCheck.MESSAGE, captionKey = "MESSAGE_NS", fieldType = FieldType.TEXT_AREA),
			@FormProperties(propertyId = AlarmCheck.CONFIRM_TYPE, captionKey = "CONFIRMATION_NS", fieldType = FieldType.OPTION_GROUP,
					beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value",
					orientationType = OrientationType.HORIZONTAL),
			@FormProperties(propertyId = AlarmCheck.ACTIVE, captionKey = "ACTIVE_A_1SM", fieldType = FieldType.CHECK_BOX,
					checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
			@FormProperties(propertyId = AlarmCheck.MESSAGE_TAG, captionKey = "TAG_NS", fieldType = FieldType.COMBO_BOX,
					beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value")
})})
public class AlarmCheck implements Serializable, ValueNameRetrievable {

	// Declared because the entity implements Serializable.
	private static final long serialVersionUID = 1L;

	// The @NamedQuery above is registered under this name, so callers must build the query with
	// this constant for the name to match.
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_ID_TIMER_DATA = "AlarmCheck.getAllActiveByIdTimerData";

	// The property-name constants are referenced by the table and form annotations as propertyId.
	// Each must equal a bean property name derived from its getter, so renaming a getter means
	// changing the matching constant too.
	public static final String SIFRA = "sifra";
	public static final String ACTIVE = "active";
	public static final String AMOUNT_TOLERANCE = "amountTolerance";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String OPIS = "opis";
	public static final String PERIOD_TOLERANCE = "periodTolerance";
	public static final String PRIORITY = "priority";
	public static final String TYPE = "type";
	public static final String MESSAGE = "message";
	public static final String ID_TIMER_DATA = "idTimerData";
	public static final String CONFIRM_TYPE = "confirmType";
	public static final String COLOR = "color";
	public static final String TOPIC_CODE = "topicCode";
	public static final String MESSAGE_TAG = "messageTag";

	private String sifra;
	// Holds "Y" or "N", as mapped by the form checkbox; the named query treats only "Y" as active.
	private String active;
	private BigDecimal amountTolerance;
	private String interniOpis;
	private String opis;
	private BigDecimal periodTolerance;
	// Chosen on the form from a combo box, which stores the "value" property of the selected
	// NameValueData.
	private Long priority;
	private String type;
	private String message;
	// Filled from a combo box of TimerData beans by their idTimerData property; the named query
	// filters on this value.
	private Long idTimerData;
	// Stored as an integer column and turned into an enum by getAlarmConfirmType.
	private Integer confirmType;
	private String color;
	private String topicCode;
	// Its getter is @Transient, so this value is never written to the database and only lasts for
	// the life of the object.
	private String messageTag;

	// Each constant's code equals its own name; getAlarmCheckType looks up the stored sifra
	// against these codes.
	public enum AlarmCheckType {
		/**
		 * Returned by fromCode when no other constant matches, so lookups never yield null.
		 */
		UNKNOWN("UNKNOWN"),
		CONTRACT_BERTH("CONTRACT_BERTH"),
		CONTRACT_EXPIRED("CONTRACT_EXPIRED"),
		CONTRACT_INVOICED("CONTRACT_INVOICED"),
		OWNER_BIRTHDAY("OWNER_BIRTHDAY"),
		VESSEL_INSURANCE("VESSEL_INSURANCE"),
		VESSEL_REGISTRATION("VESSEL_REGISTRATION"),
		VESSEL_SERVICE("VESSEL_SERVICE"),
		OWNER_SALDKONT_OVERDUE("OWNER_SALDKONT_OVERDUE"),
		VESSEL_OPEN_SERVICES("VESSEL_OPEN_SERVICES"),
		VESSEL_OPEN_WORK_ORDER("VESSEL_OPEN_WORK_ORDER"),
		VESSEL_SAIL_PERMIT("VESSEL_SAIL_PERMIT"),
		VESSEL_AUTHORIZATION("VESSEL_AUTHORIZATION"),
		VESSEL_SIGN_IN("VESSEL_SIGN_IN"),
		VESSEL_OIL_CHANGE("VESSEL_OIL_CHANGE"),
		VESSEL_RECEIVE("VESSEL_RECEIVE"),
		VESSEL_TEMPORARY_EXIT("VESSEL_TEMPORARY_EXIT"),
		VESSEL_FINAL_DEPARTURE("VESSEL_FINAL_DEPARTURE"),
		VESSEL_REVIEW("VESSEL_REVIEW"),
		BERTH_REVIEW("BERTH_REVIEW"),
		PRESPR("PRESPR"),
		RESERVATION_PORTAL("RESERVATION_PORTAL"),
		RESERVATION_HOURLY_PORTAL("RESERVATION_HOURLY_PORTAL"),
		RESERVATION_PORTAL_CANCEL("RESERVATION_PORTAL_CANCEL"),
		RESERVATION_PORTAL_CHECKIN("RESERVATION_PORTAL_CHECKIN"),
		RESERVATION_PORTAL_CHECKOUT("RESERVATION_PORTAL_CHECKOUT"),
		CHARTER_BOOKING_PORTAL("CHARTER_BOOKING_PORTAL"),
		ASSISTANCE_PORTAL("ASSISTANCE_PORTAL"),
		ASSISTANCE_CANCEL_PORTAL("ASSISTANCE_CANCEL_PORTAL"),
		OFFER_STATUS_CHANGE("OFFER_STATUS_CHANGE"),
		CRANE_PLAN("CRANE_PLAN"),
		CRANE_PLAN_UPDATE("CRANE_PLAN_UPDATE"),
		CRANE_PLAN_DELETE("CRANE_PLAN_DELETE"),
		CRANE_PLAN_REMINDER("CRANE_PLAN_REMINDER"),
		CRANE_PLAN_OWNER_CHECKIN_PORTAL("CRANE_PLAN_OWNER_CHECKIN_PORTAL"),
		CONTACT_US("CONTACT_US"),
		CONTACT_US_ENQUIRY("CONTACT_US_ENQUIRY"),
		CONTRACT_SIGNATURE_PORTAL("CONTRACT_SIGNATURE_PORTAL"),
		WORK_ORDER_SIGNATURE_PORTAL("WORK_ORDER_SIGNATURE_PORTAL"),
		SERVICE_SIGNATURE_PORTAL("SERVICE_SIGNATURE_PORTAL"),
		METERING_SYSTEM("METERING_SYSTEM"),
		WORKER_TASK("WORKER_TASK"),
		CONTRACT_APPROVED("CONTRACT_APPROVED"),
		CONTRACT_APPROVAL_REQUIRED("CONTRACT_APPROVAL_REQUIRED"),
		INVOICE_GENERATOR("INVOICE_GENERATOR"),
		REGISTER_FLOAT_AMOUNT("REGISTER_FLOAT_AMOUNT"),
		CREDIT_CARD_TOKEN("CREDIT_CARD_TOKEN"),
		CREDIT_CARD_PAYMENT("CREDIT_CARD_PAYMENT"),
		USER_MESSAGE("USER_MESSAGE"),
		OWNER_ACTIVITY("OWNER_ACTIVITY"),
		BOOKKEEPING_ERROR("BOOKKEEPING_ERROR"),
		API_ERROR("API_ERROR"),
		MINIMUM_STOCK_MATERIALS("MINIMUM_STOCK_MATERIALS"),
		BOAT_INSURANCE_UPDATE_PORTAL("BOAT_INSURANCE_UPDATE_PORTAL"),
		/**
		 * The spelling is part of the code compared with stored sifra values, so changing it would
		 * stop existing rows from resolving to this constant.
		 */
		ACCES_CARD_EXPIRE_ALARM("ACCES_CARD_EXPIRE_ALARM"),
		USER_SIGN_UP_PORTAL("USER_SIGN_UP_PORTAL"),
		MANAGEMENT_APPROVAL("MANAGEMENT_APPROVAL"),
		MANAGEMENT_APPROVED("MANAGEMENT_APPROVED"),
		MANAGEMENT_DISAPPROVED("MANAGEMENT_DISAPPROVED"),
		DD_SETUP_PORTAL("DD_SETUP_PORTAL"),
		DD_AUTH_PORTAL("DD_AUTH_PORTAL");

		private final String code;

		private AlarmCheckType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * True only for MANAGEMENT_APPROVAL; MANAGEMENT_APPROVED and MANAGEMENT_DISAPPROVED return
		 * false.
		 */
		public boolean isApproval() {
			if(this == MANAGEMENT_APPROVAL) {
				return true;
			}
			return false;
		}

		/**
		 * Scans the constants in declaration order and returns the first whose code matches after
		 * trimming. For example, " CRANE_PLAN " gives CRANE_PLAN and "XYZ" gives UNKNOWN. If two
		 * constants ever shared a code, the earlier one would win.
		 */
		public static AlarmCheckType fromCode(String code) {
			for(AlarmCheckType type : AlarmCheckType.values()) {
				if(StringUtils.areTrimmedStrEql(type.getCode(), code)) {
					return type;
				}
			}
			return UNKNOWN;
		}
	}

	// The code is both the primary key and the string resolved by getAlarmCheckType, so changing a
	// row's sifra also changes its alarm type.
	@Id
	public String getSifra() {
		return sifra;
	}

	public void setSifra(String sifra) {
		this.sifra = sifra;
	}

	// With no @Column, the default column name derived from the property is used.
	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	// An explicit column name is given where the underscore column name differs from the camelCase
	// property name.
	@Column(name = "AMOUNT_TOLERANCE")
	public BigDecimal getAmountTolerance() {
		return amountTolerance;
	}

	public void setAmountTolerance(BigDecimal amountTolerance) {
		this.amountTolerance = amountTolerance;
	}

	@Column(name = "INTERNI_OPIS")
	public String getInterniOpis() {
		return interniOpis;
	}

	public void setInterniOpis(String interniOpis) {
		this.interniOpis = interniOpis;
	}

	// Also returned by getName, so it serves as the display label wherever this entity appears as
	// a ValueNameRetrievable choice.
	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	@Column(name = "PERIOD_TOLERANCE")
	public BigDecimal getPeriodTolerance() {
		return periodTolerance;
	}

	public void setPeriodTolerance(BigDecimal periodTolerance) {
		this.periodTolerance = periodTolerance;
	}

	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	// This is free text edited on the form and is separate from getAlarmCheckType, which is
	// derived from sifra alone.
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	@Column(name = "ID_TIMER_DATA")
	public Long getIdTimerData() {
		return idTimerData;
	}

	public void setIdTimerData(Long idTimerData) {
		this.idTimerData = idTimerData;
	}

	@Column(name = "CONFIRM_TYPE")
	public Integer getConfirmType() {
		return confirmType;
	}

	public void setConfirmType(Integer confirmType) {
		this.confirmType = confirmType;
	}

	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	@Column(name = "TOPIC_CODE")
	public String getTopicCode() {
		return topicCode;
	}

	public void setTopicCode(String topicCode) {
		this.topicCode = topicCode;
	}

	// Not mapped to a column; it is recomputed from sifra on every call, so it always reflects the
	// current code.
	@Transient
	public AlarmCheckType getAlarmCheckType() {
		return AlarmCheckType.fromCode(sifra);
	}

	// The integer code is passed to AlarmData.AlarmConfirmType.fromCode, and how a null
	// confirmType is handled depends on that method.
	@Transient
	public AlarmData.AlarmConfirmType getAlarmConfirmType() {
		return AlarmData.AlarmConfirmType.fromCode(confirmType);
	}

	// @Transient on the getter keeps messageTag out of the persistence mapping, even though it has
	// a setter and a form field.
	@Transient
	public String getMessageTag() {
		return messageTag;
	}

	public void setMessageTag(String messageTag) {
		this.messageTag = messageTag;
	}

	// Under property access, these interface getters need @Transient, or JPA would try to map
	// value, name and internalDesc as columns. The value is the key sifra.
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
