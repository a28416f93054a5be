/*
 * JPA entity for the NNOBJEKT table. Besides the id, description and internal description, it
 * holds an object type code, a berth service code, two Y/N flags and four reservation settings. A
 * named query finds the row whose sifra equals the objekt of the Nnprivez with a given idPrivez.
 * The table property set shows only the first three properties, and the form set adds type,
 * service and the two flags; neither set includes the reservation columns. Two transient getters
 * turn the stored type and time-unit codes into enum values through each enum's fromCode.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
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
import si.galsavo.mm.enums.NnobjektObjectType;

/**
 * An area (object) of the marina that berths belong to.
 */
@Entity
@Table(name = "NNOBJEKT")
@EntityDescriptor(idColumnName = Nnobjekt.SIFRA, idColumnClass = String.class, descriptionColumnName = Nnobjekt.OPIS)
@NamedQueries({
	// The join is written in the WHERE clause. A result comes back only when a Nnprivez with the
	// given :idPrivez exists and its objekt matches some sifra; otherwise the query yields no row.
	@NamedQuery(name = "Nnobjekt.getByIdPrivez", query = "SELECT O FROM Nnobjekt O, Nnprivez P WHERE O.sifra = P.objekt AND P.idPrivez = :idPrivez")
})
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = Nnobjekt.SIFRA, captionKey = "CODE_NS", position = 10),
		@TableProperties(propertyId = Nnobjekt.OPIS, captionKey = "DESCRIPTION_NS", position = 20),
		@TableProperties(propertyId = Nnobjekt.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 30)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = Nnobjekt.SIFRA, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnobjekt.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnobjekt.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnobjekt.OBJECT_TYPE, captionKey = "TYPE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnobjekt.BERTH_SERVICE, captionKey = "SERVICE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnobjekt.CONTRACT_BLOCK_OUT, captionKey = "BLOCK_OUT", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" }),
		@FormProperties(propertyId = Nnobjekt.OWNER_ONLY_AREA, captionKey = "OWNER_ONLY_AREA", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = { "Y", "N" })
	})
})
public class Nnobjekt implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// Property ids used by the annotations; each must equal the property name JPA derives from the
	// matching getter. The four rezervac properties have no constant because no annotation refers
	// to them.
	public static final String SIFRA = "sifra";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String OBJECT_TYPE = "objectType";
	public static final String BERTH_SERVICE = "berthService";
	public static final String CONTRACT_BLOCK_OUT = "contractBlockOut";
	public static final String OWNER_ONLY_AREA = "ownerOnlyArea";

	private String sifra;
	private String opis;
	private String interniOpis;
	private String objectType;
	private String berthService;
	// Stored as strings; the form check boxes for contractBlockOut and ownerOnlyArea are
	// configured with the pair Y for checked and N for unchecked.
	private String contractBlockOut;
	private String ownerOnlyArea;
	// Reservation settings. The time unit is a code that getRezervacTimeUnitType converts, and the
	// operating time bounds are plain strings with no format checked in this class.
	private String rezervacTimeUnit;
	private BigDecimal rezervacMinDuration;
	private String rezervacOperatingTimeFrom;
	private String rezervacOperatingTimeTo;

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

	// One of the NnobjektObjectType codes.
	@Column(name = "OBJECT_TYPE")
	public String getObjectType() {
		return objectType;
	}

	public void setObjectType(String objectType) {
		this.objectType = objectType;
	}

	// Service code charged for berths of this area.
	@Column(name = "BERTH_SERVICE")
	public String getBerthService() {
		return berthService;
	}

	public void setBerthService(String berthService) {
		this.berthService = berthService;
	}

	// Y/N flag column; nothing in the entity checks the value, so any other string is persisted as
	// given.
	@Column(name = "CONTRACT_BLOCK_OUT")
	public String getContractBlockOut() {
		return contractBlockOut;
	}

	public void setContractBlockOut(String contractBlockOut) {
		this.contractBlockOut = contractBlockOut;
	}

	@Column(name = "OWNER_ONLY_AREA")
	public String getOwnerOnlyArea() {
		return ownerOnlyArea;
	}

	public void setOwnerOnlyArea(String ownerOnlyArea) {
		this.ownerOnlyArea = ownerOnlyArea;
	}

	// One of the Rezervac.TimeUnit codes; shorter than a day enables hourly reservations.
	@Column(name = "REZERVAC_TIME_UNIT")
	public String getRezervacTimeUnit() {
		return rezervacTimeUnit;
	}

	public void setRezervacTimeUnit(String rezervacTimeUnit) {
		this.rezervacTimeUnit = rezervacTimeUnit;
	}

	// Minimum reservation length in hours.
	@Column(name = "REZERVAC_MIN_DURATION")
	public BigDecimal getRezervacMinDuration() {
		return rezervacMinDuration;
	}

	public void setRezervacMinDuration(BigDecimal rezervacMinDuration) {
		this.rezervacMinDuration = rezervacMinDuration;
	}

	@Column(name = "REZERVAC_OPERATING_TIME_FROM")
	public String getRezervacOperatingTimeFrom() {
		return rezervacOperatingTimeFrom;
	}

	public void setRezervacOperatingTimeFrom(String rezervacOperatingTimeFrom) {
		this.rezervacOperatingTimeFrom = rezervacOperatingTimeFrom;
	}

	@Column(name = "REZERVAC_OPERATING_TIME_TO")
	public String getRezervacOperatingTimeTo() {
		return rezervacOperatingTimeTo;
	}

	public void setRezervacOperatingTimeTo(String rezervacOperatingTimeTo) {
		this.rezervacOperatingTimeTo = rezervacOperatingTimeTo;
	}

	// Transient so property access does not map the interface getters as columns.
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

	// Converts the stored code on every call instead of caching it, so the result always follows
	// the latest setObjectType. For a null or unknown code it returns whatever
	// NnobjektObjectType.fromCode returns.
	@Transient
	public NnobjektObjectType getNnobjektObjectType() {
		return NnobjektObjectType.fromCode(objectType);
	}

	// The reservation time unit is converted on demand in the same way; @Transient keeps JPA from
	// treating this getter as a persistent property.
	@Transient
	public Rezervac.TimeUnit getRezervacTimeUnitType() {
		return Rezervac.TimeUnit.fromCode(rezervacTimeUnit);
	}
}
