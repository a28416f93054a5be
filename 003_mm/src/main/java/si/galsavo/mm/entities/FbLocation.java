/*
 * Maps FB_LOCATION rows as a JPA entity with property access: a sequence-generated key and one
 * text column, INCOME_TRANSFER_SERVICE. With allocationSize 1, each insert takes the next value of
 * FB_LOCATION_SEQ directly.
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

@Entity
@Table(name = "FB_LOCATION")
public class FbLocation implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idFbLocation;
	private String incomeTransferService;

	@Id
	@SequenceGenerator(name = "FB_LOCATION_IDFBLOCATION_GENERATOR", sequenceName = "FB_LOCATION_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "FB_LOCATION_IDFBLOCATION_GENERATOR")
	@Column(name = "ID_FB_LOCATION")
	public Long getIdFbLocation() {
		return idFbLocation;
	}

	public void setIdFbLocation(Long idFbLocation) {
		this.idFbLocation = idFbLocation;
	}

	/**
	 * Stored and returned as given; this class checks neither format nor value.
	 */
	@Column(name = "INCOME_TRANSFER_SERVICE")
	public String getIncomeTransferService() {
		return incomeTransferService;
	}

	public void setIncomeTransferService(String incomeTransferService) {
		this.incomeTransferService = incomeTransferService;
	}
}
