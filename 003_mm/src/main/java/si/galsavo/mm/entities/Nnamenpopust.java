/*
 * Maps NNAMENPOPUST as a JPA entity with a sequence-generated key, a separate code, two
 * descriptions and an optional location id. Two named JPQL queries read it: one lists the rows
 * visible at a location and the other finds rows by code. The form descriptor edits code rather
 * than sifra and picks the location from Nnlocation rows through a combo box keyed by their id.
 * ValueNameRetrievable still reports sifra as the value.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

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
 * Purpose of a discount.
 */
@Entity
@Table(name = "NNAMENPOPUST")
@EntityDescriptor(idColumnName = Nnamenpopust.SIFRA, idColumnClass = Long.class, descriptionColumnName = Nnamenpopust.OPIS)
@NamedQueries({
	// Rows with a null nnlocationId are shared by all locations and come back alongside those of
	// the given location, sorted by opis. If the parameter itself is bound to null, the equality
	// test is never true in SQL, so only the shared rows return. getAllByCode returns a list
	// because nothing here makes code unique.
	@NamedQuery(name = "Nnamenpopust.getAllForLocation", query = "SELECT N FROM Nnamenpopust N WHERE N.nnlocationId IS NULL OR N.nnlocationId = :nnlocationId ORDER BY N.opis"),
	@NamedQuery(name = "Nnamenpopust.getAllByCode", query = "SELECT N FROM Nnamenpopust N WHERE N.code = :code")
})
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = Nnamenpopust.CODE, captionKey = "CODE_NS", position = 10),
		@TableProperties(propertyId = Nnamenpopust.OPIS, captionKey = "DESCRIPTION_NS", position = 20),
		@TableProperties(propertyId = Nnamenpopust.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 30)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = Nnamenpopust.CODE, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnamenpopust.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnamenpopust.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnamenpopust.NNLOCATION_ID, captionKey = "MARINA_LOCATION", fieldType = FieldType.COMBO_BOX, beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id")
	})
})
public class Nnamenpopust implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String SIFRA = "sifra";
	public static final String CODE = "code";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String NNLOCATION_ID = "nnlocationId";

	private Long sifra;
	private String code;
	private String opis;
	private String interniOpis;
	// This is a plain id column, not a JPA relation, so the referenced Nnlocation is not loaded
	// with the row. A null value makes the row match getAllForLocation for any location.
	private Long nnlocationId;

	@Id
	@SequenceGenerator(name = "NNAMENPOPUST_SIFRA_GENERATOR", sequenceName = "NNAMENPOPUST_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NNAMENPOPUST_SIFRA_GENERATOR")
	@Column(name = "SIFRA")
	public Long getSifra() {
		return sifra;
	}

	public void setSifra(Long sifra) {
		this.sifra = sifra;
	}

	@Column(name = "CODE")
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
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

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	// @Transient keeps these accessors out of the mapping. The value returned is sifra, not the
	// code shown in the table and form views.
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
}
