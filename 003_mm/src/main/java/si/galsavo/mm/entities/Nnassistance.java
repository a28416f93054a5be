/*
 * Maps assistance records to a JPA entity with a description, an internal description, a type code
 * and several Y/N flag columns, among them an active flag and a portal-visibility flag. Two named
 * queries read only rows whose active flag is 'Y': one is filtered by type, and the other is
 * limited to portal rows. EntityDescriptor names the id, description, active and portal properties
 * for generic code. The nested NnassistanceType enum supplies the type codes and the choices for
 * the type combo box, and the ValueNameRetrievable getters expose the id and the description.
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
import javax.persistence.Transient;

import si.galsavo.common.annotations.EntityDescriptor;
import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;

@Entity
@EntityDescriptor(idColumnName = Nnassistance.ID, idColumnClass = Long.class, descriptionColumnName = Nnassistance.OPIS, activeColumnName = Nnassistance.AKT, portalColumnName = Nnassistance.SHOW_IN_PORTAL)
@NamedQueries({
		// Concatenation yields "SELECT N FROM Nnassistance N WHERE N.type = :type AND N.akt =
		// 'Y'", so the parameter is named "type". The flag test is an exact string match, so an
		// akt of 'y', 'N' or null is left out. The portal query likewise needs both akt and
		// showInPortal to equal 'Y' and sorts by opis ascending.
		@NamedQuery(name = Nnassistance.QUERY_NAME_GET_ALL_BY_TYPE, query = "SELECT N FROM Nnassistance N"
				+ " WHERE N." + Nnassistance.TYPE + " = :" + Nnassistance.TYPE
				+ " AND N." + Nnassistance.AKT + " = 'Y'"),
		@NamedQuery(name = Nnassistance.QUERY_NAME_GET_ALL_ACTIVE_FOR_PORTAL, query = "SELECT N FROM Nnassistance N"
				+ " WHERE N." + Nnassistance.AKT + " = 'Y' AND N." + Nnassistance.SHOW_IN_PORTAL + " = 'Y' ORDER BY N." + Nnassistance.OPIS + " ASC")
})
@TablePropertiesSets(tablePropertiesSets = { @TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = Nnassistance.OPIS, captionKey = "DESCRIPTION_NS", position = 10),
		@TableProperties(propertyId = Nnassistance.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 20),
		@TableProperties(propertyId = Nnassistance.TYPE, captionKey = "TYPE_NS", position = 30),
		@TableProperties(propertyId = Nnassistance.ALARM, captionKey = "ALARM_NS", booleanString = true, position = 40),
		@TableProperties(propertyId = Nnassistance.EMAIL, captionKey = "EMAIL_NS", booleanString = true, position = 50),
		@TableProperties(propertyId = Nnassistance.SMS, captionKey = "SMS", booleanString = true, position = 60),
		@TableProperties(propertyId = Nnassistance.NOTIFICATION, captionKey = "NOTIFICATION_NS", booleanString = true, position = 70),
		@TableProperties(propertyId = Nnassistance.SHOW_IN_PORTAL, captionKey = "SHOW_IN_PORTAL", booleanString = true, position = 80)
		})
})
@FormPropertiesSets(formPropertiesSets = { @FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = Nnassistance.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_AREA),
		@FormProperties(propertyId = Nnassistance.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_AREA),
		@FormProperties(propertyId = Nnassistance.COMMENT_BUILD, captionKey = "COMMENT_NS", fieldType = FieldType.TEXT_AREA),
		@FormProperties(propertyId = Nnassistance.TYPE, captionKey = "TYPE_NS", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = String.class, beanPropertyId = "value"),
		@FormProperties(propertyId = Nnassistance.ALARM, captionKey = "ALARM_NS", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
		@FormProperties(propertyId = Nnassistance.EMAIL, captionKey = "EMAIL_NS", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
		@FormProperties(propertyId = Nnassistance.SMS, captionKey = "SMS", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
		@FormProperties(propertyId = Nnassistance.NOTIFICATION, captionKey = "NOTIFICATION_NS", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
		@FormProperties(propertyId = Nnassistance.SHOW_IN_PORTAL, captionKey = "SHOW_IN_PORTAL", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
		@FormProperties(propertyId = Nnassistance.AKT, captionKey = "ACTIVE_A_1SM", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
		@FormProperties(propertyId = Nnassistance.COMMENT_BUILD_TAG, captionKey = "ADD_TAG", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = String.class, beanPropertyId = "value")
		})
})
public class Nnassistance implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "NNASSISTANCE";
	public static final String QUERY_NAME_GET_ALL_BY_TYPE = "Nnassistance.getAllByType";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_FOR_PORTAL = "Nnassistance.getAllActiveForPortal";

	// These are the property names used by the queries and annotations above. Each must equal its
	// accessor's property name, as OPIS "opis" does for getOpis, or the JPQL and form bindings no
	// longer resolve.
	public static final String ID = "id";
	public static final String AKT = "akt";
	public static final String ALARM = "alarm";
	public static final String EMAIL = "email";
	public static final String SMS = "sms";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String OPIS = "opis";
	public static final String TYPE = "type";
	public static final String SHOW_IN_PORTAL = "showInPortal";
	public static final String COMMENT_BUILD = "commentBuild";
	public static final String NOTIFICATION = "notification";
	public static final String COMMENT_BUILD_TAG = "commentBuildTag";

	// The flag fields akt, alarm, email, sms, showInPortal and notification hold "Y" or "N" as the
	// check boxes map them, and the table shows them through booleanString.
	private Long id;
	private String akt;
	private String alarm;
	private String email;
	private String sms;
	private String interniOpis;
	private String opis;
	private String type;
	private String showInPortal;
	private String commentBuild;
	private String notification;
	private String commentBuildTag;

	// UNKNOWN is the fallback of fromCode and is left out of getAvailableTypes.
	public enum NnassistanceType {
		UNKNOWN("UNKNOWN"),
		BOAT("BOA"),
		CAR("CAR"),
		MENU_ORDER("MNO");

		private final String code;

		private NnassistanceType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Walks the constants in declaration order and returns the first whose code matches by
		 * StringUtils.areTrimmedStrEql, or else UNKNOWN and never null. For example, "CAR" gives
		 * CAR and an unlisted code gives UNKNOWN.
		 */
		public static NnassistanceType fromCode(String code) {
			for (NnassistanceType type : NnassistanceType.values()) {
				if (StringUtils.areTrimmedStrEql(type.getCode(), code)) {
					return type;
				}
			}

			return NnassistanceType.UNKNOWN;
		}

		/**
		 * Returns a new list of BOAT, CAR and MENU_ORDER in that order, each a NameValueData built
		 * from the constant's name and its code. The type form field is a combo box over
		 * NameValueData beans keyed by their value property.
		 */
		public static List<NameValueData> getAvailableTypes() {
			List<NameValueData> availableTypes = new ArrayList<>();
			availableTypes.add(new NameValueData(NnassistanceType.BOAT.name(), NnassistanceType.BOAT.getCode()));
			availableTypes.add(new NameValueData(NnassistanceType.CAR.name(), NnassistanceType.CAR.getCode()));
			availableTypes.add(new NameValueData(NnassistanceType.MENU_ORDER.name(), NnassistanceType.MENU_ORDER.getCode()));

			return availableTypes;
		}
	}

	// Keys come from NNASSISTANCE_SEQ one value per insert, because allocationSize is 1. The
	// mapping sits on the getters, so JPA uses property access.
	@Id
	@Column(name = "ID")
	@SequenceGenerator(name = Nnassistance.ENTITY_NAME + "_ID_GENERATOR", sequenceName = Nnassistance.ENTITY_NAME + "_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = Nnassistance.ENTITY_NAME + "_ID_GENERATOR")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	// akt drives both named queries and the EntityDescriptor active column, yet it appears only on
	// the form and not in the table column set.
	@Column(name = "AKT")
	public String getAkt() {
		return akt;
	}

	public void setAkt(String akt) {
		this.akt = akt;
	}

	@Column(name = "ALARM")
	public String getAlarm() {
		return alarm;
	}

	public void setAlarm(String alarm) {
		this.alarm = alarm;
	}

	@Column(name = "EMAIL")
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Column(name = "SMS")
	public String getSms() {
		return sms;
	}

	public void setSms(String sms) {
		this.sms = sms;
	}

	@Column(name = "INTERNI_OPIS")
	public String getInterniOpis() {
		return interniOpis;
	}

	public void setInterniOpis(String interniOpis) {
		this.interniOpis = interniOpis;
	}

	@Column(name = "OPIS")
	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	@Column(name = "TYPE")
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Column(name = "SHOW_IN_PORTAL")
	public String getShowInPortal() {
		return showInPortal;
	}

	public void setShowInPortal(String showInPortal) {
		this.showInPortal = showInPortal;
	}

	@Column(name = "COMMENT_BUILD")
	public String getCommentBuild() {
		return commentBuild;
	}

	public void setCommentBuild(String commentBuild) {
		this.commentBuild = commentBuild;
	}

	@Column(name = "NOTIFICATION")
	public String getNotification() {
		return notification;
	}

	public void setNotification(String notification) {
		this.notification = notification;
	}

	// commentBuildTag is @Transient. The ADD_TAG combo box writes it, but JPA never stores or
	// loads it, so it is null on every loaded entity until it is set.
	@Transient
	public String getCommentBuildTag() {
		return commentBuildTag;
	}

	public void setCommentBuildTag(String commentBuildTag) {
		this.commentBuildTag = commentBuildTag;
	}

	@Transient
	@Override
	public Object getValue() {
		return id;
	}

	@Transient
	@Override
	public String getName() {
		return opis;
	}

	@Transient
	@Override
	public String getInternalDesc() {
		return interniOpis;
	}

	// Older callers read the id under this name.
	@Transient
	public Long getId_2() {
		// Returns the same id as getId and getValue, and @Transient keeps JPA from mapping an
		// extra id_2 property as a column.
		return id;
	}
}
