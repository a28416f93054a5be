/*
 * Stores one tax breakdown line for a service line: tax type, rate, net base and tax amount. It
 * points back to its InterfaceServices row by the plain Long idInterfaceServices, which matches
 * that entity's id property. The named query loads every breakdown line for one such id, so one
 * service line can carry several tax rows.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "INTERFACE_SERVICES_TAX")
@NamedQueries({
	// Returns all lines with the given :id, in no set order. A null :id matches none, because =
	// with NULL is never true in SQL.
	@NamedQuery(name = "InterfaceServicesTax.getByIdInterfaceServices", query = "SELECT T FROM InterfaceServicesTax T WHERE T.idInterfaceServices = :id")
})
public class InterfaceServicesTax implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idInterfaceServicesTax;
	private String taxType;
	private BigDecimal taxRate;
	// The entity does no arithmetic between net base, rate and tax amount, so keeping the three
	// consistent is left to whoever sets them.
	private BigDecimal taxNeto;
	private BigDecimal taxAmount;
	private Long idInterfaceServices;

	@Id
	@SequenceGenerator(name = "INTERFACE_SERVICES_TAX_IDINTERFACESERVICESTAX_GENERATOR", sequenceName = "INTERFACE_SERVICES_TAX_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "INTERFACE_SERVICES_TAX_IDINTERFACESERVICESTAX_GENERATOR")
	@Column(name = "ID_INTERFACE_SERVICES_TAX")
	public Long getIdInterfaceServicesTax() {
		return idInterfaceServicesTax;
	}

	public void setIdInterfaceServicesTax(Long idInterfaceServicesTax) {
		this.idInterfaceServicesTax = idInterfaceServicesTax;
	}

	@Column(name = "TAX_TYPE")
	public String getTaxType() {
		return taxType;
	}

	public void setTaxType(String taxType) {
		this.taxType = taxType;
	}

	@Column(name = "TAX_RATE")
	public BigDecimal getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(BigDecimal taxRate) {
		this.taxRate = taxRate;
	}

	@Column(name = "TAX_NETO")
	public BigDecimal getTaxNeto() {
		return taxNeto;
	}

	public void setTaxNeto(BigDecimal taxNeto) {
		this.taxNeto = taxNeto;
	}

	@Column(name = "TAX_AMOUNT")
	public BigDecimal getTaxAmount() {
		return taxAmount;
	}

	public void setTaxAmount(BigDecimal taxAmount) {
		this.taxAmount = taxAmount;
	}

	@Column(name = "ID_INTERFACE_SERVICES")
	public Long getIdInterfaceServices() {
		return idInterfaceServices;
	}

	public void setIdInterfaceServices(Long idInterfaceServices) {
		this.idInterfaceServices = idInterfaceServices;
	}
}
