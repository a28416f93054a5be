/*
 * Maps the NNFIRMA table as a JPA entity with a Long id drawn from the NNFIRMA_SEQ sequence, plus
 * the firma, naslov, mesto, davcnaStevilka and paymentImportFormat texts. Unlike the code tables
 * it has no entity descriptor. The "default" table set lists four of those texts and the form
 * edits all five, leaving the id to the generator. Its one named query returns every row sorted by
 * id, and the ValueNameRetrievable view pairs the id with firma.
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

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * A company the marina locations belong to.
 */
@Entity
@Table(name = "NNFIRMA")
@NamedQueries({
	// Loads every row with no filter, ordered by ascending id; an empty table yields an empty
	// list.
	@NamedQuery(name = "Nnfirma.getAllOrdered", query = "SELECT N FROM Nnfirma N ORDER BY N.id")
})
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = Nnfirma.FIRMA, captionKey = "COMPANY_NS", position = 10),
		@TableProperties(propertyId = Nnfirma.NASLOV, captionKey = "ADDRESS_NS", position = 20),
		@TableProperties(propertyId = Nnfirma.MESTO, captionKey = "CITY_NS", position = 30),
		@TableProperties(propertyId = Nnfirma.DAVCNA_STEVILKA, captionKey = "TAX_NUMBER", position = 40)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = Nnfirma.FIRMA, captionKey = "COMPANY_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnfirma.NASLOV, captionKey = "ADDRESS_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnfirma.MESTO, captionKey = "CITY_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnfirma.DAVCNA_STEVILKA, captionKey = "TAX_NUMBER", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nnfirma.PAYMENT_IMPORT_FORMAT, captionKey = "PAYMENT_IMPORT_FORMAT", fieldType = FieldType.TEXT_FIELD)
	})
})
public class Nnfirma implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String ID = "id";
	public static final String FIRMA = "firma";
	public static final String NASLOV = "naslov";
	public static final String MESTO = "mesto";
	public static final String DAVCNA_STEVILKA = "davcnaStevilka";
	// PAYMENT_IMPORT_FORMAT is in the form set but not in the table set, so the value can be
	// edited but is not shown as a list column.
	public static final String PAYMENT_IMPORT_FORMAT = "paymentImportFormat";

	private Long id;
	private String firma;
	private String naslov;
	private String mesto;
	private String davcnaStevilka;
	private String paymentImportFormat;

	// The provider takes each new id from NNFIRMA_SEQ. With allocationSize 1 it makes one sequence
	// call per inserted row and caches no block of ids, so the database sequence increment has to
	// be 1 to agree. A new instance has a null id until it is persisted or setId is called.
	@Id
	@SequenceGenerator(name = "NNFIRMA_ID_GENERATOR", sequenceName = "NNFIRMA_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NNFIRMA_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "FIRMA")
	public String getFirma() {
		return firma;
	}

	public void setFirma(String firma) {
		this.firma = firma;
	}

	@Column(name = "NASLOV")
	public String getNaslov() {
		return naslov;
	}

	public void setNaslov(String naslov) {
		this.naslov = naslov;
	}

	@Column(name = "MESTO")
	public String getMesto() {
		return mesto;
	}

	public void setMesto(String mesto) {
		this.mesto = mesto;
	}

	@Column(name = "DAVCNA_STEVILKA")
	public String getDavcnaStevilka() {
		return davcnaStevilka;
	}

	public void setDavcnaStevilka(String davcnaStevilka) {
		this.davcnaStevilka = davcnaStevilka;
	}

	@Column(name = "PAYMENT_IMPORT_FORMAT")
	public String getPaymentImportFormat() {
		return paymentImportFormat;
	}

	public void setPaymentImportFormat(String paymentImportFormat) {
		this.paymentImportFormat = paymentImportFormat;
	}

	// getValue returns the Long id, while getName and getInternalDesc both return firma, so the
	// name and the internal text shown for a company are identical.
	@Override
	@Transient
	public Object getValue() {
		return id;
	}

	@Override
	@Transient
	public String getName() {
		return firma;
	}

	@Override
	@Transient
	public String getInternalDesc() {
		return firma;
	}
}
