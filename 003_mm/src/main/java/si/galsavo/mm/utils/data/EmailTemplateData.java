/*
 * Describes which email template to use and how: a template id or name, a template type and
 * reference table, a location, parameters for the template's query, and an Email consumer held as
 * a callback.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.util.List;
import java.util.function.Consumer;

import si.galsavo.mm.entities.Email;

public class EmailTemplateData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Serializing this object also serializes the consumer. A lambda is serializable only if its
	 * target type is, and Consumer is not, so serializing an instance with a callback set can fail
	 * at run time.
	 */
	private Consumer<Email> emailSentConsumer;
	private Long idEmailTemplate;
	private String referenceTable;
	private String templateName;
	private Long nnlocationId;
	private String templateType;
	private List<QueryParameterData> parameters;

	public EmailTemplateData() {
	}

	/**
	 * Selects by template type and parameters, leaving the id, name, table and callback null.
	 */
	public EmailTemplateData(String templateType, List<QueryParameterData> parameters) {
		this.templateType = templateType;
		this.parameters = parameters;
	}

	public void setEmailSentConsumer(Consumer<Email> emailSentConsumer) {
		this.emailSentConsumer = emailSentConsumer;
	}

	public void setIdEmailTemplate(Long idEmailTemplate) {
		this.idEmailTemplate = idEmailTemplate;
	}

	public void setReferenceTable(String referenceTable) {
		this.referenceTable = referenceTable;
	}

	public void setTemplateName(String templateName) {
		this.templateName = templateName;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public String getTemplateType() {
		return templateType;
	}

	public void setParameters(List<QueryParameterData> parameters) {
		this.parameters = parameters;
	}

	public Long getIdEmailTemplate() {
		return idEmailTemplate;
	}

	public List<QueryParameterData> getParameters() {
		return parameters;
	}

	public Consumer<Email> getEmailSentConsumer() {
		return emailSentConsumer;
	}
}
