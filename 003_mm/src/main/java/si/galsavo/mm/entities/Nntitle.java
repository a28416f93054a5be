/*
 * Maps the NNTITLE code table to a JPA entity keyed by the string column SIFRA, with annotations
 * on the getters so the provider reads and writes the properties. Besides sifra, opis and
 * interniOpis it holds four counter columns, all kept as strings. The class annotations lay out a
 * default table and form over all seven properties through the name constants, and
 * getCodebookFields lists the same seven with their flags. The transient ValueNameRetrievable
 * getters expose sifra as value, opis as name and interniOpis as internal description.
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
import si.galsavo.mm.utils.data.CodebookField;

/**
 * Owner titles, with the invoice counters used for their owners.
 */
@Entity
@Table(name = "NNTITLE")
@EntityDescriptor(idColumnName = Nntitle.SIFRA, idColumnClass = String.class, descriptionColumnName = Nntitle.OPIS)
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = Nntitle.SIFRA, captionKey = "CODE_NS", position = 10),
		@TableProperties(propertyId = Nntitle.OPIS, captionKey = "DESCRIPTION_NS", position = 20),
		@TableProperties(propertyId = Nntitle.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 30),
		@TableProperties(propertyId = Nntitle.COUNTER, captionKey = "COUNTER_NS", position = 40),
		@TableProperties(propertyId = Nntitle.COUNTER_CREDIT, captionKey = "CREDIT_NOTE_COUNTER", position = 50),
		@TableProperties(propertyId = Nntitle.COUNTER_EU, captionKey = "EU_COUNTER", position = 60),
		@TableProperties(propertyId = Nntitle.COUNTER_FOREIGN, captionKey = "FOREIGN_COUNTER", position = 70)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = Nntitle.SIFRA, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nntitle.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nntitle.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nntitle.COUNTER, captionKey = "COUNTER_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nntitle.COUNTER_CREDIT, captionKey = "CREDIT_NOTE_COUNTER", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nntitle.COUNTER_EU, captionKey = "EU_COUNTER", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nntitle.COUNTER_FOREIGN, captionKey = "FOREIGN_COUNTER", fieldType = FieldType.TEXT_FIELD)
	})
})
public class Nntitle implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// Each constant has to match the bean property name exactly, because the table and form
	// annotations and getCodebookFields use these strings as property ids.
	public static final String SIFRA = "sifra";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String COUNTER = "counter";
	public static final String COUNTER_CREDIT = "counterCredit";
	public static final String COUNTER_EU = "counterEu";
	public static final String COUNTER_FOREIGN = "counterForeign";

	private String sifra;
	private String opis;
	private String interniOpis;
	// All four counters are plain strings with no format or range enforced here, and any of them
	// may be null.
	private String counter;
	private String counterCredit;
	private String counterEu;
	private String counterForeign;

	// No generator is declared, so the caller sets sifra before a new row is saved.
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

	// Invoice counter for owners with this title; the others are used by country and for credit notes.
	@Column(name = "COUNTER")
	public String getCounter() {
		return counter;
	}

	public void setCounter(String counter) {
		this.counter = counter;
	}

	// Maps the COUNTER_CREDIT column as text; nothing in this class ties its value to the other
	// counters.
	@Column(name = "COUNTER_CREDIT")
	public String getCounterCredit() {
		return counterCredit;
	}

	public void setCounterCredit(String counterCredit) {
		this.counterCredit = counterCredit;
	}

	@Column(name = "COUNTER_EU")
	public String getCounterEu() {
		return counterEu;
	}

	public void setCounterEu(String counterEu) {
		this.counterEu = counterEu;
	}

	@Column(name = "COUNTER_FOREIGN")
	public String getCounterForeign() {
		return counterForeign;
	}

	public void setCounterForeign(String counterForeign) {
		this.counterForeign = counterForeign;
	}

	// Transient keeps these interface getters from becoming mapped columns under property access.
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

	// Builds a new list on each call with seven entries in the order sifra, opis, interniOpis,
	// counter, counterCredit, counterEu, counterForeign; only sifra is the id, sifra and opis are
	// mandatory, and all four counters are optional.
	@Transient
	public List<CodebookField> getCodebookFields() {
		List<CodebookField> fields = new ArrayList<>();
		fields.add(new CodebookField.Builder(SIFRA).setIdField(true).setMandatory(true).build());
		fields.add(new CodebookField.Builder(OPIS).setMandatory(true).build());
		fields.add(new CodebookField.Builder(INTERNI_OPIS).build());
		fields.add(new CodebookField.Builder(COUNTER).build());
		fields.add(new CodebookField.Builder(COUNTER_CREDIT).build());
		fields.add(new CodebookField.Builder(COUNTER_EU).build());
		fields.add(new CodebookField.Builder(COUNTER_FOREIGN).build());
		return fields;
	}
}
