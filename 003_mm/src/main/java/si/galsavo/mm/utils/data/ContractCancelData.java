package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.util.Date;

public class ContractCancelData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idPogodbe;
	private String cancellationComment;
	private Date cancellationDate;
	private String createCredit;

	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public String getCancellationComment() {
		return cancellationComment;
	}

	public Date getCancellationDate() {
		return cancellationDate;
	}

	public String getCreateCredit() {
		return createCredit;
	}
}
