/*
 * Maps PAYMENT_TRANSACTION_SALDKONT, a link table in which each row holds the plain ids of one
 * PaymentTransaction and one Saldkont, with no JPA associations. A link row can be built with the
 * two-argument constructor, and the sequence supplies its own id on persist.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Links a bank-feed transaction to the internal transactions (Saldkont) it was applied to.
 */
@Entity
@Table(name = "PAYMENT_TRANSACTION_SALDKONT")
@NamedQueries({
	// The two list queries differ. getIdSaldkontListByIdPaymentTransaction returns one id per link
	// row, so a Saldkont linked twice appears twice. getSaldkontListByIdPaymentTransaction selects
	// Saldkont entities through IN, which yields each matching Saldkont once. The pair query
	// returns a list because the mapping declares no unique pair.
	@NamedQuery(name = "PaymentTransactionSaldkont.getByIdPaymentTransaction", query = "SELECT P FROM PaymentTransactionSaldkont P WHERE P.idPaymentTransaction = :idPaymentTransaction"),
	@NamedQuery(name = "PaymentTransactionSaldkont.getByIdPaymentTransactionAndIdSaldkont", query = "SELECT P FROM PaymentTransactionSaldkont P WHERE P.idPaymentTransaction = :idPaymentTransaction AND P.idSaldkont = :idSaldkont"),
	@NamedQuery(name = "PaymentTransactionSaldkont.getByIdSaldkont", query = "SELECT P FROM PaymentTransactionSaldkont P WHERE P.idSaldkont = :idSaldkont"),
	@NamedQuery(name = "PaymentTransactionSaldkont.getIdSaldkontListByIdPaymentTransaction", query = "SELECT P.idSaldkont FROM PaymentTransactionSaldkont P WHERE P.idPaymentTransaction = :idPaymentTransaction"),
	@NamedQuery(name = "PaymentTransactionSaldkont.getSaldkontListByIdPaymentTransaction", query = "SELECT S FROM Saldkont S WHERE S.idSaldkont IN (SELECT P.idSaldkont FROM PaymentTransactionSaldkont P WHERE P.idPaymentTransaction = :idPaymentTransaction)")
})
public class PaymentTransactionSaldkont implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "PAYMENT_TRANSACTION_SALDKONT_ID_GENERATOR", sequenceName = "PAYMENT_TRANSACTION_SALDKONT_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PAYMENT_TRANSACTION_SALDKONT_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_PAYMENT_TRANSACTION")
	private Long idPaymentTransaction;
	@Column(name = "ID_SALDKONT")
	private Long idSaldkont;

	// JPA needs this no-argument constructor to instantiate the rows it loads, because declaring
	// the two-argument constructor removes the implicit default one.
	public PaymentTransactionSaldkont() {
	}

	// Leaves id null so the sequence assigns it on persist.
	public PaymentTransactionSaldkont(Long idPaymentTransaction, Long idSaldkont) {
		this.idPaymentTransaction = idPaymentTransaction;
		this.idSaldkont = idSaldkont;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdPaymentTransaction() {
		return idPaymentTransaction;
	}

	public void setIdPaymentTransaction(Long idPaymentTransaction) {
		this.idPaymentTransaction = idPaymentTransaction;
	}

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}
}
