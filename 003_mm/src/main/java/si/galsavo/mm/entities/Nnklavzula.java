/*
 * Maps a clause from NNKLAVZULA that is printed on invoices. Its numeric key is drawn from a
 * database sequence, and it holds a description, an internal description and two String default
 * columns, one for invoices and one for cash invoices. The ValueNameRetrievable methods expose the
 * key, description and internal description. JPA accesses every column through the getters.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * A clause printed on invoices.
 */
@Entity
@Table(name = "NNKLAVZULA")
public class Nnklavzula implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String SIFRA = "sifra";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";

	private Long sifra;
	private String opis;
	private String interniOpis;
	/**
	 * invoiceDefault and cashInvoiceDefault are stored as plain Strings. This class sets no
	 * allowed values for them and does not check them.
	 */
	private String invoiceDefault;
	private String cashInvoiceDefault;

	/**
	 * The key is taken from NNKLAVZULA_SEQ when the entity is persisted. With allocationSize 1,
	 * each insert asks the sequence for its next value instead of handing out numbers from a block
	 * reserved in memory.
	 */
	@Id
	@SequenceGenerator(name = "NNKLAVZULA_SIFRA_GENERATOR", sequenceName = "NNKLAVZULA_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NNKLAVZULA_SIFRA_GENERATOR")
	@Column(name = "SIFRA")
	public Long getSifra() {
		return sifra;
	}

	public void setSifra(Long sifra) {
		this.sifra = sifra;
	}

	@Column(name = "OPIS")
	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	@Column(name = "INTERNI_OPIS")
	public String getInterniOpis() {
		return interniOpis;
	}

	public void setInterniOpis(String interniOpis) {
		this.interniOpis = interniOpis;
	}

	@Column(name = "INVOICE_DEFAULT")
	public String getInvoiceDefault() {
		return invoiceDefault;
	}

	public void setInvoiceDefault(String invoiceDefault) {
		this.invoiceDefault = invoiceDefault;
	}

	@Column(name = "CASH_INVOICE_DEFAULT")
	public String getCashInvoiceDefault() {
		return cashInvoiceDefault;
	}

	public void setCashInvoiceDefault(String cashInvoiceDefault) {
		this.cashInvoiceDefault = cashInvoiceDefault;
	}

	/**
	 * The value is the Long key, so consumers get a Long here rather than the String codes of the
	 * string-keyed tables.
	 */
	@Override
	@Transient
	public Object getValue() {
		return sifra;
	}

	@Override
	@Transient
	public String getName() {
		return opis;
	}

	@Override
	@Transient
	public String getInternalDesc() {
		return interniOpis;
	}
}
