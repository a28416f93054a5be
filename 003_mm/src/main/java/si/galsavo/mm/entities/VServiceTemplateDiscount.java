package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_SERVICE_TEMPLATE_DISCOUNT over SERVICE_TEMPLATE_DISCOUNT, the discounts of the
 * service templates (SERVICE_TEMPLATE).
 */
@Entity
@Table(name = "V_SERVICE_TEMPLATE_DISCOUNT")
public class VServiceTemplateDiscount implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private Long id;

	public Long getId() {
		return id;
	}
}
