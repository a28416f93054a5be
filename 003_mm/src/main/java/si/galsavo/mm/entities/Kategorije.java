/*
 * Category rows with a description and a program code, exposed as value/name pairs for selection
 * lists. Unlike the other entities in this package, its id has no @GeneratedValue, so a caller
 * must set idKategorija before persisting. The CategoryType enum reads meaning from the sign of
 * that id.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.messages.Translations;

@Entity
@Table(name = "KATEGORIJE")
public class Kategorije implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	private Long idKategorija;
	private String program;
	private String opis;

	public enum CategoryType {
		STANDARD(1L),
		USER_DEFINED(-1L);

		private final Long code;

		CategoryType(Long code) {
			this.code = code;
		}

		public Long getCode() {
			return code;
		}

		// Categories added by users get negative ids, the standard ones positive.
		public static CategoryType fromCode(Long code) {
			// Zero and null both count as STANDARD: fromCode(-3) gives USER_DEFINED, while
			// fromCode(0) and fromCode(null) give STANDARD.
			return Objects.nonNull(code) && code < 0 ? USER_DEFINED : STANDARD;
		}

		/**
		 * The code is never null for the two constants, so the unboxing here cannot throw.
		 */
		public boolean isNegativeCode() {
			return code < 0;
		}
	}

	public enum ProgramType {
		FOOD_AND_BEVERAGE("FB");

		private final String code;

		ProgramType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Builds a new list with a single entry: the FOOD_AND_BEVERAGE label translated for the
		 * given locale, paired with the code FB.
		 */
		public static List<NameValueData> getAvailableTypes(Locale locale) {
			List<NameValueData> types = new ArrayList<>();
			types.add(new NameValueData(Translations.get(locale, "FOOD_AND_BEVERAGE"), FOOD_AND_BEVERAGE.code));
			return types;
		}
	}

	@Transient
	public Object getValue() {
		return idKategorija;
	}

	@Transient
	public String getName() {
		return opis;
	}

	/**
	 * Name and internal description both come from opis, so the two always match.
	 */
	@Transient
	public String getInternalDesc() {
		return opis;
	}

	@Id
	@Column(name = "ID_KATEGORIJA")
	public Long getIdKategorija() {
		return idKategorija;
	}

	public void setIdKategorija(Long idKategorija) {
		this.idKategorija = idKategorija;
	}

	@Column(name = "PROGRAM")
	public String getProgram() {
		return program;
	}

	public void setProgram(String program) {
		this.program = program;
	}

	@Column(name = "OPIS")
	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}
}
