/*
 * Maps the NNEMAIL_TEMPLATE_TYPE code table keyed by a String sifra, with akt as its active
 * column. Besides sifra, opis and interniOpis it carries a subtype, a table name, SQL text and a
 * query id. Its one named query lists the active types of a given subtype.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.EntityDescriptor;
import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * Kind of e-mail template.
 */
@Entity
@Table(name = "NNEMAIL_TEMPLATE_TYPE")
@EntityDescriptor(idColumnName = NnemailTemplateType.SIFRA, idColumnClass = String.class, descriptionColumnName = NnemailTemplateType.OPIS, activeColumnName = NnemailTemplateType.AKT)
@NamedQueries({
	// Binds :templateSubtype and keeps only rows whose akt is exactly 'Y', sorted by opis. Rows
	// with a null or other akt are left out, and a subtype with no such rows gives an empty result
	// list.
	@NamedQuery(name = "NnemailTemplateType.getAllActiveByTemplateSubtype", query = "SELECT N FROM NnemailTemplateType N WHERE N.templateSubtype = :templateSubtype AND N.akt = 'Y' ORDER BY N.opis")
})
public class NnemailTemplateType implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String SIFRA = "sifra";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String AKT = "akt";

	private String sifra;
	private String opis;
	private String interniOpis;
	private String akt;
	// The four fields from here on have no property-name constants, unlike sifra, opis,
	// interniOpis and akt; templateSubtype is the one the named query filters on.
	private String templateSubtype;
	private String tableName;
	private String sql;
	private Long idQuery;

	@Id
	@Column(name = "SIFRA")
	public String getSifra() {
		return sifra;
	}

	public void setSifra(String sifra) {
		this.sifra = sifra;
	}

	@Column(name = "OPIS")
	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	@Column(name = "INTERNI_OPIS")
	public String getInterniOpis() {
		return interniOpis;
	}

	public void setInterniOpis(String interniOpis) {
		this.interniOpis = interniOpis;
	}

	@Column(name = "AKT")
	public String getAkt() {
		return akt;
	}

	public void setAkt(String akt) {
		this.akt = akt;
	}

	@Column(name = "TEMPLATE_SUBTYPE")
	public String getTemplateSubtype() {
		return templateSubtype;
	}

	public void setTemplateSubtype(String templateSubtype) {
		this.templateSubtype = templateSubtype;
	}

	// Table the templates of this type draw their data from.
	@Column(name = "TABLE_NAME")
	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) {
		this.tableName = tableName;
	}

	// The Java property is sql but the column is SQL_TEXT, so JPQL must say N.sql while native SQL
	// must use SQL_TEXT.
	@Column(name = "SQL_TEXT")
	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	@Column(name = "ID_QUERY")
	public Long getIdQuery() {
		return idQuery;
	}

	public void setIdQuery(Long idQuery) {
		this.idQuery = idQuery;
	}

	@Override
	@Transient
	public Object getValue() {
		return sifra;
	}

	@Override
	@Transient
	public String getName() {
		return opis;
	}

	@Override
	@Transient
	public String getInternalDesc() {
		return interniOpis;
	}
}
