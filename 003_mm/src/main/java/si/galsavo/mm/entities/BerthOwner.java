/*
 * Maps BERTH_OWNER rows, each linking an idLastnika to an idPrivez under a type for a span that
 * starts at dateFrom. A null dateTo leaves the span open. Audit columns record who created and
 * changed the row and when. Three named queries return rows with a positive status whose span
 * covers a date or overlaps a range, latest start first. Setting status to DELETED's code 0 hides
 * a row from all three queries while keeping it in the table.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "BERTH_OWNER")
@NamedQueries({
	// A span overlaps [dateFrom, dateTo] when it starts on or before the range end and either has
	// no end or ends on or after the range start. For a range of days 10 to 20, a row from day 15
	// with no end matches and a row from day 1 to day 12 matches, but a row ending on day 9 does
	// not. Several rows can match the same idPrivez.
	@NamedQuery(name = "BerthOwner.getAllActiveByDateRange", query = "SELECT B FROM BerthOwner B WHERE B.status > 0 AND B.dateFrom <= :dateTo AND (B.dateTo IS NULL OR B.dateTo >= :dateFrom) ORDER BY B.dateFrom DESC"),
	@NamedQuery(name = "BerthOwner.getAllActiveByIdPrivezAndDate", query = "SELECT B FROM BerthOwner B WHERE B.status > 0 AND B.dateFrom <= :date AND (B.dateTo IS NULL OR B.dateTo >= :date) AND B.idPrivez = :idPrivez ORDER BY B.dateFrom DESC"),
	@NamedQuery(name = "BerthOwner.getAllActiveByIdPrivezListAndTypeListAndDateRange", query = "SELECT B FROM BerthOwner B WHERE B.status > 0 AND B.dateFrom <= :dateTo AND (B.dateTo IS NULL OR B.dateTo >= :dateFrom) AND B.idPrivez IN :idPrivezList AND B.type IN :typeList ORDER BY B.dateFrom DESC")
})
public class BerthOwner implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long type;
	private Long idLastnika;
	private Long idPrivez;
	private LocalDate dateFrom;
	private String userCreated;
	private LocalDateTime dateCreated;
	private String userChanged;
	private LocalDateTime dateChanged;
	private Integer status;
	private LocalDate dateTo;

	// These codes are written to STATUS. The queries treat any value above 0 as live, so any other
	// positive code would count as active too. A null status is excluded, because a comparison
	// with null is never true in SQL.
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

	// The key comes from BERTH_OWNER_SEQ, one value per new row, and is null before persist.
	@Id
	@SequenceGenerator(name = "BERTH_OWNER_ID_GENERATOR", sequenceName = "BERTH_OWNER_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "BERTH_OWNER_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "TYPE")
	public Long getType() {
		return type;
	}

	public void setType(Long type) {
		this.type = type;
	}

	@Column(name = "ID_LASTNIKA")
	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	@Column(name = "ID_PRIVEZ")
	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	@Column(name = "DATE_FROM")
	public LocalDate getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(LocalDate dateFrom) {
		this.dateFrom = dateFrom;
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

	@Column(name = "STATUS")
	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	// A null dateTo means the span has no end, and all three queries test for IS NULL explicitly
	// to include such rows.
	@Column(name = "DATE_TO")
	public LocalDate getDateTo() {
		return dateTo;
	}

	public void setDateTo(LocalDate dateTo) {
		this.dateTo = dateTo;
	}
}
