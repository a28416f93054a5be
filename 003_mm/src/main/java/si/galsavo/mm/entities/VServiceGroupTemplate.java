/*
 * Maps V_SERVICE_GROUP_TEMPLATE rows with name, active flag, location and purpose of use. Three
 * @Transient booleans hold options a caller sets. Only nnlocationId, purposeOfUse and those
 * booleans have setters.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Read-only view V_SERVICE_GROUP_TEMPLATE over SERVICE_GROUP_TEMPLATE, the groups of service
 * templates offered for contracts and reservations, by location and purpose of use.
 */
@Entity
@Table(name = "V_SERVICE_GROUP_TEMPLATE")
public class VServiceGroupTemplate implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID", updatable = false)
	private Long id;
	@Column(name = "NAME", updatable = false)
	private String name;
	/**
	 * ACTIVE is kept as a raw String; nothing here turns it into a boolean or relates it to
	 * onlyActive.
	 */
	@Column(name = "ACTIVE", updatable = false)
	private String active;
	@Column(name = "NNLOCATION_ID", updatable = false)
	private Long nnlocationId;
	@Column(name = "PURPOSE_OF_USE", updatable = false)
	private String purposeOfUse;
	/**
	 * These are primitive booleans, so each starts false on every new or loaded instance and can
	 * never be null, unlike the Boolean locationCanBeEmpty in VSmsTemplate.
	 */
	@Transient
	private boolean onlyActive;
	@Transient
	private boolean locationCanBeEmpty;
	@Transient
	private boolean purposeOfUseCanBeEmpty;

	public Long getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getActive() {
		return active;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	/**
	 * updatable = false applies, so setting this on a managed instance does not reach the database
	 * through an UPDATE.
	 */
	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	public String getPurposeOfUse() {
		return purposeOfUse;
	}

	public void setPurposeOfUse(String purposeOfUse) {
		this.purposeOfUse = purposeOfUse;
	}

	public boolean isOnlyActive() {
		return onlyActive;
	}

	public void setOnlyActive(boolean onlyActive) {
		this.onlyActive = onlyActive;
	}

	public boolean isLocationCanBeEmpty() {
		return locationCanBeEmpty;
	}

	public void setLocationCanBeEmpty(boolean locationCanBeEmpty) {
		this.locationCanBeEmpty = locationCanBeEmpty;
	}

	public boolean isPurposeOfUseCanBeEmpty() {
		return purposeOfUseCanBeEmpty;
	}

	public void setPurposeOfUseCanBeEmpty(boolean purposeOfUseCanBeEmpty) {
		this.purposeOfUseCanBeEmpty = purposeOfUseCanBeEmpty;
	}
}
