/*
 * Records that the user named by the string in approvedBy approved the record with a given
 * idPogodbe at a given time. New rows are built through the three-argument constructor with a null
 * id, which the provider fills from CONTRACT_APPROVAL_SEQ on persist. The no-argument constructor
 * is the one JPA needs to instantiate rows it loads.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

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
@Table(name = "CONTRACT_APPROVAL")
@NamedQueries({
	// countAllByIdPogodbeAndApprovedBy yields a Long count; for example, 1 means that user already
	// has one approval row for that idPogodbe. The third query returns Nuser rows whose nuser
	// equals approvedBy, and since it has no DISTINCT, a user with two approval rows for the same
	// idPogodbe comes back twice.
	@NamedQuery(name = "ContractApproval.countAllByIdPogodbeAndApprovedBy", query = "SELECT COUNT(C) FROM ContractApproval C WHERE C.idPogodbe = :idPogodbe AND C.approvedBy = :approvedBy"),
	@NamedQuery(name = "ContractApproval.getAllByIdPogodbeList", query = "SELECT C FROM ContractApproval C WHERE C.idPogodbe IN :idPogodbeList"),
	@NamedQuery(name = "ContractApproval.getAllUserApprovalsByIdPogodbe", query = "SELECT U FROM Nuser U, ContractApproval C WHERE C.idPogodbe = :idPogodbe AND U.nuser = C.approvedBy")
})
public class ContractApproval implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idContractApproval;
	private Long idPogodbe;
	private String approvedBy;
	private LocalDateTime approvedOn;

	public ContractApproval() {
		super();
	}

	public ContractApproval(Long idPogodbe, String approvedBy, LocalDateTime approvedOn) {
		this.idPogodbe = idPogodbe;
		this.approvedBy = approvedBy;
		this.approvedOn = approvedOn;
	}

	@Id
	@SequenceGenerator(name = "CONTRACT_APPROVAL_IDCONTRACTAPPROVAL_GENERATOR", sequenceName = "CONTRACT_APPROVAL_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CONTRACT_APPROVAL_IDCONTRACTAPPROVAL_GENERATOR")
	@Column(name = "ID_CONTRACT_APPROVAL")
	public Long getIdContractApproval() {
		return idContractApproval;
	}

	public void setIdContractApproval(Long idContractApproval) {
		this.idContractApproval = idContractApproval;
	}

	@Column(name = "ID_POGODBE")
	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}

	@Column(name = "APPROVED_BY")
	public String getApprovedBy() {
		return approvedBy;
	}

	public void setApprovedBy(String approvedBy) {
		this.approvedBy = approvedBy;
	}

	@Column(name = "APPROVED_ON")
	public LocalDateTime getApprovedOn() {
		return approvedOn;
	}

	public void setApprovedOn(LocalDateTime approvedOn) {
		this.approvedOn = approvedOn;
	}
}
