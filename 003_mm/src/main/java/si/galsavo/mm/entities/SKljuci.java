/*
 * Maps table S_KLJUCI, keyed by an assigned text id, with a description and a series. It lists its
 * columns for codebook editing and, as a ValueNameRetrievable, offers idkljuc as the value and
 * description as the name. SKljuciLeto rows carry the same IDKLJUC column.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.mm.utils.data.CodebookField;

/**
 * Document counters (numbering series), a codebook.
 */
@Entity
@Table(name = "S_KLJUCI")
public class SKljuci implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	/**
	 * The key is assigned rather than generated and must be set before persist.
	 */
	@Id
	@Column(name = "IDKLJUC")
	private String idkljuc;
	@Column(name = "DESCRIPTION")
	private String description;
	@Column(name = "SERIES")
	private String series;

	/**
	 * Lists the three fields in declaration order. Only idkljuc has the first flag set, and series
	 * is the only one with the second flag false.
	 */
	public List<CodebookField> getCodebookFields() {
		return Arrays.asList(new CodebookField("idkljuc", true, true, false), new CodebookField("description", false, true, false),
				new CodebookField("series", false, false, false));
	}

	/**
	 * Returns the key code.
	 */
	public Object getValue() {
		return idkljuc;
	}

	public String getName() {
		return description;
	}

	public String getInternalDesc() {
		return description;
	}

	public String getIdkljuc() {
		return idkljuc;
	}

	public void setIdkljuc(String idkljuc) {
		this.idkljuc = idkljuc;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}
}
