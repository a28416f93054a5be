/*
 * Maps the NNSMS_STATUS table as a JPA entity with a numeric Long key, a description, an internal
 * description and an AKT flag, which the descriptor names as its active column. getSmsStatus turns
 * the stored key into a SmsStatus constant through fromCode, so callers can branch on named
 * statuses instead of raw numbers.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.EntityDescriptor;
import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * Statuses of SMS messages.
 */
@Entity
@Table(name = "NNSMS_STATUS")
@EntityDescriptor(idColumnName = NnsmsStatus.SIFRA, idColumnClass = Long.class, descriptionColumnName = NnsmsStatus.OPIS, activeColumnName = NnsmsStatus.AKT)
public class NnsmsStatus implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String SIFRA = "sifra";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";
	/**
	 * AKT is passed to the descriptor as activeColumnName, and the flag is held as a String, not a
	 * boolean.
	 */
	public static final String AKT = "akt";

	private Long sifra;
	private String opis;
	private String interniOpis;
	private String akt;

	@Id
	@Column(name = "SIFRA")
	public Long getSifra() {
		return sifra;
	}

	public void setSifra(Long sifra) {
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

	@Column(name = "AKT")
	public String getAkt() {
		return akt;
	}

	public void setAkt(String akt) {
		this.akt = akt;
	}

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

	/**
	 * This getter is transient, so it is derived on each call rather than persisted. For example,
	 * key 1 gives SENT_OK, and a key with no matching constant gives UNKNOWN.
	 */
	@Transient
	public SmsStatus getSmsStatus() {
		return SmsStatus.fromCode(sifra);
	}

	/**
	 * Each constant carries a distinct code, from -1 for UNKNOWN up to 3 for DELETED, and these
	 * codes are compared with the entity key.
	 */
	public enum SmsStatus {
		UNKNOWN(-1L),
		NOT_SENT(0L),
		SENT_OK(1L),
		ERROR(2L),
		DELETED(3L);

		private final Long code;

		private SmsStatus(Long code) {
			this.code = code;
		}

		public Long getCode() {
			return code;
		}

		public boolean isDeleted() {
			return this == DELETED;
		}

		/**
		 * Scans the constants in declaration order. Objects.equals compares Long values, not
		 * identity, so a loaded key 2 matches ERROR even when it is a different Long instance. A
		 * null key or an unlisted one such as 9 falls through to UNKNOWN, so the method never
		 * returns null.
		 */
		public static SmsStatus fromCode(Long code) {
			for (SmsStatus type : values()) {
				if (Objects.equals(type.code, code)) {
					return type;
				}
			}
			return UNKNOWN;
		}
	}
}
