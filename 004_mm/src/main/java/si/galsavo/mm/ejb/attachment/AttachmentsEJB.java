/*
 * Manages metered utility attachments: the attachment codes (Npriklj), the attachments themselves
 * (Nnpriklj) with their berth links, and the working attachments (Priklj) that hold one boat's and
 * owner's consumption between two readings. A reading can be entered by hand, imported from a
 * spreadsheet, pulled from an online metering system or pushed by it. Each reading is written to
 * Nnpriklj and copied to its open working attachments. When a reading is invoiced, the consumption
 * becomes a service through ServicesEJBLocal and a new working attachment is opened from that
 * reading. Assigning marks an attachment occupied and opens a working attachment; releasing frees
 * it, closes the uninvoiced working attachments and ends its open meter services. Dynamic JPQL
 * builders serve the paged filter screens, and the remaining methods read the attachment system
 * type from settings and pass switching, user and access-card requests to the remote client.
 */
package si.galsavo.mm.ejb.attachment;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.annotation.Resource;
import javax.ejb.Asynchronous;
import javax.ejb.EJB;
import javax.ejb.SessionContext;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TypedQuery;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.enums.Const;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.MarinaRestClientLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.ceniki.CenikEJBLocal;
import si.galsavo.mm.ejb.operation.LongOperationEJBLocal;
import si.galsavo.mm.ejb.rfid.RfidEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.LongOperation;
import si.galsavo.mm.entities.LongOperationDetail;
import si.galsavo.mm.entities.LongOperationType;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Ncard;
import si.galsavo.mm.entities.NcardType;
import si.galsavo.mm.entities.NnAmperage;
import si.galsavo.mm.entities.NncardAccessType;
import si.galsavo.mm.entities.Nnpriklj;
import si.galsavo.mm.entities.NnprikljBerth;
import si.galsavo.mm.entities.NnprikljData;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Npriklj;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Priklj;
import si.galsavo.mm.entities.SystemStatus;
import si.galsavo.mm.entities.VNnpriklj;
import si.galsavo.mm.entities.VPriklj;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.sensipro.data.SensiAccessCardData;
import si.galsavo.mm.sensipro.data.SensiPerson;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.AttachmentCodebookData;
import si.galsavo.mm.utils.data.AttachmentData;
import si.galsavo.mm.utils.data.ChangeVesselOwnerData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.SortCriteria;
import si.galsavo.mm.utils.data.SpreadsheetImportData;
import si.galsavo.mm.utils.enums.AttachmentSystemType;

/**
 * Stateless session bean. Methods without a TransactionAttribute run under the container default,
 * REQUIRED, so one public call and all the private helpers it uses share a single transaction. The
 * async and REQUIRES_NEW attributes on some methods take effect only when those methods are
 * reached through the container, for example through context.getBusinessObject.
 */
@Stateless
public class AttachmentsEJB implements AttachmentsEJBLocal {

	/**
	 * Used for the named queries and the dynamically built JPQL. It is also used directly for
	 * persist and merge in paths that do not go through utilsEJB: external meter pushes, card
	 * actions and the NnprikljData history rows. Those direct writes leave out the change date and
	 * user that updateNnpriklj sets.
	 */
	@PersistenceContext
	private EntityManager em;
	/**
	 * Used only to obtain this bean's own business object, so that a call to the asynchronous
	 * refresh method goes through the container and not through this.
	 */
	@Resource
	private SessionContext context;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private CenikEJBLocal cenikEJB;
	/**
	 * Owns the persistence and lookups of the working attachments (Priklj). Every "working
	 * attachments uninvoiced ..." list used below comes from it.
	 */
	@EJB
	private AttachmentDetailEJBLocal attachmentDetailEJB;
	/**
	 * Client for the remote metering and access systems. Readings, switching a socket on or off,
	 * user creation and card data all go through this client.
	 */
	@EJB
	private MarinaRestClientLocal restClientEJB;
	@EJB
	private RfidEJBLocal rfidEJB;
	/**
	 * Tracks the progress rows of background operations. The background refresh uses it both to
	 * refuse a second concurrent run and to report errors for each attachment.
	 */
	@EJB
	private LongOperationEJBLocal longOperationEJB;

	/**
	 * Plain pass-through with no validation; checkAndInsertOrUpdateAttachmentCode is the
	 * validating entry point that ends up calling this or updateNpriklj.
	 */
	@Override
	public void insertNpriklj(MarinaProxy marinaProxy, Npriklj npriklj) {
		utilsEJB.insertEntity(marinaProxy, npriklj);
	}

	@Override
	public void updateNpriklj(MarinaProxy marinaProxy, Npriklj npriklj) {
		utilsEJB.updateEntity(marinaProxy, npriklj);
	}

	/**
	 * Validates first, so a blank field or a duplicate code throws before anything is written. The
	 * caller decides insert or update through the flag; the code's own state plays no part in that
	 * choice.
	 */
	@Override
	public void checkAndInsertOrUpdateAttachmentCode(MarinaProxy marinaProxy, Npriklj npriklj,
			boolean insertOperation) throws CheckException {
		checkAttachmentCodeTable(marinaProxy, npriklj, insertOperation);
		if(insertOperation) {
			insertNpriklj(marinaProxy, npriklj);
		} else {
			updateNpriklj(marinaProxy, npriklj);
		}
	}

