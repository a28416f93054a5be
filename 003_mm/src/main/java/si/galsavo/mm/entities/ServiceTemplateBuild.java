/*
 * Maps SERVICE_TEMPLATE_BUILD rows, whose sequence-generated id and description serve as value and
 * name through ValueNameRetrievable. The TYPE column stays a raw string. It becomes a
 * ServiceBuildType only when that string is passed to ServiceBuildType.fromCode.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Arrays;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;

/**
 * How a service template builds its services, e.g. with discounts by the days already reserved.
 */
@Entity
@Table(name = "SERVICE_TEMPLATE_BUILD")
public class ServiceTemplateBuild implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	/**
	 * With allocationSize 1, each insert takes the next sequence value itself instead of drawing
	 * from a preallocated block.
	 */
	@Id
	@SequenceGenerator(name = "SERVICE_TEMPLATE_BUILD_ID_GENERATOR", sequenceName = "SERVICE_TEMPLATE_BUILD_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SERVICE_TEMPLATE_BUILD_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "DESCRIPTION")
	private String description;
	@Column(name = "TYPE")
	private String type;

	public enum ServiceBuildType {
		/**
		 * UNKNOWN has no code and is the fallback result of fromCode.
		 */
		UNKNOWN(null), RESERVATION_CONTRACT_PERIOD_DISCOUNT("RCPD");

		private final String code;

		ServiceBuildType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Tests the constants in declaration order with StringUtils.areTrimmedUpperStrEql and
		 * returns the first match, or UNKNOWN when none matches. For example, "RCPD" gives
		 * RESERVATION_CONTRACT_PERIOD_DISCOUNT. Whether a padded or lowercase code also matches
		 * depends on that helper.
		 */
		public static ServiceBuildType fromCode(String code) {
			return Arrays.stream(values()).filter(t -> StringUtils.areTrimmedUpperStrEql(t.code, code)).findFirst().orElse(UNKNOWN);
		}
	}

	/**
	 * The id is the value and the description is both the name and the internal description, so
	 * lists built from this interface are keyed by the database id.
	 */
	public Object getValue() {
		return id;
	}

	public String getName() {
		return description;
	}

	public String getInternalDesc() {
		return description;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}
}
