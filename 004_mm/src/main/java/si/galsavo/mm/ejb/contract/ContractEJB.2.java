package si.galsavo.mm.ejb.contract;
import java.time.LocalDate;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.common.enums.ImageExtension;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.ImageUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerFileEJBLocal;
import si.galsavo.mm.ejb.loyalty.LoyaltyEJBLocal;
import si.galsavo.mm.ejb.nnprivez.BerthOwnerEJBLocal;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.rezervac.WaitlistEJBLocal;
import si.galsavo.mm.ejb.service.SampleEJBLocal;
import si.galsavo.mm.ejb.util.SloQRCodeGeneratorEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.BerthOwnerType;
import si.galsavo.mm.entities.ContractApproval;
import si.galsavo.mm.entities.DatotekeKupcev;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.NndatotekeKupcevVrsta;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.VBerthOwner;
import si.galsavo.mm.entities.VContractBerth;
import si.galsavo.mm.entities.VPogodbe;
import si.galsavo.mm.enums.DrzavaType;
import si.galsavo.mm.enums.NnstatpogType;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ContractEJB implements ContractEJBLocal {

	@EJB
	private NnprivezEJBLocal nnprivezEJB;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private SampleEJBLocal sampleEJB;
	@EJB
	private BerthOwnerEJBLocal berthOwnerEJB;
	@EJB
	private OwnerFileEJBLocal ownerFileEJB;
	@EJB
	private LoyaltyEJBLocal loyaltyEJB;
	@EJB
	private SloQRCodeGeneratorEJBLocal sloQRCodeGenerator;
	@EJB
	private WaitlistEJBLocal waitlistEJB;
	
	@Override
	public Long insertMPogodbe(MarinaProxy marinaProxy, MPogodbe mPogodbe) {
		setDefaultContractValues(marinaProxy, mPogodbe);
		if(mPogodbe.isAssignNewNumberOnInsert()) {
			// This replaces any number already on the contract, including one that passed the
			// blank-number check.
			mPogodbe.setNPogodbe(getNPogodbeForContract(marinaProxy, mPogodbe, true));
		}
		
		// Linking a contract to a waitlist entry completes that entry. This happens on every
		// insert and update that carries a waitlist id.
		updateWaitlistStatusFromContract(marinaProxy, mPogodbe);
		
		setClassAndRegistrationNumberToContractIfNeeded(marinaProxy, mPogodbe, true, true);

		mPogodbe.setUserKreiranja(marinaProxy.getUser());
		// The creation time is taken from the database clock.
		mPogodbe.setDatumKreiranja(utilsEJB.getCurrentDBLocalDateTime());
		
		utilsEJB.insertEntity(marinaProxy, mPogodbe);

		// Loyalty is updated after the insert because it needs the generated contract id.
		loyaltyEJB.insertOrUpdateLoyaltyForContract(mPogodbe.getIdPogodbe(), mPogodbe, true);
		
		return mPogodbe.getIdPogodbe();
	}

	private void setDefaultExpirationDaysToContract(MarinaProxy marinaProxy, MPogodbe mPogodbe) {
		Nnlocation location = utilsEJB.findEntity(Nnlocation.class, mPogodbe.getNnlocationId());
		// An expiration period set on the location takes precedence over the marina-wide setting.
		if(Objects.nonNull(location) && Objects.nonNull(location.getContractQuoteExpirationDays())) {
			mPogodbe.setExpirationDays(location.getContractQuoteExpirationDays());
		} else {
			mPogodbe.setExpirationDays(settingsEJB.getMarinaMarinaIntegerSetting(SNastavitveNaziv.CONTRACT_QUOTE_EXPIRATION_DAYS));
		}
	}

	@Override
	public void updateMPogodbe(MarinaProxy marinaProxy, MPogodbe mPogodbe){
		updateWaitlistStatusFromContract(marinaProxy, mPogodbe);

		mPogodbe.setUserSpremembe(marinaProxy.getUser());
		mPogodbe.setDatumSpremembe(utilsEJB.getCurrentDBLocalDateTime());
		utilsEJB.updateEntity(marinaProxy, mPogodbe);
		
		loyaltyEJB.insertOrUpdateLoyaltyForContract(mPogodbe.getIdPogodbe(), mPogodbe, true);
	}	

	private void updateWaitlistStatusFromContract(MarinaProxy marinaProxy, MPogodbe contract) {
		if(Objects.nonNull(contract.getIdWaitlist())) {
			waitlistEJB.completeOpenWaitlist(marinaProxy, contract.getIdWaitlist());
		}		
	}
	
	@Override
	public void checkAndInsertOrUpdateMPogodbe(MarinaProxy marinaProxy, MPogodbe mPogodbe) throws IrmException {
		checkMPogodbe(marinaProxy, mPogodbe);
		insertOrUpdateContract(marinaProxy, mPogodbe);
	}

	/**
	 * Checks run in order and the first failure is thrown. originalContract is null on insert, so
	 * the expired-to-open check then passes.
	 */
	private void checkMPogodbe(MarinaProxy marinaProxy, MPogodbe mPogodbe) throws CheckException {
		MPogodbe originalContract = utilsEJB.findEntity(MPogodbe.class, mPogodbe.getIdPogodbe());
		
		if(StringUtils.isBlank(mPogodbe.getStatus())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("STATUS_NS")));
		}
		if(NumberUtils.isEmptyOrZero(mPogodbe.getIdLastnika())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("OWNER_NS")));
		}
		if(StringUtils.isBlank(mPogodbe.getNPogodbe())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("NUMBER_NS")));
		}
		if(isBerthRequiredForContract(mPogodbe) && Utils.isNullOrEmpty(mPogodbe.getIdPrivezList())) {
			throw new CheckException(marinaProxy.getTranslation("NO_BERTHS_SELECTED"));
		}
		if(Objects.isNull(mPogodbe.getDatumSklenitve())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED", marinaProxy.getTranslation("CREATED_ON")));
		}
		// A start date equal to the end date is allowed.
		if(Objects.nonNull(mPogodbe.getDatumZacetka()) && Objects.nonNull(mPogodbe.getDatumKonca()) && 
				mPogodbe.getDatumZacetka().isAfter(mPogodbe.getDatumKonca())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_EQUAL_OR_HIGHER_THAN_ANOTHER_VALUE", 
					marinaProxy.getTranslation("DATE_TO"), FormatUtils.formatLocalDateWithShortStyleByLocale(mPogodbe.getDatumZacetka(), marinaProxy.getLocale())));
		}

		checkContractChangeFromExpiredToOpen(marinaProxy, originalContract, mPogodbe);
		checkContractBerthOwnerData(marinaProxy, mPogodbe);
		// The contract's own owner is passed as the exclude list, so that owner's other contracts
		// on the same berths never count towards the limit.
		checkForOneContractPerBerthInDateRange(marinaProxy, mPogodbe.getDatumZacetka(), getContractsEndDate(mPogodbe.getDatumKonca()), Arrays.asList(mPogodbe.getIdLastnika()), mPogodbe.getIdPrivezList());
	}
	
	private void checkContractChangeFromExpiredToOpen(MarinaProxy marinaProxy, MPogodbe originalContract, MPogodbe mPogodbe) throws CheckException {
		// This blocks reopening an expired contract only when both the start and end dates change
		// and the new end is today or later. Changing just one date is allowed.
		if(Objects.nonNull(originalContract) && originalContract.isExpired() && 
				Objects.nonNull(originalContract.getDatumZacetka()) && Objects.nonNull(originalContract.getDatumKonca()) &&
				Objects.nonNull(mPogodbe.getDatumZacetka()) && Objects.nonNull(mPogodbe.getDatumKonca()) &&
				!originalContract.getDatumZacetka().isEqual(mPogodbe.getDatumZacetka()) &&
				!originalContract.getDatumKonca().isEqual(mPogodbe.getDatumKonca()) &&		
				DateUtils.isLocalDateAfterOrEqualToAnotherLocalDate(mPogodbe.getDatumKonca(), utilsEJB.getCurrentDBLocalDate())) {
			throw new CheckException(marinaProxy.getTranslation("OPERATION_NOT_ALLOWED"));
		}
	}
	
	private void checkContractBerthOwnerData(MarinaProxy marinaProxy, MPogodbe mPogodbe) throws CheckException{
		LocalDate endContractDate = getContractsEndDate(mPogodbe.getDatumKonca());
		berthOwnerEJB.checkIfOwnerIsBerthOwnerInDateRange(marinaProxy, mPogodbe.getIdLastnika(), mPogodbe.getIdPrivezList(), 
				mPogodbe.getDatumZacetka(), endContractDate);
		
		if(settingsEJB.isCheckPrivateRentalOnContractBerths(false) && mPogodbe.getIdPogodbe() != null) {	
			List<VBerthOwner> berthOwnersOnContractBerths = berthOwnerEJB.getAllActiveBerthOwnersByIdPrivezAndDateRange(mPogodbe.getIdPrivezList(), mPogodbe.getDatumZacetka(), endContractDate);
			// This runs only on update and only when the setting is on. It fails when no berth has
			// a private rental owner in the date range and the contract has no active sample.
			if((!berthOwnersOnContractBerths.stream().anyMatch(bo -> NumberUtils.isEqualTo(bo.getType(), BerthOwnerType.Type.PRIVATE_RENTAL.getCode()))) && 
					(sampleEJB.countAllActiveSamplesByIdPogodbe(mPogodbe.getIdPogodbe()) <= 0L)) {
				throw new CheckException(marinaProxy.getTranslation("AT_LEAST_ONE_ACTIVE_SAMPLE_MUST_BE_INSERTED"));
			}
		}
	}
	
	private void checkForOneContractPerBerthInDateRange(MarinaProxy marinaProxy, LocalDate dateFrom, LocalDate dateTo, List<Long> idLastnikaExcludeList, List<Long> idPrivezList) throws CheckException {
		// The check is skipped when no berths are given or when the setting is off (off by
		// default).
		if(Utils.isNullOrEmpty(idPrivezList) || !settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.ONE_CONTRACT_PER_BERTH_IN_DATE_RANGE_CHECK, false)) {
			return;
		}
		
		List<Nnprivez> berths = nnprivezEJB.getNnprivezListByIdPrivezList(idPrivezList);
		for(Nnprivez berth : berths) {
			checkForOneContractPerBerthInDateRange(marinaProxy, dateFrom, dateTo, idLastnikaExcludeList, berth);
		}
	}
	
	@Override
	public void checkForOneContractPerBerthInDateRange(MarinaProxy marinaProxy, LocalDate dateFrom, LocalDate dateTo, List<Long> idLastnikaExcludeList, Nnprivez berth) throws CheckException{
		// Each berth is queried on its own, so its limit applies only to its own contracts.
		List<VContractBerth> existingContracts = getAllContractsWithBerthsByBerthIdListAndDateRange(Arrays.asList(berth.getIdPrivez()), dateFrom, dateTo);

		if(Utils.isNotNullOrEmpty(idLastnikaExcludeList)) {
			existingContracts = existingContracts.stream().filter(c -> !idLastnikaExcludeList.contains(c.getIdLastnika())).collect(Collectors.toList());
		}
		
		// Each berth may hold at most its limit of contracts, counting the one being saved. With a
		// limit of 2, one other contract passes (1 + 1 = 2) and two others fail (2 + 1 = 3). A
		// null limit counts as 0, so any other contract fails. No other contracts never fails,
		// even at limit 0.
		if(Utils.isNotNullOrEmpty(existingContracts) && existingContracts.size() + 1 > NumberUtils.zeroIfNull(berth.getLimit()).intValue()) {
			// The message names only the first conflicting contract.
			throw new CheckException(getWarningMessageForExistingContractOnBerth(marinaProxy, berth.getNPriveza(), existingContracts.get(0)));
		}
	}

	private String getWarningMessageForExistingContractOnBerth(MarinaProxy marinaProxy, String nPriveza, VContractBerth contractBerth) {
		String formattedDateFrom = FormatUtils.formatLocalDateWithShortStyleByLocale(contractBerth.getDatumZacetka(), marinaProxy.getLocale());
		String formattedDateTo = FormatUtils.formatLocalDateWithShortStyleByLocale(contractBerth.getDatumKonca(), marinaProxy.getLocale());
		
		StringBuilder messageBuilder = new StringBuilder();
		messageBuilder.append(marinaProxy.getTranslation("RESERVATION_ON_BERTH_ALREADY_EXISTS", nPriveza)).append(": ");
		messageBuilder.append(StringUtils.emptyIfNull(contractBerth.getPlovilaIme())).append(" (").append(StringUtils.emptyIfNull(contractBerth.getKupciPriimek())).append(") ");
		messageBuilder.append(marinaProxy.getTranslation("FROM_PR").toLowerCase()).append(" ").append(formattedDateFrom).append(" ");
		messageBuilder.append(marinaProxy.getTranslation("TO_PR").toLowerCase()).append(" ").append(formattedDateTo);

		return messageBuilder.toString();
	}
	
	@Override
	public void insertOrUpdateContract(MarinaProxy marinaProxy, MPogodbe mPogodbe) throws IrmException {
		// Insert or update is decided before insertMPogodbe runs, because the insert fills in the
		// id.
		boolean insertOperation = mPogodbe.getIdPogodbe() == null;

		// The status is adjusted before saving. Open or active with an end before today becomes
		// expired, and expired with an end after today becomes open. An end equal to today keeps
		// the status either way.
		updateContractStatus(mPogodbe);
		updateApprovedByUser(marinaProxy, mPogodbe);
		
		if (insertOperation) {			
			insertMPogodbe(marinaProxy, mPogodbe);
		} else {
			updateMPogodbe(marinaProxy, mPogodbe);
		}
		
		// Multi-user approvals are stored after the save because they need the contract id. Each
		// user adds at most one approval row per contract.
		insertApprovedByUsers(marinaProxy, mPogodbe);
		
		// The master's predicted end is recalculated after each child save, because the child can
		// extend it.
		if (mPogodbe.isChild()) {
			updateMasterContractEndDate(mPogodbe.getIdMaster());
		}

		if(!mPogodbe.isQuoteOrExpiredQuote() && isRegularContract(mPogodbe)) {
			updateBoatContractStatusesAndBerthsAndCreateReservationIfNeeded(marinaProxy, mPogodbe);
		}

		// The QR code comes after the save, so the contract id exists and the VPogodbe lookup can
		// find the row.
		addOrUpdateQRCodeToContractQuote(marinaProxy, mPogodbe);

		sendContractNotificationsAfterInsertOrUpdate(marinaProxy, insertOperation, mPogodbe);
	}

	private void addOrUpdateQRCodeToContractQuote(MarinaProxy marinaProxy, MPogodbe contract) throws IrmException {
		if(contract != null && contract.isQuoteOrExpiredQuote()) {
			DrzavaType drzava = DrzavaType.fromString(settingsEJB.getDefaultCountry(false)); 
			// QR codes are made only for quotes and expired quotes, and only when the default
			// country is Slovenia.
			if(drzava == DrzavaType.SLOVENIJA) {
				VPogodbe vContract = utilsEJB.findEntity(VPogodbe.class, contract.getIdPogodbe());
				// Without a view row, or when the generator returns null, no file is written.
				if(vContract == null) {
					return ;
				}
				byte[] qrCode = sloQRCodeGenerator.genForContract(marinaProxy, vContract, contract.getExpirationDays());
				if(qrCode != null) {
					// The latest QR file of the contract is reused, so repeated saves overwrite it
					// instead of adding files.
					DatotekeKupcev qrFile = ownerFileEJB.getLastDatotekeKupcevByIdPogodbeAndVrsta(marinaProxy, contract.getIdPogodbe(), NndatotekeKupcevVrsta.NndatotekeKupcevVrstaType.QR_CODE.getCode());
					if(qrFile == null) {
						qrFile = new DatotekeKupcev();
						qrFile.setIdPogodbe(contract.getIdPogodbe());
					}
					qrFile.setNnlocationId(contract.getNnlocationId());
					qrFile.setIdKupca(contract.getIdLastnika());
					qrFile.setIdDn(null);
					qrFile.setVrsta(NndatotekeKupcevVrsta.NndatotekeKupcevVrstaType.QR_CODE.getCode());
					qrFile.setImeDatoteke("qr." + "JPG".toLowerCase());
					String fileExtension = "JPG";
					qrFile.setKoncnica(StringUtils.toUpperCase(marinaProxy.getLocale(), fileExtension));
					qrFile.setDatoteka(qrCode);
					if(StringUtils.areTrimmedUpperStrEql(fileExtension, ImageExtension.PNG.getExt())) {
						qrFile.setDatoteka(ImageUtils.removeImageByteDataTransparency(qrFile.getDatoteka(), fileExtension));
					}
					ownerFileEJB.checkAndInsertOrUpdateDatotekeKupcev(marinaProxy, qrFile);
				}
			}
			
		}
	}

	private void updateContractStatus(MPogodbe mPogodbe) {
		LocalDate currentDate = utilsEJB.getCurrentDBLocalDate();
		
		if(mPogodbe.isOpenOrActive()) {
			if(Objects.nonNull(mPogodbe.getDatumKonca()) && mPogodbe.getDatumKonca().isBefore(currentDate)) {
				mPogodbe.setStatus(NnstatpogType.EXPIRED.getCode());
			}
		} else if (mPogodbe.isExpired()) {
			if(Objects.nonNull(mPogodbe.getDatumKonca()) && mPogodbe.getDatumKonca().isAfter(currentDate)) {
				mPogodbe.setStatus(NnstatpogType.OPEN.getCode());
			}
		}
	}
	
	private void updateApprovedByUser(MarinaProxy marinaProxy, MPogodbe mPogodbe) {
		// With single-user approval, every save of an approved contract stamps the current user
		// and time again, replacing the previous approver.
		if(Utils.getPrimitiveFromBoolean(mPogodbe.getApproved()) && !isContractApprovalFromMultipleUsersEnabled()) {
			mPogodbe.setApprovedBy(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
			mPogodbe.setApprovedOn(utilsEJB.getCurrentDBLocalDateTime());
		}
	}
	
	private void insertApprovedByUsers(MarinaProxy marinaProxy, MPogodbe mPogodbe) {
		if(Utils.getPrimitiveFromBoolean(mPogodbe.getApproved()) && isContractApprovalFromMultipleUsersEnabled() 
				&& countContractApprovalsByIdPogodbeAndApprovedBy(mPogodbe.getIdPogodbe(), marinaProxy.getUser()).longValue() == 0L) {
			utilsEJB.insertEntity(marinaProxy, new ContractApproval(mPogodbe.getIdPogodbe(), marinaProxy.getUser(), utilsEJB.getCurrentDBLocalDateTime()));
		}
	}
	
	private void updateMasterContractEndDate(Long idPogodbe) {
		MPogodbe masterContract = utilsEJB.findEntity(MPogodbe.class, idPogodbe);
		
		if(Objects.isNull(masterContract)) {
			return;
		}
		
		LocalDate expectedEndDate = getContractsExpectedEndDate(masterContract);
		
		// The predicted end becomes the later of the master's end date and its expected end date.
		// When the master has no end date, the predicted end is set to null.
		if(Objects.nonNull(masterContract.getDatumKonca()) && 
				DateUtils.isLocalDateBeforeOrEqualToAnotherLocalDate(masterContract.getDatumKonca(), expectedEndDate)) {
			masterContract.setPredvideniDatumKonca(expectedEndDate);
		} else {
			masterContract.setPredvideniDatumKonca(masterContract.getDatumKonca());
		}
	}
	
}
