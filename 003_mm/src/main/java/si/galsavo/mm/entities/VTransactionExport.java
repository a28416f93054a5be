package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_TRANSACTION_EXPORT over TRANSACTION_EXPORT, the code list of transaction
 * exports.
 */
@Entity
@Table(name = "V_TRANSACTION_EXPORT")
public class VTransactionExport implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private Long id;

	public Long getId() {
		return id;
	}
}
