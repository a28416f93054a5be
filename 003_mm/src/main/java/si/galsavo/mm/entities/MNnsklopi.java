/*
 * Maps one row of M_NNSKLOPI, an id with a description and an internal description. Shared code
 * can use it through ValueNameRetrievable, and getCodebookFields lists its properties as
 * CodebookField entries. CategoryType supplies the single choice, KAT, with a translated label.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.messages.Translations;
import si.galsavo.mm.utils.data.CodebookField;

@Entity
@Table(name = "M_NNSKLOPI")
public class MNnsklopi implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	/**
	 * The string constants equal the property names derived from the getters, and
	 * getCodebookFields passes them on, so renaming a getter needs the matching constant changed
	 * too.
	 */
	public static final String ENTITY_NAME = "M_NNSKLOPI";
	public static final String ID_MNNSKLOPI = "idMNnsklopi";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";

	private Long idMNnsklopi;
	private String description;
	private String internalDescription;

	public enum CategoryType {
		KAT("KAT");

		private final String code;

		CategoryType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public static List<NameValueData> getAvailableTypes(Locale locale) {
			List<NameValueData> types = new ArrayList<>();
			// Single entry: the label is the CATEGORY_NS translation for the locale and the value
			// is the code KAT.
			types.add(new NameValueData(Translations.get(locale, "CATEGORY_NS"), KAT.code));
			return types;
		}
	}

	/**
	 * Returns a new list on every call, with three entries in the order id, description, internal
	 * description. Only the id entry passes true as the second argument.
	 */
	@Transient
	public List<CodebookField> getCodebookFields() {
		List<CodebookField> fields = new ArrayList<>();
		fields.add(new CodebookField(ID_MNNSKLOPI, true, true, false));
		fields.add(new CodebookField(DESCRIPTION, false, true, false));
		fields.add(new CodebookField(INTERNAL_DESCRIPTION, false, true, false));
		return fields;
	}

	@Transient
	public Object getValue() {
		return idMNnsklopi;
	}

	@Transient
	public String getName() {
		return description;
	}

	@Transient
	public String getInternalDesc() {
		return internalDescription;
	}

	@Id
	@SequenceGenerator(name = "M_NNSKLOPI_IDMNNSKLOPI_GENERATOR", sequenceName = "M_NNSKLOPI_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "M_NNSKLOPI_IDMNNSKLOPI_GENERATOR")
	@Column(name = "ID_MNNSKLOPI")
	public Long getIdMNnsklopi() {
		return idMNnsklopi;
	}

	public void setIdMNnsklopi(Long idMNnsklopi) {
		this.idMNnsklopi = idMNnsklopi;
	}

	@Column(name = "DESCRIPTION")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "INTERNAL_DESCRIPTION")
	public String getInternalDescription() {
		return internalDescription;
	}

	public void setInternalDescription(String internalDescription) {
		this.internalDescription = internalDescription;
	}
}
