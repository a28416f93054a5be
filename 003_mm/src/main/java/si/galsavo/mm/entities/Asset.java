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
@Table(name = "ASSET")
public class Asset implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idAsset;

	@Id
	@SequenceGenerator(name = "ASSET_IDASSET_GENERATOR", sequenceName = "ASSET_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ASSET_IDASSET_GENERATOR")
	@Column(name = "ID_ASSET")
	public Long getIdAsset() {
		return idAsset;
	}

	public void setIdAsset(Long idAsset) {
		this.idAsset = idAsset;
	}
}
