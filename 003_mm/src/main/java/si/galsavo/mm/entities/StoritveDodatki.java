/*
 * Maps STORITVE_DODATKI rows: a sequence id, an optional location id, the strings storitev, ntip,
 * berthType and ndodatek, and a numeric filter. getCodebookFields describes each mapped field as a
 * CodebookField. Through ValueNameRetrievable, the id is the value and ndodatek is the name.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.mm.utils.data.CodebookField;

/**
 * An additional service (Nndodatki) added to a service, by vessel type, berth type or service filter.
 */
@Entity
@Table(name = "STORITVE_DODATKI")
@NamedQueries({
	// COUNT in JPQL returns a Long.
	@NamedQuery(name = "StoritveDodatki.countAll", query = "SELECT COUNT(S) FROM StoritveDodatki S"),
	@NamedQuery(name = "StoritveDodatki.getAll", query = "SELECT S FROM StoritveDodatki S ORDER BY S.id"),
	@NamedQuery(name = "StoritveDodatki.getAllByLocation", query = "SELECT S FROM StoritveDodatki S WHERE S.nnlocationId IS NULL OR S.nnlocationId = :nnlocationId ORDER BY S.id")
})
public class StoritveDodatki implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "STORITVE_DODATKI_ID_GENERATOR", sequenceName = "STORITVE_DODATKI_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "STORITVE_DODATKI_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "NNLOCATION_ID")
	private Long nnlocationId;
	@Column(name = "STORITEV")
	private String storitev;
	@Column(name = "NTIP")
	private String ntip;
	@Column(name = "BERTH_TYPE")
	private String berthType;
	@Column(name = "FILTER")
	private Long filter;
	@Column(name = "NDODATEK")
	private String ndodatek;

	// Returns one CodebookField per mapped field, in declaration order, in a new list on each
	// call. id is the only field with the first flag set and ndodatek the only one with the
	// second, and the third flag is false for all seven. Arrays.asList gives a fixed-size list, so
	// adding to it throws UnsupportedOperationException.
	public List<CodebookField> getCodebookFields() {
		return Arrays.asList(new CodebookField("id", true, false, false), new CodebookField("nnlocationId", false, false, false),
				new CodebookField("storitev", false, false, false), new CodebookField("ntip", false, false, false),
				new CodebookField("berthType", false, false, false), new CodebookField("filter", false, false, false),
				new CodebookField("ndodatek", false, true, false));
	}

	// The id is the value, and ndodatek is both the name and the internal description.
	public Object getValue() {
		return id;
	}

	public String getName() {
		return ndodatek;
	}

	public String getInternalDesc() {
		return ndodatek;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	public String getStoritev() {
		return storitev;
	}

	public void setStoritev(String storitev) {
		this.storitev = storitev;
	}

	public String getNtip() {
		return ntip;
	}

	public void setNtip(String ntip) {
		this.ntip = ntip;
	}

	public String getBerthType() {
		return berthType;
	}

	public void setBerthType(String berthType) {
		this.berthType = berthType;
	}

	public Long getFilter() {
		return filter;
	}

	public void setFilter(Long filter) {
		this.filter = filter;
	}

	public String getNdodatek() {
		return ndodatek;
	}

	public void setNdodatek(String ndodatek) {
		this.ndodatek = ndodatek;
	}
}
