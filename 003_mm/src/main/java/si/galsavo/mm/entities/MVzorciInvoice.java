package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "M_VZORCI_INVOICE")
public class MVzorciInvoice implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idMVzorciInvoice;
	private Long idVzorciInvoice;
	private Long idVps;
	private String updated;
	private BigDecimal amountType;
	private LocalDate serviceDate;
	private BigDecimal serviceAmount;

	@Id
	@SequenceGenerator(name = "M_VZORCI_INVOICE_IDMVZORCIINVOICE_GENERATOR", sequenceName = "M_VZORCI_INVOICE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "M_VZORCI_INVOICE_IDMVZORCIINVOICE_GENERATOR")
	@Column(name = "ID_MVZORCI_INVOICE")
	public Long getIdMVzorciInvoice() {
		return idMVzorciInvoice;
	}

	public void setIdMVzorciInvoice(Long idMVzorciInvoice) {
		this.idMVzorciInvoice = idMVzorciInvoice;
	}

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

	@Column(name = "UPDATED")
	public String getUpdated() {
		return updated;
	}

	public void setUpdated(String updated) {
		this.updated = updated;
	}

	@Column(name = "AMOUNT_TYPE")
	public BigDecimal getAmountType() {
		return amountType;
	}

	public void setAmountType(BigDecimal amountType) {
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
}
