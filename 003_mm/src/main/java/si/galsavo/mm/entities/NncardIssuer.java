/*
 * Maps NNCARD_ISSUER as a JPA entity keyed by an assigned String sifra, with two descriptions and
 * two day counts. All five properties appear in the default table view at positions 10 to 50 and
 * in the default form view, where the day counts are edited as plain text fields.
 * ValueNameRetrievable lets pickers show issuers by sifra and opis, while the durations are read
 * only through their own getters.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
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
 * Issuer of credit cards.
 */
@Entity
@Table(name = "NNCARD_ISSUER")
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = NncardIssuer.SIFRA, captionKey = "CODE_NS", position = 10),
		@TableProperties(propertyId = NncardIssuer.OPIS, captionKey = "DESCRIPTION_NS", position = 20),
		@TableProperties(propertyId = NncardIssuer.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 30),
		@TableProperties(propertyId = NncardIssuer.AUTH_DURATION, captionKey = "AUTHORIZATION_DURATION", position = 40),
		@TableProperties(propertyId = NncardIssuer.VOID_DURATION, captionKey = "VOID_DURATION", position = 50)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = NncardIssuer.SIFRA, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NncardIssuer.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NncardIssuer.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NncardIssuer.AUTH_DURATION, captionKey = "AUTHORIZATION_DURATION", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = NncardIssuer.VOID_DURATION, captionKey = "VOID_DURATION", fieldType = FieldType.TEXT_FIELD)
	})
})
public class NncardIssuer implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String SIFRA = "sifra";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";
	// Property names used by the view annotations; AUTH_DURATION and VOID_DURATION point at the
	// two Integer properties.
	public static final String AUTH_DURATION = "authDuration";
	public static final String VOID_DURATION = "voidDuration";

	private String sifra;
	private String opis;
	private String interniOpis;
	// These are Integer wrappers, so an empty column reads as null rather than 0. Unboxing a null
	// value for day arithmetic throws a NullPointerException.
	private Integer authDuration;
	private Integer voidDuration;

	// An assigned key with no generator, so it must be set before the row is persisted.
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

	// Days a preauthorization stays valid.
	@Column(name = "AUTH_DURATION")
	public Integer getAuthDuration() {
		return authDuration;
	}

	// There is no range check, so zero or negative values are stored as given.
	public void setAuthDuration(Integer authDuration) {
		this.authDuration = authDuration;
	}

	// Days within which a payment can still be voided.
	@Column(name = "VOID_DURATION")
	public Integer getVoidDuration() {
		return voidDuration;
	}

	public void setVoidDuration(Integer voidDuration) {
		this.voidDuration = voidDuration;
	}

	// @Transient keeps these accessors out of the column mapping; they return sifra, opis and
	// interniOpis unchanged.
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
