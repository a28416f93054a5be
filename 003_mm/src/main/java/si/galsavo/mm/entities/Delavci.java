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
@Table(name = "DELAVCI")
public class Delavci implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idDelavci;

	@Id
	@SequenceGenerator(name = "DELAVCI_IDDELAVCI_GENERATOR", sequenceName = "DELAVCI_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "DELAVCI_IDDELAVCI_GENERATOR")
	@Column(name = "ID_DELAVCI")
	public Long getIdDelavci() {
		return idDelavci;
	}

	public void setIdDelavci(Long idDelavci) {
		this.idDelavci = idDelavci;
	}
}
