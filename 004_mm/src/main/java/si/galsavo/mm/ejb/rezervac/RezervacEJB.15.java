/*
 * Moves reservation data between reservation, vessel and owner entities, and runs filtered count
 * and list queries over the reservation view. Copy methods map fields one to one in either
 * direction; for a stored reservation they also pull its attached documents. Insert and update
 * methods persist the owner or vessel first and then write the result back into the managed
 * reservation found by id. The count and list queries share one WHERE builder, so paging totals
 * always match the rows listed.
 */
package si.galsavo.mm.ejb.rezervac;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;
import si.galsavo.common.data.UserDecisions;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.file.DocumentFileEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerFileEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.DocumentFile;
import si.galsavo.mm.entities.Enquiry;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.exceptions.UserInputRequiredException;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Reservation handling: copying vessel and owner data between reservations, vessels
 * and owners, creating and updating linked records, assigning berths, and building
 * and running the filtered queries over reservation views.
 */
@Stateless
@LocalBean
public class RezervacEJB implements RezervacEJBLocal {
	
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private PlovilaEJBLocal plovilaEJB;
	@EJB
	private RezervacdetailEJB rezdetEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	@EJB
	private DocumentFileEJBLocal documentFileEJB;
	@EJB
	private OwnerFileEJBLocal ownerFileEJB;

	/**
	 * Does nothing when the vessel is null. A vessel whose id is null sets the reservation's
	 * vessel id to 0, not null.
	 */
	@Override
	public void fillRezervacWithVesselData(Rezervac rezervac, Plovila plovila) {
		if (plovila != null) {
			rezervac.setIdPlovila(NumberUtils.zeroIfNull(plovila.getId_2()));
			rezervac.setPlovilo(plovila.getIme());
			rezervac.setDolzina(plovila.getDolzina());
			rezervac.setSirina(plovila.getSirina());
			rezervac.setVisina(plovila.getVisina());
			rezervac.setGrez(plovila.getGrez());
			rezervac.setNtip(plovila.getNtip());
			rezervac.setLastPort(plovila.getLastPort());
			rezervac.setNextPort(plovila.getNextPort());
			rezervac.setRegNum(plovila.getRegistrskaN());
			rezervac.setIdInsuranceType(plovila.getIdInsuranceType());
			rezervac.setnZavarovalnePolice(plovila.getNZavarovalnePolice());
			rezervac.setDatumZavarovanje(plovila.getDatumZavarovanje());
			rezervac.setInsuranceCompany(plovila.getZavarovalnica());
			rezervac.setInsurancePolicyName(plovila.getInsurancePolicyName());
			rezervac.setInsuranceAmount(plovila.getZavarovalnaVsota());
			rezervac.setExcessAmount(plovila.getExcessAmount());
			rezervac.setIdTipa(plovila.getIdTipa());
			rezervac.setIdProizvajalca(plovila.getIdProizvajalca());
			rezervac.setIdAmperageType(plovila.getIdAmperageType());
			rezervac.setFuelType(plovila.getFuelType());
		}
	}

	/**
	 * Overwrites each owner field with the reservation's value, nulls included. The reservation's
	 * mobile phone goes into the owner's telex field.
	 */
	@Override
	public void setOwnerDataFromRezervac(Kupci kupci, Rezervac rezervac) {
		kupci.setPriimek(rezervac.getPriimek());
		kupci.setIme(rezervac.getIme());
		kupci.setEmail(rezervac.getEmail());
		kupci.setTelefon1(rezervac.getTelefon());
		kupci.setTelex(rezervac.getMobilePhone());
		kupci.setNaslov(rezervac.getNaslov());
		kupci.setMesto(rezervac.getMesto());
		kupci.setPosta(rezervac.getPosta());
		kupci.setState(rezervac.getState());
		kupci.setIdState(rezervac.getIdState());
		kupci.setNdrzava(rezervac.getNdrzava());
		kupci.setYachtClubId(rezervac.getYachtClubId());
		kupci.setKodaJezika(rezervac.getKodaJezika());
		kupci.setCodeReferral(rezervac.getCodeReferral());
		kupci.setPet(rezervac.getPet());
		// An enquiry is created only when the reservation has owner enquiry data, so owners
		// without it keep a null enquiry.
		if (rezervac.areAnyOwnerEnquiryFieldsFilled()) {
			Enquiry enquiry = kupci.getEnquiry();
			if (Objects.isNull(enquiry)) {
				enquiry = new Enquiry();
				kupci.setEnquiry(enquiry);
			}
			enquiry.setPreferredSide(rezervac.getPreferredSide());
		}
		// Only a stored reservation is searched for its active documents, which replace the
		// owner's file list; a new entry leaves the owner's files as they were.
		if (!rezervac.isNewEntry()) {
			List<DocumentFile> rezervacFiles = documentFileEJB.getAllActiveDocumentFilesByTablenameAndIdMaster("REZERVAC", rezervac.getId());
			kupci.setOwnerFiles(ownerFileEJB.createOwnerFilesFromDocumentFiles(rezervacFiles));
		}
	}
	
