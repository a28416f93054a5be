/*
 * Carries a request to move a vessel to a new owner: the vessel and new owner ids, the moment of
 * the change, a contract date and four option codes. The codes are kept as strings. Each code has
 * a typed getter that decodes it through the matching enum's fromCode, so a missing or unknown
 * code reads as NONE instead of failing.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

/**
 * What a change of a vessel's owner does to the old owner's contracts, attachments and services;
 * each choice comes as a code, and NONE leaves that part as it is.
 */
public class ChangeVesselOwnerData implements Serializable {

	private static final long serialVersionUID = 1L;

	/* The contract code takes the cases in this order. */
	public enum CurrentContractOption {
		NONE("N"),
		CANCEL_CONTRACT("C"),
		CANCEL_AND_CREATE_NEW_CONTRACT("CN"),
		CREATE_NEW_CONTRACT_FROM_CURRENT("NC"),
		CHANGE_OWNER_ON_CONTRACT("O");

		private final String code;

		CurrentContractOption(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Scans the constants in declaration order and returns the first whose code equals the
		 * argument. Matching is case-sensitive, so "CN" gives CANCEL_AND_CREATE_NEW_CONTRACT but
		 * "cn" gives NONE. A null argument also gives NONE, because equals(null) is false.
		 */
		public static CurrentContractOption fromCode(String code) {
			for (CurrentContractOption t : values()) {
				if (t.code.equals(code)) {
					return t;
				}
			}
			return NONE;
		}
	}

	/* Contracts that start later. */
	public enum FutureContractOption {
		NONE("N"),
		MODIFY_AND_ACTIVATE_NOW("M");

		private final String code;

		FutureContractOption(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Same lookup as for the contract codes: "M" gives MODIFY_AND_ACTIVATE_NOW, and any other
		 * value, null included, gives NONE.
		 */
		public static FutureContractOption fromCode(String code) {
			for (FutureContractOption t : values()) {
				if (t.code.equals(code)) {
					return t;
				}
			}
			return NONE;
		}
	}

	/* Meters with readings not yet invoiced. */
	public enum AttachmentOption {
		NONE("N"),
		DETACH_CURRENT_ATTACHMENTS("D"),
		TRANSFER_CURRENT_ATTACHMENTS_TO_NEW_OWNER("T");

		private final String code;

		AttachmentOption(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * "D" gives DETACH_CURRENT_ATTACHMENTS and "T" gives
		 * TRANSFER_CURRENT_ATTACHMENTS_TO_NEW_OWNER; anything else, null included, gives NONE.
		 */
		public static AttachmentOption fromCode(String code) {
			for (AttachmentOption t : values()) {
				if (t.code.equals(code)) {
					return t;
				}
			}
			return NONE;
		}
	}

	/* Open services. */
	public enum ServiceOption {
		NONE("N"),
		CHANGE_OWNER_ON_SERVICES("O");

		private final String code;

		ServiceOption(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Only "O" maps to CHANGE_OWNER_ON_SERVICES; every other value gives NONE.
		 */
		public static ServiceOption fromCode(String code) {
			for (ServiceOption t : values()) {
				if (t.code.equals(code)) {
					return t;
				}
			}
			return NONE;
		}
	}

	private Long idPlovila;
	private Long idLastnikaNew;
	/**
	 * changeDate carries a time of day, while contractDate is a plain date; nothing here ties one
	 * to the other.
	 */
	private LocalDateTime changeDate;
	/**
	 * The raw-code getters return whatever was stored, null included. Read these fields through
	 * the typed getters to get the NONE fallback.
	 */
	private String attachmentOptionCode;
	private String currentContractOptionCode;
	private String futureContractOptionCode;
	private LocalDate contractDate;
	private String serviceOptionCode;

	public Long getIdPlovila() {
		return idPlovila;
	}

	public Long getIdLastnikaNew() {
		return idLastnikaNew;
	}

	public LocalDateTime getChangeDate() {
		return changeDate;
	}

	public String getAttachmentOptionCode() {
		return attachmentOptionCode;
	}

	public AttachmentOption getAttachmentOption() {
		return AttachmentOption.fromCode(attachmentOptionCode);
	}

	public String getCurrentContractOptionCode() {
		return currentContractOptionCode;
	}

	public String getFutureContractOptionCode() {
		return futureContractOptionCode;
	}

	public CurrentContractOption getCurrentContractOption() {
		return CurrentContractOption.fromCode(currentContractOptionCode);
	}

	public LocalDate getContractDate() {
		return contractDate;
	}

	public FutureContractOption getFutureContractOption() {
		return FutureContractOption.fromCode(futureContractOptionCode);
	}

	public String getServiceOptionCode() {
		return serviceOptionCode;
	}

	public ServiceOption getServiceOption() {
		return ServiceOption.fromCode(serviceOptionCode);
	}
}
