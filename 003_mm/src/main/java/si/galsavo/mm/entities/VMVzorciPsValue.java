package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_M_VZORCI_PS_VALUE over M_VZORCI_PS: the value of each contract sample, gross
 * in the home currency and its full amount, for comparing sample prices.
 */
@Entity
@Table(name = "V_M_VZORCI_PS_VALUE")
public class VMVzorciPsValue implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_VPS", updatable = false)
	private Long idVps;
	@Column(name = "BRUTO_DOMACA_VREDNOST", updatable = false)
	private BigDecimal brutoDomacaVrednost;
	@Column(name = "FULL_AMOUNT", updatable = false)
	private BigDecimal fullAmount;

	public Long getIdVps() {
		return idVps;
	}

	public BigDecimal getBrutoDomacaVrednost() {
		return brutoDomacaVrednost;
	}

	public BigDecimal getFullAmount() {
		return fullAmount;
	}
}
