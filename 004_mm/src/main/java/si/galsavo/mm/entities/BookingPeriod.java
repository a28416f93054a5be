/*
 * Maps one row of BOOKING_PERIOD through JPA property access, with the mapping annotations on the
 * getters. It also carries UI metadata: a table column set, a form field set and a CodebookField
 * list. The named query selects rows with no location or the given one whose dates overlap the
 * requested range. getId returns the same key as getIdBookingPeriod to satisfy IDRetrievable.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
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
import si.galsavo.mm.utils.data.CodebookField;

/**
 * The table set shows five columns and leaves out the id, discount and purpose, while the form set
 * edits all eight properties. The purpose combo binds on sifra, but the location combo binds on
 * id.
 */
@Entity
@Table(name = "BOOKING_PERIOD")
@NamedQueries({
	// With days as numbers, a period from 1 to 10 matches a search from 10 to 15 because B.dateTo
	// >= :dateFrom. A period starting on day 15 does not match a search ending on day 15, because
	// B.dateFrom < :dateTo is strict.
	@NamedQuery(
			name = BookingPeriod.QUERY_NAME_GET_ALL_BY_LOCATION_AND_DATE_RANGE,
			query = "SELECT B FROM BookingPeriod B "
					+ "WHERE "
					+ "(B.nnlocationId IS NULL OR B.nnlocationId = :nnlocationId) "
					+ "AND "
					+ "B.dateFrom < :dateTo "
					+ "AND "
					+ "B.dateTo >= :dateFrom")
})

@TablePropertiesSets(
		@TablePropertiesSet(
				id = "default",
				tableProperties = {
						@TableProperties(propertyId = BookingPeriod.NNLOCATION_ID, captionKey = "MARINA_LOCATION", position = 5),
						@TableProperties(propertyId = BookingPeriod.DATE_FROM, captionKey = "DATE_FROM", position = 10),
						@TableProperties(propertyId = BookingPeriod.DATE_TO, captionKey = "DATE_TO", position = 20),
						@TableProperties(propertyId = BookingPeriod.MIN_DURATION, captionKey = "MINIMUM_DURATION", position = 30),
						@TableProperties(propertyId = BookingPeriod.NOT_AVAILABLE, captionKey = "NOT_AVAILABLE", booleanString = true, position = 40)
						}
				)
		)
