/*
 * Maps rows of LONG_OPERATION_TYPE, keyed by a string code, to a JPA entity, and nests a Type enum
 * that lists the known operation codes with a refresh count for each. Type.fromCode turns a stored
 * code into a constant. The ValueNameRetrievable getters expose the code as the value and the
 * description as the display name.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;

@Entity
@Table(name = LongOperationType.ENTITY_NAME)
public class LongOperationType implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String ENTITY_NAME = "LONG_OPERATION_TYPE";

	public static final String CODE = "code";
	public static final String DESCRIPTION = "description";
	public static final String INTERNAL_DESCRIPTION = "internalDescription";

	private String code;
	private String description;
	private String internalDescription;
	
	public enum Type {
		/**
		 * UNKNOWN is the fallback of fromCode and the only constant with a null refresh count, so
		 * a caller that unboxes getRefreshCount must deal with it first.
		 */
		UNKNOWN("UNKNOWN", null),
		INVOICE_GENERATION("ING", 1),
		INVOICE_PDF_GENERATION("IPG", 1),
		INVOICE_GENERATOR_SERVICES("IGS", 1),
		INVOICE_GENERATOR_INVOICES("IGI", 1),
		DD_AND_CC_PAYMENTS("DCP", 5),
		MATERIAL_CODEBOOK_IMPORT("MCI", 50),
		DSP_PRICELIST_IMPORT("DSP", 50),
		BERTH_INCOME("BIC", 1),
		PLUS_MARINE_CLOUD("PMC", 1),
		BOOKKEEPING("BKP", 1),
		HIKVISION_ACCESS_LOG("HAL", 1),
		ORTOMATE_REFRESH("OMR", 1),
		FISCALIZATION_BATCH("FIB", 1);

		private final String code;
		private final Integer refreshCount;

		Type(String code, Integer refreshCount) {
			this.code = code;
			this.refreshCount = refreshCount;
		}

		public String getCode() {
			return code;
		}

		public Integer getRefreshCount() {
			return refreshCount;
		}

		/**
		 * Walks the constants in declaration order and returns the first whose code matches by
		 * StringUtils.areTrimmedUpperStrEql; a code that matches none, such as "XYZ", yields
		 * UNKNOWN and never null.
		 */
		public static Type fromCode(String code) {
			for (Type type : Type.values()) {
				if (StringUtils.areTrimmedUpperStrEql(code, type.getCode())) {
					return type;
				}
			}

			return Type.UNKNOWN;
		}
	}

	public LongOperationType() {
		super();
	}

	@Id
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

	@Column(name = "INTERNAL_DESCRIPTION")
	public String getInternalDescription() {
		return internalDescription;
	}

	public void setInternalDescription(String internalDescription) {
		this.internalDescription = internalDescription;
	}

	@Transient
	@Override
	public Object getValue() {
		return code;
	}

	@Transient
	@Override
	public String getName() {
		return description;
	}

	@Transient
	@Override
	public String getInternalDesc() {
		return internalDescription;
	}
}
