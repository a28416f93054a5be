/*
 * Maps NNAVS as a plain JPA entity with a sequence-generated id, a code and a description. It
 * implements no picker interface and declares no view descriptors.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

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
 * Address verification result of card payments.
 */
@Entity
@Table(name = "NNAVS")
@NamedQueries({
	// Returns a list because nothing here makes code unique, so callers that want one row must
	// handle zero or several matches.
	@NamedQuery(name = "Nnavs.getAllByCode", query = "SELECT N FROM Nnavs N WHERE N.code = :code")
})
public class Nnavs implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String code;
	private String description;

	// With allocationSize 1, each inserted row draws exactly one NNAVS_SEQ value.
	@Id
	@SequenceGenerator(name = "NNAVS_ID_GENERATOR", sequenceName = "NNAVS_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NNAVS_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "CODE")
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "DESCRIPTION")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}
}
