/*
 * Reads owners' activities (the VKupciActivity view) and records the activities that e-mails to
 * owners leave behind.
 */
package si.galsavo.mm.ejb.kupci;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Activity;
import si.galsavo.mm.entities.VKupciActivity;
import si.galsavo.mm.entities.VKupciEmail;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Both read methods query the owner activity views. The mail method adds Activity rows through the
 * shared utility bean, so each new row goes through insertEntity with the caller's MarinaProxy.
 */
@Stateless
@LocalBean
public class OwnerActivityEJB implements OwnerActivityEJBLocal {

	/**
	 * Written as the source of every activity that createDefaultOwnerMailActivities creates.
	 */
	private static final String SOURCE_EMAIL = "EMAIL";

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;

	/**
	 * The earliest open activity of the owner by its start date; activities of the excluded type
	 * are skipped.
	 */
	@Override
	public Activity getFirstUncompletedActivityForOwnerExcludeType(Long idLastnika, Long idActivityTypeExclude) {
		// Only the id is selected, and the entity is loaded afterwards. A null exclude type
		// becomes 0, and a null activity type is also compared as 0, so with no exclude type
		// given, activities without a type are skipped too. Ties on the start date are broken by
		// idActivity, so the same row wins on every call.
		Long idActivity = QueryUtils.getFirstResultOrNull(em.createQuery("SELECT V.idActivity FROM VKupciActivity V WHERE V.kupciId = :idLastnika"
				+ " AND (V.activityCompleted IS NULL OR V.activityCompleted <> :yes) AND COALESCE(V.activityType, 0) <> :exclude"
				+ " ORDER BY V.activityDateFrom, V.idActivity", Long.class)
				.setParameter("idLastnika", idLastnika).setParameter("yes", YesNoKey.YES.engVal())
				.setParameter("exclude", NumberUtils.zeroIfNull(idActivityTypeExclude)));
		// With no matching open activity there is no id, and the caller gets null instead of a
		// lookup.
		return Objects.isNull(idActivity) ? null : utilsEJB.findEntity(Activity.class, idActivity);
	}

	@Override
	public List<VKupciActivity> getVKupciActivityFilterResultList(Locale locale, int number, int number2, VKupciActivity kupciActivityFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		// Paging, sorting and filtering come from the shared filter helper; idKupciActivity is
		// passed as the view's Long id property.
		return utilsEJB.getCommonFilterResultList(number, number2, VKupciActivity.class, kupciActivityFilterData, "idKupciActivity", Long.class, propSortStates);
	}

	/**
	 * Each owner the e-mail went to gets a completed activity that records it, once.
	 */
	@Override
	public void createDefaultOwnerMailActivities(MarinaProxy marinaProxy, Long numberid) {
		// View rows without an owner are left out, since the activity must be tied to an owner.
		List<VKupciEmail> emails = em.createQuery("SELECT V FROM VKupciEmail V WHERE V.emailIdEmail = :idEmail AND V.kupciId IS NOT NULL", VKupciEmail.class)
				.setParameter("idEmail", numberid).getResultList();
		for (VKupciEmail email : emails) {
			// Counting existing activities for this owner and e-mail lets the method run again for
			// the same e-mail without adding a second activity.
			Long existing = em.createQuery("SELECT COUNT(A) FROM Activity A WHERE A.idLastnika = :idLastnika AND A.idEmail = :idEmail", Long.class)
					.setParameter("idLastnika", email.getKupciId()).setParameter("idEmail", numberid).getSingleResult();
			if (NumberUtils.zeroIfNull(existing) > 0) {
				continue;
			}
			Activity activity = new Activity();
			activity.setIdLastnika(email.getKupciId());
			activity.setIdEmail(numberid);
			activity.setDescription(email.getEmailZadeva());
			// When the e-mail has no sending date, the current database date is used instead.
			activity.setDateFrom(Objects.nonNull(email.getEmailDatumPosiljanja()) ? email.getEmailDatumPosiljanja().toLocalDate() : utilsEJB.getCurrentDBLocalDate());
			activity.setSource(SOURCE_EMAIL);
			// Marked completed, so getFirstUncompletedActivityForOwnerExcludeType never returns
			// these rows.
			activity.setCompleted(YesNoKey.YES.engVal());
			utilsEJB.insertEntity(marinaProxy, activity);
		}
	}
}
