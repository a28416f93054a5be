/*
 * Maps one NNPOMOL row, keyed by the string sifra, and lists which properties the default table
 * and form show, in what order and under which caption keys. The form set adds two properties the
 * table set leaves out: nnlocationId, picked in a combo box of Nnlocation beans by their Long id,
 * and accessCode. nnpomolType is mapped to a column but has no name constant and appears in
 * neither set. areaCode, areaCodes and notPresentOnGraphics are @Transient, so they are never read
 * from or written to the table. The three ValueNameRetrievable methods expose sifra, naziv and
 * interniOpis.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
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

/**
 * A pier (dock) of the marina, keyed by its code; berths point to it through Nnprivez.kategorija.
 */
@Entity
@Table(name = "NNPOMOL")
@EntityDescriptor(idColumnName = Nnpomol.SIFRA, idColumnClass = String.class, descriptionColumnName = Nnpomol.NAZIV)
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = Nnpomol.SIFRA, captionKey = "CODE_NS", position = 10),
		@TableProperties(propertyId = Nnpomol.NAZIV, captionKey = "DESCRIPTION_NS", position = 20),
		@TableProperties(propertyId = Nnpomol.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 30),
		@TableProperties(propertyId = Nnpomol.DOCKWALK, captionKey = "DOCKWALK_NS", position = 40),
		@TableProperties(propertyId = Nnpomol.SORT, captionKey = "SORT_NS", position = 50)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = Nnpomol.SIFRA, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnpomol.NAZIV, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnpomol.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnpomol.DOCKWALK, captionKey = "DOCKWALK_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnpomol.SORT, captionKey = "SORT_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnpomol.NNLOCATION_ID, captionKey = "MARINA_LOCATION", fieldType = FieldType.COMBO_BOX, beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
		@FormProperties(propertyId = Nnpomol.ACCESS_CODE, captionKey = "ACCESS_CODE", fieldType = FieldType.TEXT_FIELD)
	})
})
public class Nnpomol implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// These strings spell the bean property names of the getters below, and the class annotations
	// refer to properties only through them, so a renamed getter needs its constant changed to
	// match.
	public static final String SIFRA = "sifra";
	public static final String NAZIV = "naziv";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String DOCKWALK = "dockwalk";
	public static final String SORT = "sort";
	public static final String ACCESS_CODE = "accessCode";

	private String sifra;
	private String naziv;
	private String interniOpis;
	private Long nnlocationId;
	private String dockwalk;
	private String nnpomolType;
	private Long sort;
	private String accessCode;
	private String areaCode;
	private List<String> areaCodes;
	private Boolean notPresentOnGraphics;

	// @Id sits on a getter, so JPA uses property access for the whole entity: it goes through
	// these getters and setters, and every getter not marked @Transient is mapped as a column.
	@Id
	@Column(name = "SIFRA")
	public String getSifra() {
		return sifra;
	}

	public void setSifra(String sifra) {
		this.sifra = sifra;
	}

	@Column(name = "NAZIV")
	public String getNaziv() {
		return naziv;
	}

	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}

	@Column(name = "INTERNI_OPIS")
	public String getInterniOpis() {
		return interniOpis;
	}

	public void setInterniOpis(String interniOpis) {
		this.interniOpis = interniOpis;
	}

	// Holds the Long id of an Nnlocation, not the entity itself, so the form's combo box stores
	// and shows it through Nnlocation's id property.
	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	// Dockwalk the pier belongs to.
	@Column(name = "DOCKWALK")
	public String getDockwalk() {
		return dockwalk;
	}

	public void setDockwalk(String dockwalk) {
		this.dockwalk = dockwalk;
	}

	// Persisted like the other columns, but only code can change it, since no table or form
	// property set names it.
	@Column(name = "NNPOMOL_TYPE")
	public String getNnpomolType() {
		return nnpomolType;
	}

	public void setNnpomolType(String nnpomolType) {
		this.nnpomolType = nnpomolType;
	}

	@Column(name = "SORT")
	public Long getSort() {
		return sort;
	}

	public void setSort(Long sort) {
		this.sort = sort;
	}

	// Access code sent with the pier to the accounting system.
	@Column(name = "ACCESS_CODE")
	public String getAccessCode() {
		return accessCode;
	}

	public void setAccessCode(String accessCode) {
		this.accessCode = accessCode;
	}

	// Filter only: piers with berths in this area.
	@Transient
	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	// Not mapped, like areaCode, so a list set here is never saved and reads back as null on a
	// freshly loaded pier.
	@Transient
	public List<String> getAreaCodes() {
		return areaCodes;
	}

	public void setAreaCodes(List<String> areaCodes) {
		this.areaCodes = areaCodes;
	}

	// Filter only: piers not drawn on the marina graphics.
	@Transient
	public Boolean getNotPresentOnGraphics() {
		return notPresentOnGraphics;
	}

	public void setNotPresentOnGraphics(Boolean notPresentOnGraphics) {
		this.notPresentOnGraphics = notPresentOnGraphics;
	}

	// Returns the @Id sifra, the same property the EntityDescriptor names as idColumnName; getName
	// returns naziv, which matches descriptionColumnName.
	@Override
	@Transient
	public Object getValue() {
		return sifra;
	}

	@Override
	@Transient
	public String getName() {
		return naziv;
	}

	@Override
	@Transient
	public String getInternalDesc() {
		return interniOpis;
	}
}
