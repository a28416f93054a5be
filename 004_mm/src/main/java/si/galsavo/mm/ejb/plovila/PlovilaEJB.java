/*
 * Manages vessel records for the marina application. It searches and counts vessels through a JPQL
 * query built from the filled fields of a VPlovila filter, and it inserts and updates vessels with
 * derived and default values after validating the input. It also answers location questions, such
 * as whether a vessel is in the marina or on temporary exit, and it checks whether a vessel fits a
 * berth by length, beam, draught and weight. It merges two vessel records into one and moves a
 * vessel and its related rows to a new owner. Most work is delegated to injected beans for
 * settings, berths, reservations, files and generic persistence. Saves made through insertPlovila
 * and updatePlovila always run the same derived-value and RFID steps, so a vessel saved another
 * way skips them.
 */
package si.galsavo.mm.ejb.plovila;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.Query;
import javax.persistence.TemporalType;
import javax.persistence.TypedQuery;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.data.UserDecisions;
import si.galsavo.common.enums.OperationType;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.ActEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.attachment.AttachmentsEJBLocal;
import si.galsavo.mm.ejb.contract.ContractEJBLocal;
import si.galsavo.mm.ejb.dogodki.DogodkiEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerTypeEJBLocal;
import si.galsavo.mm.ejb.location.LocationEJBLocal;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.nnprivez.PriveziEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacdetailEJBLocal;
import si.galsavo.mm.ejb.rfid.RfidEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.sifranti.DuplicateCheckEJBLocal;
import si.galsavo.mm.ejb.sifranti.MathFormulaEJBLocal;
import si.galsavo.mm.ejb.sifranti.SifrantiEJBLocal;
import si.galsavo.mm.ejb.user.UsersEJBLocal;
import si.galsavo.mm.ejb.util.FormFieldPropertyEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.entities.DatotekePlovil;
import si.galsavo.mm.entities.Dogodki;
import si.galsavo.mm.entities.DuplicateCheck;
import si.galsavo.mm.entities.FormFieldProperty;
import si.galsavo.mm.entities.InsuranceType;
import si.galsavo.mm.entities.KontOsbPlovila;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MathFormula;
import si.galsavo.mm.entities.NnAmperage;
import si.galsavo.mm.entities.NnAmperageType;
import si.galsavo.mm.entities.Nndrzave;
import si.galsavo.mm.entities.NnenotaMoci;
import si.galsavo.mm.entities.NnfuelType;
import si.galsavo.mm.entities.NnkonsMat;
import si.galsavo.mm.entities.Nnlezisca;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nnmodel;
import si.galsavo.mm.entities.Nnpodstavek;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Nnproizvajalec;
import si.galsavo.mm.entities.NnpropulsionType;
import si.galsavo.mm.entities.Nnrfidsignal;
import si.galsavo.mm.entities.Nntip;
import si.galsavo.mm.entities.Nntipp;
import si.galsavo.mm.entities.Nntippriloge;
import si.galsavo.mm.entities.Nntippriloge.TipPrilogeType;
import si.galsavo.mm.entities.Nnvalute;
import si.galsavo.mm.entities.Nnvrskup;
import si.galsavo.mm.entities.PlatniInstrumenti;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Plovila.PlovilaInstructionTag;
import si.galsavo.mm.entities.PlovilaCarina;
import si.galsavo.mm.entities.PlovilaIzvor;
import si.galsavo.mm.entities.Privezi;
import si.galsavo.mm.entities.PurposeOfUse;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacDetail;
import si.galsavo.mm.entities.VKupci;
import si.galsavo.mm.entities.VPlovila;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.enums.ActSfact;
import si.galsavo.mm.enums.BookingType;
import si.galsavo.mm.enums.DimensionType;
import si.galsavo.mm.enums.FuelType;
import si.galsavo.mm.enums.NdogodekType;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.VesselJoinTables;
import si.galsavo.mm.enums.VesselOwnerChangeTables;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.exceptions.UserInputRequiredException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.ChangeVesselOwnerData;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.PlovilaMovementData;

/**
 * Stateless bean exposed both through PlovilaEJBLocal and as a no-interface local view. The
 * container may serve each call from any pooled instance, so nothing specific to one call may be
 * kept in instance fields.
 */
@Stateless
@LocalBean
public class PlovilaEJB implements PlovilaEJBLocal {
	
	/**
	 * Used directly for named queries, the dynamic filter query, em.find and em.merge, and the
	 * native UPDATE statements run during vessel join and owner change; other persistence goes
	 * through utilsEJB.
	 */
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private ActEJBLocal actEJB;
	@EJB
	private NnprivezEJBLocal nnprivezEJB;
	@EJB
	private PriveziEJBLocal priveziEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private VesselNoteEJBLocal vesselNoteEJB;
	@EJB
	private RezervacEJBLocal rezervacEJB;
	@EJB
	private KupciEJBLocal kupciEJB;
	/**
	 * Same interface as attachmentsEJB below. This reference is used only by
	 * changeOwnershipOfVessel, to find and re-own uninvoiced attachments; attachmentsEJB serves
	 * the full owner change in changeVesselOwner.
	 */
	@EJB
	private AttachmentsEJBLocal vesselAttachmentsEJB;
	@EJB
	private ContractEJBLocal contractEJB;
	@EJB
	private FormFieldPropertyEJBLocal formFieldPropertyEJB;
	@EJB
	private LocationEJBLocal locationEJB;
	@EJB
	private VesselOrderEJB vesselOrderEJB;
	@EJB
	private RezervacdetailEJBLocal rezervacDetailEJB;
	@EJB
	private SifrantiEJBLocal sifrantiEJB;
	@EJB
	private ServicesEJBLocal servicesEJB;
	@EJB
	private OwnerTypeEJBLocal ownerTypeEJB;
	@EJB
	private MathFormulaEJBLocal mathFormulaEJB;
	@EJB
	private DogodkiEJBLocal dogodkiEJB;
	@EJB
	private AttachmentsEJBLocal attachmentsEJB;
	@EJB
	private WorkOrderEJBLocal workOrderEJB;
	@EJB
	private UsersEJBLocal usersEJB;
	@EJB
	private VesselFileEJBLocal vesselFileEJB;
	@EJB
	private RfidEJBLocal rfidEJB;
	@EJB
	private DuplicateCheckEJBLocal duplicateCheckEJB;

