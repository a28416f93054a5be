/*
 * Holds one incoming service line for an owner and a yacht: date, service text, amount, tax rate,
 * description, an ACTIVE flag, and several Long link ids, among them ID_STORITVE. Both named
 * queries select rows whose idStoritve is still null, either all of them or one owner's. Setting
 * idStoritve on a row therefore removes it from both results. None of the ids are mapped
 * relationships, so JPA loads no related entities.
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
@Table(name = "INTERFACE_SERVICES")
@NamedQueries({
	// IS NULL is required here, because comparing with = NULL never matches in SQL. In the second
	// query, binding :idOwner to null makes I.idOwner = :idOwner unknown for every row, so it
	// returns nothing rather than the rows without an owner.
	@NamedQuery(name = "InterfaceServices.getByNullIdStoritve", query = "SELECT I FROM InterfaceServices I WHERE I.idStoritve IS NULL"),
	@NamedQuery(name = "InterfaceServices.getByNullIdStoritveAndOwner", query = "SELECT I FROM InterfaceServices I WHERE I.idStoritve IS NULL AND I.idOwner = :idOwner")
})
public class InterfaceServices implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idInterfaceServices;
	private Long idOwner;
	private Long idYacht;
	private Date dateofservice;
	private String service;
	private BigDecimal amount;
	private BigDecimal taxRate;
	private String description;
	private Long idInterface;
	private Long nnlocationId;
	private Long idStoritve;
	private String active;

	@Id
	@SequenceGenerator(name = "INTERFACE_SERVICES_IDINTERFACESERVICES_GENERATOR", sequenceName = "INTERFACE_SERVICES_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "INTERFACE_SERVICES_IDINTERFACESERVICES_GENERATOR")
	@Column(name = "ID_INTERFACE_SERVICES")
	public Long getIdInterfaceServices() {
		return idInterfaceServices;
	}

	public void setIdInterfaceServices(Long idInterfaceServices) {
		this.idInterfaceServices = idInterfaceServices;
	}

	@Column(name = "ID_OWNER")
	public Long getIdOwner() {
		return idOwner;
	}

	public void setIdOwner(Long idOwner) {
		this.idOwner = idOwner;
	}

	@Column(name = "ID_YACHT")
	public Long getIdYacht() {
		return idYacht;
	}

	public void setIdYacht(Long idYacht) {
		this.idYacht = idYacht;
	}

	// TemporalType.DATE stores only the calendar day, so a Date set at 14:30 comes back without
	// its time of day.
	@Temporal(TemporalType.DATE)
	@Column(name = "DATEOFSERVICE")
	public Date getDateofservice() {
		return dateofservice;
	}

	public void setDateofservice(Date dateofservice) {
		this.dateofservice = dateofservice;
	}

	@Column(name = "SERVICE")
	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	// amount and taxRate are BigDecimal, so compare them with compareTo: 1.0 and 1.00 are not
	// equal under equals, although compareTo reports them as the same value.
	@Column(name = "AMOUNT")
	public BigDecimal getAmount() {
		return amount;
	}

	public void setAmount(BigDecimal amount) {
		this.amount = amount;
	}

	@Column(name = "TAX_RATE")
	public BigDecimal getTaxRate() {
		return taxRate;
	}

	public void setTaxRate(BigDecimal taxRate) {
		this.taxRate = taxRate;
	}

	@Column(name = "DESCRIPTION")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "ID_INTERFACE")
	public Long getIdInterface() {
		return idInterface;
	}

	public void setIdInterface(Long idInterface) {
		this.idInterface = idInterface;
	}

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	// This is the column both named queries test for null. Writing any value here, even a
	// placeholder id, hides the row from them.
	@Column(name = "ID_STORITVE")
	public Long getIdStoritve() {
		return idStoritve;
	}

	public void setIdStoritve(Long idStoritve) {
		this.idStoritve = idStoritve;
	}

	@Column(name = "ACTIVE")
	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}
}
