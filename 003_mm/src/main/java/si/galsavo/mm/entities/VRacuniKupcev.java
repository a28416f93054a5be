/*
 * Holds one owner's bank account per V_RACUNI_KUPCEV row. Through @TablePropertiesSets it declares
 * one set with id default, which names four of its fields by propertyId with caption keys and
 * positions 10 to 40, and marks sublease, a String field, with booleanString = true. Setters cover
 * the owner, the payment type and the directDebit, directDebitAuth and preferred flags. Every
 * column is marked updatable = false, so values set through them stay in memory.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;

/**
 * Read-only view V_RACUNI_KUPCEV over RACUNI_KUPCEV, the bank accounts of the owners (KUPCI), with
 * the payment type (NNCARD) and marina location (NNLOCATION) of each.
 */
@Entity
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "default", tableProperties = {
				@TableProperties(propertyId = "stRacuna", captionKey = "ACCOUNT_NS", position = 10),
				@TableProperties(propertyId = "nncardOpis", captionKey = "PAYMENT_TYPE", position = 20),
				@TableProperties(propertyId = "sublease", captionKey = "SUBLEASE_NS", booleanString = true, position = 30),
				@TableProperties(propertyId = "nnlocationOpis", captionKey = "MARINA_LOCATION", position = 40)
		})
})
@Table(name = "V_RACUNI_KUPCEV")
public class VRacuniKupcev implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_RACUNA", updatable = false)
	private Long idRacuna;
	@Column(name = "ID_LASTNIKA", updatable = false)
	private Long idLastnika;
	@Column(name = "ST_RACUNA", updatable = false)
	private String stRacuna;
	// The payment type key, with its description in nncardOpis. setIdCards changes only the key,
	// so nncardOpis keeps its loaded value.
	@Column(name = "ID_CARDS", updatable = false)
	private String idCards;
	@Column(name = "NNCARD_OPIS", updatable = false)
	private String nncardOpis;
	@Column(name = "NNLOCATION_ID", updatable = false)
	private Long nnlocationId;
	@Column(name = "NNLOCATION_OPIS", updatable = false)
	private String nnlocationOpis;
	// These flags are Strings exactly as the view returns them; the class does not turn them into
	// booleans.
	@Column(name = "DIRECT_DEBIT", updatable = false)
	private String directDebit;
	@Column(name = "DIRECT_DEBIT_AUTH", updatable = false)
	private String directDebitAuth;
	@Column(name = "PREFERRED", updatable = false)
	private String preferred;
	@Column(name = "SUBLEASE", updatable = false)
	private String sublease;
	// Unlike the primitive of the same name in VPrintPrevod, this Boolean wrapper starts as null
	// rather than false, and unboxing it while null throws NullPointerException.
	@Transient
	private Boolean locationCanBeEmpty;

	public Long getIdRacuna() {
		return idRacuna;
	}

	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	public String getStRacuna() {
		return stRacuna;
	}

	public String getIdCards() {
		return idCards;
	}

	public void setIdCards(String idCards) {
		this.idCards = idCards;
	}

	public String getNncardOpis() {
		return nncardOpis;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public String getNnlocationOpis() {
		return nnlocationOpis;
	}

	public String getDirectDebit() {
		return directDebit;
	}

	public void setDirectDebit(String directDebit) {
		this.directDebit = directDebit;
	}

	public String getDirectDebitAuth() {
		return directDebitAuth;
	}

	public void setDirectDebitAuth(String directDebitAuth) {
		this.directDebitAuth = directDebitAuth;
	}

	public String getPreferred() {
		return preferred;
	}

	public void setPreferred(String preferred) {
		this.preferred = preferred;
	}

	public String getSublease() {
		return sublease;
	}

	public Boolean getLocationCanBeEmpty() {
		return locationCanBeEmpty;
	}

	public void setLocationCanBeEmpty(Boolean locationCanBeEmpty) {
		this.locationCanBeEmpty = locationCanBeEmpty;
	}
}
