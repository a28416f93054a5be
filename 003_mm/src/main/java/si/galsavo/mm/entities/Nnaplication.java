/*
 * Maps NNAPLICATION as a JPA entity with an assigned String key and no generator, so each row's
 * sifra must be set before persisting. The entity is exposed through ValueNameRetrievable, and the
 * nested enum turns application codes into constants, with UNKNOWN as the fallback.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.EntityDescriptor;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;

/**
 * Applications that work with the system.
 */
@Entity
@Table(name = "NNAPLICATION")
@EntityDescriptor(idColumnName = Nnaplication.SIFRA, idColumnClass = String.class, descriptionColumnName = Nnaplication.OPIS)
public class Nnaplication implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String SIFRA = "sifra";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";

	private String sifra;
	private String opis;
	private String interniOpis;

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

	// Applications that reach the system, keyed by the ActSfapp code they act under.
	public enum NnaplicationType {
		UNKNOWN(""),
		MARINA_MASTER("MM"),
		MARINA_MASTER_PORTAL("MMP"),
		SYSTEM("SYS");

		private final String code;

		private NnaplicationType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Only MARINA_MASTER_PORTAL counts as portal; UNKNOWN, MARINA_MASTER and SYSTEM do not.
		 */
		public boolean isPortal() {
			return this == MARINA_MASTER_PORTAL;
		}

		/**
		 * Checks the constants in declaration order using StringUtils.areTrimmedUpperStrEql. When
		 * none matches, it returns UNKNOWN instead of null, so the result can be used, for example
		 * with isPortal, without a null check.
		 */
		public static NnaplicationType fromCode(String code) {
			for (NnaplicationType type : values()) {
				if (StringUtils.areTrimmedUpperStrEql(type.code, code)) {
					return type;
				}
			}
			return UNKNOWN;
		}
	}
}
