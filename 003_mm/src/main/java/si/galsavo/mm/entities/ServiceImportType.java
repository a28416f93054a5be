/*
 * A JPA entity for SERVICE_IMPORT_TYPE rows keyed by a string code, with a nested enum that maps
 * WATER, POWER and FUEL to the one-letter codes W, E and F. The enum does not read the table, so a
 * row and a constant correspond only when their code strings are equal.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The kinds of imported consumption a card type (NcardType) is used for.
 */
@Entity
@Table(name = "SERVICE_IMPORT_TYPE")
public class ServiceImportType implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * No generator is declared, so the caller must set the code before persisting.
	 */
	@Id
	@Column(name = "CODE")
	private String code;
	@Column(name = "DESCRIPTION")
	private String description;

	public enum Type {
		WATER("W"), POWER("E"), FUEL("F");

		private final String code;

		Type(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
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
}
