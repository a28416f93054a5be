/*
 * A request to cancel a contract: the contract id, a comment, the cancellation date and whether to
 * create a credit.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.time.LocalDate;

public class ContractCancelData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idPogodbe;
	private String cancellationComment;
	private LocalDate cancellationDate;
	/**
	 * A Boolean rather than a boolean, so it can be null when no choice was made. Unboxing it
	 * without a null check throws.
	 */
	private Boolean createCredit;

	public ContractCancelData() {
	}

	public ContractCancelData(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}

	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public String getCancellationComment() {
		return cancellationComment;
	}

	public LocalDate getCancellationDate() {
		return cancellationDate;
	}

	public Boolean getCreateCredit() {
		return createCredit;
	}
}
