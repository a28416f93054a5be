/*
 * Maps the NNALARM table as a JPA entity whose columns are bound through the annotated getters,
 * with a Long key drawn from a database sequence and two text columns. The class-level descriptors
 * give the generic table and form views three properties each. getCodebookFields gives a codebook
 * editor the same three, each with its own flags. ValueNameRetrievable lets generic pickers read
 * sifra as the value, opis as the name and interniOpis as the internal description, and the nested
 * enum ties fixed sifra values to constants.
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

import si.galsavo.common.annotations.EntityDescriptor;
import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.mm.utils.data.CodebookField;

/**
 * Kinds of alarms.
 */
@Entity
@Table(name = "NNALARM")
@EntityDescriptor(idColumnName = Nnalarm.SIFRA, idColumnClass = Long.class, descriptionColumnName = Nnalarm.OPIS)
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = Nnalarm.SIFRA, captionKey = "CODE_NS", position = 10),
		@TableProperties(propertyId = Nnalarm.OPIS, captionKey = "DESCRIPTION_NS", position = 20),
		@TableProperties(propertyId = Nnalarm.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 30)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = Nnalarm.SIFRA, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnalarm.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnalarm.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD)
	})
})
public class Nnalarm implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// These are property names, not column names. The descriptor annotations and getCodebookFields
	// refer to properties through them, and each equals the bean property its getter defines, so
	// SIFRA matches getSifra.
	public static final String SIFRA = "sifra";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";

	private Long sifra;
	private String opis;
	private String interniOpis;

	// With allocationSize 1, each insert takes the next NNALARM_SEQ value as its sifra, and no
	// block of ids is reserved in memory.
	@Id
	@SequenceGenerator(name = "NNALARM_SIFRA_GENERATOR", sequenceName = "NNALARM_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NNALARM_SIFRA_GENERATOR")
	@Column(name = "SIFRA")
	public Long getSifra() {
		return sifra;
	}

	public void setSifra(Long sifra) {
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

	// @Transient keeps these interface accessors out of the column mapping. Because mapping is
	// bound to the getters, JPA would otherwise treat getValue, getName and getInternalDesc as
	// persistent properties.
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

	// Builds a new list on every call. sifra is flagged as the id but is hidden and not mandatory
	// because the sequence fills it on insert, while opis must be given.
	@Transient
	public List<CodebookField> getCodebookFields() {
		List<CodebookField> fields = new ArrayList<>();
		fields.add(new CodebookField.Builder(SIFRA).setIdField(true).setVisible(false).build());
		fields.add(new CodebookField.Builder(OPIS).setMandatory(true).build());
		fields.add(new CodebookField.Builder(INTERNI_OPIS).build());
		return fields;
	}

	// Alarm kinds the code raises, keyed by their NNALARM sifra.
	public enum AlarmType {
		DATA_UPDATE(1L),
		DATA_ALARM(2L),
		USER_MESSAGE(3L);

		private final Long code;

		private AlarmType(Long code) {
			this.code = code;
		}

		public Long getCode() {
			return code;
		}

		/**
		 * Scans the three constants in order. A null code, or any code other than 1, 2 or 3,
		 * returns null, so callers have to check the result; for example, fromCode(2L) gives
		 * DATA_ALARM.
		 */
		public static AlarmType fromCode(Long code) {
			for (AlarmType type : values()) {
				if (Objects.equals(type.code, code)) {
					return type;
				}
			}
			return null;
		}
	}
}