	/**
	 * A known vessel is loaded and linked to this reservation. Otherwise a new vessel is built
	 * from the reservation's fields and returned without being persisted.
	 */
	private Plovila getVesselFromRezervac(MarinaProxy marinaProxy, Rezervac rezervac) {
		if (rezervac.isVesselKnown()) {
			Plovila plovila = utilsEJB.findEntity(Plovila.class, rezervac.getIdPlovila());
			plovila.setIdRezervac(rezervac.getId());
			return plovila;
		} else {
			Plovila plovila = new Plovila();
			setVesselDataFromRezervac(marinaProxy, plovila, rezervac);
			return plovila;
		}
	}

	/**
	 * Mirrors fillRezervacWithVesselData in the other direction and also links the vessel back to
	 * the reservation id.
	 */
	@Override
	public void setVesselDataFromRezervac(MarinaProxy marinaProxy, Plovila plovila, Rezervac rezervac) {
		plovila.setIdRezervac(rezervac.getId());
		plovila.setIme(rezervac.getPlovilo());
		plovila.setDolzina(rezervac.getDolzina());
		plovila.setSirina(rezervac.getSirina());
		plovila.setVisina(rezervac.getVisina());
		plovila.setGrez(rezervac.getGrez());
		plovila.setNtip(rezervac.getNtip());
		plovila.setLastPort(rezervac.getLastPort());
		plovila.setNextPort(rezervac.getNextPort());
		plovila.setRegistrskaN(rezervac.getRegNum());
		plovila.setIdInsuranceType(rezervac.getIdInsuranceType());
		plovila.setNZavarovalnePolice(rezervac.getnZavarovalnePolice());
		plovila.setDatumZavarovanje(rezervac.getDatumZavarovanje());
		plovila.setZavarovalnica(rezervac.getInsuranceCompany());
		plovila.setInsurancePolicyName(rezervac.getInsurancePolicyName());
		plovila.setZavarovalnaVsota(rezervac.getInsuranceAmount());
		plovila.setExcessAmount(rezervac.getExcessAmount());
		plovila.setIdTipa(rezervac.getIdTipa());
		plovila.setIdProizvajalca(rezervac.getIdProizvajalca());
		plovila.setIdAmperageType(rezervac.getIdAmperageType());
		plovila.setFuelType(rezervac.getFuelType());
		// Takes the most recent active boat insurance document of a stored reservation. The
		// vessel's insurance file data becomes null when none exists.
		if (!rezervac.isNewEntry()) {
			DocumentFile boatInsurance = documentFileEJB.getLastActiveDocumentFileByTablenameAndIdMasterAndIdType(marinaProxy, "REZERVAC", 
					rezervac.getId(), DocumentFile.IdType.BOAT_INSURANCE);
			plovila.setBoatInsuranceFileData(Objects.isNull(boatInsurance) ? null : boatInsurance.getFileData());
		}
	}

	@Override
	public void createNewOwnerAndBoatFromReservation(MarinaProxy marinaProxy, Rezervac rezervac) {
		// The owner is created before the vessel so that the new vessel at the next step is given
		// the id taken from the just inserted owner.
		if (!rezervac.isOwnerKnown()) {
			Kupci owner = new Kupci();
			setOwnerDataFromRezervac(owner, rezervac);
			kupciEJB.insertKupci(marinaProxy, owner);
			rezervac.setIdLastnika(owner.getId_2());
		}
		if (!rezervac.isVesselKnown()) {
			Plovila plovila = new Plovila();
			plovila.setIdLastnika(rezervac.getIdLastnika());
			setVesselDataFromRezervac(marinaProxy, plovila, rezervac);
			plovilaEJB.insertPlovila(marinaProxy, plovila);
			rezervac.setIdPlovila(plovila.getId_2());
		}
	}
	
