/*
 * Maps a service group from NNGRUSTO: a string group code with a description, an internal
 * description and two free-text account fields, one regular and one for discounts. Besides the JPA
 * mapping, class annotations describe a 'default' table layout and a 'default' edit form over the
 * same five properties. Each of them addresses a property through the constants below. The
 * ValueNameRetrievable methods expose the code as the value and the description as the name.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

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
 * Service group with its accounts.
 */
@Entity
@Table(name = "NNGRUSTO")
@EntityDescriptor(idColumnName = Nngrusto.NGRUPA, idColumnClass = String.class, descriptionColumnName = Nngrusto.OPIS)
@TablePropertiesSets(tablePropertiesSets = {
	@TablePropertiesSet(id = "default", tableProperties = {
		@TableProperties(propertyId = Nngrusto.NGRUPA, captionKey = "CODE_NS", position = 10),
		@TableProperties(propertyId = Nngrusto.OPIS, captionKey = "DESCRIPTION_NS", position = 20),
		@TableProperties(propertyId = Nngrusto.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", position = 30),
		@TableProperties(propertyId = Nngrusto.ACCOUNT, captionKey = "ACCOUNT_NS", position = 40),
		@TableProperties(propertyId = Nngrusto.ACCOUNT_DISCOUNT, captionKey = "DISCOUNT_ACCOUNT", position = 50)
	})
})
@FormPropertiesSets(formPropertiesSets = {
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = Nngrusto.NGRUPA, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nngrusto.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nngrusto.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nngrusto.ACCOUNT, captionKey = "ACCOUNT_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Nngrusto.ACCOUNT_DISCOUNT, captionKey = "DISCOUNT_ACCOUNT", fieldType = FieldType.TEXT_FIELD)
	})
})
public class Nngrusto implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// Each constant equals the property name JPA derives from its getter (getNgrupa gives ngrupa).
	// The table, form and descriptor annotations use these constants as property ids, so a
	// constant that no longer matches a getter points them at a property that does not exist.
	public static final String NGRUPA = "ngrupa";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String ACCOUNT = "account";
	public static final String ACCOUNT_DISCOUNT = "accountDiscount";

	private String ngrupa;
	private String opis;
	private String interniOpis;
	// Both account columns are plain Strings. The form renders them as TEXT_FIELDs, and nothing in
	// this class checks their content or format.
	private String account;
	private String accountDiscount;

	// With @Id on the getter rather than the field, the entity uses property access. JPA then goes
	// through the getters and setters for every column, so the column annotations must stay on the
	// getters.
	@Id
	@Column(name = "NGRUPA")
	public String getNgrupa() {
		return ngrupa;
	}

	public void setNgrupa(String ngrupa) {
		this.ngrupa = ngrupa;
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

	@Column(name = "ACCOUNT")
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	@Column(name = "ACCOUNT_DISCOUNT")
	public String getAccountDiscount() {
		return accountDiscount;
	}

	public void setAccountDiscount(String accountDiscount) {
		this.accountDiscount = accountDiscount;
	}

	// These three methods need @Transient because, under property access, JPA would otherwise
	// treat getValue, getName and getInternalDesc as extra persistent properties that have no
	// matching columns.
	@Override
	@Transient
	public Object getValue() {
		return ngrupa;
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
