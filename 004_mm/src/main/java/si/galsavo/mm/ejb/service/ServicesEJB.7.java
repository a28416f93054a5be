package si.galsavo.mm.ejb.service;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;

import si.galsavo.common.data.CurrencyRateData;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.ceniki.KategorijeEJBLocal;
import si.galsavo.mm.ejb.ceniki.TaxEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.kupci.TaxpayerEJBLocal;
import si.galsavo.mm.ejb.location.LocationEJBLocal;
import si.galsavo.mm.ejb.membership.YachtClubEJBLocal;
import si.galsavo.mm.ejb.nnprivez.BerthSubleaseEJBLocal;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MNnkateg;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Priklj;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.SDavek;
import si.galsavo.mm.entities.StoritveDodatki;
import si.galsavo.mm.entities.VBerthSublease;
import si.galsavo.mm.entities.YachtClub;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ServicesEJB implements ServicesEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;

	@EJB
	private SettingsEJBLocal settingsEJB;

	@EJB
	private KategorijeEJBLocal kategorijeEJB;

	@EJB
	private KupciEJBLocal kupciEJB;

	@EJB
	private NnprivezEJBLocal nnprivezEJB;

	@EJB
	private RezervacEJBLocal rezervacEJB;

	@EJB
	private BerthSubleaseEJBLocal berthSubleaseEJB;

	@EJB
	private TaxpayerEJBLocal taxpayerEJB;

	@EJB
	private YachtClubEJBLocal yachtClubEJB;

	@EJB
	private TaxEJBLocal taxEJB;

	@EJB
	private LocationEJBLocal locationEJB;

	/**
	 * Gives the zero tax only when a yacht club matches this service, boat and owner. A blank
	 * service or null owner gives null, and so does a missing zero tax, so callers fall back to
	 * other tax rules. The boat id may be null and is passed on as it is.
	 */
	private SDavek getTaxExemptForServiceAndOwner(String storitev, Long idLastnika, Long idPlovila) {
		if (StringUtils.isBlank(storitev) || Objects.isNull(idLastnika)) {
			return null;
		}
		YachtClub yachtClub = yachtClubEJB.getYachtClubForServiceAndBoatAndOwnerforTaxExempt(storitev, idPlovila,
				idLastnika);
		if (Objects.nonNull(yachtClub)) {
			SDavek zeroTax = taxEJB.getZeroTax();
			if (Objects.nonNull(zeroTax)) {
				return zeroTax;
			}
		}
		return null;
	}

	@Override
	public String getAdditionalServiceForService(MarinaProxy marinaProxy, MStoritve mStoritve) {
		// If no service addition exists at all, this returns at once and skips the boat and berth
		// lookups.
		if (!doesAnyServiceAdditionExist()) {
			return null;
		}
		if (StringUtils.isNotBlank(mStoritve.getStoritev())) {
			// A non-zero boat id wins over the attached Plovila, which is the reverse of
			// getBoatFromService. An id of 0 counts as absent.
			Plovila boat = NumberUtils.isNotEmptyOrZero(mStoritve.getIdPlovila())
					? utilsEJB.findEntity(Plovila.class, mStoritve.getIdPlovila())
					: mStoritve.getPlovila();
			StoritveDodatki additionalService = getAdditionalServiceForBoatAndBerth(marinaProxy, mStoritve.getStoritev(),
					boat, mStoritve.getIdPrivez());
			return Objects.isNull(additionalService) ? null : additionalService.getNdodatek();
		}
		return null;
	}

	@Override
	public void setDefaultCurrencyAndRateForService(MarinaProxy marinaProxy, MStoritve mStoritve) {
		// Only empty fields are filled, so a rate or currency already on the service is kept.
		CurrencyRateData currencyRate = kupciEJB.getOwnerCurrencyRateData(mStoritve.getIdLastnika());
		if (Objects.isNull(mStoritve.getTecajp())) {
			mStoritve.setTecajp(currencyRate.getForeignCurrencyRate());
		}
		if (StringUtils.isBlank(mStoritve.getValuta())) {
			mStoritve.setValuta(currencyRate.getForeignCurrency());
		}
	}

	private void setDefaultBerthForService(MarinaProxy marinaProxy, MStoritve mStoritve) {
		Nnprivez defaultBerth = getDefaultBerthForService(marinaProxy, mStoritve);
		// This always overwrites idPrivez, with null when no berth fits.
		mStoritve.setIdPrivez(Objects.nonNull(defaultBerth) ? defaultBerth.getIdPrivez() : null);
	}

	private Nnprivez getDefaultBerthForService(MarinaProxy marinaProxy, MStoritve mStoritve) {
		MNnstomar mNnstomar = utilsEJB.findEntity(MNnstomar.class, mStoritve.getStoritev());
		Nnprivez defaultBerth = utilsEJB.findEntity(Nnprivez.class,
				getDefaultBerthIdForService(mNnstomar, mStoritve));
		if (Objects.isNull(defaultBerth)) {
			return null;
		}
		// Without a proxy location, or with the locations module off, any found berth is accepted.
		if (Objects.isNull(marinaProxy.getLocationId()) || !settingsEJB.isMarinaLocationsModule(false)) {
			return defaultBerth;
		}
		// With the locations module, the berth must belong to the current location
		Long berthLocationId = locationEJB.getLocationIdForBerth(defaultBerth.getIdPrivez());
		if (NumberUtils.isEqualTo(berthLocationId, marinaProxy.getLocationId())) {
			return defaultBerth;
		}
		return null;
	}

	private Long getDefaultBerthIdForService(MNnstomar serviceCode, MStoritve mStoritve) {
		// A null or zero boat id gives no default berth. Otherwise a temporary or contract berth
		// is tried first, and only then the berth of the boat's last confirmed or unconfirmed
		// reservation.
		if (NumberUtils.isNotEmptyOrZero(mStoritve.getIdPlovila())) {
			Long berthId = getTemporaryOrContractBerthIdForBoat(serviceCode, mStoritve.getIdPlovila());
			if (Objects.nonNull(berthId)) {
				return berthId;
			} else {
				Rezervac firstRezervac = rezervacEJB
						.getLastConfirmedOrUnconfirmedRezervacForBoat(mStoritve.getIdPlovila());
				if (Objects.nonNull(firstRezervac)) {
					return firstRezervac.getIdPrivez();
				}
			}
		}
		return null;
	}

	/**
	 * A null service code takes the temporary-first branch.
	 */
	private Long getTemporaryOrContractBerthIdForBoat(MNnstomar serviceCode, Long idPlovila) {
		// Contract-priced services look for the contract berth first, others for the temporary berth first
		if (Objects.nonNull(serviceCode) && StringUtils.getBoolFromEngStr(serviceCode.getContractPrice())) {
			Nnprivez contractBerth = nnprivezEJB.getMainContractBerthByIdPlovila(idPlovila);
			if (Objects.nonNull(contractBerth)) {
				return contractBerth.getIdPrivez();
			}
			Nnprivez temporaryBerth = nnprivezEJB.getMainTemporaryBerthByIdPlovila(idPlovila);
			if (Objects.nonNull(temporaryBerth)) {
				return temporaryBerth.getIdPrivez();
			}
		} else {
			Nnprivez temporaryBerth = nnprivezEJB.getMainTemporaryBerthByIdPlovila(idPlovila);
			if (Objects.nonNull(temporaryBerth)) {
				return temporaryBerth.getIdPrivez();
			}
			Nnprivez contractBerth = nnprivezEJB.getMainContractBerthByIdPlovila(idPlovila);
			if (Objects.nonNull(contractBerth)) {
				return contractBerth.getIdPrivez();
			}
		}
		return null;
	}

	@Override
	public void setCommonServiceValues(MarinaProxy marinaProxy, MStoritve service) {
		// The service code is read before the defaults are applied. The comment is built last so
		// that it shows the kat and timekat set just above.
		MNnstomar serviceCodeTable = utilsEJB.findEntity(MNnstomar.class, service.getStoritev());
		setDefaultMStoritveValues(marinaProxy, service);
		service.setKat(getNewKatForService(marinaProxy, service, serviceCodeTable));
		service.setTimekat(getNewTimekatForService(marinaProxy, service, serviceCodeTable));
		calculateZnesekForService(marinaProxy, service);
		service.setKomentar(createServiceComment(marinaProxy, service));
	}

	@Override
	public void setLeaseOwnerAndPaymentForService(MStoritve mStoritve) {
		MNnstomar mNnstomar = utilsEJB.findEntity(MNnstomar.class, mStoritve.getStoritev());
		// A lease owner is set only when the service code is flagged as sublease and an active
		// sublease covers the berth over the service dates. The sublease owner must also differ
		// from the service owner. Every other case clears both fields.
		if (Objects.isNull(mNnstomar) || !StringUtils.getBoolFromEngStr(mNnstomar.getSublease())) {
			mStoritve.setIdLastnikLease(null);
			mStoritve.setSubleasePayment(null);
		} else {
			VBerthSublease berthSublease = berthSubleaseEJB.getFirstActiveBerthSubleaseByIdPrivezAndDateRange(
					mStoritve.getIdPrivez(), DateUtils.convertDateToLocalDate(mStoritve.getDatumOd()),
					DateUtils.convertDateToLocalDate(mStoritve.getDatumDo()));
			if (Objects.isNull(berthSublease)) {
				mStoritve.setIdLastnikLease(null);
				mStoritve.setSubleasePayment(null);
			} else if (NumberUtils.isEqualTo(mStoritve.getIdLastnika(), berthSublease.getIdLastnika())) {
				mStoritve.setIdLastnikLease(null);
				mStoritve.setSubleasePayment(null);
			} else {
				mStoritve.setIdLastnikLease(berthSublease.getIdLastnika());
				mStoritve.setSubleasePayment(berthSublease.getIdCards());
			}
		}
	}

	@Override
	public void setTaxValuesForService(MStoritve service) {
		// The sublease owner path decides the tax only when it finds a non-taxpayer. A taxpayer
		// sublease owner falls through to the exemption check and then to the service code.
		if (Objects.nonNull(service.getIdLastnikLease()) && settingsEJB.isSalesInvoiceOnBehalfOfSubleaseOwner(false)) {
			boolean taxValuesSet = setTaxValuesForServiceFromSubleaseOwnerAndReturnIfSuccessfullySet(service);
			if (taxValuesSet) {
				return;
			}
		}
		if (!setTaxExemptService(service)) {
			setTaxValuesForServiceFromServiceCode(service, utilsEJB.findEntity(MNnstomar.class, service.getStoritev()));
		}
	}

	private boolean setTaxValuesForServiceFromSubleaseOwnerAndReturnIfSuccessfullySet(MStoritve service) {
		// Taxpayer status is checked on the service start date, or on today's database date when
		// there is no start date.
		LocalDate taxpayerCheckDate = Objects.nonNull(service.getDatumOd())
				? DateUtils.convertDateToLocalDate(service.getDatumOd())
				: utilsEJB.getCurrentDBLocalDate();
		boolean subleaseOwnerIsTaxpayer = taxpayerEJB.isOwnerTaxpayerOnDate(service.getIdLastnikLease(),
				taxpayerCheckDate);
		if (!subleaseOwnerIsTaxpayer) {
			SDavek tax = utilsEJB.findEntity(SDavek.class, settingsEJB.getSubleaseTaxCodeForNonTaxPayer(false));
			service.setIdDavek(Objects.nonNull(tax) ? tax.getIdDavek() : null);
			// A missing sublease tax code gives a null tax id but a zero rate. The service-code
			// path gives a null rate instead.
			service.setDavek(Objects.nonNull(tax) ? tax.getStopnja() : BigDecimal.ZERO);
			return true;
		}
		return false;
	}

	private void setTaxValuesForServiceFromServiceCode(MStoritve service, MNnstomar serviceCode) {
		service.setIdDavek(Objects.isNull(serviceCode) ? null : serviceCode.getIdDavek());
		service.setDavek(Objects.isNull(serviceCode) ? null : serviceCode.getDavek());
	}

	@Override
	public void checkAndInsertOrUpdateServiceOnMassInput(MarinaProxy marinaProxy, MStoritve mStoritve)
			throws IrmException {
		// Validation runs before any field is changed. The single entry date becomes both the
		// start and end date.
		checkServiceOnMassInput(marinaProxy, mStoritve);
		mStoritve.setDatumOd(mStoritve.getDatum());
		mStoritve.setDatumDo(mStoritve.getDatum());
		MNnstomar mnnstomar = utilsEJB.findEntity(MNnstomar.class, mStoritve.getStoritev());
		if (mnnstomar == null) {
			throw new InternalException(
					marinaProxy.getTranslation("OBJECT_NOT_FOUND", marinaProxy.getTranslation("SERVICE_NS")));
		}
		// On mass input, tax always comes from the service code. Exemption and sublease rules are
		// not applied here.
		mStoritve.setIdDavek(mnnstomar.getIdDavek());
		mStoritve.setDavek(mnnstomar.getDavek());
		mStoritve.setZnesek(
				CommonUtils.calculatePriceByQuantityAndTax(mStoritve.getPrice(), BigDecimal.ONE, mnnstomar.getDavek()));
		// A null id means a new row, which gets defaults before insert. Existing rows are updated
		// without defaults being reapplied.
		if (mStoritve.getIdStoritve() == null) {
			setDefaultMStoritveValues(marinaProxy, mStoritve);
			insertMStoritve(marinaProxy, mStoritve);
		} else {
			updateMStoritve(marinaProxy, mStoritve);
		}
	}

	private void checkServiceOnMassInput(MarinaProxy marinaProxy, MStoritve mStoritve) throws CheckException {
		if (mStoritve.getDatum() == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("DATE_NS")));
		}
		if (StringUtils.isBlank(mStoritve.getStoritev())) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("SERVICE_NS")));
		}
		if (mStoritve.getIdLastnikaOrg() == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("OWNER_NS")));
		}
		if (mStoritve.getPrice() == null) {
			throw new CheckException(marinaProxy.getTranslation("VALUE_MUST_BE_INSERTED",
					marinaProxy.getTranslation("PRICE_NS")));
		}
	}

	@Override
	public void checkMStoritveBeforeRemoval(MarinaProxy marinaProxy, Long idStoritve) throws CheckException {
		MStoritve mStoritve = utilsEJB.findEntity(MStoritve.class, idStoritve);
		// A service that no longer exists passes the check. An invoiced one, with a non-blank
		// NRacuna, cannot be deleted.
		if (mStoritve == null) {
			return;
		}
		if (!StringUtils.isBlank(mStoritve.getNRacuna())) {
			throw new CheckException(marinaProxy.getTranslation("OBJECT_CANNOT_BE_DELETED",
					marinaProxy.getTranslation("SERVICE_NS")));
		}
	}

	@Override
	public void removeMStoritve(MarinaProxy marinaProxy, Long idStoritve) {
		// No invoice check is done here. checkMStoritveBeforeRemoval holds that rule.
		MStoritve mStoritve = utilsEJB.findEntity(MStoritve.class, idStoritve);
		utilsEJB.deleteEntity(marinaProxy, mStoritve);
	}

	@Override
	public String createServiceComment(MarinaProxy marinaProxy, MStoritve mStoritve) {
		return createServiceComment(marinaProxy, mStoritve, null, null, false);
	}

	@Override
	public String createServiceCommentForFieldServiceComment(MarinaProxy marinaProxy, MStoritve mStoritve) {
		// Same as createServiceComment except that serviceComment is true.
		return createServiceComment(marinaProxy, mStoritve, null, null, true);
	}

	@Override
	public String createServiceComment(MarinaProxy marinaProxy, MStoritve mStoritve, String[] data,
			String commentBuild, boolean serviceComment) {
		MNnkateg kat = kategorijeEJB.getCategoryFromServiceAndKatTimekat(mStoritve.getStoritev(), mStoritve.getKat(),
				null);
		MNnkateg timekat = kategorijeEJB.getCategoryFromServiceAndKatTimekat(mStoritve.getStoritev(), null,
				mStoritve.getTimekat());
		return createServiceComment(marinaProxy, getBoatFromService(mStoritve), mStoritve.getStoritev(), kat, timekat,
				kat == null ? null : kat.getOpis(), timekat == null ? null : timekat.getOpis(), mStoritve.getDatumOd(),
				mStoritve.getDatumDo(), mStoritve.getCasOd(), mStoritve.getCasDo(), getBerthFromService(mStoritve), null,
				mStoritve.getKolicina(), mStoritve.getKolicinaInstr(), mStoritve.getPriceListComment(), data,
				commentBuild, serviceComment, mStoritve, null);
	}

	@Override
	public String createServiceCommentWithAttachment(MarinaProxy marinaProxy, MStoritve mStoritve, String[] data,
			Priklj priklj, String commentBuild) {
		MNnkateg kat = kategorijeEJB.getCategoryFromServiceAndKatTimekat(mStoritve.getStoritev(), mStoritve.getKat(),
				null);
		MNnkateg timekat = kategorijeEJB.getCategoryFromServiceAndKatTimekat(mStoritve.getStoritev(), null,
				mStoritve.getTimekat());
		return createServiceComment(marinaProxy, getBoatFromService(mStoritve), mStoritve.getStoritev(), kat, timekat,
				kat == null ? null : kat.getOpis(), timekat == null ? null : timekat.getOpis(), mStoritve.getDatumOd(),
				mStoritve.getDatumDo(), mStoritve.getCasOd(), mStoritve.getCasDo(), getBerthFromService(mStoritve),
				priklj.getIdPriklj(), mStoritve.getKolicina(), mStoritve.getKolicinaInstr(),
				mStoritve.getPriceListComment(), data, commentBuild, false, mStoritve, null);
	}

	private Plovila getBoatFromService(MStoritve mStoritve) {
		// An attached boat wins over the id, and a zero id is turned into null before the lookup.
		return Objects.nonNull(mStoritve.getPlovila()) ? mStoritve.getPlovila()
				: utilsEJB.findEntity(Plovila.class, NumberUtils.nullIfZero(mStoritve.getIdPlovila()));
	}

	private Nnprivez getBerthFromService(MStoritve mStoritve) {
		return Objects.nonNull(mStoritve.getNnprivez()) ? mStoritve.getNnprivez()
				: utilsEJB.findEntity(Nnprivez.class, NumberUtils.nullIfZero(mStoritve.getIdPrivez()));
	}

}
