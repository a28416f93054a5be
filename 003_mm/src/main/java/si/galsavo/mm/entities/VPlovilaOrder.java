package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_PLOVILA_ORDER over PLOVILA_ORDER, the orders recorded for a vessel (PLOVILA).
 */
@Entity
@Table(name = "V_PLOVILA_ORDER")
public class VPlovilaOrder implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_PLOVILA_ORDER", updatable = false)
	private Long idPlovilaOrder;

	public Long getIdPlovilaOrder() {
		return idPlovilaOrder;
	}
}
