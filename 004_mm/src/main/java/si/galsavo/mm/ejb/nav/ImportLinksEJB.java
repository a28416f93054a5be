/*
 * Maintains the ImportLinks table, which links an internal record (table name plus string key or
 * numeric id) to an external key, GUID, direction, status and retry count, and serves a filtered,
 * paged list of the VImportLinks view. The lookup helpers feed the get-or-insert methods. Those
 * either create a link with count 1 or bump the count on an existing one, each in its own
 * container transaction. Update methods load a link by primary key and change only the fields they
 * are given. The list runs in two passes: a filtered, sorted, paged id query, then a fetch of full
 * view rows for those ids. Outbound invoices, receipts and confirmations go out as CDI events or
 * to other beans, chosen by marina settings.
 */
package si.galsavo.mm.ejb.nav;

import java.time.LocalDateTime;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.enterprise.event.Event;
import javax.inject.Inject;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.api.main.ApiEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.nav.data.NavInvoiceEvent;
import si.galsavo.mm.ejb.nav.data.NavOutboxEvent;
import si.galsavo.mm.ejb.saldkont.SaldkontEJBLocal;
import si.galsavo.mm.ejb.saldkont.invoice.CroatiaEInvoiceSenderEJBLocal;
import si.galsavo.mm.ejb.timer.TimerDataEJBLocal;
import si.galsavo.mm.ejb.timer.TimerEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.ImportLinks;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.RacunData;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.entities.TimerData;
import si.galsavo.mm.entities.VImportLinks;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ImportLinksEJB implements ImportLinksEJBLocal {

	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private KnjizbaEJBLocal knjizbaEJB;
	@EJB
	private TimerDataEJBLocal timerDataEJB;
	@EJB
	private TimerEJBLocal timerEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
    private CroatiaEInvoiceSenderEJBLocal croatiaEInvoiceSenderEJB;
	@EJB
	private ApiEJBLocal apiEJB;

	/**
	 * Observers of this event fill in the record count; getNavReceipt returns whatever
	 * getNumberOfRecords holds after the synchronous fire.
	 */
	@Inject
	private Event<NavOutboxEvent> readPurchaseReceiptEvent;
	@Inject
	private Event<NavInvoiceEvent> sendInvoiceEvent;
	@Inject
	private Event<VImportLinks> confirmImportLinksEvent;
	
	@Override
    public boolean isOnlineDataExchange() {
        return settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ONLINE_DATA_EXCHANGE);
    }

	/**
	 * Both timestamps are set to the same moment. Callers keep setting fields on the returned
	 * entity after persist; because it is managed, those changes are flushed at commit. The
	 * constructor takes extKey and recordGuid before id, unlike this method's parameter order.
	 */
	private ImportLinks insertImportLinksRecord(String tableName, String tableId, Long id, String extKey, String recordGuid, String description) {
		ImportLinks iLinks = new ImportLinks(tableName, tableId, extKey, recordGuid, id, description);
		iLinks.setDateCreate(LocalDateTime.now());
		iLinks.setDateChange(LocalDateTime.now());
		em.persist(iLinks);
		return iLinks;
	}

	@Override
	public ImportLinks getByTableNameAndId(String tableName, String tableId) {
		return QueryUtils.getSingleResultOrNull(em.createNamedQuery("ImportLinks.GetByTableAndIntKey", ImportLinks.class)
				.setParameter("tableName", tableName)
				.setParameter("intKey", tableId));
	}

	/**
	 * getOrInsertImportLinksRecord tries this numeric-id lookup first and falls back to the
	 * string-key overload above only when id is null.
	 */
	@Override
	public ImportLinks getByTableNameAndId(String tableName, Long id) {
		return QueryUtils.getSingleResultOrNull(em.createNamedQuery("ImportLinks.GetByTableAndIntId", ImportLinks.class)
				.setParameter("tableName", tableName)
				.setParameter("intId", id));
	}

	@Override
	public ImportLinks getByTableNameAndExtId(String tableName, String extId) {
		return QueryUtils.getSingleResultOrNull(em.createNamedQuery("ImportLinks.GetByTableAndExtKey", ImportLinks.class)
				.setParameter("tableName", tableName)
				.setParameter("extKey", extId));
	}
	
	@Override
	public ImportLinks getByRecordGuid(String recordGuid) {
		return QueryUtils.getSingleResultOrNull(em.createNamedQuery("ImportLinks.GetByExtGuidLink", ImportLinks.class)
				.setParameter("extGuidLink", recordGuid));
	}

	/**
	 * Delegates with a null status. Because the call stays inside the bean, only this method's
	 * REQUIRES_NEW starts a transaction; the inner annotation is not applied again.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public ImportLinks getOrInsertImportLinksRecord(
			String tableName, String tableId, Long id, String recordGuid, String direction, String documentNumber) throws IrmException {
		return getOrInsertImportLinksRecord(tableName, tableId, id, recordGuid, direction, null, documentNumber);
	}
	
	/**
	 * REQUIRES_NEW commits the link on its own, so it survives a rollback of the caller's
	 * transaction. The lookup prefers id over tableId, and throws when both are null. A new link
	 * gets the literal ext key "0", the given direction, status and document number, and count 1.
	 * An existing link keeps its direction, status and GUID; only the change date and document
	 * number are updated, and the count goes up by one.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public ImportLinks getOrInsertImportLinksRecord(
			String tableName, String tableId, Long id, String recordGuid, String direction, String status, String documentNumber) throws IrmException {
		ImportLinks iLinks = null;
		
		if (Objects.nonNull(id)) {
			iLinks = getByTableNameAndId(tableName, id);
		} else if (Objects.nonNull(tableId)) {
			iLinks = getByTableNameAndId(tableName, tableId);
		} else {
			throw new IrmException("Internal error: IMPORT_LINKS.INT_KEY is missing!");
		}

		if (Objects.isNull(iLinks)) {
			iLinks = insertImportLinksRecord(tableName, tableId, id, "0", recordGuid, null);
			iLinks.setDirection(direction);
			iLinks.setStatus(status);
			iLinks.setDocumentNumber(documentNumber);
			iLinks.setCount(1L);
			em.persist(iLinks);

		} else {
			iLinks.setDateChange(LocalDateTime.now());
			iLinks.setDocumentNumber(documentNumber);
			// A null count is treated as zero, so it becomes 1; a count of 3 becomes 4.
			iLinks.setCount(Objects.isNull(iLinks.getCount()) ? 1L : iLinks.getCount().longValue() + 1L);
			em.merge(iLinks);
		}

		return iLinks;
	}

	/**
	 * Matches on the external key only. A new link stores the literal int key "0", a null int id,
	 * the URL and count 1. An existing link only has its count bumped: its change date, URL and
	 * direction stay as they were. A null extKey throws before any lookup.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public ImportLinks getOrInsertImportLinksRecordByExtKey(
			String tableName, String extKey, String recordGuid, String url, String direction) throws IrmException {
		ImportLinks iLinks = null;
		if (Objects.nonNull(extKey)) {
			iLinks = getByTableNameAndExtId(tableName, extKey);

			if (Objects.isNull(iLinks)) {
				iLinks = insertImportLinksRecord(tableName, "0", null, extKey, recordGuid, null);
				iLinks.setDirection(direction);
				iLinks.setRecordUrl(url);
				iLinks.setCount(1L);
				em.persist(iLinks);
			} else {
				iLinks.setCount(Objects.isNull(iLinks.getCount()) ? 1L : iLinks.getCount().longValue() + 1L);
				em.merge(iLinks);
			}
		} else {
			throw new IrmException("Internal error: IMPORT_LINKS.EXT_KEY is missing!");
		}

		return iLinks;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void updateImportLinksDescription(Long idImportLinks, String status, String description, String data) {
		ImportLinks links = utilsEJB.findEntity(ImportLinks.class, idImportLinks);
		if (Objects.nonNull(links)) {
			if (Objects.nonNull(description)) {
				// The description is cut to its first 250 characters; shorter strings are kept
				// whole.
				links.setDescription(description.substring(0, Math.min(description.length(), 250)));
			}
			links.setStatus(status);
			links.setDateChange(LocalDateTime.now());
			if (Objects.nonNull(data)) {
				links.setData(data);
			}
			em.merge(links);
		}
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void updateImportLinksData(Long idImportLinks, String data) {
		ImportLinks links = utilsEJB.findEntity(ImportLinks.class, idImportLinks);
		if (Objects.nonNull(links)) {
			links.setData(data);
			em.merge(links);
		}
	}

	/**
	 * intKey and intId are written unconditionally, so passing null clears them. Status and
	 * description change only when they are non-null.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void updateImportLinksIntKey(Long idImportLinks, String intKey, Long intId, String status, String description) {
		ImportLinks links = utilsEJB.findEntity(ImportLinks.class, idImportLinks);
		if (Objects.nonNull(links)) {
			links.setIntKey(intKey);
			links.setIntId(intId);
			
			if (Objects.nonNull(status)) {
				links.setStatus(status);
			}

			if (Objects.nonNull(description)) {
				links.setDescription(description.substring(0, Math.min(description.length(), 250)));
			}
			
			links.setDateChange(LocalDateTime.now());
			em.merge(links);
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void updateImportLinksExtKey(Long idImportLinks, String extKey, String status, String description) {
		ImportLinks links = utilsEJB.findEntity(ImportLinks.class, idImportLinks);
		if (Objects.nonNull(links)) {
			links.setExtKey(extKey);
			
			if (Objects.nonNull(status)) {
				links.setStatus(status);
			}

			if (Objects.nonNull(description)) {
				links.setDescription(description.substring(0, Math.min(description.length(), 250)));
			}
			
			links.setDateChange(LocalDateTime.now());
			em.merge(links);
		}
	}
	
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void updateImportLinksExtKeyAndCreateDate(Long idImportLinks, String extKey, String status, String description) {
		ImportLinks links = utilsEJB.findEntity(ImportLinks.class, idImportLinks);
		if (Objects.nonNull(links)) {
			links.setExtKey(extKey);
			
			if (Objects.nonNull(status)) {
				links.setStatus(status);
			}

			if (Objects.nonNull(description)) {
				links.setDescription(description.substring(0, Math.min(description.length(), 250)));
			}
			
			links.setDateChange(LocalDateTime.now());
			links.setDateCreate(LocalDateTime.now());
			em.merge(links);
		}
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void resetImportLinksCount(Long idImportLinks) {
		ImportLinks links = utilsEJB.findEntity(ImportLinks.class, idImportLinks);
		if (Objects.nonNull(links)) {
			links.setCount(0L);
			em.merge(links);
		}
	}
	
	@Override
    public Long getImportLinksFilterResultsCount(MarinaProxy marinaProxy, VImportLinks importFilterData) {
        String queryStr = createQueryStringWithoutSortCondition(importFilterData, true);
        TypedQuery<Long> query = setParametersAndReturnQuery(marinaProxy, Long.class, importFilterData, queryStr);
        return QueryUtils.getSingleResultOrNull(query);
    }
	
	@Override
    public List<VImportLinks> getImportLinksFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VImportLinks importFilterData, 
            LinkedHashMap<String, Boolean> propSortStates) {
        
        String sortCriteria = getImportSortCriteria(marinaProxy, "Z", propSortStates);
        String queryIdStr = new StringBuilder(createQueryStringWithoutSortCondition(importFilterData, false)).append(sortCriteria).toString();
        TypedQuery<Long> queryId = setParametersAndReturnQuery(marinaProxy, Long.class, importFilterData, queryIdStr);
        
        List<Long> idList;
        if(startIndex == -1 && count == -1){
            idList = queryId.getResultList();
        } else {
            idList = queryId.setFirstResult(startIndex).setMaxResults(count).getResultList();
        }
        
        // Returning early also avoids binding an empty list to the IN clause below.
        if(idList.isEmpty()){
            return Collections.emptyList();
        }
        
        // IN does not keep the order of idList, so the same sort criteria are applied again to
        // return the page in the order it was selected. No filter parameters are needed here,
        // since the ids already passed them.
        String queryObjectStr = new StringBuilder(" SELECT Z FROM VImportLinks Z "
                + "WHERE Z.idImportLinks IN :idList ").append(sortCriteria).toString();
        TypedQuery<VImportLinks> queryObject = em.createQuery(queryObjectStr, VImportLinks.class);
        queryObject.setParameter("idList", idList);
        List<VImportLinks> importResultList = queryObject.getResultList();
        setCalculatedFieldsForImport(marinaProxy, importResultList);
        return importResultList;
    }
	
	/**
	 * Each row starts with its table type's description, or the raw table name when the code is
	 * UNKNOWN. SALDKONT rows with an int id switch to the Nknjizba name found from the Saldkont's
	 * vrstaRacuna; they keep the type description if either lookup returns null. SALDKONT rows
	 * without an int id become "Payment", and S_DOKUMENT rows become "Receipt". This runs one or
	 * two lookups per SALDKONT row.
	 */
	private void setCalculatedFieldsForImport(MarinaProxy marinaProxy, List<VImportLinks> importList) {
	    for (VImportLinks record : importList) {
	        ImportLinks.LinkTableType type = ImportLinks.LinkTableType.fromCode(record.getTableName());
            record.setTableDescription(type == ImportLinks.LinkTableType.UNKNOWN ? record.getTableName() : type.getDescription());
            if (record.getTableName().equals(ImportLinks.LinkTableType.SALDKONT.getCode())) {
                if (Objects.nonNull(record.getIntId())) {
                    Saldkont saldkont = utilsEJB.findEntity(Saldkont.class, record.getIntId());
                    if (Objects.nonNull(saldkont)) {
                        Nknjizba vrstaRacuna = knjizbaEJB.getNknjizbaBySaldkont(saldkont.getVrstaRacuna());
                        if (Objects.nonNull(vrstaRacuna)) {
                            record.setTableDescription(vrstaRacuna.getSlo());
                        }
                    }
                } else {
                    record.setTableDescription("Payment");
                }
            } else if (record.getTableName().equals(ImportLinks.LinkTableType.S_DOKUMENT.getCode())) {
                record.setTableDescription("Receipt");
            }
        }
	}
	
	/**
	 * The always-true id test lets every filter be added with a leading AND. Each clause here must
	 * be paired with a setParameter call under the same condition in setParametersAndReturnQuery.
	 * Otherwise JPA fails on a parameter that is unbound or not in the query.
	 */
	private String createQueryStringWithoutSortCondition(VImportLinks importFilterData, boolean count) {
        
        StringBuilder queryBuilder = new StringBuilder();
        if (count) {
            queryBuilder.append("SELECT COUNT(Z) FROM VImportLinks Z ");
        } else {
            queryBuilder.append("SELECT Z.idImportLinks FROM VImportLinks Z ");
        }
        queryBuilder.append("WHERE Z.idImportLinks IS NOT NULL ");
        
        // Both bounds compare the creation date truncated to midnight, and both are inclusive. A
        // link created at 15:30 on the dateTo day truncates to that day's start and equals dateTo,
        // so it is included.
        if (importFilterData.getDateFrom() != null) {
            queryBuilder.append("AND TRUNC(Z.dateCreate) >= :dateFrom ");
        } 
        if (importFilterData.getDateTo() != null) {
            queryBuilder.append("AND TRUNC(Z.dateCreate) <= :dateTo ");
        }
        if (importFilterData.getStatus() != null) {
            // A status that maps to the null status type filters on IS NULL and binds no
            // parameter; any other status is matched exactly.
            if (ImportLinks.LinkStatusType.fromString(importFilterData.getStatus()).isNull()) {
                queryBuilder.append("AND Z.status IS NULL ");
            } else {
                queryBuilder.append("AND Z.status = :status ");
            }
        }
        // Direction, table name and int id are checked only for null, so an empty string still
        // filters. The text fields below are skipped when blank.
        if (importFilterData.getDirection() != null) {
            queryBuilder.append("AND Z.direction = :direction ");
        }
        if (importFilterData.getTableName() != null) {
            queryBuilder.append("AND Z.tableName = :tableName ");
        }
        if (importFilterData.getIntId() != null) {
            queryBuilder.append("AND Z.intId = :intId ");
        }
        if (!StringUtils.isBlank(importFilterData.getExtKey())) {
            queryBuilder.append("AND Z.extKey = :extKey ");
        }
        if (!StringUtils.isBlank(importFilterData.getDocumentNumber())) {
            // Document number is a case-sensitive substring match. Description, owner and vessel
            // are compared in upper case against upper-cased parameters.
            queryBuilder.append("AND Z.documentNumber LIKE :documentNumber ");
        }
        if (!StringUtils.isBlank(importFilterData.getDescription())) {
            queryBuilder.append("AND UPPER(Z.description) LIKE :description ");
        }
        if (!StringUtils.isBlank(importFilterData.getOwner())) {
            queryBuilder.append("AND UPPER(Z.owner) LIKE :owner ");
        }
        if (!StringUtils.isBlank(importFilterData.getVessel())) {
            queryBuilder.append("AND UPPER(Z.vessel) LIKE :vessel ");
        }

        return queryBuilder.toString();
    }
	
	/**
	 * The parameters bound here mirror the clauses built by createQueryStringWithoutSortCondition,
	 * with the same conditions.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQuery(
            MarinaProxy marinaProxy, Class<T> targetClass, VImportLinks importFilterData, String queryStr) {
        
        TypedQuery<T> query = em.createQuery(queryStr, targetClass);
        if (importFilterData.getDateFrom() != null) {
            // Both dates are turned into midnight timestamps to match the truncated dateCreate in
            // the query.
            query.setParameter("dateFrom", importFilterData.getDateFrom().atStartOfDay());
        }
        if (importFilterData.getDateTo() != null) {
            query.setParameter("dateTo", importFilterData.getDateTo().atStartOfDay());
        }
        if (importFilterData.getStatus() != null && !ImportLinks.LinkStatusType.fromString(importFilterData.getStatus()).isNull()) {
            query.setParameter("status", importFilterData.getStatus());
        }
        if (importFilterData.getDirection() != null) {
            query.setParameter("direction", importFilterData.getDirection());
        }
        if (importFilterData.getTableName() != null) {
            query.setParameter("tableName", importFilterData.getTableName());
        }
        if (importFilterData.getIntId() != null) {
            query.setParameter("intId", importFilterData.getIntId());
        }
        if (!StringUtils.isBlank(importFilterData.getExtKey())) {
            query.setParameter("extKey", importFilterData.getExtKey());
        }
        if (!StringUtils.isBlank(importFilterData.getDocumentNumber())) {
            // The document number is wrapped in % on both sides but is not trimmed or upper-cased.
            query.setParameter("documentNumber", new StringBuilder("%").append(importFilterData.getDocumentNumber()).append("%").toString());
        }
        if (!StringUtils.isBlank(importFilterData.getDescription())) {
            // Text is trimmed and upper-cased with the user's locale before being wrapped in %,
            // matching UPPER() on the column.
            query.setParameter("description", new StringBuilder("%")
                    .append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), importFilterData.getDescription())).append("%").toString());
        }
        if (!StringUtils.isBlank(importFilterData.getOwner())) {
            query.setParameter("owner", new StringBuilder("%")
                    .append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), importFilterData.getOwner())).append("%").toString());
        }
        if (!StringUtils.isBlank(importFilterData.getVessel())) {
            query.setParameter("vessel", new StringBuilder("%")
                    .append(StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), importFilterData.getVessel())).append("%").toString());
        }
        return query;
    }
	
	/**
	 * With no sort states given, it sorts by dateChange with the flag false. idImportLinks is
	 * passed to QueryUtils.createSortCriteria on both paths, together with the chosen properties.
	 */
	private String getImportSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates){
        if(Utils.isNullOrEmpty(propertiesSortStates)){
            LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
            defaultPropSortStates.put("dateChange", false);
            return QueryUtils.createSortCriteria(entityPrefix, "idImportLinks", defaultPropSortStates);
        } else {
            return QueryUtils.createSortCriteria(entityPrefix, "idImportLinks", propertiesSortStates);
        }
    }
	
	/**
	 * Event.fire runs observers synchronously, so an observer failure surfaces here. It is logged
	 * and rethrown as an IrmException that carries only the message.
	 */
	@Override
	public Long getNavReceipt() throws IrmException {
		NavOutboxEvent event = new NavOutboxEvent();
		try {
			Logger.log("readPurchaseReceiptEvent");
			readPurchaseReceiptEvent.fire(event);
		} catch (Exception e) {
			Logger.log(e);
			throw new IrmException(e.getMessage());
		}
		return event.getNumberOfRecords();
	}

	/**
	 * With NAV_DATA_EXCHANGE on, the invoice lines for idSaldkont are loaded and fired with the
	 * Saldkont entity; idSaldkontZap and idExchange are not used, and a null idSaldkont sends
	 * nothing. With the setting off, the Saldkont and both other ids go to apiEJB. Any exception
	 * is logged by message and rethrown as IrmException.
	 */
	@Override
	public void sendInvoice(MarinaProxy marinaProxy, Long idSaldkont, Long idSaldkontZap, Long idExchange) throws IrmException {
		try {
			Logger.log("sendInvoice");
			if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.NAV_DATA_EXCHANGE)) {
				if (Objects.nonNull(idSaldkont)) {
					List<RacunData> lines = em.createNamedQuery("RacunData.getAllByIdSaldkont", RacunData.class)
							.setParameter("idSaldkont", idSaldkont)
							.getResultList();
					sendInvoiceEvent.fire(new NavInvoiceEvent(utilsEJB.findEntity(Saldkont.class, idSaldkont), lines));
				}
			} else {
				apiEJB.sendDataToExternalSystem(marinaProxy, utilsEJB.findEntity(Saldkont.class, idSaldkont), idSaldkontZap, idExchange);
			}
		} catch (Exception e) {
			Logger.log(e.getMessage());
			throw new IrmException(e.getMessage());
		}
	}
	
	/**
	 * Does nothing unless the CROATIA_E_INVOICES setting is on; sender failures are rethrown as
	 * IrmException with their message.
	 */
	@Override
    public void sendEInvoice(MarinaProxy marinaProxy, Long idSaldkont) throws IrmException {
	    try {
            Logger.log("sendEInvoice");
            if (settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.CROATIA_E_INVOICES)) {
                croatiaEInvoiceSenderEJB.sendCroatianEInvoice(marinaProxy, idSaldkont);
            }
        } catch (Exception e) {
            Logger.log(e.getMessage());
            throw new IrmException(e.getMessage());
        }
    }

	/**
	 * A null argument is skipped without firing; observer failures come back as IrmException.
	 */
	@Override
	public void confirmImportLinks(VImportLinks importLinks) throws IrmException {
		try {
			Logger.log("confirmImportLinks");
			if (Objects.nonNull(importLinks)) {
				confirmImportLinksEvent.fire(importLinks);
			}
		} catch (Exception e) {
			Logger.log(e.getMessage());
			throw new IrmException(e.getMessage());
		}
	}

	/**
	 * The timer data is stored first because the interval timer is built from that stored record.
	 */
	@Override
	public void createFirstLevelTimerForNavImport() {
		TimerData timerData = timerDataEJB.insertFirstLevelTimerDataForNavDataExchange();
		timerEJB.createIntervalTimerFromTimerData(timerData);
	}

	/**
	 * Runs in the caller's transaction (container default) and sets only the status; the retry
	 * count is left as it is. A missing link throws.
	 */
	@Override
	public void updateImportLinksToOk(VImportLinks vImportLinks) throws IrmException {
		ImportLinks importLinks = utilsEJB.findEntity(ImportLinks.class, vImportLinks.getIdImportLinks());
		if (Objects.isNull(importLinks)) {
			throw new IrmException("Internal error: record not found!");
		}
		importLinks.setStatus(ImportLinks.LinkStatusType.OK.getCode());
		em.merge(importLinks);
	}
	
	/**
	 * Marks the link ERROR with count 0, then clears the export number on the source record,
	 * chosen by the link's table code. SALDKONT passes the int id straight through. SALDKONT_ZAP
	 * first checks that the row exists. EXCHANGE clears the export number of the exchange's
	 * Saldkont, when it has one. UNKNOWN and other codes change nothing further.
	 */
	@Override
	public void updateImportLinksToError(MarinaProxy marinaProxy, VImportLinks vImportLinks) throws IrmException {
		ImportLinks importLinks = utilsEJB.findEntity(ImportLinks.class, vImportLinks.getIdImportLinks());
		if (Objects.isNull(importLinks)) {
			throw new IrmException("Internal error: record not found!");
		}
		importLinks.setStatus(ImportLinks.LinkStatusType.ERROR.getCode());
		importLinks.setCount(0L);
		em.merge(importLinks);
		
		switch (ImportLinks.LinkTableType.fromCode(importLinks.getTableName())) {
            case SALDKONT:
                saldkontEJB.emptySaldkontExportNr(marinaProxy, importLinks.getIntId());   
                break;
            case SALDKONT_ZAP:
                SaldkontZap saldkontZap = utilsEJB.findEntity(SaldkontZap.class, importLinks.getIntId());
                if (Objects.nonNull(saldkontZap)) {
                    saldkontEJB.emptySaldkontZapExportNr(marinaProxy, importLinks.getIntId());
                }
                break;
            case EXCHANGE:
                Exchange exchange = utilsEJB.findEntity(Exchange.class, importLinks.getIntId());
                if (Objects.nonNull(exchange)) {
                    if (Objects.nonNull(exchange.getIdSaldkont())) {
                        saldkontEJB.emptySaldkontExportNr(marinaProxy, exchange.getIdSaldkont());
                    }
                }
            case UNKNOWN:
            default:
                break;
        }
	}
}
