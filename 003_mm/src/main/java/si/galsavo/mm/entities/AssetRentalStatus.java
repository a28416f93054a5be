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
@Table(name = "ASSET_RENTAL_STATUS")
public class AssetRentalStatus implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idAssetRentalStatus;
	private String codebookFields;

	@Id
	@SequenceGenerator(name = "ASSET_RENTAL_STATUS_IDASSETRENTALSTATUS_GENERATOR", sequenceName = "ASSET_RENTAL_STATUS_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ASSET_RENTAL_STATUS_IDASSETRENTALSTATUS_GENERATOR")
	@Column(name = "ID_ASSET_RENTAL_STATUS")
	public Long getIdAssetRentalStatus() {
		return idAssetRentalStatus;
	}

	public void setIdAssetRentalStatus(Long idAssetRentalStatus) {
		this.idAssetRentalStatus = idAssetRentalStatus;
	}

	@Column(name = "CODEBOOK_FIELDS")
	public String getCodebookFields() {
		return codebookFields;
	}

	public void setCodebookFields(String codebookFields) {
		this.codebookFields = codebookFields;
	}
}
