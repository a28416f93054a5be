package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_SALDKONT_ADDITIONAL_TAX over RACUN_DATA and S_DAVEK, the additional taxes of an
 * invoice (SALDKONT), one row per tax with its rate, base and amount.
 */
@Entity
@Table(name = "V_SALDKONT_ADDITIONAL_TAX")
public class VSaldkontAdditionalTax implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private Long id;
	@Column(name = "ID_SALDKONT", updatable = false)
	private Long idSaldkont;
	@Column(name = "STOPNJA", updatable = false)
	private BigDecimal stopnja;
	@Column(name = "ZNESEK_OSNOVE", updatable = false)
	private BigDecimal znesekOsnove;
	@Column(name = "ZNESEK_DAVKA", updatable = false)
	private BigDecimal znesekDavka;

	public Long getId() {
		return id;
	}

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public BigDecimal getStopnja() {
		return stopnja;
	}

	public BigDecimal getZnesekOsnove() {
		return znesekOsnove;
	}

	public BigDecimal getZnesekDavka() {
		return znesekDavka;
	}
}
