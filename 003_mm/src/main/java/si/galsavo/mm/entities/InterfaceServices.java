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
@Table(name = "INTERFACE_SERVICES")
public class InterfaceServices implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idInterfaceServices;
	private Long idOwner;
	private Long idYacht;
	private LocalDate dateofservice;
	private String service;
	private BigDecimal amount;
	private BigDecimal taxRate;
	private String description;
	private Long idInterface;
	private Long nnlocationId;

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

	@Column(name = "DATEOFSERVICE")
	public LocalDate getDateofservice() {
		return dateofservice;
	}

	public void setDateofservice(LocalDate dateofservice) {
		this.dateofservice = dateofservice;
	}

	@Column(name = "SERVICE")
	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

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
}
