/*
 * Maps NNALARMMODULE as a JPA entity with a sequence-generated Long key, opis and interniOpis, and
 * exposes these three values to generic pickers through ValueNameRetrievable. The nested enum
 * names fixed module rows by their sifra, and no table or form view descriptors are declared here.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.EntityDescriptor;
import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * Modules that raise alarms.
 */
@Entity
@Table(name = "NNALARMMODULE")
@EntityDescriptor(idColumnName = Nnalarmmodule.SIFRA, idColumnClass = Long.class, descriptionColumnName = Nnalarmmodule.OPIS)
public class Nnalarmmodule implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	public static final String SIFRA = "sifra";
	public static final String OPIS = "opis";
	public static final String INTERNI_OPIS = "interniOpis";

	private Long sifra;
	private String opis;
	private String interniOpis;

	@Id
	@SequenceGenerator(name = "NNALARMMODULE_SIFRA_GENERATOR", sequenceName = "NNALARMMODULE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NNALARMMODULE_SIFRA_GENERATOR")
	@Column(name = "SIFRA")
	public Long getSifra() {
		return sifra;
	}

	public void setSifra(Long sifra) {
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

	// Modules that raise alarms, keyed by their NNALARMMODULE sifra.
	public enum AlarmModuleType {
		MARINA_MASTER(1L),
		PORTAL(2L);

		private final Long code;

		private AlarmModuleType(Long code) {
			this.code = code;
		}

		public Long getCode() {
			return code;
		}

		/**
		 * Compares with Objects.equals, so a null code is accepted and, since it matches no
		 * constant, returns null. For example, fromCode(1L) gives MARINA_MASTER and fromCode(3L)
		 * gives null.
		 */
		public static AlarmModuleType fromCode(Long code) {
			for (AlarmModuleType type : values()) {
				if (Objects.equals(type.code, code)) {
					return type;
				}
			}
			return null;
		}
	}
}
