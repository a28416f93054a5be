/*
 * Maps SALDKONT_EDIT rows, which tie an invoice id to a one-field string flag called act, with the
 * row's own id taken from a sequence. Setting and clearing the flag is left to callers, and the
 * class does no locking of its own.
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
 * Marks an invoice as being edited; the mark is dropped (act 'N') when the edit ends.
 */
@Entity
@Table(name = "SALDKONT_EDIT")
public class SaldkontEdit implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The key is its own column, ID_SALD_KONT_EDIT, separate from the invoice id, so several rows
	 * may point at the same invoice.
	 */
	@Id
	@SequenceGenerator(name = "SALDKONT_EDIT_IDSALDKONTEDIT_GENERATOR", sequenceName = "SALDKONT_EDIT_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SALDKONT_EDIT_IDSALDKONTEDIT_GENERATOR")
	@Column(name = "ID_SALDKONT_EDIT")
	private Long idSaldkontEdit;
	@Column(name = "ID_SALDKONT")
	private Long idSaldkont;
	/**
	 * A plain string with no check on its value; only callers decide which letters mean the mark
	 * is set or dropped.
	 */
	@Column(name = "ACT")
	private String act;

	public Long getIdSaldkontEdit() {
		return idSaldkontEdit;
	}

	public void setIdSaldkontEdit(Long idSaldkontEdit) {
		this.idSaldkontEdit = idSaldkontEdit;
	}

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}
}
