/*
 * Maps a MARINA_EVENT row holding a title and a codeReferral string under a sequence-generated id.
 * The annotations on the getters make the persistence provider use property access. Unlike the
 * lookup entities, it defines no name constants and implements no value and name interface.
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

@Entity
@Table(name = "MARINA_EVENT")
public class MarinaEvent implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMarinaEvent;
	private String title;
	private String codeReferral;

	/**
	 * With allocationSize 1 the provider takes a fresh MARINA_EVENT_SEQ value on each persist, and
	 * the id stays null until then.
	 */
	@Id
	@SequenceGenerator(name = "MARINA_EVENT_IDMARINAEVENT_GENERATOR", sequenceName = "MARINA_EVENT_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "MARINA_EVENT_IDMARINAEVENT_GENERATOR")
	@Column(name = "ID_MARINA_EVENT")
	public Long getIdMarinaEvent() {
		return idMarinaEvent;
	}

	public void setIdMarinaEvent(Long idMarinaEvent) {
		this.idMarinaEvent = idMarinaEvent;
	}

	@Column(name = "TITLE")
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	@Column(name = "CODE_REFERRAL")
	public String getCodeReferral() {
		return codeReferral;
	}

	public void setCodeReferral(String codeReferral) {
		this.codeReferral = codeReferral;
	}
}
