package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import si.galsavo.mm.entities.EmailAttachmentTemplate;
import si.galsavo.mm.entities.EmailTemplate;

public class EmailTemplateTransferData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<EmailTemplate> emailTemplateList;
	private List<EmailAttachmentTemplate> emailAttachmentTemplateList;
	private ArrayList<Object> fileDataList;

	public List<EmailTemplate> getEmailTemplateList() {
		return emailTemplateList;
	}

	public void setEmailTemplateList(List<EmailTemplate> emailTemplateList) {
		this.emailTemplateList = emailTemplateList;
	}

	public List<EmailAttachmentTemplate> getEmailAttachmentTemplateList() {
		return emailAttachmentTemplateList;
	}

	public void setEmailAttachmentTemplateList(List<EmailAttachmentTemplate> emailAttachmentTemplateList) {
		this.emailAttachmentTemplateList = emailAttachmentTemplateList;
	}

	public ArrayList<Object> getFileDataList() {
		return fileDataList;
	}

	public void setFileDataList(ArrayList<Object> fileDataList) {
		this.fileDataList = fileDataList;
	}
}
