/*
 * Maps LOYALTY_HISTORY rows, each a total loyalty quantity for one ID_KUPCA key over the range
 * DATE_FROM to DATE_TO. The mapping uses field access. Apart from the generated id, the class
 * offers only setters, so an instance can be filled but its other columns cannot be read back
 * through it.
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
 * The loyalty an owner earned in one period (a month), summed from LOYALTY.
 */
@Entity
@Table(name = "LOYALTY_HISTORY")
public class LoyaltyHistory implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "LOYALTY_HISTORY_ID_GENERATOR", sequenceName = "LOYALTY_HISTORY_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "LOYALTY_HISTORY_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_KUPCA")
	private Long idKupca;
	/**
	 * Both ends of the range are LocalDate values with no time part. The class does not check that
	 * dateFrom comes before dateTo.
	 */
	@Column(name = "DATE_FROM")
	private LocalDate dateFrom;
	@Column(name = "DATE_TO")
	private LocalDate dateTo;
	@Column(name = "LOYALTY_QUANTITY")
	private BigDecimal loyaltyQuantity;

	public Long getId() {
		return id;
	}

	public void setIdKupca(Long idKupca) {
		this.idKupca = idKupca;
	}

	public void setDateFrom(LocalDate dateFrom) {
		this.dateFrom = dateFrom;
	}

	public void setDateTo(LocalDate dateTo) {
		this.dateTo = dateTo;
	}

	public void setLoyaltyQuantity(BigDecimal loyaltyQuantity) {
		this.loyaltyQuantity = loyaltyQuantity;
	}
}
