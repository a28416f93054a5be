/*
 * Codebook entity keyed by a hand-assigned code, with a description and an active marker.
 * getCodebookFields tells a generic codebook editor which three columns exist, and
 * ValueNameRetrievable exposes the code as value and the description as label.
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
 * What a vessel is used for (private, charter, ...), a codebook.
 */
@Entity
@Table(name = "PURPOSE_OF_USE")
public class PurposeOfUse implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator: the code must be set before persisting, and it is also the value getValue
	 * returns.
	 */
	@Id
	@Column(name = "CODE")
	private String code;
	@Column(name = "DESCRIPTION")
	private String description;
	/**
	 * Kept as a String, not a Boolean; its contents are not interpreted in this class.
	 */
	@Column(name = "ACTIVE")
	private String active;

	/**
	 * Builds a new list on each call, in the order code, description, active. Code is the only
	 * field with the first flag set, and active has all three flags false.
	 */
	public List<CodebookField> getCodebookFields() {
		return Arrays.asList(new CodebookField("code", true, true, false), new CodebookField("description", false, true, false),
				new CodebookField("active", false, false, false));
	}

	public Object getValue() {
		return code;
	}

	public String getName() {
		return description;
	}

	public String getInternalDesc() {
		return description;
	}

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}
}
