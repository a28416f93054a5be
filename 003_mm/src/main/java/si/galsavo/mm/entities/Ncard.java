/*
 * Maps an NCARD row whose key ncard is set by the caller rather than generated. The row carries
 * idLastnika, idPlovila, validity dates and times, contact fields and several coded strings.
 * Transient getters turn the raw status, returned flag and card action code into the Status enum
 * and a boolean, and CardActionType decodes action codes. The named queries fetch the highest card
 * number, fetch active cards by idPlovila or by serialnumber, and fetch active cards whose
 * idLastnika is found by a Saldkont subquery. deactivateAccesses is carried on the object only and
 * is never written to the table.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.enums.YesNoKey;

/**
 * An access or parking card handed to an owner or vessel. Numbers are given by CardEJB as the
 * highest number plus one, so no sequence is used.
 */
@Entity
@Table(name = "NCARD")
@NamedQueries({
	// MAX returns null when NCARD is empty. The active queries test the literal status 1, which
	// must stay equal to Status.ACTIVE's code. The vessel query binds :idplovila in lower case and
	// sorts ascending, while the serial number query sorts descending, so its first row has the
	// highest number. In the overdue query a null zaprto counts the same as '0', and CURRENT_DATE
	// is taken from the database when the query runs.
	@NamedQuery(name = "Ncard.getMaxNcard", query = "SELECT MAX(N.ncard) FROM Ncard N"),
	@NamedQuery(name = "Ncard.getAllActiveByIdPlovila", query = "SELECT N FROM Ncard N WHERE N.idPlovila = :idplovila AND N.status = 1 ORDER BY N.ncard"),
	@NamedQuery(name = "Ncard.getAllActiveBySerialnumber", query = "SELECT N FROM Ncard N WHERE N.serialnumber = :serialnumber AND N.status = 1 ORDER BY N.ncard DESC"),
	// Active cards of owners with an open invoice past its due date.
	@NamedQuery(name = "Ncard.getAllActiveForInvoiceOverdues", query = "SELECT N FROM Ncard N WHERE N.status = 1 AND N.idLastnika IN (SELECT S.idKupca FROM Saldkont S WHERE S.sdkRnPl = 'R' AND S.vrstaRacuna IN ('RAC', 'POS') AND (S.zaprto IS NULL OR S.zaprto = '0') AND S.datumValutacije < CURRENT_DATE)")
})
public class Ncard implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long ncard;
	private Long nnlocationId;
	private Long idLastnika;
	private Long idPlovila;
	private Long ncardType;
	private String serialnumber;
	private String cardNumber;
	private LocalDate veljaOd;
	private LocalDate veljaDo;
	private Integer status;
	private String returned;
	private String comment;
	private LocalDateTime timeFrom;
	private LocalDateTime timeTo;
	private String regNumber;
	private String cardAction;
	private String name;
	private String email;
	private String mobileNr;
	private String visitorType;
	private Boolean deactivateAccesses;

	// With no @GeneratedValue, persist uses whatever ncard holds. A null ncard, or a number
	// already in use, fails on the primary key.
	@Id
	@Column(name = "NCARD")
	public Long getNcard() {
		return ncard;
	}

	public void setNcard(Long ncard) {
		this.ncard = ncard;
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

	@Column(name = "ID_PLOVILA")
	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	@Column(name = "NCARD_TYPE")
	public Long getNcardType() {
		return ncardType;
	}

	public void setNcardType(Long ncardType) {
		this.ncardType = ncardType;
	}

	@Column(name = "SERIALNUMBER")
	public String getSerialnumber() {
		return serialnumber;
	}

	public void setSerialnumber(String serialnumber) {
		this.serialnumber = serialnumber;
	}

	@Column(name = "CARD_NUMBER")
	public String getCardNumber() {
		return cardNumber;
	}

	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	@Column(name = "VELJA_OD")
	public LocalDate getVeljaOd() {
		return veljaOd;
	}

	public void setVeljaOd(LocalDate veljaOd) {
		this.veljaOd = veljaOd;
	}

	@Column(name = "VELJA_DO")
	public LocalDate getVeljaDo() {
		return veljaDo;
	}

	public void setVeljaDo(LocalDate veljaDo) {
		this.veljaDo = veljaDo;
	}

	// 1 for an active card and -1 for a deleted one, see Status.
	@Column(name = "STATUS")
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	// "Y" once the card has been returned.
	@Column(name = "RETURNED")
	public String getReturned() {
		return returned;
	}

	public void setReturned(String returned) {
		this.returned = returned;
	}

	// The property is named comment but maps to the USER_COMMENT column. JPQL must use comment and
	// native SQL must use USER_COMMENT.
	@Column(name = "USER_COMMENT")
	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	@Column(name = "TIME_FROM")
	public LocalDateTime getTimeFrom() {
		return timeFrom;
	}

	public void setTimeFrom(LocalDateTime timeFrom) {
		this.timeFrom = timeFrom;
	}

	@Column(name = "TIME_TO")
	public LocalDateTime getTimeTo() {
		return timeTo;
	}

	public void setTimeTo(LocalDateTime timeTo) {
		this.timeTo = timeTo;
	}

	@Column(name = "REG_NUMBER")
	public String getRegNumber() {
		return regNumber;
	}

	public void setRegNumber(String regNumber) {
		this.regNumber = regNumber;
	}

	// The last action sent to the access system, one of the CardActionType codes.
	@Column(name = "CARD_ACTION")
	public String getCardAction() {
		return cardAction;
	}

	public void setCardAction(String cardAction) {
		this.cardAction = cardAction;
	}

	// The property name maps to the PERSON_NAME column.
	@Column(name = "PERSON_NAME")
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "EMAIL")
	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	@Column(name = "MOBILE_NR")
	public String getMobileNr() {
		return mobileNr;
	}

	public void setMobileNr(String mobileNr) {
		this.mobileNr = mobileNr;
	}

	// Holds an NncardAccessType code.
	@Column(name = "VISITOR_TYPE")
	public String getVisitorType() {
		return visitorType;
	}

	public void setVisitorType(String visitorType) {
		this.visitorType = visitorType;
	}

	// Asks the update to deactivate the accesses of the card as well; never stored.
	@Transient
	public Boolean getDeactivateAccesses() {
		return deactivateAccesses;
	}

	public void setDeactivateAccesses(Boolean deactivateAccesses) {
		this.deactivateAccesses = deactivateAccesses;
	}

	// Only a status of 1 gives ACTIVE. A null status, or any other value such as 0 or 2, gives
	// DELETED because ACTIVE.code.equals fails for it.
	@Transient
	public Status getCardStatus() {
		return Status.fromCode(status);
	}

	// equals is called on the YesNoKey value, so a null returned gives false without an exception.
	// The comparison is case-sensitive.
	@Transient
	public boolean isCardReturned() {
		return YesNoKey.YES.engVal().equals(returned);
	}

	public enum Status {
		ACTIVE(1),
		DELETED(-1);

		private final Integer code;

		private Status(Integer code) {
			this.code = code;
		}

		public Integer getCode() {
			return code;
		}

		public boolean isActive() {
			return this == ACTIVE;
		}

		// Anything other than the active code counts as deleted.
		public static Status fromCode(Integer code) {
			// Integer.equals compares by value, so any Integer holding 1 matches, not just the
			// cached instance.
			return ACTIVE.code.equals(code) ? ACTIVE : DELETED;
		}
	}

	// Every code equals its constant's name except UNKNOWN's. fromCode also returns UNKNOWN as its
	// fallback.
	public enum CardActionType {
		UNKNOWN(""),
		CREATE("CREATE"),
		UPDATE("UPDATE"),
		ACTIVATE("ACTIVATE"),
		DEACTIVATE("DEACTIVATE"),
		DELETE("DELETE");

		private final String code;

		private CardActionType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public boolean isCreate() {
			return this == CREATE;
		}

		public boolean isUpdate() {
			return this == UPDATE;
		}

		public boolean isActivate() {
			return this == ACTIVATE;
		}

		public boolean isDeactivate() {
			return this == DEACTIVATE;
		}

		public boolean isDelete() {
			return this == DELETE;
		}

		/**
		 * Scans values() in declaration order and returns the first constant whose code matches
		 * ignoring case, so "deactivate" gives DEACTIVATE. A null code matches nothing because
		 * equalsIgnoreCase(null) is false, so it ends at UNKNOWN, as does any unrecognised text.
		 */
		public static CardActionType fromCode(String code) {
			for (CardActionType type : values()) {
				if (type.code.equalsIgnoreCase(code)) {
					return type;
				}
			}
			return UNKNOWN;
		}
	}
}
