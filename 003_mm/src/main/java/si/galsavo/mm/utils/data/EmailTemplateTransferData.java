/*
 * Bundles email templates, their attachment templates and file data into one serializable object,
 * so the three lists can be moved together. Each list is null until set.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.util.List;

import si.galsavo.mm.entities.EmailAttachmentTemplate;
import si.galsavo.mm.entities.EmailTemplate;
import si.galsavo.mm.entities.FileData;

public class EmailTemplateTransferData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Nothing in this class links entries across the three lists; each list is stored and returned
	 * as passed, not copied.
	 */
	private List<EmailTemplate> emailTemplateList;
	private List<EmailAttachmentTemplate> emailAttachmentTemplateList;
	private List<FileData> fileDataList;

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

	public List<FileData> getFileDataList() {
		return fileDataList;
	}

	public void setFileDataList(List<FileData> fileDataList) {
		this.fileDataList = fileDataList;
	}
}
