/*
 * Maps the CONTRACT_TYPE table, whose rows are keyed by a string code set directly rather than
 * drawn from a sequence, and carry a description, a colour, several string flags and an internal
 * description. It implements ValueNameRetrievable with the code as value, and getCodebookFields
 * lists code, description and internal description. The nested Type enum sorts a code into ANNUAL
 * or OTHER.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.mm.utils.data.CodebookField;

@Entity
@Table(name = "CONTRACT_TYPE")
public class ContractType implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "CONTRACT_TYPE";
	public static final String CODE = "code";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";

	private String code;
	private String description;
	private String color;
	private String regular;
	private String multipleCustomerSignature;
	private String internalDescription;
	private String active;

	public enum Type {
		OTHER(""),
		ANNUAL("L");

		private final String code;

		Type(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Returns the constant whose code equals the argument; for example, L gives ANNUAL. Every
		 * other value, null included, yields OTHER, so the result is never null.
		 */
		public static Type fromCode(String code) {
			for (Type t : values()) {
				if (t.code.equals(code)) {
					return t;
				}
			}
			return OTHER;
		}

		public boolean isAnnual() {
			return this == ANNUAL;
		}
	}

	/**
	 * Returns a new list on each call, keyed by the property names in the constants; only the code
	 * entry has true as its second argument.
	 */
	@Transient
	public List<CodebookField> getCodebookFields() {
		List<CodebookField> fields = new ArrayList<>();
		fields.add(new CodebookField(CODE, true, true, false));
		fields.add(new CodebookField(DESCRIPTION, false, true, false));
		fields.add(new CodebookField(INTERNAL_DESCRIPTION, false, true, false));
		return fields;
	}

	@Transient
	public Object getValue() {
		return code;
	}

	@Transient
	public String getName() {
		return description;
	}

	@Transient
	public String getInternalDesc() {
		return internalDescription;
	}

	/**
	 * The key is a plain String with no generator, so the code must be set before the row is
	 * persisted.
	 */
	@Id
	@Column(name = "CODE")
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	@Column(name = "DESCRIPTION")
	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Column(name = "COLOR")
	public String getColor() {
		return color;
	}

	public void setColor(String color) {
		this.color = color;
	}

	@Column(name = "REGULAR")
	public String getRegular() {
		return regular;
	}

	public void setRegular(String regular) {
		this.regular = regular;
	}

	@Column(name = "MULTIPLE_CUSTOMER_SIGNATURE")
	public String getMultipleCustomerSignature() {
		return multipleCustomerSignature;
	}

	public void setMultipleCustomerSignature(String multipleCustomerSignature) {
		this.multipleCustomerSignature = multipleCustomerSignature;
	}

	@Column(name = "INTERNAL_DESCRIPTION")
	public String getInternalDescription() {
		return internalDescription;
	}

	public void setInternalDescription(String internalDescription) {
		this.internalDescription = internalDescription;
	}

	@Column(name = "ACTIVE")
	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}
}
