/*
 * Maps one USER_SHORTCUT_PARAM row: a named value of a user shortcut, stored as text, with a
 * one-letter type code taken from the Type enum.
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

/**
 * A stored value of a user shortcut, e.g. a filter field of the view it opens.
 */
@Entity
@Table(name = "USER_SHORTCUT_PARAM")
public class UserShortcutParam implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "USER_SHORTCUT_PARAM_ID_GENERATOR", sequenceName = "USER_SHORTCUT_PARAM_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "USER_SHORTCUT_PARAM_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "TYPE")
	private String type;
	@Column(name = "NAME")
	private String name;
	@Column(name = "VALUE_STR")
	private String value;

	/**
	 * DATA is the only constant; setType bypasses the enum and accepts any string.
	 */
	public enum Type {
		DATA("D");

		private final String code;

		Type(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	/**
	 * JPA needs this constructor to create instances when it loads rows.
	 */
	public UserShortcutParam() {
	}

	// The value is stored as text; null stays null.
	public UserShortcutParam(Type type, String name, Object value) {
		// A null type throws NullPointerException here.
		this.type = type.getCode();
		this.name = name;
		// toString flattens the value, so Long 42 becomes "42" and Boolean true becomes "true";
		// getValue returns that text, and readers must parse it back to the original type.
		this.value = Objects.isNull(value) ? null : value.toString();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
