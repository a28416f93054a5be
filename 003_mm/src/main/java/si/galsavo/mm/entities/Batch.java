/*
 * Maps BATCH with annotations on the getters, recording a file name, nnlocationId, vrsta and
 * complete. For ValueNameRetrievable the id is the value, and fileName serves as both name and
 * internal description. The BatchType enum holds the codes BF and INV, while vrsta and complete
 * are stored as plain strings.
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

@Entity
@Table(name = "BATCH")
public class Batch implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	private Long idBatch;
	private Long nnlocationId;
	private String fileName;
	private String vrsta;
	private String complete;

	/**
	 * Each constant carries a short string code: BANK_FEED gives BF and INVOICE gives INV. The
	 * enum has no lookup from a code back to a constant.
	 */
	public enum BatchType {
		BANK_FEED("BF"),
		INVOICE("INV");

		private final String code;

		BatchType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	@Transient
	public Object getValue() {
		return idBatch;
	}

	@Transient
	public String getName() {
		return fileName;
	}

	/**
	 * Returns fileName as well, so a batch's name and internal description are always the same.
	 */
	@Transient
	public String getInternalDesc() {
		return fileName;
	}

	/**
	 * Each insert takes one BATCH_SEQ value, as allocationSize is 1.
	 */
	@Id
	@SequenceGenerator(name = "BATCH_IDBATCH_GENERATOR", sequenceName = "BATCH_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "BATCH_IDBATCH_GENERATOR")
	@Column(name = "ID_BATCH")
	public Long getIdBatch() {
		return idBatch;
	}

	public void setIdBatch(Long idBatch) {
		this.idBatch = idBatch;
	}

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "FILE_NAME")
	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	@Column(name = "VRSTA")
	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	@Column(name = "COMPLETE")
	public String getComplete() {
		return complete;
	}

	public void setComplete(String complete) {
		this.complete = complete;
	}
}
