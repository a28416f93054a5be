/*
 * Maps LOYALTY rows. Each row ties a loyalty quantity and a creation date to an ID_KUPCA key and
 * to reservation, contract and service key columns. The annotations sit on the fields, so the
 * provider reads and writes the fields directly. idReservation, idPogodbe, idStoritve and
 * dateCreate have only setters, so code can write them but cannot read them back from a loaded
 * instance.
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
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * What one reservation, contract or service of an owner earns towards loyalty: its days, dated by
 * the day the record starts. The reservation days of an owner in a period are summed from these.
 */
@Entity
@Table(name = "LOYALTY")
public class Loyalty implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The id has no setter; the provider fills it from LOYALTY_SEQ on persist, one value per row.
	 */
	@Id
	@SequenceGenerator(name = "LOYALTY_ID_GENERATOR", sequenceName = "LOYALTY_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "LOYALTY_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_KUPCA")
	private Long idKupca;
	@Column(name = "ID_RESERVATION")
	private Long idReservation;
	@Column(name = "ID_POGODBE")
	private Long idPogodbe;
	@Column(name = "ID_STORITVE")
	private Long idStoritve;
	/**
	 * BigDecimal keeps quantities exact when rows are summed; for example, 2.5 and 3 add to
	 * exactly 5.5 with no binary rounding.
	 */
	@Column(name = "LOYALTY_QUANTITY")
	private BigDecimal loyaltyQuantity;
	@Column(name = "DATE_CREATE")
	private LocalDate dateCreate;

	public Long getId() {
		return id;
	}

	public Long getIdKupca() {
		return idKupca;
	}

	public void setIdKupca(Long idKupca) {
		this.idKupca = idKupca;
	}

	public void setIdReservation(Long idReservation) {
		this.idReservation = idReservation;
	}

	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}

	public void setIdStoritve(Long idStoritve) {
		this.idStoritve = idStoritve;
	}

	public BigDecimal getLoyaltyQuantity() {
		return loyaltyQuantity;
	}

	public void setLoyaltyQuantity(BigDecimal loyaltyQuantity) {
		this.loyaltyQuantity = loyaltyQuantity;
	}

	public void setDateCreate(LocalDate dateCreate) {
		this.dateCreate = dateCreate;
	}
}
