/*
 * Manages card records (Ncard) and card types (NcardType) for a stateless local bean: it
 * validates, inserts and updates them, answers filtered and paged searches, and deactivates cards.
 * checkAndInsertOrUpdateNcard runs checkNcard first, then either insertNcard (defaults plus the
 * next free number) or updateNcard (save, then access deactivation when the card's
 * deactivateAccesses flag is set). Searches build a JPQL string from the filter object and then
 * bind parameters in a second method, so the two methods must test the same conditions.
 * Deactivation after a deposit closure and after invoice overdues both end in updateNcard with
 * status DELETED.
 */
package si.galsavo.mm.ejb.sifranti;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.ActEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.attachment.AttachmentsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.contract.ContractEJBLocal;
import si.galsavo.mm.ejb.hikvision.HikvisionAccessControlEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoicePaymentEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.Ncard;
import si.galsavo.mm.entities.NcardType;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.ServiceImportType;
import si.galsavo.mm.entities.VNcard;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class CardEJB implements CardEJBLocal {
	
	/**
	 * Used only for named queries, dynamic JPQL and one direct find; inserts and updates go
	 * through utilsEJB.
	 */
	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private ActEJBLocal actEJB;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private InvoicePaymentEJBLocal invoicePaymentEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private AccessDataEJBLocal accessDataEJB;
	@EJB
	private HikvisionAccessControlEJBLocal hikvisionAccessControlEJB;
	@EJB
	private AttachmentsEJBLocal attachmentsEJB;
	@EJB
	private ContractEJBLocal contractEJB;
	
	
	@Override
	public Long insertNcard(MarinaProxy marinaProxy, Ncard card) {
		setDefaultNcardValues(marinaProxy, card);
		Long maxNcard = getMaxNcardFromNCard();
		card.setNcard(maxNcard + 1L);
		utilsEJB.insertEntity(marinaProxy, card);
		return card.getNcard();
	}
	
	@Override
	public void setDefaultNcardValues(MarinaProxy marinaProxy, Ncard ncard) {
		if (Objects.isNull(ncard.getNnlocationId()) && settingsEJB.isMarinaLocationsModule(false)) {
			ncard.setNnlocationId(marinaProxy.getLocationId());
		}
		if (Objects.isNull(ncard.getVeljaOd())) {
			ncard.setVeljaOd(utilsEJB.getCurrentDBLocalDate());
		}
		if (Objects.isNull(ncard.getStatus())) {
			ncard.setStatus(Ncard.Status.ACTIVE.getCode());
		}
		if (attachmentsEJB.isSensiProCarAccessApi() && Objects.isNull(ncard.getVeljaDo())) {
			// With a vessel, its getPogodbaDo is used first; only when that is missing is the
			// vessel's latest contract by start date asked for its end date.
			if (Objects.nonNull(ncard.getIdPlovila())) {
				Plovila plovila = utilsEJB.findEntity(Plovila.class, ncard.getIdPlovila());
				if (Objects.nonNull(plovila) && Objects.nonNull(plovila.getPogodbaDo())) {
					ncard.setVeljaDo(DateUtils.convertDateToLocalDate(plovila.getPogodbaDo()));
				} else {
					MPogodbe pogodba = contractEJB.getLastContractForVesselByDateFrom(ncard.getIdPlovila());
					if (Objects.nonNull(pogodba) && Objects.nonNull(pogodba.getDatumKonca())) {
						ncard.setVeljaDo(pogodba.getDatumKonca());
					}
				}
				// Runs after the branch above, so a vessel's getTrenutnoDo replaces any end date
				// taken from getPogodbaDo or from the contract.
				if (Objects.nonNull(plovila) && Objects.nonNull(plovila.getTrenutnoDo())) {
					ncard.setVeljaDo(DateUtils.convertDateToLocalDate(plovila.getTrenutnoDo()));
				}
			} else {
				// Without a vessel, the end date comes from the owner's open or expired contract
				// that covers all vessels or none.
				MPogodbe pogodba = contractEJB.getLastOpenOrExpiredOwnerContractForAllVesselsOrNoVessel(ncard.getIdLastnika());
				if (Objects.nonNull(pogodba) && Objects.nonNull(pogodba.getDatumKonca())) {
					ncard.setVeljaDo(pogodba.getDatumKonca());
				}
			}			
			// card stays valid at least 10 days from today
			if (Objects.isNull(ncard.getVeljaDo()) || ncard.getVeljaDo().isBefore(utilsEJB.getCurrentDBLocalDate().plusDays(10))) {
				ncard.setVeljaDo(utilsEJB.getCurrentDBLocalDate().plusDays(10));
			}
		}
	}
	
	private Long getMaxNcardFromNCard() {
		// A null maximum, as with an empty table, becomes 0, so the first card gets number 1.
		TypedQuery<Long> query = em.createNamedQuery("Ncard.getMaxNcard", Long.class);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}
	
	@Override
	public void updateNcard(MarinaProxy marinaProxy, Ncard card) throws IrmException {
		utilsEJB.updateEntity(marinaProxy, card);
		doActionsAfterCardUpdate(marinaProxy, card);
	}
	
	private void doActionsAfterCardUpdate(MarinaProxy marinaProxy, Ncard card) throws IrmException {
		// deactivateAccesses is a per-call flag on the card; deactivateCardsForInvoiceOverdues
		// sets it so that a status change also removes accesses.
		if (Utils.getPrimitiveFromBoolean(card.getDeactivateAccesses())) {
			accessDataEJB.deactivateAccessesForCard(marinaProxy, card.getNcard());
		}
	}
	
	@Override
	public Long getNcardFilterResultsCount(MarinaProxy marinaProxy, VNcard cardFilterData) {
		// Uses the same WHERE clause as getNcardFilterResultList, so the count matches the rows
		// the list can page through.
		String queryStr = createQueryStringWithoutSortConditionForNcard(cardFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForNcard(marinaProxy, Long.class, cardFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	@Override
	public List<VNcard> getNcardFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VNcard cardFilterData,
			LinkedHashMap<String, Boolean> propSortStates) {
		
		String sortCriteria = getNcardSortCriteria(marinaProxy, "V", propSortStates);
		String queryStr = createQueryStringWithoutSortConditionForNcard(cardFilterData, false) + sortCriteria;
		TypedQuery<VNcard> query = setParametersAndReturnQueryForNcard(marinaProxy, VNcard.class, cardFilterData, queryStr);
		if(startIndex == -1 && count == -1) {
			return query.getResultList();
		} else {
			return query.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
	}
	
    private String createQueryStringWithoutSortConditionForNcard(VNcard cardFilterData, boolean count){
		
		StringBuilder queryBuilder = new StringBuilder();
		if(count) {
			queryBuilder.append("SELECT COUNT(V) FROM VNcard V ");
		} else {
			queryBuilder.append("SELECT V FROM VNcard V ");
		}
		queryBuilder.append("WHERE V.ncard IS NOT NULL ");
		
		if (Objects.nonNull(cardFilterData.getIdExclude())) {
			queryBuilder.append("AND V.ncard <> :idExclude ");
		}
		if (Objects.nonNull(cardFilterData.getNnlocationId())) {
			// With getLocationCanBeEmpty set, cards without a location also match, along with
			// cards at the requested location.
			if (Utils.getPrimitiveFromBoolean(cardFilterData.getLocationCanBeEmpty())) {
				queryBuilder.append("AND (V.nnlocationId IS NULL OR V.nnlocationId = :nnlocationId) ");
			} else {
				queryBuilder.append("AND V.nnlocationId = :nnlocationId ");
			}
		}
		if (Objects.nonNull(cardFilterData.getIdLastnika())) {
			queryBuilder.append("AND V.idLastnika = :idLastnika ");
		}
		if (Objects.nonNull(cardFilterData.getIdPlovila())) {
			queryBuilder.append("AND V.idPlovila = :idPlovila ");
		}
		if (Objects.nonNull(cardFilterData.getNcardType())) {
			queryBuilder.append("AND V.ncardType = :ncardType ");
		}
		if (Utils.isNotNullOrEmpty(cardFilterData.getNcardTypes())) {
			queryBuilder.append("AND V.ncardType IN :ncardTypes ");
		}
		// Only the ACTIVE status narrows the result, and it does so with a literal rather than a
		// parameter; any other or null status adds no status filter.
		if (Ncard.Status.fromCode(cardFilterData.getStatus()) == Ncard.Status.ACTIVE) {
			queryBuilder.append("AND V.status = 1 ");
		}
		if (!StringUtils.isBlank(cardFilterData.getSerialnumber())) {
			// Exact matching compares the stored value as is; otherwise the column is upper-cased
			// and matched as a prefix against the pattern bound later.
			if (Utils.getPrimitiveFromBoolean(cardFilterData.getFilterExactSerialNumber())) {
				queryBuilder.append("AND V.serialnumber = :serialnumber ");
			} else {
				queryBuilder.append("AND UPPER(V.serialnumber) LIKE :serialnumber ");
			}
		}
		if (!StringUtils.isBlank(cardFilterData.getCardNumber())) {
			if (Utils.getPrimitiveFromBoolean(cardFilterData.getFilterExactCardNumber())) {
				queryBuilder.append("AND V.cardNumber = :cardNumber ");
			} else {
				queryBuilder.append("AND UPPER(V.cardNumber) LIKE :cardNumber ");
			}			
		}
		if (!StringUtils.isBlank(cardFilterData.getKupciPriimek())) {
			queryBuilder.append("AND UPPER(V.kupciPriimek) LIKE :kupciPriimek ");
		}
		if (!StringUtils.isBlank(cardFilterData.getKupciIme())) {
			queryBuilder.append("AND UPPER(V.kupciIme) LIKE :kupciIme ");
		}
		
		return queryBuilder.toString();
	}
    
    private <T> TypedQuery<T> setParametersAndReturnQueryForNcard(MarinaProxy marinaProxy, Class<T> targetClass, VNcard cardFilterData, String queryStr) {
		// Each test mirrors one in createQueryStringWithoutSortConditionForNcard. Non-exact text
		// is trimmed, upper-cased with the proxy's locale and given a trailing "%", so " ab12"
		// becomes the prefix pattern "AB12%". Exact values are bound untouched, without trimming.
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if (Objects.nonNull(cardFilterData.getIdExclude())) {
			query.setParameter("idExclude", cardFilterData.getIdExclude());
		}
		if (Objects.nonNull(cardFilterData.getNnlocationId())) {
			query.setParameter("nnlocationId", cardFilterData.getNnlocationId());
		}
		if (Objects.nonNull(cardFilterData.getIdLastnika())) {
			query.setParameter("idLastnika", cardFilterData.getIdLastnika());
		}
		if (Objects.nonNull(cardFilterData.getIdPlovila())) {
			query.setParameter("idPlovila", cardFilterData.getIdPlovila());
		}
		if (Objects.nonNull(cardFilterData.getNcardType())) {
			query.setParameter("ncardType", cardFilterData.getNcardType());
		}
		if (Utils.isNotNullOrEmpty(cardFilterData.getNcardTypes())) {
			query.setParameter("ncardTypes", cardFilterData.getNcardTypes());
		}
		if (!StringUtils.isBlank(cardFilterData.getSerialnumber())) {
			if (Utils.getPrimitiveFromBoolean(cardFilterData.getFilterExactSerialNumber())) {
				query.setParameter("serialnumber", cardFilterData.getSerialnumber());
			} else {
				query.setParameter("serialnumber", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), cardFilterData.getSerialnumber()) + "%");
			}
		}
		if (!StringUtils.isBlank(cardFilterData.getCardNumber())) {
			if (Utils.getPrimitiveFromBoolean(cardFilterData.getFilterExactCardNumber())) {
				query.setParameter("cardNumber", cardFilterData.getCardNumber());
			} else {
				query.setParameter("cardNumber", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), cardFilterData.getCardNumber()) + "%");
			}			
		}
		if (!StringUtils.isBlank(cardFilterData.getKupciPriimek())) {
			query.setParameter("kupciPriimek", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), cardFilterData.getKupciPriimek()) + "%");
		}
		if (!StringUtils.isBlank(cardFilterData.getKupciIme())) {
			query.setParameter("kupciIme", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), cardFilterData.getKupciIme()) + "%");
		}
		return query;
	}
	
	private String getNcardSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		// With no sort state from the caller, a one-entry map {ncard: true} is used instead;
		// "ncard" is passed to QueryUtils.createSortCriteria in both cases.
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("ncard", true);
			return QueryUtils.createSortCriteria(entityPrefix, "ncard", defaultPropSortStates);
		} else {
			return QueryUtils.createSortCriteria(entityPrefix, "ncard", propertiesSortStates);
		}
	}
	
	@Override
	public void checkAndInsertOrUpdateNcard(MarinaProxy marinaProxy, Ncard card) throws IrmException {
		checkNcard(marinaProxy, card);
		if (card.getNcard() == null) {
			insertNcard(marinaProxy, card);
		} else {
			updateNcard(marinaProxy, card);
		}
	}
	
	/**
	 * Besides throwing CheckException, this may change the card: for camera-access types it fills
	 * a missing getTimeFrom and getTimeTo. The rules are checked in a fixed order, and the first
	 * one that fails decides the message.
	 */
	public void checkNcard(MarinaProxy marinaProxy, Ncard card) throws CheckException {
		if (Objects.isNull(card.getNcardType())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("TYPE_NS")));
		}
		NcardType cardType = utilsEJB.findEntity(NcardType.class, card.getNcardType());
		// The duplicate check runs only when the type's getNumberDuplicate flag is true and the
		// card itself is active. The serial number and the card number are checked separately
		// against active cards of the same type. The card's own number is excluded; for a new card
		// it is null, so nothing is excluded.
		if (StringUtils.getBoolFromEngStr(cardType.getNumberDuplicate()) && card.getCardStatus().isActive()) {
			if (StringUtils.isNotBlank(card.getSerialnumber())) {
				VNcard existingCard = getActiveCardByNumber(marinaProxy, card.getNcard(), card.getNcardType(), card.getSerialnumber());
				if (Objects.nonNull(existingCard)) {
					throw new CheckException(getMessageForExistingCard(marinaProxy, existingCard, existingCard.getSerialnumber()));
				}
			}
			if (StringUtils.isNotBlank(card.getCardNumber())) {
				VNcard existingCard = getActiveCardByNumber2(marinaProxy, card.getNcard(), card.getNcardType(), card.getCardNumber());
				if (Objects.nonNull(existingCard)) {
					throw new CheckException(getMessageForExistingCard(marinaProxy, existingCard, existingCard.getCardNumber()));
				}
			}
		}
		// Applies only to cards that already exist when Hikvision access control is present. A
		// card whose stored type has camera access control and which has child data may not be
		// moved to a type without it.
		if (card.getNcard() != null && hikvisionAccessControlEJB.hasHikvisionAccessControl()) {
			if (cardType == null || !YesNoKey.YES.engVal().equals(cardType.getCameraAccessControl())) {
				// Reads the stored view row, so the comparison is against the state saved before
				// this change.
				VNcard original = em.find(VNcard.class, card.getNcard());
				if (original != null && YesNoKey.YES.engVal().equals(original.getCameraAccessControl()) && hikvisionAccessControlEJB.hasCardChildData(card.getNcard())) {
					throw new CheckException(marinaProxy.getTranslation("ERROR_CHANGING_CAMERA_ACCESS_CARD_TYPE"));
				}
			}
		}
		// Camera-access types need both dates, and getVeljaDo may not be earlier than getVeljaOd;
		// the same day is allowed.
		if (YesNoKey.YES.engVal().equals(cardType.getCameraAccessControl())) {
			if (Objects.isNull(card.getVeljaOd())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("VALID_FROM")));
			} else if (Objects.isNull(card.getVeljaDo())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("VALID_TO")));
			} else if (card.getVeljaDo().isBefore(card.getVeljaOd())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_LOWER_THAN_ANOTHER_VALUE", marinaProxy.getTranslation("VALID_FROM"), marinaProxy.getTranslation("VALID_TO")));
			}
			if (Objects.isNull(card.getTimeFrom())) {
				// The default start is one second after midnight of getVeljaOd; the default end is
				// 23:59:59 on the day after getVeljaDo. For getVeljaOd = getVeljaDo = D this gives
				// D 00:00:01 to D+1 23:59:59.
				card.setTimeFrom(card.getVeljaOd().atStartOfDay().plusSeconds(1));
			}
			if (Objects.isNull(card.getTimeTo())) {
				card.setTimeTo(card.getVeljaDo().plusDays(1).atTime(23, 59, 59));
			}
			// Only time of day is compared, and only when both dates fall on the same day. For
			// example, 18:00 to 08:00 on one day is rejected, while the same times on different
			// days pass.
			if (card.getVeljaOd().isEqual(card.getVeljaDo()) && card.getTimeFrom().toLocalTime().isAfter(card.getTimeTo().toLocalTime())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_LOWER_THAN_ANOTHER_VALUE", marinaProxy.getTranslation("TIME_FROM"), marinaProxy.getTranslation("TIME_TO")));
			}
		}
		if (attachmentsEJB.isSensiProCarAccessApi()) {
			// Types that send access to the API and car-access types both need the dates and a
			// visitor type.
			if (cardType.getCardTypeEnum().isSendAccessToApi() || cardType.getCardTypeEnum().isCarAccess()) {
				if (Objects.isNull(card.getVeljaOd())) {
					throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("VALID_FROM")));
				} else if (Objects.isNull(card.getVeljaDo())) {
					throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("VALID_TO")));
				} else if (Objects.isNull(card.getVisitorType())) {
					throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("VISITOR_TYPE")));
				}
			}
			// The else-if means a type that is both send-access and car-access gets only the
			// send-access checks, so getRegNumber is not required for it.
			if (cardType.getCardTypeEnum().isSendAccessToApi()) {
				if (cardType.getCardTypeEnum().isAccessCard() && Objects.isNull(card.getSerialnumber())) {
					throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("NUMBER_NS")));
				}
				if (Objects.isNull(card.getName())) {
					throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("NAME_NS")));
				}
				// Mobile types need at least one contact: either an email or a mobile number is
				// enough.
				if (cardType.getCardTypeEnum().isMobile() && Objects.isNull(card.getEmail()) && Objects.isNull(card.getMobileNr())) {
					// The message names both fields, joined with a comma.
					throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("EMAIL_NS") + "," + marinaProxy.getTranslation("MOBILE_PHONE")));
				}
			} else if (cardType.getCardTypeEnum().isCarAccess()) {
				if (Objects.isNull(card.getRegNumber())) {
					throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("VEHICLE_REGISTRATION_NUM")));
				}
			}
		}
	}
	
	/**
	 * Checks only the serial number, by passing null for the card number.
	 */
	private VNcard getActiveCardByNumber(MarinaProxy marinaProxy, Long idCardExclude, Long cardType, String number) {
		return getActiveCardByNumberOrNumber2(marinaProxy, idCardExclude, cardType, number, null);
	}
	
	/**
	 * Checks only the card number, by passing null for the serial number.
	 */
	private VNcard getActiveCardByNumber2(MarinaProxy marinaProxy, Long idCardExclude, Long cardType, String number2) {
		return getActiveCardByNumberOrNumber2(marinaProxy, idCardExclude, cardType, null, number2);
	}
	
	/**
	 * Builds a filter for active cards of the given type, with exact matching on whichever number
	 * is non-blank. It asks for one row (start 0, count 1) with a null sort state, so the default
	 * ncard ordering decides which duplicate is reported. It returns null when there is no match.
	 */
	private VNcard getActiveCardByNumberOrNumber2(MarinaProxy marinaProxy, Long idCardExclude, Long cardType, String number, String number2) {
		VNcard cardFilterData = new VNcard();
		cardFilterData.setIdExclude(idCardExclude);
		cardFilterData.setNcardType(cardType);
		cardFilterData.setStatus(Ncard.Status.ACTIVE.getCode());
		if (StringUtils.isNotBlank(number)) {
			cardFilterData.setSerialnumber(number);
			cardFilterData.setFilterExactSerialNumber(true);
		}
		if (StringUtils.isNotBlank(number2)) {
			cardFilterData.setCardNumber(number2);
			cardFilterData.setFilterExactCardNumber(true);
		}
		List<VNcard> resultList = getNcardFilterResultList(marinaProxy, 0, 1, cardFilterData, null);
		return Utils.isNotNullOrEmpty(resultList) ? resultList.get(0) : null;
	}

	private String getMessageForExistingCard(MarinaProxy marinaProxy, VNcard existingCard, String cardNumber) {
		// The message is the translated heading, an HTML line break, then the owner, the vessel
		// name when present, and the clashing number, e.g. "heading<br />Owner, Vessel, 1234".
		StringBuilder builder = new StringBuilder();
		builder.append(marinaProxy.getTranslation("ACTIVE_CARD_WITH_SAME_NUMBER_ALREADY_EXISTS")).append("<br />");
		builder.append(existingCard.getOwner()).append(", ");
		if (StringUtils.isNotBlank(existingCard.getPlovilaIme())) {
			builder.append(existingCard.getPlovilaIme()).append(", ");
		}
		builder.append(cardNumber);
		return builder.toString();
	}
	
	@Override
	public String getServiceCodeFromNCard(Long ncardId) {
		Ncard ncard = utilsEJB.findEntity(Ncard.class, ncardId);
		if (Objects.isNull(ncard)) {
			return null;
		}
		NcardType cardType = utilsEJB.findEntity(NcardType.class, ncard.getNcardType());
		return Objects.isNull(cardType) ? null : cardType.getService();
	}
	
	@Override
	public Ncard getActiveCardBySerialNumber(String serialNumber) {
		// Several active cards can share a serial number, so only the first row the named query
		// returns is given back, or null when there is none.
		TypedQuery<Ncard> query = em.createNamedQuery("Ncard.getAllActiveBySerialnumber", Ncard.class);
		query.setParameter("serialnumber", serialNumber);	
		return QueryUtils.getFirstResultOrNull(query);
	}

	@Override
	public void deactivateCardAfterDepositClosure(MarinaProxy marinaProxy, Long ncardId) throws IrmException {
		Ncard ncard = utilsEJB.findEntity(Ncard.class, ncardId);
		if (Objects.isNull(ncard)) {
			return;
		}
		NcardType cardType = utilsEJB.findEntity(NcardType.class, ncard.getNcardType());
		if (Objects.nonNull(cardType) && StringUtils.getBoolFromEngStr(cardType.getDeactivateOnRefund())) {
			if (countOpenDepositsForNcard(ncardId) == 0) {
				deactivateCard(marinaProxy, ncard);
			}
		}
	}
	
	private Long countOpenDepositsForNcard(Long ncard) {
		// A null count from the named query becomes 0, so a missing result counts as "no open
		// deposits".
		TypedQuery<Long> query = em.createNamedQuery("Saldkont.countAllOpenDepositsByNcard", Long.class);
		query.setParameter("ncard", ncard);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}
	
	/**
	 * Goes through updateNcard rather than a bare save, so the access deactivation step also runs
	 * when the card's flag is set.
	 */
	private void deactivateCard(MarinaProxy marinaProxy, Ncard ncard) throws IrmException {
		ncard.setStatus(Ncard.Status.DELETED.getCode());
		updateNcard(marinaProxy, ncard);
	}
	
	@Override
	public void deactivateCardsForInvoiceOverdues(MarinaProxy marinaProxy) {
		List<Ncard> activeCards = getAllActiveCardsForInvoiceOverdues();
		for (Ncard card : activeCards) {
			card.setDeactivateAccesses(Boolean.TRUE);
			tryToDeactivateCard(marinaProxy, card);
		}
	}
	
	private List<Ncard> getAllActiveCardsForInvoiceOverdues() {
		TypedQuery<Ncard> query = em.createNamedQuery("Ncard.getAllActiveForInvoiceOverdues", Ncard.class);
		return query.getResultList();
	}

	/**
	 * Swallows IrmException after logging it, so one failing card does not stop a batch.
	 */
	private void tryToDeactivateCard(MarinaProxy marinaProxy, Ncard ncard) {
		try {
			deactivateCard(marinaProxy, ncard);
		} catch (IrmException e) {
			Logger.log(e);
		}
	}
	
	@Override
	public Long insertNcardType(MarinaProxy marinaProxy, NcardType ncardType) {
		utilsEJB.insertEntity(marinaProxy, ncardType);
		return ncardType.getId_2();
	}
	
	@Override
	public void updateNcardType(MarinaProxy marinaProxy, NcardType ncardType) {
		utilsEJB.updateEntity(marinaProxy, ncardType);
	}

	@Override
	public void markNcardTypeAsDeleted(MarinaProxy marinaProxy, Long id) {
		NcardType ncardType = utilsEJB.findEntity(NcardType.class, id);
		if (ncardType == null) {
			return;
		}
		ncardType.setAct(YesNoKey.NO.engVal());
		updateNcardType(marinaProxy, ncardType);
	}
	
	@Override
	public Long getNcardTypeFilterResultsCount(MarinaProxy marinaProxy, NcardType cardTypeFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForNcardType(cardTypeFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForNcardType(marinaProxy, Long.class, cardTypeFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}
	
	@Override
	public List<NcardType> getNcardTypeFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, NcardType cardTypeFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		//first get ids
		String sortCriteria = getNcardTypeSortCriteria(marinaProxy, "N", propSortStates);
		String queryIdStr = createQueryStringWithoutSortConditionForNcardType(cardTypeFilterData, false) + sortCriteria;
		TypedQuery<Long> queryId = setParametersAndReturnQueryForNcardType(marinaProxy, Long.class, cardTypeFilterData, queryIdStr);
		List<Long> idList;
		if(startIndex == -1 && count == -1) {
			idList = queryId.getResultList();
		} else {
			idList = queryId.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		//then load entities by ids
		if (idList.isEmpty()) {
			return Collections.emptyList();
		} else {
			String queryObjectStr = " SELECT N FROM NcardType N WHERE N.id IN :idList " + sortCriteria;
			TypedQuery<NcardType> queryObject = em.createQuery(queryObjectStr, NcardType.class);
			queryObject.setParameter("idList", idList);
			return queryObject.getResultList();
		}
	}
	
    private String createQueryStringWithoutSortConditionForNcardType(NcardType cardTypeFilterData, boolean count){
		
		StringBuilder queryBuilder = new StringBuilder();
		if(count) {
			queryBuilder.append("SELECT COUNT(N) FROM NcardType N ");
		} else {
			queryBuilder.append("SELECT N.id FROM NcardType N ");
		}
		queryBuilder.append("WHERE N.id IS NOT NULL ");
		
		if (!StringUtils.isBlank(cardTypeFilterData.getOpis())) {
			queryBuilder.append("AND UPPER(N.opis) LIKE :opis ");
		}
		if (!StringUtils.isBlank(cardTypeFilterData.getAct())) {
			queryBuilder.append("AND N.act = :act ");
		}
		
		return queryBuilder.toString();
	}
    
    private <T> TypedQuery<T> setParametersAndReturnQueryForNcardType(MarinaProxy marinaProxy, Class<T> targetClass, NcardType cardTypeFilterData, String queryStr) {
		// Binds getOpis as an upper-cased, trimmed prefix pattern (e.g. " dock" becomes "DOCK%")
		// and getAct as an exact value, under the same tests the query builder used.
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if (!StringUtils.isBlank(cardTypeFilterData.getOpis())) {
			query.setParameter("opis", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), cardTypeFilterData.getOpis()) + "%");
		}
		if (!StringUtils.isBlank(cardTypeFilterData.getAct())) {
			query.setParameter("act", cardTypeFilterData.getAct());
		}
		return query;
	}
	
    private String getNcardTypeSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		// With no sort state from the caller, sorting falls back to {opis: true}; "id" is passed
		// to QueryUtils.createSortCriteria in both cases.
		if (Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("opis", true);
			return QueryUtils.createSortCriteria(entityPrefix, "id", defaultPropSortStates);
		} else {
			return QueryUtils.createSortCriteria(entityPrefix, "id", propertiesSortStates);
		}
	}
	
	@Override
	public void checkAndInsertOrUpdateNcardType(MarinaProxy marinaProxy, NcardType ncardType) throws CheckException {
		checkNcardType(marinaProxy,ncardType);
		if (ncardType.getId_2() == null) {
			insertNcardType(marinaProxy, ncardType);
		} else {
			updateNcardType(marinaProxy, ncardType);
		}
	}
	
	/**
	 * The only rule is that the description must not be blank.
	 */
	public void checkNcardType(MarinaProxy marinaProxy, NcardType ncardType) throws CheckException {
		if (StringUtils.isBlank(ncardType.getOpis())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("DESCRIPTION_NS")));
		}
	}
	
	@Override
	public List<NcardType> getNcardTypesByServiceImportType(ServiceImportType.Type serviceImportType) {
		TypedQuery<NcardType> query = em.createNamedQuery("NcardType.getAllActiveByServiceImportType", NcardType.class);
		query.setParameter("serviceImportType", serviceImportType.getCode());
		return query.getResultList();
	}
	
	@Override
	public List<NcardType> getNcardTypesByServiceCode(String serviceCode) {
		TypedQuery<NcardType> query = em.createNamedQuery("NcardType.getAllActiveByService", NcardType.class);
		query.setParameter("service", serviceCode);
		return query.getResultList();
	}
	
}