@FormPropertiesSets(
		@FormPropertiesSet(
				id = "default",
						formProperties = {
								@FormProperties(propertyId = BookingPeriod.ID_BOOKING_PERIOD, captionKey = "ID_NS", fieldType = FieldType.TEXT_FIELD),
								@FormProperties(propertyId = BookingPeriod.NNLOCATION_ID, captionKey = "MARINA_LOCATION", fieldType = FieldType.COMBO_BOX, beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
								@FormProperties(propertyId = BookingPeriod.DATE_FROM, captionKey = "DATE_FROM", fieldType = FieldType.DATE_FIELD),
								@FormProperties(propertyId = BookingPeriod.DATE_TO, captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD),
								@FormProperties(propertyId = BookingPeriod.MIN_DURATION, captionKey = "MINIMUM_DURATION", fieldType = FieldType.TEXT_FIELD),
								@FormProperties(propertyId = BookingPeriod.DISCOUNT, captionKey = "DISCOUNT_NS", fieldType = FieldType.TEXT_FIELD),
								@FormProperties(propertyId = BookingPeriod.DISCOUNT_PURPOSE, captionKey = "PURPOSE_NS", fieldType = FieldType.COMBO_BOX, beanClass = Nnamenpopust.class, beanIdClass = Long.class, beanPropertyId = "sifra"),
								@FormProperties(propertyId = BookingPeriod.NOT_AVAILABLE, captionKey = "NOT_AVAILABLE", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"})
								}
								)
				)


public class BookingPeriod implements Serializable, IDRetrievable<Long> {
	private static final long serialVersionUID = 1L;

	// Used both in the @NamedQuery annotation and by callers, so the query name is kept in one
	// place.
	public static final String QUERY_NAME_GET_ALL_BY_LOCATION_AND_DATE_RANGE = "BookingPeriod.getAllByLocationAndDateRange";
	
	// These property-name constants are used by the annotations and by getCodebookFields, and each
	// one must equal a getter's property name.
	public static final String ID_BOOKING_PERIOD = "idBookingPeriod";
	public static final String DATE_FROM = "dateFrom";
	public static final String DATE_TO = "dateTo";
	public static final String DISCOUNT = "discount";
	public static final String DISCOUNT_PURPOSE = "discountPurpose";
	public static final String MIN_DURATION = "minDuration";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String NOT_AVAILABLE = "notAvailable";
	
	// @Transient keeps JPA from treating this getter as a persistent property, which it would
	// otherwise do under property access.
	@Transient
	public List<CodebookField> getCodebookFields() {
		// Builds a new list on each call with seven fields, and discount is not among them.
		List<CodebookField> fields = new ArrayList<>();
		// The id field is marked as the key and hidden.
		fields.add(new CodebookField.Builder(ID_BOOKING_PERIOD).setIdField(true).setVisible(false).build());
		fields.add(new CodebookField.Builder(NNLOCATION_ID).setWidthPoints(130).build());
		// Only the two dates are marked mandatory.
		fields.add(new CodebookField.Builder(DATE_FROM).setMandatory(true).build());
		fields.add(new CodebookField.Builder(DATE_TO).setMandatory(true).build());
		fields.add(new CodebookField.Builder(MIN_DURATION).build());
		fields.add(new CodebookField.Builder(DISCOUNT_PURPOSE).build());
		fields.add(new CodebookField.Builder(NOT_AVAILABLE).setAlignField(true).build());
		return fields;
	}
	
	// These fields carry no mapping annotations, because JPA reads and writes through the getters
	// and setters.
	private Long idBookingPeriod;
	private LocalDate dateFrom;
	private LocalDate dateTo;
	private BigDecimal discount;
	private Long discountPurpose;
	private Integer minDuration;
	private Long nnlocationId;
	// The form check box maps true and false to Y and N in this String.
	private String notAvailable;
	
	// allocationSize 1 makes each new id come from its own sequence call, with no block of ids
	// held in memory.
	@Id
	@SequenceGenerator(name = "BOOKING_PERIOD_IDBOOKINGPERIOD_GENERATOR", sequenceName = "BOOKING_PERIOD_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "BOOKING_PERIOD_IDBOOKINGPERIOD_GENERATOR")
	@Column(name="ID_BOOKING_PERIOD")
	public Long getIdBookingPeriod() {
		return idBookingPeriod;
	}
	public void setIdBookingPeriod(Long idBookingPeriod) {
		this.idBookingPeriod = idBookingPeriod;
	}
	@Column(name="DATE_FROM")
	public LocalDate getDateFrom() {
		return dateFrom;
	}
	public void setDateFrom(LocalDate dateFrom) {
		this.dateFrom = dateFrom;
	}
	@Column(name="DATE_TO")
	public LocalDate getDateTo() {
		return dateTo;
	}
	public void setDateTo(LocalDate dateTo) {
		this.dateTo = dateTo;
	}
	// This getter has no @Column, so JPA maps it by default to a column named after the property.
	public BigDecimal getDiscount() {
		return discount;
	}
	public void setDiscount(BigDecimal discount) {
		this.discount = discount;
	}
	@Column(name="DISCOUNT_PURPOSE")
	public Long getDiscountPurpose() {
		return discountPurpose;
	}
	public void setDiscountPurpose(Long discountPurpose) {
		this.discountPurpose = discountPurpose;
	}
	@Column(name="MIN_DURATION")
	public Integer getMinDuration() {
		return minDuration;
	}
	public void setMinDuration(Integer minDuration) {
		this.minDuration = minDuration;
	}
	@Column(name="NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}
	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}
	@Column(name="NOT_AVAILABLE")
	public String getNotAvailable() {
		return notAvailable;
	}
	public void setNotAvailable(String notAvailable) {
		this.notAvailable = notAvailable;
	}
	// @Transient stops getId from being mapped as a second id column. It mirrors idBookingPeriod,
	// which is null for a new entity until the sequence value is assigned.
	@Override	
	@Transient
	public Long getId() {
		return idBookingPeriod;
	}

}
