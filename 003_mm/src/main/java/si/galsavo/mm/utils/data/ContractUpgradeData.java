/*
 * An upgrade request for a contract: the contract, the upgrade date, the chosen samples, and
 * either a new boat or a set of berths, depending on the upgrade type.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.time.LocalDate;
import java.util.List;

import si.galsavo.mm.entities.VMVzorciPs;

public class ContractUpgradeData implements Serializable {

	private static final long serialVersionUID = 1L;

	/* An upgrade moves the contract to a larger boat or to other berths. */
	public enum UpgradeType {
		BOAT_UPGRADE,
		BERTH_UPGRADE;

		/**
		 * Each predicate compares against one constant. With a null upgradeType there is no
		 * instance to call them on, so check for null first.
		 */
		public boolean isBoatUpgrade() {
			return this == BOAT_UPGRADE;
		}

		public boolean isBerthUpgrade() {
			return this == BERTH_UPGRADE;
		}
	}

	private Long idPogodbe;
	private LocalDate upgradeDate;
	private List<VMVzorciPs> selectedSamples;
	private UpgradeType upgradeType;
	/**
	 * selectedBoatId goes with a boat upgrade and selectedBerthIds with a berth upgrade. Both can
	 * be set, and nothing here enforces the match.
	 */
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

	public UpgradeType getUpgradeType() {
		return upgradeType;
	}

	public Long getSelectedBoatId() {
		return selectedBoatId;
	}

	public List<Long> getSelectedBerthIds() {
		return selectedBerthIds;
	}
}
