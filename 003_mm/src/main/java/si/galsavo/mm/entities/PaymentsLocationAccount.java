/*
 * Maps PAYMENTS_LOCATION_ACCOUNT, pairing an account number string with a location id. The id has
 * no generator and is assigned by the caller.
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
 * The bank account of a marina location; an imported statement line is booked to its location.
 */
@Entity
@Table(name = "PAYMENTS_LOCATION_ACCOUNT")
@NamedQueries({
	// Uses exact string equality, so an account number written with different spacing or letter
	// case than the stored value finds no row. If several rows share one number, all of them come
	// back.
	@NamedQuery(name = "PaymentsLocationAccount.getByAccountNumber", query = "SELECT P FROM PaymentsLocationAccount P WHERE P.accountNumber = :accountNumber")
})
public class PaymentsLocationAccount implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID")
	private Long id;
	@Column(name = "ACCOUNT_NUMBER")
	private String accountNumber;
	@Column(name = "NNLOCATION_ID")
	private Long nnlocationId;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getAccountNumber() {
		return accountNumber;
	}

	public void setAccountNumber(String accountNumber) {
		this.accountNumber = accountNumber;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}
}
