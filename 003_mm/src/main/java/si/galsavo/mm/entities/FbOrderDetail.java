/*
 * Maps FB_ORDER_DETAIL rows with field access, because the JPA annotations sit on the fields, so
 * the getters play no part in the mapping. ID_SALDKONT is the only column with a setter, which
 * makes it the one value callers can change through this class. The key comes from
 * FB_ORDER_DETAIL_SEQ on persist.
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
 * A product line of a food and beverage order; ID_SALDKONT is the invoice it was charged on, empty
 * while it is open.
 */
@Entity
@Table(name = "FB_ORDER_DETAIL")
public class FbOrderDetail implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "FB_ORDER_DETAIL_ID_GENERATOR", sequenceName = "FB_ORDER_DETAIL_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "FB_ORDER_DETAIL_ID_GENERATOR")
	@Column(name = "ID_FB_ORDER_DETAIL")
	private Long idFbOrderDetail;
	@Column(name = "ID_FB_ORDER")
	private Long idFbOrder;
	@Column(name = "ID_SALDKONT")
	private Long idSaldkont;

	public Long getIdFbOrderDetail() {
		return idFbOrderDetail;
	}

	public Long getIdFbOrder() {
		return idFbOrder;
	}

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}
}
