/*
 * Maps the PARAM table with an id and domacavaluta. The id has no generator, so whoever saves a
 * row assigns it, and domacavaluta is a plain string column.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The single row of marina-wide parameters that are not kept as settings.
 */
@Entity
@Table(name = "PARAM")
public class Param implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID")
	private Long id;
	@Column(name = "DOMACAVALUTA")
	private String domacavaluta;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDomacavaluta() {
		return domacavaluta;
	}

	public void setDomacavaluta(String domacavaluta) {
		this.domacavaluta = domacavaluta;
	}
}
