package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.mm.api.common.data.CustomerBalance;

/**
 * Read-only view V_KUPCI_BALANCE over SALDKONT, the balance of each owner (KUPCI) at each marina
 * location: the whole balance, the part that is overdue and the balance in home currency. The key
 * joins the owner's and the location's ids.
 */
@Entity
@NamedQueries({
		@NamedQuery(name = "VKupciBalance.getAllByKupciId", query = "SELECT V FROM VKupciBalance V WHERE V.kupciId = :kupciId"),
		// A row without a location counts for the whole marina, which callers ask for with 0.
		@NamedQuery(name = "VKupciBalance.getAllOwnerIdsForNegativeBalance", query = "SELECT DISTINCT V.kupciId FROM VKupciBalance V "
				+ "WHERE V.balance < 0 AND COALESCE(V.nnlocationId, 0) = :nnlocationId")
})
@Table(name = "V_KUPCI_BALANCE")
public class VKupciBalance implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private String id;
	@Column(name = "KUPCI_ID", updatable = false)
	private Long kupciId;
	@Column(name = "NNLOCATION_ID", updatable = false)
	private Long nnlocationId;
	@Column(name = "BALANCE", updatable = false)
	private BigDecimal balance;
	@Column(name = "OUTSTANDING_BALANCE", updatable = false)
	private BigDecimal outstandingBalance;
	@Column(name = "SALDAKONTI_SIT", updatable = false)
	private BigDecimal saldakontiSit;
	@Transient
	private List<Long> kupciIdList;

	public enum OwnerBalanceType {
		BALANCE("BALANCE"),
		OUTSTANDING_BALANCE("OUTSTANDING_BALANCE");

		private final String code;

		OwnerBalanceType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	public CustomerBalance toApiData() {
		CustomerBalance data = new CustomerBalance();
		data.setCustomerId(kupciId);
		data.setLocationId(nnlocationId);
		data.setBalance(balance);
		data.setOutstandingBalance(outstandingBalance);
		return data;
	}

	public String getId() {
		return id;
	}

	public Long getKupciId() {
		return kupciId;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	public BigDecimal getBalance() {
		return balance;
	}

	public BigDecimal getOutstandingBalance() {
		return outstandingBalance;
	}

	public BigDecimal getSaldakontiSit() {
		return saldakontiSit;
	}

	public List<Long> getKupciIdList() {
		return kupciIdList;
	}

	public void setKupciIdList(List<Long> kupciIdList) {
		this.kupciIdList = kupciIdList;
	}
}