	/**
	 * Uses the same WHERE clause as the list query but with COUNT(P) and no ORDER BY, so the count
	 * matches the rows getPlovilaFilterResultList pages through for the same filter.
	 */
	@Override
	public Long getPlovilaFilterResultsCount(MarinaProxy marinaProxy, VPlovila plovilaFilterData) {
		String queryStr = createQueryStringWithoutSortConditionForPlovila(plovilaFilterData, true);
		TypedQuery<Long> query = setParametersAndReturnQueryForPlovila(marinaProxy, Long.class, plovilaFilterData, queryStr);
		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * Appends the sort clause after the filter clauses and binds the parameters. It then reads
	 * either every row, when startIndex and count are both -1, or one page. Only the exact pair
	 * -1/-1 turns paging off; any other pair goes to setFirstResult and setMaxResults. Photo data
	 * is added afterwards, for the returned page only.
	 */
	@Override
	public List<VPlovila> getPlovilaFilterResultList(MarinaProxy marinaProxy, int startIndex, int count,
			VPlovila plovilaFilterData, LinkedHashMap<String, Boolean> propertiesSortStates) {
		String sortCriteria = getPlovilaSortCriteria(marinaProxy, "P", propertiesSortStates);
		String queryIdStr = createQueryStringWithoutSortConditionForPlovila(plovilaFilterData, false) +
				sortCriteria;
		TypedQuery<VPlovila> query = setParametersAndReturnQueryForPlovila(marinaProxy, VPlovila.class, plovilaFilterData, queryIdStr);
		List<VPlovila> resultList;
		if(startIndex == -1 && count == -1) {
			resultList = query.getResultList();
		} else {
			resultList = query.setFirstResult(startIndex).setMaxResults(count).getResultList();
		}		
		setCalculatedValuesToBoatResultList(marinaProxy, plovilaFilterData, resultList);
		return resultList;
	}
	
	/**
	 * Starts from a base that always holds "WHERE P.id IS NOT NULL", so every later clause can
	 * begin with AND. Blank strings and empty lists count as no filter. Each condition that adds a
	 * named parameter is repeated in setParametersAndReturnQueryForPlovila; changing one side
	 * without the other leaves a parameter unbound or names one the query lacks.
	 */
	private String createQueryStringWithoutSortConditionForPlovila(VPlovila plovilaFilterData, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(count) {
			queryBuilder.append("SELECT COUNT(P) FROM VPlovila P ");
		} else {
			queryBuilder.append("SELECT P FROM VPlovila P ");
		}
		// Privezi is added to FROM only for the active-contract filter, whose clauses further down
		// tie PR to the vessel. Adding it without those clauses would pair every vessel with every
		// berth row.
		if(plovilaFilterData.getActiveContract() != null && plovilaFilterData.getActiveContract()) {
			queryBuilder.append(", Privezi PR ");
		}
		queryBuilder.append("WHERE P.id IS NOT NULL ");
		if(Utils.isNotNullOrEmpty(plovilaFilterData.getIdList())) {
			queryBuilder.append("AND P.id IN :idList ");
		}
		if(Utils.isNotNullOrEmpty(plovilaFilterData.getIdExcludeList())) {
			queryBuilder.append("AND P.id NOT IN :idExcludeList ");
		}
		if(!StringUtils.isBlank(plovilaFilterData.getIme())) {
			queryBuilder.append("AND UPPER(P.ime) LIKE :ime ");
		}
		if(!StringUtils.isBlank(plovilaFilterData.getRegistrskaN())) {
			queryBuilder.append("AND UPPER(P.registrskaN) LIKE :registrskaN ");
		}
		if(!StringUtils.isBlank(plovilaFilterData.getNtip())) {
			queryBuilder.append("AND P.ntip = :ntip ");
		}
		if(StringUtils.isNotBlank(plovilaFilterData.getModel())) {
			queryBuilder.append("AND P.model = :model ");
		}
		// Matches vessels whose main owner is the customer, or where the customer is listed in
		// KontOsbPlovila with coOwner 'Y'. The outer parentheses keep the OR from escaping the
		// surrounding AND chain.
		if(plovilaFilterData.getIdLastnika() != null) {
			queryBuilder.append("AND (P.idLastnika = :idLastnika OR EXISTS ");
			queryBuilder.append("(SELECT KOP.idPlovila FROM KontOsbPlovila KOP WHERE KOP.idPlovila = P.id AND KOP.idOsebe = :idLastnika AND KOP.coOwner = 'Y')");
			queryBuilder.append(")");
		}
		// Temporary exit means the current berth field holds the StartIzhod setting value, or
		// 'EXIT' when that value is null. The in-marina filter below is the opposite case: it
		// requires a current berth that is present and different from that value.
		if(StringUtils.getBoolFromEngStr(plovilaFilterData.getOnTemporaryExit())) {
			queryBuilder.append("AND P.trenutnaNPriveza = (SELECT NVL(S.vrednost, 'EXIT') FROM SNastavitve S WHERE S.id.naziv = 'StartIzhod') ");
		}
		if(StringUtils.getBoolFromEngStr(plovilaFilterData.getInMarina())) {
			queryBuilder.append("AND P.trenutnaNPriveza IS NOT NULL AND P.trenutnaNPriveza <> (SELECT NVL(S.vrednost, 'EXIT') FROM SNastavitve S WHERE S.id.naziv = 'StartIzhod') ");
		}
		// Keeps vessels whose berth row references the newest contract (highest idPogodbe) that is
		// valid on the database's current date and has status 'O' or 'A'. A contract is valid when
		// its start and end dates are each either absent or on the right side of currentDate. When
		// an owner filter is set, the newest contract is picked among that owner's contracts only.
		if(plovilaFilterData.getActiveContract() != null && plovilaFilterData.getActiveContract()) {
			queryBuilder.append("AND P.id = PR.idPlovila ");
			queryBuilder.append("AND PR.idPogodbe IS NOT NULL ");
			queryBuilder.append("AND PR.idPogodbe = (SELECT MAX(M.idPogodbe) FROM MPogodbe M WHERE M.idPlovila = P.id ");
			if(plovilaFilterData.getIdLastnika() != null) {
				queryBuilder.append("AND M.idLastnika = :idLastnika ");
			}
			queryBuilder.append("AND ((M.datumZacetka <= :currentDate and M.datumKonca >= :currentDate) ");
			queryBuilder.append("OR (M.datumZacetka <= :currentDate AND M.datumKonca IS NULL) " );
			queryBuilder.append("OR (M.datumZacetka IS NULL AND M.datumKonca >= :currentDate) ");
			queryBuilder.append("OR (M.datumZacetka IS NULL AND M.datumKonca IS NULL))");
			queryBuilder.append("AND M.status IN ('O', 'A'))");
		}
		// When charterLocationCanBeEmpty is true, vessels with no charter location also pass, so
		// the filter means "this location or none".
		if(Objects.nonNull(plovilaFilterData.getCharterNnlocationId())) {
			if(Utils.getPrimitiveFromBoolean(plovilaFilterData.getCharterLocationCanBeEmpty())) {
				queryBuilder.append("AND (P.charterNnlocationId IS NULL OR P.charterNnlocationId = :charterNnlocationId) ");
			} else {
				queryBuilder.append("AND P.charterNnlocationId = :charterNnlocationId ");
			}
		}
		// Drops vessels that have any reservation with status above 0 overlapping the requested
		// range. The comparisons are strict, so touching ranges do not overlap. Example: for a
		// range from day 10 to day 15, a reservation from day 15 to day 20 fails "datumOd < day
		// 15", so the vessel stays in the result.
		if(plovilaFilterData.isFreeCharterFilter() && Objects.nonNull(plovilaFilterData.getDateFromFilter()) && Objects.nonNull(plovilaFilterData.getDateToFilter())) {
			queryBuilder.append("AND P.id NOT IN (");
			queryBuilder.append("SELECT R.idplovila FROM Rezervacije R WHERE R.status > 0 AND R.datumOd < :dateToFilter AND R.datumDo > :dateFromFilter ");
			queryBuilder.append(") ");
		}
		if(!StringUtils.isBlank(plovilaFilterData.getBooking())) {
			queryBuilder.append("AND P.booking = :booking ");
		}
		// Only a true act value narrows the result to active vessels. False or blank means active
		// and inactive alike, not inactive only.
		if(StringUtils.getBoolFromEngStr(plovilaFilterData.getAct())) {
			queryBuilder.append("AND P.act = 'Y' ");
		}
		return queryBuilder.toString();
	}
	
	/**
	 * Creates the typed query for either the count (Long) or the row (VPlovila) string and binds
	 * each parameter under the same condition the string builder used. Name and registration pass
	 * through trimAndSetToUpperCase with the caller's locale, matching the UPPER(...) on the
	 * column side. They are then suffixed with %, which makes them prefix matches. currentDate
	 * comes from the database clock through utilsEJB, not from the server clock.
	 */
	private <T> TypedQuery<T> setParametersAndReturnQueryForPlovila(MarinaProxy marinaProxy, Class<T> targetClass, 
			VPlovila plovilaFilterData, String queryStr) {
		TypedQuery<T> query = em.createQuery(queryStr, targetClass);
		if(Utils.isNotNullOrEmpty(plovilaFilterData.getIdList())) {
			query.setParameter("idList", plovilaFilterData.getIdList());
		}
		if(Utils.isNotNullOrEmpty(plovilaFilterData.getIdExcludeList())) {
			query.setParameter("idExcludeList", plovilaFilterData.getIdExcludeList());
		}
		if(!StringUtils.isBlank(plovilaFilterData.getIme())) {
			query.setParameter("ime", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), plovilaFilterData.getIme()) + "%");
		}
		if(!StringUtils.isBlank(plovilaFilterData.getRegistrskaN())) {
			query.setParameter("registrskaN", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), plovilaFilterData.getRegistrskaN()) + "%");
		}
		if(!StringUtils.isBlank(plovilaFilterData.getNtip())) {
			query.setParameter("ntip", plovilaFilterData.getNtip());
		}
		if(StringUtils.isNotBlank(plovilaFilterData.getModel())) {
			query.setParameter("model", plovilaFilterData.getModel());
		}
		if(plovilaFilterData.getIdLastnika() != null) {
			query.setParameter("idLastnika", plovilaFilterData.getIdLastnika());
		}
		if(plovilaFilterData.getActiveContract() != null && plovilaFilterData.getActiveContract()) {
			query.setParameter("currentDate", utilsEJB.getCurrentDBLocalDate());
		}
		if(Objects.nonNull(plovilaFilterData.getDateFromFilter())) {
			query.setParameter("dateFromFilter", plovilaFilterData.getDateFromFilter());
		}
		if(Objects.nonNull(plovilaFilterData.getDateToFilter())) {
			query.setParameter("dateToFilter", plovilaFilterData.getDateToFilter());
		}
		if(Objects.nonNull(plovilaFilterData.getCharterNnlocationId())) {
			query.setParameter("charterNnlocationId", plovilaFilterData.getCharterNnlocationId());
		}
		if(!StringUtils.isBlank(plovilaFilterData.getBooking())) {
			query.setParameter("booking", plovilaFilterData.getBooking());
		}
		return query;
	}
	
	/**
	 * With no sort states, sorts by ime with flag true. In both cases "id" is passed to
	 * QueryUtils.createSortCriteria together with the entity prefix, which must be the alias "P"
	 * used in the query string.
	 */
	private String getPlovilaSortCriteria(MarinaProxy marinaProxy, String entityPrefix, LinkedHashMap<String, Boolean> propertiesSortStates) {
		if(Utils.isNullOrEmpty(propertiesSortStates)) {
			LinkedHashMap<String, Boolean> defaultPropSortStates = new LinkedHashMap<>();
			defaultPropSortStates.put("ime", true);
			return QueryUtils.createSortCriteria(entityPrefix, "id", defaultPropSortStates);
		}
		return QueryUtils.createSortCriteria(entityPrefix, "id", propertiesSortStates);
	}
	
	/**
	 * An empty page returns early, so no photo lookup is made. Photos are loaded only when the
	 * filter asks for them.
	 */
	private void setCalculatedValuesToBoatResultList(MarinaProxy marinaProxy, VPlovila plovilaFilterData, List<VPlovila> resultList) {
		if(Utils.isNullOrEmpty(resultList)) {
			return;
		}
		if(plovilaFilterData.isLoadBoatPhotoData()) {
			setBoatPhotosToBoatResultList(resultList);
		}
	}
	
	/**
	 * Loads BOAT_PHOTO files for all vessels of the page in one call. Each vessel then takes the
	 * first file whose id equals the vessel id; vessels without a photo keep their photo data
	 * unchanged. The match is a linear scan per vessel, so the work grows with page size times
	 * photo count.
	 */
	private void setBoatPhotosToBoatResultList(List<VPlovila> resultList) {
		List<Long> idPlovilaList = resultList.stream().map(VPlovila::getId).collect(Collectors.toList());
		List<DatotekePlovil> boatPhotos = vesselFileEJB.getAllVesselFilesForBoatsByDocumentType(idPlovilaList, TipPrilogeType.BOAT_PHOTO);
		for (VPlovila result : resultList) {
			DatotekePlovil boatPhoto = boatPhotos.stream().filter(dp -> NumberUtils.isEqualTo(dp.getId(), result.getId())).findFirst().orElse(null);
			if(Objects.nonNull(boatPhoto)) {
				result.setBoatPhotoData(boatPhoto.getFileData());
			}
		}
	}
	
	
	/**
	 * The order matters. Derived hull values are computed first, from the entered length and type.
	 * Defaults then fill the blank type, manufacturer, flag, commission share and active flag, and
	 * the creation user and database time are stamped. The insurance file and the RFID assignment
	 * run only after insertEntity, because both use plovila.getId().
	 */
	@Override
	public Long insertPlovila(MarinaProxy marinaProxy, Plovila plovila) {
		setCalculatedVesselValues(marinaProxy, plovila, true);
		setDefaultVesselValues(plovila);
		plovila.setUserKreiranja(marinaProxy.getUser());
		plovila.setDatumKreiranja(utilsEJB.getCurrentDBDate());
		utilsEJB.insertEntity(marinaProxy, plovila);
		insertOtherBoatDataAfterInsert(marinaProxy, plovila);
		rfidEJB.assignRFIDcardToPlovilo(marinaProxy, plovila.getId(), plovila.getRfid());
		return plovila.getId();
	}
	
	/**
	 * When the configured duplicate check finds an existing vessel, that vessel is returned. If
	 * the check's insertInactiveDuplicate flag is set, the new vessel is still saved, marked
	 * inactive and, when inactiveOwnerId is given, assigned to that owner. Without a duplicate,
	 * the new vessel itself is inserted and returned.
	 */
	@Override
	public Plovila insertBoatWithDuplicateCheck(MarinaProxy marinaProxy, Long idDuplicateCheck, Plovila boat, Long inactiveOwnerId) {
		DuplicateCheck duplicateCheck = utilsEJB.findEntity(DuplicateCheck.class, idDuplicateCheck);
		Plovila boatDuplicate = duplicateCheckEJB.getObjectDuplicateByDuplicateCheck(duplicateCheck, Plovila.class, boat);
		if(Objects.nonNull(boatDuplicate)) {			
			if(StringUtils.getBoolFromEngStr(duplicateCheck.getInsertInactiveDuplicate())) {
				if(Objects.nonNull(inactiveOwnerId)) {
					boat.setIdLastnika(inactiveOwnerId);
				}
				boat.setAct(YesNoKey.NO.engVal());
				insertPlovila(marinaProxy, boat);		
			}
			return boatDuplicate;
		}
		insertPlovila(marinaProxy, boat);
		return boat;
	}
	
	/**
	 * Fills only blank or null fields, so values the user entered are never overwritten. Type and
	 * manufacturer descriptions are copied from the Nntipp and Nnproizvajalec rows referenced by
	 * idTipa and idProizvajalca, or set to null when the row is missing. The flag gets the default
	 * country code, the commission share gets zero and the active flag gets YES.
	 */
	@Override
	public void setDefaultVesselValues(Plovila plovila) {
		if(StringUtils.isBlank(plovila.getTipPlovila())) {
			Nntipp vesselType = utilsEJB.findEntity(Nntipp.class, plovila.getIdTipa());
			plovila.setTipPlovila(Objects.nonNull(vesselType) ? vesselType.getOpis() : null);
		}
		if(StringUtils.isBlank(plovila.getProizvajalec())) {
			Nnproizvajalec manufacturer = utilsEJB.findEntity(Nnproizvajalec.class, plovila.getIdProizvajalca());
			plovila.setProizvajalec(Objects.nonNull(manufacturer) ? manufacturer.getOpis() : null);
		}
		if(StringUtils.isBlank(plovila.getNzastava())) {
			plovila.setNzastava(settingsEJB.getDefaultCountryCode(false));
		}
		if(Objects.isNull(plovila.getProvizijaDelitev())) {
			plovila.setProvizijaDelitev(BigDecimal.ZERO);
		}
		if(StringUtils.isBlank(plovila.getAct())) {
			plovila.setAct(YesNoKey.YES.engVal());
		}
	}
	
	/**
	 * Runs after the insert, once the vessel has an id. It stores only the insurance file.
	 */
	private void insertOtherBoatDataAfterInsert(MarinaProxy marinaProxy, Plovila plovila) {
		insertBoatFilesIfPresent(marinaProxy, plovila);		
	}
	
	/**
	 * Saves the uploaded insurance document, if there is one, as an INSURANCE vessel file dated
	 * with the insurance date converted to a LocalDate. With no file data nothing is written.
	 */
	private void insertBoatFilesIfPresent(MarinaProxy marinaProxy, Plovila plovila) {
		if(Objects.nonNull(plovila.getBoatInsuranceFileData())) {
			vesselFileEJB.insertDatotekePlovilFromFileByteData(marinaProxy, null, plovila.getId(), null, 
					Nntippriloge.TipPrilogeType.INSURANCE, plovila.getBoatInsuranceFileData(), 
					DateUtils.convertDateToLocalDate(plovila.getDatumZavarovanje()));
		}
	}

	/**
	 * Unlike insert, this passes insertOperation false, so the formula recalculation is skipped
	 * and only the hull-equals-length default can apply. The change user comes from
	 * CommonUtils.getUserFromProxyOrDefault, and the RFID card is reassigned on every update.
	 */
	@Override
	public void updatePlovila(MarinaProxy marinaProxy, Plovila plovila) {
		setCalculatedVesselValues(marinaProxy, plovila, false);
		plovila.setUserSpremembe(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		plovila.setDatumSpremembe(utilsEJB.getCurrentDBDate());
		utilsEJB.updateEntity(marinaProxy, plovila);
		rfidEJB.assignRFIDcardToPlovilo(marinaProxy, plovila.getId(), plovila.getRfid());
	}
	
	/**
	 * When the setting is on, an empty underwater hull takes the vessel length; for example,
	 * length 12.5 with no hull value gives hull 12.5. On insert the formula steps run afterwards
	 * and may overwrite that value with a computed result. Updates keep it.
	 */
	private void setCalculatedVesselValues(MarinaProxy marinaProxy, Plovila plovila, boolean insertOperation) {
		if(settingsEJB.isUpdateVesselUnderwaterHullWithLengthIfNull(false)) {
			if(plovila.getUnderwaterHull() == null) {
				plovila.setUnderwaterHull(plovila.getDolzina());
			}
		}
		if(insertOperation) {
			recalculateVesselUnderwaterHullIfNeeded(marinaProxy, plovila);
			recalculateVesselTopSidesIfNeeded(marinaProxy, plovila);
		}
	}
	
	/**
	 * Returns true only when the value was actually changed. That needs four things: the marina
	 * setting is on, the vessel's Nntip names an underwater hull formula, that MathFormula row
	 * exists, and evaluating it against the vessel gives a non-null result. Any missing link
	 * returns false and leaves the current value.
	 */
	@Override
	public boolean recalculateVesselUnderwaterHullIfNeeded(MarinaProxy marinaProxy, Plovila plovila) {
		if(!settingsEJB.getMarinaMarinaBooleanSetting(marinaProxy, SNastavitveNaziv.AUTOMATICALLY_RECALCULATE_VESSEL_UNDERWATER_HULL, false)) {
			return false;
		}
		Nntip vesselType = utilsEJB.findEntity(Nntip.class, plovila.getNtip());
		if(Objects.isNull(vesselType) || Objects.isNull(vesselType.getUnderwaterHullFormula())) {
			return false;
		}
		MathFormula underwaterHullMathFormula = utilsEJB.findEntity(MathFormula.class, vesselType.getUnderwaterHullFormula());
		if(Objects.isNull(underwaterHullMathFormula)) {
			return false;
		}
		BigDecimal underWaterHullValue = mathFormulaEJB.evaluateMathFormulaWithParameterValues(marinaProxy, underwaterHullMathFormula, plovila);
		if(Objects.nonNull(underWaterHullValue)) {
			plovila.setUnderwaterHull(underWaterHullValue);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Same chain as the underwater hull calculation, but it reads the type's top sides formula and
	 * writes topSides. The two calculations are independent, so one can succeed while the other
	 * returns false.
	 */
	@Override
	public boolean recalculateVesselTopSidesIfNeeded(MarinaProxy marinaProxy, Plovila plovila) {
		if(!settingsEJB.getMarinaMarinaBooleanSetting(marinaProxy, SNastavitveNaziv.AUTOMATICALLY_RECALCULATE_VESSEL_TOP_SIDES, false)) {
			return false;
		}
		Nntip vesselType = utilsEJB.findEntity(Nntip.class, plovila.getNtip());
		if(Objects.isNull(vesselType) || Objects.isNull(vesselType.getTopSidesFormula())) {
			return false;
		}
		MathFormula topSidesMathFormula = utilsEJB.findEntity(MathFormula.class, vesselType.getTopSidesFormula());
		if(Objects.isNull(topSidesMathFormula)) {
			return false;
		}
		BigDecimal topSidesValue = mathFormulaEJB.evaluateMathFormulaWithParameterValues(marinaProxy, topSidesMathFormula, plovila);
		if(Objects.nonNull(topSidesValue)) {
			plovila.setTopSides(topSidesValue);
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * All checks run before anything is written, so a CheckException or UserInputRequiredException
	 * leaves the vessel unsaved. Only operationType chooses insert or update; whether the vessel
	 * has an id plays no part.
	 */
	@Override
	public void checkAndInsertOrUpdatePlovila(MarinaProxy marinaProxy, Plovila plovila, Plovila plovilaOriginal, UserDecisions userDecisions, 
			OperationType operationType, List<FormFieldProperty> formFieldProperties) throws IrmException {
		checkPlovila(marinaProxy, plovila, plovilaOriginal, userDecisions, operationType, formFieldProperties);
		if(operationType.isInsert()) {
			insertPlovila(marinaProxy, plovila);
		} else {
			updatePlovila(marinaProxy, plovila);
		}
	}

	/**
	 * Without form field properties, a fixed set of rules applies: the name (when the setting
	 * requires it), the flag and the length must be present. With properties,
	 * checkObjectOnFormFieldProperties replaces those rules. The remaining checks below run in
	 * both cases.
	 */
	private void checkPlovila(MarinaProxy marinaProxy, Plovila plovila, Plovila plovilaOriginal, UserDecisions userDecisions, 
			OperationType operationType, List<FormFieldProperty> formFieldProperties) throws IrmException {
		if(Utils.isNullOrEmpty(formFieldProperties)) {
			if(settingsEJB.isMandatoryBoatName(true)) {
				if(StringUtils.isBlank(plovila.getIme())) {
					throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
							marinaProxy.getTranslation("BOAT_NAME")));
				}
			}
			if(StringUtils.isBlank(plovila.getNzastava())) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
						marinaProxy.getTranslation("FLAG_NS")));
			}
			if(plovila.getDolzina() == null) {
				throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
						marinaProxy.getTranslation("LOA")));
			}
		} else {
			formFieldPropertyEJB.checkObjectOnFormFieldProperties(marinaProxy, Plovila.class, plovila, formFieldProperties);
		}
		// The same-name-and-length warning is raised only on insert, only when both values are
		// present, and only when a UserDecisions object is passed. Once the user answers yes to
		// this key, the retry skips the lookup; null decisions skip the warning entirely.
		if(operationType == OperationType.INSERT 
				&& plovila.getIme() != null
				&& plovila.getDolzina() != null) {
			if(userDecisions != null) {
				if(!userDecisions.isYesDecision("VESSEL_WITH_SAME_NAME_AND_LENGTH_ALREADY_EXISTS") 
						&& doesAnyOtherVesselWithSameNameAndLengthExists(marinaProxy, plovila.getId(), plovila.getIme(), plovila.getDolzina())) {
					throw new UserInputRequiredException("VESSEL_WITH_SAME_NAME_AND_LENGTH_ALREADY_EXISTS", 
							marinaProxy.getTranslation("VESSEL_WITH_SAME_NAME_AND_LENGTH_ALREADY_EXISTS") + " "
									+ marinaProxy.getTranslation("DO_YOU_WANT_TO_CONTINUE"));
				}
			}
		}
		// The RFID must be unique on both insert and update. The vessel's own id is excluded, so
		// re-saving an unchanged RFID passes.
		if(!StringUtils.isBlank(plovila.getRfid()) 
				&& doesAnyOtherVesselWithSameRfidExists(marinaProxy, plovila.getId(), plovila.getRfid())) {
			throw new CheckException(marinaProxy.getTranslation("VESSEL_WITH_SAME_RFID_ALREADY_EXISTS"));
		}
		// A credit-card payment type, compared by trimmed code, requires a stored card id.
		if(StringUtils.areTrimmedStrEql(plovila.getPaymentType(), PlatniInstrumenti.MoneyType.CREDIT_CARD.getCode()) 
				&& plovila.getKupciCreditCardId() == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", 
					marinaProxy.getTranslation("CREDIT_CARD")));
		}
		checkBoatDataChange(marinaProxy, plovila, plovilaOriginal);
	}
	
	/**
	 * Guards against concurrent edits. When an original snapshot is supplied for an existing
	 * vessel, it is compared property by property with the current database row. If another save
	 * happened in between, the values differ and DATA_CHANGE is thrown. A new vessel (null id) or
	 * a null snapshot skips the check.
	 */
	private void checkBoatDataChange(MarinaProxy marinaProxy, Plovila plovila, Plovila plovilaOriginal) throws CheckException {
		if(Objects.nonNull(plovila.getId()) && Objects.nonNull(plovilaOriginal)) {
			Plovila plovilaDb = utilsEJB.findEntity(Plovila.class, plovila.getId());
			if(!Utils.areObjectPropertyValuesEqual(Plovila.class, plovilaOriginal, plovilaDb, false)) {
				throw new CheckException(CheckException.CheckType.DATA_CHANGE);
			}
		}
	}

	/**
	 * Counts other vessels with this name and exact length. A null idExclude becomes -1, so a new
	 * vessel is compared with every stored one. The name passes through trimAndSetToUpperCase with
	 * the caller's locale; the length is bound as given.
	 */
	@Override
	public boolean doesAnyOtherVesselWithSameNameAndLengthExists(MarinaProxy marinaProxy, Long idExclude, String ime, BigDecimal dolzina) {
		TypedQuery<Long> query = em.createNamedQuery("Plovila.countByNameAndLengthAndNonId", Long.class);
		query.setParameter("idExclude", NumberUtils.minusOneIfNull(idExclude));
		query.setParameter("ime", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), ime));
		query.setParameter("dolzina", dolzina);
		if(QueryUtils.getSingleResultOrNull(query) > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Same pattern as the name-and-length count: -1 stands in for a missing id, and the RFID is
	 * trimmed and upper-cased with the caller's locale before the named count query runs.
	 */
	@Override
	public boolean doesAnyOtherVesselWithSameRfidExists(MarinaProxy marinaProxy, Long idExclude, String rfid) {
		TypedQuery<Long> query = em.createNamedQuery("Plovila.countByRfidAndNonId", Long.class);
		query.setParameter("idExclude", NumberUtils.minusOneIfNull(idExclude));
		query.setParameter("rfid", StringUtils.trimAndSetToUpperCase(marinaProxy.getLocale(), rfid));
		if(QueryUtils.getSingleResultOrNull(query) > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * True when the vessel exists and has both a non-blank policy number and an insurance date.
	 * Only presence is tested; the date is not compared with today.
	 */
	@Override
	public boolean doesVesselHaveValidInsurance(Long idPlovila) {
		Plovila boat = utilsEJB.findEntity(Plovila.class, idPlovila);
		if(Objects.nonNull(boat) 
				&& StringUtils.isNotBlank(boat.getNZavarovalnePolice()) & Objects.nonNull(boat.getDatumZavarovanje())) {
			return true;
		}
		return false;
	}

	@Override
	public boolean isVesselCurrentlyOnTempExit(Long idPlovila) {
		return isVesselCurrentlyOnTempExit(em.find(Plovila.class, idPlovila));
	}

	@Override
	public boolean isVesselCurrentlyOnTempExit(Plovila plovila) {
		return isVesselCurrentlyOnTempExit(plovila, false);
	}

	/**
	 * A vessel is on temporary exit when its current berth equals the exit value from settings
	 * (trimmed, case-insensitive) and it holds no temporary berth. Failing that, and only when
	 * checkDailyExitReturn is set, a daily exit-and-return event on the database's current date
	 * also counts as out. Otherwise the result is false.
	 */
	private boolean isVesselCurrentlyOnTempExit(Plovila plovila, boolean checkDailyExitReturn) {
		if(plovila == null) {
			return false;
		}
		if(StringUtils.areTrimmedUpperStrEql(plovila.getTrenutnaNPriveza(), settingsEJB.getIzhod(false))) {
			Long numberOfOccupiedBerths = priveziEJB.countTemporaryBerthsForVessel(plovila.getId());
			// When the exit value is on the record but a temporary berth is still held, the berth
			// count wins: this test does not treat the vessel as out, and the code falls through
			// to the daily-event check.
			if(NumberUtils.isEqualTo(0L, numberOfOccupiedBerths)) {
				return true;
			}
		}
		if(checkDailyExitReturn) {
			if(dogodkiEJB.countExitReturnDailyEvents(plovila.getId(), utilsEJB.getCurrentDBLocalDate()) > 0) {
				return true;
			} else {
				return false;
			}
		}
		return false;
	}

	@Override
	public boolean isVesselCurrentlyInMarina(Long idPlovila) {
		return isVesselCurrentlyInMarina(em.find(Plovila.class, idPlovila));
	}

	@Override
	public boolean isVesselCurrentlyInMarina(Long idPlovila, boolean checkDailyExitReturn) {
		return isVesselCurrentlyInMarina(em.find(Plovila.class, idPlovila), checkDailyExitReturn);
	}

	@Override
	public boolean isVesselCurrentlyInMarina(Plovila plovila) {
		return isVesselCurrentlyInMarina(plovila, false);
	}

	/**
	 * In the marina means at least one temporary berth (a null count counts as zero) and not on
	 * temporary exit. With checkDailyExitReturn, a vessel that made a daily exit and return today
	 * counts as not in the marina even while it is berthed.
	 */
	private boolean isVesselCurrentlyInMarina(Plovila plovila, boolean checkDailyExitReturn) {
		if(plovila == null) {
			return false;
		}
		Long numberOfOccupiedBerths = priveziEJB.countTemporaryBerthsForVessel(plovila.getId());
		if(NumberUtils.zeroIfNull(numberOfOccupiedBerths) > 0L && !isVesselCurrentlyOnTempExit(plovila, checkDailyExitReturn)) {
			return true;
		}
		return false;
	}

	/**
	 * The rule applies only when the locations module is on and the proxy has an Nuser; otherwise
	 * movement is allowed. A vessel on temporary exit is judged by its contract berths, any other
	 * vessel by its temporary berths. Only the first berth's location is checked against the
	 * user's rights, and no berths at all means movement is allowed.
	 */
	@Override
	public boolean isVesselMovementPossibleBasedOnUserLocationRights(MarinaProxy marinaProxy, Long idPlovila) {
		if(settingsEJB.isMarinaLocationsModule(false) && !Objects.isNull(marinaProxy.getNuser())) {
			List<Long> berthIdsToCheck = null;
			if(isVesselCurrentlyOnTempExit(idPlovila)) {
				berthIdsToCheck = priveziEJB.getAllContractBerthIdsByIdPlovila(idPlovila);
			} else {
				berthIdsToCheck = priveziEJB.getAllTemporaryBerthIdsByIdPlovila(idPlovila);
			}
			if (Utils.isNullOrEmpty(berthIdsToCheck)) {
				return true;
			}
			Long berthLocationId = locationEJB.getLocationIdForBerth(berthIdsToCheck.get(0));
			return locationEJB.doesUserHaveAccessToLocation(marinaProxy.getNuser().getNuser(), berthLocationId);
		}
		return true;
	}
	
	/**
	 * Reads at most two active vessels for the owner, co-owned ones included. Two rows mean
	 * "many", so a vessel is returned only when exactly one exists, and the rest are never loaded.
	 */
	@Override
	public VPlovila getTheOnlyOneVesselForOwnerOrNullOnNonExistOrMany(MarinaProxy marinaProxy, Long idLastnika) {
		VPlovila plovilaFilterData = new VPlovila();
		plovilaFilterData.setIdLastnika(idLastnika);
		plovilaFilterData.setAct(YesNoKey.YES.engVal());
		List<VPlovila> plovilaList = getPlovilaFilterResultList(marinaProxy, 0, 2, plovilaFilterData, null);
		if(Utils.isNullOrEmpty(plovilaList) || plovilaList.size() != 1) {
			return null;
		}
		return plovilaList.get(0);
	}

	/**
	 * Matches the RFID exactly as passed, with no trimming or upper-casing, unlike the uniqueness
	 * check. When several vessels match, the first row is returned.
	 */
	@Override
	public Plovila getVesselByRfid(String rfid) {
		TypedQuery<Plovila> query = em.createNamedQuery("Plovila.findByRfid", Plovila.class);
		query.setParameter("rfid", rfid);
		return QueryUtils.getFirstResultOrNull(query);
	}
	
	/**
	 * A blank hash returns null without querying.
	 */
	@Override
	public Plovila getVesselByIdHash(String idHash) {
		if(StringUtils.isBlank(idHash)) {
			return null;
		}
		TypedQuery<Plovila> query = em.createNamedQuery("Plovila.getByIdHash", Plovila.class);
		query.setParameter("idHash", idHash);
		return QueryUtils.getSingleResultOrNull(query);
	}

	/**
	 * Sets the extension flag to the sloVal form of NO, saves through updatePlovila and adds a
	 * translated note to the vessel. The unmark method below only clears the flag and leaves the
	 * note in place.
	 */
	@Override
	public void markVesselAsBreakContract(MarinaProxy marinaProxy, Plovila plovila) {
		plovila.setPodaljsa(YesNoKey.NO.sloVal());
		updatePlovila(marinaProxy, plovila);
		vesselNoteEJB.insertNote(marinaProxy, plovila.getId(), marinaProxy.getTranslation("VESSEL_WILL_BREAK_CONTRACT"));
	}

	@Override
	public void unmarkVesselAsBreakContract(MarinaProxy marinaProxy, Plovila plovila) {
		plovila.setPodaljsa(null);
		updatePlovila(marinaProxy, plovila);
	}

	/**
	 * A license count of 0 means no limit. Otherwise the number of vessels in the marina must stay
	 * below the count: with 50 licenses and 50 vessels in, the check throws, because it uses >=.
	 */
	@Override
	public void checkLicensedNumberOfVessels(MarinaProxy marinaProxy) throws CheckException {
		Long boatsInMarina = priveziEJB.countAllVesselsInMarina();
		Integer numberOfLicenses = settingsEJB.getNumberOfLicenses(true);
		if(!numberOfLicenses.equals(0) && boatsInMarina >= numberOfLicenses) {
			throw new CheckException(marinaProxy.getTranslation("LICENSED_NUMBER_OF_VESSELS_IS_FULL"));
		}
	}

	/**
	 * Inserts the customer first to obtain its id, then moves the vessel to that customer. If the
	 * ownership change needs a user decision, the exception propagates after the customer insert
	 * has already run in this call.
	 */
	@Override
	public Long insertOwnerAndChangeOwnershipOfVessel(MarinaProxy marinaProxy, UserDecisions userDecisions, Kupci kupci, Long idPlovila) throws UserInputRequiredException {
		Long idLastnika = kupciEJB.insertKupci(marinaProxy, kupci);
		changeOwnershipOfVessel(marinaProxy, userDecisions, idPlovila, idLastnika);
		return idLastnika;
	}
	
	/**
	 * Uninvoiced attachments are looked up for the current owner before the owner id changes. If
	 * any exist, the user must confirm the transfer, and the attachments are then moved to the new
	 * owner as well. The vessel comes from em.find and no update call is made here, so the new
	 * owner id is written when the persistence context flushes.
	 */
	@Override
	public void changeOwnershipOfVessel(MarinaProxy marinaProxy, UserDecisions userDecisions, Long idPlovila, 
			Long idLastnika) throws UserInputRequiredException {
		Plovila plovila =  em.find(Plovila.class, idPlovila);
		boolean areAnyUninvoicedAttachments = vesselAttachmentsEJB.haveOwnerAndVesselAnyUninvoicedAttachments(plovila.getIdLastnika(), idPlovila);
		if(areAnyUninvoicedAttachments 
				&& !userDecisions.isYesDecision("VESSEL_HAS_ACTIVE_ATTACHMENTS_TRANSFER_TO_NEW_OWNER")) {
			throw new UserInputRequiredException("VESSEL_HAS_ACTIVE_ATTACHMENTS_TRANSFER_TO_NEW_OWNER", 
					marinaProxy.getTranslation("VESSEL_HAS_ACTIVE_ATTACHMENTS_TRANSFER_TO_NEW_OWNER"));
		}
		plovila.setIdLastnika(idLastnika);
		if(areAnyUninvoicedAttachments) {
			vesselAttachmentsEJB.changeOwnerOnUninvoicedAttachmentsForVessel(idLastnika, idPlovila);
		}
	}
	
	/**
	 * Runs the checks in the order length, beam, draught, weight and returns the first non-blank
	 * message, so at most one problem is reported. Null means the boat fits, or that the boat or
	 * the berth is missing. dateFrom and dateTo matter only for length and beam, and only when
	 * reservations are included in the occupancy.
	 */
	@Override
	public String checkBoatAgainstBerthDimensions(MarinaProxy marinaProxy, Plovila boat, Nnprivez berth, LocalDateTime dateFrom, LocalDateTime dateTo) {
		if(Objects.isNull(boat) || Objects.isNull(berth)) {
			return null;
		}
		String boatLengthCheckMessage = checkBoatLengthAgainstBerthLength(marinaProxy, boat, berth, dateFrom, dateTo);
		if(StringUtils.isNotBlank(boatLengthCheckMessage)) {
			return boatLengthCheckMessage;
		}
		String boatWidthCheckMessage = checkBoatWidthAgainstBerthWidth(marinaProxy, boat, berth, dateFrom, dateTo);
		if(StringUtils.isNotBlank(boatWidthCheckMessage)) {
			return boatWidthCheckMessage;
		}
		String boatDraughtCheckMessage = checkBoatDraughtAgainstBerthDraught(marinaProxy, boat, berth);
		if(StringUtils.isNotBlank(boatDraughtCheckMessage)) {
			return boatDraughtCheckMessage;
		}
		String boatWeightCheckMessage = checkBoatWeightAgainstBerthWeight(marinaProxy, boat, berth);
		if(StringUtils.isNotBlank(boatWeightCheckMessage)) {
			return boatWeightCheckMessage;
		}
		return null;
	}
	
	/**
	 * The check is skipped when the berth has no length or when neither the berth flag nor the
	 * global setting asks for it. Otherwise the occupied length plus the boat's tolerance-adjusted
	 * length is compared with the berth length. Example: berth 12, occupied 5 and adjusted boat
	 * length 8 give 13, which is bigger than 12, so the message lists berth 12, vessel 8 and
	 * occupied 5.
	 */
	private String checkBoatLengthAgainstBerthLength(MarinaProxy marinaProxy, Plovila boat, Nnprivez berth, LocalDateTime dateFrom, LocalDateTime dateTo) {
		if(Objects.isNull(berth.getDolzina()) || !isBerthCheckForBoatLengthEnabled(berth)) {
			return null;
		}
		BigDecimal vesselLengthIncreased = getIncreasedVesselLengthByTolerance(boat.getDolzina());
		BigDecimal occupiedVesselsLength = getOccupiedVesselsLengthOnBerth(boat, berth, dateFrom, dateTo);
		BigDecimal vesselLengthToCheck = occupiedVesselsLength.add(vesselLengthIncreased);
		if(NumberUtils.isBiggerThan(vesselLengthToCheck, berth.getDolzina())) {
			return generateBoatDimensionCheckMessage(marinaProxy, "LOA", berth.getDolzina(), vesselLengthIncreased, occupiedVesselsLength);
		}
		return null;
	}
	
	/**
	 * A berth flag of Y forces the check; otherwise the global setting decides. A global "on"
	 * therefore cannot be switched off for a single berth.
	 */
	private boolean isBerthCheckForBoatLengthEnabled(Nnprivez berth) {
		if(StringUtils.getBoolFromEngStr(berth.getCheckBoatLength())) {
			return true;
		}
		return settingsEJB.getBerthCheckBoatDimensionsByLength(false);
	}
	
	/**
	 * Passes the configured length tolerance percentage, with its sign inverted, and the tolerance
	 * type parsed by DimensionType.fromString to CommonUtils.getModifiedDimensionByTolerance.
	 * Every length in the check, the occupants' included, goes through this same adjustment, so
	 * all the values compared are on the same footing.
	 */
	private BigDecimal getIncreasedVesselLengthByTolerance(BigDecimal vesselLength) {
		return CommonUtils.getModifiedDimensionByTolerance(vesselLength, 
				-settingsEJB.getVesselLengthTolerancePercentage(false).intValue(), 
				DimensionType.fromString(settingsEJB.getVesselLengthToleranceType(false)));
	}
	
	/**
	 * With the include-reservations setting, occupancy is the peak summed length of reservations
	 * that overlap the range. Without it, occupancy is the summed adjusted length of the vessels
	 * currently on this berth alone, whatever the dates.
	 */
	private BigDecimal getOccupiedVesselsLengthOnBerth(Plovila boat, Nnprivez berth, LocalDateTime dateFrom, LocalDateTime dateTo) {
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BERTH_CHECK_BOAT_DIMENSIONS_INCLUDE_RESERVATIONS)) {
			return getMaxSumRezervacDimensionByToleranceInDateRange("LENGTH", boat, berth, dateFrom, dateTo);
		} else {
			List<Plovila> boatsOnBerth = getAllVesselsTemporaryOnOneBerth(berth.getIdPrivez());
			return getSumIncreasedVesselLengthsByTolerance(boatsOnBerth);
		}
	}
	
	/**
	 * Samples the range hour by hour, from dateFrom through the adjusted dateTo inclusive. At each
	 * sample it sums the chosen dimension of the reservations active then, and it keeps the
	 * largest sum. Example: with A (adjusted length 6) from 10:00 to 14:00 and B (length 5) from
	 * 12:00 to 16:00, a sample at 13:00 sees both, so the result is 11 although early samples see
	 * only 6.
	 */
	private BigDecimal getMaxSumRezervacDimensionByToleranceInDateRange(String dimension, Plovila boat, Nnprivez berth, LocalDateTime dateFrom, LocalDateTime dateTo) {
		List<VRezervac> reservations = getAllReservationsOnBerthByDateRange(boat.getId(), boat.getIdRezervac(), berth.getIdPrivez(), dateFrom, dateTo);
		if(Utils.isNullOrEmpty(reservations)) {
			return BigDecimal.ZERO;
		}
		// This point is reached only with both dates set, because a null date yields an empty
		// reservation list, which returns zero above.
		dateTo = getFinalDateTimeTo(dateFrom, dateTo);
		BigDecimal maxSum = BigDecimal.ZERO;
		// Because the steps are hourly, a reservation shorter than an hour that falls between two
		// samples is not counted.
		for (LocalDateTime date = dateFrom; date.isBefore(dateTo) || date.isEqual(dateTo) ; date = date.plusHours(1)) {
			LocalDateTime finalDateTime = date;
			Predicate<VRezervac> datePredicate = v -> DateUtils.isLocalDateTimeBetweenLocalDateTimes(finalDateTime, 
					v.getRdLocalDateTimeFrom(), getFinalDateTimeTo(v.getRdLocalDateTimeFrom(), v.getRdLocalDateTimeTo()), false, false);
			List<VRezervac> reservationsOnDate = reservations.stream().filter(datePredicate).collect(Collectors.toList());
			BigDecimal dimensionSum = null;
			if(dimension.equals("LENGTH")) {
				dimensionSum = getSumIncreasedReservationLengthsByTolerance(reservationsOnDate);
			} else if(dimension.equals("WIDTH")) {
				dimensionSum = getSumIncreasedReservationWidthsByTolerance(reservationsOnDate);
			}
			if(NumberUtils.isBiggerThan(dimensionSum, maxSum)) {
				maxSum = dimensionSum;
			}
		}
		return maxSum;
	}
	
	/**
	 * Queries by whole days, dropping the time parts, then filters in memory. Cancelled
	 * reservations (REZERVACIJA_ODJAVLJENA) are removed, and so are, when their ids are given, the
	 * checked vessel's reservations and the reservation being edited, so the boat is not measured
	 * against itself.
	 */
	private List<VRezervac> getAllReservationsOnBerthByDateRange(Long idPlovilaExclude, Long idRezervacExclude, Long idPrivez, LocalDateTime dateFrom, LocalDateTime dateTo) {
		if(Objects.isNull(dateFrom) || Objects.isNull(dateTo)) {
			return Collections.emptyList();
		}
		List<VRezervac> rezervacList = rezervacEJB.getAllVRezervacByBerthIdsAndDateRange(Arrays.asList(idPrivez), 
				DateUtils.convertLocalDateToDate(dateFrom.toLocalDate()), 
				DateUtils.convertLocalDateToDate(dateTo.toLocalDate()));
		Predicate<VRezervac> rezervacPredicate = r -> true;
		rezervacPredicate = rezervacPredicate.and(r -> NumberUtils.isNotEqualTo(r.getrStatusRezervac(), RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode()));
		if(Objects.nonNull(idPlovilaExclude)) {
			rezervacPredicate = rezervacPredicate.and(r -> NumberUtils.isNotEqualTo(r.getIdPlovila(), idPlovilaExclude));
		}
		if(Objects.nonNull(idRezervacExclude)) {
			rezervacPredicate = rezervacPredicate.and(r -> NumberUtils.isNotEqualTo(r.getIdRezervac(), idRezervacExclude));
		}
		return rezervacList.stream().filter(rezervacPredicate).collect(Collectors.toList());
	}
	
	/**
	 * A range whose end is exactly midnight on the start's date is read as the whole day: anything
	 * from day D to D 00:00 becomes D 23:59. Any other end is kept as is. This applies both to the
	 * checked range and to each reservation's own range.
	 */
	private LocalDateTime getFinalDateTimeTo(LocalDateTime dateFrom, LocalDateTime dateTo) {
		if(Objects.nonNull(dateFrom) && dateFrom.toLocalDate().isEqual(dateTo.toLocalDate()) && dateTo.toLocalTime().equals(LocalTime.MIDNIGHT)) {
			return dateTo.plusDays(1).minusMinutes(1);
		} else {
			return dateTo;
		}
	}
	
	/**
	 * Adds the tolerance-adjusted length of each reservation; an empty list gives zero.
	 */
	private BigDecimal getSumIncreasedReservationLengthsByTolerance(List<VRezervac> rezervacList) {
		BigDecimal sum = BigDecimal.ZERO;
		for (VRezervac rezervac : rezervacList) {
			sum = sum.add(getIncreasedVesselLengthByTolerance(rezervac.getDolzina()));
		}
		return sum;
	}
	
	/**
	 * Same sum for vessels on the berth, with the same length adjustment; an empty list gives
	 * zero.
	 */
	private BigDecimal getSumIncreasedVesselLengthsByTolerance(List<Plovila> plovilaList) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Plovila plovila : plovilaList) {
			sum = sum.add(getIncreasedVesselLengthByTolerance(plovila.getDolzina()));
		}
		return sum;
	}

	/**
	 * Builds an HTML fragment with lines separated by <br />. A translated headline comes first,
	 * then the berth, vessel and occupied lines, each only when its number is non-null and
	 * non-zero, formatted for the caller's locale. Draught and weight pass null for occupied, so
	 * that line never appears for them.
	 */
	private String generateBoatDimensionCheckMessage(MarinaProxy marinaProxy, String dimensionTransKey, BigDecimal berthDimension, 
			BigDecimal boatDimension, BigDecimal occupiedBoatDimension) {
		StringBuilder messageBuilder = new StringBuilder();
		messageBuilder.append(marinaProxy.getTranslation("VESSEL_DIMENSIONS_ARE_GREATER_THAN_BERTH_DIMENSIONS")).append("<br />");
		if(NumberUtils.isNotEmptyOrZero(berthDimension)) {
			messageBuilder.append(marinaProxy.getTranslation("BERTH_NS")).append(" - ");
			messageBuilder.append(marinaProxy.getTranslation(dimensionTransKey)).append(": ")
			.append(FormatUtils.formatNumberByLocale(berthDimension, marinaProxy.getLocale())).append("<br />");
		}
		if(NumberUtils.isNotEmptyOrZero(boatDimension)) {
			messageBuilder.append(marinaProxy.getTranslation("VESSEL_NS")).append(" - ");
			messageBuilder.append(marinaProxy.getTranslation(dimensionTransKey)).append(": ")
			.append(FormatUtils.formatNumberByLocale(boatDimension, marinaProxy.getLocale())).append("<br />");
		}
		if(NumberUtils.isNotEmptyOrZero(occupiedBoatDimension)) {
			messageBuilder.append(marinaProxy.getTranslation("OCCUPIED_A_1SM")).append(" - ");
			messageBuilder.append(marinaProxy.getTranslation(dimensionTransKey)).append(": ")
			.append(FormatUtils.formatNumberByLocale(occupiedBoatDimension, marinaProxy.getLocale())).append("<br />");
		}
		return messageBuilder.toString();
	}
	
	/**
	 * Mirrors the length check, using the beam (sirina), the width tolerance settings and the
	 * per-berth width flag. The message is labelled BEAM_NS.
	 */
	private String checkBoatWidthAgainstBerthWidth(MarinaProxy marinaProxy, Plovila boat, Nnprivez berth, LocalDateTime dateFrom, LocalDateTime dateTo) {
		if(Objects.isNull(berth.getSirina()) || !isBerthCheckForBoatWidthEnabled(berth)) {
			return null;
		}
		BigDecimal vesselWidthIncreased = getIncreasedVesselWidthByTolerance(boat.getSirina());
		BigDecimal occupiedVesselsWidth = getOccupiedVesselsWidthOnBerth(boat, berth, dateFrom, dateTo);
		BigDecimal vesselWidthToCheck = occupiedVesselsWidth.add(vesselWidthIncreased);
		if(NumberUtils.isBiggerThan(vesselWidthToCheck, berth.getSirina())) {
			return generateBoatDimensionCheckMessage(marinaProxy, "BEAM_NS", berth.getSirina(), vesselWidthIncreased, occupiedVesselsWidth);
		}
		return null;
	}
	
	/**
	 * As for length, a berth flag of Y forces the check and the global width setting decides
	 * otherwise.
	 */
	private boolean isBerthCheckForBoatWidthEnabled(Nnprivez berth) {
		if(StringUtils.getBoolFromEngStr(berth.getCheckBoatWidth())) {
			return true;
		}
		return settingsEJB.getBerthCheckBoatDimensionsByWidth(false);
	}
	
	/**
	 * Same adjustment as for length, but with the width tolerance percentage and type.
	 */
	private BigDecimal getIncreasedVesselWidthByTolerance(BigDecimal vesselWidth) {
		return CommonUtils.getModifiedDimensionByTolerance(vesselWidth, 
				-settingsEJB.getVesselWidthTolerancePercentage(false).intValue(), 
				DimensionType.fromString(settingsEJB.getVesselWidthToleranceType(false)));
	}
	
	/**
	 * Same choice as for length: either the peak summed width of reservations or the summed width
	 * of the current occupants.
	 */
	private BigDecimal getOccupiedVesselsWidthOnBerth(Plovila boat, Nnprivez berth, LocalDateTime dateFrom, LocalDateTime dateTo) {
		if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.BERTH_CHECK_BOAT_DIMENSIONS_INCLUDE_RESERVATIONS)) {
			return getMaxSumRezervacDimensionByToleranceInDateRange("WIDTH", boat, berth, dateFrom, dateTo);
		} else {
			List<Plovila> boatsOnBerth = getAllVesselsTemporaryOnOneBerth(berth.getIdPrivez());
			return getSumIncreasedVesselWidthsByTolerance(boatsOnBerth);
		}
	}
	
	/**
	 * Adds the adjusted width of each reservation; an empty list gives zero.
	 */
	private BigDecimal getSumIncreasedReservationWidthsByTolerance(List<VRezervac> rezervacList) {
		BigDecimal sum = BigDecimal.ZERO;
		for (VRezervac rezervac : rezervacList) {
			sum = sum.add(getIncreasedVesselWidthByTolerance(rezervac.getSirina()));
		}
		return sum;
	}
	
	/**
	 * Adds the adjusted width of each vessel; an empty list gives zero.
	 */
	private BigDecimal getSumIncreasedVesselWidthsByTolerance(List<Plovila> plovilaList) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Plovila plovila : plovilaList) {
			sum = sum.add(getIncreasedVesselWidthByTolerance(plovila.getSirina()));
		}
		return sum;
	}
	
	/**
	 * Compares the boat's adjusted draught alone with the berth depth (globina). Unlike length and
	 * beam, no occupancy is added.
	 */
	private String checkBoatDraughtAgainstBerthDraught(MarinaProxy marinaProxy, Plovila boat, Nnprivez berth) {
		if(Objects.isNull(berth.getGlobina()) || !isBerthCheckForBoatDraughtEnabled(berth)) {
			return null;
		}
		BigDecimal vesselDraughtIncreased = getIncreasedVesselDraughtByTolerance(boat.getGrez());
		if(NumberUtils.isBiggerThan(vesselDraughtIncreased, berth.getGlobina())) {
			return generateBoatDimensionCheckMessage(marinaProxy, "DRAUGHT_NS", berth.getGlobina(), vesselDraughtIncreased, null);
		}
		return null;
	}
	
	private boolean isBerthCheckForBoatDraughtEnabled(Nnprivez berth) {
		if(StringUtils.getBoolFromEngStr(berth.getCheckBoatDraught())) {
			return true;
		}
		return settingsEJB.getBerthCheckBoatDimensionsByDraught(false);
	}
	
	/**
	 * Uses the draught tolerance percentage and type, with the sign inverted as for length.
	 */
	private BigDecimal getIncreasedVesselDraughtByTolerance(BigDecimal vesselDraught) {
		return CommonUtils.getModifiedDimensionByTolerance(vesselDraught, 
				-settingsEJB.getVesselDraughtTolerancePercentage(false).intValue(), 
				DimensionType.fromString(settingsEJB.getVesselDraughtToleranceType(false)));
	}
	
	/**
	 * Uses only the global setting, with no per-berth flag, and applies no tolerance: the boat's
	 * teza is compared directly with the berth weight.
	 */
	private String checkBoatWeightAgainstBerthWeight(MarinaProxy marinaProxy, Plovila boat, Nnprivez berth) {
		if(Objects.isNull(berth.getWeight()) || !settingsEJB.getBerthCheckBoatByWeight(false)) {
			return null;
		}
		if(NumberUtils.isBiggerThan(boat.getTeza(), berth.getWeight())) {
			return generateBoatDimensionCheckMessage(marinaProxy, "WEIGHT_NS", berth.getWeight(), boat.getTeza(), null);
		}
		return null;
	}

	@Override
	public void updateVesselWithContractData(MarinaProxy marinaProxy, Long idPlovila, MPogodbe mPogodbe) {
		Plovila plovila = utilsEJB.findEntity(Plovila.class, idPlovila);
		if(Objects.nonNull(plovila)) {
			updateVesselWithContractData(marinaProxy, plovila, mPogodbe);
		}
	}
	
	/**
	 * Copies the contract berth's location and number, the contract number and the start and end
	 * dates onto the vessel, and clears all of them when mPogodbe is null. The break-contract flag
	 * is always cleared, and the vessel is saved through updatePlovila.
	 */
	@Override
	public void updateVesselWithContractData(MarinaProxy marinaProxy, Plovila boat, MPogodbe mPogodbe) {
		Nnprivez contractBerth = Objects.nonNull(mPogodbe) ? utilsEJB.findEntity(Nnprivez.class, mPogodbe.getIdPrivez()) : null;
		boat.setPodaljsa(null);
		boat.setPogodbeniObjektPriveza(Objects.nonNull(contractBerth) ? contractBerth.getObjekt() : null);
		boat.setPogodbenaNPriveza(Objects.nonNull(contractBerth) ? contractBerth.getNPriveza() : null);
		boat.setNPogodbe(Objects.nonNull(mPogodbe) ? mPogodbe.getNPogodbe() : null);
		boat.setPogodbaOd(Objects.nonNull(mPogodbe) ? DateUtils.convertLocalDateToDate(mPogodbe.getDatumZacetka()) : null);
		boat.setPogodbaDo(Objects.nonNull(mPogodbe) ? DateUtils.convertLocalDateToDate(mPogodbe.getDatumKonca()) : null);
		updatePlovila(marinaProxy, boat);
	}

	@Override
	public List<Plovila> getAllTransitVesselsCurrentlyInMarina() {
		TypedQuery<Plovila> query = em.createNamedQuery("Plovila.getAllTransitVessels", Plovila.class);
		return query.getResultList();
	}

	/**
	 * A missing vessel or end date throws before anything changes. The reservation is shortened or
	 * extended to the truncated end, while the vessel keeps the full end value. Services are
	 * adjusted only when the caller sets updateServices, using the move's start and end as dates.
	 */
	@Override
	public void updateBoatTemporaryDateTo(MarinaProxy marinaProxy, PlovilaMovementData moveData) throws CheckException {
		Plovila plovilo = utilsEJB.findEntity(Plovila.class, moveData.getIdPlovila());
		if(Objects.isNull(plovilo) || moveData.getDateTo() == null) {
			throw new CheckException(marinaProxy.getTranslation("MISSING_PARAMETERS"));
		}
		rezervacEJB.shortenOrExtendReservationFromBoat(marinaProxy, plovilo, CommonUtils.getTruncDateTo(moveData.getDateTo()));		
		plovilo.setTrenutnoDo(moveData.getDateTo());
		updatePlovila(marinaProxy, plovilo);
		if(Utils.getPrimitiveFromBoolean(moveData.getUpdateServices())) {
			servicesEJB.updateServicesOnVesselTemporaryDateToChange(marinaProxy, moveData.getIdPlovila(), 
					DateUtils.convertDateToLocalDate(moveData.getDateFrom()), DateUtils.convertDateToLocalDate(moveData.getDateTo()));
		}
	}

	/**
	 * A null count from the query becomes zero.
	 */
	@Override
	public Long countVesselsForOwner(Long idLastnika) {
		TypedQuery<Long> query = em.createNamedQuery("Plovila.countByIdLastnika", Long.class);
		query.setParameter("idLastnika", idLastnika);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}
	
	/**
	 * A null count becomes zero here as well.
	 */
	@Override
	public Long countVesselsCurrentlyInMarinaForOwner(Long idLastnika) {
		TypedQuery<Long> query = em.createNamedQuery("Plovila.countCurrentlyInMarinaByIdLastnika", Long.class);
		query.setParameter("idLastnika", idLastnika);
		return NumberUtils.zeroIfNull(QueryUtils.getSingleResultOrNull(query));
	}
	
	/**
	 * A null owner returns an immutable empty list without querying.
	 */
	@Override
	public List<Plovila> getAllActiveVesselsForOwner(Long idLastnika) {
		if(idLastnika == null) {
			return Collections.emptyList();
		}
		TypedQuery<Plovila> query = em.createNamedQuery("Plovila.getAllActiveByIdLastnika", Plovila.class);
		query.setParameter("idLastnika", idLastnika);
		return query.getResultList();
	}
	
	@Override
	public List<Long> getAllActiveVesselIdsForOwner(Long idLastnika) {
		List<Long> activeVesselIds = new ArrayList<>();
		List<Plovila> activeVessels = getAllActiveVesselsForOwner(idLastnika);
		for (Plovila vessel : activeVessels) {
			activeVesselIds.add(vessel.getId());
		}
		if(activeVesselIds.isEmpty()) { //ce ni plovil, dodajemo stevilko, ki ne obstaja
			activeVesselIds.add(-1L);
		}
		return activeVesselIds;
	}
	
	/**
	 * A null owner gives a new, modifiable list. onlyActive chooses between the two named queries,
	 * both ordered by id.
	 */
	@Override
	public List<Plovila> getAllVesselsForOwnerOrderedById(Long idLastnika, boolean onlyActive) {
		if(idLastnika == null) {
			return new ArrayList<>();
		}
		TypedQuery<Plovila> query;
		if(onlyActive) {
			query = em.createNamedQuery("Plovila.getActiveByIdLastnikaOrderedById", Plovila.class);
		} else {
			query = em.createNamedQuery("Plovila.getAllByIdLastnikaOrderedById", Plovila.class);
		}
		query.setParameter("idLastnika", idLastnika);
		return query.getResultList();
	}
	
	/**
	 * Tries sources in order. First it uses the vessel's unique check-in reservation: its first
	 * not-yet-completed check-in details, or else the last completed ones. If neither gives
	 * details, it uses the berths of that reservation's contract, and otherwise those of the
	 * vessel's last active contract. A CheckException from the reservation lookup is treated as no
	 * reservation.
	 */
	@Override
	public List<Long> getReturnBerthsForBoat(MarinaProxy marinaProxy, Long idPlovila) {
		Rezervac rezervac = null;
		try {
			rezervac = rezervacEJB.getUniqueCheckinRezervacFromBoat(marinaProxy, idPlovila, false);
		} catch (CheckException e) {
			rezervac = null;
		}
		if(rezervac != null) {
			List<RezervacDetail> rezervacDetails = rezervacDetailEJB.getFirstUncompletedCheckinRezervacDetailsByIdRezervac(rezervac.getId());
			if(Utils.isNullOrEmpty(rezervacDetails)) {
				rezervacDetails = rezervacDetailEJB.getLastCompletedCheckinRezervacDetailsByIdRezervac(rezervac.getId());
			}
			if(!Utils.isNullOrEmpty(rezervacDetails)) {
				return rezervacDetailEJB.getIdPrivezListFromRezervacDetailList(rezervacDetails);
			}
		}
		List<Privezi> contractBerths = null;
		if(rezervac != null && rezervac.getIdPogodbe() != null) {
			contractBerths = priveziEJB.getAllPriveziByIdPogodbe(rezervac.getIdPogodbe());
		}
		if(Utils.isNullOrEmpty(contractBerths)) {
			contractBerths = priveziEJB.getAllPriveziByLastActiveIdPogodbeForVessel(idPlovila);
		}
		return priveziEJB.getIdPrivezListFromPriveziList(contractBerths);
	}

	/**
	 * Returns null when the locations module is off or the vessel has no main temporary berth;
	 * otherwise it returns that berth's location id.
	 */
	@Override
	public Long getMarinaLocationIdForVesselTemporaryLocation(Long idPlovila) {
		if(!settingsEJB.isMarinaLocationsModule(false)) {
			return null;
		}
		Nnprivez temporaryBerth = nnprivezEJB.getMainTemporaryBerthByIdPlovila(idPlovila);
		if(Objects.isNull(temporaryBerth)) {
			return null;
		}
		return locationEJB.getLocationIdForBerth(temporaryBerth.getIdPrivez());
	}
	
	/**
	 * The contract-berth counterpart of the method above, with the same null cases.
	 */
	@Override
	public Long getMarinaLocationIdForVesselContractLocation(Long idPlovila) {
		if(!settingsEJB.isMarinaLocationsModule(false)) {
			return null;
		}
		Nnprivez contractBerth = nnprivezEJB.getMainContractBerthByIdPlovila(idPlovila);
		if(Objects.isNull(contractBerth)) {
			return null;
		}
		return locationEJB.getLocationIdForBerth(contractBerth.getIdPrivez());
	}

	/**
	 * Replaces each instruction tag code with the matching VPlovila value, formatting numbers and
	 * dates for the caller's locale. A null vessel becomes an empty VPlovila, so every tag is
	 * replaced using its null fields.
	 */
	@Override
	public String generateBoatNameFromInstruction(MarinaProxy marinaProxy, VPlovila plovila, String buildInstruction) {
		if(plovila == null) {
			plovila = new VPlovila();
		}
		String boatName = new String(buildInstruction);
		boatName = StringUtils.replaceString(boatName, PlovilaInstructionTag.BOAT_NAME.getCode(), plovila.getIme());
		boatName = StringUtils.replaceString(boatName, PlovilaInstructionTag.BOAT_TYPE.getCode(), plovila.getNntipOpis());
		boatName = StringUtils.replaceString(boatName, PlovilaInstructionTag.BOAT_MODEL.getCode(), plovila.getModelOpis());
		boatName = StringUtils.replaceStringWithNumber(boatName, PlovilaInstructionTag.BOAT_LENGTH.getCode(), plovila.getDolzina(), marinaProxy.getLocale());
		boatName = StringUtils.replaceStringWithNumber(boatName, PlovilaInstructionTag.BOAT_WIDTH.getCode(), plovila.getSirina(), marinaProxy.getLocale());
		boatName = StringUtils.replaceStringWithNumber(boatName, PlovilaInstructionTag.BOAT_HEIGHT.getCode(), plovila.getVisina(), marinaProxy.getLocale());
		boatName = StringUtils.replaceStringWithNumber(boatName, PlovilaInstructionTag.BOAT_DRAUGHT.getCode(), plovila.getGrez(), marinaProxy.getLocale());
		boatName = StringUtils.replaceStringWithNumber(boatName, PlovilaInstructionTag.BOAT_WEIGHT.getCode(), plovila.getTeza(), marinaProxy.getLocale());
		boatName = StringUtils.replaceStringWithNumber(boatName, PlovilaInstructionTag.BOAT_GROSS_WEIGHT.getCode(), plovila.getBrutoTeza(), marinaProxy.getLocale());
		boatName = StringUtils.replaceString(boatName, PlovilaInstructionTag.BOAT_REG_NUM.getCode(), plovila.getRegistrskaN());
		boatName = StringUtils.replaceString(boatName, PlovilaInstructionTag.BOAT_FLAG.getCode(), plovila.getNndrzaveOpis());
		// The generic location and berth tags follow the vessel: they use the current berth when
		// it is set and differs from the exit value, and the contract berth otherwise. Example: a
		// current berth of A12 gives A12, while a vessel on exit shows its contract berth. The
		// explicit contract and temporary tags below always use their own fields.
		if(!StringUtils.isBlank(plovila.getTrenutnaNPriveza()) 
				&& !StringUtils.emptyIfNull(plovila.getTrenutnaNPriveza()).equals(settingsEJB.getIzhod(false))) {
			boatName = StringUtils.replaceString(boatName, PlovilaInstructionTag.BOAT_LOCATION.getCode(), plovila.getTrenutniObjektPriveza());
			boatName = StringUtils.replaceString(boatName, PlovilaInstructionTag.BOAT_BERTH.getCode(), plovila.getTrenutnaNPriveza());
		} else {
			boatName = StringUtils.replaceString(boatName, PlovilaInstructionTag.BOAT_LOCATION.getCode(), plovila.getPogodbeniObjektPriveza());
			boatName = StringUtils.replaceString(boatName, PlovilaInstructionTag.BOAT_BERTH.getCode(), plovila.getPogodbenaNPriveza());
		}
		boatName = StringUtils.replaceString(boatName, PlovilaInstructionTag.BOAT_CONTRACT_LOCATION.getCode(), plovila.getPogodbeniObjektPriveza());
		boatName = StringUtils.replaceString(boatName, PlovilaInstructionTag.BOAT_CONTRACT_BERTH.getCode(), plovila.getPogodbenaNPriveza());
		boatName = StringUtils.replaceString(boatName, PlovilaInstructionTag.BOAT_TEMPORARY_LOCATION.getCode(), plovila.getTrenutniObjektPriveza());
		boatName = StringUtils.replaceString(boatName, PlovilaInstructionTag.BOAT_TEMPORARY_BERTH.getCode(), plovila.getTrenutnaNPriveza());
		boatName = StringUtils.replaceString(boatName, PlovilaInstructionTag.BOAT_MANUFACTURER.getCode(), plovila.getProizvajalec());
		boatName = StringUtils.replaceString(boatName, PlovilaInstructionTag.BOAT_OWNER_TYPE.getCode(), plovila.getNnvrskupOpis());
		boatName = StringUtils.replaceStringWithNumber(boatName, PlovilaInstructionTag.BOAT_SURFACE.getCode(), plovila.getSurface(), marinaProxy.getLocale());
		boatName = StringUtils.replaceStringWithNumber(boatName, PlovilaInstructionTag.BOAT_DECK.getCode(), plovila.getDeck(), marinaProxy.getLocale());
		boatName = StringUtils.replaceStringWithNumber(boatName, PlovilaInstructionTag.BOAT_SUPER_STRUCTURE.getCode(), plovila.getSuperStructure(), marinaProxy.getLocale());
		boatName = StringUtils.replaceStringWithNumber(boatName, PlovilaInstructionTag.BOAT_TOP_SIDES.getCode(), plovila.getTopSides(), marinaProxy.getLocale());
		boatName = StringUtils.replaceStringWithNumber(boatName, PlovilaInstructionTag.BOAT_UNDERWATER_HULL.getCode(), plovila.getUnderwaterHull(), marinaProxy.getLocale());
		boatName = StringUtils.replaceStringWithLocalDate(boatName, PlovilaInstructionTag.BOAT_REGULAR_SERVICE_DATE.getCode(), plovila.getDatumRedServis(), marinaProxy.getLocale());
		boatName = StringUtils.replaceStringWithLocalDate(boatName, PlovilaInstructionTag.BOAT_OIL_CHANGE_DATE.getCode(), plovila.getDatumMenjOlja(), marinaProxy.getLocale());
		boatName = StringUtils.replaceStringWithLocalDate(boatName, PlovilaInstructionTag.BOAT_INSURANCE_DATE.getCode(), plovila.getDatumZavarovanje(), marinaProxy.getLocale());
		boatName = StringUtils.replaceString(boatName, PlovilaInstructionTag.BOAT_INSURANCE_POLICY_NUMBER.getCode(), plovila.getNZavarovalnePolice());
		boatName = StringUtils.replaceString(boatName, PlovilaInstructionTag.BOAT_FUEL_TYPE.getCode(), plovila.getFuelTypeOpis());
		// The last berth needs an extra query, so the lookup runs only when the instruction
		// contains that tag.
		if(boatName.contains(PlovilaInstructionTag.BOAT_LAST_BERTH.getCode())) {
			Nnprivez lastBerth = getBoatLastBerth(plovila.getId());
			boatName = StringUtils.replaceString(boatName, PlovilaInstructionTag.BOAT_LAST_BERTH.getCode(), Objects.nonNull(lastBerth) ? lastBerth.getNPriveza() : null);
		}
		return boatName;
	}
	
	/**
	 * A null id returns null before any query. Otherwise the last berth id from priveziEJB is
	 * resolved to its Nnprivez row.
	 */
	private Nnprivez getBoatLastBerth(Long idPlovila) {
		if(Objects.isNull(idPlovila)) {
			return null;
		}
		Long lastBerthId = priveziEJB.getLastBerthIdByIdPlovila(idPlovila);
		return utilsEJB.findEntity(Nnprivez.class, lastBerthId); 
	}

	@Override
	public List<Plovila> getAllVesselsTemporaryOnBerth(Long idPrivez) {
		TypedQuery<Plovila> query = em.createNamedQuery("Privezi.getAllPlovilaByIdPrivezTemporary", Plovila.class);
		query.setParameter("idPrivez", idPrivez);
		return query.getResultList();
	}
	
	/**
	 * Vessel ids come from a named query for vessels that are temporarily on this berth only. The
	 * entities are then loaded through QueryUtils.getFinalQueryForIdList, and an empty id list
	 * returns an empty list without the second query.
	 */
	@Override
	public List<Plovila> getAllVesselsTemporaryOnOneBerth(Long idPrivez) {
		TypedQuery<Long> queryId = em.createNamedQuery("Privezi.getPlovilaIdListByIdPrivezTemporaryOnOneBerth", Long.class);
		queryId.setParameter("idPrivez", idPrivez);
		List<Long> plovilaIdList = queryId.getResultList();
		return getAllVesselsByIdList(plovilaIdList);
	}
	
	/**
	 * A null or empty list returns an immutable empty list without querying.
	 */
	@Override
	public List<Plovila> getAllVesselsByIdList(List<Long> idList) {
		if(Utils.isNullOrEmpty(idList)) {
			return Collections.emptyList();
		}
		TypedQuery<Plovila> query = QueryUtils.getFinalQueryForIdList(
				em, Plovila.class, Plovila.class.getName(), "P", "id", idList, null);
		return query.getResultList();
	}

	/**
	 * Returning early on empty input also avoids binding an empty IN list.
	 */
	@Override
	public List<VPlovila> getAllViewVesselsByIdList(List<Long> idList) {
		if(Utils.isNullOrEmpty(idList)) {
			return Collections.emptyList();
		}
		TypedQuery<VPlovila> query = em.createNamedQuery("VPlovila.getAllByIdList", VPlovila.class);
		query.setParameter("idList", idList);
		return query.getResultList();
	}

	/**
	 * Binding trenutnoDo as TemporalType.DATE drops the time part of the argument. The method
	 * below does the same.
	 */
	@Override
	public List<Plovila> getAllVesselsCurrentlyInMarinaByTrenutnoDo(Date trenutnoDo) {
		TypedQuery<Plovila> query = em.createNamedQuery("Plovila.getAllCurrentlyInMarinaByTrenutnoDo", Plovila.class);
		query.setParameter("trenutnoDo", trenutnoDo, TemporalType.DATE);
		return query.getResultList();
	}

	@Override
	public List<Plovila> getAllVesselsCurrentlyOnExitByTrenutnoDo(Date trenutnoDo) {
		TypedQuery<Plovila> query = em.createNamedQuery("Plovila.getAllCurrentlyOnExitByTrenutnoDo", Plovila.class);
		query.setParameter("trenutnoDo", trenutnoDo, TemporalType.DATE);
		return query.getResultList();
	}

	/**
	 * Loads the vessels on the given berths and builds each one's display name from the dock-walk
	 * build instruction. All vessels get the same presence flag, taken from the
	 * MARK_BOATS_AS_PRESENT setting, so presence here comes from a setting and is not checked per
	 * vessel.
	 */
	@Override
	public List<VPlovila> getAllVesselsCurrentlyPresentOnBerthsForFastBoatCheckinCheckout(MarinaProxy marinaProxy, List<Long> idPrivezList) {
		List<VPlovila> boats = getAllVesselsCurrentlyPresentOnBerths(idPrivezList);
		String customNameBuildInstruction = settingsEJB.getDockWalkNameBuildInstruction(false);
		setCustomNameToViewVesselResultList(marinaProxy, boats, customNameBuildInstruction);
		String boatsPresent = StringUtils.getStringFromBoolean(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.MARK_BOATS_AS_PRESENT_FOR_FAST_CHECKIN_CHECKOUT));
		for (VPlovila boat : boats) {
			boat.setInMarinaActual(boatsPresent);
		}
		return boats;
	}
	
	private List<VPlovila> getAllVesselsCurrentlyPresentOnBerths(List<Long> idPrivezList) {
		if(Utils.isNullOrEmpty(idPrivezList)) {
			return Collections.emptyList();
		}
		TypedQuery<VPlovila> query = em.createNamedQuery("VPlovila.getAllCurrentlyOnBerths", VPlovila.class);
		query.setParameter("idPrivezList", idPrivezList);
		return query.getResultList();
	}
	
	/**
	 * Owners are loaded in one batch and looked up by id. Vessels without an owner, or whose owner
	 * was not found, get null passed as the owner.
	 */
	private void setCustomNameToViewVesselResultList(MarinaProxy marinaProxy, List<VPlovila> resultList, String customNameBuildInstruction) {
		Map<Long, VKupci> ownerResultMap = getOwnerResultMapFromViewVesselResultList(resultList);
		for (VPlovila boat : resultList) {
			VKupci owner = Objects.nonNull(boat.getIdLastnika()) ? ownerResultMap.get(boat.getIdLastnika()) : null;
			String customName = utilsEJB.generateCustomNameFromBuildInstruction(marinaProxy, customNameBuildInstruction, boat, owner);
			boat.setCustomName(customName);
		}
	}
	
	/**
	 * Collects only distinct, non-null owner ids, so each customer is fetched once.
	 */
	private Map<Long, VKupci> getOwnerResultMapFromViewVesselResultList(List<VPlovila> resultList) {
		List<Long> idLastnikaList = resultList.stream().filter(d -> Objects.nonNull(d.getIdLastnika()))
				.map(d -> d.getIdLastnika()).distinct().collect(Collectors.toList());
		List<VKupci> kupciList = kupciEJB.getAllVKupciByIdList(idLastnikaList);
		Map<Long, VKupci> ownerResultMap = new HashMap<>();
		for (VKupci kupci : kupciList) {
			ownerResultMap.put(kupci.getId(), kupci);
		}
		return ownerResultMap;
	}

	/**
	 * The -1/-1 pair returns every row. The filter carries only the owner id, which covers both
	 * the main owner and co-owners through the EXISTS clause.
	 */
	@Override
	public List<VPlovila> getAllActiveViewVesselsForOwner(MarinaProxy marinaProxy, Long idLastnika) {
		return getPlovilaFilterResultList(marinaProxy, -1, -1, getPlovilaFilterDataForOwner(idLastnika), null);
	}
	
	private VPlovila getPlovilaFilterDataForOwner(Long idLastnika) {
		VPlovila plovilaFilterData = new VPlovila();
		plovilaFilterData.setIdLastnika(idLastnika);
		return plovilaFilterData;
	}

	/**
	 * Joins LIKE conditions for nineteen text fields with OR and no surrounding parentheses, so a
	 * caller that combines the result with AND has to wrap it. The named parameter is only
	 * referenced here; the caller binds it.
	 */
	@Override
	public String getVesselGeneralSearchCriteria(String tablePrefix, String generalFieldParamName) {
		StringBuilder criteriaBuilder = new StringBuilder();
		criteriaBuilder.append(QueryUtils.createLikeCondition(tablePrefix, "ime", generalFieldParamName)).append(" OR ");
		criteriaBuilder.append(QueryUtils.createLikeCondition(tablePrefix, "proizvajalec", generalFieldParamName)).append(" OR ");
		criteriaBuilder.append(QueryUtils.createLikeCondition(tablePrefix, "registrskaN", generalFieldParamName)).append(" OR ");
		criteriaBuilder.append(QueryUtils.createLikeCondition(tablePrefix, "konstrukcijskiMaterial", generalFieldParamName)).append(" OR ");
		criteriaBuilder.append(QueryUtils.createLikeCondition(tablePrefix, "tipMotorja", generalFieldParamName)).append(" OR ");
		criteriaBuilder.append(QueryUtils.createLikeCondition(tablePrefix, "NMotorja1", generalFieldParamName)).append(" OR ");
		criteriaBuilder.append(QueryUtils.createLikeCondition(tablePrefix, "NMotorja2", generalFieldParamName)).append(" OR ");
		criteriaBuilder.append(QueryUtils.createLikeCondition(tablePrefix, "NMotorja3", generalFieldParamName)).append(" OR ");
		criteriaBuilder.append(QueryUtils.createLikeCondition(tablePrefix, "zavarovalnica", generalFieldParamName)).append(" OR ");
		criteriaBuilder.append(QueryUtils.createLikeCondition(tablePrefix, "belezka", generalFieldParamName)).append(" OR ");
		criteriaBuilder.append(QueryUtils.createLikeCondition(tablePrefix, "belezka2", generalFieldParamName)).append(" OR ");
		criteriaBuilder.append(QueryUtils.createLikeCondition(tablePrefix, "trenutniObjektPriveza", generalFieldParamName)).append(" OR ");
		criteriaBuilder.append(QueryUtils.createLikeCondition(tablePrefix, "trenutnaNPriveza", generalFieldParamName)).append(" OR ");
		criteriaBuilder.append(QueryUtils.createLikeCondition(tablePrefix, "pogodbeniObjektPriveza", generalFieldParamName)).append(" OR ");
		criteriaBuilder.append(QueryUtils.createLikeCondition(tablePrefix, "pogodbenaNPriveza", generalFieldParamName)).append(" OR ");
		criteriaBuilder.append(QueryUtils.createLikeCondition(tablePrefix, "tipPlovila", generalFieldParamName)).append(" OR ");
		criteriaBuilder.append(QueryUtils.createLikeCondition(tablePrefix, "rfid", generalFieldParamName)).append(" OR ");
		criteriaBuilder.append(QueryUtils.createLikeCondition(tablePrefix, "trailerRegistrationNum", generalFieldParamName)).append(" OR ");
		criteriaBuilder.append(QueryUtils.createLikeCondition(tablePrefix, "color", generalFieldParamName)); 
		return criteriaBuilder.toString();
	}

	/**
	 * Adds each list of choices under the vessel property name it feeds and leaves entries already
	 * in the map untouched. With checkFormFieldProperties false, every missing list is loaded.
	 * With it true, only lists whose column name appears in the properties are loaded, so a null
	 * or empty property list loads nothing.
	 */
	@Override
	public void setListDataSourceValuesForBoat(MarinaProxy marinaProxy, Map<String, ListDataSource<?>> dataSourceMap, 
			boolean checkFormFieldProperties, List<FormFieldProperty> formFieldProperties) {
		if(!dataSourceMap.containsKey("ntip") &&
				(!checkFormFieldProperties || doFormFieldProperiesContainColumnName(formFieldProperties, "NTIP"))) {
			dataSourceMap.put("ntip", new ListDataSource<Nntip>(
					sifrantiEJB.getAllEntries(Nntip.class, "opis"), Nntip.class));
		}
		if(!dataSourceMap.containsKey("model") &&
				(!checkFormFieldProperties || doFormFieldProperiesContainColumnName(formFieldProperties, "MODEL"))) {
			dataSourceMap.put("model", new ListDataSource<Nnmodel>(
					sifrantiEJB.getAllEntries(Nnmodel.class, "opis"), Nnmodel.class));
		}
		if(!dataSourceMap.containsKey("nzastava") &&
				(!checkFormFieldProperties || doFormFieldProperiesContainColumnName(formFieldProperties, "NZASTAVA"))) {
			dataSourceMap.put("nzastava", new ListDataSource<Nndrzave>(
					sifrantiEJB.getAllEntries(Nndrzave.class, "opis"), Nndrzave.class));
		}
		if(!dataSourceMap.containsKey("idPlovilaCarina") &&
				(!checkFormFieldProperties || doFormFieldProperiesContainColumnName(formFieldProperties, "ID_PLOVILA_CARINA"))) {
			dataSourceMap.put("idPlovilaCarina", new ListDataSource<PlovilaCarina>(
					sifrantiEJB.getAllActiveEntriesOrdered(PlovilaCarina.class, "akt", YesNoKey.YES.engVal(), "opis", true), PlovilaCarina.class));
		}
		if(!dataSourceMap.containsKey("rfidsignal") &&
				(!checkFormFieldProperties || doFormFieldProperiesContainColumnName(formFieldProperties, "RFIDSIGNAL"))) {
			dataSourceMap.put("rfidsignal", new ListDataSource<Nnrfidsignal>(
					sifrantiEJB.getAllEntries(Nnrfidsignal.class, "opis"), Nnrfidsignal.class));
		}
		if(!dataSourceMap.containsKey("idTipa") &&
				(!checkFormFieldProperties || doFormFieldProperiesContainColumnName(formFieldProperties, "ID_TIPA"))) {
			dataSourceMap.put("idTipa", new ListDataSource<Nntipp>(
					sifrantiEJB.getAllEntries(Nntipp.class, "opis"), Nntipp.class));
		}
		if(!dataSourceMap.containsKey("idProizvajalca") &&
				(!checkFormFieldProperties || doFormFieldProperiesContainColumnName(formFieldProperties, "ID_PROIZVAJALCA"))) {
			dataSourceMap.put("idProizvajalca", new ListDataSource<Nnproizvajalec>(
					sifrantiEJB.getAllEntries(Nnproizvajalec.class, "opis"), Nnproizvajalec.class));
		}
		if(!dataSourceMap.containsKey("idKonstrMat") &&
				(!checkFormFieldProperties || doFormFieldProperiesContainColumnName(formFieldProperties, "ID_KONSTR_MAT"))) {
			dataSourceMap.put("idKonstrMat", new ListDataSource<NnkonsMat>(
					sifrantiEJB.getAllEntries(NnkonsMat.class, "opis"), NnkonsMat.class));
		}
		if(!dataSourceMap.containsKey("idPodstavka") &&
				(!checkFormFieldProperties || doFormFieldProperiesContainColumnName(formFieldProperties, "ID_PODSTAVKA"))) {
			dataSourceMap.put("idPodstavka", new ListDataSource<Nnpodstavek>(
					sifrantiEJB.getAllEntries(Nnpodstavek.class, "opis"), Nnpodstavek.class));
		}
		if(!dataSourceMap.containsKey("booking") &&
				(!checkFormFieldProperties || doFormFieldProperiesContainColumnName(formFieldProperties, "BOOKING"))) {
			dataSourceMap.put("booking", new ListDataSource<NameValueData>(
					BookingType.getAvailableTypes(), NameValueData.class));
		}
		if(!dataSourceMap.containsKey("gorivo") &&
				(!checkFormFieldProperties || doFormFieldProperiesContainColumnName(formFieldProperties, "GORIVO"))) {
			dataSourceMap.put("gorivo", new ListDataSource<NameValueData>(
					FuelType.getAvailableTypes(marinaProxy.getLocale()), NameValueData.class));
		}
		if(!dataSourceMap.containsKey("plovilaIzvor") &&
				(!checkFormFieldProperties || doFormFieldProperiesContainColumnName(formFieldProperties, "PLOVILA_IZVOR"))) {
			dataSourceMap.put("plovilaIzvor", new ListDataSource<PlovilaIzvor>(
					sifrantiEJB.getAllEntries(PlovilaIzvor.class, "opis"), PlovilaIzvor.class));
		}
		if(!dataSourceMap.containsKey("steviloLezisc") &&
				(!checkFormFieldProperties || doFormFieldProperiesContainColumnName(formFieldProperties, "STEVILO_LEZISC"))) {
			dataSourceMap.put("steviloLezisc", new ListDataSource<Nnlezisca>(
					sifrantiEJB.getAllEntries(Nnlezisca.class, "opis", true), Nnlezisca.class));
		}
		// Insurance types are loaded active and ordered, then narrowed to those flagged for boats.
		if(!dataSourceMap.containsKey("idInsuranceType") &&
				(!checkFormFieldProperties || doFormFieldProperiesContainColumnName(formFieldProperties, "ID_INSURANCE_TYPE"))) {
			List<InsuranceType> insuranceTypes = sifrantiEJB.getAllActiveEntriesOrdered(InsuranceType.class, "active", 
					YesNoKey.YES.engVal(), "description");
			insuranceTypes = insuranceTypes.stream().filter(it -> StringUtils.getBoolFromEngStr(it.getBoat()))
					.collect(Collectors.toList());
			dataSourceMap.put("idInsuranceType", new ListDataSource<InsuranceType>(insuranceTypes, InsuranceType.class));
		}
		if(!dataSourceMap.containsKey("valutaZavarovalneVsote") &&
				(!checkFormFieldProperties || doFormFieldProperiesContainColumnName(formFieldProperties, "VALUTA_ZAVAROVALNE_VSOTE"))) {
			// Currencies are matched on the sloVal form of YES in their active column, while most
			// lists here use engVal.
			dataSourceMap.put("valutaZavarovalneVsote", new ListDataSource<Nnvalute>(
					sifrantiEJB.getAllActiveEntriesOrdered(Nnvalute.class, "aktivna", YesNoKey.YES.sloVal(), false, "opis", true), Nnvalute.class));
		}
		if(!dataSourceMap.containsKey("enotaMociMotorja") &&
				(!checkFormFieldProperties || doFormFieldProperiesContainColumnName(formFieldProperties, "ENOTA_MOCI_MOTORJA"))) {
			dataSourceMap.put("enotaMociMotorja", new ListDataSource<NnenotaMoci>(
					sifrantiEJB.getAllEntries(NnenotaMoci.class, "opis"), NnenotaMoci.class));
		}
		if(!dataSourceMap.containsKey("propulsionType") &&
				(!checkFormFieldProperties || doFormFieldProperiesContainColumnName(formFieldProperties, "PROPULSION_TYPE"))) {
			dataSourceMap.put("propulsionType", new ListDataSource<NnpropulsionType>(
					sifrantiEJB.getAllEntries(NnpropulsionType.class, "opis"), NnpropulsionType.class));
		}
		if(!dataSourceMap.containsKey("paymentType") &&
				(!checkFormFieldProperties || doFormFieldProperiesContainColumnName(formFieldProperties, "PAYMENT_TYPE"))) {
			dataSourceMap.put("paymentType", new ListDataSource<PlatniInstrumenti>(
					sifrantiEJB.getAllActiveEntriesOrdered(PlatniInstrumenti.class, "active", YesNoKey.YES.engVal(), "opis"), PlatniInstrumenti.class));
		}
		if(!dataSourceMap.containsKey("vrsKup") &&
				(!checkFormFieldProperties || doFormFieldProperiesContainColumnName(formFieldProperties, "VRSKUP"))) {
			dataSourceMap.put("vrsKup", new ListDataSource<Nnvrskup>(ownerTypeEJB.getAllActiveOwnerYachtClubTypes(), Nnvrskup.class));
		}
		if(!dataSourceMap.containsKey("fuelType") &&
				(!checkFormFieldProperties || doFormFieldProperiesContainColumnName(formFieldProperties, "FUEL_TYPE"))) {
			dataSourceMap.put("fuelType", new ListDataSource<NnfuelType>(
					sifrantiEJB.getAllEntries(NnfuelType.class, "opis", true), NnfuelType.class));
		}
		if(!dataSourceMap.containsKey("charterNnlocationId") &&
				(!checkFormFieldProperties || doFormFieldProperiesContainColumnName(formFieldProperties, "CHARTER_NNLOCATION_ID"))) {
			dataSourceMap.put("charterNnlocationId", new ListDataSource<Nnlocation>(
					sifrantiEJB.getAllActiveEntriesOrdered(Nnlocation.class, "akt", YesNoKey.YES.engVal(), "opis"), Nnlocation.class));
		}
		if(!dataSourceMap.containsKey("idAmperageType") &&
				(!checkFormFieldProperties || doFormFieldProperiesContainColumnName(formFieldProperties, "ID_AMPERAGE_TYPE"))) {
			dataSourceMap.put("idAmperageType", new ListDataSource<NnAmperageType>(
					sifrantiEJB.getAllEntries(NnAmperageType.class, "description", true), NnAmperageType.class));
		}
		if(!dataSourceMap.containsKey("amperage") &&
				(!checkFormFieldProperties || doFormFieldProperiesContainColumnName(formFieldProperties, "AMPERAGE"))) {
			dataSourceMap.put("amperage", new ListDataSource<NnAmperage>(
					sifrantiEJB.getAllEntries(NnAmperage.class, "opis", true), NnAmperage.class));
		}
		if(!dataSourceMap.containsKey("purposeOfUse") &&
				(!checkFormFieldProperties || doFormFieldProperiesContainColumnName(formFieldProperties, "PURPOSE_OF_USE"))) {
			dataSourceMap.put("purposeOfUse", new ListDataSource<PurposeOfUse>(
					sifrantiEJB.getAllActiveEntriesOrdered(PurposeOfUse.class, "active", YesNoKey.YES.engVal(), "description"), PurposeOfUse.class));
		}
	}
	
	/**
	 * Compares trimmed column names; null or empty properties return false.
	 */
	private boolean doFormFieldProperiesContainColumnName(List<FormFieldProperty> formFieldProperties, String columnName) {
		if(Utils.isNullOrEmpty(formFieldProperties)) {
			return false;
		}
		return formFieldProperties.stream()
					.anyMatch(ffp -> StringUtils.areTrimmedStrEql(ffp.getColumnName(), columnName));
	}

	/**
	 * Validates both vessels, copies missing location data into the kept one, removes duplicate
	 * contact persons, moves the files and repoints the related rows. The related rows are
	 * repointed in two passes: first the rows matching the deleted vessel's owner, together with
	 * the owner, then all remaining rows. Finally it logs an EDIT action on the kept vessel and
	 * deletes the other one after its rows in the VesselJoinTables tables have moved. Failures
	 * while moving are logged and rethrown as InternalException.
	 */
	@Override
	public void joinTwoVesselsIntoOne(MarinaProxy marinaProxy, Long idPlovilaToBeDeleted, Long idPlovilaToBeJoinedInto) throws IrmException {
		Plovila deletePlovilo = utilsEJB.findEntity(Plovila.class, idPlovilaToBeDeleted);
		Plovila keepPlovilo = utilsEJB.findEntity(Plovila.class, idPlovilaToBeJoinedInto);
		checkVesselsBeforeJoin(marinaProxy, deletePlovilo, keepPlovilo);
		transferVesselDataOnJoin(deletePlovilo, keepPlovilo);
		try {
			deleteSameBoatContactPersonsOnVesselJoin(marinaProxy, keepPlovilo);
			tranferBoatFilesOnVesselJoin(deletePlovilo, keepPlovilo);
			updateBoatAndOwnerForAllTablesOnVesselJoin(deletePlovilo, keepPlovilo);
			updateBoatForAllTablesOnVesselJoin(deletePlovilo, keepPlovilo);
		} catch (Exception e) {
			Logger.log(e);
			throw new InternalException(e.getMessage());
		}
		actEJB.writeAction(ActSfact.EDIT, CommonUtils.getApplicationCodeFromProxyOrDefault(marinaProxy),
				CommonUtils.getUserFromProxyOrDefault(marinaProxy), keepPlovilo.getId().toString(), Plovila.class, "Join vessel " + deletePlovilo.getId().toString());
		utilsEJB.deleteEntity(marinaProxy, deletePlovilo);
	}
	
	/**
	 * Both vessels must exist and differ, and they must not both have a known temporary location,
	 * because the merged record can hold only one current stay.
	 */
	private void checkVesselsBeforeJoin(MarinaProxy marinaProxy, Plovila deletePlovilo, Plovila keepPlovilo) throws CheckException {
		if(Objects.isNull(deletePlovilo)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("VESSEL_TO_BE_DELETED")));
		}
		if(Objects.isNull(keepPlovilo)) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("VESSEL_TO_BE_MERGED_INTO")));
		}
		if(NumberUtils.isEqualTo(deletePlovilo.getId(), keepPlovilo.getId())) {
			throw new CheckException(marinaProxy.getTranslation("BOATS_ARE_IDENTICAL"));
		}
		if(deletePlovilo.isTemporaryLocationKnown() && keepPlovilo.isTemporaryLocationKnown()) {
			throw new CheckException(marinaProxy.getTranslation("MERGING_IS_NOT_POSSIBLE_BECAUSE_BOTH_BOATS_ARE_IN_MARINA"));
		}
	}
	
	/**
	 * Copies the current stay (dates, location and berth) only when the deleted vessel has one and
	 * the kept vessel does not, and handles the contract location the same way. Existing values on
	 * the kept vessel are never overwritten.
	 */
	private void transferVesselDataOnJoin(Plovila deletePlovilo, Plovila keepPlovilo) {
		if(deletePlovilo.isTemporaryLocationKnown() && !keepPlovilo.isTemporaryLocationKnown()) {
			keepPlovilo.setTrenutnoOd(deletePlovilo.getTrenutnoOd());
			keepPlovilo.setTrenutnoDo(deletePlovilo.getTrenutnoDo());
			keepPlovilo.setTrenutniObjektPriveza(deletePlovilo.getTrenutniObjektPriveza());
			keepPlovilo.setTrenutnaNPriveza(deletePlovilo.getTrenutnaNPriveza());
		}
		if(deletePlovilo.isContractLocationKnown() && !keepPlovilo.isContractLocationKnown()) {
			keepPlovilo.setPogodbeniObjektPriveza(deletePlovilo.getPogodbeniObjektPriveza());
			keepPlovilo.setPogodbenaNPriveza(deletePlovilo.getPogodbenaNPriveza());
		}
	}
	
	/**
	 * Deletes the contact rows that the named query returns for the kept vessel. A null id becomes
	 * 0, which matches no vessel.
	 */
	private void deleteSameBoatContactPersonsOnVesselJoin(MarinaProxy marinaProxy, Plovila keepPlovilo) {
		TypedQuery<KontOsbPlovila> query = em.createNamedQuery("KontOsbPlovila.getAllsameContactsByIdPlovila", KontOsbPlovila.class);
		query.setParameter("idPlovila", NumberUtils.zeroIfNull(keepPlovilo.getId()));
		List<KontOsbPlovila> sameContactPersons = query.getResultList();
		utilsEJB.deleteEntities(marinaProxy, sameContactPersons);
	}
	
	/**
	 * New sequence numbers continue after the kept vessel's last one: a last number of 3 and two
	 * files to move give 4 and 5, so numbers stay unique on the kept vessel. Each file's id is
	 * switched to the kept vessel and merged.
	 */
	private void tranferBoatFilesOnVesselJoin(Plovila deletePlovilo, Plovila keepPlovilo) {
		List<DatotekePlovil> boatFilesToMerge = vesselFileEJB.getAllVesselFiles(deletePlovilo.getId());
		if(Utils.isNullOrEmpty(boatFilesToMerge)) {
			return;
		}
		Integer lastSequenceNumber = vesselFileEJB.getLastZaporednaFromDatotekePlovilById(keepPlovilo.getId());
		for (DatotekePlovil boatFileToMerge : boatFilesToMerge) {
			lastSequenceNumber++;
			boatFileToMerge.setId(keepPlovilo.getId());
			boatFileToMerge.setZaporedna(lastSequenceNumber);
			em.merge(boatFileToMerge);
		}
	}
	
	/**
	 * Only tables that define an owner column take part in this pass. It must run before
	 * updateBoatForAllTablesOnVesselJoin; otherwise the vessel-only pass would already have moved
	 * those rows and their owner would not change.
	 */
	private void updateBoatAndOwnerForAllTablesOnVesselJoin(Plovila deletePlovilo, Plovila keepPlovilo) {
		for (VesselJoinTables table : VesselJoinTables.values()) {
			if(StringUtils.isNotBlank(table.getOwnerIdFieldName())) {
				String query = createQueryStringForBoatAndOwnerUpdateOnVesselJoinTable(table, deletePlovilo, keepPlovilo);
				em.createNativeQuery(query).executeUpdate();
			}
		}
	}
	
	/**
	 * Example with table T, vessel column V, owner column O, kept vessel 10 owned by 5 and deleted
	 * vessel 20 owned by 7: "UPDATE T SET V=10 ,O=5 WHERE V=20 AND O=7". Without a kept owner only
	 * V changes. Without a deleted owner, every row of vessel 20 is updated.
	 */
	private String createQueryStringForBoatAndOwnerUpdateOnVesselJoinTable(VesselJoinTables table, Plovila deletePlovilo, Plovila keepPlovilo) {
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE " + table.getTableName()).append(" ");
		sql.append("SET " + table.getVesselIdFieldName() + "=" + keepPlovilo.getId().toString()).append(" ");
		if(Objects.nonNull(keepPlovilo.getIdLastnika())) {
			sql.append("," + table.getOwnerIdFieldName() + "=" + keepPlovilo.getIdLastnika().toString()).append(" ");
		}
		sql.append("WHERE " + table.getVesselIdFieldName() + "=" + deletePlovilo.getId().toString()).append(" ");
		if(Objects.nonNull(deletePlovilo.getIdLastnika())) {
			sql.append("AND " + table.getOwnerIdFieldName() + "=" + deletePlovilo.getIdLastnika().toString());
		}
		return sql.toString();
	}
	
	/**
	 * The second pass covers every table. Any row still pointing at the deleted vessel, whatever
	 * its owner, is repointed; rows moved in the first pass no longer match.
	 */
	private void updateBoatForAllTablesOnVesselJoin(Plovila deletePlovilo, Plovila keepPlovilo) {
		for (VesselJoinTables table : VesselJoinTables.values()) {
			String query = createQueryStringForBoatUpdateOnVesselJoinTable(table, deletePlovilo, keepPlovilo);
			em.createNativeQuery(query).executeUpdate();
		}
	}
	
	/**
	 * Example with table T, vessel column V, kept vessel 10 and deleted vessel 20: "UPDATE T SET
	 * V=10 WHERE V=20".
	 */
	private String createQueryStringForBoatUpdateOnVesselJoinTable(VesselJoinTables table, Plovila deletePlovilo, Plovila keepPlovilo) {
		StringBuilder sql = new StringBuilder();
		sql.append("UPDATE " + table.getTableName()).append(" ");
		sql.append("SET " + table.getVesselIdFieldName() + "=" + keepPlovilo.getId().toString()).append(" ");
		sql.append("WHERE " + table.getVesselIdFieldName() + "=" + deletePlovilo.getId().toString());
		return sql.toString();
	}
	
	
	/**
	 * Both the vessel and the new owner must exist. Related tables are updated first. An
	 * OWNER_CHANGE event is then recorded while the vessel still carries the old owner id, and
	 * only after that is the vessel's owner set and saved; swapping the last two steps would store
	 * the new owner where the old one is read.
	 */
	@Override
	public void changeVesselOwner(MarinaProxy marinaProxy, ChangeVesselOwnerData changeVesselOwnerData) throws IrmException {
		Plovila vessel = utilsEJB.findEntity(Plovila.class, changeVesselOwnerData.getIdPlovila());
		if(Objects.isNull(vessel)) {
			throw new CheckException(marinaProxy.getTranslation("OBJECT_NOT_FOUND", marinaProxy.getTranslation("VESSEL_NS")));
		}
		Kupci newOwner = utilsEJB.findEntity(Kupci.class, changeVesselOwnerData.getIdLastnikaNew());
		if(Objects.isNull(newOwner)) {
			throw new CheckException(marinaProxy.getTranslation("OBJECT_NOT_FOUND", marinaProxy.getTranslation("NEW_OWNER")));
		}
		tryToUpdateAllTablesOnVesselOwnerChange(marinaProxy, vessel, newOwner, changeVesselOwnerData);
		insertEventOnChangeVesselOwner(marinaProxy, vessel, newOwner, changeVesselOwnerData.getChangeDate());
		vessel.setIdLastnika(changeVesselOwnerData.getIdLastnikaNew());
		utilsEJB.updateEntity(marinaProxy, vessel);
	}
	
	/**
	 * Failures in the unconditional SQL updates are wrapped in InternalException. The per-module
	 * updates that follow throw their own IrmException without wrapping.
	 */
	private void tryToUpdateAllTablesOnVesselOwnerChange(MarinaProxy marinaProxy, Plovila vessel, Kupci newOwner,
			ChangeVesselOwnerData changeVesselOwnerData) throws IrmException {
		try {
			updateAllTablesOnVesselOwnerChangeWithoutConditions(vessel, newOwner);
		} catch (Exception e) {
			Logger.log(e);
			throw new InternalException(e.getMessage());
		}
		updateAllTablesOnVesselOwnerChangeWithConditions(marinaProxy, changeVesselOwnerData);
	}
	
	/**
	 * For each VesselOwnerChangeTables entry, every row of the vessel gets the new owner, whatever
	 * its date. Example with table T, owner column O, vessel column V, new owner 8 and vessel 20:
	 * "UPDATE T SET O=8 WHERE V=20".
	 */
	private void updateAllTablesOnVesselOwnerChangeWithoutConditions(Plovila vessel, Kupci newOwner) throws Exception {
		for (VesselOwnerChangeTables table : VesselOwnerChangeTables.values()) {
			StringBuilder sql = new StringBuilder();
			sql.append("UPDATE " + table.getTableName() + " ");
			sql.append("SET " + table.getOwnerFieldName() + "=" + newOwner.getId().toString() + " ");
			sql.append("WHERE " + table.getVesselFieldName() + "=" + vessel.getId().toString());
			Query query = em.createNativeQuery(sql.toString()); 
			query.executeUpdate();
		}
	}
	
	/**
	 * Contracts, reservations, offers, work orders, services and attachments are each updated by
	 * their own bean from the change data, which includes the vessel, the new owner and the change
	 * date. The rules for which rows move live in those beans.
	 */
	private void updateAllTablesOnVesselOwnerChangeWithConditions(MarinaProxy marinaProxy, ChangeVesselOwnerData changeVesselOwnerData) throws IrmException {
		contractEJB.updateContractsOnVesselOwnerChange(marinaProxy, changeVesselOwnerData);
		rezervacEJB.updateReservationsOnVesselOwnerChange(marinaProxy, changeVesselOwnerData);
		workOrderEJB.updateOffersOnVesselOwnerChange(marinaProxy, changeVesselOwnerData);
		workOrderEJB.updateWorkOrdersOnVesselOwnerChange(marinaProxy, changeVesselOwnerData);
		servicesEJB.updateServicesOnVesselOwnerChange(marinaProxy, changeVesselOwnerData);
		attachmentsEJB.updateAttachmentsOnVesselOwnerChange(marinaProxy, changeVesselOwnerData);
	}
	
	/**
	 * Stores the event for the vessel and the new owner on the change date. The vessel's current
	 * owner id, still the old one at this point, is then written into the event's NPogodbe field.
	 */
	private void insertEventOnChangeVesselOwner(MarinaProxy marinaProxy, Plovila vessel, Kupci newOwner, LocalDateTime changeDate) {
		Long idDog = dogodkiEJB.insertDogodki(marinaProxy, NdogodekType.OWNER_CHANGE, vessel.getId(), newOwner.getId(), changeDate);
		Dogodki dogodek = utilsEJB.findEntity(Dogodki.class, idDog);
		dogodek.setNPogodbe(vessel.getIdLastnika().toString());
	}

	/**
	 * Returns the customs-status colour only for a vessel that getBoolFromStr reads as active
	 * (with default true) and whose customs status exists with a non-blank colour. Every other
	 * case gives null.
	 */
	@Override
	public String getCSVRGBColorForVessel(Plovila vessel) {
		if(vessel != null && StringUtils.getBoolFromStr(vessel.getAct(), true) && vessel.getIdPlovilaCarina() != null) {
			PlovilaCarina plovilaCarina = utilsEJB.findEntity(PlovilaCarina.class, vessel.getIdPlovilaCarina());
			return plovilaCarina != null && !StringUtils.isBlank(plovilaCarina.getColor()) ? plovilaCarina.getColor() : null;
		} else {
			return null;
		}
	}

}
