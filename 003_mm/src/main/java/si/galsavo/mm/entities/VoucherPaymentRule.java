/*
 * Read-only mapping of VOUCHER_PAYMENT_RULE rows, each holding a service code or an article id.
 * The two named queries return every rule that matches one of those values. The id has no
 * generator and there are no setters, so instances only reflect rows that already exist.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * The table VOUCHER_PAYMENT_RULE: the services and articles that a voucher may pay for, one per
 * row.
 */
@Entity
@NamedQueries({
		// Callers look up these queries by their exact name strings, so renaming either one breaks
		// those lookups at runtime rather than at compile time.
		@NamedQuery(name = "VoucherPaymentRule.getAllByServiceSode", query = "SELECT V FROM VoucherPaymentRule V WHERE V.serviceCode = :serviceCode"),
		@NamedQuery(name = "VoucherPaymentRule.getAllByIdArtikel", query = "SELECT V FROM VoucherPaymentRule V WHERE V.idArtikel = :idArtikel")
})
@Table(name = "VOUCHER_PAYMENT_RULE")
public class VoucherPaymentRule implements Serializable {

	private static final long serialVersionUID = 1L;

	// The key is not generated; it is read from the existing row.
	@Id
	@Column(name = "ID")
	private Long id;
	@Column(name = "SERVICE_CODE")
	private String serviceCode;
	@Column(name = "ID_ARTIKEL")
	private Long idArtikel;

	public Long getId() {
		return id;
	}

	public String getServiceCode() {
		return serviceCode;
	}

	public Long getIdArtikel() {
		return idArtikel;
	}
}
