/*
 * Maps REPORT_SQL rows through a single column, ID, which comes from REPORT_SQL_SEQ when a new row
 * is persisted. The class offers only that id's getter and setter, so any other report data must
 * be read in some other way.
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
 * An SQL script a report runs.
 */
@Entity
@Table(name = "REPORT_SQL")
public class ReportSql implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "REPORT_SQL_ID_GENERATOR", sequenceName = "REPORT_SQL_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "REPORT_SQL_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
