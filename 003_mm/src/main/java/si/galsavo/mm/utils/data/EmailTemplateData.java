package si.galsavo.mm.utils.data;

import java.io.Serializable;
import si.galsavo.mmweb.views.rezervac.WaitlistFormPresenter;

public class EmailTemplateData implements Serializable {

	private static final long serialVersionUID = 1L;

	private WaitlistFormPresenter emailSentConsumer;
	private Long idEmailTemplate;
	private String referenceTable;
	private String templateName;
	private String nnlocationId;
	private String templateType;

	public void setEmailSentConsumer(WaitlistFormPresenter emailSentConsumer) {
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

	public String getNnlocationId() {
		return nnlocationId;
	}

	public String getTemplateType() {
		return templateType;
	}
}
