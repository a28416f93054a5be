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
@Table(name = "M_NNCENMAR")
public class MNncenmar implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMNncenmar;

	@Id
	@SequenceGenerator(name = "M_NNCENMAR_IDMNNCENMAR_GENERATOR", sequenceName = "M_NNCENMAR_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "M_NNCENMAR_IDMNNCENMAR_GENERATOR")
	@Column(name = "ID_MNNCENMAR")
	public Long getIdMNncenmar() {
		return idMNncenmar;
	}

	public void setIdMNncenmar(Long idMNncenmar) {
		this.idMNncenmar = idMNncenmar;
	}
}
