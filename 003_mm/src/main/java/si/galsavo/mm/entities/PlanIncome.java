/*
 * Maps PLAN_INCOME with only its generated id as a column.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A planned income row, edited in the account plan views.
 */
@Entity
@Table(name = "PLAN_INCOME")
public class PlanIncome implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Ids are taken one per persist from PLAN_INCOME_SEQ with allocationSize = 1, so no block of
	 * ids is cached and a fresh instance stays at null until persisted.
	 */
	@Id
	@SequenceGenerator(name = "PLAN_INCOME_ID_GENERATOR", sequenceName = "PLAN_INCOME_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PLAN_INCOME_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
