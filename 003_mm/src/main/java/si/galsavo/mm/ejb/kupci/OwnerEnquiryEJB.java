/*
 * Builds the enquiry record shown for an owner. It loads the stored Enquiry with its dependent
 * data, or creates a blank one bound to the owner id, and then overwrites two derived dates on it.
 * The last contact date is the latest timestamp among up to five sources (notes, activities,
 * emails, SMS and questionnaire answers), each included only when its marina setting is on. The
 * next follow-up date is the start of the first uncompleted activity whose type is not the
 * no-further-action type. The bean is stateless and keeps nothing between calls beyond its
 * injected beans.
 */
package si.galsavo.mm.ejb.kupci;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.activity.ActivityTypeEJBLocal;
import si.galsavo.mm.ejb.enquiry.EnquiryEJBLocal;
import si.galsavo.mm.ejb.questionnaire.QuestionnaireEJBLocal;
import si.galsavo.mm.ejb.sms.SmsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Activity;
import si.galsavo.mm.entities.Enquiry;
import si.galsavo.mm.entities.NnactivityType;
import si.galsavo.mm.entities.NnemailStatus;
import si.galsavo.mm.entities.NnsmsStatus;
import si.galsavo.mm.entities.VKupciActivity;
import si.galsavo.mm.entities.VKupciEmail;
import si.galsavo.mm.entities.VKupcibelezke;
import si.galsavo.mm.entities.VQuestionnaireAnswerMaster;
import si.galsavo.mm.entities.VSms;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class OwnerEnquiryEJB implements OwnerEnquiryEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private EnquiryEJBLocal enquiryEJB;
	@EJB
	private ActivityTypeEJBLocal activityTypeEJB;
	@EJB
	private OwnerActivityEJBLocal ownerActivityEJB;
	@EJB
	private OwnerNoteEJBLocal ownerNoteEJB;
	@EJB
	private OwnerEmailEJBLocal ownerEmailEJB;
	@EJB
	private SmsEJBLocal smsEJB;
	@EJB
	private QuestionnaireEJBLocal questionnaireEJB;

	@Override
	public Enquiry getEnquiryForOwner(MarinaProxy marinaProxy, Long ownerId) {
		Enquiry enquiry = enquiryEJB.getEnquiryAndDependentDataByIdKupca(ownerId);

		// A missing enquiry gives a fresh, unsaved Enquiry carrying only the owner id, so the
		// caller always gets a non-null result.
		if(enquiry == null) {
			enquiry = new Enquiry();
			enquiry.setIdKupca(ownerId);
		}

		// Replaces whatever last contact date the loaded enquiry held with one recomputed now from
		// the enabled sources.
		enquiry.setLastContactDate(getLastContactDateForOwner(marinaProxy, ownerId));
		NnactivityType activityTypeNoAction = activityTypeEJB.getActivityTypeBySifra(NnactivityType.ActivityType.NO_FURTHER_ACTION.getCode());
		// If the no-further-action type has a null id, zeroIfNull passes 0 as the type to exclude
		// instead of null.
		Activity firstUncompletedActivity = ownerActivityEJB.getFirstUncompletedActivityForOwnerExcludeType(ownerId, NumberUtils.zeroIfNull(activityTypeNoAction.getIdNnactivityType()));
		// With no uncompleted activity the follow-up date is set to null rather than kept from the
		// loaded enquiry.
		enquiry.setNextFollowUpDate(firstUncompletedActivity == null ? null : firstUncompletedActivity.getDateFrom());

		return enquiry;
	}

	private LocalDateTime getLastContactDateForOwner(MarinaProxy marinaProxy, Long ownerId) {
		List<LocalDateTime> dates = new ArrayList<>();
		// Each source is queried only when its setting is on, and a disabled source adds nothing;
		// with all settings off or all sources empty the result is null.
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_LAST_CONTACT_DATE_FROM_NOTES)) {
			dates.add(getLastContactDateFromNotes(marinaProxy, ownerId));
		}
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_LAST_CONTACT_DATE_FROM_ACTIVITIES)) {
			dates.add(getLastContactDateFromActivities(marinaProxy, ownerId));
		}
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_LAST_CONTACT_DATE_FROM_EMAILS)) {
			dates.add(getLastContactDateFromEmails(marinaProxy, ownerId));
		}
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_LAST_CONTACT_DATE_FROM_SMS)) {
			dates.add(getLastContactDateFromSms(marinaProxy, ownerId));
		}
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.OWNER_LAST_CONTACT_DATE_FROM_QUESTIONNAIRES)) {
			dates.add(getLastContactDateFromQuestionnaireAnswers(marinaProxy, ownerId));
		}

		// Example: a note at 10:00, an activity on the same day (turned into 00:00) and an email
		// at 14:00 give 14:00; nulls from empty sources are dropped before max.
		return dates.stream().filter(Objects::nonNull).max(Comparator.naturalOrder()).orElse(null);
	}

	private LocalDateTime getLastContactDateFromNotes(MarinaProxy marinaProxy, Long ownerId) {
		VKupcibelezke kupciBelezkeFilterData = new VKupcibelezke();
		kupciBelezkeFilterData.setIdkupca(ownerId);
		kupciBelezkeFilterData.setVeljavna(YesNoKey.YES.engVal());

		LinkedHashMap<String, Boolean> propSortStates = new LinkedHashMap<>();
		propSortStates.put("datumkreiranja", false);

		// Asks for at most two rows from offset 0 and uses only the first as the latest, which
		// relies on false in the sort map putting the newest first; the other sources follow the
		// same pattern.
		List<VKupcibelezke> notes = ownerNoteEJB.getKupciBelezkeFilterResultList(marinaProxy, 0, 2, kupciBelezkeFilterData, propSortStates);
		return Utils.isNotNullOrEmpty(notes) ? notes.get(0).getDatumkreiranja() : null;
	}

	private LocalDateTime getLastContactDateFromActivities(MarinaProxy marinaProxy, Long ownerId) {
		VKupciActivity kupciActivityFilterData = new VKupciActivity();
		kupciActivityFilterData.setKupciId(ownerId);
		// Only activities with status NEW for this owner are considered.
		kupciActivityFilterData.setActivityStatus(Activity.ActivityStatus.NEW.getCode());

		LinkedHashMap<String, Boolean> propSortStates = new LinkedHashMap<>();
		propSortStates.put("activityDateFrom", false);

		List<VKupciActivity> activities = ownerActivityEJB.getVKupciActivityFilterResultList(marinaProxy.getLocale(), 0, 2, kupciActivityFilterData, propSortStates);
		// Activity dates carry no time, so atStartOfDay places them at midnight, and a note or
		// email later that same day wins in the max.
		return Utils.isNotNullOrEmpty(activities) ? activities.get(0).getActivityDateFrom().atStartOfDay() : null;
	}

	private LocalDateTime getLastContactDateFromEmails(MarinaProxy marinaProxy, Long ownerId) {
		VKupciEmail kupciEmailFilterData = new VKupciEmail();
		kupciEmailFilterData.setKupciId(ownerId);
		// Only emails with status RECEIVED_OK count as contact.
		kupciEmailFilterData.setEmailStatus(NnemailStatus.EmailStatus.RECEIVED_OK.getCode());

		LinkedHashMap<String, Boolean> propSortStates = new LinkedHashMap<>();
		propSortStates.put("emailDatumPosiljanja", false);

		List<VKupciEmail> emails = ownerEmailEJB.getVKupciEmailFilterResultList(marinaProxy.getLocale(), 0, 2, kupciEmailFilterData, propSortStates);
		return Utils.isNotNullOrEmpty(emails) ? emails.get(0).getEmailDatumPosiljanja() : null;
	}

	private LocalDateTime getLastContactDateFromSms(MarinaProxy marinaProxy, Long ownerId) {
		VSms smsFilterData = new VSms();
		smsFilterData.setKupciId(ownerId);
		// Only SMS with status SENT_OK count as contact.
		smsFilterData.setStatus(NnsmsStatus.SmsStatus.SENT_OK.getCode());

		LinkedHashMap<String, Boolean> propSortStates = new LinkedHashMap<>();
		propSortStates.put("dateCreated", false);

		List<VSms> smses = smsEJB.getSmsFilterResultList(marinaProxy, 0, 2, smsFilterData, propSortStates);
		return Utils.isNotNullOrEmpty(smses) ? smses.get(0).getDateCreated() : null;
	}

	private LocalDateTime getLastContactDateFromQuestionnaireAnswers(MarinaProxy marinaProxy, Long ownerId) {
		VQuestionnaireAnswerMaster filterData = new VQuestionnaireAnswerMaster();
		// The questionnaire is chosen by a marina setting, and only this owner's answers with
		// positive status are considered.
		filterData.setIdQuestionnaire(settingsEJB.getMarinaMarinaLongSetting(SNastavitveNaziv.OWNER_LAST_CONTACT_DATE_QUESTIONNAIRE_ID));
		filterData.setIdLastnika(ownerId);
		filterData.setPositiveStatus(true);

		LinkedHashMap<String, Boolean> propSortStates = new LinkedHashMap<>();
		propSortStates.put("dateCreated", false);

		List<VQuestionnaireAnswerMaster> questionnaireAnswers = questionnaireEJB.getQuestionnaireAnswerMasterFilterResultList(marinaProxy, 0, 2, filterData, propSortStates);
		return Utils.isNotNullOrEmpty(questionnaireAnswers) ? questionnaireAnswers.get(0).getDateCreated() : null;
	}

}
