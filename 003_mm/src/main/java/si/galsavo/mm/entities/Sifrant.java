/*
 * Maps SIFRANT rows: a sequence id plus three plain string columns, stringtable, idString and
 * nazivSifrant. The entity declares no named queries and no relations.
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

/**
 * A generic codebook row: a value of a list (stringtable) within a group (idString).
 */
@Entity
@Table(name = "SIFRANT")
public class Sifrant implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * With allocationSize 1, each persist takes the next sequence value directly.
	 */
	@Id
	@SequenceGenerator(name = "SIFRANT_ID_GENERATOR", sequenceName = "SIFRANT_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SIFRANT_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	/**
	 * Nothing in this class makes the combination of stringtable and idString unique, so the
	 * database schema decides whether duplicates are allowed.
	 */
	@Column(name = "STRINGTABLE")
	private String stringtable;
	@Column(name = "ID_STRING")
	private String idString;
	/**
	 * A plain text column with no length or nullability set in the mapping.
	 */
	@Column(name = "NAZIV_SIFRANT")
	private String nazivSifrant;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getStringtable() {
		return stringtable;
	}

	public void setStringtable(String stringtable) {
		this.stringtable = stringtable;
	}

	public String getIdString() {
		return idString;
	}

	public void setIdString(String idString) {
		this.idString = idString;
	}

	public String getNazivSifrant() {
		return nazivSifrant;
	}

	public void setNazivSifrant(String nazivSifrant) {
		this.nazivSifrant = nazivSifrant;
	}
}
