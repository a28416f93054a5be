/*
 * Maps the ASSISTANCE_STATUS codebook with annotations on the getters. It offers the id,
 * description and internalDescription to ValueNameRetrievable as value, name and internal
 * description. The nested Status enum ties codes 1, 2 and 3 to OPEN, CONFIRMED and CANCELLED, and
 * fromCode turns a stored Long back into one of them.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.interfaces.ValueNameRetrievable;

@Entity
@Table(name = "ASSISTANCE_STATUS")
public class AssistanceStatus implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	private Long idAssistanceStatus;
	private String description;
	private String internalDescription;

	public enum Status {
		OPEN(1L),
		CONFIRMED(2L),
		CANCELLED(3L);

		/**
		 * Boxed Long codes that fromCode compares with equals, so they match by numeric value and
		 * not by object identity.
		 */
		private final Long code;

		Status(Long code) {
			this.code = code;
		}

		public Long getCode() {
			return code;
		}

		/**
		 * Both checks compare identity. OPEN, including every code that fell back to OPEN, answers
		 * false to each.
		 */
		public boolean isConfirmed() {
			return this == CONFIRMED;
		}

		public boolean isCancelled() {
			return this == CANCELLED;
		}

		/* Further statuses a marina adds in the table count as open. */
		public static Status fromCode(Long code) {
			// Asks each constant's code to equal the argument, so a null argument matches nothing
			// and ends at OPEN without an exception. For example, 3L stops at CANCELLED and 9L
			// falls through to OPEN.
			for (Status t : values()) {
				if (t.code.equals(code)) {
					return t;
				}
			}
			return OPEN;
		}
	}

	@Transient
	public Object getValue() {
		return idAssistanceStatus;
	}

	@Transient
	public String getName() {
		return description;
	}

	@Transient
	public String getInternalDesc() {
		return internalDescription;
	}

	@Id
	@SequenceGenerator(name = "ASSISTANCE_STATUS_IDASSISTANCESTATUS_GENERATOR", sequenceName = "ASSISTANCE_STATUS_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ASSISTANCE_STATUS_IDASSISTANCESTATUS_GENERATOR")
	@Column(name = "ID_ASSISTANCE_STATUS")
	public Long getIdAssistanceStatus() {
		return idAssistanceStatus;
	}

	public void setIdAssistanceStatus(Long idAssistanceStatus) {
		this.idAssistanceStatus = idAssistanceStatus;
	}

	@Column(name = "DESCRIPTION")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "INTERNAL_DESCRIPTION")
	public String getInternalDescription() {
		return internalDescription;
	}

	public void setInternalDescription(String internalDescription) {
		this.internalDescription = internalDescription;
	}
}
