/*
 * Local contract for e-mail templates: saving and checking them with their attachment templates,
 * filtered and paged listing with counts, lookups of active templates, turning templates into
 * e-mails with attachments and timers, and export of template data as bytes with its import from a
 * file into the database. EmailTemplateCallerEJB uses
 * getEmailAttachmentsDataListFromEmailTemplates for templates with a value query and
 * insertEmailAndTimerAndAttachmentsFromEmailTemplate for the rest.
 */
package si.galsavo.mm.ejb.email;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.common.data.FileByteData;
import si.galsavo.mm.entities.Email;
import si.galsavo.mm.entities.EmailAttachmentTemplate;
import si.galsavo.mm.entities.EmailTemplate;
import si.galsavo.mm.entities.NnemailTemplateType;
import si.galsavo.mm.entities.VEmailTemplate;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.EmailAttachmentsData;
import si.galsavo.mm.utils.data.EmailTemplateData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface EmailTemplateEJBLocal {

	Long insertEmailTemplate(MarinaProxy marinaProxy, EmailTemplate emailTemplate);

	void updateEmailTemplate(MarinaProxy marinaProxy, EmailTemplate emailTemplate);

	/**
	 * Takes the same VEmailTemplate filter object as the two list methods below.
	 */
	Long getEmailTemplateFilterResultsCount(MarinaProxy marinaProxy, VEmailTemplate emailTemplateFilterData);

	List<VEmailTemplate> getAllEmailTemplateFilterResultList(MarinaProxy marinaProxy, VEmailTemplate emailTemplateFilterData);

	/**
	 * startIndex and count pick one page; propSortStates is a LinkedHashMap, so its property
	 * entries keep the order they were put in.
	 */
	List<VEmailTemplate> getEmailTemplateFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VEmailTemplate emailTemplateFilterData, LinkedHashMap<String, Boolean> propSortStates);

	List<EmailTemplateData> getAllActiveEmailTemplateData();

	List<EmailTemplate> getAllActiveEmailTemplates();

	/**
	 * EmailTemplateCallerEJB calls this when the EmailTemplateData has no template id; the
	 * templates found here are the ones it stores e-mails from.
	 */
	List<EmailTemplate> getAllActiveEmailTemplatesByEmailTemplateData(MarinaProxy marinaProxy, EmailTemplateData emailTemplateData);

	/**
	 * EmailTemplateCallerEJB passes the caller's location id from MarinaProxy as nnlocationId.
	 */
	List<EmailTemplate> getAllActiveEmailTemplatesByTypeAndLocation(String type, Long nnlocationId);

	List<EmailTemplate> getAllEmailTemplatesByIdList(List<Long> idList);

	Long countAllActiveEmailTemplatesByTypeAndLocation(String type, Long nnlocationId);

	Long countActiveEmailTemplatesWithTagsByGivenName(String name);

	/**
	 * Both tag checks report a failed check by throwing CheckException, not through a return
	 * value.
	 */
	void checkTemplateForNTags(MarinaProxy marinaProxy, String template, List<String> tags, int numTags) throws CheckException;

	void checkTemplateForMaxNTags(MarinaProxy marinaProxy, String template, List<String> tags, int maxTags) throws CheckException;

	void checkEmailTemplateAndAttachments(MarinaProxy marinaProxy, EmailTemplate emailTemplate, List<EmailAttachmentTemplate> emailAttachmentTemplates) throws CheckException;

	/**
	 * Declares the same CheckException as checkEmailTemplateAndAttachments and returns a Long.
	 */
	Long insertOrUpdateEmailTemplateAndAttachments(MarinaProxy marinaProxy, EmailTemplate emailTemplate, List<EmailAttachmentTemplate> emailAttachmentTemplates) throws CheckException;

	void setFixedEmailAttachmentsToEmailAttachmentsDataList(List<EmailAttachmentsData> emailAttachmentsDataList, List<FileByteData> emailAttachments);

	<T> List<EmailAttachmentsData> getEmailAttachmentsDataListFromEmailTemplatesNumbered(MarinaProxy marinaProxy, List<EmailTemplate> emailTemplates, T topQueryParamValue);

	<T1, T2> int countEmailAttachmentsDataFromEmailTemplates(MarinaProxy marinaProxy, List<EmailTemplate> emailTemplates, T2 topQueryParamValue);

	<T1, T2> List<EmailAttachmentsData> getEmailAttachmentsDataListFromEmailTemplates(MarinaProxy marinaProxy, List<EmailTemplate> emailTemplates, T2 topQueryParamValue);

	<T1, T2> void insertEmailAndTimerAndAttachmentsFromEmailTemplateInNewTransaction(MarinaProxy marinaProxy, EmailTemplate emailTemplate, T1 paramValue, Long idTimerDataFirstLevel, Long idTimerDataSecondLevel, T2 idKupca);

	<T1, T2> void insertEmailAndTimerAndAttachmentsFromEmailTemplate(MarinaProxy marinaProxy, EmailTemplate emailTemplate, T1 paramValue, Long idTimerDataFirstLevel, Long idTimerDataSecondLevel, T2 idKupca);

	List<NnemailTemplateType> getEmailTemplateTypesByTemplateSubtype(String templateSubtype);

	/**
	 * Export and import both signal failure with IrmException; export returns the data as a byte
	 * array.
	 */
	byte[] getEmailTemplateTransferDataFromIdEmailTemplateList(MarinaProxy marinaProxy, List<Long> idEmailTemplateList) throws IrmException;

	void writeEmailTemplateTransferDataInFileToDatabase(MarinaProxy marinaProxy, File emailTemplateTransferDataFile) throws IrmException;

	Email getEmailFromEmptyTemplate(MarinaProxy marinaProxy, EmailTemplate emailTemplate);
}
