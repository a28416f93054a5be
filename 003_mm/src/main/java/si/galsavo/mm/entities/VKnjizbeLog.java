/*
 * Maps the bookkeeping log view to a read-only JPA entity. Each row carries up to four record ids,
 * one for each kind of record, together with a status, a description and the record's date and
 * number.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_KNJIZBE_LOG over KNJIZBE_LOG, the outcome of the bookkeeping run for each
 * invoice (SALDKONT), closing (SALDKONT_ZAP), voucher (VOUCHER) and exchange (EXCHANGE).
 */
@Entity
@Table(name = "V_KNJIZBE_LOG")
public class VKnjizbeLog implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_KNJIZBE_LOG", updatable = false)
	private Long idKnjizbeLog;
	/**
	 * The booked record's date without a time; DATE_CREATE below holds the log entry's time of
	 * creation.
	 */
	@Column(name = "RECORD_DATE", updatable = false)
	private LocalDate recordDate;
	@Column(name = "RECORD_NUMBER", updatable = false)
	private String recordNumber;
	/**
	 * SALDKONT, SALDKONT_ZAP, VOUCHER and EXCHANGE each have their own id column, so a caller
	 * looks up the log of one record by the column that matches its kind.
	 */
	@Column(name = "ID_SALDKONT", updatable = false)
	private Long idSaldkont;
	@Column(name = "ID_SALDKONT_ZAP", updatable = false)
	private Long idSaldkontZap;
	@Column(name = "ID_VOUCHER", updatable = false)
	private Long idVoucher;
	@Column(name = "ID_EXCHANGE", updatable = false)
	private Long idExchange;
	/**
	 * Status and description are text as the view gives them; nothing here checks or parses them.
	 */
	@Column(name = "STATUS", updatable = false)
	private String status;
	@Column(name = "DESCRIPTION", updatable = false)
	private String description;
	@Column(name = "DATE_CREATE", updatable = false)
	private LocalDateTime dateCreate;

	public Long getIdKnjizbeLog() {
		return idKnjizbeLog;
	}

	public LocalDate getRecordDate() {
		return recordDate;
	}

	public String getRecordNumber() {
		return recordNumber;
	}

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public Long getIdSaldkontZap() {
		return idSaldkontZap;
	}

	public Long getIdVoucher() {
		return idVoucher;
	}

	public Long getIdExchange() {
		return idExchange;
	}

	public String getStatus() {
		return status;
	}

	public String getDescription() {
		return description;
	}

	public LocalDateTime getDateCreate() {
		return dateCreate;
	}
}
