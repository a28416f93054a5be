/*
 * Maps TEMP_DATA rows, each a generated id and one string, and names two queries that read them
 * back: either all of them, or only those with a given stringValue1.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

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
 * Temporary values kept between steps of a job.
 */
@Entity
@Table(name = "TEMP_DATA")
@NamedQueries({
	// Both queries sort by idTempData, so rows come back in the order TEMP_DATA_SEQ handed out
	// their ids; because the test is equality, a null stringValue1 parameter matches no row.
	@NamedQuery(name = "TempData.getAll", query = "SELECT T FROM TempData T ORDER BY T.idTempData"),
	@NamedQuery(name = "TempData.getAllByStringValue1", query = "SELECT T FROM TempData T WHERE T.stringValue1 = :stringValue1 ORDER BY T.idTempData")
})
public class TempData implements Serializable {

	private static final long serialVersionUID = 1L;

	// The id is drawn from TEMP_DATA_SEQ on persist, one value per insert, and is null before
	// that.
	@Id
	@SequenceGenerator(name = "TEMP_DATA_IDTEMPDATA_GENERATOR", sequenceName = "TEMP_DATA_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "TEMP_DATA_IDTEMPDATA_GENERATOR")
	@Column(name = "ID_TEMP_DATA")
	private Long idTempData;
	@Column(name = "STRING_VALUE1")
	private String stringValue1;

	public Long getIdTempData() {
		return idTempData;
	}

	public void setIdTempData(Long idTempData) {
		this.idTempData = idTempData;
	}

	public String getStringValue1() {
		return stringValue1;
	}

	public void setStringValue1(String stringValue1) {
		this.stringValue1 = stringValue1;
	}
}
