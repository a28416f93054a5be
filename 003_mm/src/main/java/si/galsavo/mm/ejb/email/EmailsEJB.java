/*
 * Stores e-mails and their attachments through utilsEJB, finds which referenced records have
 * e-mails in a given status, and sends each active user one notice listing the unsent e-mails from
 * that user's address. The notice is built in memory and handed straight to emailEJB.sendEmail.
 */
package si.galsavo.mm.ejb.email;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.mail.MessagingException;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.Const;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Email;
import si.galsavo.mm.entities.EmailsAttach;
import si.galsavo.mm.entities.NnemailStatus;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class EmailsEJB implements EmailsEJBLocal {

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	@EJB
	private SettingsEJBLocal settingsEJB;

	@EJB
	private EmailEJB emailEJB;

	@Override
	public List<Long> getEmailReferenceIdsByReferenceIdsAndReferenceTableAndStatus(List<Long> referenceIds, String referenceTable,
			NnemailStatus.EmailStatus emailStatus) {
		// A null or empty id list returns a new empty list without a query, which also keeps an
		// empty IN list out of it.
		if (Utils.isNullOrEmpty(referenceIds)) {
			return new ArrayList<>();
		}
		// DISTINCT returns each reference id once, however many matching e-mails it has.
		return em.createQuery("SELECT DISTINCT E.referenceId FROM Email E WHERE E.referenceId IN :referenceIds "
				+ "AND E.referenceTable = :referenceTable AND E.status = :status", Long.class)
				.setParameter("referenceIds", referenceIds).setParameter("referenceTable", referenceTable)
				.setParameter("status", emailStatus.getCode()).getResultList();
	}

	@Override
	public Long insertEmail(MarinaProxy marinaProxy, Email email) {
		utilsEJB.insertEntity(marinaProxy, email, true);
		// The id is read back from the entity, so the insert must have assigned it by the time it
		// returns.
		return email.getIdEmail();
	}

	@Override
	public void insertEmailAttachment(MarinaProxy marinaProxy, EmailsAttach emailAttach) {
		utilsEJB.insertEntity(marinaProxy, emailAttach);
	}

	/**
	 * Each active user whose address sent e-mails that are still unsent gets one notice listing them.
	 */
	@Override
	public void notifyAllUsersWithUnsuccessfullySentEmails() {
		// Only active users with an address are checked, with one query per user.
		List<Nuser> users = em.createQuery("SELECT U FROM Nuser U WHERE U.akt = 'Y' AND U.email IS NOT NULL", Nuser.class).getResultList();
		for (Nuser user : users) {
			// Matching ignores case: both the stored sender and the user's trimmed address are
			// upper-cased.
			List<Email> unsentEmails = em.createQuery("SELECT E FROM Email E WHERE E.status = :status AND UPPER(E.posiljatelj) = :sender "
					+ "ORDER BY E.idEmail", Email.class).setParameter("status", NnemailStatus.EmailStatus.NOT_SENT.getCode())
					.setParameter("sender", user.getEmail().trim().toUpperCase()).getResultList();
			if (unsentEmails.isEmpty()) {
				continue;
			}
			Email notice = new Email();
			notice.setPrejemnik(user.getEmail());
			notice.setZadeva("Unsent e-mails: " + unsentEmails.size());
			// One line per e-mail as 'id: recipient - subject', null parts as empty, e.g. '42:  -
			// Invoice' for e-mail 42 with no recipient.
			notice.setTekst(unsentEmails.stream().map(e -> new StringBuilder(String.valueOf(e.getIdEmail())).append(": ")
					.append(StringUtils.emptyIfNull(e.getPrejemnik())).append(" - ").append(StringUtils.emptyIfNull(e.getZadeva())).toString())
					.collect(Collectors.joining(Const.LINE_SEPARATOR)));
			// A failed send is logged and the loop goes on to the next user.
			try {
				emailEJB.sendEmail(notice, null);
			} catch (MessagingException e) {
				Logger.log(e);
			}
		}
	}
}
