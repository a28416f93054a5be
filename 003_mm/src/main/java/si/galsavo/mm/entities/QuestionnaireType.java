/*
 * Maps QUESTIONNAIRE_TYPE rows as a JPA entity and shows them to shared code as value/name pairs:
 * the id serves as the value and the description as the name. The nested enum Type gives the
 * stored numeric codes fixed constants, each with its own test method. fromCode is the only way
 * from a stored code to a constant, and it falls back to UNKNOWN for any code the enum does not
 * list.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Arrays;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * The kinds of questionnaires; the type decides where a questionnaire is offered.
 */
@Entity
@Table(name = "QUESTIONNAIRE_TYPE")
public class QuestionnaireType implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID")
	private Long id;
	@Column(name = "DESCRIPTION")
	private String description;

	/**
	 * The codes run from 0 to 10, and no two constants share one, so fromCode can match at most
	 * one constant; a new constant needs a code not yet used.
	 */
	public enum Type {
		UNKNOWN(0L), REGULAR(1L), RESERVATION(2L), WAITLIST(3L), ONLINE_INDUCTION(4L), CONTACT_US(5L), NEW_CUSTOMER(6L), NEW_CONTACT(7L),
		CRANE_PLANNING(8L), CONTRACT_APPROVAL(9L), RESERVATION_AGREEMENT(10L);

		private final Long code;

		Type(Long code) {
			this.code = code;
		}

		public Long getCode() {
			return code;
		}

		public static Type fromCode(Long code) {
			// Scans the constants in declaration order and compares them with Long.equals. For
			// example, 4L gives ONLINE_INDUCTION and 11L gives UNKNOWN. A null code equals no
			// constant, so it also gives UNKNOWN rather than throwing.
			return Arrays.stream(values()).filter(t -> t.code.equals(code)).findFirst().orElse(UNKNOWN);
		}

		/**
		 * Because fromCode maps unknown codes to UNKNOWN, this returns true for an unrecognised
		 * code just as it does for REGULAR.
		 */
		public boolean isUnknownOrRegular() {
			return this == UNKNOWN || this == REGULAR;
		}

		public boolean isReservation() {
			return this == RESERVATION;
		}

		public boolean isWaitlist() {
			return this == WAITLIST;
		}

		public boolean isOnlineInduction() {
			return this == ONLINE_INDUCTION;
		}

		public boolean isContactUs() {
			return this == CONTACT_US;
		}

		public boolean isNewCustomer() {
			return this == NEW_CUSTOMER;
		}

		public boolean isNewContact() {
			return this == NEW_CONTACT;
		}

		public boolean isCranePlanning() {
			return this == CRANE_PLANNING;
		}

		public boolean isContractApproval() {
			return this == CONTRACT_APPROVAL;
		}

		public boolean isReservationAgreement() {
			return this == RESERVATION_AGREEMENT;
		}
	}

	/**
	 * getValue and getName return id and description; getInternalDesc returns the same description
	 * as getName.
	 */
	public Object getValue() {
		return id;
	}

	public String getName() {
		return description;
	}

	public String getInternalDesc() {
		return description;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
