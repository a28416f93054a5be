/*
 * Work orders and offers (MDeNa): a work order (type D) runs open, invoiced and closed; an offer
 * (type P) runs open and closed, and an accepted offer is turned into a work order. Services
 * (MStoritve), materials (SObracun) and crane plans hang on a work order by its id. Orders are
 * made from work order templates, whose service group template gives the services.
 */
package si.galsavo.mm.ejb.workorder;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Najave;
import si.galsavo.mm.entities.SObracun;
import si.galsavo.mm.entities.SPromet;
import si.galsavo.mm.entities.SRdPromet;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VDeNaValue;
import si.galsavo.mm.entities.VKupci;
import si.galsavo.mm.entities.VMDeNa;
import si.galsavo.mm.entities.VPlovila;
import si.galsavo.mm.entities.VStoritve;
import si.galsavo.mm.entities.WorkOrderTemplate;
import si.galsavo.mm.enums.NnstatdnType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.ChangeVesselOwnerData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.ProformaInvoiceData;
import si.galsavo.mm.utils.data.WorkOrdersServicesViewData;
import si.galsavo.mm.utils.data.WorkOrdersSumViewData;

@Stateless
@LocalBean
public class WorkOrderEJB implements WorkOrderEJBLocal {

	/**
	 * The type codes are kept as strings and compared with MDeNa's string type; a blank type
	 * becomes a work order in setDefaultWorkOrderValues.
	 */
	private static final String WORK_ORDER = MDeNa.WorkOrderType.WORK_ORDER.getCode();
	private static final String OFFER = MDeNa.WorkOrderType.OFFER.getCode();

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private WorkOrderTemplateEJBLocal workOrderTemplateEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private SaldkontEJBLocal saldkontEJB;
	@EJB
	private PlovilaEJBLocal plovilaEJB;
	@EJB
	private KupciEJBLocal kupciEJB;

