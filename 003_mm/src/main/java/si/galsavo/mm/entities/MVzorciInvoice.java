/*
 * JPA entity over table M_VZORCI_INVOICE holding plan rows for one idVps, each with a serviceDate,
 * amountType, serviceAmount and an optional idStoritve. One query lists a sample's rows by
 * serviceDate. The other returns the earliest serviceDate among rows whose idStoritve is null.
 * MVzorciPs holds a list of these in its transient paymentPlan.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

@Entity
@Table(name = "M_VZORCI_INVOICE")
@NamedQueries({
	// Rows that share a serviceDate come back in no defined order. The MIN query returns null when
	// every row of the sample has an idStoritve or when the sample has no rows.
	@NamedQuery(name = "MVzorciInvoice.getAllForIdVps", query = "SELECT M FROM MVzorciInvoice M WHERE M.idVps = :idvps ORDER BY M.serviceDate"),
	@NamedQuery(name = "MVzorciInvoice.getMinServiceDate", query = "SELECT MIN(M.serviceDate) FROM MVzorciInvoice M WHERE M.idVps = :idvps AND M.idStoritve IS NULL")
})
public class MVzorciInvoice implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idVzorciInvoice;
	private Long idVps;
	private Boolean updated;
	private String amountType;
	private LocalDate serviceDate;
	private BigDecimal serviceAmount;
	private Long idStoritve;

	// With allocationSize 1, each insert takes one value of M_VZORCI_INVOICE_SEQ, and the key is
	// null before persist.
	@Id
	@SequenceGenerator(name = "M_VZORCI_INVOICE_IDVZORCIINVOICE_GENERATOR", sequenceName = "M_VZORCI_INVOICE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "M_VZORCI_INVOICE_IDVZORCIINVOICE_GENERATOR")
	@Column(name = "ID_VZORCI_INVOICE")
	public Long getIdVzorciInvoice() {
		return idVzorciInvoice;
	}

	public void setIdVzorciInvoice(Long idVzorciInvoice) {
		this.idVzorciInvoice = idVzorciInvoice;
	}

	@Column(name = "ID_VPS")
	public Long getIdVps() {
		return idVps;
	}

	public void setIdVps(Long idVps) {
		this.idVps = idVps;
	}

	// Marked @Transient, so updated is never stored or loaded and is null on every freshly read
	// row.
	@Transient
	public Boolean getUpdated() {
		return updated;
	}

	public void setUpdated(Boolean updated) {
		this.updated = updated;
	}

	@Column(name = "AMOUNT_TYPE")
	public String getAmountType() {
		return amountType;
	}

	public void setAmountType(String amountType) {
		this.amountType = amountType;
	}

	@Column(name = "SERVICE_DATE")
	public LocalDate getServiceDate() {
		return serviceDate;
	}

	public void setServiceDate(LocalDate serviceDate) {
		this.serviceDate = serviceDate;
	}

	@Column(name = "SERVICE_AMOUNT")
	public BigDecimal getServiceAmount() {
		return serviceAmount;
	}

	public void setServiceAmount(BigDecimal serviceAmount) {
		this.serviceAmount = serviceAmount;
	}

	@Column(name = "ID_STORITVE")
	public Long getIdStoritve() {
		return idStoritve;
	}

	public void setIdStoritve(Long idStoritve) {
		this.idStoritve = idStoritve;
	}
}
