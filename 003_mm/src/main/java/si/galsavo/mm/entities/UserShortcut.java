/*
 * Maps a USER_SHORTCUT row, a named shortcut of a user to a view type, together with its
 * UserShortcutParam rows. The shortcut owns those rows: they are loaded, saved and deleted with
 * it.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.OneToMany;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A user's shortcut to a view, opened with the stored parameters.
 */
@Entity
@Table(name = "USER_SHORTCUT")
public class UserShortcut implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "USER_SHORTCUT_ID_GENERATOR", sequenceName = "USER_SHORTCUT_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "USER_SHORTCUT_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "USERNAME")
	private String username;
	@Column(name = "NAME")
	private String name;
	@Column(name = "MARINA_VIEW_TYPE")
	private String marinaViewType;

	/**
	 * The foreign key ID_USER_SHORTCUT sits in the parameter table, and UserShortcutParam has no
	 * back reference. Cascade ALL carries persist, merge and remove to the params, orphanRemoval
	 * deletes a param row once it leaves the list, and EAGER loads the params with every shortcut.
	 * No order is mapped, so the order of loaded params is not defined.
	 */
	@OneToMany(cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
	@JoinColumn(name = "ID_USER_SHORTCUT")
	private List<UserShortcutParam> userShortcutParameters = new ArrayList<>();

	/**
	 * Returns the live list, not a copy, so callers add and remove params on it directly; there is
	 * no setter.
	 */
	public List<UserShortcutParam> getUserShortcutParameters() {
		return userShortcutParameters;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getMarinaViewType() {
		return marinaViewType;
	}

	public void setMarinaViewType(String marinaViewType) {
		this.marinaViewType = marinaViewType;
	}
}
