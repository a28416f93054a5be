/*
 * Each V_RESERVATIONS_MANAGEMENT row becomes one reservation line, with a key of its own separate
 * from idRezervac. Every mapped column is marked updatable = false and has only a getter. Six
 * @Transient fields with getters and setters hold contract data, a category list, length bounds
 * and date bounds, which the provider never reads or writes.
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

/**
 * Read-only view V_RESERVATIONS_MANAGEMENT over REZERVAC and REZERVAC_DETAIL, the reservations
 * with their vessel (PLOVILA), owner (KUPCI), berth (NNPRIVEZ) and contract (MPOGODBE), each in
 * the category of the reservations management screen. NNLOCATION_ID is the berth's location,
 * R_NNLOCATION_ID the reservation's.
 */
@Entity
@Table(name = "V_RESERVATIONS_MANAGEMENT")
public class VReservationsManagement implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * JavaBeans keeps a name whose first two letters are capitals unchanged, so
	 * getVReservationsManagementId maps to the property VReservationsManagementId, matching this
	 * field.
	 */
	@Id
	@Column(name = "V_RESERVATIONS_MANAGEMENT_ID", updatable = false)
	private Long VReservationsManagementId;
	@Column(name = "ID_REZERVAC", updatable = false)
	private Long idRezervac;
	@Column(name = "ID_POGODBE", updatable = false)
	private Long idPogodbe;
	@Column(name = "PLOVILO", updatable = false)
	private String plovilo;
	@Column(name = "NAZIV", updatable = false)
	private String naziv;
	/**
	 * The same rule applies here: getNPriveza yields the property NPriveza, not nPriveza.
	 */
	@Column(name = "N_PRIVEZA", updatable = false)
	private String NPriveza;
	@Column(name = "STATUS_REZERVAC", updatable = false)
	private Long statusRezervac;
	@Column(name = "CATEGORY", updatable = false)
	private String category;
	@Column(name = "DOLZINA", updatable = false)
	private BigDecimal dolzina;
	@Column(name = "VRSTA", updatable = false)
	private String vrsta;
	@Column(name = "NTIP", updatable = false)
	private String ntip;
	@Column(name = "NZASTAVA", updatable = false)
	private String nzastava;
	@Column(name = "ID_MEMBER", updatable = false)
	private String idMember;
	@Column(name = "NNLOCATION_ID", updatable = false)
	private Long nnlocationId;
	/**
	 * This is the reservation's own location, next to the berth's nnlocationId. Its getter is
	 * getrNnlocationId, whose JavaBeans property name is rNnlocationId.
	 */
	@Column(name = "R_NNLOCATION_ID", updatable = false)
	private Long rNnlocationId;
	@Column(name = "DATE_FROM", updatable = false)
	private LocalDateTime dateFrom;
	@Column(name = "DATE_TO", updatable = false)
	private LocalDateTime dateTo;
	/**
	 * The transient fields are null on every loaded row and hold only what callers set;
	 * pogodbeFilterData holds a whole VPogodbe rather than single values.
	 */
	@Transient
	private VPogodbe pogodbeFilterData;
	@Transient
	private List<String> categories;
	/**
	 * The length bounds are BigDecimal like dolzina, so compareTo gives the value order, while
	 * equals treats 12.0 and 12.00 as unequal.
	 */
	@Transient
	private BigDecimal dolzinaOdFilter;
	@Transient
	private BigDecimal dolzinaDoFilter;
	/**
	 * These bounds are LocalDate while dateFrom and dateTo are LocalDateTime, so comparing them
	 * takes a conversion such as atStartOfDay.
	 */
	@Transient
	private LocalDate dateFromFilter;
	@Transient
	private LocalDate dateToFilter;

	public Long getVReservationsManagementId() {
		return VReservationsManagementId;
	}

	public Long getIdRezervac() {
		return idRezervac;
	}

	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public String getPlovilo() {
		return plovilo;
	}

	public String getNaziv() {
		return naziv;
	}

	public String getNPriveza() {
		return NPriveza;
	}

	public Long getStatusRezervac() {
		return statusRezervac;
	}

	public String getCategory() {
		return category;
	}

	public BigDecimal getDolzina() {
		return dolzina;
	}

	public String getVrsta() {
		return vrsta;
	}

	public String getNtip() {
		return ntip;
	}

	public String getNzastava() {
		return nzastava;
	}

	public String getIdMember() {
		return idMember;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public Long getrNnlocationId() {
		return rNnlocationId;
	}

	public LocalDateTime getDateFrom() {
		return dateFrom;
	}

	public LocalDateTime getDateTo() {
		return dateTo;
	}

	public VPogodbe getPogodbeFilterData() {
		return pogodbeFilterData;
	}

	public void setPogodbeFilterData(VPogodbe pogodbeFilterData) {
		this.pogodbeFilterData = pogodbeFilterData;
	}

	public List<String> getCategories() {
		return categories;
	}

	public void setCategories(List<String> categories) {
		this.categories = categories;
	}

	public BigDecimal getDolzinaOdFilter() {
		return dolzinaOdFilter;
	}

	public void setDolzinaOdFilter(BigDecimal dolzinaOdFilter) {
		this.dolzinaOdFilter = dolzinaOdFilter;
	}

	public BigDecimal getDolzinaDoFilter() {
		return dolzinaDoFilter;
	}

	public void setDolzinaDoFilter(BigDecimal dolzinaDoFilter) {
		this.dolzinaDoFilter = dolzinaDoFilter;
	}

	public LocalDate getDateFromFilter() {
		return dateFromFilter;
	}

	public void setDateFromFilter(LocalDate dateFromFilter) {
		this.dateFromFilter = dateFromFilter;
	}

	public LocalDate getDateToFilter() {
		return dateToFilter;
	}

	public void setDateToFilter(LocalDate dateToFilter) {
		this.dateToFilter = dateToFilter;
	}
}
