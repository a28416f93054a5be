/*
 * Maps one row of the V_WEB_RESOURCE table onto a JPA bean. The class annotations declare which
 * properties a table listing and an edit form show, with their caption keys. Because @Id sits on a
 * getter, JPA uses property access: every getter is a column mapping unless it is marked
 * @Transient. Every mapped column is updatable = false, so values changed through the setters are
 * never written by a JPA update. The one non-column property, confirmSelection, lives only in
 * memory.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.enums.FieldType;

/**
 * The default table set lists id, name, typeOpis and url in ascending position order from 10 to
 * 40. The default form set adds published and act as check boxes whose true and false states are
 * the strings Y and N, matching the String type of the properties they bind to.
 */
@Entity
@Table(name = "V_WEB_RESOURCE")
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "default", tableProperties = {
				@TableProperties(propertyId = "id", captionKey = "ID_NS", position = 10),
				@TableProperties(propertyId = "name", captionKey = "RESOURCE_NAME", position = 20),
				@TableProperties(propertyId = "typeOpis", captionKey = "TYPE_NS", position = 30),
				@TableProperties(propertyId = "url", captionKey = "URL", position = 40)
		})
})
@FormPropertiesSets(formPropertiesSets = {
		@FormPropertiesSet(id = "default", formProperties = {
				@FormProperties(propertyId = "id", captionKey = "ID_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = "name", captionKey = "RESOURCE_NAME", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = "url", captionKey = "URL", fieldType = FieldType.TEXT_AREA),
				@FormProperties(propertyId = "published", captionKey = "PUBLISHED_A_1ST", fieldType = FieldType.CHECK_BOX,
						checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = "act", captionKey = "ACTIVE_A_1SM", fieldType = FieldType.CHECK_BOX,
						checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"})
		})
})
public class VWebResource implements Serializable {

	private static final long serialVersionUID = 1L;

	// Each constant equals its bean property name, so callers can name a property without a
	// literal; ID, NAME, URL, TYPE_OPIS, PUBLISHED and ACT match the propertyId strings used in
	// the annotations above.
	public static final String ID_WEB_RESOURCE = "idWebResource";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String URL = "url";
	public static final String TYPE = "type";
	public static final String TYPE_INTERNI_OPIS = "typeInterniOpis";
	public static final String TYPE_OPIS = "typeOpis";
	public static final String DATE_CHANGED = "dateChanged";
	public static final String DATE_CREATED = "dateCreated";
	public static final String USER_CHANGED = "userChanged";
	public static final String USER_CREATED = "userCreated";
	public static final String ACT = "act";
	public static final String PORTAL = "portal";
	public static final String PUBLISHED = "published";

	// Primary key (see @Id on its getter), distinct from the String id property, which maps to its
	// own ID column and is the one shown in the table and form.
	private Long idWebResource;
	private String id;
	private String name;
	private String url;
	private String type;
	private String typeInterniOpis;
	private String typeOpis;
	private LocalDateTime dateChanged;
	private LocalDateTime dateCreated;
	private String userChanged;
	private String userCreated;
	private String act;
	private String portal;
	// Held as the raw column string; the form check box treats Y as checked and N as unchecked.
	private String published;

	// Not a column: its getter is @Transient, so it starts false on every load and is never
	// persisted.
	private boolean confirmSelection;

	// Placing @Id on this getter rather than on the field makes JPA read and write all mapped
	// state through the getters and setters.
	@Id
	@Column(name = "ID_WEB_RESOURCE", updatable = false)
	public Long getIdWebResource() {
		return idWebResource;
	}

	public void setIdWebResource(Long idWebResource) {
		this.idWebResource = idWebResource;
	}

	@Column(name = "ID", updatable = false)
	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	@Column(name = "NAME", updatable = false)
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	@Column(name = "URL", updatable = false)
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	// TYPE is wrapped in escaped double quotes so JPA emits it as a delimited identifier rather
	// than a bare, keyword-like name.
	@Column(name = "\"TYPE\"", updatable = false)
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Column(name = "TYPE_INTERNI_OPIS", updatable = false)
	public String getTypeInterniOpis() {
		return typeInterniOpis;
	}

	public void setTypeInterniOpis(String typeInterniOpis) {
		this.typeInterniOpis = typeInterniOpis;
	}

	@Column(name = "TYPE_OPIS", updatable = false)
	public String getTypeOpis() {
		return typeOpis;
	}

	public void setTypeOpis(String typeOpis) {
		this.typeOpis = typeOpis;
	}

	@Column(name = "DATE_CHANGED", updatable = false)
	public LocalDateTime getDateChanged() {
		return dateChanged;
	}

	public void setDateChanged(LocalDateTime dateChanged) {
		this.dateChanged = dateChanged;
	}

	@Column(name = "DATE_CREATED", updatable = false)
	public LocalDateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

	@Column(name = "USER_CHANGED", updatable = false)
	public String getUserChanged() {
		return userChanged;
	}

	public void setUserChanged(String userChanged) {
		this.userChanged = userChanged;
	}

	@Column(name = "USER_CREATED", updatable = false)
	public String getUserCreated() {
		return userCreated;
	}

	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}

	@Column(name = "ACT", updatable = false)
	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	@Column(name = "PORTAL", updatable = false)
	public String getPortal() {
		return portal;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}

	@Column(name = "PUBLISHED", updatable = false)
	public String getPublished() {
		return published;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	// Without @Transient, property access would try to map confirmSelection to a column of the
	// same name.
	@Transient
	public boolean isConfirmSelection() {
		return confirmSelection;
	}

	public void setConfirmSelection(boolean confirmSelection) {
		this.confirmSelection = confirmSelection;
	}
}
