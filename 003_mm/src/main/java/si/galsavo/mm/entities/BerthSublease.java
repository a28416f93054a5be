/*
 * Maps BERTH_SUBLEASE rows, each tying an idLastnika to an idPrivez for a date span. A null dateTo
 * leaves the span open. Each row also has a status, audit columns, an idCards string and a source
 * code. Three named queries count active rows covering a date, list the distinct idPrivez values
 * that have active rows, and load active rows for a set of idPrivez with one idLastnika and one
 * source. The nested enums hold codes used with this data: amount-split and invoice-date choices
 * offered as translated name/value lists, the TEMPORARY_EXIT source, and status codes.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.messages.Translations;

@Entity
@Table(name = "BERTH_SUBLEASE")
@NamedQueries({
	// Returns a count rather than rows, so a caller can test whether any active row exists for
	// this idPrivez and idLastnika on :date. Both date bounds are inclusive, so a row ending on
	// :date is still counted.
	@NamedQuery(name = "BerthSublease.countAllActiveByIdPrivezIdLastnikaAndDate", query = "SELECT COUNT(B) FROM BerthSublease B WHERE B.status > 0 AND B.idPrivez = :idPrivez AND B.idLastnika = :idLastnika AND B.dateFrom <= :date AND (B.dateTo IS NULL OR B.dateTo >= :date)"),
	@NamedQuery(name = "BerthSublease.getAllActiveBerthIds", query = "SELECT DISTINCT B.idPrivez FROM BerthSublease B WHERE B.status > 0"),
	@NamedQuery(name = "BerthSublease.getAllActiveByIdPrivezListAndIdLatnikaAndSource", query = "SELECT B FROM BerthSublease B WHERE B.status > 0 AND B.idPrivez IN :idPrivezList AND B.idLastnika = :idLastnika AND B.source = :source")
})
public class BerthSublease implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Integer status;
	private Long idPrivez;
	private Long idLastnika;
	private LocalDate dateFrom;
	private LocalDate dateTo;
	private String userCreated;
	private LocalDateTime dateCreated;
	private String userChanged;
	private LocalDateTime dateChanged;
	private String idCards;
	private String source;

	// Codes for keeping an amount whole ('N') or spreading it per month ('M'). No column of this
	// entity stores them.
	public enum AmountSplit {
		DO_NOT_SPLIT("N"),
		SPLIT_PER_MONTH("M");

		private final String code;

		AmountSplit(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Null or unknown codes fall back to DO_NOT_SPLIT, so fromCode(x).isSplitPerMonth() is
		 * true only when x is exactly 'M'.
		 */
		public static AmountSplit fromCode(String code) {
			for (AmountSplit t : values()) {
				if (t.code.equals(code)) {
					return t;
				}
			}
			return DO_NOT_SPLIT;
		}

		/**
		 * Builds a fresh list of label and code pairs in declaration order. Each label is
		 * translated for the locale using the constant's name as the key. A new constant appears
		 * in the list only if it is added here with its own key.
		 */
		public static List<NameValueData> getAvailableTypes(Locale locale) {
			List<NameValueData> types = new ArrayList<>();
			types.add(new NameValueData(Translations.get(locale, "DO_NOT_SPLIT"), DO_NOT_SPLIT.code));
			types.add(new NameValueData(Translations.get(locale, "SPLIT_PER_MONTH"), SPLIT_PER_MONTH.code));
			return types;
		}

		public boolean isSplitPerMonth() {
			return this == SPLIT_PER_MONTH;
		}
	}

	public enum ReceivedInvoiceDate {
		FIRST_DAY_OF_MONTH("F"),
		LAST_DAY_OF_MONTH("L");

		private final String code;

		ReceivedInvoiceDate(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Null or unknown codes fall back to FIRST_DAY_OF_MONTH, so only 'L' yields
		 * LAST_DAY_OF_MONTH.
		 */
		public static ReceivedInvoiceDate fromCode(String code) {
			for (ReceivedInvoiceDate t : values()) {
				if (t.code.equals(code)) {
					return t;
				}
			}
			return FIRST_DAY_OF_MONTH;
		}

		/**
		 * Follows the same pattern as AmountSplit.getAvailableTypes: the translated label is keyed
		 * by the constant's name and the stored code is the value.
		 */
		public static List<NameValueData> getAvailableTypes(Locale locale) {
			List<NameValueData> types = new ArrayList<>();
			types.add(new NameValueData(Translations.get(locale, "FIRST_DAY_OF_MONTH"), FIRST_DAY_OF_MONTH.code));
			types.add(new NameValueData(Translations.get(locale, "LAST_DAY_OF_MONTH"), LAST_DAY_OF_MONTH.code));
			return types;
		}
	}

	// This is the value stored in SOURCE and matched by the third named query.
	public enum Source {
		TEMPORARY_EXIT("TE");

		private final String code;

		Source(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	// As in BerthOwner, the queries test status > 0. ACTIVE's 1 is therefore included, while
	// DELETED's 0 is excluded without the row being removed.
	public enum Status {
		DELETED(0),
		ACTIVE(1);

		private final Integer code;

		Status(Integer code) {
			this.code = code;
		}

		public Integer getCode() {
			return code;
		}
	}

	// The key comes from BERTH_SUBLEASE_SEQ, one value per new row.
	@Id
	@SequenceGenerator(name = "BERTH_SUBLEASE_ID_GENERATOR", sequenceName = "BERTH_SUBLEASE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "BERTH_SUBLEASE_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "STATUS")
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	@Column(name = "ID_PRIVEZ")
	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	@Column(name = "ID_LASTNIKA")
	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	@Column(name = "DATE_FROM")
	public LocalDate getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(LocalDate dateFrom) {
		this.dateFrom = dateFrom;
	}

	// A null dateTo marks an open-ended span, which the count query includes for any :date on or
	// after dateFrom.
	@Column(name = "DATE_TO")
	public LocalDate getDateTo() {
		return dateTo;
	}

	public void setDateTo(LocalDate dateTo) {
		this.dateTo = dateTo;
	}

	@Column(name = "USER_CREATED")
	public String getUserCreated() {
		return userCreated;
	}

	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}

	@Column(name = "DATE_CREATED")
	public LocalDateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

	@Column(name = "USER_CHANGED")
	public String getUserChanged() {
		return userChanged;
	}

	public void setUserChanged(String userChanged) {
		this.userChanged = userChanged;
	}

	@Column(name = "DATE_CHANGED")
	public LocalDateTime getDateChanged() {
		return dateChanged;
	}

	public void setDateChanged(LocalDateTime dateChanged) {
		this.dateChanged = dateChanged;
	}

	@Column(name = "ID_CARDS")
	public String getIdCards() {
		return idCards;
	}

	public void setIdCards(String idCards) {
		this.idCards = idCards;
	}

	@Column(name = "SOURCE")
	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}
}
