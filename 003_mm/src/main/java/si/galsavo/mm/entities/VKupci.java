/*
 * Maps the owner view to a read-only JPA entity and turns each row into the REST API's Customer.
 * Every column is marked updatable=false, so the entity only serves reads, and toApiData passes on
 * just the fields the API shows.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.mm.api.common.data.Customer;

/**
 * Read-only view V_KUPCI over KUPCI, the owners with their country (NNDRZAVE) and first e-mail
 * address; ID_2 is the id of the owner record the row stands for.
 */
@Entity
@Table(name = "V_KUPCI")
public class VKupci implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private Long id;
	/**
	 * ID_2 is held apart from the key ID; toApiData sets the customer id from ID, not from ID_2.
	 */
	@Column(name = "ID_2", updatable = false)
	private Long id_2;
	@Column(name = "ACT", updatable = false)
	private String act;
	@Column(name = "PRIIMEK", updatable = false)
	private String priimek;
	@Column(name = "IME", updatable = false)
	private String ime;
	@Column(name = "IME_PRIIMEK", updatable = false)
	private String imePriimek;
	@Column(name = "NTITLE", updatable = false)
	private String ntitle;
	@Column(name = "NASLOV", updatable = false)
	private String naslov;
	@Column(name = "POSTA", updatable = false)
	private String posta;
	@Column(name = "MESTO", updatable = false)
	private String mesto;
	@Column(name = "STATE", updatable = false)
	private String state;
	@Column(name = "ID_STATE", updatable = false)
	private Long idState;
	@Column(name = "NNDRZAVA_DESC", updatable = false)
	private String nndrzavaDesc;
	@Column(name = "DAVCNA_STEVILKA", updatable = false)
	private String davcnaStevilka;
	/**
	 * Only the first e-mail address is mapped, so Customer.email carries at most one address.
	 */
	@Column(name = "FIRST_EMAIL", updatable = false)
	private String firstEmail;
	@Column(name = "TELEX", updatable = false)
	private String telex;
	@Column(name = "TELEFON1", updatable = false)
	private String telefon1;
	@Column(name = "ID_MEMBER", updatable = false)
	private String idMember;
	@Column(name = "START_YC_MEMBERSHIP", updatable = false)
	private LocalDate startYcMembership;

	/**
	 * Builds a new Customer on each call. It leaves out ID_2, ACT, IME_PRIIMEK, ID_STATE,
	 * NNDRZAVA_DESC and DAVCNA_STEVILKA; the state is passed as the text in STATE, not as its id.
	 */
	public Customer toApiData() {
		Customer data = new Customer();
		data.setCustomerId(id);
		data.setSurname(priimek);
		data.setGivenName(ime);
		data.setTitle(ntitle);
		data.setAddress(naslov);
		data.setState(state);
		// The postal code is taken from POSTA and the city from MESTO.
		data.setPostalCode(posta);
		data.setCity(mesto);
		data.setMembershipNumber(idMember);
		// The membership start is passed through DateUtils.convertLocalDateToDate instead of being
		// set as the LocalDate read from the view.
		data.setMembershipStartDate(DateUtils.convertLocalDateToDate(startYcMembership));
		data.setEmail(firstEmail);
		// The mobile number is filled from the TELEX column and the telephone from TELEFON1.
		data.setMobile(telex);
		data.setTelephone(telefon1);
		return data;
	}

	public Long getId() {
		return id;
	}

	public Long getId_2() {
		return id_2;
	}

	public String getAct() {
		return act;
	}

	public String getPriimek() {
		return priimek;
	}

	public String getIme() {
		return ime;
	}

	public String getImePriimek() {
		return imePriimek;
	}

	public String getNtitle() {
		return ntitle;
	}

	public String getNaslov() {
		return naslov;
	}

	public String getPosta() {
		return posta;
	}

	public String getMesto() {
		return mesto;
	}

	public String getState() {
		return state;
	}

	public Long getIdState() {
		return idState;
	}

	public String getNndrzavaDesc() {
		return nndrzavaDesc;
	}

	public String getDavcnaStevilka() {
		return davcnaStevilka;
	}

	public String getFirstEmail() {
		return firstEmail;
	}

	public String getTelex() {
		return telex;
	}

	public String getTelefon1() {
		return telefon1;
	}

	public String getIdMember() {
		return idMember;
	}

	public LocalDate getStartYcMembership() {
		return startYcMembership;
	}
}
