/*
 * Maps NNPRIVEZ_HISTORY rows, each holding, for one dateCreate, kategorija and objekt, a length
 * total, a surface, a calculated surface and a number of berths. Its sequence-generated
 * idNnprivezHistory is the value that NnprivezHistoryDetail rows carry in their own
 * idNnprivezHistory column, which links each stored berth to its history row.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Monthly totals of the berths of one pier and object.
 */
@Entity
@Table(name = "NNPRIVEZ_HISTORY")
@NamedQueries({
	// Matches on all three of :date, :kategorija and :objekt. dateCreate is a LocalDate, so :date
	// must be bound as a date with no time part.
	@NamedQuery(name = "NnprivezHistory.getByDateKategorijaAndObjekt", query = "SELECT H FROM NnprivezHistory H WHERE H.dateCreate = :date AND H.kategorija = :kategorija AND H.objekt = :objekt")
})
public class NnprivezHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idNnprivezHistory;
	private LocalDate dateCreate;
	private String kategorija;
	private String objekt;
	private BigDecimal length;
	private BigDecimal surface;
	private BigDecimal calculatedSurface;
	private BigDecimal numberOfBerths;

	// allocationSize = 1 fetches one value from NNPRIVEZ_HISTORY_SEQ per inserted row.
	@Id
	@SequenceGenerator(name = "NNPRIVEZ_HISTORY_IDNNPRIVEZHISTORY_GENERATOR", sequenceName = "NNPRIVEZ_HISTORY_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NNPRIVEZ_HISTORY_IDNNPRIVEZHISTORY_GENERATOR")
	@Column(name = "ID_NNPRIVEZ_HISTORY")
	public Long getIdNnprivezHistory() {
		return idNnprivezHistory;
	}

	public void setIdNnprivezHistory(Long idNnprivezHistory) {
		this.idNnprivezHistory = idNnprivezHistory;
	}

	@Column(name = "DATE_CREATE")
	public LocalDate getDateCreate() {
		return dateCreate;
	}

	public void setDateCreate(LocalDate dateCreate) {
		this.dateCreate = dateCreate;
	}

	@Column(name = "KATEGORIJA")
	public String getKategorija() {
		return kategorija;
	}

	public void setKategorija(String kategorija) {
		this.kategorija = kategorija;
	}

	@Column(name = "OBJEKT")
	public String getObjekt() {
		return objekt;
	}

	public void setObjekt(String objekt) {
		this.objekt = objekt;
	}

	// The property is length but the column is LENGTH_SUM, so JPQL says H.length while native SQL
	// must use LENGTH_SUM.
	@Column(name = "LENGTH_SUM")
	public BigDecimal getLength() {
		return length;
	}

	public void setLength(BigDecimal length) {
		this.length = length;
	}

	@Column(name = "SURFACE")
	public BigDecimal getSurface() {
		return surface;
	}

	public void setSurface(BigDecimal surface) {
		this.surface = surface;
	}

	@Column(name = "CALCULATED_SURFACE")
	public BigDecimal getCalculatedSurface() {
		return calculatedSurface;
	}

	public void setCalculatedSurface(BigDecimal calculatedSurface) {
		this.calculatedSurface = calculatedSurface;
	}

	// A count held as BigDecimal. Compare it with compareTo, not equals, because equals also
	// compares scale: 5 and 5.0 are not equal under equals.
	@Column(name = "NUMBER_OF_BERTHS")
	public BigDecimal getNumberOfBerths() {
		return numberOfBerths;
	}

	public void setNumberOfBerths(BigDecimal numberOfBerths) {
		this.numberOfBerths = numberOfBerths;
	}
}