	/**
	 * Inserts first, then copies the owner into the reservation; if the reservation id is not
	 * found, only the insert happens. The returned id is whatever insertKupci returns.
	 */
	@Override
	public Long insertOwnerAndUpdateRezervacWithOwnerData(MarinaProxy marinaProxy, Long idRezervac, Kupci kupci) {
		Long idLastnika = kupciEJB.insertKupci(marinaProxy, kupci);
		updateRezervacWithOwnerData(idRezervac, kupci);
		return idLastnika;
	}
	
	@Override
	public Long insertVesselAndUpdateRezervacWithVesselData(MarinaProxy marinaProxy, Long idRezervac, Plovila plovila) {
		Long idPlovila = plovilaEJB.insertPlovila(marinaProxy, plovila);
		updateRezervacWithVesselData(idRezervac, plovila);
		return idPlovila;
	}

	/**
	 * If the ownership change throws UserInputRequiredException, the reservation is left without
	 * the new owner data until the call is repeated with the needed user decisions.
	 */
	@Override
	public void changeOwnershipAndUpdateRezervacWithOwnerData(MarinaProxy marinaProxy, UserDecisions userDecisions, Long idRezervac, Kupci kupci, Long idPlovila) throws UserInputRequiredException {
		plovilaEJB.changeOwnershipOfVessel(marinaProxy, userDecisions, idPlovila, kupci.getId_2());
		updateRezervacWithOwnerData(idRezervac, kupci);
	}

	/**
	 * em.find returns a managed entity, so the copied fields are written when the transaction
	 * commits, with no explicit merge. An unknown id is silently ignored.
	 */
	@Override
	public void updateRezervacWithOwnerData(Long idRezervac, Kupci kupci) {
		Rezervac rezervac = em.find(Rezervac.class, idRezervac);
		if (rezervac != null) {
			fillRezervacWithOwnerData(rezervac, kupci);
		}
	}

	@Override
	public void updateRezervacWithVesselData(Long idRezervac, Plovila plovila) {
		Rezervac rezervac = em.find(Rezervac.class, idRezervac);
		if (rezervac != null) {
			fillRezervacWithVesselData(rezervac, plovila);
		}
	}

	/**
	 * A null or empty list returns at once and changes nothing. Only the first berth id is copied
	 * into the reservation itself, while the whole list goes to the reservation details. For
	 * example, ids [12, 15] put berth 12 on the reservation and both berths on its details.
	 */
	@Override
	public void updateReservationBerths(MarinaProxy marinaProxy, Long idRezervac, List<Long> idPrivezList) {
		if (Utils.isNullOrEmpty(idPrivezList)) {
			return;
		}
		Rezervac rezervac = utilsEJB.findEntity(Rezervac.class, idRezervac);
		Nnprivez berth = utilsEJB.findEntity(Nnprivez.class, idPrivezList.get(0));
		
		fillRezervacWithBerthData(rezervac, berth);
		rezdetEJB.updateRezervacDetailFromRezervacAndBerths(marinaProxy, rezervac, idPrivezList);
	}
	
	@Override
	public Long getVRezervacFilterResultsCount(MarinaProxy marinaProxy, VRezervac vRezervacFilterData) {
		// The count reuses the list query's WHERE clause without sorting, so a count of 40 means
		// 40 rows are available to page through.
		String queryStr = createQueryStringWithoutSortCondition(vRezervacFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQuery(marinaProxy, Long.class, vRezervacFilterData, queryStr);
		return query.getSingleResult();
	}

	/**
	 * The sort criteria are built for alias "V", the alias used in the generated query. Passing -1
	 * for both startIndex and count returns every row; any other pair pages the result.
	 */
	@Override
	public List<VRezervac> getVRezervacFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VRezervac vRezervacFilterData, LinkedHashMap<String, Boolean> propSortStates) {
		String sortCriteria = getRezervacSortCriteria(marinaProxy, "V", propSortStates);
		String queryStr = createQueryStringWithoutSortCondition(vRezervacFilterData, false) + sortCriteria;
		TypedQuery<VRezervac> query = setParametersAndReturnQuery(marinaProxy, VRezervac.class, vRezervacFilterData, queryStr);
		
		List<VRezervac> resultList;
		if (startIndex == -1 && count == -1) {
			resultList = query.getResultList();
		} else {
			resultList = query.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}
		// Calculated values are applied after paging, so only the returned page is processed.
		setCalculatedValuesToRezervacResultList(marinaProxy, vRezervacFilterData, resultList);
		return resultList;
	}
	