	/**
	 * Requires a non-blank sifra (the code) and opis. The duplicate check runs only on insert, and
	 * only an existing code whose act flag is an English yes blocks it. An inactive code with the
	 * same sifra lets the insert through to insertEntity.
	 */
	public void checkAttachmentCodeTable(MarinaProxy marinaProxy, Npriklj npriklj, boolean insertOperation)
			throws CheckException {
		if (StringUtils.isBlank(npriklj.getSifra())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("CODE_NS")));
		}

		if (StringUtils.isBlank(npriklj.getOpis())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DESCRIPTION_NS")));
		}

		// An update can keep its own sifra, so the duplicate lookup is skipped there. It is a
		// primary-key find on sifra.
		if (insertOperation) {
			Npriklj existingAttachmentCode = utilsEJB.findEntity(Npriklj.class, npriklj.getSifra());
			if (Objects.nonNull(existingAttachmentCode) && StringUtils.getBoolFromEngStr(existingAttachmentCode.getAct())) {
				throw new CheckException(marinaProxy.getTranslation("OBJECT_ALREADY_INSERTED_IN_DATABASE", marinaProxy.getTranslation("ATTACHMENT_METER")));
			}
		}
	}

	/**
	 * Applies defaults and creation stamps taken from the database clock and the proxy user, then
	 * inserts. The returned value is whatever id the entity holds once insertEntity has finished,
	 * and callers use it to link berths.
	 */
	@Override
	public Long insertNnpriklj(MarinaProxy marinaProxy, Nnpriklj nnpriklj) {
		setDefaultNnprikljValues(nnpriklj);
		nnpriklj.setDatumKreiranja(utilsEJB.getCurrentDBLocalDateTime());
		nnpriklj.setUserKreiranja(marinaProxy.getUser());
		utilsEJB.insertEntity(marinaProxy, nnpriklj);

		return nnpriklj.getNnprikljId();
	}

	/**
	 * A blank occupancy flag becomes NO, so a new attachment counts as free in isAttachmentFree
	 * and in the free/occupied filters.
	 */
	private void setDefaultNnprikljValues(Nnpriklj nnpriklj) {
		if (StringUtils.isBlank(nnpriklj.getZaseden())) {
			nnpriklj.setZaseden(YesNoKey.NO.engVal());
		}
	}

	/**
	 * Stamps the change date (from the database clock) and the user before saving. The reading and
	 * release paths all save through here, so every state change carries these audit fields.
	 */
	@Override
	public void updateNnpriklj(MarinaProxy marinaProxy, Nnpriklj nnpriklj) {
		nnpriklj.setDatumSpremembe(utilsEJB.getCurrentDBLocalDateTime());
		nnpriklj.setUserSpremembe(marinaProxy.getUser());
		utilsEJB.updateEntity(marinaProxy, nnpriklj);
	}

	/**
	 * Order matters. The checks run first. A new attachment (null id) is inserted, while an
	 * existing one first passes an oznaka change on to its working attachments and is then
	 * updated. Berth links are synchronized last because checkNnprikljBerth needs an id, and a new
	 * attachment has one only after the insert.
	 */
	@Override
	public void checkAndInsertOrUpdateAttachment(MarinaProxy marinaProxy, Nnpriklj nnpriklj) throws CheckException {
		checkAttachment(marinaProxy, nnpriklj);
		if (Objects.isNull(nnpriklj.getNnprikljId())) {
			insertNnpriklj(marinaProxy, nnpriklj);
		} else {
			checkPrikljEntriesOnNnprikljChangeAndUpdateOznakaIfNeeded(marinaProxy, nnpriklj);
			updateNnpriklj(marinaProxy, nnpriklj);
		}
		// Runs for both branches, so the berth list sent with the entity becomes the stored set of
		// links.
		checkNnprikljBerth(marinaProxy, nnpriklj);
	}

	/**
	 * The checks run in a fixed order, so the user sees the first missing field: type,
	 * description, meter, external code, initial state, final state, then berth. The duplicate
	 * rule counts other attachments with the same oznaka and priklj (per location when locations
	 * are enabled). A new attachment passes 0 as the id to exclude.
	 */
	public void checkAttachment(MarinaProxy marinaProxy, Nnpriklj nnpriklj) throws CheckException {
		if (StringUtils.isBlank(nnpriklj.getOznaka())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("TYPE_NS")));
		}

		if (StringUtils.isBlank(nnpriklj.getOpis())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DESCRIPTION_NS")));
		}

		if (Objects.isNull(nnpriklj.getPriklj())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("ATTACHMENT_METER")));
		}

		if(StringUtils.isBlank(nnpriklj.getExtId())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("EXTERNAL_CODE")));
		}

		if (Objects.isNull(nnpriklj.getZacetnoStanje())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("INITIAL_STATE")));
		}

		if (Objects.isNull(nnpriklj.getKoncnoStanje())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("ATTACHMENT_STATE")));
		}

		// A berth is required only when the locations module is on; without it an attachment may
		// exist without idPrivez.
		if (Objects.isNull(nnpriklj.getIdPrivez()) && settingsEJB.isMarinaLocationsModule(false)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("BERTH_NS")));
		}

		// With locations on, the same oznaka and priklj may be reused on another location, so the
		// count is restricted to this attachment's nnlocationId.
		if(settingsEJB.isMarinaLocationsModule(false)) {
			if(countAttachmentsByOznakaAndPrikljAndLocationButExcludeNnprikljId(nnpriklj.getNnlocationId(),
					nnpriklj.getOznaka(), nnpriklj.getPriklj(), NumberUtils.zeroIfNull(nnpriklj.getNnprikljId())) > 0) {
				throw new CheckException(marinaProxy.getTranslation("OBJECT_ALREADY_INSERTED_IN_DATABASE",marinaProxy.getTranslation("ATTACHMENT_METER")));
			}
		} else {
			if(countAttachmentsByOznakaAndPrikljButExcludeNnprikljId(nnpriklj.getOznaka(), nnpriklj.getPriklj(),
					NumberUtils.zeroIfNull(nnpriklj.getNnprikljId())) > 0) {
				throw new CheckException(marinaProxy.getTranslation("OBJECT_ALREADY_INSERTED_IN_DATABASE", marinaProxy.getTranslation("ATTACHMENT_METER")));
			}
		}
	}

	/**
	 * Makes the stored NnprikljBerth rows match nnpriklj.getBerths(): links that are missing are
	 * inserted and stored links absent from the list are deleted. Example: stored berths {10, 11}
	 * and list {11, 12} give an insert for 12, no change for 11 and a delete for 10. An empty or
	 * null list deletes every stored link. Without an id nothing happens.
	 */
	private void checkNnprikljBerth(MarinaProxy marinaProxy, Nnpriklj nnpriklj){
		if(Objects.isNull(nnpriklj) || Objects.isNull(nnpriklj.getNnprikljId())) return;

		// A null list is replaced with an empty one so that the matching loop below can iterate
		// it. With no berths left, every stored link is then unmatched and gets deleted.
		if (Utils.isNullOrEmpty(nnpriklj.getBerths())) {
			nnpriklj.setBerths(new ArrayList<>());
		}

		// The stored links are read before the inserts below, so the delete pass compares only
		// rows that existed before this call.
		List<Nnprivez> berths = getAttachmentBerths(nnpriklj.getNnprikljId());

		if(Utils.isNotNullOrEmpty(nnpriklj.getBerths())) {
			for (Nnprivez privez : nnpriklj.getBerths()) {
				checkBerthAttachment(marinaProxy,privez.getIdPrivez(), nnpriklj.getNnprikljId());
			}
		}
		// Matching is by idPrivez value (equals on Long), not by entity identity, because the list
		// items may be detached copies.
		if(Utils.isNotNullOrEmpty(berths)) {
			for(Nnprivez privez : berths) {
				boolean nasel=false;
				for(Nnprivez privezOk : nnpriklj.getBerths() ) {
					if(privez.getIdPrivez().equals(privezOk.getIdPrivez())) {
						nasel=true;
						break;
					}
				}
				// Reaching this line means the stored berth was not in the submitted list, so its
				// link row is looked up and removed.
				if(!nasel) {
					NnprikljBerth berth = QueryUtils.getSingleResultOrNull(
							em.createNamedQuery("NnprikljBerth.getByPrikljAndPrivez", NnprikljBerth.class)
									.setParameter("nnprikljid", nnpriklj.getNnprikljId())
							.setParameter("idprivez", privez.getIdPrivez()));
					utilsEJB.deleteEntity(marinaProxy,berth);
				}
			}
		}
	}

	/**
	 * Idempotent link creation: a row is inserted only when none exists for this attachment/berth
	 * pair, so calling it again for a linked berth does nothing. A null id on either side skips
	 * the call entirely.
	 */
	@Override
	public void checkBerthAttachment(MarinaProxy marinaProxy, Long idPrivez, Long nnprikljId){
		if(Objects.nonNull(nnprikljId) && Objects.nonNull(idPrivez)) {
			NnprikljBerth berth = QueryUtils.getSingleResultOrNull(
					em.createNamedQuery("NnprikljBerth.getByPrikljAndPrivez", NnprikljBerth.class)
							.setParameter("nnprikljid", nnprikljId).setParameter("idprivez", idPrivez));
			if(Objects.isNull(berth)) {
				berth = new NnprikljBerth();
				berth.setIdPrivez(idPrivez);
				berth.setNnprikljId(nnprikljId);
				utilsEJB.insertEntity(marinaProxy,berth);
			}
		}
	}

	/**
	 * Called from checkAndInsertOrUpdateAttachment before updateNnpriklj. It renames the open
	 * working attachments when the oznaka changes and refuses to save a deactivation while any
	 * uninvoiced working attachment is left.
	 */
	private void checkPrikljEntriesOnNnprikljChangeAndUpdateOznakaIfNeeded(MarinaProxy marinaProxy, Nnpriklj nnpriklj) throws CheckException {
		// if oznaka has changed - so does the oznaka on working attachments
		Nnpriklj existingAttachment = utilsEJB.findEntity(Nnpriklj.class, nnpriklj.getNnprikljId());
		// Compares the trimmed strings, so a change that only adds or removes surrounding spaces
		// does not rename the working attachments.
		if(Objects.nonNull(existingAttachment)
				&& !StringUtils.areTrimmedStrEql(existingAttachment.getOznaka(), nnpriklj.getOznaka())) {
			List<Priklj> workingAttachments = attachmentDetailEJB.getAllWorkingAttachmentsById(existingAttachment.getNnprikljId());
			for(Priklj workingAttachment : workingAttachments) {
				workingAttachment.setOznaka(nnpriklj.getOznaka());
				attachmentDetailEJB.updatePriklj(marinaProxy, workingAttachment);
			}
		}

		// if the attachment is marked as inactive then it must be free
		if(nnpriklj.getActive().equals(YesNoKey.NO.engVal())){
			// Any uninvoiced working attachment, closed or still open, blocks a deactivation. The
			// oznaka updates above have already been issued by the time this exception is thrown.
			List<Priklj> uninvoicedAttachemnts = attachmentDetailEJB.getAllWorkingAttachmentsUninvoicedById(nnpriklj.getNnprikljId());
			if (uninvoicedAttachemnts.size() > 0) {
				throw new CheckException(marinaProxy.getTranslation("ATTACHMENT_IS_NOT_FREE"));}
		}
	}

	/**
	 * Free means the attachment exists and its zaseden flag reads as false. A missing attachment
	 * counts as not free.
	 */
	@Override
	public boolean isAttachmentFree(Long nnprikljId) {
		Nnpriklj nnpriklj = utilsEJB.findEntity(Nnpriklj.class, nnprikljId);
		if(nnpriklj != null && !StringUtils.getBoolFromStr(nnpriklj.getZaseden(), true)) {
			return true;
		}

		return false;
	}

	/**
	 * Counts uninvoiced working attachments in the VPriklj view for this owner and boat; any count
	 * above zero answers true.
	 */
	@Override
	public boolean haveOwnerAndVesselAnyUninvoicedAttachments(Long idLastnika, Long idPlovila) {
		TypedQuery<Long> query = em.createNamedQuery("VPriklj.countAllUninvoicedByIdLastnikaAndIdPlovila", Long.class);
		query.setParameter("idLastnika", idLastnika);
		query.setParameter("idPlovila", idPlovila);
		if (QueryUtils.getSingleResultOrNull(query) > 0) {
			return true;
		}
		return false;
	}

	/**
	 * A JPQL bulk update that returns the number of rows changed. As with any JPA bulk update, it
	 * goes past the persistence context, so Priklj entities already loaded in this transaction do
	 * not show the new owner.
	 */
	@Override
	public int changeOwnerOnUninvoicedAttachmentsForVessel(Long idLastnika, Long idPlovila) {
		Query query = em.createNamedQuery("Priklj.updateOwnerOnUninvoicedAttachmentsForVessel");
		query.setParameter("idLastnika", idLastnika);
		query.setParameter("idPlovila", idPlovila);
		return query.executeUpdate();
	}


	/**
	 * Collects the distinct amperage ids of the berth's attachments, loads those NnAmperage rows
	 * and joins their descriptions with commas. Example: attachments with amperage ids 3, 3 and 5
	 * give ids [3, 5] and two descriptions joined by a comma. A berth with no amperages gives an
	 * empty string.
	 */
	@Override
	public String getAmperagesInStringOnAttachmentsByIdPrivez(Long idPrivez) {
		List<Nnpriklj> attachments = getAllAttachmentsByIdPrivezList(Arrays.asList(idPrivez));
		List<Long> amperageIds = attachments.stream()
				.filter(a -> Objects.nonNull(a.getAmperage()))
				.map(a -> a.getAmperage())
				.distinct()
				.collect(Collectors.toList());
		List<NnAmperage> amperages = getAllAmperagesByIdList(amperageIds);
		// Descriptions are made distinct again, because two amperage rows may share the same opis.
		return amperages.stream().map(a -> a.getOpis()).distinct().collect(Collectors.joining(","));
	}

	/**
	 * Returns an immutable empty list without a query when the id list is null or empty, so the IN
	 * parameter is never bound to an empty collection.
	 */
	private List<NnAmperage> getAllAmperagesByIdList(List<Long> idList) {
		if (Utils.isNullOrEmpty(idList)) {
			return Collections.emptyList();
		}
		TypedQuery<NnAmperage> query = em.createNamedQuery("NnAmperage.getAllByIdList", NnAmperage.class);
		query.setParameter("idList", idList);
		return query.getResultList();
	}

	@Override
	public Nnpriklj getAttachmentById(Long nnprikljId) {
		return utilsEJB.findEntity(Nnpriklj.class, nnprikljId);
	}

	/**
	 * Sets the owner and boat on the loaded entity in memory only; nothing in this method saves
	 * them. Callers use this to prepare an attachment before assignment.
	 */
	@Override
	public Nnpriklj getNnprikljByIdAndAssignOwnerAndBoat(Long nnprikljId, Long idLastnika, Long idPlovila) {
		Nnpriklj nnpriklj = utilsEJB.findEntity(Nnpriklj.class, nnprikljId);
		nnpriklj.setIdLastnika(idLastnika);
		nnpriklj.setIdPlovila(idPlovila);
		return nnpriklj;
	}

	@Override
	public List<Nnpriklj> getNnprikljByExtId(String extId) {
		List<Nnpriklj> nnprikljList = em.createNamedQuery("Nnpriklj.getByExtId", Nnpriklj.class)
				.setParameter("extId", extId)
				.getResultList();
		return nnprikljList;
	}

	/**
	 * Chooses the reading window with the METER_READINGS_STATE_RESET_TIME setting. A blank setting
	 * means everything changed today. Otherwise, example reset "06:00": at 05:30 the query gets
	 * start of day and 06:00 as the upper bound; at 14:00 it gets start of day and 06:00 as the
	 * lower bound.
	 */
	@Override
	public List<Nnpriklj> getAllAttachmentsForCounterInventoryChangedToday() {
		String meterReadingsStateResetTime = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.METER_READINGS_STATE_RESET_TIME, false);
		LocalDateTime currentDateTime = utilsEJB.getCurrentDBLocalDateTime();
		if (StringUtils.isBlank(meterReadingsStateResetTime)) {
			return getAllAttachmentsByDatumSpremembe(currentDateTime.toLocalDate());
		}
		LocalDateTime meterReadingsStateResetDateTime = DateUtils.getLocalDateTimeFromDateAnd24HourTimeString(
				currentDateTime.toLocalDate(), meterReadingsStateResetTime);
		// The reset moment is built on today's date from the database clock, so before that time
		// the window is the part of the day before the reset.
		if (currentDateTime.isBefore(meterReadingsStateResetDateTime)) {
			return getAllAttachmentsByMaxDatumSpremembeOnSameDay(meterReadingsStateResetDateTime);
		}
		return getAllAttachmentsByMinDatumSpremembeOnSameDay(meterReadingsStateResetDateTime);
	}

	/**
	 * Passes both the start of the boundary's day and the boundary itself, so the named query can
	 * keep the window inside that one day.
	 */
	public List<Nnpriklj> getAllAttachmentsByMaxDatumSpremembeOnSameDay(LocalDateTime maxDatumSpremembe) {
		TypedQuery<Nnpriklj> query = em.createNamedQuery("Nnpriklj.getAllByMaxDatumSpremembeOnSameDay", Nnpriklj.class);
		query.setParameter("datumSpremembe", maxDatumSpremembe.toLocalDate().atStartOfDay());
		query.setParameter("maxDatumSpremembe", maxDatumSpremembe);
		return query.getResultList();
	}

	public List<Nnpriklj> getAllAttachmentsByMinDatumSpremembeOnSameDay(LocalDateTime minDatumSpremembe) {
		TypedQuery<Nnpriklj> query = em.createNamedQuery("Nnpriklj.getAllByMinDatumSpremembeOnSameDay", Nnpriklj.class);
		query.setParameter("datumSpremembe", minDatumSpremembe.toLocalDate().atStartOfDay());
		query.setParameter("minDatumSpremembe", minDatumSpremembe);
		return query.getResultList();
	}

	/**
	 * The enum is bound by its name() string, so the view column has to hold the constant names.
	 */
	@Override
	public List<VNnpriklj> getAllAttachmentsByIdPrivezAndNprikljType(Long idPrivez, Npriklj.NprikljType nprikljType) {
		TypedQuery<VNnpriklj> query = em.createNamedQuery("VNnpriklj.getAllByIdPrivezAndNprikljType", VNnpriklj.class);
		query.setParameter("idPrivez", idPrivez);
		query.setParameter("nprikljType", nprikljType.name());
		return query.getResultList();
	}

	@Override
	public List<Nnpriklj> getAllAttachments() {
		TypedQuery<Nnpriklj> query = em.createNamedQuery("Nnpriklj.getAll", Nnpriklj.class);
		return query.getResultList();
	}

	@Override
	public List<Nnpriklj> getAllActiveAttachments() {
		TypedQuery<Nnpriklj> query = em.createNamedQuery("Nnpriklj.getAllActive", Nnpriklj.class);
		return query.getResultList();
	}

	/**
	 * A null or empty list returns a new mutable list with no query run; the active-only variant
	 * below follows the same rule.
	 */
	@Override
	public List<Nnpriklj> getAllAttachmentsByIdPrivezList(List<Long> idPrivezList) {
		if (Utils.isNullOrEmpty(idPrivezList)) {
			return new ArrayList<>();
		}
		TypedQuery<Nnpriklj> query = em.createNamedQuery("Nnpriklj.getAllByIdPrivezList", Nnpriklj.class);
		query.setParameter("idPrivezList", idPrivezList);
		return query.getResultList();
	}

	@Override
	public List<Nnpriklj> getAllActiveAttachmentsByIdPrivezList(List<Long> idPrivezList) {
		if (Utils.isNullOrEmpty(idPrivezList)) {
			return new ArrayList<>();
		}
		TypedQuery<Nnpriklj> query = em.createNamedQuery("Nnpriklj.getAllActiveByIdPrivezList", Nnpriklj.class);
		query.setParameter("idPrivezList", idPrivezList);
		return query.getResultList();
	}

	@Override
	public List<Nnpriklj> getAllAttachmentsConnectedWithBerth() {
		TypedQuery<Nnpriklj> query = em.createNamedQuery("Nnpriklj.getAllConnectedWithBerth", Nnpriklj.class);
		return query.getResultList();
	}

	@Override
	public List<Nnpriklj> getAllAttachmentsConnectedWithBerthOnLocation(Long nnlocationId) {
		TypedQuery<Nnpriklj> query = em.createNamedQuery("Nnpriklj.getAllConnectedWithBerthOnLocation", Nnpriklj.class);
		query.setParameter("nnlocationId", nnlocationId);
		return query.getResultList();
	}

	@Override
	public List<Nnpriklj> getAllAttachmentsNotConnectedWithBerth() {
		TypedQuery<Nnpriklj> query = em.createNamedQuery("Nnpriklj.getAllNotConnectedWithBerth", Nnpriklj.class);
		return query.getResultList();
	}

	/**
	 * Only the date is given; it is widened to midnight of that day before binding.
	 */
	@Override
	public List<Nnpriklj> getAllAttachmentsByDatumSpremembe(LocalDate datumSpremembe) {
		TypedQuery<Nnpriklj> query = em.createNamedQuery("Nnpriklj.getAllByDatumSpremembe", Nnpriklj.class);
		query.setParameter("datumSpremembe", datumSpremembe.atStartOfDay());
		return query.getResultList();
	}

	/**
	 * The IN query is built by QueryUtils from the id list, with no sort (null).
	 */
	@Override
	public List<Nnpriklj> getAllAttachmentsByNnprikljIdList(List<Long> nnprikljIdList) {
		TypedQuery<Nnpriklj> query = QueryUtils.getFinalQueryForIdList(em, Nnpriklj.class, "Nnpriklj", "N",
				"nnprikljId", nnprikljIdList, null);
		return query.getResultList();
	}

	/**
	 * The count and the exclude-id variants below share one rule: a null result becomes 0, so
	 * callers can compare with > 0 without a null check.
	 */
	@Override
	public Long countAttachmentsByOznakaAndPrikljButExcludeNnprikljId(String oznaka, Integer priklj, Long nnprikljIdExclude) {
		TypedQuery<Long> query = em.createNamedQuery("Nnpriklj.countByOznakaAndPrikljExcludeNnprikljId", Long.class);
		query.setParameter("oznaka", oznaka);
		query.setParameter("priklj", priklj);
		query.setParameter("nnprikljIdExclude", nnprikljIdExclude);

		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}

	@Override
	public Long countAttachmentsByOznakaAndPrikljAndLocationButExcludeNnprikljId(Long nnlocationId, String oznaka, Integer priklj,
			Long nnprikljIdExclude) {
		TypedQuery<Long> query = em.createNamedQuery("Nnpriklj.countByOznakaAndPrikljAndLocationExcludeNnprikljId", Long.class);
		query.setParameter("oznaka", oznaka);
		query.setParameter("priklj", priklj);
		query.setParameter("locationId", nnlocationId);
		query.setParameter("nnprikljIdExclude", nnprikljIdExclude);

		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}

	@Override
	public Long countAttachmentsByOznakaAndExtIdButExcludeNnprikljId(String oznaka, String extId, Long nnprikljIdExclude) {
		TypedQuery<Long> query = em.createNamedQuery("Nnpriklj.countByOznakaAndExtIdExcludeNnprikljId", Long.class);
		query.setParameter("oznaka", oznaka);
		query.setParameter("extId", extId);
		query.setParameter("nnprikljIdExclude", nnprikljIdExclude);

		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}

	@Override
	public Long countAttachmentsByOznakaAndExtIdAndLocationButExcludeNnprikljId(Long nnlocationId, String oznaka,
			String extId, Long nnprikljIdExclude) {
		TypedQuery<Long> query = em.createNamedQuery("Nnpriklj.countByOznakaAndExtIdAndLocationExcludeNnprikljId", Long.class);
		query.setParameter("oznaka", oznaka);
		query.setParameter("extId", extId);
		query.setParameter("locationId", nnlocationId);
		query.setParameter("nnprikljIdExclude", nnprikljIdExclude);

		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}

	/**
	 * Validates the whole batch before touching anything: if any attachment fails, one
	 * CheckException carries every message and no state is updated. The batch check passes false,
	 * so the lower-than-previous-reading rule used for single updates is skipped here.
	 */
	@Override
	public void updateAttachmentsState(MarinaProxy marinaProxy, List<Nnpriklj> attachmentList) throws IrmException{
		checkAttachmentsOnCounterInventory(marinaProxy, attachmentList);

		for(Nnpriklj attachment : attachmentList) {
			updateAttachmentState(marinaProxy, attachment);
		}
	}

	/**
	 * Catches each attachment's IrmException and appends "opis: message<br>". Example: two
	 * failures give "A: msg1<br>B: msg2<br>", which is thrown as one CheckException once the whole
	 * list has been checked.
	 */
	private void checkAttachmentsOnCounterInventory(MarinaProxy marinaProxy, List<Nnpriklj> attachmentList) throws CheckException {
		StringBuilder warningBuilder = new StringBuilder();
		for (Nnpriklj attachment : attachmentList) {
			try {
				checkAttachmentOnCounterInventory(marinaProxy, attachment, false);
			} catch (IrmException e) {
				String warning = attachment.getOpis() + ": " + e.getMessage();
				warningBuilder.append(warning).append("<br>");
			}
		}
		String warningsCombined = warningBuilder.toString();
		if (!StringUtils.isBlank(warningsCombined)) {
			throw new CheckException(warningsCombined);
		}
	}

	/**
	 * Single-attachment path: unlike the batch it also rejects a reading below the previous
	 * reading (true flag) before updating.
	 */
	@Override
	public void checkAndUpdateAttachmentState(MarinaProxy marinaProxy, Nnpriklj nnpriklj) throws IrmException{
		checkAttachmentOnCounterInventory(marinaProxy, nnpriklj, true);
		updateAttachmentState(marinaProxy, nnpriklj);
	}

	/**
	 * Forces invoicing on and re-occupation off, so updateAttachmentState bills the open working
	 * attachments and then releases the attachment.
	 */
	@Override
	public void autoReleasecontractAttachment(MarinaProxy marinaProxy, Nnpriklj nnpriklj) throws IrmException {
		nnpriklj.setInvoiceAttachment(YesNoKey.YES.engVal());
		nnpriklj.setOccupyNewAttachment(YesNoKey.NO.engVal());
		checkAndUpdateAttachmentState(marinaProxy, nnpriklj);
	}

	/**
	 * Saves the new reading on the attachment, then walks its open uninvoiced working attachments
	 * with no end date. For each one it copies the reading, may end it, checks the minimum fee on
	 * zero consumption, and when invoicing creates the service and opens the next working
	 * attachment. Finally it either applies the template services for a re-occupied attachment or
	 * releases it.
	 */
	private void updateAttachmentState(MarinaProxy marinaProxy, Nnpriklj nnpriklj) throws IrmException {
		// The code entity is loaded once, for its service (storitev) used in the minimum-fee
		// check. A missing code makes npriklj null here.
		Npriklj npriklj = utilsEJB.findEntity(Npriklj.class, nnpriklj.getOznaka());
		nnpriklj.setMeterHwValue(nnpriklj.getKoncnoStanje());
		updateNnpriklj(marinaProxy, nnpriklj);

		List<Priklj> prikljList = attachmentDetailEJB.getAllWorkingAttachmentsUninvoicedWithNoEndDateById(nnpriklj.getNnprikljId());
		for (Priklj priklj : prikljList) {
			// Invoicing needs the invoice flag to be YES and one of three cases: a reading not
			// from the counter inventory, the AUTO_CREATE_METER_SERVICE_ON_UPDATE_VALUE setting,
			// or a counter-inventory reading that does not re-occupy. Example: a counter-inventory
			// reading with the setting off and occupy YES gives false even though invoice is YES.
			// The same condition is repeated for the service step below.
			final boolean isInvoice = StringUtils.getBoolFromEngStr(nnpriklj.getInvoiceAttachment()) &&
					(!Utils.getPrimitiveFromBoolean(nnpriklj.getFromCounterInventory()) ||
					settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.AUTO_CREATE_METER_SERVICE_ON_UPDATE_VALUE) ||
					(Utils.getPrimitiveFromBoolean(nnpriklj.getFromCounterInventory()) && !(StringUtils.getBoolFromEngStr(nnpriklj.getOccupyNewAttachment()))));
			// The attachment takes the boat and owner of each working attachment it visits, so
			// after the loop it holds those of the last one. They are what the boat lookup and
			// release below use.
			nnpriklj.setIdPlovila(priklj.getIdPlovila());
			nnpriklj.setIdLastnika(priklj.getIdLastnika());
			priklj.setKoncnoStanje(nnpriklj.getKoncnoStanje());
			priklj.setStevecHwStanje(nnpriklj.getMeterHwValue());

			// Only an open working attachment gets an end date, namely the reading date (extDate),
			// and only when this reading is invoiced.
			if (Objects.isNull(priklj.getDatumKonca()) && isInvoice) {
				priklj.setDatumKonca(nnpriklj.getExtDate());
			}
			// with zero consumption check the minimum fee service from the day after the start
			if (priklj.isZeroConsumption() && StringUtils.isNotBlank(npriklj.getStoritev())) {
				// The minimum-fee period starts the day after the working attachment's start, or
				// at the reading date when there is no start.
				LocalDateTime minFeeDate = Objects.nonNull(priklj.getDatumZacetka()) ? priklj.getDatumZacetka().plusDays(1L) : nnpriklj.getExtDate();
				servicesEJB.checkMinimumFeeService(marinaProxy, npriklj.getStoritev(), priklj.getIdLastnika(), priklj.getIdPlovila(),
						DateUtils.convertLocalDateTimeToDate(minFeeDate));
			}

			// create the meter service if needed and open a new working attachment
			if (StringUtils.getBoolFromEngStr(nnpriklj.getInvoiceAttachment()) &&
					(!Utils.getPrimitiveFromBoolean(nnpriklj.getFromCounterInventory()) ||
					settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.AUTO_CREATE_METER_SERVICE_ON_UPDATE_VALUE) ||
					(Utils.getPrimitiveFromBoolean(nnpriklj.getFromCounterInventory()) && !(StringUtils.getBoolFromEngStr(nnpriklj.getOccupyNewAttachment()))))) {
				// The release flag passed on is the inverse of occupy. On release any usage
				// creates a service; when re-occupying, the free-charge and minimum-charge limits
				// also apply.
				createServiceForWorkingAttachmentIfNeeded(marinaProxy, priklj, !(StringUtils.getBoolFromEngStr(nnpriklj.getOccupyNewAttachment())));
				// If a service was created, the helper has set idStoritve, and the next working
				// attachment is invoiced from this final reading. If not, the old invoicing start
				// is carried over so that unbilled usage keeps adding up. Example: invoicing start
				// 100, final 150, no service: the new working attachment still invoices from 100.
				BigDecimal zacetnoStanjeObracun = Objects.nonNull(priklj.getIdStoritve()) ? priklj.getKoncnoStanje() : priklj.getZacetnoStanjeObracun();
				insertWorkingAttachmentFromAttachment(marinaProxy, nnpriklj, priklj.getIdPlovila(), priklj.getIdLastnika(), zacetnoStanjeObracun, null);
			}
			// Saves the reading and any end date, service id and obracunan flag that were set on
			// this working attachment above.
			attachmentDetailEJB.updatePriklj(marinaProxy, priklj);
		}

		// The boat comes from the last working attachment copied onto the attachment; with no
		// working attachments it is whatever idPlovila the attachment already held.
		Plovila plovilo = Objects.isNull(nnpriklj.getIdPlovila()) ? null : utilsEJB.findEntity(Plovila.class, nnpriklj.getIdPlovila());

		// if the attachment is not occupied again, release it
		if(StringUtils.getBoolFromEngStr(nnpriklj.getOccupyNewAttachment())) {
			// Re-occupying with a template and a known boat first ends the open meter services at
			// the reading date and then creates fresh services from the template.
			if(Objects.nonNull(nnpriklj.getIdServiceGroupTemplate()) && Objects.nonNull(plovilo)) {
				updateMeterServices(marinaProxy, nnpriklj);
				createAttachmentServicesFromTemplate(marinaProxy, nnpriklj.getIdServiceGroupTemplate(), nnpriklj, plovilo);
			}
		} else {
			// Otherwise the attachment is freed, which also closes its uninvoiced working
			// attachments and may switch it off.
			releaseAttachment(marinaProxy, nnpriklj, plovilo);
		}
	}

	/**
	 * Rejects a reading without a final state or date, a date before a working attachment's start,
	 * and, for electricity or water meters, a final state below a working attachment's initial
	 * state. With checkForLowerStateInput it also rejects a reading below the previous reading
	 * when the code has a service.
	 */
	private void checkAttachmentOnCounterInventory(MarinaProxy marinaProxy, Nnpriklj nnpriklj, boolean checkForLowerStateInput) throws IrmException {
		// date and final state must be entered
		if(Objects.isNull(nnpriklj.getKoncnoStanje())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("ATTACHMENT_STATE")));
		}
		if(Objects.isNull(nnpriklj.getExtDate())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DATE_NS")));
		}

		// date must not be before the start date
		Npriklj npriklj = utilsEJB.findEntity(Npriklj.class, nnpriklj.getOznaka());
		// Only open uninvoiced working attachments without an end date are checked, the same set
		// that updateAttachmentState later changes.
		List<Priklj> prikljList = attachmentDetailEJB.getAllWorkingAttachmentsUninvoicedWithNoEndDateById(nnpriklj.getNnprikljId());
		for(Priklj priklj : prikljList) {
			if(Objects.nonNull(priklj.getDatumZacetka())) {
				// Only the dates are compared, so a reading on the start day passes. Example:
				// start on day D, reading on D passes, reading on D-1 throws.
				if(priklj.getDatumZacetka().toLocalDate().isAfter(nnpriklj.getExtDate().toLocalDate())){
					throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_EQUAL_OR_HIGHER_THAN_ANOTHER_VALUE", marinaProxy.getTranslation("DATE_NS"),
							FormatUtils.formatDateByLocale(DateUtils.convertLocalDateTimeToDate(priklj.getDatumZacetka()), marinaProxy.getLocale())));
				}
			}

			// for electricity or water the final state must not be lower than the initial state
			if (Objects.nonNull(priklj.getZacetnoStanje()) && NumberUtils.isBiggerThan(priklj.getZacetnoStanje(), nnpriklj.getKoncnoStanje())
					&& npriklj.isElectricityOrWater()) {
				// The error label is the attachment description, its socket number (priklj) and,
				// when the VPriklj view row exists, the berth name.
				String prikljucek = nnpriklj.getOpis() + ": " + nnpriklj.getPriklj().toString();
				VPriklj vpriklj = utilsEJB.findEntity(VPriklj.class, priklj.getIdPriklj());
				if(Objects.nonNull(vpriklj)){
					prikljucek += " " + vpriklj.getNnprivezNPriveza();
				}
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_HIGHER_THAN_ANOTHER_VALUE",
						marinaProxy.getTranslation("FINAL_STATE"), marinaProxy.getTranslation("INITIAL_STATE")) + " (" + prikljucek + ")");
			}

			// the final state must not be lower than the previous state, zero consumption is allowed only by setting or on release
			if (checkForLowerStateInput && !(StringUtils.isBlank(npriklj.getStoritev())) && Objects.nonNull(priklj.getPreviousState())) {
				// With previous 250, entering 240 on an electricity or water meter with a service
				// throws the guidance message; entering 250 or more passes this check.
				boolean zeroConsumption = NumberUtils.isEqualTo(nnpriklj.getKoncnoStanje(), priklj.getPreviousState());
				if(!(zeroConsumption &&
						(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ALLOW_ZERO_CONSUMPTION_FOR_METERS) ||
								!StringUtils.getBoolFromEngStr(nnpriklj.getOccupyNewAttachment()))) &&
						(NumberUtils.isSmallerThan(nnpriklj.getKoncnoStanje(), priklj.getPreviousState())
								&& npriklj.isElectricityOrWater())){
					throw new CheckException(getMessageForLowerThanPreviousStateInput(marinaProxy, priklj.getPreviousState()));
				}
			}
		}
	}


	/**
	 * Builds an HTML message: the formatted previous reading, a blank line, then the two
	 * corrective options as "- " lines separated by <br />.
	 */
	private String getMessageForLowerThanPreviousStateInput(MarinaProxy marinaProxy, BigDecimal previousState) {
		StringBuilder messageBuilder = new StringBuilder();
		messageBuilder.append(marinaProxy.getTranslation("CURRENT_METER_STATE_IS_LOWER_THAN_PREVIOUS_STATE",
				FormatUtils.formatNumberByLocale(previousState, marinaProxy.getLocale())));
		messageBuilder.append("<br />").append("<br />");
		messageBuilder.append(marinaProxy.getTranslation("PLEASE_DO_ONE_OF_THE_FOLLOWING")).append("<br />");
		messageBuilder.append("- ").append(marinaProxy.getTranslation("DELETE_PREVIOUS_METER_CHARGE_AND_INSERT_CORRECT_STATE")).append("<br />");
		messageBuilder.append("- ").append(marinaProxy.getTranslation("UNATTACH_AND_REATTACH_METER_WITH_CORRECT_STATE"));
		return messageBuilder.toString();
	}

	/**
	 * Order: validate, mark occupied and save, open a working attachment from the current reading
	 * with the attachment's boat and owner, create template services, then switch on. The boat and
	 * owner must already be set on nnpriklj; the plovilo argument is used only for templates and
	 * switching.
	 */
	@Override
	public void assignAttachment(MarinaProxy marinaProxy, Nnpriklj nnpriklj, Plovila plovilo) throws CheckException, IrmException {
		checkBeforeAttachmentAssignment(marinaProxy, nnpriklj);

		// mark as occupied
		nnpriklj.setZaseden(YesNoKey.YES.engVal());
		// Saved before the working attachment is inserted, so the attachment is occupied even if a
		// later step throws; whether that write survives depends on how the exception ends the
		// transaction.
		updateNnpriklj(marinaProxy, nnpriklj);

		// create working attachment
		insertWorkingAttachmentFromAttachment(marinaProxy, nnpriklj, nnpriklj.getIdPlovila(), nnpriklj.getIdLastnika(), null, null);

		// create services from the service group template if set
		if(Objects.nonNull(nnpriklj.getIdServiceGroupTemplate())) {
			// Services from the template start on the reading date and are linked to this meter
			// through nnprikljId in the service parameter.
			createAttachmentServicesFromTemplate(marinaProxy, nnpriklj.getIdServiceGroupTemplate(), nnpriklj, plovilo);
		}

		// on an online on/off system also switch the attachment on
		if(isOnlineMeteringSystem() && isOnOffSystem(nnpriklj)){
			// Switching on happens only for an online system where this attachment (or, without
			// its own type, the global type) is an on/off system.
			setAttachmentOn(marinaProxy, nnpriklj, plovilo);
		}
	}

	/**
	 * Requires an id, a reading date and a final state. An occupied attachment is refused unless
	 * ATTACHMENT_ASSIGN_MULTIPLE_BOATS is on, which lets several boats share one attachment, each
	 * with its own working attachment.
	 */
	private void checkBeforeAttachmentAssignment(MarinaProxy marinaProxy, Nnpriklj nnpriklj)
			throws CheckException, IrmException {
		if(Objects.isNull(nnpriklj.getNnprikljId())){
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("ATTACHMENT_METER")));
		}
		if(Objects.isNull(nnpriklj.getExtDate())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("DATE_NS")));
		}
		if(Objects.isNull(nnpriklj.getKoncnoStanje())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("ATTACHMENT_STATE")));
		}
		// The occupied check raises IrmException, while the missing fields above raise
		// CheckException.
		if (!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ATTACHMENT_ASSIGN_MULTIPLE_BOATS)) {
			if (StringUtils.emptyIfNull(nnpriklj.getZaseden()).equals(YesNoKey.YES.engVal())) {
				throw new IrmException(marinaProxy.getTranslation("ATTACHMENT_IS_NOT_FREE"));
			}
		}
	}

	/**
	 * Opens a working attachment starting at the reading date whose final state equals its start,
	 * so it begins with zero consumption. resetZacetnoStanje (a meter that went back) sets both
	 * the start and the invoicing start. Otherwise the start is the attachment's reading and the
	 * invoicing start is the given value or that reading. Example: reading 150 with carry 100
	 * gives start 150, invoicing start 100, final 150.
	 */
	private void insertWorkingAttachmentFromAttachment(MarinaProxy marinaProxy, Nnpriklj nnpriklj, Long idPlovila, Long idLastnika, BigDecimal zacetnoStanjeObracun, BigDecimal resetZacetnoStanje) {
		Priklj priklj = new Priklj();
		priklj.setOznaka(nnpriklj.getOznaka());
		priklj.setPrikljucek(nnpriklj.getPriklj());
		priklj.setIdLastnika(idLastnika);
		priklj.setIdPlovila(idPlovila);
		priklj.setDatumZacetka(nnpriklj.getExtDate());
		// The reset value wins over zacetnoStanjeObracun. The reset path passes null for the
		// carry, and the normal paths pass null for the reset.
		if(Objects.nonNull(resetZacetnoStanje)) {
			priklj.setZacetnoStanje(resetZacetnoStanje);
			priklj.setZacetnoStanjeObracun(resetZacetnoStanje);
		} else {
			priklj.setZacetnoStanje(nnpriklj.getKoncnoStanje());
			priklj.setZacetnoStanjeObracun(Objects.nonNull(zacetnoStanjeObracun) ? zacetnoStanjeObracun : priklj.getZacetnoStanje()); // initial state used for invoicing
		}

		priklj.setKoncnoStanje(nnpriklj.getKoncnoStanje());
		priklj.setStevecHwStanje(nnpriklj.getMeterHwValue());
		priklj.setZaseden(YesNoKey.YES.engVal());
		priklj.setObracunan(YesNoKey.NO.engVal());
		priklj.setNnprikljId(nnpriklj.getNnprikljId());
		attachmentDetailEJB.insertPriklj(marinaProxy, priklj);
		// Copies the generated idPriklj into the id field after the insert, so the object carries
		// it under both getters.
		priklj.setId(priklj.getIdPriklj());
	}


	private void createAttachmentServicesFromTemplate(MarinaProxy marinaProxy, Long idServiceGroupTemplate, Nnpriklj meter, Plovila boat) throws IrmException {
		servicesEJB.createServicesFromServiceGroupTemplate(marinaProxy, idServiceGroupTemplate, getServiceParamFromMeterAndBoat(meter, boat), null);
	}

	/**
	 * Owner and boat come from the boat entity (getId_2 as the boat id), not from the attachment,
	 * and the services start on the reading date.
	 */
	private MStoritve getServiceParamFromMeterAndBoat(Nnpriklj meter, Plovila boat) {
		MStoritve serviceParam = new MStoritve();
		serviceParam.setNnprikljId(meter.getNnprikljId());
		serviceParam.setIdLastnika(boat.getIdLastnika());
		serviceParam.setIdPlovila(boat.getId_2());
		serviceParam.setDatumOd(DateUtils.convertLocalDateTimeToDate(meter.getExtDate()));
		return serviceParam;
	}

	/**
	 * For each attachment of the berth: set the reading date to midnight, refresh the online
	 * reading, put the boat and its owner on it, and assign. An IrmException only logs and moves
	 * on to the next attachment, so one failing meter does not stop the others.
	 */
	@Override
	public void autoAssignContractAttachments(MarinaProxy marinaProxy, Long idPlovila, Long idPriveza, LocalDate date) {
		Plovila plovilo = utilsEJB.findEntity(Plovila.class, idPlovila);
		List<Nnpriklj> prikljucki = getBerthAttachments(idPriveza);
		for (Nnpriklj nnpriklj : prikljucki) {
			try {
				// The online refresh reads extDate, so the date has to be set before that call.
				nnpriklj.setExtDate(date.atStartOfDay());
				updateAttachmentStateOnline(marinaProxy, nnpriklj); // fetch last value
				nnpriklj.setIdPlovila(idPlovila);
				nnpriklj.setIdLastnika(plovilo.getIdLastnika());
				assignAttachment(marinaProxy, nnpriklj, plovilo);
			} catch (IrmException e) {
				Logger.error(getClass().getName(), "autoAssignContractAttachments:" + e.getMessage());
			}
		}
	}

	/**
	 * Looks up each attachment's boat by its own idPlovila (null when unset) and releases them one
	 * by one; a null or empty list does nothing.
	 */
	@Override
	public void releaseAttachments(MarinaProxy marinaProxy, List<Nnpriklj> nnprikljList) {
		if(Utils.isNullOrEmpty(nnprikljList))return;
		for(Nnpriklj nnpriklj :nnprikljList){
			Plovila plovilo = Objects.isNull(nnpriklj.getIdPlovila()) ? null :
					utilsEJB.findEntity(Plovila.class, nnpriklj.getIdPlovila());
			releaseAttachment(marinaProxy, nnpriklj, plovilo);
		}
	}


	/**
	 * Frees the attachment and clears its template so later readings do not recreate template
	 * services. Each uninvoiced working attachment is marked invoiced with no service created
	 * here. Open meter services are ended at the reading date. A switch-off failure is logged and
	 * the release stands.
	 */
	@Override
	public void releaseAttachment(MarinaProxy marinaProxy, Nnpriklj nnpriklj, Plovila plovilo) {
		// mark as free
		nnpriklj.setZaseden(YesNoKey.NO.engVal());
		// Clearing the template here is what stops updateAttachmentState from recreating template
		// services for the next occupant.
		nnpriklj.setIdServiceGroupTemplate(null);
		updateNnpriklj(marinaProxy, nnpriklj);

		// close uninvoiced working attachments
		List<Priklj> prikljList = attachmentDetailEJB.getAllWorkingAttachmentsUninvoicedById(nnpriklj.getNnprikljId());
		// Every uninvoiced working attachment is closed this way, including ones that already have
		// an end date.
		for(Priklj priklj : prikljList) {
			priklj.setObracunan(YesNoKey.YES.engVal());
			attachmentDetailEJB.updatePriklj(marinaProxy, priklj);
		}

		// Needs extDate; without a reading date the meter services stay open.
		updateMeterServices(marinaProxy, nnpriklj);


		// on an online on/off system also switch the attachment off

		if(isOnlineMeteringSystem() && isOnOffSystem(nnpriklj)){
			// InternalNRException from the remote switch is only logged, so the attachment remains
			// free in the database even if the socket stays on.
			try {
				setAttachmentOff(marinaProxy, nnpriklj, plovilo);
			} catch (InternalNRException e) {
				Logger.log(e.getMessage());
			}
		}
	}

	/**
	 * Ends the meter's open services at the reading date. Only services that are not reversed, are
	 * open, have no end date and start on or before that date (ignoring time) are changed.
	 * Example: reading on day D: a service from D-5 with no end gets D as its end, while one
	 * starting on D+1 is left alone.
	 */
	private void updateMeterServices(MarinaProxy marinaProxy, Nnpriklj meter) {

		if(Objects.isNull(meter.getExtDate())){
			return;
		}
		Date dateTo = DateUtils.convertLocalDateTimeToDate(meter.getExtDate());
		List<MStoritve> meterServices = servicesEJB.getAllServicesForMeter(meter.getNnprikljId());
		if (Utils.isNullOrEmpty(meterServices)) {
			return;
		}
		// The date comparison ignores time, so a service starting later on the reading day still
		// counts and gets that day as its end.
		List<Long> meterServicesIds = meterServices.stream()
				.filter(s -> !s.isReversed())
				.filter(s->s.isOpen())
				.filter(s -> Objects.isNull(s.getDatumDo()))
				.filter(s -> Utils.isBeforeOrEqualWithoutTimeInstance(s.getDatumOd(), dateTo))
				.map(s -> s.getIdStoritve())
				.collect(Collectors.toList());
		servicesEJB.updateDateToOnServices(marinaProxy, meterServicesIds, dateTo);
	}

	/**
	 * Bills a working attachment when the code has a service or a template. It sums the quantity
	 * of every uninvoiced working attachment of the same owner, boat and meter, decides whether to
	 * bill, and inserts one service covering the earliest start. It then marks them all invoiced
	 * with that service id. Returns with nothing done when the attachment, the code or both
	 * service sources are missing.
	 */
	private void createServiceForWorkingAttachmentIfNeeded(MarinaProxy marinaProxy, Priklj workingAttachment, boolean releaseAttachment) throws IrmException {
		Nnpriklj attachment = getAttachmentById(workingAttachment.getNnprikljId());
		if (Objects.isNull(attachment)) {
			return;
		}
		Npriklj attachmentCode = utilsEJB.findEntity(Npriklj.class, attachment.getOznaka());

		if (Objects.isNull(attachmentCode)) {
			return;
		}
		if (StringUtils.isBlank(attachmentCode.getStoritev()) && Objects.isNull(attachmentCode.getIdServiceGroupTemplate())) {
			return;
		}
		// uninvoiced working attachments of the same owner, boat and meter
		List<Priklj> univoicedAttachments = attachmentDetailEJB.getAllWorkingAttachmentsUninvoicedByIdLastnikaAndIdPlovilaAndNnprikljId(
				workingAttachment.getIdLastnika(), workingAttachment.getIdPlovila(), workingAttachment.getNnprikljId());
		// invoiceQuantity covers every uninvoiced working attachment including this one;
		// uninvoicedQuantity covers only the others with a non-zero usedAmount. Example, with no
		// free charge or ratio: this one used 30 and another used 20, giving 50 and 20.
		BigDecimal uninvoicedQuantity = BigDecimal.ZERO;
		BigDecimal invoiceQuantity = BigDecimal.ZERO;
		for (Priklj uninvoicedAttachment : univoicedAttachments) {
			invoiceQuantity = NumberUtils.sum(invoiceQuantity, getUsedAmountForAttachmentService(attachmentCode, uninvoicedAttachment));
			if (!uninvoicedAttachment.getIdPriklj().equals(workingAttachment.getIdPriklj())) {
				if (!(NumberUtils.isEmptyOrZero(uninvoicedAttachment.getUsedAmount()))) {
					uninvoicedQuantity = NumberUtils.sum(uninvoicedQuantity, getUsedAmountForAttachmentService(attachmentCode, uninvoicedAttachment));
				}
			}
		}
		// Nothing is marked invoiced when the decision is no, so the usage stays on the working
		// attachments for a later reading.
		if (!shouldServiceForWorkingAttachmentBeCreated(marinaProxy, attachmentCode, workingAttachment, releaseAttachment, uninvoicedQuantity)) {
			return;
		}
		// The service is built on a copy, so changing its start below does not touch the working
		// attachment itself.
		Priklj serviceAttachment = new Priklj(workingAttachment);
		serviceAttachment.setZacetnoStanjeObracun(null);

		// find the earliest datumZacetka and its zacetnoStanje for the service
		for (Priklj uninvoicedAttachment : univoicedAttachments) {
			// Keeps the earliest start and its initial reading, so one service spans all the
			// accumulated working attachments. Example: this one starts on D and another on D-10,
			// so the service runs from D-10.
			if (uninvoicedAttachment.getDatumZacetka().isBefore(serviceAttachment.getDatumZacetka())) {
				serviceAttachment.setDatumZacetka(uninvoicedAttachment.getDatumZacetka());
				serviceAttachment.setZacetnoStanje(uninvoicedAttachment.getZacetnoStanje());
			}
		}

		// A template that creates no services returns null; then nothing is marked invoiced.
		MStoritve service = insertServiceForAttachment(marinaProxy, attachmentCode, serviceAttachment, invoiceQuantity, uninvoicedQuantity);
		if (Objects.isNull(service)) {
			return;
		}

		// assign "idStoritve" to the working attachments
		workingAttachment.setIdStoritve(service.getIdStoritve());
		// Setting idStoritve here is the signal updateAttachmentState reads to start the next
		// working attachment's invoicing from the final reading.
		workingAttachment.setObracunan("Y");
		for (Priklj uninvoicedAttachment : univoicedAttachments) {
			if (NumberUtils.isNotEqualTo(uninvoicedAttachment.getIdPriklj(), workingAttachment.getIdPriklj())) {
				uninvoicedAttachment.setIdStoritve(service.getIdStoritve());
				uninvoicedAttachment.setObracunan("Y");
			}
		}
	}

	/**
	 * Usage means the final reading is above the previous one, or other uninvoiced usage exists.
	 * On release usage alone decides. Otherwise the total of current and uninvoiced usage must
	 * exceed both the free charge and the minimum charge when they are set. Example: free 5,
	 * current 3, uninvoiced 0 gives total 3, which is within 5, so no service; with current 8, a
	 * service is created.
	 */
	private boolean shouldServiceForWorkingAttachmentBeCreated(MarinaProxy marinaProxy, Npriklj attachmentCode,
			Priklj workingAttachment, boolean releaseAttachment, BigDecimal uninvoicedQuantity){
		boolean usageCondition = NumberUtils.isBiggerThan(workingAttachment.getKoncnoStanje(),
				workingAttachment.getPreviousState()) || NumberUtils.isBiggerThanZero(uninvoicedQuantity);
		if (releaseAttachment) {
			return usageCondition;
		}

		// The limits are compared with the total of this reading and the earlier unbilled usage,
		// so small readings add up until together they pass the threshold.
		BigDecimal totalUsage = NumberUtils.sum(workingAttachment.getCurrentAmount(), uninvoicedQuantity);

		// A null limit always passes, and a set limit passes only when it is below the total
		// (within CommonUtils' precision); equal to the total does not pass.
		boolean freeChargeCondition = Objects.isNull(attachmentCode.getFreeChargePerReading()) ||
				!CommonUtils.isBiggerThanOrEqualToWithPrecision(attachmentCode.getFreeChargePerReading(), totalUsage);
		boolean minChargeCondition = Objects.isNull(attachmentCode.getMinimumCharge()) ||
				!CommonUtils.isBiggerThanOrEqualToWithPrecision(attachmentCode.getMinimumCharge(), totalUsage);

		if (usageCondition && freeChargeCondition && minChargeCondition) {
			return true;
		}
		return false;
	}

	/**
	 * A template on the code takes precedence over its single service code.
	 */
	private MStoritve insertServiceForAttachment(MarinaProxy marinaProxy, Npriklj npriklj, Priklj priklj,
			BigDecimal invoiceQuantity, BigDecimal uninvoicedQuantity) throws IrmException {
		if (Objects.nonNull(npriklj.getIdServiceGroupTemplate())) {
			return insertRegularServiceForAttachmentFromTemplate(marinaProxy, npriklj, priklj, invoiceQuantity, uninvoicedQuantity);
		}

		return insertRegularServiceForAttachment(marinaProxy, npriklj, priklj, invoiceQuantity, uninvoicedQuantity);
	}

	/**
	 * The template may create several services; the first is returned and its id is stamped on the
	 * working attachments.
	 */
	private MStoritve insertRegularServiceForAttachmentFromTemplate(MarinaProxy marinaProxy, Npriklj npriklj, Priklj priklj,
			BigDecimal invoiceQuantity, BigDecimal uninvoicedQuantity) throws IrmException {
		MStoritve serviceParam = createServiceParamForAttachment(npriklj, priklj, invoiceQuantity, uninvoicedQuantity);
		List<MStoritve> services = servicesEJB.createServicesFromServiceGroupTemplate(marinaProxy,
				npriklj.getIdServiceGroupTemplate(), serviceParam, null);
		return Utils.isNotNullOrEmpty(services) ? services.get(0) : null;
	}

	/**
	 * The boat and original owner come from the working attachment, with its dates as the period.
	 * The quantity is invoiceQuantity when that is non-zero, otherwise this attachment's used
	 * amount plus the uninvoiced amount. takeBerthFromBoat is turned off.
	 */
	private MStoritve createServiceParamForAttachment(Npriklj npriklj, Priklj priklj, BigDecimal invoiceQuantity,
			BigDecimal uninvoicedQuantity) {
		MStoritve mStoritve = new MStoritve();
		mStoritve.setIdPlovila(priklj.getIdPlovila());
		mStoritve.setIdLastnikaOrg(priklj.getIdLastnika());
		mStoritve.setDatumOd(DateUtils.convertLocalDateTimeToDate(priklj.getDatumZacetka()));
		mStoritve.setDatumDo(DateUtils.convertLocalDateTimeToDate(priklj.getDatumKonca()));
		// The fallback applies when the summed invoiceQuantity is zero or null.
		if (NumberUtils.isNotEmptyOrZero(invoiceQuantity)) {
			mStoritve.setKolicina(invoiceQuantity);
		} else {
			mStoritve.setKolicina(
					NumberUtils.sum(getUsedAmountForAttachmentService(npriklj, priklj), uninvoicedQuantity));
		}
		mStoritve.setTakeBerthFromBoat(false);
		return mStoritve;
	}

	/**
	 * The steps run in order: default values, then categories (when the setting is on), then the
	 * amount, then the comment, then insert. The amount is computed after the categories are set,
	 * and the comment sees the final dates. Sort is fixed at 5.
	 */
	private MStoritve insertRegularServiceForAttachment(MarinaProxy marinaProxy, Npriklj npriklj, Priklj priklj,
			BigDecimal invoiceQuantity, BigDecimal uninvoicedQuantity) {
		MNnstomar mNnstomar = utilsEJB.findEntity(MNnstomar.class, npriklj.getStoritev());
		MStoritve mStoritve = createServiceParamForAttachment(npriklj, priklj, invoiceQuantity, uninvoicedQuantity);
		mStoritve.setStoritev(npriklj.getStoritev());
		servicesEJB.setDefaultMStoritveValues(marinaProxy, mStoritve);
		// Categories are taken from the MNnstomar row for the code's service, loaded above.
		if (settingsEJB.isAssignCategoriesToServicesForMeterReadings(true)) {
			mStoritve.setKat(servicesEJB.getNewKatForService(marinaProxy, mStoritve, mNnstomar));
			mStoritve.setTimekat(servicesEJB.getNewTimekatForService(marinaProxy, mStoritve, mNnstomar));
		}
		servicesEJB.calculateZnesekForService(marinaProxy, mStoritve);
		mStoritve.setKomentar(createServiceCommentForAttachment(marinaProxy, mStoritve, npriklj, priklj));
		mStoritve.setSort(5);
		servicesEJB.insertMStoritve(marinaProxy, mStoritve);
		return mStoritve;
	}

	/**
	 * The used amount is the current amount, minus the free charge when set, times the meter ratio
	 * when non-zero. Example: current 120, free 20, ratio 2 gives 200. With no free charge and
	 * ratio 0 it is just 120.
	 */
	private BigDecimal getUsedAmountForAttachmentService(Npriklj npriklj, Priklj priklj) {
		BigDecimal usedAmount = null;
		if (Objects.isNull(npriklj.getFreeChargePerReading())) {
			usedAmount = priklj.getCurrentAmount();
		} else {
			usedAmount = NumberUtils.subtract(priklj.getCurrentAmount(), npriklj.getFreeChargePerReading());
		}
		// A zero or null ratio means no scaling, not a zero result.
		if (NumberUtils.isNotEmptyOrZero(npriklj.getMeterRatio())) {
			usedAmount = NumberUtils.multiply(usedAmount, npriklj.getMeterRatio());
		}
		return usedAmount;
	}

	/**
	 * Builds the service comment. The data array is handed to
	 * servicesEJB.createServiceCommentWithAttachment in a fixed order: description, berth,
	 * previous reading, final reading, used amount, internal description. When that returns blank,
	 * a plain "code: from - to / previous - final" text is built instead.
	 */
	private String createServiceCommentForAttachment(MarinaProxy marinaProxy, MStoritve mStoritve, Npriklj npriklj, Priklj priklj) {
		Nnpriklj nnpriklj = utilsEJB.findEntity(Nnpriklj.class, priklj.getNnprikljId());
		if (Objects.isNull(nnpriklj)) {
			nnpriklj = new Nnpriklj();
		}
		Nnprivez privez = utilsEJB.findEntity(Nnprivez.class, nnpriklj.getIdPrivez());
		String previousState = roundAttachmentNumberDataBasedOnSettings(npriklj, NumberUtils.zeroIfNull(priklj.getPreviousState()));
		String finalState = roundAttachmentNumberDataBasedOnSettings(npriklj, NumberUtils.zeroIfNull(priklj.getKoncnoStanje()));
		String usedAmount = roundAttachmentNumberDataBasedOnSettings(npriklj, priklj.getUsedAmount());
		// The order of this array is the contract with createServiceCommentWithAttachment;
		// changing it shifts every field in the comment.
		String[] data = new String[] {
				StringUtils.emptyIfNull(nnpriklj.getOpis()),
				privez == null ? "" : StringUtils.emptyIfNull(privez.getNPriveza()),
				previousState,
				finalState,
				usedAmount,
				StringUtils.emptyIfNull(nnpriklj.getInterniOpis())
		};
		String comment = servicesEJB.createServiceCommentWithAttachment(marinaProxy, mStoritve, data, priklj, null);
		// The fallback uses the raw previous and final readings (nulls as 0), without the code's
		// rounding.
		if (StringUtils.isBlank(comment)) {
			StringBuilder commentBuilder = new StringBuilder();
			if (StringUtils.isNotBlank(npriklj.getOpis())) {
				commentBuilder.append(npriklj.getOpis()).append(": ");
			}
			commentBuilder.append(StringUtils.getStringFromDate(mStoritve.getDatumOd())).append(" - ");
			commentBuilder.append(StringUtils.getStringFromDate(mStoritve.getDatumDo())).append(" / ");
			commentBuilder.append(NumberUtils.zeroIfNull(priklj.getPreviousState())).append(" - ");
			commentBuilder.append(NumberUtils.zeroIfNull(priklj.getKoncnoStanje()));
			comment = commentBuilder.toString();
		}
		return comment;
	}

	/**
	 * Rounds with the code's dataRounding string when it is set; otherwise the number's plain
	 * toString.
	 */
	private String roundAttachmentNumberDataBasedOnSettings(Npriklj npriklj, BigDecimal number){
		if (Objects.nonNull(npriklj) && StringUtils.isNotBlank(npriklj.getDataRounding())) {
			return NumberUtils.roundByRoundTypeString(npriklj.getDataRounding(), number).toString();
		}
		return number.toString();
	}

	/**
	 * Counts with the same WHERE clause as the list query, so the count and the pages agree.
	 */
	@Override
	public Long getNprikljFilterResultsCount(MarinaProxy marinaProxy, Npriklj nprikljFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForNpriklj(nprikljFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForNpriklj(marinaProxy, Long.class, nprikljFilterData, queryStr);

		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * Pages in two steps: first the sorted sifra values for the page, then the full entities for
	 * those keys with the same sort, since an IN list does not keep order. startIndex and count
	 * both -1 means no paging. An empty page returns an immutable empty list.
	 */
	@Override
	public List<Npriklj> getNprikljFilterResultList(MarinaProxy marinaProxy, int startIndex, int count,
			Npriklj nprikljFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getNprikljSortCriteria(marinaProxy, "N", propSortStates);
		String queryIdStr = createQueryStringWithoutSortConditionForNpriklj(nprikljFilterData, false)
				+ sortCriteria;
		TypedQuery<String> queryId = setParametersAndReturnQueryForNpriklj(marinaProxy, String.class, nprikljFilterData, queryIdStr);

		List<String> idList;
		// Both values have to be -1 to turn paging off; any other pair is passed to setFirstResult
		// and setMaxResults.
		if(startIndex == -1 && count == -1) {
			idList = queryId.getResultList();
		} else {
			idList = queryId.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}

		if(idList.isEmpty()) {
			return Collections.emptyList();
		}

		// The sort is applied again because the IN query returns rows in no particular order.
		String queryObjectStr = " SELECT N FROM Npriklj N WHERE N.sifra IN :idList " + sortCriteria;
		TypedQuery<Npriklj> queryObject = em.createQuery(queryObjectStr, Npriklj.class);
		queryObject.setParameter("idList", idList);

		return queryObject.getResultList();
	}

	/**
	 * The description filter is a case-insensitive prefix match. The act filter applies only when
	 * the filter value is yes; a "no" or blank value shows active and inactive codes alike.
	 */
	private String createQueryStringWithoutSortConditionForNpriklj(Npriklj nprikljFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count) {
			queryBuilder.append("SELECT COUNT(N) FROM Npriklj N ");
		} else {
			queryBuilder.append("SELECT N.sifra FROM Npriklj N ");
		}
		queryBuilder.append("WHERE N.sifra IS NOT NULL ");
		if (StringUtils.isNotBlank(nprikljFilterData.getOpis())) {
			queryBuilder.append("AND UPPER(N.opis) LIKE :opis ");
		}
		// The value is written into the JPQL as a literal, so the parameter binder below has
		// nothing to bind for it.
		if (StringUtils.getBoolFromEngStr(nprikljFilterData.getAct())) {
			queryBuilder.append("AND N.act = 'Y' ");
		}

		return queryBuilder.toString();
	}

	/**
	 * Each parameter must be bound exactly when its clause was added above; a binding without its
	 * clause, or the other way round, makes JPA fail. Both methods key off the same blank check on
	 * opis.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForNpriklj(MarinaProxy marinaProxy, Class<T> targetClass,
			Npriklj nprikljFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);

		if (StringUtils.isNotBlank(nprikljFilterData.getOpis())) {
			query.setParameter("opis", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), nprikljFilterData.getOpis()) + "%");
		}

		return query;
	}

	/**
	 * With no sort states it sorts on opis; sifra is passed to createSortCriteria as the id
	 * column.
	 */
	private String getNprikljSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<String, Boolean>();
			defaultPropSortStates.put("opis", true);
			return QueryUtils.createSortCriteria(entityPrefix, "sifra", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "sifra", propertiesSortStates);
	}




	/**
	 * Uses the same builder in count mode, so the count respects the same location, berth and
	 * occupancy filters as the list.
	 */
	@Override
	public Long getNnprikljFilterResultsCount(MarinaProxy marinaProxy, Nnpriklj nnprikljFilterData) {
		String queryStr = createQueryStringForNnpriklj(marinaProxy, nnprikljFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForNnpriklj(marinaProxy, Long.class, nnprikljFilterData, queryStr);

		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * Selects entities directly with an ORDER BY, so unlike the code list there is no separate id
	 * step.
	 */
	@Override
	public List<Nnpriklj> getNnprikljFilterResultList(MarinaProxy marinaProxy, int startIndex, int count,
			Nnpriklj nnprikljFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getNnprikljSortCriteria(marinaProxy, "N", propSortStates);
		String queryIdStr = createQueryStringForNnpriklj(marinaProxy, nnprikljFilterData, false)
				+ sortCriteria;
		TypedQuery<Nnpriklj> query = setParametersAndReturnQueryForNnpriklj(marinaProxy, Nnpriklj.class, nnprikljFilterData, queryIdStr);

		if(startIndex == -1 && count == -1) {
			return query.getResultList();
		} else {
			return query.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
	}

	/**
	 * With a location, the berth and pier tables are joined in the WHERE clause, so attachments
	 * without a berth drop out. A zaseden filter of "no" also matches null, so attachments never
	 * flagged count as free.
	 */
	private String createQueryStringForNnpriklj(MarinaProxy marinaProxy, Nnpriklj nnprikljFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count) {
			queryBuilder.append("SELECT COUNT(N.nnprikljId) FROM Nnpriklj N ");
		} else {
			queryBuilder.append("SELECT N FROM Nnpriklj N ");
		}
		// The location join adds the nnlocationId parameter; the binder checks the same non-null
		// condition.
		if(Objects.nonNull(nnprikljFilterData.getNnlocationId())) {
			queryBuilder.append(", Nnprivez NPR, Nnpomol NPO ");
			queryBuilder.append("WHERE NPR.idPrivez = N.idPrivez AND NPO.sifra = NPR.kategorija AND NPO.nnlocationId = :nnlocationId ");
		} else {
			queryBuilder.append("WHERE N.nnprikljId IS NOT NULL ");
		}
		if (StringUtils.isNotBlank(nnprikljFilterData.getActive())) {
			queryBuilder.append("AND N.active = :active ");
		}
		if (StringUtils.isNotBlank(nnprikljFilterData.getOznaka())) {
			queryBuilder.append("AND N.oznaka = :oznaka ");
		}
		if (Objects.nonNull(nnprikljFilterData.getAmperage())) {
			queryBuilder.append("AND N.amperage = :amperage ");
		}
		if (Objects.nonNull(nnprikljFilterData.getIdAmperageType())) {
			queryBuilder.append("AND N.idAmperageType = :idAmperageType ");
		}
		// With berth connections on, a given idPrivez selects that berth and no idPrivez selects
		// any attachment that has one.
		if (Utils.getPrimitiveFromBoolean(nnprikljFilterData.getBerthConnections())) {
			if (Objects.nonNull(nnprikljFilterData.getIdPrivez())) {
				queryBuilder.append("AND N.idPrivez = :idPrivez ");
			} else {
				queryBuilder.append("AND N.idPrivez IS NOT NULL ");
			}
		}
		// Like the act flag, zaseden is written as a literal and needs no binding.
		if (StringUtils.isNotBlank(nnprikljFilterData.getZaseden())) {
			if (StringUtils.getBoolFromEngStr(nnprikljFilterData.getZaseden())) {
				queryBuilder.append("AND N.zaseden = 'Y' ");
			} else {
				queryBuilder.append("AND (N.zaseden IS NULL OR N.zaseden = 'N') ");
			}
		}
		return queryBuilder.toString();
	}

	/**
	 * Mirrors createQueryStringForNnpriklj condition by condition; idPrivez is bound only when
	 * berth connections are on and an id is given, the same case that adds the clause.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForNnpriklj(MarinaProxy marinaProxy, Class<T> targetClass,
			Nnpriklj nnprikljFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if(Objects.nonNull(nnprikljFilterData.getNnlocationId())){
			query.setParameter("nnlocationId", nnprikljFilterData.getNnlocationId());
		}
		if (StringUtils.isNotBlank(nnprikljFilterData.getActive())) {
			query.setParameter("active", nnprikljFilterData.getActive());
		}
		if (StringUtils.isNotBlank(nnprikljFilterData.getOznaka())) {
			query.setParameter("oznaka", nnprikljFilterData.getOznaka());
		}
		if (Objects.nonNull(nnprikljFilterData.getAmperage())) {
			query.setParameter("amperage", nnprikljFilterData.getAmperage());
		}
		if (Objects.nonNull(nnprikljFilterData.getIdAmperageType())) {
			query.setParameter("idAmperageType", nnprikljFilterData.getIdAmperageType());
		}
		if (Utils.getPrimitiveFromBoolean(nnprikljFilterData.getBerthConnections())
				&& Objects.nonNull(nnprikljFilterData.getIdPrivez())) {
			query.setParameter("idPrivez", nnprikljFilterData.getIdPrivez());
		}
		return query;
	}

	private String getNnprikljSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<String, Boolean>();
			defaultPropSortStates.put("opis", true);
			return QueryUtils.createSortCriteria(entityPrefix, "nnprikljId", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "nnprikljId", propertiesSortStates);
	}

	/**
	 * COUNT(DISTINCT) is used so the count matches the DISTINCT ids the list pages over.
	 */
	@Override
	public Long getVNnprikljFilterResultsCount(MarinaProxy marinaProxy, VNnpriklj nnprikljFilterData) {
		String queryStr = createQueryStringForVNnpriklj(marinaProxy, nnprikljFilterData, true, null);
		TypedQuery<Long> query = setParametersAndReturnQueryForVNnpriklj(marinaProxy, Long.class, nnprikljFilterData, queryStr);

		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * Pages over distinct nnprikljId values plus the sort columns, then loads the view rows for
	 * those ids with the same ordering and fills in the screen defaults. -1/-1 disables paging; an
	 * empty page returns an immutable empty list.
	 */
	@Override
	public List<VNnpriklj> getVNnprikljFilterResultList(MarinaProxy marinaProxy, int startIndex, int count,
			VNnpriklj nnprikljFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		// The sort columns are also added to the id select list, because a SELECT DISTINCT query
		// can only order by columns it selects.
		SortCriteria sortCriteria = getVNnprikljSortCriteria(marinaProxy, "V", propSortStates);
		String queryIdStr = createQueryStringForVNnpriklj(marinaProxy, nnprikljFilterData, false, sortCriteria)
				+ sortCriteria.getSortWithOrderByAndId();
		TypedQuery<Object[]> queryId = setParametersAndReturnQueryForVNnpriklj(marinaProxy, Object[].class, nnprikljFilterData, queryIdStr);

		List<Object[]> idList;
		if (startIndex == -1 && count == -1) {
			idList = queryId.getResultList();
		} else {
			idList = queryId.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		if (idList.isEmpty()) {
			return Collections.emptyList();
		}

		// The second query reloads full view rows for the page's ids with the same ORDER BY
		// clause.
		TypedQuery<VNnpriklj> query = QueryUtils.getFinalQueryForIdList(em, VNnpriklj.class, "VNnpriklj", "V",
				"nnprikljId", getIdListFromResultList(idList), sortCriteria.getSortWithOrderByAndId());

		List<VNnpriklj> resultList = query.getResultList();
		setCalculatedAttachmentValuesToResultList(resultList);

		return resultList;
	}

	/**
	 * The id is the first column because the select list starts with V.nnprikljId; the sort
	 * columns follow it.
	 */
	private List<Long> getIdListFromResultList(List<Object[]> resultList) {
		return resultList.stream().map(objArr -> (Long) objArr[0]).collect(Collectors.toList());
	}

	/**
	 * Berth filters go through NnprikljBerth subqueries, so an attachment matches through any of
	 * its linked berths. The dock category applies only with dockConnections on, while dockCode
	 * applies on its own. Setting both occupied and free combines 'Y' with null-or-'N', which no
	 * row satisfies.
	 */
	private String createQueryStringForVNnpriklj(MarinaProxy marinaProxy, VNnpriklj nnprikljFilterData, boolean count, SortCriteria sortCriteria) {
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			queryBuilder.append("SELECT COUNT(DISTINCT V.nnprikljId) FROM VNnpriklj V ");
		} else {
			queryBuilder.append("SELECT DISTINCT V.nnprikljId ");
			if(sortCriteria != null) {
				queryBuilder.append(", ").append(sortCriteria.getCommaSeparatedColumns());
			}
			queryBuilder.append(" FROM VNnpriklj V ");
		}
		queryBuilder.append("WHERE V.nnprikljId IS NOT NULL ");
		if (StringUtils.isNotBlank(nnprikljFilterData.getActive())) {
			queryBuilder.append("AND V.active = :active ");
		}
		if (Objects.nonNull(nnprikljFilterData.getNnlocationId())) {
			queryBuilder.append("AND V.nnlocationId = :nnlocationId ");
		}
		if (StringUtils.isNotBlank(nnprikljFilterData.getOznaka())) {
			queryBuilder.append("AND V.oznaka = :oznaka ");
		}
		if (Objects.nonNull(nnprikljFilterData.getAmperage())) {
			queryBuilder.append("AND V.amperage = :amperage ");
		}
		if (Objects.nonNull(nnprikljFilterData.getIdAmperageType())) {
			queryBuilder.append("AND V.idAmperageType = :idAmperageType ");
		}
		// The category and the dock code filter the same column, Nnprivez.kategorija, through the
		// same subquery; they differ only in the flag that enables them.
		if (StringUtils.isNotBlank(nnprikljFilterData.getNnprivezKategorija())
				&& Utils.getPrimitiveFromBoolean(nnprikljFilterData.getDockConnections())) {
			queryBuilder.append("AND V.nnprikljId in (SELECT B.nnprikljId FROM NnprikljBerth B, Nnprivez P WHERE B.idPrivez = P.idPrivez AND P.kategorija = :nnprivezKategorija) ");
		}
		if (StringUtils.isNotBlank(nnprikljFilterData.getDockCode())) {
			queryBuilder.append("AND V.nnprikljId in (SELECT B.nnprikljId FROM NnprikljBerth B, Nnprivez P WHERE B.idPrivez = P.idPrivez AND P.kategorija = :dockCode) ");
		}
		if (StringUtils.isNotBlank(nnprikljFilterData.getNnprivezNPriveza())) {
			queryBuilder.append("AND V.nnprikljId in (SELECT B.nnprikljId FROM NnprikljBerth B, Nnprivez P WHERE B.idPrivez = P.idPrivez AND UPPER(P.NPriveza) LIKE :nnprivezNPriveza) ");
		}
		if (StringUtils.isNotBlank(nnprikljFilterData.getOpis())) {
			queryBuilder.append("AND UPPER(V.opis) LIKE :opis ");
		}
		if (StringUtils.isNotBlank(nnprikljFilterData.getExtId())) {
			queryBuilder.append("AND UPPER(V.extId) LIKE :extId ");
		}
		if (Utils.getPrimitiveFromBoolean(nnprikljFilterData.getBerthConnections())) {
			if (Objects.nonNull(nnprikljFilterData.getIdPrivez())) {
				queryBuilder.append("AND V.nnprikljId in (SELECT B.nnprikljId FROM NnprikljBerth B, Nnprivez P WHERE B.idPrivez = P.idPrivez AND P.idPrivez = :idPrivez) ");
			} else if(Utils.isNotNullOrEmpty(nnprikljFilterData.getIdPrivezList())) {
				queryBuilder.append("AND V.nnprikljId in (SELECT B.nnprikljId FROM NnprikljBerth B, Nnprivez P WHERE B.idPrivez = P.idPrivez AND P.idPrivez IN :idPrivezList) ");
			}
		}
		// Occupied and free are two separate flags; with neither set, occupancy does not filter.
		if (Utils.getPrimitiveFromBoolean(nnprikljFilterData.getOccupied())) {
			queryBuilder.append("AND V.zaseden = 'Y' ");
		}
		if (Utils.getPrimitiveFromBoolean(nnprikljFilterData.getFree())) {
			queryBuilder.append("AND (V.zaseden IS NULL OR V.zaseden = 'N') ");
		}
		if (Utils.getPrimitiveFromBoolean(nnprikljFilterData.getFilterContractBoats())) {
			// only attachments of boats with a berth contract
			queryBuilder.append("AND V.prikljIdPlovila IN (SELECT P.idPlovila FROM Privezi P WHERE P.idPogodbe IS NOT NULL) ");
		}
		// COALESCE counts a null consumption as 0, so occupied attachments with no consumption
		// value are included as alarms.
		if (Utils.getPrimitiveFromBoolean(nnprikljFilterData.getFilterAlarmStates())) {
			// only occupied attachments without consumption
			queryBuilder.append("AND V.prikljIdPlovila IS NOT NULL AND COALESCE(V.consumption, 0) <= 0 ");
		}
		if (StringUtils.isNotBlank(nnprikljFilterData.getNprikljStateCheck())) {
			if (StringUtils.getBoolFromEngStr(nnprikljFilterData.getNprikljStateCheck())) {
				queryBuilder.append("AND V.nprikljStateCheck = 'Y' ");
			} else {
				queryBuilder.append("AND (V.nprikljStateCheck IS NULL OR V.nprikljStateCheck = 'N') ");
			}
		}
		return queryBuilder.toString();
	}

	/**
	 * Mirrors createQueryStringForVNnpriklj: each parameter is bound under the same condition that
	 * added its clause, and the flag and literal filters need no binding.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForVNnpriklj(MarinaProxy marinaProxy, Class<T> targetClass,
			VNnpriklj nnprikljFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if (StringUtils.isNotBlank(nnprikljFilterData.getActive())) {
			query.setParameter("active", nnprikljFilterData.getActive());
		}
		if (Objects.nonNull(nnprikljFilterData.getNnlocationId())) {
			query.setParameter("nnlocationId", nnprikljFilterData.getNnlocationId());
		}
		if (StringUtils.isNotBlank(nnprikljFilterData.getOznaka())) {
			query.setParameter("oznaka", nnprikljFilterData.getOznaka());
		}
		if (Objects.nonNull(nnprikljFilterData.getAmperage())) {
			query.setParameter("amperage", nnprikljFilterData.getAmperage());
		}
		if (Objects.nonNull(nnprikljFilterData.getIdAmperageType())) {
			query.setParameter("idAmperageType", nnprikljFilterData.getIdAmperageType());
		}
		if (StringUtils.isNotBlank(nnprikljFilterData.getNnprivezKategorija())
				&& Utils.getPrimitiveFromBoolean(nnprikljFilterData.getDockConnections())) {
			query.setParameter("nnprivezKategorija", nnprikljFilterData.getNnprivezKategorija());
		}
		if (StringUtils.isNotBlank(nnprikljFilterData.getDockCode())) {
			query.setParameter("dockCode", nnprikljFilterData.getDockCode());
		}
		if (StringUtils.isNotBlank(nnprikljFilterData.getNnprivezNPriveza())) {
			// LIKE values are trimmed, upper-cased with the user's locale and given a trailing %,
			// making them prefix matches. Example: " a1 " becomes "A1%".
			query.setParameter("nnprivezNPriveza",
					StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), nnprikljFilterData.getNnprivezNPriveza()) + "%");
		}
		if (StringUtils.isNotBlank(nnprikljFilterData.getExtId())) {
			query.setParameter("extId",
					StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), nnprikljFilterData.getExtId()) + "%");
		}
		if (StringUtils.isNotBlank(nnprikljFilterData.getOpis())) {
			query.setParameter("opis", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), nnprikljFilterData.getOpis()) + "%");
		}
		if (Utils.getPrimitiveFromBoolean(nnprikljFilterData.getBerthConnections())) {
			if (Objects.nonNull(nnprikljFilterData.getIdPrivez())) {
				query.setParameter("idPrivez", nnprikljFilterData.getIdPrivez());
			} else if(Utils.isNotNullOrEmpty(nnprikljFilterData.getIdPrivezList())) {
				query.setParameter("idPrivezList", nnprikljFilterData.getIdPrivezList());
			}
		}
		return query;
	}

	/**
	 * With no sort states it sorts by berth name. The same map produces both the ORDER BY (with
	 * nnprikljId as the id column) and the column list added to the DISTINCT select.
	 */
	private SortCriteria getVNnprikljSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		SortCriteria sortCriteria = new SortCriteria();
		LinkedHashMap<String, Boolean> finalPropSortStates = propertiesSortStates;
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			finalPropSortStates = new LinkedHashMap<String, Boolean>();
			finalPropSortStates.put("nnprivezNPriveza", true);
		}
		sortCriteria.setSortWithOrderByAndId(QueryUtils.createSortCriteria(entityPrefix, "nnprikljId", finalPropSortStates));
		sortCriteria.setCommaSeparatedColumns(QueryUtils.getCommaSeparatedColumnsFromSortMap(entityPrefix, finalPropSortStates));

		return sortCriteria;
	}

	/**
	 * Sets up screen defaults on the loaded view rows: unselected, the new state equal to the
	 * current final state, the read date from the database clock, invoicing from the
	 * counter-inventory setting, and occupy on. The database clock is read once for the whole
	 * list.
	 */
	private void setCalculatedAttachmentValuesToResultList(List<VNnpriklj> resultList) {
		if (Utils.isNullOrEmpty(resultList)) {
			return;
		}
		LocalDateTime currentDate = utilsEJB.getCurrentDBLocalDateTime();
		for (VNnpriklj attachment : resultList) {
			attachment.setSelected(false);
			attachment.setNewState(attachment.getKoncnoStanje());
			attachment.setReadDate(currentDate);
			attachment.setInvoice(settingsEJB.isPrepareServicesOnCounterInventory(false));
			attachment.setOccupy(true);
		}
	}

	/**
	 * Matches each spreadsheet row against each attachment row and returns how many attachment
	 * updates were applied. One row can update several attachments and a later row can overwrite
	 * an earlier one, so the count can exceed the number of spreadsheet rows. Only the in-memory
	 * view rows change; nothing is saved here.
	 */
	@Override
	public int updateAttachmentListFromSpreadsheetImportDataList(MarinaProxy marinaProxy, List<VNnpriklj> attachments,
			List<SpreadsheetImportData> spreadsheetImportDataList) throws CheckException {
		if (Utils.isNullOrEmpty(spreadsheetImportDataList)) {
			return 0;
		}
		int numRowsUpdated = 0;
		// For each spreadsheet row every attachment is scanned, so the work grows with rows times
		// attachments.
		for (SpreadsheetImportData importData : spreadsheetImportDataList) {
			for (VNnpriklj attachment : attachments) {
				// EXCEL IMPORT: nnprivezNPriveza-name must equal. Code is not present
				String importDataBerthName = org.apache.commons.lang3.StringUtils.deleteWhitespace(importData.getBerthName());
				// Berth names are compared with all whitespace removed, so "A 12" in the sheet
				// matches "A12". A blank meter description in the sheet matches any attachment on
				// that berth.
				String meterBerthName = org.apache.commons.lang3.StringUtils.deleteWhitespace(attachment.getNnprivezNPriveza());
				if (StringUtils.areTrimmedStrEql(importDataBerthName,meterBerthName)
						&&
						(StringUtils.isBlank(importData.getMeterDescription())
						|| StringUtils.areTrimmedStrEql(importData.getMeterDescription(), attachment.getOpis() ))) {
					// The electricity value goes only to electricity meters and the water value
					// only to water meters. A row with both values updates both kinds of meter on
					// the berth.
					if (importData.getElectricityCounterValue() != null
							&& StringUtils.areTrimmedStrEql(attachment.getOznaka(), Npriklj.NprikljType.ELECTRICITY.getCode())) {
						attachment.setSelected(true);
						attachment.setNewState(importData.getElectricityCounterValue());
						// Invoicing is off only for an exact "N"; blank, null or any other value
						// means invoice.
						attachment.setInvoice(!StringUtils.emptyIfNull(importData.getInvoice()).equals("N"));
						numRowsUpdated++;
					} else if (importData.getWaterCounterValue() != null
							&& StringUtils.areTrimmedStrEql(attachment.getOznaka(), Npriklj.NprikljType.WATER.getCode())) {
						attachment.setSelected(true);
						attachment.setNewState(importData.getWaterCounterValue());
						attachment.setInvoice(!StringUtils.emptyIfNull(importData.getInvoice()).equals("N"));
						numRowsUpdated++;
					}
				}
			}
		}
		return numRowsUpdated;
	}

	/**
	 * Does nothing without an attachment option. Looks up the uninvoiced working attachments under
	 * the vessel's stored owner. It then either releases the distinct attachments behind them or
	 * moves those working attachments to the new owner; any other option does nothing.
	 */
	@Override
	public void updateAttachmentsOnVesselOwnerChange(MarinaProxy marinaProxy,
			ChangeVesselOwnerData changeVesselOwnerData) {
		if (Objects.isNull(changeVesselOwnerData.getAttachmentOptionCode())) {
			return;
		}
		Plovila vessel = utilsEJB.findEntity(Plovila.class, changeVesselOwnerData.getIdPlovila());
		// Uses the owner stored on the vessel, so it has to run before the vessel itself is
		// switched to the new owner.
		List<VPriklj> attachments = attachmentDetailEJB.getAllUninvoicedAttachmentDetailsByIdLastnikaAndIdPlovila(
				vessel.getIdLastnika(), vessel.getId_2());

		if (Utils.isNullOrEmpty(attachments)) {
			return;
		}
		// The switch uses getAttachmentOption, while the early return checks
		// getAttachmentOptionCode.
		switch (changeVesselOwnerData.getAttachmentOption()) {
		case DETACH_CURRENT_ATTACHMENTS:
			List<Nnpriklj> nnprikljList = getAllAttachmentsByNnprikljIdList(attachments.stream()
					.map(a -> a.getNnprikljId())
					.distinct()
					.collect(Collectors.toList()));
			releaseAttachments(marinaProxy, nnprikljList);
			break;
		case TRANSFER_CURRENT_ATTACHMENTS_TO_NEW_OWNER:
			List<Priklj> attachmentDetails = attachmentDetailEJB.getAllAttachmentDetailsByIdPrikljList(
					attachments.stream().map(a -> a.getIdPriklj()).collect(Collectors.toList()));
			changeOwnerOnAttachmentDetails(marinaProxy, attachmentDetails, changeVesselOwnerData.getIdLastnikaNew());
			break;
		default:
			break;
		}
	}

	/**
	 * Saves each working attachment under the new owner one by one through attachmentDetailEJB, so
	 * the change date and user are stamped on each.
	 */
	private void changeOwnerOnAttachmentDetails(MarinaProxy marinaProxy, List<Priklj> attachmentDetails, Long idLastnikaNew) {
		for (Priklj attachmentDetail : attachmentDetails) {
			attachmentDetail.setIdLastnika(idLastnikaNew);
			attachmentDetailEJB.updatePriklj(marinaProxy, attachmentDetail);
		}
	}
	
	/**
	 * The system-type checks below read ATTACHMENT_SYSTEM on every call, so a setting change
	 * applies at once with no restart.
	 */
	@Override
	public AttachmentSystemType getAttachmentSystemType() {
		return AttachmentSystemType.fromCode(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.ATTACHMENT_SYSTEM, false));
	}

	@Override
	public boolean isOnlineMeteringSystem() {
		return AttachmentSystemType.fromCode(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.ATTACHMENT_SYSTEM, false)).isOnline();
	}

	@Override
	public boolean getSupportsHistory() {
		return AttachmentSystemType.fromCode(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.ATTACHMENT_SYSTEM, false)).getSupportsHistory();
	}

	/**
	 * An attachment's own systemType overrides the global setting, so one installation can mix
	 * on/off and metering-only attachments.
	 */
	@Override
	public boolean isOnOffSystem(Nnpriklj nnpriklj) {
		AttachmentSystemType type = (Objects.nonNull(nnpriklj.getSystemType())) ?
				AttachmentSystemType.fromCode(nnpriklj.getSystemType()) :
				AttachmentSystemType.fromCode(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.ATTACHMENT_SYSTEM, false));
		return type.isOnOffSystem();
	}

	@Override
	public boolean isPlusMarineOnlineMeters() {
		return AttachmentSystemType.fromCode(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.ATTACHMENT_SYSTEM, false)).isPlusMarine();
	}

	@Override
	public boolean isWebServicesOnlineMeters() {
		return AttachmentSystemType.fromCode(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.ATTACHMENT_SYSTEM, false)).isWebServices();
	}

	@Override
	public boolean isMarinaSyncMeteringSystem() {
		return AttachmentSystemType.fromCode(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.ATTACHMENT_SYSTEM, false)).isMarinaSync();
	}

	/**
	 * In auto-push mode the remote system sends readings itself, and every pull method here
	 * returns early or only copies stored values.
	 */
	@Override
	public boolean isAutoPushOnlineMeters() {
		if(isWebServicesOnlineMeters() ||
				settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ATTACHMENT_STATE_AUTO_PUSH, false)) return true;
		return false;
	}

	@Override
	public boolean isFobCardReader() {
		return settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.FOB_CARD_READER, false);
	}

	@Override
	public boolean isOrtoMateMeteringSystem() {
		return AttachmentSystemType.fromCode(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.ATTACHMENT_SYSTEM, false)).isOrtoMate();
	}


	/**
	 * Pulls readings for many attachments. Nothing happens when the system is not online or values
	 * are pushed. One system type, with refreshInBackground set, goes to the asynchronous path.
	 * Otherwise all readings for the location are fetched in one call and matched to each
	 * attachment by external id, or, for the MarinaSync type, by pontoon and socket.
	 */
	@Override
	public void updateAttachmentStatesOnline(MarinaProxy marinaProxy, List<Nnpriklj> attachments, boolean refreshInBackground) throws IrmException{
		if(!isOnlineMeteringSystem() || isAutoPushOnlineMeters()) {
			Logger.log("updateAttachmentStatesOnline ERROR not enabled");
			return;
		}
		// The background path returns here; its results show up later in the long-operation log,
		// not in the caller's entities.
		if (refreshInBackground && isOrtoMateMeteringSystem()) {
			updateOrtomateAttachmentStatesOnlineInBackground(marinaProxy, attachments);
			return;
		}

		// One remote call serves the whole list; an empty result only logs and returns without
		// throwing.
		List<AttachmentData> onlineAttachments = restClientEJB.getAllAttachmentData(marinaProxy.getLocationId());
		if(Utils.isNullOrEmpty(onlineAttachments)) {
			Logger.log("updateAttachmentStatesOnline ERROR result is EMPTY");
			return;
		}
		for(Nnpriklj attachment : attachments) {			
			Logger.log("updateAttachmentStatesOnline NNPRIKLJ: " + attachment.getNnprikljId() + " " + StringUtils.emptyIfNull(attachment.getExtId()));

			// && binds tighter than ||, so the rule is per type. Non-sync systems skip attachments
			// without an external id. A sync system skips only attachments where both pontoon and
			// socket are blank.
			if( !isMarinaSyncMeteringSystem() && StringUtils.isBlank(attachment.getExtId()) ||
				isMarinaSyncMeteringSystem() && StringUtils.isBlank(attachment.getExtPontoon()) && StringUtils.isBlank(attachment.getExtSocket())) continue;

			AttachmentData attachmentData = null;
			// match by external id
			if(!isMarinaSyncMeteringSystem()){
				// findFirst takes the first remote record with the same trimmed id; later
				// duplicates are ignored.
				attachmentData =  onlineAttachments.stream()
					.filter(ad -> StringUtils.areTrimmedStrEql(ad.getId(), attachment.getExtId()))
					.findFirst().orElse(null);
			}

			// MarinaSync: match by pontoon and socket
			if(isMarinaSyncMeteringSystem()){
				// Both pontoon and socket must match (trimmed) for a sync system.
				attachmentData =  onlineAttachments.stream()
						.filter(ad -> StringUtils.areTrimmedStrEql(ad.getPontoon(), attachment.getExtPontoon()))
						.filter(ad -> StringUtils.areTrimmedStrEql(ad.getSocket(), attachment.getExtSocket()))
						.findFirst().orElse(null);
			}

			if(Objects.nonNull(attachmentData)) {
				Logger.log("updateAttachmentStatesOnline UPDATE NNPRIKLJ: " + attachment.getNnprikljId() +
						" " + StringUtils.emptyIfNull(attachment.getExtId()));
				updateNnprikljAndAllPrikljConnectedToNnprikljFromAttachmentData(marinaProxy, attachment,
						attachmentData);
			} else {
				Logger.log("updateAttachmentStatesOnline ERROR NNPRIKLJ: " + attachment.getNnprikljId() + " " + StringUtils.emptyIfNull(attachment.getExtId()) + " NOT FOUND");
			}
		}
	}

	/**
	 * Refuses to start when a refresh of this type is already running; this check throws so the
	 * user sees it. The meter list is fetched here, synchronously. The work is then handed to the
	 * asynchronous method through the business object, because a plain call on this would skip the
	 * container and run synchronously in the current transaction.
	 */
	private void updateOrtomateAttachmentStatesOnlineInBackground(MarinaProxy marinaProxy,
			List<Nnpriklj> attachments) throws IrmException {
		if (longOperationEJB.isAnyLongOperationForBatchInProgress(marinaProxy, LongOperationType.Type.ORTOMATE_REFRESH, null)) {
			throw new IrmException(marinaProxy.getTranslation("OPERATION_ALREADY_RUNNING_CHECK_OPERATIONS"));
		}
		List<AttachmentCodebookData> meterList = restClientEJB.getAttachmentsCodebookData("", "", marinaProxy.getLocationId());
		// The call goes through getBusinessObject, so the container applies @Asynchronous and
		// REQUIRES_NEW, and this request returns at once.
		context.getBusinessObject(AttachmentsEJBLocal.class).updateOrtomateAttachmentStatesOnlineInBackground(marinaProxy, attachments, meterList);
	}

	/**
	 * Runs in its own transaction on a container thread. It records a long operation sized to the
	 * attachment count, logs a detail for each attachment that fails or is not found, and
	 * increments the counter per attachment. The finally block stops the operation even if the
	 * loop throws.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	@Asynchronous
	public void updateOrtomateAttachmentStatesOnlineInBackground(MarinaProxy marinaProxy, List<Nnpriklj> attachments, 
			List<AttachmentCodebookData> meterList) {
		// Checked again because the asynchronous call may start after another run began; here it
		// returns silently, as no caller is waiting for an answer.
		if (longOperationEJB.isAnyLongOperationForBatchInProgress(marinaProxy, LongOperationType.Type.ORTOMATE_REFRESH, null)) {
			return;
		}
		// A null or empty list gives a count of 0, which also triggers the error detail below.
		int count = (attachments != null && attachments.size() > 0) ? attachments.size() : 0;
		LongOperation longOperation = longOperationEJB.startLongOperationInNewTransaction(
				marinaProxy, LongOperationType.Type.ORTOMATE_REFRESH, count, null);
		try {
			if (count <= 0) {
				longOperationEJB.createAndInsertLongOperationDetailInNewTransaction(marinaProxy, longOperation.getIdLongOperation(),
						null, "NNPRIKLJ", LongOperationDetail.Status.ERROR, marinaProxy.getTranslation("ATTACHMENT_LIST_IS_EMPTY"));
			}
			if (meterList == null || meterList.size() <= 0) {
				longOperationEJB.createAndInsertLongOperationDetailInNewTransaction(marinaProxy, longOperation.getIdLongOperation(),
						null, "NNPRIKLJ", LongOperationDetail.Status.ERROR, marinaProxy.getTranslation("ATTACHMENT_LIST_IS_EMPTY"));
			}
			// Remote meters are keyed by extId so that each attachment's lookup is a map hit.
			Map<String, AttachmentCodebookData> meterMap = meterList
					.stream().collect(Collectors.toMap(AttachmentCodebookData::getExtId, acd -> acd));
			for (Nnpriklj attachment : attachments) {
				if (meterMap.containsKey(attachment.getExtId())) {
					try {
						updateAttachmentStateOnline(marinaProxy, attachment, true);
					} catch (Exception e) {
						longOperationEJB.createAndInsertLongOperationDetailInNewTransaction(marinaProxy, 
								longOperation.getIdLongOperation(), attachment.getNnprikljId(), "NNPRIKLJ", 
								LongOperationDetail.Status.ERROR, e.getMessage());
					}
				} else {
					longOperationEJB.createAndInsertLongOperationDetailInNewTransaction(marinaProxy, 
							longOperation.getIdLongOperation(), attachment.getNnprikljId(), "NNPRIKLJ", 
							LongOperationDetail.Status.ERROR, marinaProxy.getTranslation("ONLINE_ATTACHMENT_NOT_FOUND", attachment.getExtId()));
				}
				longOperationEJB.incrementExecutionCounterInNewTransaction(marinaProxy, longOperation);
			}
		} finally {
			// Stopping in finally ends the operation even when an unexpected exception escapes the
			// loop.
			longOperationEJB.stopLongOperationInNewTransaction(marinaProxy, longOperation);
		}
	}

	/**
	 * Applies one remote record to the attachment and then to each of its open uninvoiced working
	 * attachments with no end date. When called through the container it commits in its own
	 * transaction, apart from the caller's.
	 */
	@Override
	@TransactionAttribute(value = TransactionAttributeType.REQUIRES_NEW)
	public void updateNnprikljAndAllPrikljConnectedToNnprikljFromAttachmentData(MarinaProxy marinaProxy, Nnpriklj nnpriklj,
			AttachmentData attachmentData) {
		updateNnprikljFromAttachmentData(marinaProxy, nnpriklj, attachmentData);

		// update all working attachments as well
		List<Priklj> uninvoicedWorkingAttachments = attachmentDetailEJB.getAllWorkingAttachmentsUninvoicedWithNoEndDateById(
				nnpriklj.getNnprikljId());
		for (Priklj univoicedWorkingAttachment : uninvoicedWorkingAttachments) {
			updatePrikljFromAttachmentData(marinaProxy, univoicedWorkingAttachment, attachmentData, nnpriklj);
		}
	}

	/**
	 * Persisted directly with the entity manager, with no audit stamps.
	 */
	private void insertNnprikljData(NnprikljData nnprikljData){
		em.persist(nnprikljData);
	}

	/**
	 * Applies the remote values and saves. A history row is added only when the final reading
	 * changed, with null counted as 0. Example: 100 to 105 writes a row holding 105; 100 to 100
	 * writes none.
	 */
	private void updateNnprikljFromAttachmentData(MarinaProxy marinaProxy, Nnpriklj nnpriklj, AttachmentData attachmentData) {
		BigDecimal stanjePred = nnpriklj.getKoncnoStanje();
		setNnprikljValuesFromAttachmentData(marinaProxy, nnpriklj, attachmentData);
		updateNnpriklj(marinaProxy, nnpriklj);
		// The old value is captured before the remote values are applied, so the comparison is
		// between the readings before and after.
		if(!NumberUtils.zeroIfNull(stanjePred).equals(NumberUtils.zeroIfNull(nnpriklj.getKoncnoStanje()))){
			insertNnprikljData(new NnprikljData(nnpriklj.getNnprikljId(), utilsEJB.getCurrentDBLocalDateTime(),NumberUtils.zeroIfNull(nnpriklj.getKoncnoStanje())));
		}
	}

	/**
	 * Copies the remote consumption to the final reading and the hardware state, by meter type. If
	 * the new reading is below the old one (compared at 2 decimals), the meter is treated as
	 * reset. The old working attachment keeps its old final reading, ends at the reading date, is
	 * billed when invoicing is on, and a new one opens starting from the new reading.
	 */
	private void updatePrikljFromAttachmentData(MarinaProxy marinaProxy, Priklj priklj, AttachmentData data, Nnpriklj nnpriklj) {
		BigDecimal stanjePred = priklj.getKoncnoStanje();

		// A null value from the remote system leaves the field unchanged, so a partial record does
		// not clear existing readings.
		if(Npriklj.NprikljType.fromCode(priklj.getOznaka()).isElectricity()) {
			if(Objects.nonNull(data.getElectricityConsumption())) {
				priklj.setKoncnoStanje(data.getElectricityConsumption());
			}
			if(Objects.nonNull(data.getElectricityState())) {
				priklj.setStevecHwStanje(data.getElectricityState());
			}

		}
		if(Npriklj.NprikljType.fromCode(priklj.getOznaka()).isWater()) {
			if(Objects.nonNull(data.getWaterConsumption())) {
				priklj.setKoncnoStanje(data.getWaterConsumption());
			}
			if(Objects.nonNull(data.getWaterState())) {
				priklj.setStevecHwStanje(data.getWaterState());
			}
		}

		// if the previous state is higher than the new one, close the current working attachment and open a new one from the new state

		if (NumberUtils.isBiggerThanRoundedOn2Decimals(NumberUtils.zeroIfNull(stanjePred), NumberUtils.zeroIfNull(priklj.getKoncnoStanje()))) {
			// Example: old 950.00 and new 12.00 take this branch. The old working attachment keeps
			// 950 as its final reading and the new one starts at 12.
			Logger.log("updatePrikljFromAttachmentData isBiggerThanRoundedOn2Decimals: pred " + NumberUtils.zeroIfNull(stanjePred).toString()
					+ " po " + NumberUtils.zeroIfNull(priklj.getKoncnoStanje()).toString());
			// The new low reading is held so it becomes the reset start of the next working
			// attachment.
			BigDecimal novoZacetnoStanje = priklj.getKoncnoStanje();
			priklj.setKoncnoStanje(stanjePred);
			try {
				// The end date is the attachment's reading date, which the remote values may have
				// set just before.
				priklj.setDatumKonca(nnpriklj.getExtDate());
				// create the service only when the attachment is to be invoiced
				if (StringUtils.getBoolFromEngStr(nnpriklj.getInvoiceAttachment())) {
					createServiceForWorkingAttachmentIfNeeded(marinaProxy, priklj, false);
				}
				insertWorkingAttachmentFromAttachment(marinaProxy, nnpriklj, priklj.getIdPlovila(), priklj.getIdLastnika(), null, novoZacetnoStanje);
			} catch (IrmException e) {
				e.printStackTrace();
			}
		} else {
			attachmentDetailEJB.updatePriklj(marinaProxy, priklj);
		}
	}

	/**
	 * Used only in auto-push mode: the stored attachment already holds the pushed reading, so it
	 * is copied to the working attachment without any remote call.
	 */
	private void updatePrikljFromNnpriklj(MarinaProxy marinaProxy, Priklj priklj, Nnpriklj nnpriklj) {
		priklj.setKoncnoStanje(nnpriklj.getKoncnoStanje());
		priklj.setStevecHwStanje(nnpriklj.getMeterHwValue());
		attachmentDetailEJB.updatePriklj(marinaProxy, priklj);
	}

	/**
	 * Same as the three-argument overload with invalid readings not returned.
	 */
	@Override
	public void updateAttachmentStateOnline(MarinaProxy marinaProxy, Nnpriklj nnpriklj) throws InternalNRException {
		updateAttachmentStateOnline(marinaProxy, nnpriklj, false);
	}

	/**
	 * Nothing happens for a null attachment, a blank external id, a non-online system or auto-push
	 * mode. The reading is requested for the extDate day. An error with
	 * returnOrtoMateInvalidReadings false still applies the values and then throws; with the flag
	 * true an erroneous reading is not applied but is still thrown.
	 */
	@Override
	public void updateAttachmentStateOnline(MarinaProxy marinaProxy, Nnpriklj nnpriklj, boolean returnOrtoMateInvalidReadings) throws InternalNRException{
		Logger.log("updateAttachmentStateOnline " + nnpriklj.getOpis());
		// extDate has to be set by the caller, because its date part is sent with the request.
		if(Objects.isNull(nnpriklj) || StringUtils.isBlank(nnpriklj.getExtId()) || !isOnlineMeteringSystem() || isAutoPushOnlineMeters()) return;
		Logger.log("updateAttachmentStateOnline call Interface");
		AttachmentData attachmentData = restClientEJB.getAttachmentData(nnpriklj.getSystemType(), nnpriklj.getExtId(), nnpriklj.getExtPontoon(),
				nnpriklj.getExtSocket(), nnpriklj.getNnlocationId(), nnpriklj.getOznaka(), nnpriklj.getExtDate().toLocalDate(), returnOrtoMateInvalidReadings);
		if(Objects.nonNull(attachmentData)) {
			// Example: no error means apply and return; error with flag false means apply, then
			// throw; error with flag true means throw without applying.
			if(StringUtils.isBlank(attachmentData.getErrorMessage()) || !returnOrtoMateInvalidReadings) {
				updateNnprikljFromAttachmentData(marinaProxy, nnpriklj, attachmentData);
			}
			if(StringUtils.isNotBlank(attachmentData.getErrorMessage())) {
				throw new InternalNRException(attachmentData.getErrorMessage());
			}
		}
	}

	/**
	 * Returns false when the call does not apply or when ATTACHMENT_SEND_ON_OFF_ATTACHMENT is off,
	 * otherwise the remote result. After a successful switch the reading is refreshed, which can
	 * throw InternalNRException even though the switch succeeded.
	 */
	@Override
	public boolean setAttachmentOn(MarinaProxy marinaProxy, Nnpriklj nnpriklj, Plovila plovilo) throws InternalNRException{
		if(Objects.isNull(nnpriklj) || StringUtils.isBlank(nnpriklj.getExtId()) || !isOnlineMeteringSystem() || isAutoPushOnlineMeters()) return false;
		if(!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ATTACHMENT_SEND_ON_OFF_ATTACHMENT)) return false;

		// The boat name and registration are sent with the command; without a boat both are null.
		String boatName = Objects.isNull(plovilo) ? null : plovilo.getIme();
		String boatRegNo = Objects.isNull(plovilo) ? null : plovilo.getRegistrskaN();

		boolean result = restClientEJB.setAttachmentOn(nnpriklj.getSystemType(), nnpriklj.getExtId(), nnpriklj.getExtPontoon(),
				nnpriklj.getExtSocket(), nnpriklj.getNnlocationId(), nnpriklj.getOznaka(), boatName, boatRegNo);

		if (result) {
			updateAttachmentStateOnline(marinaProxy, nnpriklj);
		}
		return result;
	}

	/**
	 * Mirror of setAttachmentOn with the off command; on success the reading is refreshed the same
	 * way.
	 */
	@Override
	public boolean setAttachmentOff(MarinaProxy marinaProxy, Nnpriklj nnpriklj, Plovila plovilo) throws InternalNRException{
		if(Objects.isNull(nnpriklj) || StringUtils.isBlank(nnpriklj.getExtId()) || !isOnlineMeteringSystem() || isAutoPushOnlineMeters()) return false;
		if(!settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ATTACHMENT_SEND_ON_OFF_ATTACHMENT)) return false;

		String boatName = Objects.isNull(plovilo) ? null : plovilo.getIme();
		String boatRegNo = Objects.isNull(plovilo) ? null : plovilo.getRegistrskaN();
		boolean result = restClientEJB.setAttachmentOff(nnpriklj.getSystemType(), nnpriklj.getExtId(), nnpriklj.getExtPontoon(),
				nnpriklj.getExtSocket(), nnpriklj.getNnlocationId(), nnpriklj.getOznaka(), boatName, boatRegNo);
		if(result){
			updateAttachmentStateOnline(marinaProxy, nnpriklj);
		}
		return result;
	}

	/**
	 * Copies the remote date, socket and pontoon when present. The reading and hardware state come
	 * from the electricity or water fields according to the attachment's type, again only when
	 * present.
	 */
	@Override
	public void setNnprikljValuesFromAttachmentData(MarinaProxy marinaProxy, Nnpriklj nnpriklj, AttachmentData attachmentData){
		if(Objects.nonNull(attachmentData.getDate())) {
			nnpriklj.setExtDate(attachmentData.getDate());
		}
		if(Objects.nonNull(attachmentData.getSocket())) {
			nnpriklj.setExtSocket(attachmentData.getSocket());
		}
		if(Objects.nonNull(attachmentData.getPontoon())){
			nnpriklj.setExtPontoon(attachmentData.getPontoon());
		}
		if(Npriklj.NprikljType.fromCode(nnpriklj.getOznaka()).isElectricity()) {
			if(Objects.nonNull(attachmentData.getElectricityConsumption())) {
				nnpriklj.setKoncnoStanje(attachmentData.getElectricityConsumption());
			}
			if(Objects.nonNull(attachmentData.getElectricityState())){
				nnpriklj.setMeterHwValue(attachmentData.getElectricityState());
			}
			// Status, unlike the readings, is copied even when null, so a missing status clears
			// the stored one.
			nnpriklj.setStatus(attachmentData.getElectricityStatus());
		}
		if(Npriklj.NprikljType.fromCode(nnpriklj.getOznaka()).isWater()) {
			if(Objects.nonNull(attachmentData.getWaterConsumption())) {
				nnpriklj.setKoncnoStanje(attachmentData.getWaterConsumption());
			}
			if(Objects.nonNull(attachmentData.getWaterState())){
				nnpriklj.setMeterHwValue(attachmentData.getWaterState());
			}
			nnpriklj.setStatus(attachmentData.getWaterStatus());
		}
	}

	/**
	 * Refreshes readings for an owner's open uninvoiced working attachments, or for one boat's
	 * when idPlovila is given. In auto-push mode each gets the stored reading copied over.
	 * Otherwise the reading is fetched for the current database date, and attachment and working
	 * attachment are updated. Errors are collected as "msg;" text and thrown once at the end.
	 * Returns whether any remote record arrived.
	 */
	@Override
	public boolean updateAttachmentStateOnlineAndAllWorkingAttachments(MarinaProxy marinaProxy, Long idLastnika, Long idPlovila) throws InternalNRException {
		if(!isOnlineMeteringSystem())return false;

		List<Priklj> prikljucki = null;
		// A null boat widens the refresh to every boat of the owner.
		if (Objects.isNull(idPlovila)) {
			prikljucki = attachmentDetailEJB.getAllWorkingAttachmentsUninvoicedWithNoEndDateByIdLastnika(idLastnika);
		} else {
			prikljucki = attachmentDetailEJB.getAllWorkingAttachmentsUninvoicedWithNoEndDateByIdLastnikaAndIdPlovila(idLastnika, idPlovila);
		}

		boolean stateUpdatedOnline = false;
		String errors = "";
		for(Priklj priklj : prikljucki) {
			Nnpriklj nnpriklj = getAttachmentById(priklj.getNnprikljId());
				
			// Auto-push mode is checked inside the loop, so stored values are still copied to each
			// working attachment even though no remote call is made.
			if(isAutoPushOnlineMeters()) {
				if(Objects.nonNull(nnpriklj)) updatePrikljFromNnpriklj(marinaProxy, priklj, nnpriklj);
				continue; // never update online - online meter system pushes values
			}

			if(Objects.nonNull(nnpriklj) && StringUtils.isNotBlank(nnpriklj.getExtId())) {
				AttachmentData attachmentData = restClientEJB.getAttachmentData(nnpriklj.getSystemType(),
						nnpriklj.getExtId(), nnpriklj.getExtPontoon(), nnpriklj.getExtSocket(), nnpriklj.getNnlocationId(), nnpriklj.getOznaka(), utilsEJB.getCurrentDBLocalDate());
				if(Objects.nonNull(attachmentData)) {
					updateNnprikljAndPrikljFromAttachmentData(marinaProxy, nnpriklj, priklj, attachmentData);
					if(StringUtils.isNotBlank(attachmentData.getErrorMessage())) {
						errors += attachmentData.getErrorMessage() + ";";
					}
					stateUpdatedOnline=true;
				}
			}
		}
		// Throwing after the loop means every working attachment has been tried before the
		// combined errors are reported.
		if(StringUtils.isNotBlank(errors)) {
			throw new InternalNRException(errors);
		}
		return stateUpdatedOnline;
	}

	/**
	 * Refreshes one attachment's stored values from the remote system for today's database date.
	 * The result is true in every case; auto-push mode and a missing attachment simply skip the
	 * work.
	 */
	@Override
	public boolean updateAttachmentCodebookData(MarinaProxy marinaProxy, Long nnprikljId) {
		if (isAutoPushOnlineMeters()) {
			return true;
		}
		Nnpriklj nnpriklj = utilsEJB.findEntity(Nnpriklj.class, nnprikljId);
		if(Objects.nonNull(nnpriklj)) {
			AttachmentData attachmentData = restClientEJB.getAttachmentData(nnpriklj.getSystemType(),
					nnpriklj.getExtId(), nnpriklj.getExtPontoon(), nnpriklj.getExtSocket(), nnpriklj.getNnlocationId(), nnpriklj.getOznaka(), utilsEJB.getCurrentDBLocalDate());
			if(Objects.nonNull(attachmentData)) {
				updateNnprikljFromAttachmentData(marinaProxy, nnpriklj, attachmentData);
			}
		}
		return true;
	}

	private void updateNnprikljAndPrikljFromAttachmentData(MarinaProxy marinaProxy, Nnpriklj nnpriklj, Priklj priklj, AttachmentData attachmentData){
		updateNnprikljFromAttachmentData(marinaProxy, nnpriklj, attachmentData);
		updatePrikljFromAttachmentData(marinaProxy, priklj, attachmentData, nnpriklj);
	}

	/**
	 * Lists remote meters not yet linked to any attachment, that is, whose external id is not
	 * stored yet. They become unsaved Nnpriklj objects numbered 0, 1, 2 in the order kept.
	 * Auto-push mode returns null, while an empty remote list returns an empty list.
	 */
	@Override
	public List<Nnpriklj> getOnlineAttachmentsByFilters(Nnpriklj attachmentFilterData) {
		// Callers have to tell null (pull not used) from an empty list (nothing found).
		if(isAutoPushOnlineMeters()) return null;
		List<AttachmentCodebookData> onlineAttachmentsFromOutsideSystem = restClientEJB.getAttachmentsCodebookData(attachmentFilterData.getPier(), attachmentFilterData.getOpis(), attachmentFilterData.getNnlocationId());
		if(Utils.isNullOrEmpty(onlineAttachmentsFromOutsideSystem)) {
			return Collections.emptyList();
		}
		List<String> existingExternalIds = getAllAttachmentExternalIds();
		List<Nnpriklj> onlineAttachments = new ArrayList<>(onlineAttachmentsFromOutsideSystem.size());
		// The numbering counts only the meters that are kept, so it has no gaps.
		long counter = 0;
		for(AttachmentCodebookData onlineAttachmentFromOutsideSystem : onlineAttachmentsFromOutsideSystem) {
			if(!existingExternalIds.contains(onlineAttachmentFromOutsideSystem.getExtId())) {
				Nnpriklj onlineAttachment = getNnprikljFromAttachmentCodebookData(counter++, onlineAttachmentFromOutsideSystem);
				onlineAttachments.add(onlineAttachment);
			}
		}

		return onlineAttachments;
	}

	private List<String> getAllAttachmentExternalIds() {
		TypedQuery<String> query = em.createNamedQuery("Nnpriklj.getAllDistinctExtIds", String.class);
		return query.getResultList();
	}

	/**
	 * Fills only the fields shown in the selection list; the given number goes into nnprikljId,
	 * and the entity is not persisted.
	 */
	private Nnpriklj getNnprikljFromAttachmentCodebookData(Long nnprikljId, AttachmentCodebookData data) {
		Nnpriklj nnpriklj = new Nnpriklj();
		nnpriklj.setNnprikljId(nnprikljId);
		nnpriklj.setCode(data.getCode());
		nnpriklj.setSocket(data.getSocket());
		nnpriklj.setPier(data.getPier());
		nnpriklj.setOpis(data.getDescription());
		nnpriklj.setExtId(data.getExtId());
		return nnpriklj;
	}

	// set the meter value on all attachments with the external id and on their open working attachments
	@Override
	public void updateNnprikljByExtIdAndMeterValue(String extId, BigDecimal meterValue) throws IrmException{
		// Used by the push path: every attachment with the external id gets the value as final
		// reading and hardware state, with the read time from the database clock. Its open working
		// attachments get the same values. Writes go straight through merge, without audit stamps
		// or history rows. Afterwards the metering system status is reported as up and
		// checkpointed.
		if(Objects.isNull(extId)) throw new IrmException("Internal error: id is empty!");

		List<Nnpriklj> nnprikljList = getNnprikljByExtId(extId);
		for(Nnpriklj nnpriklj : nnprikljList) {
			if(Objects.isNull(nnpriklj)) throw new IrmException("Internal error: can not find attachment on id " + extId + "!");

			// The null value check sits inside the loop, so when no attachment matches, a null
			// value raises no error and the status is still reported.
			if(Objects.isNull(meterValue)) throw new IrmException("Internal error: meter value is empty!");

			nnpriklj.setKoncnoStanje(meterValue);
			nnpriklj.setMeterHwValue(meterValue);
			nnpriklj.setExtDate(utilsEJB.getCurrentDBLocalDateTime());
			em.merge(nnpriklj);

			List<Priklj> prikljList = attachmentDetailEJB.getAllWorkingAttachmentsUninvoicedWithNoEndDateById(nnpriklj.getNnprikljId());
			for (Priklj priklj : prikljList) {
				priklj.setKoncnoStanje(nnpriklj.getKoncnoStanje());
				priklj.setStevecHwStanje(nnpriklj.getMeterHwValue());
				em.merge(priklj);
			}
		}
		// The status is reported after the loop, whether or not any attachment matched.
		rfidEJB.systemUp(SystemStatus.SystemStatusType.METERING);
		rfidEJB.systemCheckpoint(SystemStatus.SystemStatusType.METERING);
	}

	/**
	 * Same as the two-argument push, except that only attachments whose type equals the given type
	 * change; the others sharing the external id are left as they are. The status is reported
	 * after the loop in any case.
	 */
	@Override
	public void updateNnprikljByExtIdAndMeterValue(String extId, BigDecimal meterValue, Npriklj.NprikljType type) throws IrmException{
		if(Objects.isNull(extId)) throw new IrmException("Internal error: id is empty!");

		List<Nnpriklj> nnprikljList = getNnprikljByExtId(extId);
		for(Nnpriklj nnpriklj : nnprikljList) {
			if(Objects.isNull(nnpriklj)) throw new IrmException("Internal error: can not find attachment on id " + extId + "!");

			if(Objects.isNull(meterValue)) throw new IrmException("Internal error: meter value is empty!");

			// Enum identity comparison; an attachment with no oznaka is skipped before its type is
			// read.
			if(Objects.nonNull(nnpriklj.getOznaka()) && nnpriklj.getNprikljType()== type) {
				nnpriklj.setKoncnoStanje(meterValue);
				nnpriklj.setMeterHwValue(meterValue);
				nnpriklj.setExtDate(utilsEJB.getCurrentDBLocalDateTime());
				em.merge(nnpriklj);

				List<Priklj> prikljList = attachmentDetailEJB.getAllWorkingAttachmentsUninvoicedWithNoEndDateById(
						nnpriklj.getNnprikljId());
				for (Priklj priklj : prikljList) {
					priklj.setKoncnoStanje(nnpriklj.getKoncnoStanje());
					priklj.setStevecHwStanje(nnpriklj.getMeterHwValue());
					em.merge(priklj);
				}
			}
		}
		rfidEJB.systemUp(SystemStatus.SystemStatusType.METERING);
		rfidEJB.systemCheckpoint(SystemStatus.SystemStatusType.METERING);
	}

	/**
	 * Returns every berth link row, active or not.
	 */
	@Override
	public List<NnprikljBerth> getBerthAttachments() {
		return em.createNamedQuery("NnprikljBerth.getAll", NnprikljBerth.class)
				.getResultList();
	}

	/**
	 * A null berth id returns null rather than an empty list; getPedestalAttachments below follows
	 * the same rule for a null pedestal id.
	 */
	@Override
	public List<Nnpriklj> getBerthAttachments(Long idPrivez) {
		return Objects.isNull(idPrivez)?null:em.createNamedQuery("Nnpriklj.getByIdPrivez", Nnpriklj.class)
				.setParameter("idPrivez", idPrivez)
				.getResultList();
	}

	@Override
	public List<Nnpriklj> getPedestalAttachments(Long idPedestal) {
		return Objects.isNull(idPedestal)?null:em.createNamedQuery("Nnpriklj.getByIdPedestal", Nnpriklj.class)
				.setParameter("idPedestal", idPedestal)
				.getResultList();
	}

	/**
	 * Returns the berths currently linked to the attachment; checkNnprikljBerth compares the
	 * submitted list against this one.
	 */
	@Override
	public List<Nnprivez> getAttachmentBerths(Long nnprikljId) {
		return  em.createNamedQuery("Nnprivez.getAllNnprikljConnectedNnprivez", Nnprivez.class)
				.setParameter("nnprikljId", nnprikljId)
				.getResultList();
	}

	/**
	 * Keys are the property names of NnprikljBerth, so a generic editor can fill each column's
	 * choices: active attachments for nnprikljId and active berths for idPrivez.
	 */
	@Override
	public Map<String, ListDataSource<?>> getBerthAttachmentsDataSourceMap(MarinaProxy marinaProxy) {
		Map<String, ListDataSource<?>> dataSourceMap = new HashMap<>();
		dataSourceMap.put("nnprikljId", new ListDataSource<Nnpriklj>(getAllActiveAttachments(), Nnpriklj.class));
		dataSourceMap.put("idPrivez", new ListDataSource<Nnprivez>(
				em.createNamedQuery("Nnprivez.getAllActive", Nnprivez.class).getResultList(), Nnprivez.class));
		return dataSourceMap;
	}

	/**
	 * Runs on a container thread in a new transaction and returns at once. The proxy is passed to
	 * a new MarinaProxy before any other work. It returns when the customer is null, already has a
	 * meterExtId, or the system type is not the cloud type, and otherwise calls
	 * createPlusCloudUser directly, which repeats those checks.
	 */
	@Override
	@Asynchronous
	@TransactionAttribute(value = TransactionAttributeType.REQUIRES_NEW)
	public void createPlusCloudUserAsynchronous(MarinaProxy marinaProxy, Kupci kupec) throws InternalNRException {
		// A null proxy stays null.
		marinaProxy = (Objects.isNull(marinaProxy)) ? null : new MarinaProxy(marinaProxy);
		if(Objects.isNull(kupec) || StringUtils.isNotBlank(kupec.getMeterExtId()) || !AttachmentSystemType.fromCode(
						settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.ATTACHMENT_SYSTEM, false)).isPlusCloud()) {
			return;
		}
		createPlusCloudUser(marinaProxy, kupec);
	}

	// update customer with returned meterExtId - to create an association between the customer and the PlusCloud user
	@Override
	@TransactionAttribute(value = TransactionAttributeType.REQUIRES_NEW)
	public void createPlusCloudUser(MarinaProxy marinaProxy, Kupci kupec) throws InternalNRException {
		// Creates the remote user and stores the returned id as the customer's meterExtId, which
		// links the two. The same guards as the async wrapper apply. A null remote result stores
		// nothing.
		if (Objects.isNull(kupec) || StringUtils.isNotBlank(kupec.getMeterExtId()) || !AttachmentSystemType.fromCode(
				settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.ATTACHMENT_SYSTEM, false)).isPlusCloud()) {
			return;
		}
		AttachmentData result = restClientEJB.createPlusCloudUser(kupec);
		if (Objects.isNull(result)) {
			return;
		}
		// The customer is loaded again by id so that the update applies to the stored row and not
		// to the object passed in.
		Kupci updateKupec = utilsEJB.findEntity(Kupci.class, kupec.getId_2());
		int i = 0;
		boolean updated = false;
		// The loop runs at most 101 times (i from 0 to 100) and sleeps 5 seconds after each pass
		// that did not update. After a successful update the next pass returns.
		do {
			if (updated) {
				return;
			}
			if (Objects.nonNull(updateKupec)) {
				updateKupec.setMeterExtId(result.getId());
				utilsEJB.updateEntity(marinaProxy, updateKupec);
				updated = true;
			}
			i++;
			try {
				if (!updated) {
					Thread.sleep(5000);// 5seconds
				}
			} catch (InterruptedException e) {

			}
		} while (i <= 100);
	}

	/**
	 * True only when AUTO_SEND_ACCES_CARDS is on and the configured system type is the one whose
	 * isSensiPro check passes; the card sending below depends on it.
	 */
	@Override
	public boolean isSensiProCarAccessApi() {
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.AUTO_SEND_ACCES_CARDS) && getAttachmentSystemType().isSensiPro()) return true;
		return false;
	}

	/**
	 * Requires a customer that already has a meterExtId and the cloud system type; otherwise, or
	 * when the remote call gives null, it returns null.
	 */
	@Override
	public AttachmentData getPlusCloudUserAccess(MarinaProxy marinaProxy, Kupci kupec) throws InternalNRException {
		if(Objects.isNull(kupec) || StringUtils.isBlank(kupec.getMeterExtId()) || !AttachmentSystemType.fromCode(
				settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.ATTACHMENT_SYSTEM, false)).isPlusCloud()) {
			return null;
		}
		AttachmentData result = restClientEJB.createPlusUserAccess(kupec);
		if(Objects.isNull(result)) return null;

		return result;
	}

	/**
	 * Resends every active card of the boat. Each failure adds a line (separated by
	 * Const.LINE_SEPARATOR) and the loop keeps going; all errors are thrown together at the end.
	 */
	@Override
	public void resendVesselCards(MarinaProxy marinaProxy, Long idPlovila) throws InternalNRException {
		String errors = "";
		List<Ncard> vesselCards = em.createNamedQuery("Ncard.getAllActiveByIdPlovila", Ncard.class)
			.setParameter("idplovila", idPlovila)
			.getResultList();
		for(Ncard ncard : vesselCards){
			try{
				manageSendingAccessCard(marinaProxy,ncard);
			}catch(InternalNRException e){
				errors += Const.LINE_SEPARATOR + e.getMessage();
			}
		}
		if(StringUtils.isNotBlank(errors))
			throw new InternalNRException(errors);
	}

	/**
	 * Does nothing unless card API sending is enabled and the card has a type. Access and mobile
	 * types go to the access-card API and car types to the car API. A result other than "OK"
	 * (ignoring case) throws. When a result exists, it is put in front of the card's comment if
	 * the comment is present and differs from it.
	 */
	@Override
	public void manageSendingAccessCard(MarinaProxy marinaProxy, Ncard ncard) throws InternalNRException {
		if(isSensiProCarAccessApi() && Objects.nonNull(ncard.getNcardType())){
			NcardType cardType = utilsEJB.findEntity(NcardType.class,ncard.getNcardType());
			String result = null;
			if(cardType.getCardTypeEnum().isSendAccessToApi()){
				result = sendAccessCardToAttachmentSystem(marinaProxy,ncard);
			}else if(cardType.getCardTypeEnum().isCarAccess()){
				result = sendCarAccessToAttachmentSystem(marinaProxy,ncard);
			}
			// The send methods return error text instead of throwing, and this is where such text
			// becomes an InternalNRException.
			if(Objects.nonNull(result) && !result.toUpperCase().equals("OK"))
				throw new InternalNRException("SensiPro API returned error: " + result);
			// Example: comment "x" and result "OK" become "OK x". A null comment is left as it is,
			// and so is a comment already equal to the result.
			if(Objects.nonNull(result)){
				Ncard ncard1= utilsEJB.findEntity(Ncard.class, ncard.getNcard());
				if(Objects.nonNull(ncard1) && Objects.nonNull(ncard1.getComment()) && !ncard1.getComment().toUpperCase().equals(result.toUpperCase())){
					ncard1.setComment(result + " " + StringUtils.emptyIfNull(ncard1.getComment()));
					utilsEJB.updateEntity(marinaProxy,ncard1);
				}
			}
		}
	}

	/**
	 * Returns an error string instead of throwing for a wrong system type, an unknown card type or
	 * missing fields. Access cards need a serial number and a name. Mobile cards need a name and
	 * an email or mobile number. A card without a type skips these checks. On success the action
	 * that was sent is stored on the card and "OK" is returned.
	 */
	@Override
	public String sendAccessCardToAttachmentSystem(MarinaProxy marinaProxy, Ncard ncard) throws InternalNRException {
		String result = "ok";
		AttachmentSystemType type = AttachmentSystemType.fromCode(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.ATTACHMENT_SYSTEM, false));
		if(!type.isSensiPro()) return "Internal error: attachment system is not Sensi Pro!";

		// Any card type that is neither an access card nor mobile is rejected here as unknown.
		if(Objects.nonNull(ncard.getNcardType())){
			NcardType cardType = utilsEJB.findEntity(NcardType.class, ncard.getNcardType());
			if(Objects.isNull(cardType) || Objects.isNull(cardType.getCardType())) return "Internal error: card type doesn't exists!";

			if(cardType.getCardTypeEnum().isAccessCard()) {
				if (Objects.isNull(ncard.getSerialnumber())) return "Error missing Card number!";
				if (Objects.isNull(ncard.getName())) return "Error missing Person name!";
			}else if(cardType.getCardTypeEnum().isMobile()){
				if (Objects.isNull(ncard.getName())) return "Error missing Person name!";
				if (Objects.isNull(ncard.getEmail()) && Objects.isNull(ncard.getMobileNr())) return "Error missing Person email or mobile number!";
			}
			else{
				return "Error sending card data to Access cards API. Message: unknown card type!";
			}
		}

		// The action is worked out while the data is built, and the same value is then stored on
		// the card below.
		SensiAccessCardData accessCard = getSensiAccessCardData(marinaProxy, ncard);
		AttachmentData attachmentData = restClientEJB.sendSensiProAccessCard(accessCard);
		// A response that carries an error message is returned as the result; a null response
		// counts as success.
		if(Objects.nonNull(attachmentData) && Objects.nonNull(attachmentData.getErrorMessage())) {
			result = attachmentData.getErrorMessage();
		} else {
			Ncard nc = utilsEJB.findEntity(Ncard.class, ncard.getNcard());
			nc.setCardAction(accessCard.getPersons().getAction());
			em.merge(nc);
			result = "OK";
		}
		return result;
	}

	/**
	 * Car access accepts only types that are neither access cards nor mobile, and needs a
	 * registration number. It returns error strings the same way, and on success stores the action
	 * and returns "OK".
	 */
	@Override
	public String sendCarAccessToAttachmentSystem(MarinaProxy marinaProxy, Ncard ncard) throws InternalNRException {
		String result = "ok";
		AttachmentSystemType type = AttachmentSystemType.fromCode(settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.ATTACHMENT_SYSTEM, false));
		if(!type.isSensiPro()) return "Internal error: attachment system is not Sensi Pro!";

		if(Objects.nonNull(ncard.getNcardType())) {
			NcardType cardType = utilsEJB.findEntity(NcardType.class, ncard.getNcardType());
			// Access and mobile cards are refused here.
			if(cardType.getCardTypeEnum().isAccessCard() || cardType.getCardTypeEnum().isMobile()) return "Error in card type! Ilegal card type for car access!";

			if (Objects.isNull(ncard.getRegNumber())) return "Error sending card data to Car access API. Message: cars registration numbers are empty!";
		}

		SensiAccessCardData accessCard = getSensiCarApiData(marinaProxy, ncard);
		AttachmentData attachmentData = restClientEJB.sendSensiProCarAccess(accessCard);
		if(Objects.nonNull(attachmentData) && Objects.nonNull(attachmentData.getErrorMessage())) {
			result = attachmentData.getErrorMessage();
		} else {
			Ncard nc = utilsEJB.findEntity(Ncard.class, ncard.getNcard());
			nc.setCardAction(accessCard.getAction());
			em.merge(nc);
			result = "OK";
		}
		return result;
	}

	/**
	 * Builds the access-card payload. The name is the boat's name, else the owner's surname and
	 * name, else a fixed default. The id is the boat id, else "C" plus the customer id, else a
	 * fixed default. The berth comes from getPrivezFromPlovila. One person carries the card
	 * fields, with the card's own id as personId.
	 */
	private SensiAccessCardData getSensiAccessCardData(MarinaProxy marinaProxy, Ncard ncard) throws InternalNRException {
		Plovila plovilo = Objects.isNull(ncard.getIdPlovila())?null:utilsEJB.findEntity(Plovila.class, ncard.getIdPlovila());
		Kupci kupec = Objects.isNull(ncard.getIdLastnika())?null:utilsEJB.findEntity(Kupci.class, ncard.getIdLastnika());

		String imePlovila = Objects.nonNull(plovilo)?plovilo.getIme():null;
		// The owner name is used only when the boat or its name is missing.
		if(Objects.isNull(imePlovila)) imePlovila = Objects.nonNull(kupec)?kupec.getPriimekAndIme():"Sample Harbour Ltd";

		String idPlovila = Objects.nonNull(plovilo)?plovilo.getId_2().toString():null;
		if(Objects.isNull(idPlovila)) idPlovila = Objects.nonNull(kupec)?"C"+kupec.getId_2().toString():"C7777";

		String nPriveza = getPrivezFromPlovila(plovilo);

		NcardType type = utilsEJB.findEntity(NcardType.class, ncard.getNcardType());
		String actionType = getAccessCardActionType(ncard);
		// The two trailing nulls leave the top-level fields that sendCarAccessToAttachmentSystem
		// fills (registration number and action) empty; for access cards the action travels on the
		// person.
		SensiAccessCardData accessCard = new SensiAccessCardData(imePlovila, idPlovila, nPriveza, ncard.getVeljaDo(), getVisitorType(ncard), null, null);
		SensiPerson person = new SensiPerson();
		person.setName(ncard.getName());
		person.setAccessCardNumber(ncard.getSerialnumber());
		person.setAccessType(type.getCardType());
		person.setMobileNumber(ncard.getMobileNr());
		person.setEmailAddress(ncard.getEmail());
		person.setAction(actionType);
		person.setPersonId(ncard.getNcard().toString());
		accessCard.setPersons(person);
		return accessCard;
	}

	/**
	 * Without a boat a fixed code is returned. Otherwise the boat's current berth is used unless
	 * it equals the exit value from settings, in which case the contract berth is used. Example: a
	 * boat at the exit gets its contract berth.
	 */
	private String getPrivezFromPlovila(Plovila plovilo){
		if(Objects.isNull(plovilo)) return "VB99";
		// A null current berth also falls back to the contract berth.
		if(Objects.nonNull(plovilo.getTrenutnaNPriveza()) && !StringUtils.emptyIfNull(plovilo.getTrenutnaNPriveza()).equals(settingsEJB.getIzhod(false))){
			return plovilo.getTrenutnaNPriveza();
		}else {
			return plovilo.getPogodbenaNPriveza();
		}
	}

	/**
	 * Same name, id and berth fallbacks as the access-card payload, but with the registration
	 * number and the action as top-level fields and no person.
	 */
	private SensiAccessCardData getSensiCarApiData(MarinaProxy marinaProxy, Ncard ncard) throws InternalNRException {

		Plovila plovilo = Objects.isNull(ncard.getIdPlovila())?null:utilsEJB.findEntity(Plovila.class, ncard.getIdPlovila());
		Kupci kupec = Objects.isNull(ncard.getIdLastnika())?null:utilsEJB.findEntity(Kupci.class, ncard.getIdLastnika());

		String imePlovila = Objects.nonNull(plovilo)?plovilo.getIme():null;
		if(Objects.isNull(imePlovila)) imePlovila = Objects.nonNull(kupec)?kupec.getPriimekAndIme():"Sample Harbour Ltd";

		String idPlovila = Objects.nonNull(plovilo)?plovilo.getId_2().toString():null;
		if(Objects.isNull(idPlovila)) idPlovila = Objects.nonNull(kupec)?"C"+kupec.getId_2().toString():"C7777";

		String nPriveza = getPrivezFromPlovila(plovilo);
		String actionType = getAccessCardActionType(ncard);

		SensiAccessCardData accessCard = new SensiAccessCardData(imePlovila, idPlovila, nPriveza, ncard.getVeljaDo(),
				getVisitorType(ncard), ncard.getRegNumber(), actionType);

		return accessCard;
	}

	/**
	 * Works out the next action from the last action sent and the card's state. After
	 * create/update/activate: returned gives DELETE, inactive gives DEACTIVATE, otherwise UPDATE.
	 * After deactivate: returned gives DELETE, active gives ACTIVATE, otherwise DEACTIVATE. After
	 * delete: returned gives DELETE, inactive gives DEACTIVATE, otherwise CREATE. Anything else, a
	 * blank action included, gives CREATE.
	 */
	private String getAccessCardActionType(Ncard ncard){
		Ncard.CardActionType type = Ncard.CardActionType.fromCode(StringUtils.emptyIfNull(ncard.getCardAction()));
		if(type.isCreate() || type.isUpdate() || type.isActivate()){
			if(ncard.isCardReturned())
				return Ncard.CardActionType.DELETE.getCode();
			if(!ncard.getCardStatus().isActive())
				return Ncard.CardActionType.DEACTIVATE.getCode();
			return Ncard.CardActionType.UPDATE.getCode();
		}
		else if(type.isDeactivate()){
			if(ncard.isCardReturned())
				return Ncard.CardActionType.DELETE.getCode();
			else if(ncard.getCardStatus().isActive())
				return Ncard.CardActionType.ACTIVATE.getCode();
			return Ncard.CardActionType.DEACTIVATE.getCode();
		}else if(type.isDelete()){
			if(ncard.isCardReturned())
				return Ncard.CardActionType.DELETE.getCode();
			else if(!ncard.getCardStatus().isActive())
				return Ncard.CardActionType.DEACTIVATE.getCode();
			return Ncard.CardActionType.CREATE.getCode();
		}else return Ncard.CardActionType.CREATE.getCode();
	}

	/**
	 * Uses the access type's external code when that row exists and has one, otherwise the card's
	 * raw visitor type; a card without a visitor type gives null.
	 */
	private String getVisitorType(Ncard ncard){
		String visitorType = null;
		if(Objects.nonNull(ncard.getVisitorType())){
			NncardAccessType acType = utilsEJB.findEntity(NncardAccessType.class, ncard.getVisitorType());
			if(Objects.nonNull(acType) && Objects.nonNull(acType.getExtCode())){
				visitorType = acType.getExtCode();
			}else{
				visitorType = ncard.getVisitorType();
			}
		}
		return visitorType;
	}
}
