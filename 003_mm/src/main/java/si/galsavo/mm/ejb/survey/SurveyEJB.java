/*
 * Invites owners to the marina's survey after their boat arrived. A boat receive records a
 * survey to send; the timer sends the surveys whose arrival day has come through the survey
 * service and keeps the result on each.
 */
package si.galsavo.mm.ejb.survey;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Survey;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.qualtrics.QualtricsClient;

@Stateless
@LocalBean
public class SurveyEJB implements SurveyEJBLocal {

	/**
	 * Status codes kept on Survey rows: the timer selects only N rows, and sendSurvey moves each
	 * one to S or E, so a row is not selected again.
	 */
	static final String STATUS_NEW = "N";
	static final String STATUS_SENT = "S";
	static final String STATUS_ERROR = "E";

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;

	@Override
	public void createAndProcessSurveyManagement(MarinaProxy marinaProxy) {
		// Nothing is read or sent unless the survey management setting of the marina is on.
		if (!Utils.getPrimitiveFromBoolean(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.QUALTRICS_SURVEY_MANAGEMENT))) {
			return;
		}
		// Picks new surveys whose dateFrom is today or earlier by the database date, lowest id
		// first. For example, a survey dated the 10th is skipped by a run on the 9th and sent by a
		// run on the 10th.
		List<Survey> surveys = em.createQuery("SELECT S FROM Survey S WHERE S.status = :status AND S.dateFrom <= :today ORDER BY S.idSurvey", Survey.class)
				.setParameter("status", STATUS_NEW).setParameter("today", utilsEJB.getCurrentDBLocalDate()).getResultList();
		// A single client serves every survey in this run.
		QualtricsClient client = new QualtricsClient();
		for (Survey survey : surveys) {
			sendSurvey(marinaProxy, client, survey);
		}
	}

	// A failed invitation is kept with its reason and not tried again.
	private void sendSurvey(MarinaProxy marinaProxy, QualtricsClient client, Survey survey) {
		// A null owner or boat id leaves that entity null, and the fields below then fall back to
		// empty strings.
		Kupci owner = Objects.isNull(survey.getIdLastnika()) ? null : utilsEJB.findEntity(Kupci.class, survey.getIdLastnika());
		Plovila boat = Objects.isNull(survey.getIdPlovila()) ? null : utilsEJB.findEntity(Plovila.class, survey.getIdPlovila());
		try {
			// LinkedHashMap keeps the fields in the order they are put.
			Map<String, String> data = new LinkedHashMap<>();
			data.put("firstName", Objects.isNull(owner) ? "" : StringUtils.emptyIfNull(owner.getIme()));
			data.put("lastName", Objects.isNull(owner) ? "" : StringUtils.emptyIfNull(owner.getPriimek()));
			data.put("language", Objects.isNull(owner) ? "" : StringUtils.emptyIfNull(owner.getKodaJezika()));
			data.put("boat", Objects.isNull(boat) ? "" : StringUtils.emptyIfNull(boat.getIme()));
			// dateFrom cannot be null here because the query compared it with today, but a null
			// dateTo becomes the text "null" through String.valueOf.
			data.put("arrival", String.valueOf(survey.getDateFrom()));
			data.put("departure", String.valueOf(survey.getDateTo()));
			// With no owner, the client gets a null email; any RuntimeException it raises lands in
			// the catch below.
			survey.setExternalId(client.sendSurveyInvitation(Objects.isNull(owner) ? null : owner.getEmail(), data));
			survey.setStatus(STATUS_SENT);
			survey.setDateSent(utilsEJB.getCurrentDBLocalDateTime());
		} catch (RuntimeException e) {
			survey.setStatus(STATUS_ERROR);
			// The stored message is cut to at most 400 characters.
			survey.setMessage(StringUtils.getMaxLengthString(CommonUtils.getFirstNonEmptyExceptionMessage(e), 400));
		}
		// The entity is saved in both outcomes, so the new status is kept whether the send worked
		// or not.
		utilsEJB.updateEntity(marinaProxy, survey);
	}

	/**
	 * A boat gets one survey for each arrival; the owner is the boat's owner at the arrival.
	 */
	@Override
	public void checkQualtricsBoatReceive(Long idPlovila, LocalDate date, LocalDate date2, Nnprivez privez) {
		Plovila boat = Objects.isNull(idPlovila) ? null : utilsEJB.findEntity(Plovila.class, idPlovila);
		// A null idPlovila or an unknown boat, a null date, or an existing survey for this boat
		// and dateFrom stops here; zeroIfNull treats a null count as 0.
		if (Objects.isNull(boat) || Objects.isNull(date) || NumberUtils.zeroIfNull(em.createQuery("SELECT COUNT(S) FROM Survey S WHERE S.idPlovila = :idPlovila AND S.dateFrom = :dateFrom", Long.class)
				.setParameter("idPlovila", idPlovila).setParameter("dateFrom", date).getSingleResult()) > 0) {
			return;
		}
		Survey survey = new Survey();
		survey.setIdPlovila(idPlovila);
		// The owner is copied from the boat at this moment, so a later change of owner does not
		// move this survey.
		survey.setIdLastnika(boat.getIdLastnika());
		survey.setIdPrivez(Objects.isNull(privez) ? null : privez.getIdPrivez());
		survey.setDateFrom(date);
		survey.setDateTo(date2);
		survey.setStatus(STATUS_NEW);
		// The insert runs under a fixed SURVEY proxy with the default locale, because no caller
		// proxy is passed in.
		utilsEJB.insertEntity(new MarinaProxy("SURVEY", settingsEJB.getDefaultLocale()), survey);
	}
}