	/**
	 * The count form counts idRezervacDetail, which the WHERE clause always requires to be
	 * non-null.
	 */
	private String createQueryStringWithoutSortCondition(VRezervac vRezervacFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if (count) {
			queryBuilder.append("SELECT COUNT(V.idRezervacDetail) FROM VRezervac V ");
		} else {
			queryBuilder.append("SELECT V FROM VRezervac V ");
		}
		queryBuilder.append(createWhereQueryForVRezervacByFilter(vRezervacFilterData));
		return queryBuilder.toString();
	}
	
	/**
	 * Each clause is added only when its filter value is set. Every named parameter added here
	 * must be bound under the same name, and under the same condition, in
	 * setParametersAndReturnQuery, or the query cannot run.
	 */
	private String createWhereQueryForVRezervacByFilter(VRezervac vRezervacFilterData) {
		StringBuilder queryBuilder = new StringBuilder();
		// This fixed first condition lets every later clause start with AND.
		queryBuilder.append("WHERE V.idRezervacDetail IS NOT NULL ");

		if (!StringUtils.isBlank(vRezervacFilterData.getPlovilo())) {
			queryBuilder.append("AND UPPER(V.plovilo) LIKE :plovilo ");
		}
		if (!StringUtils.isBlank(vRezervacFilterData.getRegistrskaN())) {
			queryBuilder.append("AND UPPER(V.registrskaN) LIKE :registrskaN ");
		}
		if (!StringUtils.isBlank(vRezervacFilterData.getNaziv())) {
			queryBuilder.append("AND UPPER(V.naziv) LIKE :naziv ");
		}
		if (vRezervacFilterData.getrIdPrivez() != null) {
			queryBuilder.append("AND V.rIdPrivez = :rIdPrivez ");
		}
		if (vRezervacFilterData.getRdIdPrivez() != null) {
			queryBuilder.append("AND V.rdIdPrivez = :rdIdPrivez ");
		}
		if (Objects.nonNull(vRezervacFilterData.getRdIdLocation())) {
			queryBuilder.append("AND V.rdIdLocation = :rdIdLocation ");
		}
		// The berth number filter binds the parameter named privez, not rdNPriveza.
		if (!StringUtils.isBlank(vRezervacFilterData.getRdNPriveza())) {
			queryBuilder.append("AND UPPER(V.rdNPriveza) LIKE :privez ");
		}
		if (!StringUtils.isBlank(vRezervacFilterData.getRdObjekt())) {
			queryBuilder.append("AND UPPER(V.rdObjekt) = :rdObjekt ");
		}
		if (!StringUtils.isBlank(vRezervacFilterData.getRdKategorija())) {
			queryBuilder.append("AND V.rdKategorija = :rdKategorija ");
		}
		if (!StringUtils.isBlank(vRezervacFilterData.getRdOccupancyStatistics())) {
			queryBuilder.append("AND V.rdOccupancyStatistics = :rdOccupancyStatistics ");
		}
		if (!StringUtils.isBlank(vRezervacFilterData.getVrsta())) {
			queryBuilder.append("AND UPPER(V.vrsta) = :vrsta ");
		}
		if (vRezervacFilterData.getIdPlovila() != null) {
			queryBuilder.append("AND V.idPlovila = :idPlovila ");
		}
		if (vRezervacFilterData.getIdLastnika() != null) {
			queryBuilder.append("AND V.idLastnika = :idLastnika ");
		}
		if (vRezervacFilterData.getIdRezervac() != null) {
			queryBuilder.append("AND V.idRezervac = :idRezervac ");
		}
		if (vRezervacFilterData.getIdRezervacExclude() != null) {
			queryBuilder.append("AND V.idRezervac <> :idRezervacExclude ");
		}
		// A list that holds only nulls adds no exclusion.
		if (!Utils.isNullOrEmptyOrFullOfNulls(vRezervacFilterData.getIdRezervacExcludeList())) {
			queryBuilder.append("AND V.idRezervac NOT IN :idRezervacExcludeList ");
		}
		// Together with the next clause this is an overlap test on whole days, since TRUNC drops
		// the time of day. For a filter from day 10 to day 20, a detail from 5 to 10 matches (10
		// >= 10), but one from 20 to 25 does not (20 < 20 is false).
		if (vRezervacFilterData.getRdDateFrom() != null) {
			queryBuilder.append("AND TRUNC(V.rdDateTo) >= :dateFrom ");
		} 
		if (vRezervacFilterData.getRdDateTo() != null) {
			queryBuilder.append("AND TRUNC(V.rdDateFrom) < :dateTo ");
		}
		// Unlike the overlap test, these two clauses require the reservation's own period to lie
		// inside the bounds.
		if (vRezervacFilterData.getrDateFromMin() != null) {
			queryBuilder.append("AND TRUNC(V.rDateFrom) >= :rDateFromMin ");
		}
		if (vRezervacFilterData.getrDateToMax() != null) {
			queryBuilder.append("AND TRUNC(V.rDateTo) <= :rDateToMax ");
		}
		// These compare full date-times with strict inequalities on both ends, so a detail ending
		// exactly at rdDateFromExact does not match.
		if (vRezervacFilterData.getRdDateFromExact() != null) {
			queryBuilder.append("AND V.rdDateTo > :rdDateFromExact ");
		} 
		if (vRezervacFilterData.getRdDateToExact() != null) {
			queryBuilder.append("AND V.rdDateFrom < :rdDateToExact ");
		}
		if (!StringUtils.isBlank(vRezervacFilterData.getKupciIdMember())) {
			queryBuilder.append("AND UPPER(V.kupciIdMember) LIKE :kupciIdMember ");
		}
		if (!StringUtils.isBlank(vRezervacFilterData.getKupciIntCode())) {
			queryBuilder.append("AND UPPER(V.kupciIntCode) LIKE :kupciIntCode ");
		}
		if (vRezervacFilterData.getIdRezervacPeriod() != null) {
			queryBuilder.append("AND V.idRezervacPeriod = :idRezervacPeriod ");
		}
		if (!Utils.isNullOrEmpty(vRezervacFilterData.getVrstaList())) {
			queryBuilder.append("AND V.vrsta IN :vrstaList ");
		}
		if (!Utils.isNullOrEmpty(vRezervacFilterData.getStatusRezervacList())) {
			queryBuilder.append("AND V.rStatusRezervac IN :statusRezervacList ");
		}
		// Keeps only details whose berth has a row in NnprivezSvg.
		if (Utils.getPrimitiveFromBoolean(vRezervacFilterData.getRdBerthPresentOnGraphics()) ) {
			queryBuilder.append("AND V.rdIdPrivez IN (SELECT NS.idPrivez FROM NnprivezSvg NS) ");
		}
		// A trimmed, case-insensitive match of the English NO value also matches a null
		// ownerNotified; any other non-blank value matches only 'Y'.
		if (StringUtils.isNotBlank(vRezervacFilterData.getOwnerNotified())) {
			if (StringUtils.areTrimmedUpperStrEql(vRezervacFilterData.getOwnerNotified(), YesNoKey.NO.engVal())) {
				queryBuilder.append("AND (UPPER(V.ownerNotified) = 'N' OR V.ownerNotified IS NULL) ");
			} else {
				queryBuilder.append("AND UPPER(V.ownerNotified) = 'Y' ");
			}
		}
		if (StringUtils.isNotBlank(vRezervacFilterData.getReservationNumber())) {
			queryBuilder.append("AND UPPER(V.reservationNumber) LIKE :reservationNumber ");
		}
		if (StringUtils.isNotBlank(vRezervacFilterData.getGroupReservationName())) {
			queryBuilder.append("AND UPPER(V.groupReservationName) LIKE :groupReservationName ");
		}
		// Limits rows to locations listed for the user bound to :nuser.
		if (Utils.getPrimitiveFromBoolean(vRezervacFilterData.getFilterByUserLocations())) {
			queryBuilder.append("AND V.rdIdLocation IN (SELECT VN.id FROM VNnlocation VN WHERE VN.nuser = :nuser) ");
		}
		if (Utils.getPrimitiveFromBoolean(vRezervacFilterData.getGroupReservation())) {
			queryBuilder.append("AND V.idRezervacGroup IS NOT NULL ");
		}
		// The portal filter is a string turned into a boolean; when it is false, portal
		// reservations are not excluded.
		if (StringUtils.getBoolFromEngStr(vRezervacFilterData.getPortal())) {
			queryBuilder.append("AND V.portal = 'Y' ");
		}
		// Restrict to reservation details with the listed statuses
		queryBuilder.append("AND ").append("(V.rdStatusRezervac IN (-10, 1, 3, 4)) ");
		
		// The string ends with a space, so the list query can append its sort criteria directly.
		return queryBuilder.toString();
	}

}
