/*
 * Maps table S_DOKUMENT, the header of a stock document. It holds a warehouse id, date, type,
 * status, an inventura number, a note and an owner id. Type and status are stored as one-letter
 * codes. The nested Tip and Status enums name those codes, but the fields stay plain strings, so
 * callers pass enum.getCode() and compare codes themselves.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A warehouse document: a receipt (P) or an issue (I) of a warehouse; its lines are SPromet rows.
 */
@Entity
@Table(name = "S_DOKUMENT")
public class SDokument implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled from S_DOKUMENT_SEQ on persist.
	 */
	@Id
	@SequenceGenerator(name = "S_DOKUMENT_IDDOKUMENT_GENERATOR", sequenceName = "S_DOKUMENT_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "S_DOKUMENT_IDDOKUMENT_GENERATOR")
	@Column(name = "ID_DOKUMENT")
	private Long idDokument;
	/**
	 * Has the same column name and String type as the key of SLokacije.
	 */
	@Column(name = "ID_LOKACIJA")
	private String idLokacija;
	@Column(name = "DATUM")
	private LocalDate datum;
	/**
	 * Plain column. Nothing here restricts it to the Tip codes.
	 */
	@Column(name = "TIP")
	private String tip;
	/**
	 * Plain column. Nothing here restricts it to the Status codes.
	 */
	@Column(name = "STATUS")
	private String status;
	@Column(name = "INVENTURA")
	private Integer inventura;
	@Column(name = "OPOMBA")
	private String opomba;
	@Column(name = "ID_LASTNIKA")
	private Long idLastnika;

	/**
	 * There is no lookup from a code back to a constant, so reading a stored value means looping
	 * over values() and comparing getCode().
	 */
	public enum Tip {
		RECEIPT("P"), ISSUE("I");

		private final String code;

		Tip(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	/**
	 * "O" is OPEN and "Z" is CLOSED, the same codes as SInventura.InventoryStatus.
	 */
	public enum Status {
		OPEN("O"), CLOSED("Z");

		private final String code;

		Status(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	public Long getIdDokument() {
		return idDokument;
	}

	public void setIdDokument(Long idDokument) {
		this.idDokument = idDokument;
	}

	public String getIdLokacija() {
		return idLokacija;
	}

	public void setIdLokacija(String idLokacija) {
		this.idLokacija = idLokacija;
	}

	public LocalDate getDatum() {
		return datum;
	}

	public void setDatum(LocalDate datum) {
		this.datum = datum;
	}

	public String getTip() {
		return tip;
	}

	public void setTip(String tip) {
		this.tip = tip;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Integer getInventura() {
		return inventura;
	}

	public void setInventura(Integer inventura) {
		this.inventura = inventura;
	}

	public String getOpomba() {
		return opomba;
	}

	public void setOpomba(String opomba) {
		this.opomba = opomba;
	}

	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}
}
