/*
 * JPA entity for WEB_RESOURCE, a file or link with two identifiers: the generated numeric key
 * idWebResource and a separate string id that lookups use. The act and portal columns are
 * 'Y'/other flags, and the named queries filter on them. The remaining columns record creation,
 * change and publication, and fileData carries file content in memory only.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.data.FileByteData;

/**
 * A file or link published for the portal or other pages, found by its own id.
 */
@Entity
@Table(name = "WEB_RESOURCE")
@NamedQueries({
	// Both queries compare the flags with the exact literal 'Y', so 'y' or null excludes a row.
	// getAllActiveById matches the string column ID, not the primary key, and returns a list,
	// because nothing here makes that column unique. getAllActiveForPortal sorts its results by
	// name.
	@NamedQuery(name = "WebResource.getAllActiveById", query = "SELECT W FROM WebResource W WHERE W.id = :id AND W.act = 'Y'"),
	@NamedQuery(name = "WebResource.getAllActiveForPortal", query = "SELECT W FROM WebResource W WHERE W.act = 'Y' AND W.portal = 'Y' ORDER BY W.name")
})
public class WebResource implements Serializable {

	private static final long serialVersionUID = 1L;

	// Each insert takes one value from WEB_RESOURCE_SEQ.
	@Id
	@SequenceGenerator(name = "WEB_RESOURCE_IDWEBRESOURCE_GENERATOR", sequenceName = "WEB_RESOURCE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "WEB_RESOURCE_IDWEBRESOURCE_GENERATOR")
	@Column(name = "ID_WEB_RESOURCE")
	private Long idWebResource;
	// This is distinct from idWebResource; it is the value getAllActiveById matches.
	@Column(name = "ID")
	private String id;
	@Column(name = "ID_HASH")
	private String idHash;
	@Column(name = "NAME")
	private String name;
	@Column(name = "TYPE")
	private String type;
	// Only 'Y' puts a resource into the portal query.
	@Column(name = "PORTAL")
	private String portal;
	@Column(name = "URL")
	private String url;
	// Only 'Y' counts as active for both named queries.
	@Column(name = "ACT")
	private String act;
	// Neither named query reads this column.
	@Column(name = "PUBLISHED")
	private String published;
	@Column(name = "DATE_CREATED")
	private LocalDateTime dateCreated;
	@Column(name = "USER_CREATED")
	private String userCreated;
	@Column(name = "DATE_CHANGED")
	private LocalDateTime dateChanged;
	@Column(name = "USER_CHANGED")
	private String userChanged;
	// Transient, so the table never stores it and a loaded row has null here until a caller sets
	// it.
	@Transient
	private FileByteData fileData;

	public Long getIdWebResource() {
		return idWebResource;
	}

	public void setIdWebResource(Long idWebResource) {
		this.idWebResource = idWebResource;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getIdHash() {
		return idHash;
	}

	public void setIdHash(String idHash) {
		this.idHash = idHash;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getPortal() {
		return portal;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}

	public String getPublished() {
		return published;
	}

	public void setPublished(String published) {
		this.published = published;
	}

	public LocalDateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

	public String getUserCreated() {
		return userCreated;
	}

	public void setUserCreated(String userCreated) {
		this.userCreated = userCreated;
	}

	public LocalDateTime getDateChanged() {
		return dateChanged;
	}

	public void setDateChanged(LocalDateTime dateChanged) {
		this.dateChanged = dateChanged;
	}

	public String getUserChanged() {
		return userChanged;
	}

	public void setUserChanged(String userChanged) {
		this.userChanged = userChanged;
	}

	public FileByteData getFileData() {
		return fileData;
	}

	public void setFileData(FileByteData fileData) {
		this.fileData = fileData;
	}
}
