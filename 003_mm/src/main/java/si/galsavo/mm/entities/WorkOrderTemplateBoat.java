/*
 * JPA entity for WORK_ORDER_TEMPLATE_BOAT, where each row pairs a work order template id with a
 * vessel id. Both references are plain Long columns without JPA relationships, so nothing is
 * loaded or cascaded. The rows of one template are selected by WorkOrderTemplate's named query
 * getAllByIdWorkOrderTemplate.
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

/**
 * A vessel a specific work order template is made for.
 */
@Entity
@Table(name = "WORK_ORDER_TEMPLATE_BOAT")
public class WorkOrderTemplateBoat implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each insert takes one value from WORK_ORDER_TEMPLATE_BOAT_SEQ.
	 */
	@Id
	@SequenceGenerator(name = "WORK_ORDER_TEMPLATE_BOAT_ID_GENERATOR", sequenceName = "WORK_ORDER_TEMPLATE_BOAT_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "WORK_ORDER_TEMPLATE_BOAT_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	/**
	 * Holds a WorkOrderTemplate id; this is the field the named query matches.
	 */
	@Column(name = "ID_WORK_ORDER_TEMPLATE")
	private Long idWorkOrderTemplate;
	/**
	 * Holds the vessel's id; no uniqueness rule on the pair appears here.
	 */
	@Column(name = "ID_PLOVILA")
	private Long idPlovila;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdWorkOrderTemplate() {
		return idWorkOrderTemplate;
	}

	public void setIdWorkOrderTemplate(Long idWorkOrderTemplate) {
		this.idWorkOrderTemplate = idWorkOrderTemplate;
	}

	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}
}
