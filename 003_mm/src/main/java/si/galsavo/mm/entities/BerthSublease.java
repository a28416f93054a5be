package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "BERTH_SUBLEASE")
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
}
