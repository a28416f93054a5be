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
@Table(name = "KONT_OSB_PLOVILA")
public class KontOsbPlovila implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idKontOsbPlovila;

	@Id
	@SequenceGenerator(name = "KONT_OSB_PLOVILA_IDKONTOSBPLOVILA_GENERATOR", sequenceName = "KONT_OSB_PLOVILA_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "KONT_OSB_PLOVILA_IDKONTOSBPLOVILA_GENERATOR")
	@Column(name = "ID_KONT_OSB_PLOVILA")
	public Long getIdKontOsbPlovila() {
		return idKontOsbPlovila;
	}

	public void setIdKontOsbPlovila(Long idKontOsbPlovila) {
		this.idKontOsbPlovila = idKontOsbPlovila;
	}
}
