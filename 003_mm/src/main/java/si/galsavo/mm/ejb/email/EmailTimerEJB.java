/*
 * Does the e-mail work of timer runs: a first-level run either sends every unsent e-mail no timer
 * holds or stores the e-mails emailEJB reads in, and a second-level run sends the e-mails linked
 * to it through TimerEmail rows. Both sending paths share sendEmails, which reads its pacing from
 * the settings on each call and returns how many went out; the second-level run uses that count to
 * decide whether to switch itself off.
 */
package si.galsavo.mm.ejb.email;

import java.util.List;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.timer.TimerDataEJBLocal;
import si.galsavo.mm.ejb.timer.TimerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Email;
import si.galsavo.mm.entities.NnemailStatus;
import si.galsavo.mm.entities.TimerData;
import si.galsavo.mm.entities.TimerEmail;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class EmailTimerEJB implements EmailTimerEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@EJB
	private SettingsEJBLocal settingsEJB;

	@EJB
	private EmailEJB emailEJB;

	@EJB
	private EmailsEJBLocal emailsEJB;

	@EJB
	private TimerDataEJBLocal timerDataEJB;

	@EJB
	private TimerEJBLocal timerEJB;

	/**
	 * Sends the queued e-mails that no second-level timer holds, pausing between e-mails and groups
	 * as the settings say, so that the mail server is not flooded.
	 */
	@Override
	public void doActionOnFirstLevelTimerExecution(TimerData timerData) {
		// A TimerEmail row with a null idTimerData does not hold an e-mail back from this run.
		List<Email> emails = em.createQuery("SELECT E FROM Email E WHERE E.status = :status AND NOT EXISTS (SELECT T FROM TimerEmail T "
				+ "WHERE T.idEmail = E.idEmail AND T.idTimerData IS NOT NULL) ORDER BY E.idEmail", Email.class)
				.setParameter("status", NnemailStatus.EmailStatus.NOT_SENT.getCode()).getResultList();
		sendEmails(emails);
	}

	@Override
	public void doActionOnFirstLevelTimerExecutionForEmailRead(TimerData timerData) {
		if (!settingsEJB.isAutomaticEmailRead(false)) {
			return;
		}
		// The proxy carries the timer's name, the default locale and ActSfapp.SYSTEM for the
		// inserts.
		MarinaProxy marinaProxy = new MarinaProxy(timerData.getTimerWithIdName(), settingsEJB.getDefaultLocale(), ActSfapp.SYSTEM);
		try {
			for (Email email : emailEJB.readEmails()) {
				emailsEJB.insertEmail(marinaProxy, email);
			}
		} catch (Exception e) {
			Logger.log(e);
		}
	}

	/**
	 * Sends the e-mails held by this timer; once none is left unsent the timer has done its job and stops.
	 */
	@Override
	public void doActionOnSecondLevelTimerExecution(TimerData timerData) {
		List<Email> emails = em.createQuery("SELECT E FROM Email E WHERE E.status = :status AND E.idEmail IN (SELECT T.idEmail FROM TimerEmail T "
				+ "WHERE T.idTimerData = :idTimerData) ORDER BY E.idEmail", Email.class)
				.setParameter("status", NnemailStatus.EmailStatus.NOT_SENT.getCode()).setParameter("idTimerData", timerData.getIdTimerData())
				.getResultList();
		// With nothing unsent left, 0 equals 0 and the timer stops too; one failed send keeps it
		// running, so the next run retries.
		if (sendEmails(emails) == emails.size()) {
			timerData.setAct(YesNoKey.NO.engVal());
			timerDataEJB.updateTimerData(new MarinaProxy(timerData.getTimerWithIdName(), settingsEJB.getDefaultLocale(), ActSfapp.SYSTEM), timerData);
			timerEJB.cancelTimerById(timerData.getTimerId());
		}
	}

	@Override
	public void insertTimerEmail(MarinaProxy marinaProxy, TimerEmail timerEmail) {
		utilsEJB.insertEntity(marinaProxy, timerEmail);
	}

	private int sendEmails(List<Email> emails) {
		// Settings hold seconds, turned into milliseconds for sleep; a null setting means no
		// pause.
		long delay = NumberUtils.zeroIfNull(settingsEJB.getDelayAfterEachEmailSent(false)) * 1000L;
		long groupDelay = NumberUtils.zeroIfNull(settingsEJB.getDelayAfterEmailGroupSent(false)) * 1000L;
		int groupSize = NumberUtils.zeroIfNull(settingsEJB.getNumOfEmailsSentBeforeGroupDelay(false));
		int sent = 0;
		for (Email email : emails) {
			if (emailEJB.sendStoredEmail(email)) {
				sent++;
			}
			try {
				// The group delay follows when the success count sits on a multiple of groupSize,
				// e.g. after the 10th and 20th success with size 10; a failure right after the
				// 10th leaves the count at 10 and waits the group delay again, and groupSize 0
				// turns groups off.
				Thread.sleep(groupSize > 0 && sent > 0 && sent % groupSize == 0 ? groupDelay : delay);
			} catch (InterruptedException e) {
				// Sending stops with the interrupt flag restored; the partial count means a
				// second-level timer stays active.
				Thread.currentThread().interrupt();
				break;
			}
		}
		return sent;
	}
}
