/*
 * Local EJB contract for SMS messages stored as Sms entities and searched through VSms rows.
 * Insert returns the new id, and a filter count plus a paged, sorted result list serve searches.
 * Several checkInsertAndSend variants cover chosen customer ids, users on duty, a new transaction
 * and a batch.
 */
package si.galsavo.mm.ejb.sms;

import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Sms;
import si.galsavo.mm.entities.VSms;
import si.galsavo.mm.exceptions.SmsException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface SmsEJBLocal {

	Long insertSms(MarinaProxy marinaProxy, Sms sms);

	void updateSms(MarinaProxy marinaProxy, Sms sms);

	void markSmsAsDeleted(MarinaProxy marinaProxy, Long idSms);

	Long getSmsFilterResultsCount(MarinaProxy marinaProxy, VSms smsFilterData);

	List<VSms> getSmsFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VSms smsFilterData, LinkedHashMap<String, Boolean> propSortStates);

	void checkInsertAndSendSmsMessage(MarinaProxy marinaProxy, Sms sms, List<Long> idKupciList);

	void checkInsertAndSendSmsMessageToAllUsersOnDuty(MarinaProxy marinaProxy, Sms sms);

	void checkInsertAndSendSmsMessageInNewTransaction(MarinaProxy marinaProxy, Sms sms);

	void checkInsertAndSendSmsMessages(MarinaProxy marinaProxy, List<Sms> smsList, boolean multipleReceiversSameContent);

	/**
	 * Of all the methods in this contract, only this one declares a checked exception, so its
	 * callers must handle SmsException.
	 */
	void checkSms(MarinaProxy marinaProxy, Sms sms, boolean originalContent, List<Long> idKupciList) throws SmsException;

	String formatSmsNumber(String number);

	boolean doesSmsSystemSupportSubject();
}
