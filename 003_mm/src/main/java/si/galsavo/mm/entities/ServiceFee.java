/*
 * Maps SERVICE_FEE rows, each holding a percentage and two ordered many-to-many lists, of
 * MNnstomar entries and of SGrupe entries, stored through the SERVICE_FEE_SERVICE and
 * SERVICE_FEE_GROUP join tables. Two transient strings carry detail text that is never saved. The
 * lists have getters only, so callers change them in place, and JPA writes the join rows, with
 * their SORT position, from whatever the lists hold.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.OrderColumn;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * A fee charged as a percentage of the listed services and material groups.
 */
@Entity
@Table(name = "SERVICE_FEE")
public class ServiceFee implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "SERVICE_FEE_IDSERVICEFEE_GENERATOR", sequenceName = "SERVICE_FEE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SERVICE_FEE_IDSERVICEFEE_GENERATOR")
	@Column(name = "ID_SERVICE_FEE")
	private Long idServiceFee;
	/**
	 * Stored as BigDecimal with no range check, so a value above 100 or below zero is accepted
	 * here.
	 */
	@Column(name = "SERVICE_PERCENTAGE")
	private BigDecimal servicePercentage;
	/**
	 * Transient: not read from or written to the table, so it is null after each load until some
	 * caller fills it.
	 */
	@Transient
	private String serviceCodeDetail;
	@Transient
	private String materialGroupDetail;

	// Both lists are edited on the form after the fee is loaded, so they come with it; the order
	// column keeps them indexed lists, which may be fetched together.
	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "SERVICE_FEE_SERVICE", joinColumns = @JoinColumn(name = "ID_SERVICE_FEE"), inverseJoinColumns = @JoinColumn(name = "SIFRA"))
	@OrderColumn(name = "SORT")
	private List<MNnstomar> serviceCodes = new ArrayList<>();
	/**
	 * Its join table differs from the list above but uses the same SORT column name; each list's
	 * order is written only to its own table.
	 */
	@ManyToMany(fetch = FetchType.EAGER)
	@OrderColumn(name = "SORT")
	@JoinTable(name = "SERVICE_FEE_GROUP", joinColumns = @JoinColumn(name = "ID_SERVICE_FEE"), inverseJoinColumns = @JoinColumn(name = "ID_GRUPA"))
	private List<SGrupe> materialGroups = new ArrayList<>();

	/**
	 * True while the sequence has not yet assigned an id, that is, before the first persist; after
	 * that it stays false for the row.
	 */
	public boolean isNewEntry() {
		return Objects.isNull(idServiceFee);
	}

	/**
	 * Returns the live list, not a copy; adding, removing or reordering entries changes the join
	 * rows and their SORT values on the next flush.
	 */
	public List<MNnstomar> getServiceCodes() {
		return serviceCodes;
	}

	public List<SGrupe> getMaterialGroups() {
		return materialGroups;
	}

	public Long getIdServiceFee() {
		return idServiceFee;
	}

	public void setIdServiceFee(Long idServiceFee) {
		this.idServiceFee = idServiceFee;
	}

	public BigDecimal getServicePercentage() {
		return servicePercentage;
	}

	public void setServicePercentage(BigDecimal servicePercentage) {
		this.servicePercentage = servicePercentage;
	}

	public String getServiceCodeDetail() {
		return serviceCodeDetail;
	}

	public void setServiceCodeDetail(String serviceCodeDetail) {
		this.serviceCodeDetail = serviceCodeDetail;
	}

	public String getMaterialGroupDetail() {
		return materialGroupDetail;
	}

	public void setMaterialGroupDetail(String materialGroupDetail) {
		this.materialGroupDetail = materialGroupDetail;
	}
}
