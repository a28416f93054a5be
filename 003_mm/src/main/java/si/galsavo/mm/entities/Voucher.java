/*
 * JPA entity for the VOUCHER table. An instance is built through the nine-argument constructor and
 * afterwards only read, since the class has getters but no setters. The id comes from VOUCHER_SEQ
 * when the entity is persisted. The write-off date is not among the constructor arguments, so it
 * is set only on rows loaded from the table.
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
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * The table VOUCHER: the vouchers (gift cards) sold to owners, with their amount, tax and
 * write-off date.
 */
@Entity
@Table(name = "VOUCHER")
public class Voucher implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The generator is referenced by its JPA name, VOUCHER_ID_GENERATOR, while the database object
	 * it draws from is VOUCHER_SEQ; an allocationSize of 1 fetches one value per insert.
	 */
	@Id
	@SequenceGenerator(name = "VOUCHER_ID_GENERATOR", sequenceName = "VOUCHER_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "VOUCHER_ID_GENERATOR")
	@Column(name = "ID_VOUCHER")
	private Long idVoucher;
	@Column(name = "ID_TYPE")
	private Long idType;
	@Column(name = "UNIQUE_NUMBER")
	private Long uniqueNumber;
	@Column(name = "REFERENCE_NUMBER")
	private String referenceNumber;
	@Column(name = "ID_LASTNIKA")
	private Long idLastnika;
	@Column(name = "NNLOCATION_ID")
	private Long nnlocationId;
	@Column(name = "MAIN_DATE")
	private LocalDate mainDate;
	/**
	 * No constructor argument or setter fills this field, so a voucher built in code keeps it
	 * null; only a loaded row can carry a value.
	 */
	@Column(name = "WRITE_OFF_DATE")
	private LocalDate writeOffDate;
	@Column(name = "AMOUNT")
	private BigDecimal amount;
	@Column(name = "ID_DAVEK")
	private Long idDavek;
	@Column(name = "TAX_AMOUNT")
	private BigDecimal taxAmount;

	/**
	 * The no-argument constructor is what the persistence provider uses to instantiate rows it
	 * loads.
	 */
	public Voucher() {
	}

	// A voucher sold on an invoice; it is not written off yet.
	public Voucher(Long idType, Long uniqueNumber, String referenceNumber, Long idLastnika, Long nnlocationId, LocalDate mainDate,
			BigDecimal amount, Long idDavek, BigDecimal taxAmount) {
		// The arguments are stored as given, with no null or range checks; idVoucher and
		// writeOffDate remain null.
		this.idType = idType;
		this.uniqueNumber = uniqueNumber;
		this.referenceNumber = referenceNumber;
		this.idLastnika = idLastnika;
		this.nnlocationId = nnlocationId;
		this.mainDate = mainDate;
		this.amount = amount;
		this.idDavek = idDavek;
		this.taxAmount = taxAmount;
	}

	public Long getIdVoucher() {
		return idVoucher;
	}

	public Long getIdType() {
		return idType;
	}

	public Long getUniqueNumber() {
		return uniqueNumber;
	}

	public String getReferenceNumber() {
		return referenceNumber;
	}

	public Long getIdLastnika() {
		return idLastnika;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public LocalDate getMainDate() {
		return mainDate;
	}

	public LocalDate getWriteOffDate() {
		return writeOffDate;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public Long getIdDavek() {
		return idDavek;
	}

	public BigDecimal getTaxAmount() {
		return taxAmount;
	}
}
