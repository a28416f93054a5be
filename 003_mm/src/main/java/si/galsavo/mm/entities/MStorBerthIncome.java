/*
 * Maps one row of M_STOR_BERTH_INCOME: the BigDecimal values bruto and znesek for one idPrivez on
 * one datum. Both named queries work on one date and idPrivez pair: one reads the rows, and the
 * other deletes those rows where either value is null.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

@Entity
@Table(name = "M_STOR_BERTH_INCOME")
@NamedQueries({
	// The DELETE is a JPQL bulk statement. It runs directly in the database, returns a count and
	// leaves already loaded MStorBerthIncome objects unchanged. Example: a row with bruto 10 and
	// znesek null is removed, while one with both values set stays.
	@NamedQuery(name = "MStorBerthIncome.deleteInvalidByDateAndBerth", query = "DELETE FROM MStorBerthIncome M WHERE M.datum = :date AND M.idPrivez = :privez AND (M.bruto IS NULL OR M.znesek IS NULL)"),
	@NamedQuery(name = "MStorBerthIncome.findByDateAndBerth", query = "SELECT M FROM MStorBerthIncome M WHERE M.datum = :date AND M.idPrivez = :privez")
})
public class MStorBerthIncome implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMsbi;
	private BigDecimal bruto;
	private BigDecimal znesek;
	private Date datum;
	private Long idPrivez;

	@Id
	@SequenceGenerator(name = "M_STOR_BERTH_INCOME_IDMSBI_GENERATOR", sequenceName = "M_STOR_BERTH_INCOME_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "M_STOR_BERTH_INCOME_IDMSBI_GENERATOR")
	@Column(name = "ID_MSBI")
	public Long getIdMsbi() {
		return idMsbi;
	}

	public void setIdMsbi(Long idMsbi) {
		this.idMsbi = idMsbi;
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

	// Stored as an SQL DATE, so the date and idPrivez queries match on the day.
	@Temporal(TemporalType.DATE)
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
}
