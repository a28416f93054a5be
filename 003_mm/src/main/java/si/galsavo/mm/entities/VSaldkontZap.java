/*
 * Maps V_SALDKONT_ZAP rows, each joining one SALDKONT (idSaldkont, with the SALDKONT_INV_*
 * columns) to another (idPlSaldkont, with the SALDKONT_PAY_* columns), plus the closed amount and
 * who changed the row and when. The class-level annotations declare two column sets for a table
 * display. Both put znesek, datumSpremembe and userSpremembe at positions 30 to 50, with the
 * amount right-aligned and the change time showing its time. They differ only in the first two
 * columns: invoice number and date in PROPERTY_SET_ID_INVOICE, and payment document reference and
 * date in PROPERTY_SET_ID_PAYMENT. The @Transient fields, tablePropertySetId among them, hold
 * values a caller sets; JPA neither loads nor stores them.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.enums.Alignment;

/**
 * Read-only view V_SALDKONT_ZAP over SALDKONT_ZAP, the closings of invoices by payments, with the
 * invoice's (INV) and the payment's (PAY) SALDKONT columns.
 */
@Entity
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "PROPERTY_SET_ID_INVOICE", tableProperties = {
				@TableProperties(propertyId = "saldkontInvNRacuna", captionKey = "INVOICE_NUMBER", position = 10),
				@TableProperties(propertyId = "saldkontInvDatum", captionKey = "DATE_NS", position = 20),
				@TableProperties(propertyId = "znesek", captionKey = "CLOSED_AMOUNT", position = 30, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "datumSpremembe", captionKey = "CHANGED_ON", timeVisible = true, position = 40),
				@TableProperties(propertyId = "userSpremembe", captionKey = "CHANGED_BY", position = 50)
		}),
		@TablePropertiesSet(id = "PROPERTY_SET_ID_PAYMENT", tableProperties = {
				@TableProperties(propertyId = "saldkontPayNlistine", captionKey = "DOCUMENT_REFERENCE", position = 10),
				@TableProperties(propertyId = "saldkontPayDatum", captionKey = "DATE_NS", position = 20),
				@TableProperties(propertyId = "znesek", captionKey = "CLOSED_AMOUNT", position = 30, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "datumSpremembe", captionKey = "CHANGED_ON", timeVisible = true, position = 40),
				@TableProperties(propertyId = "userSpremembe", captionKey = "CHANGED_BY", position = 50)
		})
})
@Table(name = "V_SALDKONT_ZAP")
public class VSaldkontZap implements Serializable {

	// @Transient is a JPA marker, not the Java transient keyword, so the non-column fields are
	// still included when an instance is serialized.
	private static final long serialVersionUID = 1L;

	// Only ID_SALDKONT_ZAP is the key, so the same idSaldkont or idPlSaldkont may appear on
	// several rows.
	@Id
	@Column(name = "ID_SALDKONT_ZAP", updatable = false)
	private Long idSaldkontZap;
	// idSaldkont and idPlSaldkont are the only column fields with setters. Because of updatable =
	// false, a value set on a managed instance is never written by an UPDATE.
	@Column(name = "ID_SALDKONT", updatable = false)
	private Long idSaldkont;
	@Column(name = "ID_PL_SALDKONT", updatable = false)
	private Long idPlSaldkont;
	@Column(name = "ZNESEK", updatable = false)
	private BigDecimal znesek;
	@Column(name = "DATUM_SPREMEMBE", updatable = false)
	private LocalDateTime datumSpremembe;
	@Column(name = "USER_SPREMEMBE", updatable = false)
	private String userSpremembe;
	@Column(name = "SALDKONT_INV_N_RACUNA", updatable = false)
	private String saldkontInvNRacuna;
	@Column(name = "SALDKONT_INV_DATUM", updatable = false)
	private LocalDate saldkontInvDatum;
	@Column(name = "SALDKONT_INV_VRSTA_RACUNA", updatable = false)
	private String saldkontInvVrstaRacuna;
	@Column(name = "SALDKONT_INV_ID_BATCH", updatable = false)
	private Long saldkontInvIdBatch;
	@Column(name = "SALDKONT_PAY_NLISTINE", updatable = false)
	private String saldkontPayNlistine;
	@Column(name = "SALDKONT_PAY_DATUM", updatable = false)
	private LocalDate saldkontPayDatum;
	// This holds one value per row; saldkontPayVrsteRacuna below is its list-valued counterpart.
	@Column(name = "SALDKONT_PAY_VRSTA_RACUNA", updatable = false)
	private String saldkontPayVrstaRacuna;
	// Kept as the raw String the column holds; nothing here converts it to a boolean.
	@Column(name = "SALDKONT_PAY_STORNO", updatable = false)
	private String saldkontPayStorno;
	// These bounds carry a time of day, unlike the LocalDate columns saldkontInvDatum and
	// saldkontPayDatum, and both are null until set.
	@Transient
	private LocalDateTime datumSpremembeOd;
	@Transient
	private LocalDateTime datumSpremembeDo;
	@Transient
	private List<String> saldkontPayVrsteRacuna;
	// These are Boolean wrappers, so unreversed and saldkontInvGeneratedByBatch can be null, true
	// or false, and start as null on every new or loaded instance. showAllResults below is a
	// primitive and so starts false instead.
	@Transient
	private Boolean unreversed;
	@Transient
	private Boolean saldkontInvGeneratedByBatch;
	@Transient
	private boolean showAllResults;
	// A free String; nothing here checks that it equals one of the two set ids declared on the
	// class.
	@Transient
	private String tablePropertySetId;

