package si.galsavo.mm.ejb.service;
import java.util.Objects;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.entities.VStoritve;

@Stateless
@LocalBean
public class ServicesEJB implements ServicesEJBLocal {

	/**
	 * Builds the JPQL text only; every named parameter added here must be bound by the caller
	 * under the same condition that added it. Absent filters add nothing, so an empty filter
	 * object matches every row with an id.
	 */
	private String createQueryStringWithoutSortCondition(VStoritve storitveFilterData, String queryStartStr, boolean count) {
		StringBuilder queryBuilder = new StringBuilder();
		if(!StringUtils.isBlank(queryStartStr)){
			queryBuilder.append(queryStartStr);
		} else if(count){
			queryBuilder.append("SELECT COUNT(V) FROM VStoritve V ");
		} else{
			queryBuilder.append("SELECT V FROM VStoritve V ");
		}
		// An always-present condition, so every optional clause below can start with AND.
		queryBuilder.append(" WHERE V.idStoritve IS NOT NULL ");
		if(storitveFilterData.getIdDn() != null) {
			queryBuilder.append("AND V.idDn = :idDn ");
		}
		// The owner id is ignored when doNotfilterByOwner is set.
		if(storitveFilterData.getIdLastnika() != null && !Utils.getPrimitiveFromBoolean(storitveFilterData.getDoNotfilterByOwner())) {
			queryBuilder.append("AND V.idLastnika = :idLastnika ");
		}
		if(storitveFilterData.getIdPlovila() != null) {
			queryBuilder.append("AND V.idPlovila = :idPlovila ");
		}
		if(storitveFilterData.getIdVps() != null) {
			queryBuilder.append("AND V.idVps = :idVps ");
		}
		if(storitveFilterData.getIdRezervacijeCharter() != null) {
			queryBuilder.append("AND V.idRezervacijeCharter = :idRezervacijeCharter ");
		}
		if(storitveFilterData.getNnlocationId() != null) {
			queryBuilder.append("AND V.nnlocationId = :nnlocationId ");
		}
		if(storitveFilterData.getNcard() != null) {
			queryBuilder.append("AND V.ncard = :ncard ");
		}
		if(storitveFilterData.getIdFbOrder() != null) {
			queryBuilder.append("AND V.idFbOrder = :idFbOrder ");
		}
		if(storitveFilterData.getIdBatch() != null) {
			queryBuilder.append("AND V.idBatch = :idBatch ");
		}
		if(storitveFilterData.getIdImportBatch() != null) {
			queryBuilder.append("AND V.idImportBatch = :idImportBatch ");
		}
		if(StringUtils.isNotBlank(storitveFilterData.getStoritev())) {
			queryBuilder.append("AND V.storitev = :storitev ");
		}
		if(Objects.nonNull(storitveFilterData.getDatumOdFromFilter())) {
			queryBuilder.append("AND V.datumOd >= :datumOdFromFilter ");
		}
		if(Objects.nonNull(storitveFilterData.getDatumOdToFilter())) {
			queryBuilder.append("AND V.datumOd <= :datumOdToFilter ");
		}
		if(Objects.nonNull(storitveFilterData.getDatumDoFromFilter())) {
			queryBuilder.append("AND V.datumDo >= :datumDoFromFilter ");
		}
		if(Objects.nonNull(storitveFilterData.getDatumDoToFilter())) {
			queryBuilder.append("AND V.datumDo <= :datumDoToFilter ");
		}
		if(storitveFilterData.getDateFromFilter() != null) {
			// In separate mode, open-ended services are compared by start date and closed ones by
			// end date. Otherwise open-ended services always pass. Example: with dateFromFilter 1
			// Mar, an open service starting 1 Jan passes here only in the default mode.
			if(Utils.getPrimitiveFromBoolean(storitveFilterData.getFilterServicesWithFilledAndEmptyEndDatesSeparately())) {
				queryBuilder.append("AND ( (V.datumDo IS NULL AND V.datumOd >= :dateFromFilter) ");
				queryBuilder.append(" OR ");
				queryBuilder.append("(V.datumDo IS NOT NULL AND V.datumDo >= :dateFromFilter) ) ");
			} else {
				queryBuilder.append("AND (V.datumDo IS NULL OR V.datumDo >= :dateFromFilter) ");
			}
		}
		// Together with the dateFromFilter clause this keeps services overlapping the period. Both
		// separate-mode branches test datumOd the same way.
		if(storitveFilterData.getDateToFilter() != null) {
			if(Utils.getPrimitiveFromBoolean(storitveFilterData.getFilterServicesWithFilledAndEmptyEndDatesSeparately())) {
				queryBuilder.append("AND ( (V.datumDo IS NULL AND V.datumOd <= :dateToFilter) ");
				queryBuilder.append(" OR ");
				queryBuilder.append("(V.datumDo IS NOT NULL AND V.datumOd <= :dateToFilter) ) ");
			} else {
				queryBuilder.append("AND V.datumOd <= :dateToFilter ");
			}
			// Applied only when an upper date is given.
			if(Utils.getPrimitiveFromBoolean(storitveFilterData.getFilterForInvoiceGenerator())) {
				queryBuilder.append("AND (V.calculatedTo IS NULL OR V.calculatedTo <= :dateToFilter) ");				
			}
		}
		if(storitveFilterData.getDatumOd() != null) {
			queryBuilder.append("AND V.datumOd = :datumOd ");
		}
		if(storitveFilterData.getDatumDo() != null) {
			queryBuilder.append("AND V.datumDo = :datumDo ");
		}
		if(!StringUtils.isBlank(storitveFilterData.getVrsta())) {
			// A single value is matched exactly. A comma list is compared against the upper-cased
			// column, so the bound list must be upper case. The list shares :vrstaList with the
			// mStoritveVrstaList clause below.
			String[] vrstaSplitted = storitveFilterData.getVrsta().split(",");
			if(vrstaSplitted.length == 1) {
				queryBuilder.append("AND V.vrsta = :vrsta ");
			} else {
				queryBuilder.append("AND UPPER(V.vrsta) IN :vrstaList ");
			}
		}
		// This only narrows to automatic services; it never excludes them.
		if(StringUtils.getBoolFromSloStr(storitveFilterData.getAuto())) {
			queryBuilder.append("AND V.auto = 'D' ");
		}
		if(!Utils.isNullOrEmpty(storitveFilterData.getmStoritveVrstaList())) {
			queryBuilder.append("AND V.vrsta IN :vrstaList ");
		}
		if(Objects.nonNull(storitveFilterData.getComplete())) {
			queryBuilder.append("AND V.complete = :complete ");
		}
		if(storitveFilterData.getNnstomarFilter() != null) {
			queryBuilder.append("AND V.nnstomarFilter = :nnstomarFilter ");
		}
		if(StringUtils.getBoolFromEngStr(storitveFilterData.getNnstomarDepartureCheck())) {
			queryBuilder.append("AND V.nnstomarDepartureCheck = 'Y' ");
		}
		if(StringUtils.getBoolFromEngStr(storitveFilterData.getNnstomarWorkers())) {
			queryBuilder.append("AND V.nnstomarWorkers = 'Y' ");
		}
		if(!StringUtils.isBlank(storitveFilterData.getServiceWorkType())) {
			queryBuilder.append("AND V.storitev IN (SELECT ST.serviceCode FROM ServiceWorkType ST WHERE ST.workTypeCode = :serviceWorkType) ");
		}
		if(!StringUtils.isBlank(storitveFilterData.getPlovilaIme())) {
			queryBuilder.append("AND UPPER(V.plovilaIme) LIKE :plovilaIme ");
		}
		if(!StringUtils.isBlank(storitveFilterData.getOwnerFilter())) {
			// One parameter serves both name columns. Both are upper-cased, so the bound pattern
			// must be upper case and carry its own wildcards.
			queryBuilder.append("AND ( UPPER(V.kupciIme) LIKE :ownerFilter OR UPPER(V.kupciPriimek) LIKE :ownerFilter ) ");
		}
		if(StringUtils.isNotBlank(storitveFilterData.getKupciManager())) {
			queryBuilder.append("AND V.kupciManager = :kupciManager ");
		}
		if(StringUtils.isNotBlank(storitveFilterData.getKupciVrsta())){
			// Matches the owner's main type or any extra type listed for that owner.
			queryBuilder.append(" AND (V.kupciVrsta = :kupciVrsta OR ");
			queryBuilder.append(":kupciVrsta IN (SELECT KV.vrsta FROM KupciVrsta KV WHERE KV.idKupca = V.idLastnika)) ");
		}
		if(StringUtils.isNotBlank(storitveFilterData.getBoatCoowner())){
			queryBuilder.append("AND V.idPlovila IN ( ");
			queryBuilder.append("SELECT KOP.idPlovila FROM KontOsbPlovila KOP WHERE KOP.coOwner = 'Y' AND KOP.idOsebe IN (");
			queryBuilder.append("SELECT K.id FROM Kupci K WHERE K.act = 'Y' AND UPPER(K.priimek) LIKE :boatCoowner) ");
			queryBuilder.append(") ");
		}
		if(storitveFilterData.getmStoritveInvoiced() != null) {
			if(storitveFilterData.getmStoritveInvoiced()) {
				if(Objects.nonNull(storitveFilterData.getmStoritveHideCancelled()) &&
				   storitveFilterData.getmStoritveHideCancelled()) {
					queryBuilder.append("AND V.NRacuna IS NOT NULL  AND V.NRacuna <> 'STORNO'");
				} else {
					queryBuilder.append("AND V.NRacuna IS NOT NULL ");
				}
			} else {
				queryBuilder.append("AND V.NRacuna IS NULL ");
			}
		}
		if(storitveFilterData.getmStoritveInvoicedAndNotReversed() != null){
			if(storitveFilterData.getmStoritveInvoicedAndNotReversed()) {
				queryBuilder.append("AND (V.NRacuna IS NOT NULL AND V.NRacuna <> 'STORNO') ");
			}else{
				queryBuilder.append("AND V.NRacuna IS NULL ");
			}
		}
		if(storitveFilterData.getmStoritveNotReversed() != null) {
			// Any non-null value applies this, including false.
			queryBuilder.append("AND (V.NRacuna IS NULL OR V.NRacuna <> 'STORNO') ");
		}
		if(Utils.getPrimitiveFromBoolean(storitveFilterData.getNotReversedByCreditNote())) {
			// Drops services that appear on any 'DOB' document.
			queryBuilder.append("AND V.idStoritve NOT IN (");
			queryBuilder.append("SELECT RD.idStoritve FROM RacunData RD WHERE RD.idStoritve = V.idStoritve AND RD.idSaldkont IN (");
			queryBuilder.append("SELECT S.idSaldkont FROM Saldkont S WHERE S.vrstaRacuna = 'DOB'");
			queryBuilder.append(")) ");
		}
		if(StringUtils.isNotBlank(storitveFilterData.getmDeNaType())) {
			queryBuilder.append("AND V.mDeNaType = :mDeNaType ");
		}
		if(StringUtils.isNotBlank(storitveFilterData.getmDeNaConfirmed())){
			queryBuilder.append("AND V.mDeNaConfirmed = :mDeNaConfirmed ");
		}
		if(StringUtils.isNotBlank(storitveFilterData.getmDeNaStatus())) {
			queryBuilder.append("AND V.mDeNaStatus = :mDeNaStatus ");
		}
		if(Utils.isNotNullOrEmpty(storitveFilterData.getmDeNaStatusIncludeList())) {
			queryBuilder.append("AND (V.mDeNaStatus IS NULL OR UPPER(V.mDeNaStatus) IN :mDeNaStatusIncludeList) ");
		}
		if(Utils.isNotNullOrEmpty(storitveFilterData.getmDeNaStatusExcludeList())) {
			queryBuilder.append("AND (V.mDeNaStatus IS NULL OR UPPER(V.mDeNaStatus) NOT IN :mDeNaStatusExcludeList) ");
		}
		if(storitveFilterData.getIdStoritveList() != null) {
			if(storitveFilterData.getIdStoritveList().isEmpty()){
				// An empty list must return nothing. Given the base condition this is never true,
				// and it avoids an empty IN list.
				queryBuilder.append("AND V.idStoritve IS NULL ");
			}else {
				queryBuilder.append("AND V.idStoritve IN :idStoritveList ");
			}
		}
		if(Utils.isNotNullOrEmpty(storitveFilterData.getIdStoritveExcludeList())) {
			queryBuilder.append("AND V.idStoritve NOT IN :idStoritveExcludeList ");
		}
		if(!Utils.isNullOrEmpty(storitveFilterData.getStoritevList())) {
			queryBuilder.append("AND V.storitev IN :storitevList ");
		}
		if(!StringUtils.isBlank(storitveFilterData.getMinFee())) {
			if(StringUtils.getBoolFromStr(storitveFilterData.getMinFee(), true)) {
				queryBuilder.append("AND V.minFee = 'Y' ");
			} else {
				queryBuilder.append("AND (V.minFee IS NULL OR V.minFee = 'N') ");
			}
		}
		if(storitveFilterData.getWorkOrderAssigned() != null) {
			if(storitveFilterData.getWorkOrderAssigned()) {
				queryBuilder.append("AND V.idDn IS NOT NULL ");
			} else {
				queryBuilder.append("AND V.idDn IS NULL ");
			}
		}
		if(Utils.getPrimitiveFromBoolean(storitveFilterData.getDoNotFilterRecurring())) {
			queryBuilder.append("AND V.calculating IS NULL ");
		}
		if(Utils.getPrimitiveFromBoolean(storitveFilterData.getExcludeZeroAmount())) {
			queryBuilder.append("AND V.znesek <> 0 ");
		}
		// Only an explicit false hides quotes; null shows them.
		if(!Objects.isNull(storitveFilterData.getShowQuotes()) && !storitveFilterData.getShowQuotes()) {
			queryBuilder.append("AND (V.mDeNaType IS NULL OR V.mDeNaType <> 'OF') ");
		}		
		if(Utils.getPrimitiveFromBoolean(storitveFilterData.getFilterOnlyConfirmedWorkOrderServices())) {
			queryBuilder
			.append("AND (V.mDeNaType IS NULL OR ")
			.append("(V.mDeNaType = 'WO' AND V.mDeNaStatus = 'N') OR (V.mDeNaType = 'OF' AND V.mDeNaConfirmed = 'Y') )");
		}
		// The inner query passes its own start string, so this block is skipped there and the
		// recursion stops after one level.
		if(Utils.getPrimitiveFromBoolean(storitveFilterData.getFilterOnlyLatestServicesOfSameServiceType()) &&
		   StringUtils.isBlank(queryStartStr)) {
			String innerMaxDateQuery = getServiceInnerQuery(storitveFilterData, 
																		 "SELECT MAX(V.datumOd) FROM VStoritve V ", 
																		 " AND V.storitev = V2.storitev ");
			
			// For each service code, keeps only rows whose start date is the latest among rows
			// matching the same filters. Rows that tie on that date are all kept.
			queryBuilder.append("AND V.datumOd = (").append(innerMaxDateQuery).append(") ");
			
		}
		if(Objects.nonNull(storitveFilterData.getOnlyContracts()) &&
		   storitveFilterData.getOnlyContracts()) {		
			queryBuilder.append(" AND V.idLastnika in (SELECT P.idLastnika FROM VContractOwners P) ");					
		}
		if(Objects.nonNull(storitveFilterData.getOnlyTransit()) &&
		   storitveFilterData.getOnlyTransit()) {		
			queryBuilder.append(" AND V.idLastnika not in (SELECT P.idLastnika FROM VContractOwners P) ");								
		}
		if(!StringUtils.isBlank(storitveFilterData.getIdPlovilaCarina())) {
			queryBuilder.append(" AND V.idPlovila IN (SELECT PL.id FROM Plovila PL WHERE PL.idPlovilaCarina = :idPlovilaCarina) ");
		}
		return queryBuilder.toString();
	}

	/**
	 * Rebuilds the same filters as a correlated subquery over alias V2.
	 */
	private String getServiceInnerQuery(VStoritve storitveFilterData, final String startQuery, final String endQuery) {
		String innerQuery = createQueryStringWithoutSortCondition(storitveFilterData, startQuery, false);
		// Renames the alias so the subquery does not shadow the outer V.
		innerQuery = innerQuery.replace("VStoritve V", "VStoritve V2");
		innerQuery = innerQuery.replace("V.", "V2.");
		// Appended after the renaming, so V in endQuery still refers to the outer row.
		innerQuery = innerQuery + endQuery;
		return innerQuery;
	}

}
