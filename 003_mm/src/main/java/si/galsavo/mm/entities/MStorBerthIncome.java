package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "M_STOR_BERTH_INCOME")
public class MStorBerthIncome implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMStorBerthIncome;
	private BigDecimal bruto;
	private BigDecimal znesek;
	private Date datum;
	private Long idPrivez;
	private Long idMsbi;

	@Id
	@SequenceGenerator(name = "M_STOR_BERTH_INCOME_IDMSTORBERTHINCOME_GENERATOR", sequenceName = "M_STOR_BERTH_INCOME_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "M_STOR_BERTH_INCOME_IDMSTORBERTHINCOME_GENERATOR")
	@Column(name = "ID_MSTOR_BERTH_INCOME")
	public Long getIdMStorBerthIncome() {
		return idMStorBerthIncome;
	}

	public void setIdMStorBerthIncome(Long idMStorBerthIncome) {
		this.idMStorBerthIncome = idMStorBerthIncome;
	}

	@Column(name = "BRUTO")
	public BigDecimal getBruto() {
		return bruto;
	}

	public void setBruto(BigDecimal bruto) {
		this.bruto = bruto;
	}

	@Column(name = "ZNESEK")
	public BigDecimal getZnesek() {
		return znesek;
	}

	public void setZnesek(BigDecimal znesek) {
		this.znesek = znesek;
	}

	@Column(name = "DATUM")
	public Date getDatum() {
		return datum;
	}

	public void setDatum(Date datum) {
		this.datum = datum;
	}

	@Column(name = "ID_PRIVEZ")
	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	@Column(name = "ID_MSBI")
	public Long getIdMsbi() {
		return idMsbi;
	}

	public void setIdMsbi(Long idMsbi) {
		this.idMsbi = idMsbi;
	}
}
