/*
 * Maps the NNSTOFILTER table to a JPA entity whose mapping annotations sit on the getters, so the
 * provider reads and writes it through the properties. Via ValueNameRetrievable it exposes id as
 * value, opis as name and interniOpis as internal description. The class annotations build one
 * default table of two columns and one default form of four fields from the property-name
 * constants. The named query finds the filters used in one group, and a new row takes its id from
 * a database sequence on insert.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Objects;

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
 * A filter grouping service codes.
 */
@Entity
@Table(name = "NNSTOFILTER")
@EntityDescriptor(idColumnName = Nnstofilter.ID, idColumnClass = Long.class, descriptionColumnName = Nnstofilter.OPIS, activeColumnName = Nnstofilter.ACTIVE)
@NamedQueries({
	// Returns each filter whose id appears in the filter column of any MNnstomar row with the
	// given ngrupa, sorted by opis; the IN subquery yields a filter once even if many rows of the
	// group point to it, and a group with no rows gives an empty list.
	@NamedQuery(name = "Nnstofilter.getAllForServicesInGroup", query = "SELECT F FROM Nnstofilter F WHERE F.id IN (SELECT M.filter FROM MNnstomar M WHERE M.ngrupa = :ngrupa) ORDER BY F.opis")
})
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = Nnstofilter.OPIS, captionKey = "DESCRIPTION_NS", position = 10),
		@TableProperties(propertyId = Nnstofilter.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 20)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = Nnstofilter.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnstofilter.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnstofilter.ACTIVE, captionKey = "ACTIVE_A_1SM", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
		@FormProperties(propertyId = Nnstofilter.SERVICE_PERIOD_CHECK, captionKey = "SERVICE_PERIOD_CHECK", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" })
	})
})
public class Nnstofilter implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// Each constant must equal a bean property name, since the annotations and the descriptor
	// refer to properties only through these strings.
	public static final String ID = "id";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String NGRUPA = "ngrupa";
	public static final String ACTIVE = "active";
	public static final String SERVICE_PERIOD_CHECK = "servicePeriodCheck";

	private Long id;
	private String opis;
	private String interniOpis;
	private String ngrupa;
	// Stored as text; the form maps its checkbox to "Y" for checked and "N" for unchecked.
	private String active;
	private String servicePeriodCheck;

	// With allocationSize 1 each new id is drawn from NNSTOFILTER_SEQ at persist time.
	@Id
	@SequenceGenerator(name = "NNSTOFILTER_ID_GENERATOR", sequenceName = "NNSTOFILTER_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NNSTOFILTER_ID_GENERATOR")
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

	@Column(name = "NGRUPA")
	public String getNgrupa() {
		return ngrupa;
	}

	public void setNgrupa(String ngrupa) {
		this.ngrupa = ngrupa;
	}

	@Column(name = "ACTIVE")
	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	// "Y" makes service periods of this filter checked for overlaps.
	@Column(name = "SERVICE_PERIOD_CHECK")
	public String getServicePeriodCheck() {
		return servicePeriodCheck;
	}

	public void setServicePeriodCheck(String servicePeriodCheck) {
		this.servicePeriodCheck = servicePeriodCheck;
	}

	// Transient keeps these interface getters from being mapped as extra columns under property
	// access.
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

	// Gives the same value as getId; transient, so it maps no second column.
	@Transient
	public Long getId_2() {
		return id;
	}

	// True before the sequence has assigned an id on persist, or whenever a caller has set id to
	// null.
	@Transient
	public boolean isNewEntry() {
		return Objects.isNull(id);
	}
}
