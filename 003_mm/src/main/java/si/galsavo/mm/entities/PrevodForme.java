/*
 * Maps one row of PREVOD_FORME, which identifies a form of a program by the program and form names
 * and records when it last changed. Its generated key, ID_PREVODA, is the value PrevodOrg and
 * PrevodData rows store to refer to the form, so the form row has to be persisted before their
 * idPrevoda can be set.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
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

/**
 * A translated form (report) of a program; its texts are PrevodOrg rows.
 */
@Entity
@Table(name = "PREVOD_FORME")
@NamedQueries({
	// Returns a list because nothing in the mapping keeps the pair of program and form name
	// unique.
	@NamedQuery(name = "PrevodForme.getAllByProgramnameAndFormname", query = "SELECT P FROM PrevodForme P WHERE P.programname = :programname AND P.formname = :formname")
})
public class PrevodForme implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "PREVOD_FORME_IDPREVODA_GENERATOR", sequenceName = "PREVOD_FORME_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PREVOD_FORME_IDPREVODA_GENERATOR")
	@Column(name = "ID_PREVODA")
	private Long idPrevoda;
	@Column(name = "PROGRAMNAME")
	private String programname;
	@Column(name = "FORMNAME")
	private String formname;
	// Holds date and time without a zone; this class only stores it.
	@Column(name = "DT_CHANGE")
	private LocalDateTime dtChange;

	public Long getIdPrevoda() {
		return idPrevoda;
	}

	public void setIdPrevoda(Long idPrevoda) {
		this.idPrevoda = idPrevoda;
	}

	public String getProgramname() {
		return programname;
	}

	public void setProgramname(String programname) {
		this.programname = programname;
	}

	public String getFormname() {
		return formname;
	}

	public void setFormname(String formname) {
		this.formname = formname;
	}

	public LocalDateTime getDtChange() {
		return dtChange;
	}

	public void setDtChange(LocalDateTime dtChange) {
		this.dtChange = dtChange;
	}
}
