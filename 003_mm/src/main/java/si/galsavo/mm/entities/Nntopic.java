/*
 * Maps the NNTOPIC code table to a JPA entity keyed by the string column SIFRA, with annotations
 * on the getters so access is by property. The class annotations build a default table and form
 * over sifra, opis and interniOpis, and getCodebookFields lists the same three with their flags.
 * The nested enum names fixed topic codes, and fromCode turns a stored code back into a constant.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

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
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.utils.data.CodebookField;

/**
 * Topics of alarms.
 */
@Entity
@Table(name = "NNTOPIC")
@EntityDescriptor(idColumnName = Nntopic.SIFRA, idColumnClass = String.class, descriptionColumnName = Nntopic.OPIS)
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = Nntopic.SIFRA, captionKey = "CODE_NS", position = 10),
		@TableProperties(propertyId = Nntopic.OPIS, captionKey = "DESCRIPTION_NS", position = 20),
		@TableProperties(propertyId = Nntopic.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 30)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = Nntopic.SIFRA, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nntopic.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nntopic.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD)
	})
})
public class Nntopic implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// These strings must equal the bean property names, since annotations and getCodebookFields
	// point to properties only by them.
	public static final String SIFRA = "sifra";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";

	private String sifra;
	private String opis;
	private String interniOpis;

	// No generator is declared, so sifra is chosen by the caller and must be set before the row is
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

	// Returns a new list on each call in the order sifra, opis, interniOpis; sifra is both id and
	// mandatory, opis is mandatory, and interniOpis has no flags.
	@Transient
	public List<CodebookField> getCodebookFields() {
		List<CodebookField> fields = new ArrayList<>();
		fields.add(new CodebookField.Builder(SIFRA).setIdField(true).setMandatory(true).build());
		fields.add(new CodebookField.Builder(OPIS).setMandatory(true).build());
		fields.add(new CodebookField.Builder(INTERNI_OPIS).build());
		return fields;
	}

	// Topics the code files alarms under, keyed by their NNTOPIC sifra.
	public enum TopicType {
		/**
		 * Every code here is spelled exactly like its constant name, so the enum name and the
		 * stored sifra read the same; renaming a constant without its code keeps the stored value
		 * unchanged.
		 */
		API_ERROR("API_ERROR"),
		ASSISTANCE_CANCEL_PORTAL("ASSISTANCE_CANCEL_PORTAL"),
		BOOKKEEPING_ERROR("BOOKKEEPING_ERROR"),
		CONTRACT_APPROVED("CONTRACT_APPROVED"),
		CREDIT_CARD_PAYMENT("CREDIT_CARD_PAYMENT"),
		CREDIT_CARD_TOKEN("CREDIT_CARD_TOKEN"),
		MINIMUM_STOCK_MATERIALS("MINIMUM_STOCK_MATERIALS"),
		OWNER_ASSISTANCE("OWNER_ASSISTANCE"),
		RESERVATION_HOURLY_PORTAL("RESERVATION_HOURLY_PORTAL"),
		RESERVATION_PORTAL("RESERVATION_PORTAL"),
		RESERVATION_PORTAL_CANCEL("RESERVATION_PORTAL_CANCEL"),
		RESERVATION_PORTAL_CHECKIN("RESERVATION_PORTAL_CHECKIN"),
		RESERVATION_PORTAL_CHECKOUT("RESERVATION_PORTAL_CHECKOUT");

		private final String code;

		private TopicType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Checks the constants in declaration order and returns the first whose code matches
		 * through StringUtils.areTrimmedUpperStrEql.
		 */
		public static TopicType fromCode(String code) {
			for (TopicType type : values()) {
				if (StringUtils.areTrimmedUpperStrEql(type.code, code)) {
					return type;
				}
			}
			// Reached when no constant matches, so callers must handle a null result for codes the
			// enum does not list.
			return null;
		}
	}
}