	public Long getIdSaldkontZap() {
		return idSaldkontZap;
	}

	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}

	public Long getIdPlSaldkont() {
		return idPlSaldkont;
	}

	public void setIdPlSaldkont(Long idPlSaldkont) {
		this.idPlSaldkont = idPlSaldkont;
	}

	public BigDecimal getZnesek() {
		return znesek;
	}

	public LocalDateTime getDatumSpremembe() {
		return datumSpremembe;
	}

	public String getUserSpremembe() {
		return userSpremembe;
	}

	public String getSaldkontInvNRacuna() {
		return saldkontInvNRacuna;
	}

	public LocalDate getSaldkontInvDatum() {
		return saldkontInvDatum;
	}

	public String getSaldkontInvVrstaRacuna() {
		return saldkontInvVrstaRacuna;
	}

	public Long getSaldkontInvIdBatch() {
		return saldkontInvIdBatch;
	}

	public String getSaldkontPayNlistine() {
		return saldkontPayNlistine;
	}

	public LocalDate getSaldkontPayDatum() {
		return saldkontPayDatum;
	}

	public String getSaldkontPayVrstaRacuna() {
		return saldkontPayVrstaRacuna;
	}

	public String getSaldkontPayStorno() {
		return saldkontPayStorno;
	}

	public LocalDateTime getDatumSpremembeOd() {
		return datumSpremembeOd;
	}

	public void setDatumSpremembeOd(LocalDateTime datumSpremembeOd) {
		this.datumSpremembeOd = datumSpremembeOd;
	}

	public LocalDateTime getDatumSpremembeDo() {
		return datumSpremembeDo;
	}

	public void setDatumSpremembeDo(LocalDateTime datumSpremembeDo) {
		this.datumSpremembeDo = datumSpremembeDo;
	}

	public List<String> getSaldkontPayVrsteRacuna() {
		return saldkontPayVrsteRacuna;
	}

	public void setSaldkontPayVrsteRacuna(List<String> saldkontPayVrsteRacuna) {
		this.saldkontPayVrsteRacuna = saldkontPayVrsteRacuna;
	}

	public Boolean getUnreversed() {
		return unreversed;
	}

	public void setUnreversed(Boolean unreversed) {
		this.unreversed = unreversed;
	}

	public Boolean getSaldkontInvGeneratedByBatch() {
		return saldkontInvGeneratedByBatch;
	}

	public void setSaldkontInvGeneratedByBatch(Boolean saldkontInvGeneratedByBatch) {
		this.saldkontInvGeneratedByBatch = saldkontInvGeneratedByBatch;
	}

	public boolean isShowAllResults() {
		return showAllResults;
	}

	public void setShowAllResults(boolean showAllResults) {
		this.showAllResults = showAllResults;
	}

	public String getTablePropertySetId() {
		return tablePropertySetId;
	}

	public void setTablePropertySetId(String tablePropertySetId) {
		this.tablePropertySetId = tablePropertySetId;
	}
}
