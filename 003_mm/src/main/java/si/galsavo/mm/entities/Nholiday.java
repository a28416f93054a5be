/*
 * Maps an NHOLIDAY row made of a description, a day and a month, an optional year and an active
 * flag. isDateValid checks that these fields form a real calendar date, and getFinalDate turns the
 * row into a concrete date, moving a yearly row into the right year. getFinalDate unboxes day and
 * month and builds dates without catching errors, so callers should check isDateValid first.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.DateTimeException;
import java.time.LocalDate;
import java.time.YearMonth;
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
import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * A public holiday, marked on the reservation timeline.
 */
@Entity
@Table(name = "NHOLIDAY")
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = Nholiday.OPIS, captionKey = "DESCRIPTION_NS", position = 10),
		@TableProperties(propertyId = Nholiday.DAY, captionKey = "DAY_NS", position = 20),
		@TableProperties(propertyId = Nholiday.MONTH, captionKey = "MONTH_NS", position = 30),
		@TableProperties(propertyId = Nholiday.YEAR, captionKey = "YEAR_NS", position = 40)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = Nholiday.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nholiday.DAY, captionKey = "DAY_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nholiday.MONTH, captionKey = "MONTH_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nholiday.YEAR, captionKey = "YEAR_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nholiday.ACTIVE, captionKey = "ACTIVE_A_1SM", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" })
	})
})
public class Nholiday implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// Constant values match the property names used by the table and form annotations.
	public static final String ID = "id";
	public static final String OPIS = "opis";
	public static final String DAY = "day";
	public static final String MONTH = "month";
	public static final String YEAR = "year";
	public static final String ACTIVE = "active";

	private Long id;
	private String opis;
	private Integer day;
	private Integer month;
	private Integer year;
	private String active;

	@Id
	@SequenceGenerator(name = "NHOLIDAY_ID_GENERATOR", sequenceName = "NHOLIDAY_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NHOLIDAY_ID_GENERATOR")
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

	// The day and month are stored in DAN and MESEC and may be null for an incomplete row, a case
	// isDateValid rejects.
	@Column(name = "DAN")
	public Integer getDay() {
		return day;
	}

	public void setDay(Integer day) {
		this.day = day;
	}

	@Column(name = "MESEC")
	public Integer getMonth() {
		return month;
	}

	public void setMonth(Integer month) {
		this.month = month;
	}

	// Empty for a holiday that falls on the same day every year.
	@Column(name = "LETO")
	public Integer getYear() {
		return year;
	}

	public void setYear(Integer year) {
		this.year = year;
	}

	@Column(name = "ACTIVE")
	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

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

	// The internal description falls back to opis, because no separate column is mapped for it.
	@Override
	@Transient
	public String getInternalDesc() {
		return opis;
	}

	@Transient
	public boolean isDateValid() {
		// Without a day or a month no date can be formed, so the row counts as invalid.
		if (Objects.isNull(day) || Objects.isNull(month)) {
			return false;
		}
		try {
			// A leap year admits 29 February when no year is given.
			LocalDate.of(Objects.isNull(year) ? 2000 : year, month, day);
			return true;
		} catch (DateTimeException e) {
			return false;
		}
	}

	// A yearly holiday falls in the year of the given date, or in the next year when it has
	// already passed.
	@Transient
	public LocalDate getFinalDate(LocalDate from) {
		// A row with a year yields its own date whatever from is, even when that date lies before
		// from, and an impossible date throws DateTimeException here.
		if (Objects.nonNull(year)) {
			return LocalDate.of(year, month, day);
		}
		// Clamping stops LocalDate.of from throwing when a yearly 29 February meets a non-leap
		// year: from 2023-01-10 gives day 28, so the date becomes 2023-02-28.
		int dayOfMonth = Math.min(day, YearMonth.of(from.getYear(), month).lengthOfMonth());
		LocalDate date = LocalDate.of(from.getYear(), month, dayOfMonth);
		// A date equal to from counts as not passed. For example, a yearly 1 January with from
		// 2024-06-15 gives 2024-01-01, which is before from, so 2025-01-01 is returned; with from
		// 2024-01-01 the same day is returned.
		return date.isBefore(from) ? date.plusYears(1) : date;
	}
}
