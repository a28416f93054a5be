/*
 * Maps TRANSACTION_EXPORT rows, each an id from TRANSACTION_EXPORT_SEQ and a text opis, and
 * exposes the id through IDRetrievable so that generic code can read it.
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

import si.galsavo.common.interfaces.IDRetrievable;

/**
 * An export of transactions to an outside system.
 */
@Entity
@Table(name = "TRANSACTION_EXPORT")
public class TransactionExport implements Serializable, IDRetrievable<Long> {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "TRANSACTION_EXPORT_ID_GENERATOR", sequenceName = "TRANSACTION_EXPORT_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "TRANSACTION_EXPORT_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "OPIS")
	private String opis;

	/**
	 * Returns null for an export that has not been persisted yet, because the id is only assigned
	 * from the sequence on persist.
	 */
	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}
}
