/*
 * Maps table S_ARTIKLI_LOCATION as link rows that each pair one article id with one location id
 * (nnlocationId). An article has one row per location, and the named query loads them all. Nothing
 * in this mapping checks for a pair stored twice.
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
 * A marina location an article is offered at.
 */
@Entity
@Table(name = "S_ARTIKLI_LOCATION")
@NamedQueries({
	// The query has no ORDER BY, so the order of the returned rows is left to the database.
	@NamedQuery(name = "SArtikliLocation.getAllByIdArtikel", query = "SELECT S FROM SArtikliLocation S WHERE S.idArtikel = :idArtikel")
})
public class SArtikliLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "S_ARTIKLI_LOCATION_ID_GENERATOR", sequenceName = "S_ARTIKLI_LOCATION_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "S_ARTIKLI_LOCATION_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_ARTIKEL")
	private Long idArtikel;
	@Column(name = "NNLOCATION_ID")
	private Long nnlocationId;

	// JPA needs this no-argument constructor to build rows it loads.
	public SArtikliLocation() {
	}

	// Builds an unsaved row. The id stays null until persist draws it from S_ARTIKLI_LOCATION_SEQ.
	public SArtikliLocation(Long idArtikel, Long nnlocationId) {
		this.idArtikel = idArtikel;
		this.nnlocationId = nnlocationId;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdArtikel() {
		return idArtikel;
	}

	public void setIdArtikel(Long idArtikel) {
		this.idArtikel = idArtikel;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}
}
