/*
 * Maps one row of table M_DE_NA through JPA and carries small enums that translate the short codes
 * kept in its string columns. The mapping annotations sit on the getters, so the provider reads
 * and writes every column through the getter and setter pairs. Getters marked @Transient
 * (services, serviceParam, depositServicesValue, workOrderType) stay out of the table. The raw
 * type column is read back as a WorkOrderType by getWorkOrderType, and the getAvailableTypes
 * methods build NameValueData lists that pair a label with a stored code for choice lists.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.messages.Translations;

@Entity
@Table(name = "M_DE_NA")
@NamedQueries({
	// Both parameters are compared with =, and in SQL a comparison with NULL is never true, so
	// binding null to either one returns no rows.
	@NamedQuery(name = "MDeNa.getAllByIdLastnikaAndIdOwnerSignature", query = "SELECT M FROM MDeNa M WHERE M.idLastnika = :idLastnika AND M.idOwnerSignature = :idOwnerSignature")
})
public class MDeNa implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idDn;
	private String idHash;
	// Not stored. Nothing in this class fills it, so a freshly loaded entity holds null here until
	// other code sets it.
	private List<MStoritve> services;
	private String profitniCenter;
	private Long nnlocationId;
	private Long idLastnika;
	private String userKreiranja;
	private String stevilka;
	private String status;
	private Long idPredracun;
	private String type;
	private LocalDate datumDn;
	private LocalDate terminDo;
	private String material;
	private String attachmentRequired;
	private String komentar;
	private Long idPlovila;
	private Long idKupciCc;
	private BigDecimal znesekAvans;
	private Long idRezervac;
	private Long idRezervacije;
	// Kept in memory only, like services and serviceParam. Nothing here computes it, so it is null
	// unless a caller sets it.
	private BigDecimal depositServicesValue;
	private Long idWaitlist;
	private Long idPrivez;
	private MStoritve serviceParam;
	private Long idWorkOrderTemplate;
	private Long idOwnerSignature;
	private Long idPogodbe;
	private Long idNajave;
	private String confirmed;
	private String orgStatus;

	public enum ConfirmedType {
		CONFIRMED("Y");

		private final String code;

		ConfirmedType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Linear scan over values(). A null or unknown code is unequal to every constant, so the
		 * method returns null instead of throwing as Enum.valueOf would. Example: "Y" gives
		 * CONFIRMED, while "y" gives null because equals is case-sensitive.
		 */
		public static ConfirmedType fromCode(String code) {
			for (ConfirmedType t : values()) {
				if (t.code.equals(code)) {
					return t;
				}
			}
			return null;
		}
	}

	public enum MDeNaInstructionTag {
		WORK_ORDER_NUMBER("%WORK_ORDER_NUMBER%");

		private final String code;

		MDeNaInstructionTag(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Builds a new list on each call, with one entry per tag in declaration order. The code is
		 * both the label and the value, so the user sees the literal placeholder
		 * %WORK_ORDER_NUMBER%.
		 */
		public static List<NameValueData> getAvailableTypes() {
			List<NameValueData> types = new ArrayList<>();
			for (MDeNaInstructionTag t : values()) {
				types.add(new NameValueData(t.code, t.code));
			}
			return types;
		}
	}

	public enum WorkOrderModeType {
		WORK_ORDER("W");

		private final String code;

		WorkOrderModeType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	public enum WorkOrderType {
		/**
		 * UNKNOWN holds the empty code, so fromCode("") returns UNKNOWN by a real match, and every
		 * unmatched code falls back to it as well.
		 */
		UNKNOWN(""),
		WORK_ORDER("D"),
		OFFER("P");

		private final String code;

		WorkOrderType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public boolean isOffer() {
			return this == OFFER;
		}

		/**
		 * Never returns null: t.code is never null, so equals(null) is false for all three
		 * constants and a null code maps to UNKNOWN. Example: "P" gives OFFER, "D" gives
		 * WORK_ORDER, and "p" gives UNKNOWN because matching is case-sensitive.
		 */
		public static WorkOrderType fromCode(String code) {
			for (WorkOrderType t : values()) {
				if (t.code.equals(code)) {
					return t;
				}
			}
			return UNKNOWN;
		}

		// The empty entry stands for neither type.
		public static List<NameValueData> getAvailableTypes(Locale locale, boolean withEmpty) {
			List<NameValueData> types = new ArrayList<>();
			// With withEmpty the list starts with an entry whose label and value are both empty,
			// giving three entries; without it there are two.
			if (withEmpty) {
				types.add(new NameValueData("", UNKNOWN.code));
			}
			// Labels come from Translations for the given locale under the keys WORK_ORDER and
			// OFFER_NS; only the values are the stored codes.
			types.add(new NameValueData(Translations.get(locale, "WORK_ORDER"), WORK_ORDER.code));
			types.add(new NameValueData(Translations.get(locale, "OFFER_NS"), OFFER.code));
			return types;
		}
	}

	// allocationSize 1 makes the provider draw each new id straight from M_DE_NA_SEQ rather than
	// reserving a block of ids. idDn stays null until the entity is persisted.
	@Id
	@SequenceGenerator(name = "M_DE_NA_IDDN_GENERATOR", sequenceName = "M_DE_NA_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "M_DE_NA_IDDN_GENERATOR")
	@Column(name = "ID_DN")
	public Long getIdDn() {
		return idDn;
	}

	public void setIdDn(Long idDn) {
		this.idDn = idDn;
	}

	/* The key of the portal's signature link, as MStoritve's ID_HASH is for a service. */
	@Column(name = "ID_HASH")
	public String getIdHash() {
		return idHash;
	}

	public void setIdHash(String idHash) {
		this.idHash = idHash;
	}

	@Transient
	public List<MStoritve> getServices() {
		return services;
	}

	public void setServices(List<MStoritve> services) {
		this.services = services;
	}

	@Column(name = "PROFITNI_CENTER")
	public String getProfitniCenter() {
		return profitniCenter;
	}

	public void setProfitniCenter(String profitniCenter) {
		this.profitniCenter = profitniCenter;
	}

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "ID_LASTNIKA")
	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	@Column(name = "USER_KREIRANJA")
	public String getUserKreiranja() {
		return userKreiranja;
	}

	public void setUserKreiranja(String userKreiranja) {
		this.userKreiranja = userKreiranja;
	}

	@Column(name = "STEVILKA")
	public String getStevilka() {
		return stevilka;
	}

	public void setStevilka(String stevilka) {
		this.stevilka = stevilka;
	}

	// The kind of order, as its code in type names it.
	@Transient
	public WorkOrderType getWorkOrderType() {
		// Computed on each call from the raw type value, so a setType change shows at once. There
		// is no setter, and @Transient keeps JPA from expecting one. A null or unrecognised type
		// yields UNKNOWN, never null.
		return WorkOrderType.fromCode(type);
	}

	@Column(name = "STATUS")
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Column(name = "ID_PREDRACUN")
	public Long getIdPredracun() {
		return idPredracun;
	}

	public void setIdPredracun(Long idPredracun) {
		this.idPredracun = idPredracun;
	}

	// Holds the code that getWorkOrderType decodes: "D" or "P" for the two known kinds.
	@Column(name = "TYPE")
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	// The LocalDate columns carry no @Temporal, which applies only to java.util.Date and Calendar;
	// the Date columns in MStoritve are the ones that need it.
	@Column(name = "DATUM_DN")
	public LocalDate getDatumDn() {
		return datumDn;
	}

	public void setDatumDn(LocalDate datumDn) {
		this.datumDn = datumDn;
	}

	@Column(name = "TERMIN_DO")
	public LocalDate getTerminDo() {
		return terminDo;
	}

	public void setTerminDo(LocalDate terminDo) {
		this.terminDo = terminDo;
	}

	@Column(name = "MATERIAL")
	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	@Column(name = "ATTACHMENT_REQUIRED")
	public String getAttachmentRequired() {
		return attachmentRequired;
	}

	public void setAttachmentRequired(String attachmentRequired) {
		this.attachmentRequired = attachmentRequired;
	}

	@Column(name = "KOMENTAR")
	public String getKomentar() {
		return komentar;
	}

	public void setKomentar(String komentar) {
		this.komentar = komentar;
	}

	@Column(name = "ID_PLOVILA")
	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	@Column(name = "ID_KUPCI_CC")
	public Long getIdKupciCc() {
		return idKupciCc;
	}

	public void setIdKupciCc(Long idKupciCc) {
		this.idKupciCc = idKupciCc;
	}

	@Column(name = "ZNESEK_AVANS")
	public BigDecimal getZnesekAvans() {
		return znesekAvans;
	}

	public void setZnesekAvans(BigDecimal znesekAvans) {
		this.znesekAvans = znesekAvans;
	}

	@Column(name = "ID_REZERVAC")
	public Long getIdRezervac() {
		return idRezervac;
	}

	public void setIdRezervac(Long idRezervac) {
		this.idRezervac = idRezervac;
	}

	@Column(name = "ID_REZERVACIJE")
	public Long getIdRezervacije() {
		return idRezervacije;
	}

	public void setIdRezervacije(Long idRezervacije) {
		this.idRezervacije = idRezervacije;
	}

	@Transient
	public BigDecimal getDepositServicesValue() {
		return depositServicesValue;
	}

	public void setDepositServicesValue(BigDecimal depositServicesValue) {
		this.depositServicesValue = depositServicesValue;
	}

	@Column(name = "ID_WAITLIST")
	public Long getIdWaitlist() {
		return idWaitlist;
	}

	public void setIdWaitlist(Long idWaitlist) {
		this.idWaitlist = idWaitlist;
	}

	@Column(name = "ID_PRIVEZ")
	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	@Transient
	public MStoritve getServiceParam() {
		return serviceParam;
	}

	public void setServiceParam(MStoritve serviceParam) {
		this.serviceParam = serviceParam;
	}

	@Column(name = "ID_WORK_ORDER_TEMPLATE")
	public Long getIdWorkOrderTemplate() {
		return idWorkOrderTemplate;
	}

	public void setIdWorkOrderTemplate(Long idWorkOrderTemplate) {
		this.idWorkOrderTemplate = idWorkOrderTemplate;
	}

	@Column(name = "ID_OWNER_SIGNATURE")
	public Long getIdOwnerSignature() {
		return idOwnerSignature;
	}

	public void setIdOwnerSignature(Long idOwnerSignature) {
		this.idOwnerSignature = idOwnerSignature;
	}

	@Column(name = "ID_POGODBE")
	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}

	@Column(name = "ID_NAJAVE")
	public Long getIdNajave() {
		return idNajave;
	}

	public void setIdNajave(Long idNajave) {
		this.idNajave = idNajave;
	}

	// A free string. ConfirmedType.fromCode gives CONFIRMED for "Y" and null for anything else,
	// including null.
	@Column(name = "CONFIRMED")
	public String getConfirmed() {
		return confirmed;
	}

	public void setConfirmed(String confirmed) {
		this.confirmed = confirmed;
	}

	@Column(name = "ORG_STATUS")
	public String getOrgStatus() {
		return orgStatus;
	}

	public void setOrgStatus(String orgStatus) {
		this.orgStatus = orgStatus;
	}
}
