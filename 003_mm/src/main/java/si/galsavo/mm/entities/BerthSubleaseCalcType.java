/*
 * Maps the BERTH_SUBLEASE_CALC_TYPE lookup table, whose opis column serves as the display name in
 * the ValueNameRetrievable accessors. Unlike the other entities here, its ids are not generated
 * and must be set explicitly. The Type enum names ids 1 to 3 and resolves stored ids back to
 * constants.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.interfaces.ValueNameRetrievable;

@Entity
@Table(name = "BERTH_SUBLEASE_CALC_TYPE")
public class BerthSubleaseCalcType implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private String act;
	private String opis;
	private String internalDescription;

	public enum Type {
		TAX_INCLUDED(1L),
		TAX_ADDED(2L),
		NET_AMOUNT(3L);

		private final Long code;

		Type(Long code) {
			this.code = code;
		}

		public Long getCode() {
			return code;
		}

		/**
		 * Compares boxed Long codes with equals, so 2L finds TAX_ADDED. Null or an unmatched id
		 * such as 5L falls back to TAX_INCLUDED, for which isTaxIncluded then returns true.
		 */
		public static Type fromCode(Long code) {
			for (Type t : values()) {
				if (t.code.equals(code)) {
					return t;
				}
			}
			return TAX_INCLUDED;
		}

		public boolean isTaxIncluded() {
			return this == TAX_INCLUDED;
		}
		public boolean isNetAmount() {
			return this == NET_AMOUNT;
		}
	}

	@Transient
	public Object getValue() {
		return id;
	}

	@Transient
	public String getName() {
		return opis;
	}

	@Transient
	public String getInternalDesc() {
		return internalDescription;
	}

	@Id
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "ACT")
	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	@Column(name = "OPIS")
	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	@Column(name = "INTERNAL_DESCRIPTION")
	public String getInternalDescription() {
		return internalDescription;
	}

	public void setInternalDescription(String internalDescription) {
		this.internalDescription = internalDescription;
	}
}
