/*
 * Creates owners' notifications from notification templates, on a user's action or on a timer.
 * As with SMS templates, the value tag of a template names a query whose rows each give one
 * notification, the owner taken from the query's owner id column; title and message tags are
 * filled for each row.
 */
package si.galsavo.mm.ejb.notification;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.query.QueryColumnEJBLocal;
import si.galsavo.mm.ejb.query.QueryDBEJBLocal;
import si.galsavo.mm.ejb.util.TemplateManagerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Notification;
import si.galsavo.mm.entities.NotificationTemplate;
import si.galsavo.mm.entities.QueryDB;
import si.galsavo.mm.entities.TimerData;
import si.galsavo.mm.entities.VAssistance;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.enums.NnidType;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Both public entry points collect templates, by type and location or by timer, and pass each
 * template to createAndInsertNotificationsFromTemplate. That method turns the template's value
 * query into (value, owner) rows and inserts one Notification for each row that has an owner.
 */
@Stateless
@LocalBean
public class NotificationTemplateEJB implements NotificationTemplateEJBLocal {

	// V_NOTIFICATION shows status 1 as a notification the owner has not confirmed yet.
	static final Long STATUS_NEW = 1L;

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private QueryDBEJBLocal queryEJB;
	@EJB
	private QueryColumnEJBLocal queryColumnEJB;
	@EJB
	private TemplateManagerEJBLocal templateManagerEJB;

	@Override
	public void createAndInsertNotificationsOnUserExecution(MarinaProxy marinaProxy, String templateType, Long id) {
		// No assistance is given, so there is no default owner, and only query rows with an owner
		// column can yield notifications.
		createAndInsertNotificationsOnUserExecution(marinaProxy, templateType, id, null);
	}

	// For an assistance the owner of the assistance is the receiver when the template names none.
	@Override
	public void createAndInsertNotificationsOnUserExecution(MarinaProxy marinaProxy, String templateType, Long id, VAssistance assistance) {
		Long defaultOwner = Objects.isNull(assistance) ? null : assistance.getIdLastnika();
		for (NotificationTemplate template : getAllActiveNotificationTemplatesByTypeAndLocation(templateType, marinaProxy.getLocationId())) {
			createAndInsertNotificationsFromTemplate(marinaProxy, template, id, defaultOwner);
		}
	}

	@Override
	public void createAndInsertNotificationsForAllTemplatesAssignedToTimer(TimerData timerData) {
		// Timer runs have no user, so a system proxy is built with the timer's name and the
		// default locale.
		MarinaProxy marinaProxy = new MarinaProxy(timerData.getTimerWithIdName(), settingsEJB.getDefaultLocale(), ActSfapp.SYSTEM);
		// Only active templates tied to this timer, of any type and location; they run with a null
		// query parameter and no default owner.
		List<NotificationTemplate> templates = em.createQuery("SELECT N FROM NotificationTemplate N WHERE N.idTimerData = :idTimerData AND N.act = :yes", NotificationTemplate.class)
				.setParameter("idTimerData", timerData.getIdTimerData()).setParameter("yes", YesNoKey.YES.engVal()).getResultList();
		for (NotificationTemplate template : templates) {
			createAndInsertNotificationsFromTemplate(marinaProxy, template, null, null);
		}
	}

	// Templates of a location come with the general ones when the marina works by locations.
	private List<NotificationTemplate> getAllActiveNotificationTemplatesByTypeAndLocation(String type, Long nnlocationId) {
		// Without a location or the locations module, templates of every location match.
		boolean locations = Objects.nonNull(nnlocationId) && settingsEJB.isMarinaLocationsModule(false);
		TypedQuery<NotificationTemplate> query = em.createQuery("SELECT N FROM NotificationTemplate N WHERE N.type = :type AND N.act = :yes"
				+ (locations ? " AND (N.nnlocationId IS NULL OR N.nnlocationId = :nnlocationId)" : "") + " ORDER BY N.idNotificationTemplate", NotificationTemplate.class)
				.setParameter("type", type).setParameter("yes", YesNoKey.YES.engVal());
		// The parameter is set only when the location clause is in the query, because JPA rejects
		// a parameter the query does not name.
		if (locations) {
			query.setParameter("nnlocationId", nnlocationId);
		}
		return query.getResultList();
	}

	private <T> void createAndInsertNotificationsFromTemplate(MarinaProxy marinaProxy, NotificationTemplate template, T topQueryParamValue, Long defaultOwner) {
		List<Object[]> rows = new ArrayList<>();
		// Only the first tag of the value is used, as the name of the active query.
		List<String> valueTags = StringUtils.isBlank(template.getValue()) ? null : templateManagerEJB.getTagsForTemplate(template.getValue());
		if (Utils.isNullOrEmpty(valueTags)) {
			// No value query: one row made from the given id and the default owner.
			rows.add(new Object[] { topQueryParamValue, defaultOwner });
		} else {
			QueryDB topLevelQuery = queryEJB.getActiveQueryByName(valueTags.get(0));
			// A negative index means the query has no owner id column, so the default owner is
			// used.
			int ownerIndex = queryColumnEJB.getPositionIndexForQueryColumnOfIdType(topLevelQuery.getIdQuery(), NnidType.OWNER_ID.getCode());
			List<Object> values = queryEJB.getTopLevelQueryResultList(topLevelQuery, topQueryParamValue);
			if (Objects.nonNull(values)) {
				// With a single column and an owner column present, the value itself is taken as
				// the owner id.
				values.forEach(value -> rows.add(new Object[] { value, ownerIndex >= 0 ? value : defaultOwner }));
			} else {
				// A null single-column result is taken to mean the query has several columns;
				// column 0 is the value, and the owner comes from ownerIndex.
				List<Object[]> multipleValues = queryEJB.getTopLevelQueryResultListWithMultipleValues(topLevelQuery, topQueryParamValue);
				if (Objects.nonNull(multipleValues)) {
					multipleValues.forEach(value -> rows.add(new Object[] { value[0], ownerIndex >= 0 ? value[ownerIndex] : defaultOwner }));
				}
			}
		}
		for (Object[] row : rows) {
			Long idLastnika = toLong(row[1]);
			// A notification is always for an owner, so rows without one give none.
			if (Objects.nonNull(idLastnika)) {
				Notification notification = new Notification();
				notification.setIdLastnika(idLastnika);
				notification.setIdNotificationTemplate(template.getIdNotificationTemplate());
				notification.setMessageType(template.getType());
				// Title and message are filled from the row's value, each through the template.
				notification.setTitle(templateManagerEJB.getContentForTemplate(marinaProxy, template, template.getTitle(), row[0]));
				notification.setMessage(templateManagerEJB.getContentForTemplate(marinaProxy, template, template.getMessage(), row[0]));
				notification.setStatus(STATUS_NEW);
				notification.setDateCreated(utilsEJB.getCurrentDBLocalDateTime());
				utilsEJB.insertEntity(marinaProxy, notification);
			}
		}
	}

	// Native queries give numbers as BigDecimal.
	private Long toLong(Object value) {
		if (value instanceof BigDecimal) {
			return ((BigDecimal) value).longValue();
		}
		// Integer and other Number types are narrowed to long; anything else, a String for
		// instance, gives null, and that row gives no notification.
		return value instanceof Number ? Long.valueOf(((Number) value).longValue()) : null;
	}
}
