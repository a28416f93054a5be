/*
 * Maps a customer row of KUPCI: names, address, tax and registration numbers, contact data,
 * payment and membership settings, portal login data, and payer and guarantor ids. JPA uses
 * property access, so only the annotated getters map to columns. The @Transient getters either
 * derive values from the fields (display names, a joined address, a tax number reduced to letters
 * and digits) or carry objects that callers attach themselves (enquiry, customer type, file list).
 * Nested enums supply codes and selection lists for message tags, alarm situations and default
 * screens.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Entity
@Table(name = "KUPCI")
@NamedQueries({
	// The property is written NKk because, under the JavaBeans naming rule, the name derived from
	// getNKk keeps its capitals when its first two letters are uppercase. Nothing in the mapping
	// makes ID_EXTERNAL or INT_CODE unique, so getByIdExternal and getByIntCode may return several
	// rows.
	@NamedQuery(name = "Kupci.getAllByNKk", query = "SELECT K FROM Kupci K WHERE K.NKk = :nkk"),
	@NamedQuery(name = "Kupci.getByIdExternal", query = "SELECT K FROM Kupci K WHERE K.idExternal = :idExternal"),
	@NamedQuery(name = "Kupci.getByIntCode", query = "SELECT K FROM Kupci K WHERE K.intCode = :intCode")
})
public class Kupci implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// JPA never touches these fields directly. It reaches them only through the annotated getters,
	// so a mapping annotation placed on a field here would be ignored.
	private Long id;
	private Enquiry enquiry;
	private String act;
	private Integer aktiven;
	private String email;
	private String intCode;
	private String ime;
	private String priimek;
	private String telex;
	private String davcnaStevilka;
	private String posta;
	private String naslov;
	private String telefax;
	private String telefon1;
	private String davcniZavezanec;
	private String ndrzava;
	private String idExternal;
	private String ntitle;
	private String state;
	private String mesto;
	private String telefon2;
	private String ziroRacun;
	private String gsm;
	private String mobilePhoneCountryCode;
	private String maticnaStevilka;
	// The mapped property name comes from getNDokumenta, not from this field, so JPQL must call it
	// NDokumenta.
	private String nDokumenta;
	private String vrstaDokumenta;
	private Integer maturity;
	private String idMember;
	private Long idState;
	private String referralName;
	private String codeReferral;
	private String domaciTuji;
	private String meterExtId;
	private String yachtClubId;
	private String kodaJezika;
	private String pet;
	private String allowCcUsage;
	private String idHash;
	private String loyaltyCode;
	private String valutaPlacila;
	private String firstEmail;
	private String idExternalPayment;
	private KupciVrsta kupciVrsta;
	private List<DatotekeKupcev> ownerFiles;
	private Date startYcMembership;
	private String nKk;
	private String uporabniskoIme;
	private String loginToken;
	private Long idPlacnika;
	private Long idGuarantor;
	private LocalDateTime registrationDate;
	private String invoiceByBerth;
	private String autoclose;
	private String password;
	private Integer invalidLoginAttempts;
	private String temporaryPassword;
	private LocalDateTime temporaryPasswordDate;

	// Placeholder codes wrapped in percent signs. This enum only lists them and performs no
	// substitution itself.
	public enum KupciInstructionTag {
		OWNER_NAME("%OWNER_NAME%"),
		OWNER_SURNAME("%OWNER_SURNAME%"),
		OWNER_MOBILE_PHONE("%OWNER_MOBILE_PHONE%"),
		OWNER_BALANCE("%OWNER_BALANCE%");

		private final String code;

		KupciInstructionTag(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Each call builds a new list of four entries in declaration order, each with the tag code
		 * as both label and value, e.g. "%OWNER_BALANCE%" for both.
		 */
		public static List<NameValueData> getAvailableTypes() {
			List<NameValueData> types = new ArrayList<>();
			for (KupciInstructionTag t : values()) {
				types.add(new NameValueData(t.code, t.code));
			}
			return types;
		}
	}

	public enum CrnCodeType {
		NONE("N");

		private final String code;

		CrnCodeType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Returns a new empty list, so a selection built from it offers no entries, not even NONE.
		 */
		public static List<NameValueData> getAvailableTypes() {
			List<NameValueData> types = new ArrayList<>();
			return types;
		}
	}

	public enum OwnerAlarmSituation {
		NEGATIVE_BALANCE("NB"),
		OVERDUE_INVOICES("OI");

		private final String code;

		OwnerAlarmSituation(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Any unmatched code falls back to NEGATIVE_BALANCE. fromCode("OI") gives
		 * OVERDUE_INVOICES, while fromCode("oi") and fromCode(null) give NEGATIVE_BALANCE.
		 */
		public static OwnerAlarmSituation fromCode(String code) {
			for (OwnerAlarmSituation t : values()) {
				if (t.code.equals(code)) {
					return t;
				}
			}
			return NEGATIVE_BALANCE;
		}

		/**
		 * Labels come from marinaProxy.getTranslation keyed by each constant's name, so a null
		 * proxy throws NullPointerException. The list always holds two entries, NB first and then
		 * OI.
		 */
		public static List<NameValueData> getAvailableTypes(MarinaProxy marinaProxy) {
			List<NameValueData> types = new ArrayList<>();
			types.add(new NameValueData(marinaProxy.getTranslation("NEGATIVE_BALANCE"), NEGATIVE_BALANCE.code));
			types.add(new NameValueData(marinaProxy.getTranslation("OVERDUE_INVOICES"), OVERDUE_INVOICES.code));
			return types;
		}

		public boolean isOverdueInvoices() {
			return this == OVERDUE_INVOICES;
		}
	}

	public enum OwnerInfoDefaultScreen {
		IMAGE("I");

		private final String code;

		OwnerInfoDefaultScreen(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Builds a single entry whose label uses the translation key IMAGE_NS rather than the
		 * constant's name IMAGE.
		 */
		public static List<NameValueData> getAvailableTypes(MarinaProxy marinaProxy) {
			List<NameValueData> types = new ArrayList<>();
			types.add(new NameValueData(marinaProxy.getTranslation("IMAGE_NS"), IMAGE.code));
			return types;
		}
	}

	// Converts the stored DAVCNI_ZAVEZANEC string with StringUtils.getBoolFromSloStr. @Transient
	// keeps JPA from looking for a taxPayer column.
	@Transient
	public boolean isTaxPayer() {
		return StringUtils.getBoolFromSloStr(davcniZavezanec);
	}
	// Joins surname then first name with a space, skipping any part rejected by isNotBlank. With
	// priimek "S" and ime "F" the result is "S F". With ime blank it is "S". With both blank it is
	// an empty string, not null.
	@Transient
	public String getPriimekAndIme() {
		return Stream.of(priimek, ime).filter(StringUtils::isNotBlank).collect(Collectors.joining(" "));
	}

	// The same join in first-name-first order, which gives "F S" for the example above.
	@Transient
	public String getImePriimek() {
		return Stream.of(ime, priimek).filter(StringUtils::isNotBlank).collect(Collectors.joining(" "));
	}

	// First joins posta and mesto with a space, then joins naslov and that result with a comma.
	// Naslov "A", posta "P" and mesto "M" give "A, P M". If posta and mesto are both blank, the
	// empty inner result is dropped by the outer filter and only "A" remains.
	@Transient
	public String getNaslovInMesto() {
		return Stream.of(naslov, Stream.of(posta, mesto).filter(StringUtils::isNotBlank).collect(Collectors.joining(" ")))
				.filter(StringUtils::isNotBlank).collect(Collectors.joining(", "));
	}

	// Tax numbers are compared without spaces, dashes and country prefixes' separators.
	@Transient
	public String getDavcnaStevilkaBrezZnakov() {
		// Keeps only ASCII letters and digits, so "SI 12-345.6" becomes "SI123456". Accented
		// letters are removed too, and null stays null rather than becoming an empty string.
		return Objects.isNull(davcnaStevilka) ? null : davcnaStevilka.replaceAll("[^A-Za-z0-9]", "");
	}
	// Older callers read the customer id under this name.
	@Transient
	public Long getId_2() {
		// Returns the same value as getId. @Transient keeps JPA from mapping a second id column.
		return id;
	}

	// The display name uses surname-first order. getInternalDesc returns the same text, so both
	// are empty when no name part passes the filter.
	@Transient
	public String getName() {
		return getPriimekAndIme();
	}

	@Transient
	public Object getValue() {
		return id;
	}

	@Transient
	public String getInternalDesc() {
		return getName();
	}

	@Id
	@SequenceGenerator(name = "KUPCI_ID_GENERATOR", sequenceName = "KUPCI_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "KUPCI_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	// Enquiry, KupciVrsta and the owner file list are @Transient. JPA never loads or saves them,
	// so they are null on a freshly loaded entity until a caller sets them.
	@Transient
	public Enquiry getEnquiry() {
		return enquiry;
	}

	public void setEnquiry(Enquiry enquiry) {
		this.enquiry = enquiry;
	}

	@Column(name = "ACT")
	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	@Column(name = "AKTIVEN")
	public Integer getAktiven() {
		return aktiven;
	}

	public void setAktiven(Integer aktiven) {
		this.aktiven = aktiven;
	}

	@Column(name = "EMAIL")
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Column(name = "INT_CODE")
	public String getIntCode() {
		return intCode;
	}

	public void setIntCode(String intCode) {
		this.intCode = intCode;
	}

	@Column(name = "IME")
	public String getIme() {
		return ime;
	}

	public void setIme(String ime) {
		this.ime = ime;
	}

	@Column(name = "PRIIMEK")
	public String getPriimek() {
		return priimek;
	}

	public void setPriimek(String priimek) {
		this.priimek = priimek;
	}

	@Column(name = "TELEX")
	public String getTelex() {
		return telex;
	}

	public void setTelex(String telex) {
		this.telex = telex;
	}

	@Column(name = "DAVCNA_STEVILKA")
	public String getDavcnaStevilka() {
		return davcnaStevilka;
	}

	public void setDavcnaStevilka(String davcnaStevilka) {
		this.davcnaStevilka = davcnaStevilka;
	}

	@Column(name = "POSTA")
	public String getPosta() {
		return posta;
	}

	public void setPosta(String posta) {
		this.posta = posta;
	}

	@Column(name = "NASLOV")
	public String getNaslov() {
		return naslov;
	}

	public void setNaslov(String naslov) {
		this.naslov = naslov;
	}

	@Column(name = "TELEFAX")
	public String getTelefax() {
		return telefax;
	}

	public void setTelefax(String telefax) {
		this.telefax = telefax;
	}

	@Column(name = "TELEFON1")
	public String getTelefon1() {
		return telefon1;
	}

	public void setTelefon1(String telefon1) {
		this.telefon1 = telefon1;
	}

	// This is the raw flag read by isTaxPayer. If the stored format changes, that method has to
	// change with it.
	@Column(name = "DAVCNI_ZAVEZANEC")
	public String getDavcniZavezanec() {
		return davcniZavezanec;
	}

	public void setDavcniZavezanec(String davcniZavezanec) {
		this.davcniZavezanec = davcniZavezanec;
	}

	@Column(name = "NDRZAVA")
	public String getNdrzava() {
		return ndrzava;
	}

	public void setNdrzava(String ndrzava) {
		this.ndrzava = ndrzava;
	}

	@Column(name = "ID_EXTERNAL")
	public String getIdExternal() {
		return idExternal;
	}

	public void setIdExternal(String idExternal) {
		this.idExternal = idExternal;
	}

	@Column(name = "NTITLE")
	public String getNtitle() {
		return ntitle;
	}

	public void setNtitle(String ntitle) {
		this.ntitle = ntitle;
	}

	@Column(name = "STATE")
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	@Column(name = "MESTO")
	public String getMesto() {
		return mesto;
	}

	public void setMesto(String mesto) {
		this.mesto = mesto;
	}

	@Column(name = "TELEFON2")
	public String getTelefon2() {
		return telefon2;
	}

	public void setTelefon2(String telefon2) {
		this.telefon2 = telefon2;
	}

	@Column(name = "ZIRO_RACUN")
	public String getZiroRacun() {
		return ziroRacun;
	}

	public void setZiroRacun(String ziroRacun) {
		this.ziroRacun = ziroRacun;
	}

	@Column(name = "GSM")
	public String getGsm() {
		return gsm;
	}

	public void setGsm(String gsm) {
		this.gsm = gsm;
	}

	@Column(name = "MOBILE_PHONE_COUNTRY_CODE")
	public String getMobilePhoneCountryCode() {
		return mobilePhoneCountryCode;
	}

	public void setMobilePhoneCountryCode(String mobilePhoneCountryCode) {
		this.mobilePhoneCountryCode = mobilePhoneCountryCode;
	}

	@Column(name = "MATICNA_STEVILKA")
	public String getMaticnaStevilka() {
		return maticnaStevilka;
	}

	public void setMaticnaStevilka(String maticnaStevilka) {
		this.maticnaStevilka = maticnaStevilka;
	}

	// Under the JavaBeans rule this getter yields the property NDokumenta, which is the name JPQL
	// must use.
	@Column(name = "N_DOKUMENTA")
	public String getNDokumenta() {
		return nDokumenta;
	}

	public void setNDokumenta(String nDokumenta) {
		this.nDokumenta = nDokumenta;
	}

	@Column(name = "VRSTA_DOKUMENTA")
	public String getVrstaDokumenta() {
		return vrstaDokumenta;
	}

	public void setVrstaDokumenta(String vrstaDokumenta) {
		this.vrstaDokumenta = vrstaDokumenta;
	}

	@Column(name = "MATURITY")
	public Integer getMaturity() {
		return maturity;
	}

	public void setMaturity(Integer maturity) {
		this.maturity = maturity;
	}

	@Column(name = "ID_MEMBER")
	public String getIdMember() {
		return idMember;
	}

	public void setIdMember(String idMember) {
		this.idMember = idMember;
	}

	@Column(name = "ID_STATE")
	public Long getIdState() {
		return idState;
	}

	public void setIdState(Long idState) {
		this.idState = idState;
	}

	@Column(name = "REFERRAL_NAME")
	public String getReferralName() {
		return referralName;
	}

	public void setReferralName(String referralName) {
		this.referralName = referralName;
	}

	@Column(name = "CODE_REFERRAL")
	public String getCodeReferral() {
		return codeReferral;
	}

	public void setCodeReferral(String codeReferral) {
		this.codeReferral = codeReferral;
	}

	@Column(name = "DOMACI_TUJI")
	public String getDomaciTuji() {
		return domaciTuji;
	}

	public void setDomaciTuji(String domaciTuji) {
		this.domaciTuji = domaciTuji;
	}

	@Column(name = "METER_EXT_ID")
	public String getMeterExtId() {
		return meterExtId;
	}

	public void setMeterExtId(String meterExtId) {
		this.meterExtId = meterExtId;
	}

	@Column(name = "YACHT_CLUB_ID")
	public String getYachtClubId() {
		return yachtClubId;
	}

	public void setYachtClubId(String yachtClubId) {
		this.yachtClubId = yachtClubId;
	}

	@Column(name = "KODA_JEZIKA")
	public String getKodaJezika() {
		return kodaJezika;
	}

	public void setKodaJezika(String kodaJezika) {
		this.kodaJezika = kodaJezika;
	}

	@Column(name = "PET")
	public String getPet() {
		return pet;
	}

	public void setPet(String pet) {
		this.pet = pet;
	}

	@Column(name = "ALLOW_CC_USAGE")
	public String getAllowCcUsage() {
		return allowCcUsage;
	}

	public void setAllowCcUsage(String allowCcUsage) {
		this.allowCcUsage = allowCcUsage;
	}

	@Column(name = "ID_HASH")
	public String getIdHash() {
		return idHash;
	}

	public void setIdHash(String idHash) {
		this.idHash = idHash;
	}

	@Column(name = "LOYALTY_CODE")
	public String getLoyaltyCode() {
		return loyaltyCode;
	}

	public void setLoyaltyCode(String loyaltyCode) {
		this.loyaltyCode = loyaltyCode;
	}

	@Column(name = "VALUTA_PLACILA")
	public String getValutaPlacila() {
		return valutaPlacila;
	}

	public void setValutaPlacila(String valutaPlacila) {
		this.valutaPlacila = valutaPlacila;
	}

	@Column(name = "FIRST_EMAIL")
	public String getFirstEmail() {
		return firstEmail;
	}

	public void setFirstEmail(String firstEmail) {
		this.firstEmail = firstEmail;
	}

	@Column(name = "ID_EXTERNAL_PAYMENT")
	public String getIdExternalPayment() {
		return idExternalPayment;
	}

	public void setIdExternalPayment(String idExternalPayment) {
		this.idExternalPayment = idExternalPayment;
	}

	@Transient
	public KupciVrsta getKupciVrsta() {
		return kupciVrsta;
	}

	public void setKupciVrsta(KupciVrsta kupciVrsta) {
		this.kupciVrsta = kupciVrsta;
	}

	@Transient
	public List<DatotekeKupcev> getOwnerFiles() {
		return ownerFiles;
	}

	public void setOwnerFiles(List<DatotekeKupcev> ownerFiles) {
		this.ownerFiles = ownerFiles;
	}

	// TemporalType.DATE keeps only the day of a Date, so any time part set here is lost on
	// storage. registrationDate, by contrast, keeps its full time.
	@Temporal(TemporalType.DATE)
	@Column(name = "START_YC_MEMBERSHIP")
	public Date getStartYcMembership() {
		return startYcMembership;
	}

	public void setStartYcMembership(Date startYcMembership) {
		this.startYcMembership = startYcMembership;
	}

	// JPQL refers to this property as NKk, as in Kupci.getAllByNKk. Renaming the getter changes
	// that name, and the query string has to follow.
	@Column(name = "N_KK")
	public String getNKk() {
		return nKk;
	}

	public void setNKk(String nKk) {
		this.nKk = nKk;
	}

	@Column(name = "UPORABNISKO_IME")
	public String getUporabniskoIme() {
		return uporabniskoIme;
	}

	public void setUporabniskoIme(String uporabniskoIme) {
		this.uporabniskoIme = uporabniskoIme;
	}

	@Column(name = "LOGIN_TOKEN")
	public String getLoginToken() {
		return loginToken;
	}

	public void setLoginToken(String loginToken) {
		this.loginToken = loginToken;
	}

	// Payer and guarantor are stored as plain ids, so JPA neither loads those customers nor checks
	// that they exist.
	@Column(name = "ID_PLACNIKA")
	public Long getIdPlacnika() {
		return idPlacnika;
	}

	public void setIdPlacnika(Long idPlacnika) {
		this.idPlacnika = idPlacnika;
	}

	@Column(name = "ID_GUARANTOR")
	public Long getIdGuarantor() {
		return idGuarantor;
	}

	public void setIdGuarantor(Long idGuarantor) {
		this.idGuarantor = idGuarantor;
	}

	@Column(name = "REGISTRATION_DATE")
	public LocalDateTime getRegistrationDate() {
		return registrationDate;
	}

	public void setRegistrationDate(LocalDateTime registrationDate) {
		this.registrationDate = registrationDate;
	}

	@Column(name = "INVOICE_BY_BERTH")
	public String getInvoiceByBerth() {
		return invoiceByBerth;
	}

	public void setInvoiceByBerth(String invoiceByBerth) {
		this.invoiceByBerth = invoiceByBerth;
	}

	@Column(name = "AUTOCLOSE")
	public String getAutoclose() {
		return autoclose;
	}

	public void setAutoclose(String autoclose) {
		this.autoclose = autoclose;
	}

	/* The hash of the portal password, never the password itself. */
	@Column(name = "PASSWORD")
	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	// A boxed Integer, so a row may hold null rather than 0, and any counter arithmetic must
	// handle that before unboxing.
	@Column(name = "INVALID_LOGIN_ATTEMPTS")
	public Integer getInvalidLoginAttempts() {
		return invalidLoginAttempts;
	}

	public void setInvalidLoginAttempts(Integer invalidLoginAttempts) {
		this.invalidLoginAttempts = invalidLoginAttempts;
	}

	// The temporary password and its timestamp are separate columns that the entity does not link.
	// Setting one leaves the other unchanged.
	@Column(name = "TEMPORARY_PASSWORD")
	public String getTemporaryPassword() {
		return temporaryPassword;
	}

	public void setTemporaryPassword(String temporaryPassword) {
		this.temporaryPassword = temporaryPassword;
	}

	@Column(name = "TEMPORARY_PASSWORD_DATE")
	public LocalDateTime getTemporaryPasswordDate() {
		return temporaryPasswordDate;
	}

	public void setTemporaryPasswordDate(LocalDateTime temporaryPasswordDate) {
		this.temporaryPasswordDate = temporaryPasswordDate;
	}
}
