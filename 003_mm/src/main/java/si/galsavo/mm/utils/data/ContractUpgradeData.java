package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.List;

import si.galsavo.mm.entities.VMVzorciPs;

public class ContractUpgradeData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idPogodbe;
	private LocalDate upgradeDate;
	private List<VMVzorciPs> selectedSamples;
	private String upgradeType;
	private Long selectedBoatId;
	private List<Long> selectedBerthIds;

	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public LocalDate getUpgradeDate() {
		return upgradeDate;
	}

	public List<VMVzorciPs> getSelectedSamples() {
		return selectedSamples;
	}

	public String getUpgradeType() {
		return upgradeType;
	}

	public Long getSelectedBoatId() {
		return selectedBoatId;
	}

	public List<Long> getSelectedBerthIds() {
		return selectedBerthIds;
	}
}
