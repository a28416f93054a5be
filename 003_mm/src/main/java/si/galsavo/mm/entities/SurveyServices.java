/*
 * Maps SURVEY_SERVICES rows, each holding a sequence id, an opis text and a storitev string. The
 * id is exposed through IDRetrievable.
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

import si.galsavo.common.interfaces.IDRetrievable;

/**
 * The services whose stays get a survey.
 */
@Entity
@Table(name = "SURVEY_SERVICES")
public class SurveyServices implements Serializable, IDRetrievable<Long> {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "SURVEY_SERVICES_ID_GENERATOR", sequenceName = "SURVEY_SERVICES_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SURVEY_SERVICES_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "OPIS")
	private String opis;
	/**
	 * A plain string matched by its value, with no mapped relation.
	 */
	@Column(name = "STORITEV")
	private String storitev;

	/**
	 * Implements IDRetrievable by returning the sequence id.
	 */
	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	public String getStoritev() {
		return storitev;
	}

	public void setStoritev(String storitev) {
		this.storitev = storitev;
	}
}