	@Override
	public Long insertMDeNa(MarinaProxy marinaProxy, MDeNa mDeNa) {
		// Defaults run before the number is made, because the number's prefix uses the type and
		// date that the defaults may fill.
		setDefaultWorkOrderValues(marinaProxy, mDeNa);
		// The creating user is set on every insert, overwriting any value the caller put there.
		mDeNa.setUserKreiranja(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		// A number supplied by the caller is kept; only a blank number is generated.
		if(StringUtils.isBlank(mDeNa.getStevilka())) {
			mDeNa.setStevilka(getWorkOrderNumber(marinaProxy, mDeNa, false, true));
		}
		// The returned id is read from the entity after this insert, so callers get whatever id
		// the insert assigned.
		utilsEJB.insertEntity(marinaProxy, mDeNa, true);
		return mDeNa.getIdDn();
	}

	@Override
	public void updateMDeNa(MarinaProxy marinaProxy, MDeNa mDeNa) {
		// Saves as is, with no defaults and no checks; checkAndInsertOrUpdateMDeNa is the path
		// that applies them.
		utilsEJB.updateEntity(marinaProxy, mDeNa);
	}

	/**
	 * A work order needs a date, an end not before it and, unless it is an offer for an unknown
	 * guest, an owner.
	 */
	@Override
	public void checkAndInsertOrUpdateMDeNa(MarinaProxy marinaProxy, MDeNa mDeNa, MDeNa oldMDeNa) throws IrmException {
		// Defaults come first, so that a blank type counts as a work order in the owner check, and
		// a null order date becomes the current date before the end date is compared with it.
		setDefaultWorkOrderValues(marinaProxy, mDeNa);
		// An owner is required unless the type is offer; a work order without an owner is refused.
		if(Objects.isNull(mDeNa.getIdLastnika()) && !OFFER.equals(mDeNa.getType())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MISSING", marinaProxy.getTranslation("OWNER_NS")));
		}
		// An end date equal to the order date passes; an end date one day earlier is refused.
		if(Objects.nonNull(mDeNa.getTerminDo()) && mDeNa.getTerminDo().isBefore(mDeNa.getDatumDn())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_HIGHER_THAN_OR_EQUAL_TO_ANOTHER_VALUE", marinaProxy.getTranslation("DATE_TO"),
					marinaProxy.getTranslation("DATE_NS")));
		}
		// A null id means a new order, which is inserted. The owner and vessel propagation below
		// is then skipped, since nothing hangs on the order yet.
		if(Objects.isNull(mDeNa.getIdDn())) {
			insertMDeNa(marinaProxy, mDeNa);
			return;
		}
		updateMDeNa(marinaProxy, mDeNa);
		// A changed owner or vessel follows onto the services and crane plans of the order.
		if(Objects.nonNull(oldMDeNa) && (!Objects.equals(oldMDeNa.getIdLastnika(), mDeNa.getIdLastnika()) || !Objects.equals(oldMDeNa.getIdPlovila(), mDeNa.getIdPlovila()))) {
			// The propagation only compares against oldMDeNa; when no old data is passed, nothing
			// is carried to services or crane plans.
			assignOwnerAndBoatToWorkOrderAndItsDependants(marinaProxy, mDeNa, mDeNa.getIdLastnika(), mDeNa.getIdPlovila());
		}
	}

	@Override
	public void setDefaultWorkOrderValues(MarinaProxy marinaProxy, MDeNa mDeNa) {
		// Each default applies only to a blank or null field, so values set by a caller or a
		// template are kept.
		if(StringUtils.isBlank(mDeNa.getType())) {
			mDeNa.setType(WORK_ORDER);
		}
		if(StringUtils.isBlank(mDeNa.getStatus())) {
			// An offer starts with the OFFER status and any other type with OPEN; reopenWorkOrder
			// makes the same choice.
			mDeNa.setStatus(OFFER.equals(mDeNa.getType()) ? NnstatdnType.OFFER.getCode() : NnstatdnType.OPEN.getCode());
		}
		if(StringUtils.isBlank(mDeNa.getOrgStatus())) {
			// The original status is copied from the status after the status itself has been
			// defaulted.
			mDeNa.setOrgStatus(mDeNa.getStatus());
		}
		if(Objects.isNull(mDeNa.getDatumDn())) {
			mDeNa.setDatumDn(utilsEJB.getCurrentDBLocalDate());
		}
		// The location comes from the proxy only when a proxy is given; with a null proxy it stays
		// empty.
		if(Objects.isNull(mDeNa.getNnlocationId()) && Objects.nonNull(marinaProxy)) {
			mDeNa.setNnlocationId(marinaProxy.getLocationId());
		}
		if(StringUtils.isBlank(mDeNa.getMaterial())) {
			// The material flag starts as NE, the same value updateWorkOrderMaterialValue sets
			// when no material is booked.
			mDeNa.setMaterial("NE");
		}
		if(StringUtils.isBlank(mDeNa.getAttachmentRequired())) {
			mDeNa.setAttachmentRequired(YesNoKey.NO.engVal());
		}
	}

	/**
	 * Numbers run per type and year: type letter, year and the next number, e.g. "D2026-17". A
	 * new order's tab shows the type until it is saved.
	 */
	@Override
	public String getWorkOrderNumber(MarinaProxy marinaProxy, MDeNa mDeNa, boolean fromTabTitle, boolean isNewWorkOrder) {
		// An existing order keeps its number; isNewWorkOrder forces a fresh number even when one
		// is set.
		if(!isNewWorkOrder && StringUtils.isNotBlank(mDeNa.getStevilka())) {
			return mDeNa.getStevilka();
		}
		// Tab titles get the translated type name instead of a number.
		if(fromTabTitle) {
			return marinaProxy.getTranslation(OFFER.equals(mDeNa.getType()) ? "OFFER_NS" : "WORK_ORDER_NS");
		}
		// The prefix is the type code, then the order's year (the current year when there is no
		// date), then a dash. A null type gives just the year and the dash.
		String prefix = StringUtils.emptyIfNull(mDeNa.getType()) + (Objects.nonNull(mDeNa.getDatumDn()) ? mDeNa.getDatumDn() : utilsEJB.getCurrentDBLocalDate()).getYear() + "-";
		// The next number is one more than how many numbers already start with the prefix; with
		// none yet for that type and year, the first number is 1.
		Long count = QueryUtils.countResults(em.createQuery("SELECT COUNT(M) FROM MDeNa M WHERE M.stevilka LIKE :prefix", Long.class).setParameter("prefix", prefix + "%"));
		return prefix + (count + 1);
	}

	@Override
	public boolean doesAnyWorkOrderExistsByFilterData(MarinaProxy marinaProxy, VMDeNa filterVMDeNa) {
		// A null count is treated as zero, so the answer is false rather than an error.
		return NumberUtils.zeroIfNull(getMDeNaFilterResultsCount(marinaProxy, filterVMDeNa)) > 0;
	}

	@Override
	public Long getMDeNaFilterResultsCount(MarinaProxy marinaProxy, VMDeNa filterVMDeNa) {
		// Counting and paging both go through the shared filter helpers, keyed on idDn.
		return utilsEJB.getCommonFilterResultsCount(filterVMDeNa, "idDn", Long.class);
	}

	@Override
	public List<VMDeNa> getMDeNaFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VMDeNa filterVMDeNa, LinkedHashMap<String, Boolean> sortFieldList) {
		return utilsEJB.getCommonFilterResultList(startPosition, maxResult, VMDeNa.class, filterVMDeNa, "idDn", Long.class, sortFieldList);
	}

	@Override
	public boolean doesAnyWorkOrderExistForOwnerByStatus(Long idOwner, String status) {
		return countWorkOrders("M.idLastnika = :idOwner AND M.status = :status", idOwner, null, status) > 0;
	}

	@Override
	public boolean doesAnyWorkOrderExistForVesselAndOwnerByStatus(Long idOwner, Long idVessel, String status) {
		return countWorkOrders("M.idLastnika = :idOwner AND M.idPlovila = :idVessel AND M.status = :status", idOwner, idVessel, status) > 0;
	}

	@Override
	public boolean doesAnyWorkOrderExistForOwnerOnOtherVesselsByStatus(Long idOwner, Long idVessel, String status) {
		// Orders without a vessel count as being on another vessel; otherwise the inequality
		// against a null column would leave them out.
		return countWorkOrders("M.idLastnika = :idOwner AND (M.idPlovila IS NULL OR M.idPlovila <> :idVessel) AND M.status = :status", idOwner, idVessel, status) > 0;
	}

	private Long countWorkOrders(String condition, Long idOwner, Long idVessel, String status) {
		// idOwner and status are always bound, since every condition names them; idVessel is bound
		// only when it is given, which suits the owner-only condition that does not name it.
		TypedQuery<Long> query = em.createQuery("SELECT COUNT(M) FROM MDeNa M WHERE " + condition, Long.class).setParameter("idOwner", idOwner).setParameter("status", status);
		if(Objects.nonNull(idVessel)) {
			query.setParameter("idVessel", idVessel);
		}
		return QueryUtils.countResults(query);
	}

	/**
	 * WorkOrdersServicesViewData carries no values yet, so the view gets an empty holder.
	 */
	@Override
	public WorkOrdersServicesViewData getWorkOrdersServicesViewDataForOwnerAndBoat(MarinaProxy marinaProxy, Long idOwner, Long idVessel) {
		return new WorkOrdersServicesViewData();
	}

	/**
	 * WorkOrdersSumViewData carries no values yet, so the view gets an empty holder.
	 */
	@Override
	public WorkOrdersSumViewData getWorkOrdersSumData(MarinaProxy marinaProxy, MDeNa.WorkOrderType workOrderType, Long idOwner, Long idVessel) {
		return new WorkOrdersSumViewData();
	}

	@Override
	public MDeNa getWorkOrderByIdHash(String idHash) {
		return QueryUtils.getSingleResultOrNull(em.createQuery("SELECT M FROM MDeNa M WHERE M.idHash = :idHash", MDeNa.class).setParameter("idHash", idHash));
	}

	@Override
	public MDeNa getWorkOrderByIdPredracun(Long idProformaInvoice) {
		// Several orders can point at the same proforma; the newest by id is taken, because the
		// list is ordered descending.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT M FROM MDeNa M WHERE M.idPredracun = :id ORDER BY M.idDn DESC", MDeNa.class).setParameter("id", idProformaInvoice));
	}

	@Override
	public MDeNa getWorkOrderByTypeAndIdWaitlist(MDeNa.WorkOrderType workOrderType, Long idWaitlist) {
		// Takes the newest order of the given type for the waitlist entry, by descending id.
		return QueryUtils.getFirstResultOrNull(em.createQuery("SELECT M FROM MDeNa M WHERE M.type = :type AND M.idWaitlist = :idWaitlist ORDER BY M.idDn DESC", MDeNa.class)
				.setParameter("type", workOrderType.getCode()).setParameter("idWaitlist", idWaitlist));
	}

	@Override
	public List<MDeNa> getWorkOrdersByStatusAndIdRezervac(String status, Long idReservac) {
		// The single status is wrapped in a list, so both lookups share one query.
		return getWorkOrdersByStatusListAndIdRezervac(Arrays.asList(status), idReservac);
	}

	@Override
	public List<MDeNa> getWorkOrdersByStatusListAndIdRezervac(List<String> statusList, Long idReservation) {
		// Filters on idRezervac; the sibling method below filters on idRezervacije, which is a
		// different column.
		return em.createQuery("SELECT M FROM MDeNa M WHERE M.status IN :statusList AND M.idRezervac = :id ORDER BY M.idDn", MDeNa.class)
				.setParameter("statusList", statusList).setParameter("id", idReservation).getResultList();
	}

	@Override
	public List<MDeNa> getWorkOrdersByStatusListAndIdRezervacije(List<String> statusList, Long idReservation) {
		return em.createQuery("SELECT M FROM MDeNa M WHERE M.status IN :statusList AND M.idRezervacije = :id ORDER BY M.idDn", MDeNa.class)
				.setParameter("statusList", statusList).setParameter("id", idReservation).getResultList();
	}

	@Override
	public List<MDeNa> getAllOpenOffersForVesselAndOwner(Long idVessel, Long idOwner) {
		// Returns offers still in OFFER status for the exact vessel and owner pair.
		return getWorkOrdersForVesselAndOwner(OFFER, Arrays.asList(NnstatdnType.OFFER.getCode()), idVessel, idOwner);
	}

	@Override
	public List<MDeNa> getAllOpenAndUninvoicedWorkOrdersForVesselAndOwner(Long idVessel, Long idOwner) {
		// Only status OPEN is taken, so orders already marked INVOICED or closed are not included.
		return getWorkOrdersForVesselAndOwner(WORK_ORDER, Arrays.asList(NnstatdnType.OPEN.getCode()), idVessel, idOwner);
	}

	private List<MDeNa> getWorkOrdersForVesselAndOwner(String type, List<String> statusList, Long idVessel, Long idOwner) {
		// Vessel and owner are matched with equality, so a null vessel or a null owner matches no
		// order.
		return em.createQuery("SELECT M FROM MDeNa M WHERE M.type = :type AND M.status IN :statusList AND M.idPlovila = :idVessel "
				+ "AND M.idLastnika = :idOwner ORDER BY M.idDn", MDeNa.class).setParameter("type", type).setParameter("statusList", statusList)
				.setParameter("idVessel", idVessel).setParameter("idOwner", idOwner).getResultList();
	}

	@Override
	public List<MDeNa> getWorkOrdersByIdList(List<Long> idWorkOrderList) {
		// A null or empty id list returns an empty list without querying.
		if(Utils.isNullOrEmpty(idWorkOrderList)) {
			return new ArrayList<>();
		}
		return QueryUtils.getFinalQueryResultListForIdList(em, MDeNa.class, "M", "idDn", idWorkOrderList);
	}

	/**
	 * The amounts of its services that carry no invoice number yet, and of its open materials.
	 */
	@Override
	public BigDecimal calculateWorkOrderUninvoicedValue(MDeNa mDeNa) {
		// A SUM over no rows gives null, which zeroIfNull turns into zero. For example, open
		// services of 100 and 50 plus open materials of 30 give 180.
		BigDecimal services = em.createQuery("SELECT SUM(S.znesek) FROM MStoritve S WHERE S.idDn = :idDn AND S.NRacuna IS NULL", BigDecimal.class)
				.setParameter("idDn", mDeNa.getIdDn()).getSingleResult();
		BigDecimal materials = em.createQuery("SELECT SUM(O.skupaj) FROM SObracun O WHERE O.delNalog = :idDn AND O.nRacuna IS NULL", BigDecimal.class)
				.setParameter("idDn", mDeNa.getIdDn()).getSingleResult();
		return NumberUtils.sum(NumberUtils.zeroIfNull(services), NumberUtils.zeroIfNull(materials));
	}

	@Override
	public void recalculateWorkOrderValues(MarinaProxy marinaProxy, Long idWorkOrder) {
		// A null id or an unknown order means nothing is recalculated or saved.
		MDeNa mDeNa = Objects.isNull(idWorkOrder) ? null : em.find(MDeNa.class, idWorkOrder);
		if(Objects.nonNull(mDeNa)) {
			recalculateWorkOrderValues(marinaProxy, mDeNa);
		}
	}

	/**
	 * VDeNaValue holds only the id, so there are no view values to take over.
	 */
	@Override
	public void setWorkOrderValuesFromViewValues(MDeNa mDeNa, VDeNaValue vDeNaValue) {
		// Only an order still without an id takes the view's id; an existing id is never
		// overwritten.
		if(Objects.nonNull(vDeNaValue) && Objects.isNull(mDeNa.getIdDn())) {
			mDeNa.setIdDn(vDeNaValue.getIdDn());
		}
	}

	/**
	 * What the services that ask for a deposit add up to, less what has been paid in advance.
	 */
	@Override
	public BigDecimal calculatePrepaymentAmountForOffer(MDeNa mDeNa) {
		// For example, deposit services of 500 with 200 paid in advance give 300. If 600 had been
		// paid, the result would be -100, which is returned as zero.
		BigDecimal prepayment = NumberUtils.subtract(NumberUtils.zeroIfNull(mDeNa.getDepositServicesValue()), NumberUtils.zeroIfNull(mDeNa.getZnesekAvans()));
		return NumberUtils.isBiggerThanZero(prepayment) ? prepayment : BigDecimal.ZERO;
	}

	@Override
	public void recalculateWorkOrderValues(MarinaProxy marinaProxy, MDeNa mDeNa) {
		// Only the services are loaded; the material lists are passed as null, and the order is
		// saved right after the deposit value is set.
		List<MStoritve> services = em.createQuery("SELECT S FROM MStoritve S WHERE S.idDn = :idDn", MStoritve.class).setParameter("idDn", mDeNa.getIdDn()).getResultList();
		recalculateWorkOrderValuesFromServicesAndMaterials(mDeNa, services, null, null);
		updateMDeNa(marinaProxy, mDeNa);
	}

	/**
	 * The deposit value is the sum of the services whose code asks for a deposit; materials carry
	 * no deposit.
	 */
	@Override
	public void recalculateWorkOrderValuesFromServicesAndMaterials(MDeNa mDeNa, List<MStoritve> storitveList, List<SRdPromet> externalMaterialItems, List<SPromet> materialItems) {
		BigDecimal deposit = BigDecimal.ZERO;
		for(MStoritve storitev : Objects.isNull(storitveList) ? new ArrayList<MStoritve>() : storitveList) {
			// Each service's code is looked up in MNnstomar; a blank or unknown code adds nothing.
			MNnstomar code = StringUtils.isBlank(storitev.getStoritev()) ? null : em.find(MNnstomar.class, storitev.getStoritev());
			// A code flagged to trigger a deposit adds the service amount, with null counted as
			// zero. For example, two such services of 120 and 80 give 200.
			if(Objects.nonNull(code) && StringUtils.getBoolFromEngStr(code.getTriggerDeposit())) {
				deposit = NumberUtils.sum(deposit, NumberUtils.zeroIfNull(storitev.getZnesek()));
			}
		}
		// The value is overwritten every time, so a recalculation with no deposit services resets
		// it to zero.
		mDeNa.setDepositServicesValue(deposit);
	}

	/**
	 * The material flag shows whether any material is booked on the order.
	 */
	@Override
	public void updateWorkOrderMaterialValue(MarinaProxy marinaProxy, MDeNa mDeNa) {
		// The flag is DA when at least one material row points at the order and NE otherwise; the
		// order is saved right away.
		Long materials = QueryUtils.countResults(em.createQuery("SELECT COUNT(O) FROM SObracun O WHERE O.delNalog = :idDn", Long.class).setParameter("idDn", mDeNa.getIdDn()));
		mDeNa.setMaterial(materials > 0 ? "DA" : "NE");
		updateMDeNa(marinaProxy, mDeNa);
	}

	@Override
	public Long getProformaInvoicesFilterResultsCount(MarinaProxy marinaProxy, VMDeNa filterVMDeNa) {
		return QueryUtils.countResults(em.createQuery("SELECT COUNT(V) FROM VMDeNa V WHERE V.idPredracun IS NOT NULL", Long.class));
	}

	/**
	 * ProformaInvoiceData carries no values yet: one holder per work order with a proforma.
	 */
	@Override
	public List<ProformaInvoiceData> getProformaInvoicesFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VMDeNa filterVMDeNa, LinkedHashMap<String, Boolean> sortFieldList) {
		// The sort criteria built from sortFieldList are appended to the id query and the page
		// window is applied to the ids; each id then becomes one empty holder.
		return QueryUtils.getResultList(em.createQuery("SELECT V.idDn FROM VMDeNa V WHERE V.idPredracun IS NOT NULL" + QueryUtils.createSortCriteria("V", "idDn", sortFieldList), Long.class),
				startPosition, maxResult).stream().map(id -> new ProformaInvoiceData()).collect(Collectors.toList());
	}

	@Override
	public void expireOffer(MarinaProxy marinaProxy, Long idMDeNa) {
		// Expiring is only a move to CLOSED; unlike refuseOffer, it adds no note.
		changeWorkOrderStatus(marinaProxy, idMDeNa, NnstatdnType.CLOSED);
	}

	@Override
	public void refuseOffer(MarinaProxy marinaProxy, Long idMDeNa, String closedNote) {
		// em.find rejects a null id; an unknown id is ignored.
		MDeNa offer = em.find(MDeNa.class, idMDeNa);
		if(Objects.isNull(offer)) {
			return;
		}
		if(StringUtils.isNotBlank(closedNote)) {
			// The note is appended on a new line after any existing comment, so "old" and "late"
			// give "old\nlate".
			offer.setKomentar(StringUtils.isBlank(offer.getKomentar()) ? closedNote : offer.getKomentar() + "\n" + closedNote);
		}
		offer.setStatus(NnstatdnType.CLOSED.getCode());
		updateMDeNa(marinaProxy, offer);
	}

	@Override
	public void draftOffer(MarinaProxy marinaProxy, Long idMDeNa, MDeNa.ConfirmedType offerConfirmed) {
		MDeNa offer = em.find(MDeNa.class, idMDeNa);
		if(Objects.nonNull(offer)) {
			// A null confirmation clears the confirmed code; the status is left as it is.
			offer.setConfirmed(Objects.isNull(offerConfirmed) ? null : offerConfirmed.getCode());
			updateMDeNa(marinaProxy, offer);
		}
	}

	@Override
	public void closeOffer(MarinaProxy marinaProxy, Long idMDeNa) {
		// Closed offers get CLOSED_OFFER, which is distinct from the CLOSED status used for
		// expiry, refusal and reversal.
		changeWorkOrderStatus(marinaProxy, idMDeNa, NnstatdnType.CLOSED_OFFER);
	}

	/**
	 * The offer's services are handed on as ordinary services without an order.
	 */
	@Override
	public void transferOfferServicesToRegularServices(MarinaProxy marinaProxy, MDeNa offer) throws IrmException {
		// Each service is unhooked before the offer is closed, so the closed offer is left with no
		// services.
		for(MStoritve storitev : getServices(offer.getIdDn())) {
			storitev.setIdDn(null);
			utilsEJB.updateEntity(marinaProxy, storitev);
		}
		closeOffer(marinaProxy, offer.getIdDn());
	}

	/**
	 * Without a target order a new open work order is made from the offer; the services move
	 * over and the offer is closed.
	 */
	@Override
	public MDeNa transferOfferToOpenWorkOrder(MarinaProxy marinaProxy, MDeNa offer, Long idWorkOrder) throws IrmException {
		MDeNa workOrder = Objects.isNull(idWorkOrder) ? null : em.find(MDeNa.class, idWorkOrder);
		if(Objects.isNull(workOrder)) {
			// The copy takes the offer's owner and vessel but has the work order type, so
			// insertMDeNa starts it as OPEN with a fresh D-prefixed number.
			workOrder = createCopyOfWorkOrderFromExistingOne(marinaProxy, offer, offer.getIdPlovila());
		}
		// The service ids are read before the offer is closed. assignServicesToWorkOrder also
		// gives them the order's owner and vessel and recalculates the order once.
		assignServicesToWorkOrder(marinaProxy, workOrder.getIdDn(), getServices(offer.getIdDn()).stream().map(MStoritve::getIdStoritve).collect(Collectors.toList()));
		closeOffer(marinaProxy, offer.getIdDn());
		return workOrder;
	}

	private List<MStoritve> getServices(Long idDn) {
		return em.createQuery("SELECT S FROM MStoritve S WHERE S.idDn = :idDn ORDER BY S.idStoritve", MStoritve.class).setParameter("idDn", idDn).getResultList();
	}

	@Override
	public Saldkont createPaymentForOffer(MarinaProxy marinaProxy, MDeNa offer, String paymentMethod, String paymentDescription, BigDecimal amount,
			BigDecimal currencyAmount, Long idCurrencyCode, boolean useCurrency) throws IrmException {
		// Zero and negative amounts are refused, and so is an offer without an owner, before
		// anything is booked.
		if(!NumberUtils.isBiggerThanZero(amount)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_HIGHER_THAN_ANOTHER_VALUE", marinaProxy.getTranslation("AMOUNT_NS"), "0"));
		}
		if(Objects.isNull(offer.getIdLastnika())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MISSING", marinaProxy.getTranslation("OWNER_NS")));
		}
		// The checks live here; the internal method books the payment without them.
		return createPaymentForOfferInternal(marinaProxy, offer, paymentMethod, paymentDescription, amount, currencyAmount, idCurrencyCode, useCurrency);
	}

	/**
	 * The payment is booked on the offer's owner and vessel and counts as paid in advance on
	 * the offer. The callers hand the card in the description place.
	 */
	@Override
	public Saldkont createPaymentForOfferInternal(MarinaProxy marinaProxy, MDeNa offer, String paymentMethod, String paymentDescription, BigDecimal amount,
			BigDecimal currencyAmount, Long idCurrencyCode, boolean useCurrency) throws IrmException {
		Saldkont payment = new Saldkont();
		payment.setVrstaRacuna(paymentMethod);
		payment.setIdCards(paymentDescription);
		payment.setIdKupca(offer.getIdLastnika());
		payment.setIdPlovila(offer.getIdPlovila());
		payment.setIdDn(offer.getIdDn());
		payment.setZnesek(amount);
		// The payment date is the current date from utilsEJB, not any date of the offer; the offer
		// number goes into the payment comment.
		payment.setDatum(utilsEJB.getCurrentDBDate());
		payment.setKomentar(offer.getStevilka());
		saldkontEJB.insertSaldkont(marinaProxy, payment);
		// Advance amounts accumulate: with 100 already paid, a new payment of 50 sets ZnesekAvans
		// to 150, which lowers what calculatePrepaymentAmountForOffer returns.
		offer.setZnesekAvans(NumberUtils.sum(NumberUtils.zeroIfNull(offer.getZnesekAvans()), amount));
		updateMDeNa(marinaProxy, offer);
		return payment;
	}

	@Override
	public void reverseMDeNa(MarinaProxy marinaProxy, MDeNa mDeNa) {
		// Anything not typed as an offer, including a blank type, is reversed as a work order.
		if(OFFER.equals(mDeNa.getType())) {
			reverseOffer(marinaProxy, mDeNa);
		} else {
			reverseWorkOrder(marinaProxy, mDeNa);
		}
	}

	/**
	 * Uninvoiced services of the order are reversed with it.
	 */
	@Override
	public void reverseWorkOrder(MarinaProxy marinaProxy, MDeNa mDeNa) {
		for(MStoritve storitev : getServices(mDeNa.getIdDn())) {
			// Services with an invoice number stay and keep their link to the order; only the
			// others are deleted.
			if(StringUtils.isBlank(storitev.getNRacuna())) {
				utilsEJB.deleteEntity(marinaProxy, storitev);
			}
		}
		mDeNa.setStatus(NnstatdnType.CLOSED.getCode());
		updateMDeNa(marinaProxy, mDeNa);
	}

	@Override
	public void reverseOffer(MarinaProxy marinaProxy, MDeNa mDeNa) {
		// Offers are only closed; their services stay untouched.
		mDeNa.setStatus(NnstatdnType.CLOSED.getCode());
		updateMDeNa(marinaProxy, mDeNa);
	}

	@Override
	public void reopenWorkOrder(MarinaProxy marinaProxy, Long idMDeNa) {
		MDeNa mDeNa = em.find(MDeNa.class, idMDeNa);
		if(Objects.nonNull(mDeNa)) {
			// Reopening returns the order to the start status of its type, the same choice
			// setDefaultWorkOrderValues makes.
			mDeNa.setStatus(OFFER.equals(mDeNa.getType()) ? NnstatdnType.OFFER.getCode() : NnstatdnType.OPEN.getCode());
			updateMDeNa(marinaProxy, mDeNa);
		}
	}

	@Override
	public void markWorkOrderAsReadByOwner(Long idMDeNa) {
		// The native update goes straight to the table, so an MDeNa already loaded in this
		// persistence context keeps its old flag value, and no entity update hooks run.
		em.createNativeQuery("UPDATE M_DE_NA SET LASTNIK_OBVESCEN = ?1 WHERE ID_DN = ?2").setParameter(1, YesNoKey.YES.engVal()).setParameter(2, idMDeNa).executeUpdate();
	}

	@Override
	public void changeWorkOrderStatus(MarinaProxy marinaProxy, Long idDeNa, NnstatdnType nnstatus) {
		// A null id or a missing order changes nothing.
		MDeNa mDeNa = Objects.isNull(idDeNa) ? null : em.find(MDeNa.class, idDeNa);
		if(Objects.nonNull(mDeNa)) {
			mDeNa.setStatus(nnstatus.getCode());
			updateMDeNa(marinaProxy, mDeNa);
		}
	}

	/**
	 * An order whose services and materials all carry an invoice once these are counted is
	 * marked invoiced.
	 */
	@Override
	public void markWorkOrderAsInvoicedBasedOnInvoicedServicesAndMaterials(MarinaProxy marinaProxy, Set<Long> idServices, Set<Long> idSalesList,
			String userInputInvoiceNumber, LocalDate invoiceDate) {
		List<Long> idDnList = new ArrayList<>();
		// Orders are collected from both the services and the materials being invoiced; a null or
		// empty set adds none.
		idDnList.addAll(getIdDnList("SELECT S.idDn FROM MStoritve S WHERE S.idStoritve IN :ids AND S.idDn IS NOT NULL", idServices));
		idDnList.addAll(getIdDnList("SELECT O.delNalog FROM SObracun O WHERE O.idObracun IN :ids AND O.delNalog IS NOT NULL", idSalesList));
		// distinct gives one pass per order, even when several of its lines were invoiced
		// together.
		for(Long idDn : idDnList.stream().distinct().collect(Collectors.toList())) {
			List<Long> openServices = em.createQuery("SELECT S.idStoritve FROM MStoritve S WHERE S.idDn = :idDn AND S.NRacuna IS NULL", Long.class)
					.setParameter("idDn", idDn).getResultList();
			// Services still without an invoice number but present in idServices count as
			// invoiced, since they are being invoiced in this call. For example, 3 open services
			// of which 2 are in the set leave 1, and the order stays as it is.
			long open = openServices.stream().filter(id -> Objects.isNull(idServices) || !idServices.contains(id)).count();
			if(open == 0) {
				setWorkOrderInvoiceData(marinaProxy, idDn, userInputInvoiceNumber, invoiceDate);
			}
		}
	}

	private List<Long> getIdDnList(String query, Collection<Long> ids) {
		// A null or empty id set returns an empty list without running the query, so no IN is
		// built over an empty list.
		return Utils.isNullOrEmpty(ids) ? new ArrayList<>() : em.createQuery(query, Long.class).setParameter("ids", ids).getResultList();
	}

	/**
	 * The order has no invoice columns of its own; its invoice is found through its services.
	 */
	@Override
	public void setWorkOrderInvoiceData(MarinaProxy marinaProxy, Long idDeNa, String invoiceNumber, LocalDate invoiceDate) {
		changeWorkOrderStatus(marinaProxy, idDeNa, NnstatdnType.INVOICED);
	}

	@Override
	public String generateWorkOrderTitleFromBuildInstruction(MarinaProxy marinaProxy, MDeNa mDeNa, String instruction) {
		return generateName(marinaProxy, mDeNa.getStevilka(), mDeNa.getIdPlovila(), mDeNa.getIdLastnika(), instruction);
	}

	@Override
	public String generateWorkOrderNameFromInstruction(MarinaProxy marinaProxy, VMDeNa mDeNa, String workOrderName) {
		// Without view data, the given name is returned unchanged.
		if(Objects.isNull(mDeNa)) {
			return workOrderName;
		}
		return generateName(marinaProxy, mDeNa.getStevilka(), mDeNa.getIdPlovila(), mDeNa.getIdLastnika(), workOrderName);
	}

	private String generateName(MarinaProxy marinaProxy, String stevilka, Long idPlovila, Long idLastnika, String instruction) {
		// A null instruction gives null.
		if(Objects.isNull(instruction)) {
			return null;
		}
		// The work order number tag is replaced first. The vessel and owner tags are then filled
		// by their own services, each only when its row exists.
		String name = StringUtils.replaceString(instruction, MDeNa.MDeNaInstructionTag.WORK_ORDER_NUMBER.getCode(), stevilka);
		VPlovila plovila = Objects.isNull(idPlovila) ? null : em.find(VPlovila.class, idPlovila);
		if(Objects.nonNull(plovila)) {
			name = plovilaEJB.generateBoatNameFromInstruction(marinaProxy, plovila, name);
		}
		VKupci kupci = Objects.isNull(idLastnika) ? null : em.find(VKupci.class, idLastnika);
		if(Objects.nonNull(kupci)) {
			name = kupciEJB.generateOwnerNameFromInstruction(marinaProxy, kupci, name);
		}
		return name;
	}

	@Override
	public void updateExpiredButStillOpenOffers(MarinaProxy marinaProxy) {
		// Offers still in OFFER status whose end date is before today are closed one by one; today
		// itself does not count. Offers without an end date never match.
		em.createQuery("SELECT M.idDn FROM MDeNa M WHERE M.type = :type AND M.status = :status AND M.terminDo < :today", Long.class)
				.setParameter("type", OFFER).setParameter("status", NnstatdnType.OFFER.getCode()).setParameter("today", utilsEJB.getCurrentDBLocalDate())
				.getResultList().forEach(id -> expireOffer(marinaProxy, id));
	}

	@Override
	public void assignServicesToWorkOrder(MarinaProxy marinaProxy, Long idMDeNa, List<Long> idStoritevList) {
		// idMDeNa must not be null. A missing order still gets the services moved to its id, but
		// they keep their owner and vessel.
		MDeNa mDeNa = em.find(MDeNa.class, idMDeNa);
		for(Long idStoritve : idStoritevList) {
			MStoritve storitev = em.find(MStoritve.class, idStoritve);
			// Unknown service ids are skipped.
			if(Objects.nonNull(storitev)) {
				storitev.setIdDn(idMDeNa);
				if(Objects.nonNull(mDeNa)) {
					storitev.setIdLastnika(mDeNa.getIdLastnika());
					storitev.setIdPlovila(mDeNa.getIdPlovila());
				}
				utilsEJB.updateEntity(marinaProxy, storitev);
			}
		}
		// The recalculation runs once after all the moves, so the deposit value reflects the new
		// set of services.
		recalculateWorkOrderValues(marinaProxy, idMDeNa);
	}

	@Override
	public void assignOwnerAndBoatToWorkOrderAndItsDependants(MarinaProxy marinaProxy, Long idDeNa, Long idOwner, Long idVessel) {
		// em.find rejects a null id; an unknown order changes nothing.
		MDeNa mDeNa = em.find(MDeNa.class, idDeNa);
		if(Objects.nonNull(mDeNa)) {
			assignOwnerAndBoatToWorkOrderAndItsDependants(marinaProxy, mDeNa, idOwner, idVessel);
		}
	}

	/**
	 * The order's services and crane plans move with it.
	 */
	@Override
	public void assignOwnerAndBoatToWorkOrderAndItsDependants(MarinaProxy marinaProxy, MDeNa mDeNa, Long idOwner, Long idVessel) {
		// The order is saved first. Then each of its services, and each crane plan found by the
		// order id, gets the same owner and vessel, nulls included.
		mDeNa.setIdLastnika(idOwner);
		mDeNa.setIdPlovila(idVessel);
		updateMDeNa(marinaProxy, mDeNa);
		for(MStoritve storitev : getServices(mDeNa.getIdDn())) {
			storitev.setIdLastnika(idOwner);
			storitev.setIdPlovila(idVessel);
			utilsEJB.updateEntity(marinaProxy, storitev);
		}
		for(Najave najave : em.createNamedQuery(Najave.QUERY_NAME_GET_ALL_BY_ID_DN, Najave.class).setParameter("idDn", mDeNa.getIdDn()).getResultList()) {
			najave.setIdLastnika(idOwner);
			najave.setIdPlovila(idVessel);
			utilsEJB.updateEntity(marinaProxy, najave);
		}
	}

	/**
	 * The first id is the work order template. selectedIds names the templates' service lines to
	 * use (all when empty) and invalidServices the service codes to leave out, both comma
	 * separated.
	 */
	@Override
	public MDeNa createWorkOrderWithServicesAndIssuesFromTemplate(MarinaProxy marinaProxy, Long idWorkOrderTemplate, Long idBoat, Long idOwner, String multiSelectIds,
			String invalidServicesFromOffer) throws IrmException {
		// Only the vessel and owner are preset; the template fills the rest, and this path always
		// persists.
		MDeNa param = new MDeNa();
		param.setIdPlovila(idBoat);
		param.setIdLastnika(idOwner);
		MDeNa workOrder = createWorkOrderWithServicesAndIssuesFromTemplate(marinaProxy, idWorkOrderTemplate, param, true);
		// Filtering happens after the services have been created: a service is deleted when its
		// code is in the invalid list, or when a selected list is given and its code is not in it.
		// For example, a selected value of "A,B" keeps only codes A and B.
		List<String> selected = splitList(multiSelectIds);
		List<String> invalid = splitList(invalidServicesFromOffer);
		for(MStoritve storitev : getServices(workOrder.getIdDn())) {
			if(invalid.contains(storitev.getStoritev()) || (!selected.isEmpty() && !selected.contains(storitev.getStoritev()))) {
				utilsEJB.deleteEntity(marinaProxy, storitev);
			}
		}
		// The order is recalculated again because the deletions can change the deposit value
		// worked out during creation.
		recalculateWorkOrderValues(marinaProxy, workOrder);
		return workOrder;
	}

	private List<String> splitList(String values) {
		// Values are trimmed and blanks are dropped, so " A, ,B " gives A and B.
		return StringUtils.isBlank(values) ? new ArrayList<>() : Arrays.stream(values.split(",")).map(String::trim).filter(StringUtils::isNotBlank).collect(Collectors.toList());
	}

	/**
	 * Runs in its own transaction so a failing template does not undo the caller's work.
	 */
	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void createWorkOrderWithServicesAndIssuesFromTemplateInNewTransaction(MarinaProxy marinaProxy, Long idWorkOrderTemplate, MDeNa mDeNa) {
		// Only IrmException is logged and swallowed. A runtime failure still rolls back this new
		// transaction and reaches the caller.
		try {
			createWorkOrderWithServicesAndIssuesFromTemplate(marinaProxy, idWorkOrderTemplate, mDeNa, true);
		} catch (IrmException e) {
			Logger.log(e);
		}
	}

	@Override
	public MDeNa createWorkOrderWithServicesAndIssuesFromTemplate(MarinaProxy marinaProxy, Long idWorkOrderTemplate, MDeNa mDeNa) throws IrmException {
		// This two-argument form always persists.
		return createWorkOrderWithServicesAndIssuesFromTemplate(marinaProxy, idWorkOrderTemplate, mDeNa, true);
	}

	/**
	 * The order takes the template's values and the services of its service group template;
	 * without persisting (the last flag, as the callers use it) only the filled order is
	 * returned.
	 */
	@Override
	public MDeNa createWorkOrderWithServicesAndIssuesFromTemplate(MarinaProxy marinaProxy, Long idWorkOrderTemplate, MDeNa mDeNa, boolean persist) throws IrmException {
		// Template values go in first; then the defaults fill what the template left blank.
		workOrderTemplateEJB.fillWorkOrderValuesFromTemplate(mDeNa, idWorkOrderTemplate);
		setDefaultWorkOrderValues(marinaProxy, mDeNa);
		if(!persist) {
			return mDeNa;
		}
		// The order must be inserted before the services are made, because they take its id.
		insertMDeNa(marinaProxy, mDeNa);
		WorkOrderTemplate template = Objects.isNull(idWorkOrderTemplate) ? null : em.find(WorkOrderTemplate.class, idWorkOrderTemplate);
		if(Objects.nonNull(template) && Objects.nonNull(template.getIdServiceGroupTemplate())) {
			// A service parameter already on the order is reused, with the order's id, owner,
			// vessel and location written over it. Its start date is kept if set; otherwise it is
			// the order date.
			MStoritve serviceParam = Objects.nonNull(mDeNa.getServiceParam()) ? mDeNa.getServiceParam() : new MStoritve();
			serviceParam.setIdDn(mDeNa.getIdDn());
			serviceParam.setIdLastnika(mDeNa.getIdLastnika());
			serviceParam.setIdPlovila(mDeNa.getIdPlovila());
			serviceParam.setNnlocationId(mDeNa.getNnlocationId());
			if(Objects.isNull(serviceParam.getDatumOd())) {
				serviceParam.setDatumOd(DateUtils.convertLocalDateToDate(mDeNa.getDatumDn()));
			}
			servicesEJB.createServicesFromServiceGroupTemplate(marinaProxy, template.getIdServiceGroupTemplate(), serviceParam, null);
		}
		// The recalculation sees the newly created services and saves the order again.
		recalculateWorkOrderValues(marinaProxy, mDeNa);
		return mDeNa;
	}

	/**
	 * The order's uninvoiced services get the dates and vessel.
	 */
	@Override
	public void updateWorkOrderServicesData(MarinaProxy marinaProxy, Long idDeNa, LocalDate dateFirst, LocalDate dateLast, Long idVessel) {
		for(MStoritve storitev : getServices(idDeNa)) {
			// Invoiced services are left as they are.
			if(StringUtils.isNotBlank(storitev.getNRacuna())) {
				continue;
			}
			// Each null argument leaves its field as it was.
			if(Objects.nonNull(dateFirst)) {
				storitev.setDatumOd(DateUtils.convertLocalDateToDate(dateFirst));
			}
			if(Objects.nonNull(dateLast)) {
				storitev.setDatumDo(DateUtils.convertLocalDateToDate(dateLast));
			}
			if(Objects.nonNull(idVessel)) {
				storitev.setIdPlovila(idVessel);
			}
			utilsEJB.updateEntity(marinaProxy, storitev);
		}
	}

	@Override
	public void updateOffersOnVesselOwnerChange(MarinaProxy marinaProxy, ChangeVesselOwnerData changeVesselOwnerData) {
		moveOpenOrdersToNewOwner(marinaProxy, changeVesselOwnerData, OFFER, NnstatdnType.OFFER);
	}

	@Override
	public void updateWorkOrdersOnVesselOwnerChange(MarinaProxy marinaProxy, ChangeVesselOwnerData changeVesselOwnerData) {
		moveOpenOrdersToNewOwner(marinaProxy, changeVesselOwnerData, WORK_ORDER, NnstatdnType.OPEN);
	}

	/**
	 * Only open orders of the vessel follow it to the new owner; finished ones stay with the
	 * owner they were made for.
	 */
	private void moveOpenOrdersToNewOwner(MarinaProxy marinaProxy, ChangeVesselOwnerData data, String type, NnstatdnType status) {
		// The vessel stays the same and the owner becomes the new one; the order's services and
		// crane plans follow through the shared assignment method.
		List<MDeNa> orders = em.createQuery("SELECT M FROM MDeNa M WHERE M.idPlovila = :idPlovila AND M.type = :type AND M.status = :status", MDeNa.class)
				.setParameter("idPlovila", data.getIdPlovila()).setParameter("type", type).setParameter("status", status.getCode()).getResultList();
		for(MDeNa order : orders) {
			assignOwnerAndBoatToWorkOrderAndItsDependants(marinaProxy, order, data.getIdLastnikaNew(), data.getIdPlovila());
		}
	}

	@Override
	public Long countOpenWorkOrdersForAssetMode(Long idNapType) {
		return QueryUtils.countResults(em.createQuery("SELECT COUNT(M) FROM MDeNa M WHERE M.status = :status AND M.type = :type", Long.class)
				.setParameter("status", NnstatdnType.OPEN.getCode()).setParameter("type", WORK_ORDER));
	}

	@Override
	public boolean isDraftActive(boolean idNapTip) {
		return idNapTip;
	}

	/**
	 * The selected services and the services of the selected orders are gathered on one new
	 * order; the emptied orders are closed.
	 */
	@Override
	public MDeNa createWorkOrderFromServicesAndWorkOrders(MarinaProxy marinaProxy, MDeNa.WorkOrderType workOrderType, Long idOwner, Long idVessel,
			List<VStoritve> selectedServices, List<VMDeNa> selectedWorkOrders) throws IrmException {
		MDeNa workOrder = new MDeNa();
		workOrder.setType(workOrderType.getCode());
		workOrder.setIdLastnika(idOwner);
		workOrder.setIdPlovila(idVessel);
		// The new order goes through the same checks, so a work order type without an owner fails
		// before any service moves.
		checkAndInsertOrUpdateMDeNa(marinaProxy, workOrder, null);
		List<Long> idServices = new ArrayList<>();
		if(Objects.nonNull(selectedServices)) {
			selectedServices.forEach(s -> idServices.add(s.getIdStoritve()));
		}
		for(VMDeNa order : Objects.isNull(selectedWorkOrders) ? new ArrayList<VMDeNa>() : selectedWorkOrders) {
			// Each selected order is closed as soon as its services are listed; all the services
			// are then moved in one go.
			getServices(order.getIdDn()).forEach(s -> idServices.add(s.getIdStoritve()));
			changeWorkOrderStatus(marinaProxy, order.getIdDn(), NnstatdnType.CLOSED);
		}
		// Duplicates, such as a service that is both selected and on a selected order, are moved
		// only once.
		assignServicesToWorkOrder(marinaProxy, workOrder.getIdDn(), idServices.stream().distinct().collect(Collectors.toList()));
		return workOrder;
	}

	@Override
	public MDeNa createCopyOfWorkOrderFromExistingOne(MarinaProxy marinaProxy, MDeNa origMDeNa, Long idVessel) {
		MDeNa copy = new MDeNa();
		// The copy is always a work order, whatever the original's type, and takes the vessel from
		// the argument rather than from the original. Status, number and date are left to
		// insertMDeNa.
		copy.setType(WORK_ORDER);
		copy.setIdLastnika(origMDeNa.getIdLastnika());
		copy.setIdPlovila(idVessel);
		copy.setIdPrivez(origMDeNa.getIdPrivez());
		copy.setIdRezervac(origMDeNa.getIdRezervac());
		copy.setIdRezervacije(origMDeNa.getIdRezervacije());
		copy.setIdPogodbe(origMDeNa.getIdPogodbe());
		copy.setIdWaitlist(origMDeNa.getIdWaitlist());
		copy.setNnlocationId(origMDeNa.getNnlocationId());
		copy.setProfitniCenter(origMDeNa.getProfitniCenter());
		copy.setKomentar(origMDeNa.getKomentar());
		copy.setTerminDo(origMDeNa.getTerminDo());
		insertMDeNa(marinaProxy, copy);
		return copy;
	}

	/**
	 * Work order reports are rendered from the saved order by the report service; nothing is
	 * kept on the order, so a missing order is the only failure here.
	 */
	@Override
	public void rebuildWorkOrderReport(MarinaProxy marinaProxy, Long idMDeNa) throws InternalException {
		if(Objects.isNull(idMDeNa) || Objects.isNull(em.find(MDeNa.class, idMDeNa))) {
			throw new InternalException(marinaProxy.getTranslation("WORK_ORDER_NS") + " " + idMDeNa);
		}
	}

	@Override
	public boolean isMDeNaOfferByIdDn(Long idDN) {
		MDeNa mDeNa = Objects.isNull(idDN) ? null : em.find(MDeNa.class, idDN);
		// A null or unknown id gives false.
		return Objects.nonNull(mDeNa) && OFFER.equals(mDeNa.getType());
	}
}
