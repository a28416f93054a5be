/*
 * Maps a MENU row that holds a name, a description, a date range from dateFrom to dateTo, an
 * nnlocationId and an act string, keyed by a sequence-generated id. Mapping is read from the
 * getters. The entity keeps no links to other entities, and nnlocationId is stored as a plain
 * number.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "MENU")
public class Menu implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String menuName;
	private String menuDescription;
	private LocalDate dateFrom;
	private LocalDate dateTo;
	private Long nnlocationId;
	private String act;

	/**
	 * The id is filled from MENU_SEQ on persist, one value per insert because allocationSize is 1.
	 */
	@Id
	@SequenceGenerator(name = "MENU_ID_GENERATOR", sequenceName = "MENU_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "MENU_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "MENU_NAME")
	public String getMenuName() {
		return menuName;
	}

	public void setMenuName(String menuName) {
		this.menuName = menuName;
	}

	@Column(name = "MENU_DESCRIPTION")
	public String getMenuDescription() {
		return menuDescription;
	}

	public void setMenuDescription(String menuDescription) {
		this.menuDescription = menuDescription;
	}

	/**
	 * Nothing here relates dateFrom to dateTo. Either may be null, and dateTo may be set before
	 * dateFrom.
	 */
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

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "ACT")
	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}
}
