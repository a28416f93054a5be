/*
 * Maps the exchange-link view to a JPA entity whose columns are read only: JPA loads them from the
 * view and leaves them out of any UPDATE. It pairs a local table name and internal id with an
 * external key, direction and status. Three extra fields are not columns at all; a caller sets
 * them and reads them back on the same object.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Read-only view V_IMPORT_LINKS over IMPORT_LINKS, the records exchanged with outside systems,
 * with the document number, description, owner and vessel of the linked record.
 */
@Entity
@Table(name = "V_IMPORT_LINKS")
public class VImportLinks implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_IMPORT_LINKS", updatable = false)
	private Long idImportLinks;
	@Column(name = "TABLE_NAME", updatable = false)
	private String tableName;
	/**
	 * INT_ID is numeric while EXT_KEY is text, so the two sides of a link are compared with
	 * different types.
	 */
	@Column(name = "INT_ID", updatable = false)
	private Long intId;
	@Column(name = "EXT_KEY", updatable = false)
	private String extKey;
	@Column(name = "DIRECTION", updatable = false)
	private String direction;
	@Column(name = "STATUS", updatable = false)
	private String status;
	@Column(name = "DOCUMENT_NUMBER", updatable = false)
	private String documentNumber;
	@Column(name = "DESCRIPTION", updatable = false)
	private String description;
	@Column(name = "OWNER", updatable = false)
	private String owner;
	@Column(name = "VESSEL", updatable = false)
	private String vessel;
	/**
	 * Creation and change are read with their time of day, as LocalDateTime values.
	 */
	@Column(name = "DATE_CREATE", updatable = false)
	private LocalDateTime dateCreate;
	@Column(name = "DATE_CHANGE", updatable = false)
	private LocalDateTime dateChange;
	@Transient
	private String tableDescription;
	/**
	 * Unlike DATE_CREATE and DATE_CHANGE, these hold dates without a time. Like tableDescription,
	 * they exist only in memory and are null unless set.
	 */
	@Transient
	private LocalDate dateFrom;
	@Transient
	private LocalDate dateTo;

	public Long getIdImportLinks() {
		return idImportLinks;
	}

	public String getTableName() {
		return tableName;
	}

	public Long getIntId() {
		return intId;
	}

	public String getExtKey() {
		return extKey;
	}

	public String getDirection() {
		return direction;
	}

	public String getStatus() {
		return status;
	}

	public String getDocumentNumber() {
		return documentNumber;
	}

	public String getDescription() {
		return description;
	}

	public String getOwner() {
		return owner;
	}

	public String getVessel() {
		return vessel;
	}

	public LocalDateTime getDateCreate() {
		return dateCreate;
	}

	public LocalDateTime getDateChange() {
		return dateChange;
	}

	public String getTableDescription() {
		return tableDescription;
	}

	/**
	 * Changes only this object, because the field has no column behind it.
	 */
	public void setTableDescription(String tableDescription) {
		this.tableDescription = tableDescription;
	}

	public LocalDate getDateFrom() {
		return dateFrom;
	}

	public void setDateFrom(LocalDate dateFrom) {
		this.dateFrom = dateFrom;
	}

	public LocalDate getDateTo() {
		return dateTo;
	}

	public void setDateTo(LocalDate dateTo) {
		this.dateTo = dateTo;
	}
}
