/*
 * Maps a row of NNACTIVITY_TYPE that has both a generated Long key, idNnactivityType, and a
 * separate sifra column. The descriptor and getValue use the Long key, while the grid and form
 * show sifra, opis and interniOpis. The form also adds a check box for akt, which the descriptor
 * names as the active column. The nested ActivityType enum maps the sifra values that code checks
 * for to constants.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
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
import si.galsavo.common.utils.StringUtils;

/**
 * Kind of owner activity.
 */
@Entity
@Table(name = "NNACTIVITY_TYPE")
@EntityDescriptor(idColumnName = NnactivityType.ID_NNACTIVITY_TYPE, idColumnClass = Long.class, descriptionColumnName = NnactivityType.OPIS, activeColumnName = NnactivityType.AKT)
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = NnactivityType.SIFRA, captionKey = "CODE_NS", position = 10),
		@TableProperties(propertyId = NnactivityType.OPIS, captionKey = "DESCRIPTION_NS", position = 20),
		@TableProperties(propertyId = NnactivityType.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 30)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = NnactivityType.SIFRA, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NnactivityType.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NnactivityType.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NnactivityType.AKT, captionKey = "ACTIVE_A_1SM", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" })
	})
})
public class NnactivityType implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// Property names for the annotations; ID_NNACTIVITY_TYPE appears only in the descriptor, so
	// the key is shown in neither the grid nor the form.
	public static final String ID_NNACTIVITY_TYPE = "idNnactivityType";
	public static final String SIFRA = "sifra";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String AKT = "akt";

	private Long idNnactivityType;
	private String sifra;
	private String opis;
	private String interniOpis;
	// The form check box maps ticked to Y and cleared to N; this class does not check the value.
	private String akt;

	// Drawn from NNACTIVITY_TYPE_SEQ on persist, one value per insert as allocationSize is 1.
	@Id
	@SequenceGenerator(name = "NNACTIVITY_TYPE_IDNNACTIVITYTYPE_GENERATOR", sequenceName = "NNACTIVITY_TYPE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NNACTIVITY_TYPE_IDNNACTIVITYTYPE_GENERATOR")
	@Column(name = "ID_NNACTIVITY_TYPE")
	public Long getIdNnactivityType() {
		return idNnactivityType;
	}

	public void setIdNnactivityType(Long idNnactivityType) {
		this.idNnactivityType = idNnactivityType;
	}

	// sifra is a plain column here, not the key, and this mapping sets no unique constraint on it.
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

	@Column(name = "AKT")
	public String getAkt() {
		return akt;
	}

	public void setAkt(String akt) {
		this.akt = akt;
	}

	// Returns the Long key, not sifra, so a value picked from this lookup is the numeric id.
	@Override
	@Transient
	public Object getValue() {
		return idNnactivityType;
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

	// Activity types the code looks up by their sifra.
	public enum ActivityType {
		/**
		 * Each constant stores the sifra it stands for; a new constant needs only its code, as
		 * fromCode scans values().
		 */
		NO_FURTHER_ACTION("NFA");

		private final String code;

		private ActivityType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Scans values() in declaration order, comparing each constant's code with the argument
		 * through StringUtils.areTrimmedUpperStrEql, and returns the first match. When nothing
		 * matches it returns null, so callers must check the result before using it.
		 */
		public static ActivityType fromCode(String code) {
			for (ActivityType type : values()) {
				if (StringUtils.areTrimmedUpperStrEql(type.code, code)) {
					return type;
				}
			}
			return null;
		}
	}
}
