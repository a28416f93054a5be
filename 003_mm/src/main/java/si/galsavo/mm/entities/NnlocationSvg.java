/*
 * Maps NNLOCATION_SVG with only a sequence-generated Long id, drawn from NNLOCATION_SVG_SEQ one
 * value at a time. JPA accesses the id through its getter.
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
 * Drawing of a marina location.
 */
@Entity
@Table(name = "NNLOCATION_SVG")
public class NnlocationSvg implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;

	@Id
	@SequenceGenerator(name = "NNLOCATION_SVG_ID_GENERATOR", sequenceName = "NNLOCATION_SVG_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NNLOCATION_SVG_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
