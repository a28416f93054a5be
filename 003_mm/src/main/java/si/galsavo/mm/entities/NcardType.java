/*
 * Maps an NCARD_TYPE row describing a kind of card: its descriptions, active flag, access type
 * code, service codes and several Y/N switches. The class annotations declare which properties a
 * default grid and form show and in what order, naming them only through the string constants
 * below, while EntityDescriptor points at the id, description and active properties.
 * getCardTypeEnum turns the stored cardType text into the nested CardType enum, whose predicates
 * decide among other things whether the card is sent to the access system. JPA reads the mapping
 * from the getters, because @Id is on getId.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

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

/**
 * Kind of card, with the service it is charged by and how it reaches the access system.
 */
@Entity
@Table(name = "NCARD_TYPE")
@EntityDescriptor(idColumnName = NcardType.ID, idColumnClass = Long.class, descriptionColumnName = NcardType.OPIS, activeColumnName = NcardType.ACT)
@NamedQueries({
	// Both queries return only rows whose act is exactly 'Y', sorted by opis, so a row with act
	// null or any other value is left out. The first filters on the service code and the second on
	// serviceImportType.
	@NamedQuery(name = "NcardType.getAllActiveByService", query = "SELECT N FROM NcardType N WHERE N.service = :service AND N.act = 'Y' ORDER BY N.opis"),
	@NamedQuery(name = "NcardType.getAllActiveByServiceImportType", query = "SELECT N FROM NcardType N WHERE N.act = 'Y' AND N.serviceImportType = :serviceImportType ORDER BY N.opis")
})
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = NcardType.OPIS, captionKey = "DESCRIPTION_NS", position = 10),
		@TableProperties(propertyId = NcardType.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 20),
		@TableProperties(propertyId = NcardType.CARD_TYPE, captionKey = "TYPE_NS", position = 30),
		@TableProperties(propertyId = NcardType.SERVICE, captionKey = "SERVICE_NS", position = 40)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = NcardType.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NcardType.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NcardType.CARD_TYPE, captionKey = "TYPE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NcardType.SERVICE, captionKey = "SERVICE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NcardType.ACT, captionKey = "ACTIVE_A_1SM", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" })
	})
})
public class NcardType implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// Each constant must equal the name of a bean property, because the table, form and descriptor
	// annotations refer to properties only through these strings; renaming a getter without its
	// constant breaks those references.
	public static final String ID = "id";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String ACT = "act";
	public static final String CARD_TYPE = "cardType";
	public static final String SERVICE = "service";

	// Under property access the provider reaches these fields only through the getters and
	// setters, so any logic placed in an accessor also runs on load and save.
	private Long id;
	private String opis;
	private String interniOpis;
	private String act;
	private String cardType;
	private String service;
	private String writeOffService;
	private String serviceImportType;
	private String numberDuplicate;
	private String cameraAccessControl;
	private String deactivateOnRefund;

	// allocationSize 1 takes every id straight from NCARD_TYPE_SEQ, with no block of values cached
	// in memory.
	@Id
	@SequenceGenerator(name = "NCARD_TYPE_ID_GENERATOR", sequenceName = "NCARD_TYPE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NCARD_TYPE_ID_GENERATOR")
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

	// The form's check box stores 'Y' when ticked and 'N' otherwise, and the named queries treat
	// only 'Y' as active.
	@Column(name = "ACT")
	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	// The access type sent to the access system, one of the CardType codes.
	@Column(name = "CARD_TYPE")
	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	// Code of the MNnstomar service charged for the card.
	@Column(name = "SERVICE")
	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	@Column(name = "WRITE_OFF_SERVICE")
	public String getWriteOffService() {
		return writeOffService;
	}

	public void setWriteOffService(String writeOffService) {
		this.writeOffService = writeOffService;
	}

	@Column(name = "SERVICE_IMPORT_TYPE")
	public String getServiceImportType() {
		return serviceImportType;
	}

	public void setServiceImportType(String serviceImportType) {
		this.serviceImportType = serviceImportType;
	}

	// "Y" makes the numbers of active cards of this type unique.
	@Column(name = "NUMBER_DUPLICATE")
	public String getNumberDuplicate() {
		return numberDuplicate;
	}

	public void setNumberDuplicate(String numberDuplicate) {
		this.numberDuplicate = numberDuplicate;
	}

	@Column(name = "CAMERA_ACCESS_CONTROL")
	public String getCameraAccessControl() {
		return cameraAccessControl;
	}

	public void setCameraAccessControl(String cameraAccessControl) {
		this.cameraAccessControl = cameraAccessControl;
	}

	@Column(name = "DEACTIVATE_ON_REFUND")
	public String getDeactivateOnRefund() {
		return deactivateOnRefund;
	}

	public void setDeactivateOnRefund(String deactivateOnRefund) {
		this.deactivateOnRefund = deactivateOnRefund;
	}

	// These getters serve ValueNameRetrievable; @Transient keeps JPA from mapping them as columns
	// under getter-based access.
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

	// The id under the name the card code reads it by.
	@Transient
	public Long getId_2() {
		return id;
	}

	// A cardType that matches no code, null included, yields CardType.UNKNOWN rather than null, so
	// the predicates can be called on the result without a null check.
	@Transient
	public CardType getCardTypeEnum() {
		return CardType.fromCode(cardType);
	}

	public enum CardType {
		/**
		 * UNKNOWN is the fallback that fromCode returns, and every predicate below gives false for
		 * it.
		 */
		UNKNOWN(""),
		ACCESS_CARD("CARD"),
		MOBILE("MOBILE"),
		CAR_ACCESS("CAR");

		private final String code;

		private CardType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public boolean isAccessCard() {
			return this == ACCESS_CARD;
		}

		public boolean isMobile() {
			return this == MOBILE;
		}

		public boolean isCarAccess() {
			return this == CAR_ACCESS;
		}

		// Cards and mobile keys are sent to the access system as persons.
		public boolean isSendAccessToApi() {
			// CAR_ACCESS and UNKNOWN both give false here.
			return isAccessCard() || isMobile();
		}

		/**
		 * Matching ignores case, so both 'mobile' and 'MOBILE' give MOBILE; equalsIgnoreCase
		 * returns false for null, so a null code falls through to UNKNOWN.
		 */
		public static CardType fromCode(String code) {
			for (CardType type : values()) {
				if (type.code.equalsIgnoreCase(code)) {
					return type;
				}
			}
			return UNKNOWN;
		}
	}
}
