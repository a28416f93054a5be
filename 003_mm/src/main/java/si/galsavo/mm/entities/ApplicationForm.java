/*
 * Maps one APPLICATION_FORM row through annotations on the fields, so JPA reads and writes the
 * fields directly and ignores the accessors. The id, idKupca and membershipType have getters but
 * no setters, and the id has no generator, so those values come from rows already in the table.
 * Java code can change the status and the two change-stamp fields.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * An owner's application for membership of the given type, moved through its states (A approved)
 * by the REST command.
 */
@Entity
@Table(name = "APPLICATION_FORM")
public class ApplicationForm implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_KUPCA")
	private Long idKupca;
	@Column(name = "MEMBERSHIP_TYPE")
	private String membershipType;
	@Column(name = "STATUS")
	private String status;
	@Column(name = "USER_CHANGED")
	private String userChanged;
	@Column(name = "DATE_CHANGED")
	private LocalDateTime dateChanged;

	public Long getId() {
		return id;
	}

	public Long getIdKupca() {
		return idKupca;
	}

	public String getMembershipType() {
		return membershipType;
	}

	public String getStatus() {
		return status;
	}

	/**
	 * Takes any string; nothing here checks it against a list of states.
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	public void setUserChanged(String userChanged) {
		this.userChanged = userChanged;
	}

	public void setDateChanged(LocalDateTime dateChanged) {
		this.dateChanged = dateChanged;
	}
}
