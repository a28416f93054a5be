/*
 * Maps NNCLASS_POG rows, each a klass valid from dateFrom to dateTo with a prefix and a running
 * counter, and builds registration number strings from prefix and counter. The id comes from a
 * database sequence. The table and form annotations give the listing columns and edit fields in
 * display order, and getCodebookFields marks which of those properties are the id, hidden or
 * mandatory. Both registration number methods go through one private formatter; they differ only
 * in whether the counter is used as stored or one less.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;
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
import si.galsavo.common.interfaces.IDRetrievable;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.utils.data.CodebookField;

/**
 * Contract classification with its registration number counter, valid for a date range.
 */
@Entity
@Table(name = "NNCLASS_POG")
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = NnclassPog.KLASS, captionKey = "CLASS_NS", position = 10),
		@TableProperties(propertyId = NnclassPog.DATE_FROM, captionKey = "DATE_FROM", position = 20),
		@TableProperties(propertyId = NnclassPog.DATE_TO, captionKey = "DATE_TO", position = 30),
		@TableProperties(propertyId = NnclassPog.PREFIX, captionKey = "PREFIX_NS", position = 40),
		@TableProperties(propertyId = NnclassPog.COUNTER, captionKey = "COUNTER_NS", position = 50)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = NnclassPog.KLASS, captionKey = "CLASS_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NnclassPog.DATE_FROM, captionKey = "DATE_FROM", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = NnclassPog.DATE_TO, captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = NnclassPog.PREFIX, captionKey = "PREFIX_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NnclassPog.COUNTER, captionKey = "COUNTER_NS", fieldType = FieldType.TEXT_FIELD)
	})
})
public class NnclassPog implements Serializable, IDRetrievable<Long> {

	private static final long serialVersionUID = 1L;

	// These are property names used by the annotations and by getCodebookFields, not column names:
	// KLASS is "klass" even though the column is KLASA.
	public static final String ID = "id";
	public static final String KLASS = "klass";
	public static final String DATE_FROM = "dateFrom";
	public static final String DATE_TO = "dateTo";
	public static final String PREFIX = "prefix";
	public static final String COUNTER = "counter";

	// With @Id on getId, JPA uses property access. It reads and writes these fields through the
	// getters and setters, so each pair maps one column, and the derived getters further down are
	// marked @Transient to stay out of the mapping.
	private Long id;
	private String klass;
	private LocalDate dateFrom;
	private LocalDate dateTo;
	private String prefix;
	private Long counter;

	// allocationSize 1 makes each new row take the next NNCLASS_POG_SEQ value directly, with no
	// block of ids reserved ahead.
	@Id
	@SequenceGenerator(name = "NNCLASS_POG_ID_GENERATOR", sequenceName = "NNCLASS_POG_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NNCLASS_POG_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "KLASA")
	public String getKlass() {
		return klass;
	}

	public void setKlass(String klass) {
		this.klass = klass;
	}

	@Column(name = "DATE_FROM")
	public LocalDate getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(LocalDate dateFrom) {
		this.dateFrom = dateFrom;
	}

	@Column(name = "DATE_TO")
	public LocalDate getDateTo() {
		return dateTo;
	}

	public void setDateTo(LocalDate dateTo) {
		this.dateTo = dateTo;
	}

	// Registration numbers are this prefix followed by the counter value.
	@Column(name = "PREFIX")
	public String getPrefix() {
		return prefix;
	}

	public void setPrefix(String prefix) {
		this.prefix = prefix;
	}

	@Column(name = "COUNTER")
	public Long getCounter() {
		return counter;
	}

	public void setCounter(Long counter) {
		this.counter = counter;
	}

	@Transient
	public List<CodebookField> getCodebookFields() {
		// A fresh list is built on each call, in the order the fields are added. The id is flagged
		// as id and hidden but not mandatory, since the sequence fills it. klass, dateFrom and
		// counter are mandatory; dateTo and prefix may stay empty.
		List<CodebookField> fields = new ArrayList<>();
		fields.add(new CodebookField.Builder(ID).setIdField(true).setVisible(false).build());
		fields.add(new CodebookField.Builder(KLASS).setMandatory(true).build());
		fields.add(new CodebookField.Builder(DATE_FROM).setMandatory(true).build());
		fields.add(new CodebookField.Builder(DATE_TO).build());
		fields.add(new CodebookField.Builder(PREFIX).build());
		fields.add(new CodebookField.Builder(COUNTER).setMandatory(true).build());
		return fields;
	}

	@Transient
	public String getRegistrationNumberWithCurrentCounterValue() {
		// With prefix "P-" and counter 42 this returns "P-42"; a null counter leaves only the
		// prefix part.
		return getRegistrationNumber(counter);
	}

	// The counter has already been moved on when the number was taken, so the number in use is
	// one lower.
	@Transient
	public String getRegistrationNumberWithDecreasedCounterValueByOne() {
		// The null check avoids unboxing a null counter. With prefix "P-" and counter 42 this
		// gives "P-41", and a counter of 0 gives "P--1".
		return getRegistrationNumber(Objects.isNull(counter) ? null : counter - 1L);
	}

	private String getRegistrationNumber(Long value) {
		// Concatenates the prefix, routed through StringUtils.emptyIfNull, with the decimal digits
		// of value, adding no padding or separator, so prefix "A" and value 7 give "A7". A null
		// value contributes nothing.
		return StringUtils.emptyIfNull(prefix) + (Objects.isNull(value) ? "" : value.toString());
	}
}
