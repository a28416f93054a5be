/*
 * Local EJB contract for SMS templates: they are stored and searched like other entities and
 * looked up by type or by id list. They are turned into Sms messages for every template tied to a
 * timer, on a user's request, or as a list built from one template with a top query parameter and
 * an Integer result limit. Templates can also be exported to bytes and read back from a file, and
 * both of these calls declare IrmException.
 */
package si.galsavo.mm.ejb.sms;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Sms;
import si.galsavo.mm.entities.SmsTemplate;
import si.galsavo.mm.entities.TimerData;
import si.galsavo.mm.entities.VSmsTemplate;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.SmsTemplateData;

@Local
public interface SmsTemplateEJBLocal {

	Long insertSmsTemplate(MarinaProxy marinaProxy, SmsTemplate smsTemplate);

	void updateSmsTemplate(MarinaProxy marinaProxy, SmsTemplate smsTemplate);

	Long getSmsTemplateFilterResultsCount(MarinaProxy marinaProxy, VSmsTemplate smsTemplateFilterData);

	List<VSmsTemplate> getSmsTemplateFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VSmsTemplate smsTemplateFilterData, LinkedHashMap<String, Boolean> propSortStates);

	List<SmsTemplate> getAllActiveSmsTemplatesByType(String type);

	List<SmsTemplate> getAllSmsTemplatesByIdList(List<Long> idList);

	/**
	 * Unlike insertSmsTemplate and updateSmsTemplate, this combined save declares CheckException,
	 * so callers must catch it.
	 */
	Long insertOrUpdateSmsTemplate(MarinaProxy marinaProxy, SmsTemplate smsTemplate) throws CheckException;

	void createAndSendSmsMessagesForAllTemplatesAssignedToTimer(TimerData timerData);

	<T> void createAndInsertSmsMessagesOnUserExecution(MarinaProxy marinaProxy, SmsTemplateData smsTemplateData);

	<T> void createAndInsertSmsMessagesOnUserExecution(MarinaProxy marinaProxy, String templateType, T topQueryParamValue);

	<T1, T2> List<Sms> createSmsMessagesFromSmsTemplate(MarinaProxy marinaProxy, SmsTemplate smsTemplate, T2 topQueryParamValue, Integer maxResults);

	byte[] getSmsTemplateTransferDataFromIdSmsTemplateList(MarinaProxy marinaProxy, List<Long> idSmsTemplateList) throws IrmException;

	void writeSmsTemplateTransferDataInFileToDatabase(MarinaProxy marinaProxy, File smsTemplateTransferDataFile) throws IrmException;
}
