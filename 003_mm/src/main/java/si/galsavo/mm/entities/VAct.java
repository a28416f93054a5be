package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view V_ACT over ACT, the log of actions taken on the records of other tables, one row
 * per action, found by the table name and the key of the logged record.
 */
@Entity
@Table(name = "V_ACT")
public class VAct implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_ACT", updatable = false)
	private Long idAct;
	@Column(name = "TABLE_NAME", updatable = false)
	private String tableName;
	@Column(name = "TABLE_KEY", updatable = false)
	private String tableKey;

	public VAct() {
	}

	public VAct(String tableName, String tableKey) {
		this.tableName = tableName;
		this.tableKey = tableKey;
	}

	public Long getIdAct() {
		return idAct;
	}

	public String getTableName() {
		return tableName;
	}

	public String getTableKey() {
		return tableKey;
	}
}
