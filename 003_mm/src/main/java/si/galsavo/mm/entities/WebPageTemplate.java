/*
 * JPA entity for WEB_PAGE_TEMPLATE, holding a named HTML template with its type, location and
 * content. Through ValueNameRetrievable, getValue returns the id and getInternalDesc returns the
 * name, so generic selection lists can show a template by name and hand back its id. The nested
 * enum builds the placeholder that instruction texts use to name a template.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * An HTML page template of the portal (e.g. registration success), by type and location.
 */
@Entity
@Table(name = "WEB_PAGE_TEMPLATE")
public class WebPageTemplate implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each insert takes one value from WEB_PAGE_TEMPLATE_SEQ.
	 */
	@Id
	@SequenceGenerator(name = "WEB_PAGE_TEMPLATE_IDWEBPAGETEMPLATE_GENERATOR", sequenceName = "WEB_PAGE_TEMPLATE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "WEB_PAGE_TEMPLATE_IDWEBPAGETEMPLATE_GENERATOR")
	@Column(name = "ID_WEB_PAGE_TEMPLATE")
	private Long idWebPageTemplate;
	@Column(name = "ID_HASH")
	private String idHash;
	@Column(name = "NAME")
	private String name;
	@Column(name = "TYPE")
	private String type;
	@Column(name = "NNLOCATION_ID")
	private Long nnlocationId;
	@Lob
	@Column(name = "CONTENT")
	private String content;

	// Placeholders of instruction texts that name a template.
	public enum WebPageTemplateInstructionTag {
		/**
		 * This is the only placeholder defined.
		 */
		WEB_PAGE_TEMPLATE_NAME;

		/**
		 * Wraps the constant name in percent signs, giving "%WEB_PAGE_TEMPLATE_NAME%".
		 */
		public String getCode() {
			return "%" + name() + "%";
		}
	}

	/**
	 * Returns the id as an Object, which is null until the template has been persisted.
	 */
	public Object getValue() {
		return idWebPageTemplate;
	}

	/**
	 * The name is the text that lists display for this template.
	 */
	public String getInternalDesc() {
		return name;
	}

	public Long getIdWebPageTemplate() {
		return idWebPageTemplate;
	}

	public void setIdWebPageTemplate(Long idWebPageTemplate) {
		this.idWebPageTemplate = idWebPageTemplate;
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

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
