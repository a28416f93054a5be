package si.galsavo.mm.ejb;

import static si.galsavo.mm.enums.SNastavitveNaziv.*;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.ejb.TransactionAttribute;
import javax.ejb.TransactionAttributeType;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.Param;
import si.galsavo.mm.entities.SNastavitve;
import si.galsavo.mm.enums.ParamTestProd;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.SNastavitveSekcija;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Settings are rows of S_NASTAVITVE: program MARINA with the setting's section for the marina, the
 * location id as section for a location, and the user name as program and section for a user. A
 * setting that has no row reads as the default of its SNastavitveNaziv. Reads passing reload false
 * come from the values that loadSettings() last read; reload true reads the row again.
 */
@Stateless
@LocalBean
public class SettingsEJB implements SettingsEJBLocal {

	private static final String MARINA = "MARINA";
	private static final String FOREIGN_CURRENCY = "TujaValuta";
	private static final String TEST_PROD = "TestProd";

	/* Shared by all instances of the bean, so that one loadSettings() serves every caller. */
	private static volatile Map<String, String> loaded;

	/* Read by static helpers that have no bean at hand (CommonUtils, entities); each loadSettings() refreshes them. */
	public static Boolean changeFirstLastNameStatic;
	public static Boolean changeFirstLastNameAddressStatic;
	public static String programTypeStatic;
	public static String measurementUnitStatic;
	public static BigDecimal secondLengthMeasureFactorStatic;

	@PersistenceContext
	private EntityManager em;

	@EJB
	private UtilsEJBLocal utilsEJB;

	private static String key(String program, String sekcija, String naziv) {
		return program + '\u0000' + sekcija + '\u0000' + naziv;
	}

	private static String section(SNastavitveNaziv naziv) {
		return Objects.toString(naziv.getSection(), MARINA);
	}

	private static SNastavitveNaziv byName(String name) {
		return Arrays.stream(SNastavitveNaziv.values()).filter(n -> n.getName().equals(name)).findFirst().orElse(null);
	}

	private String raw(String program, String sekcija, String naziv, boolean reload) {
		Map<String, String> values = loaded;
		if (!reload && Objects.nonNull(values)) {
			return values.get(key(program, sekcija, naziv));
		}
		SNastavitve row = em.find(SNastavitve.class, new SNastavitve.SNastavitvePK(program, sekcija, naziv));
		String value = Objects.isNull(row) ? null : row.getVrednost();
		if (Objects.nonNull(values)) {
			if (Objects.isNull(value)) {
				values.remove(key(program, sekcija, naziv));
			} else {
				values.put(key(program, sekcija, naziv), value);
			}
		}
		return value;
	}

	/* A location's own row wins over the marina's one when the call comes from a known location. */
	private Object value(MarinaProxy marinaProxy, String sekcija, SNastavitveNaziv naziv, boolean reload) {
		String value = null;
		if (Objects.nonNull(marinaProxy) && marinaProxy.isLocationKnown()) {
			value = raw(MARINA, marinaProxy.getLocationId().toString(), naziv.getName(), reload);
		}
		if (Objects.isNull(value)) {
			value = raw(MARINA, sekcija, naziv.getName(), reload);
		}
		return Objects.isNull(value) ? naziv.getDefaultValue() : value;
	}

	private Object value(SNastavitveNaziv naziv, boolean reload) {
		return value(null, section(naziv), naziv, reload);
	}

	private static boolean toBoolean(Object value) {
		if (value instanceof Boolean) {
			return (Boolean) value;
		}
		String str = Objects.toString(value, null);
		return YesNoKey.isEngYes(str) || StringUtils.areTrimmedUpperStrEql(str, YesNoKey.YES.sloVal())
				|| StringUtils.areTrimmedStrEql(str, YesNoKey.YES.numVal()) || StringUtils.areTrimmedUpperStrEql(str, "TRUE");
	}

	private static String toStr(Object value) {
		return value instanceof String[] ? StringUtils.getArrayContentInCSVFormat((String[]) value)
				: value instanceof Date ? StringUtils.getStringFromDate((Date) value) : Objects.toString(value, null);
	}

	private static BigDecimal toBigDecimal(Object value) {
		return value instanceof BigDecimal ? (BigDecimal) value
				: value instanceof Number ? new BigDecimal(value.toString()) : StringUtils.getBigDecimalFromStr(toStr(value));
	}

	private static Integer toInteger(Object value) {
		BigDecimal number = toBigDecimal(value);
		return Objects.isNull(number) ? null : number.intValue();
	}

	private static Long toLong(Object value) {
		BigDecimal number = toBigDecimal(value);
		return Objects.isNull(number) ? null : number.longValue();
	}

	private static String[] toArray(Object value) {
		return value instanceof String[] ? (String[]) value
				: Objects.isNull(value) ? null : StringUtils.getListWithTrimmedStringsFromCSVString(toStr(value)).toArray(new String[0]);
	}

	private static Date toDate(Object value) {
		return value instanceof Date ? (Date) value : StringUtils.getDateFromStr(toStr(value));
	}

	private boolean bool(SNastavitveNaziv naziv, boolean reload) {
		return toBoolean(value(naziv, reload));
	}

	private String string(SNastavitveNaziv naziv, boolean reload) {
		return toStr(value(naziv, reload));
	}

	private Integer integer(SNastavitveNaziv naziv, boolean reload) {
		return toInteger(value(naziv, reload));
	}

	private Long longValue(SNastavitveNaziv naziv, boolean reload) {
		return toLong(value(naziv, reload));
	}

	private BigDecimal decimal(SNastavitveNaziv naziv, boolean reload) {
		return toBigDecimal(value(naziv, reload));
	}

	private String[] array(SNastavitveNaziv naziv, boolean reload) {
		return toArray(value(naziv, reload));
	}

	private void write(MarinaProxy marinaProxy, String program, String sekcija, String naziv, String value) {
		SNastavitve row = em.find(SNastavitve.class, new SNastavitve.SNastavitvePK(program, sekcija, naziv));
		if (Objects.isNull(row)) {
			utilsEJB.insertEntity(marinaProxy, new SNastavitve(program, sekcija, naziv, value));
		} else {
			row.setVrednost(value);
			utilsEJB.updateEntity(marinaProxy, row);
		}
		Map<String, String> values = loaded;
		if (Objects.nonNull(values)) {
			if (Objects.isNull(value)) {
				values.remove(key(program, sekcija, naziv));
			} else {
				values.put(key(program, sekcija, naziv), value);
			}
		}
	}

	private void writeMarina(MarinaProxy marinaProxy, String name, String value) {
		SNastavitveNaziv naziv = byName(name);
		write(marinaProxy, MARINA, Objects.isNull(naziv) ? MARINA : section(naziv), name, value);
	}

	@Override
	public void loadSettings() {
		Map<String, String> values = new ConcurrentHashMap<>();
		for (SNastavitve row : em.createQuery("SELECT s FROM SNastavitve s", SNastavitve.class).getResultList()) {
			if (Objects.nonNull(row.getVrednost())) {
				values.put(key(row.getId().getProgram(), row.getId().getSekcija(), row.getId().getNaziv()), row.getVrednost());
			}
		}
		loaded = values;
		changeFirstLastNameStatic = getChangeFirstLastName(false);
		changeFirstLastNameAddressStatic = getChangeFirstLastNameAddress(false);
		programTypeStatic = getProgramType(false);
		measurementUnitStatic = getMeasurementUnit(false);
		secondLengthMeasureFactorStatic = decimal(SECOND_LENGTH_MEASURE_FACTOR, false);
	}

	@Override
	public List<SNastavitve> getAllMarinaSettings() {
		return em.createQuery("SELECT s FROM SNastavitve s WHERE s.id.program = :program ORDER BY s.id.sekcija, s.id.naziv", SNastavitve.class)
				.setParameter("program", MARINA).getResultList();
	}

	@Override
	public Param getParam() {
		return em.createQuery("SELECT p FROM Param p ORDER BY p.id", Param.class).setMaxResults(1).getResultList().stream().findFirst().orElse(null);
	}

	@Override
	public Boolean getMarinaMarinaBooleanSetting(SNastavitveNaziv sNastavitveNaziv) {
		return bool(sNastavitveNaziv, false);
	}

	@Override
	public Boolean getMarinaMarinaBooleanSetting(SNastavitveNaziv sNastavitveNaziv, boolean reload) {
		return bool(sNastavitveNaziv, reload);
	}

	@Override
	public Boolean getMarinaMarinaBooleanSetting(MarinaProxy marinaProxy, SNastavitveNaziv sNastavitveNaziv, boolean reload) {
		return toBoolean(value(marinaProxy, section(sNastavitveNaziv), sNastavitveNaziv, reload));
	}

	@Override
	public Long getMarinaMarinaLongSetting(SNastavitveNaziv sNastavitveNaziv) {
		return longValue(sNastavitveNaziv, false);
	}

	@Override
	public Long getMarinaMarinaLongSetting(SNastavitveNaziv sNastavitveNaziv, boolean reload) {
		return longValue(sNastavitveNaziv, reload);
	}

	@Override
	public Long getMarinaMarinaLongSetting(MarinaProxy marinaProxy, SNastavitveNaziv sNastavitveNaziv, boolean reload) {
		return toLong(value(marinaProxy, section(sNastavitveNaziv), sNastavitveNaziv, reload));
	}

	@Override
	public String getMarinaMarinaStringSetting(SNastavitveNaziv sNastavitveNaziv) {
		return string(sNastavitveNaziv, false);
	}

	@Override
	public String getMarinaMarinaStringSetting(SNastavitveNaziv sNastavitveNaziv, boolean reload) {
		return string(sNastavitveNaziv, reload);
	}

	@Override
	public String getMarinaMarinaStringSetting(MarinaProxy marinaProxy, SNastavitveNaziv sNastavitveNaziv, boolean reload) {
		return toStr(value(marinaProxy, section(sNastavitveNaziv), sNastavitveNaziv, reload));
	}

	@Override
	public Integer getMarinaMarinaIntegerSetting(SNastavitveNaziv sNastavitveNaziv) {
		return integer(sNastavitveNaziv, false);
	}

	@Override
	public Integer getMarinaMarinaIntegerSetting(SNastavitveNaziv sNastavitveNaziv, boolean reload) {
		return integer(sNastavitveNaziv, reload);
	}

	@Override
	public String[] getMarinaMarinaStringArraySetting(SNastavitveNaziv sNastavitveNaziv) {
		return array(sNastavitveNaziv, false);
	}

	@Override
	public String[] getMarinaMarinaStringArraySetting(MarinaProxy marinaProxy, SNastavitveNaziv sNastavitveNaziv, boolean reload) {
		return toArray(value(marinaProxy, section(sNastavitveNaziv), sNastavitveNaziv, reload));
	}

	@Override
	public BigDecimal getMarinaMarinaBigDecimalSetting(SNastavitveNaziv sNastavitveNaziv) {
		return decimal(sNastavitveNaziv, false);
	}

	@Override
	public BigDecimal getMarinaMarinaBigDecimalSetting(SNastavitveNaziv sNastavitveNaziv, boolean reload) {
		return decimal(sNastavitveNaziv, reload);
	}

	@Override
	public Date getMarinaMarinaDateSetting(SNastavitveNaziv sNastavitveNaziv) {
		return toDate(value(sNastavitveNaziv, false));
	}

	@Override
	public Integer getMarinaIntegerSetting(MarinaProxy marinaProxy, SNastavitveSekcija sNastavitveSekcija, SNastavitveNaziv sNastavitveNaziv, boolean reload) {
		return toInteger(value(marinaProxy, sNastavitveSekcija.getName(), sNastavitveNaziv, reload));
	}

	@Override
	public BigDecimal getMarinaBigDecimalSetting(MarinaProxy marinaProxy, SNastavitveSekcija sNastavitveSekcija, SNastavitveNaziv sNastavitveNaziv, boolean reload) {
		return toBigDecimal(value(marinaProxy, sNastavitveSekcija.getName(), sNastavitveNaziv, reload));
	}

	@Override
	public Long getMarinaLongSetting(SNastavitveSekcija sNastavitveSekcija, SNastavitveNaziv sNastavitveNaziv, boolean reload) {
		return toLong(value(null, sNastavitveSekcija.getName(), sNastavitveNaziv, reload));
	}

	@Override
	public Date getMarinaDateSetting(MarinaProxy marinaProxy, SNastavitveSekcija sNastavitveSekcija, SNastavitveNaziv sNastavitveNaziv, boolean reload) {
		return toDate(value(marinaProxy, sNastavitveSekcija.getName(), sNastavitveNaziv, reload));
	}

	@Override
	public String getMarinaStringSetting(MarinaProxy marinaProxy, SNastavitveSekcija sNastavitveSekcija, SNastavitveNaziv sNastavitveNaziv, boolean reload) {
		return toStr(value(marinaProxy, sNastavitveSekcija.getName(), sNastavitveNaziv, reload));
	}

	@Override
	public String getCustomNastavitev(String program, String sekcija, String naziv) {
		return raw(program, sekcija, naziv, true);
	}

	@Override
	public boolean getCustomNastavitevBoolean(String program, String sekcija, String naziv, Boolean defaultValue) {
		String value = raw(program, sekcija, naziv, true);
		return Objects.isNull(value) ? Boolean.TRUE.equals(defaultValue) : toBoolean(value);
	}

	@Override
	public Date getCustomNastavitevDate(String program, String sekcija, String naziv, Date defaultValue) {
		Date value = toDate(raw(program, sekcija, naziv, true));
		return Objects.isNull(value) ? defaultValue : value;
	}

	@Override
	public Long getCustomNastavitevLong(String program, String sekcija, String naziv, long defaultValue) {
		Long value = toLong(raw(program, sekcija, naziv, true));
		return Objects.isNull(value) ? defaultValue : value;
	}

	/* Reads by stored key, for report formulas that name the key themselves. */
	private String marinaRaw(String name) {
		SNastavitveNaziv naziv = byName(name);
		return Objects.isNull(naziv) ? raw(MARINA, MARINA, name, false) : toStr(value(naziv, false));
	}

	@Override
	public String getMarinaNastavitev(String name) {
		return marinaRaw(name);
	}

	@Override
	public String getMarinaNastavitevDefault(String name, String defaultValue) {
		return StringUtils.defaultValueIfNull(marinaRaw(name), defaultValue);
	}

	@Override
	public boolean getMarinaNastavitevBoolean(String name, boolean defaultValue) {
		String value = marinaRaw(name);
		return Objects.isNull(value) ? defaultValue : toBoolean(value);
	}

	@Override
	public Long getMarinaNastavitevLong(String name, long defaultValue) {
		Long value = toLong(marinaRaw(name));
		return Objects.isNull(value) ? defaultValue : value;
	}

	@Override
	@TransactionAttribute(TransactionAttributeType.REQUIRES_NEW)
	public void setMarinaMarinaSettingInNewTransaction(MarinaProxy marinaProxy, SNastavitveNaziv sNastavitveNaziv, String value) {
		write(marinaProxy, MARINA, section(sNastavitveNaziv), sNastavitveNaziv.getName(), value);
	}

	/* reload true reads all settings anew once the value is written. */
	@Override
	public void addOrUpdateSetting(MarinaProxy marinaProxy, String name, String value, boolean reload) {
		writeMarina(marinaProxy, name, value);
		if (reload) {
			loadSettings();
		}
	}

	@Override
	public void updateSetting(MarinaProxy marinaProxy, String name, Boolean value) {
		writeMarina(marinaProxy, name, StringUtils.getStringFromBoolean(value));
	}

	@Override
	public void updateSetting(MarinaProxy marinaProxy, String name, Integer value) {
		writeMarina(marinaProxy, name, StringUtils.getStringFromInteger(value));
	}

	/*
	 * A licence file names the company and carries its licence as the vendor issues it. The count
	 * may come from nothing but a licence checked against its company, and this program holds no
	 * means to check one: every licence is refused and no count is known, so that
	 * PlovilaEJB.checkLicensedNumberOfVessels stays closed.
	 */
	@Override
	public void setNumberOfLicenses(MarinaProxy marinaProxy, String licence, String firma) throws IrmException {
		throw new IrmException(StringUtils.isBlank(licence) || StringUtils.isBlank(firma) ? "Invalid license file!" : "The license cannot be verified.");
	}

	@Override
	public Integer getNumberOfLicenses(boolean reload) {
		return null;
	}

	@Override
	public Locale getDefaultLocale() {
		return Locale.forLanguageTag(string(DEFAULT_SERVER_LOCALE, false));
	}

	@Override
	public String getDefaultCountryCode(boolean reload) {
		return Locale.forLanguageTag(string(DEFAULT_SERVER_LOCALE, reload)).getCountry();
	}

	@Override
	public String getDefaultCountry(boolean reload) {
		return getDefaultCountryCode(reload);
	}

	@Override
	public String getHomeCurrency(boolean reload) {
		Param param = getParam();
		return Objects.isNull(param) ? null : param.getDomacavaluta();
	}

	@Override
	public String getForeignCurrency(boolean reload) {
		return raw(MARINA, MARINA, FOREIGN_CURRENCY, reload);
	}

	/* Invoices show two currencies while the currency transition period lasts. */
	@Override
	public boolean isTwoCurrencySystem(boolean reload) {
		Date from = toDate(value(CURRENCY_TRANSITION_DATE_FROM, reload));
		Date to = toDate(value(CURRENCY_TRANSITION_DATE_TO, reload));
		Date today = utilsEJB.getCurrentDBDateWithoutTime();
		return Objects.nonNull(from) && !today.before(from) && (Objects.isNull(to) || !today.after(to));
	}

	@Override
	public String getTestProd(boolean reload) {
		return StringUtils.defaultValueIfNull(raw(MARINA, MARINA, TEST_PROD, reload), ParamTestProd.PROD.getCode());
	}

	@Override
	public boolean isStatisticsIncomeEnabled() {
		return bool(ENABLE_STATISTICS_INCOME, false);
	}

	@Override
	public Boolean isCalculateStatisticsIncomeOnline() {
		return bool(CALCULATE_STATISTICS_INCOME_ONLINE, false);
	}

	@Override
	public Boolean isCustomServicesPeriod() {
		return bool(CUSTOM_SERVICES_PERIOD, false);
	}

	@Override
	public String getBerthIncomeServiceByLocation(String locationId) {
		return StringUtils.defaultValueIfNull(raw(MARINA, locationId, BERTH_INCOME_SERVICE_BY_LOCATION.getName(), false), string(BERTH_INCOME_SERVICE_BY_LOCATION, false));
	}

	@Override
	public String getBerthIncomeTimekatByLocation(String locationId) {
		return StringUtils.defaultValueIfNull(raw(MARINA, locationId, BERTH_INCOME_TIMEKAT_BY_LOCATION.getName(), false), string(BERTH_INCOME_TIMEKAT_BY_LOCATION, false));
	}

	@Override
	public String getAnnouncementAutomaticWorkOrderCreationType(boolean reload) {
		return string(ANNOUNCEMENT_AUTOMATIC_WORK_ORDER_CREATION_TYPE, reload);
	}

	@Override
	public String getApplicationServerAddress(boolean reload) {
		return string(APPLICATION_SERVER_ADDRESS, reload);
	}

	@Override
	public String getApplicationServerAddressSecure(boolean reload) {
		return string(APPLICATION_SERVER_ADDRESS_SECURE, reload);
	}

	@Override
	public Integer getAutomaticEmailReadInterval(boolean reload) {
		return integer(AUTOMATIC_EMAIL_READ_INTERVAL, reload);
	}

	@Override
	public boolean getBerthCheckBoatByWeight(boolean reload) {
		return bool(BERTH_CHECK_BOAT_BY_WEIGHT, reload);
	}

	@Override
	public boolean getBerthCheckBoatDimensionsByDraught(boolean reload) {
		return bool(BERTH_CHECK_BOAT_DIMENSIONS_BY_DRAUGHT, reload);
	}

	@Override
	public boolean getBerthCheckBoatDimensionsByLength(boolean reload) {
		return bool(BERTH_CHECK_BOAT_DIMENSIONS_BY_LENGTH, reload);
	}

	@Override
	public boolean getBerthCheckBoatDimensionsByWidth(boolean reload) {
		return bool(BERTH_CHECK_BOAT_DIMENSIONS_BY_WIDTH, reload);
	}

	@Override
	public String[] getBerthContractColor(boolean reload) {
		return array(BERTH_CONTRACT_COLOR, reload);
	}

	@Override
	public BigDecimal getBerthHeightIfNull(boolean reload) {
		return decimal(BERTH_HEIGHT_IF_NULL, reload);
	}

	@Override
	public String getBerthIncomeService(boolean reload) {
		return string(BERTH_INCOME_SERVICE, reload);
	}

	@Override
	public String getBerthIncomeTimekat(boolean reload) {
		return string(BERTH_INCOME_TIMEKAT, reload);
	}

	@Override
	public BigDecimal getBerthLengthIfNull(boolean reload) {
		return decimal(BERTH_LENGTH_IF_NULL, reload);
	}

	@Override
	public String[] getBerthMaintenanceColor(boolean reload) {
		return array(BERTH_MAINTENANCE_COLOR, reload);
	}

	@Override
	public String getBerthNameBuildInstruction(boolean reload) {
		return string(BERTH_NAME_BUILD_INSTRUCTION, reload);
	}

	@Override
	public String[] getBerthOwnerColor(boolean reload) {
		return array(BERTH_OWNER_COLOR, reload);
	}

	@Override
	public String[] getBerthPrivateRentalColor(boolean reload) {
		return array(BERTH_PRIVATE_RENTAL_COLOR, reload);
	}

	@Override
	public String getBerthReservationPlanningTimeFrom(boolean reload) {
		return string(BERTH_RESERVATION_PLANNING_TIME_FROM, reload);
	}

	@Override
	public String getBerthReservationPlanningTimeTo(boolean reload) {
		return string(BERTH_RESERVATION_PLANNING_TIME_TO, reload);
	}

	@Override
	public String[] getBerthStorageColor(boolean reload) {
		return array(BERTH_STORAGE_COLOR, reload);
	}

	@Override
	public Long getBerthSubleaseCalculationType(boolean reload) {
		return longValue(BERTH_SUBLEASE_CALCULATION_TYPE, reload);
	}

	@Override
	public BigDecimal getBerthWidthIfNull(boolean reload) {
		return decimal(BERTH_WIDTH_IF_NULL, reload);
	}

	@Override
	public String getBoatPlacingOnBerth(boolean reload) {
		return string(BOAT_PLACING_ON_BERTH, reload);
	}

	@Override
	public String getCarParkService(boolean reload) {
		return string(CAR_PARK_SERVICE, reload);
	}

	@Override
	public boolean getCashRegisterSeparateNumbering(boolean reload) {
		return bool(SEPARATE_NUMBERING_CASH_INVOICES, reload);
	}

	@Override
	public boolean getChangeFirstLastName(boolean reload) {
		return bool(CHANGE_FIRST_LAST_NAME, reload);
	}

	@Override
	public boolean getChangeFirstLastNameAddress(boolean reload) {
		return bool(CHANGE_FIRST_LAST_NAME_ADDRESS, reload);
	}

	@Override
	public Integer getCharterOpenFrom(boolean reload) {
		return integer(CHARTER_OPEN_FROM, reload);
	}

	@Override
	public Integer getCharterOpenTo(boolean reload) {
		return integer(CHARTER_OPEN_TO, reload);
	}

	@Override
	public String getCharterPlanningTimeUnit(boolean reload) {
		return string(CHARTER_PLANNING_TIME_UNIT, reload);
	}

	@Override
	public String getCheckinTime(boolean reload) {
		return string(CHECKIN_TIME, reload);
	}

	@Override
	public String getClickatellApiKey(boolean reload) {
		return string(CLICKATELL_API_KEY, reload);
	}

	@Override
	public String getClickatellRestBaseUrl(boolean reload) {
		return string(CLICKATELL_REST_BASE_URL, reload);
	}

	@Override
	public String getContactPersonBuildInstruction(boolean reload) {
		return string(CONTACT_PERSON_BUILD_INSTRUCTION, reload);
	}

	@Override
	public String getCraneLaunchService(boolean reload) {
		return string(CRANE_LAUNCH_SERVICE, reload);
	}

	@Override
	public String getCraneLiftService(boolean reload) {
		return string(CRANE_LIFT_SERVICE, reload);
	}

	@Override
	public String getCraneNameBuildInstruction(boolean reload) {
		return string(CRANE_NAME_BUILD_INSTRUCTION, reload);
	}

	@Override
	public String getCraneNonWorkTimeFrom(boolean reload) {
		return string(CRANE_NON_WORK_TIME_FROM, reload);
	}

	@Override
	public String getCraneNonWorkTimeTo(boolean reload) {
		return string(CRANE_NON_WORK_TIME_TO, reload);
	}

	@Override
	public String getCraneOperatingTimeFrom(boolean reload) {
		return string(CRANE_OPERATING_TIME_FROM, reload);
	}

	@Override
	public String getCraneOperatingTimeTo(boolean reload) {
		return string(CRANE_OPERATING_TIME_TO, reload);
	}

	@Override
	public Integer getCraneTimeOffsetForTodayOrders(boolean reload) {
		return integer(CRANE_TIME_OFFSET_FOR_TODAY_ORDERS, reload);
	}

	@Override
	public String getCraneTimeUnit(boolean reload) {
		return string(CRANE_TIME_UNIT, reload);
	}

	@Override
	public String getDataToOpenAfterOwnerInsert(boolean reload) {
		return string(DATA_TO_OPEN_AFTER_OWNER_INSERT, reload);
	}

	@Override
	public String getDefaultBerthLocationForReservations(boolean reload) {
		return string(DEFAULT_BERTH_LOCATION_FOR_RESERVATIONS, reload);
	}

	@Override
	public String getDefaultBerthService(boolean reload) {
		return string(DEFAULT_BERTH_SERVICE, reload);
	}

	@Override
	public String getDefaultDepartureCheckService(boolean reload) {
		return string(DEFAULT_DEPARTURE_CHECK_SERVICE, reload);
	}

	@Override
	public Integer getDefaultNumberOfRecordsForReservations(boolean reload) {
		return integer(DEFAULT_NUMBER_OF_RECORDS_FOR_RESERVATIONS, reload);
	}

	@Override
	public String getDefaultOfferTemplateForReservation(boolean reload) {
		return string(DEFAULT_OFFER_TEMPLATE_FOR_RESERVATION, reload);
	}

	@Override
	public String getDefaultOwnerOnVesselInsert(boolean reload) {
		return string(DEFAULT_OWNER_ON_VESSEL_INSERT, reload);
	}

	@Override
	public String getDefaultPaymentSystem(boolean reload) {
		return string(DEFAULT_PAYMENT_SYSTEM, reload);
	}

	@Override
	public String getDefaultReservationType(boolean reload) {
		return string(DEFAULT_RESERVATION_TYPE, reload);
	}

	@Override
	public String getDefaultServiceGroupTemplateForReservation(boolean reload) {
		return string(DEFAULT_SERVICE_GROUP_TEMPLATE_FOR_RESERVATION, reload);
	}

	@Override
	public boolean getDefaultShowOnlyFreeBerthsForReservations(boolean reload) {
		return bool(DEFAULT_SHOW_ONLY_FREE_BERTHS_FOR_RESERVATIONS, reload);
	}

	@Override
	public String getDefaultVesselType(boolean reload) {
		return string(DEFAULT_VESSEL_TYPE, reload);
	}

	@Override
	public String getDefaultYCService(boolean reload) {
		return string(DEFAULT_YC_SERVICE, reload);
	}

	@Override
	public Integer getDelayAfterEachEmailSent(boolean reload) {
		return integer(DELAY_AFTER_EACH_EMAIL_SENT, reload);
	}

	@Override
	public Integer getDelayAfterEmailGroupSent(boolean reload) {
		return integer(DELAY_AFTER_EMAIL_GROUP_SENT, reload);
	}

	@Override
	public String getDockWalkNameBuildInstruction(boolean reload) {
		return string(DOCKWALK_NAME_BUILD_INSTRUCTION, reload);
	}

	@Override
	public Long getDockwalkFileGroup(boolean reload) {
		return longValue(DOCKWALK_FILE_GROUP, reload);
	}

	@Override
	public String getEmailAddressTo(boolean reload) {
		return string(EMAIL_ADDRESS_TO, reload);
	}

	@Override
	public String getEmailIngoingLocale(boolean reload) {
		return string(EMAIL_INGOING_LOCALE, reload);
	}

	@Override
	public String getEmailOutgoingLocale(boolean reload) {
		return string(EMAIL_OUTGOING_LOCALE, reload);
	}

	@Override
	public Integer getEmailPopConnectionTimeout(boolean reload) {
		return integer(EMAIL_POP_CONNECTION_TIMEOUT, reload);
	}

	@Override
	public String getEmailPopHost(boolean reload) {
		return string(EMAIL_POP_HOST, reload);
	}

	@Override
	public String getEmailPopPassword(boolean reload) {
		return string(EMAIL_POP_PASSWORD, reload);
	}

	@Override
	public Integer getEmailPopPort(boolean reload) {
		return integer(EMAIL_POP_PORT, reload);
	}

	@Override
	public Integer getEmailPopReadTimeout(boolean reload) {
		return integer(EMAIL_POP_READ_TIMEOUT, reload);
	}

	@Override
	public String getEmailPopSecurity(boolean reload) {
		return string(EMAIL_POP_SECURITY, reload);
	}

	@Override
	public String getEmailPopUsername(boolean reload) {
		return string(EMAIL_POP_USERNAME, reload);
	}

	@Override
	public Integer getEmailPopWriteTimeout(boolean reload) {
		return integer(EMAIL_POP_WRITE_TIMEOUT, reload);
	}

	@Override
	public String getEmailSmtpHost(boolean reload) {
		return string(EMAIL_SMTP_HOST, reload);
	}

	@Override
	public String getEmailSmtpPass(boolean reload) {
		return string(EMAIL_SMTP_PASS, reload);
	}

	@Override
	public Integer getEmailSmtpPort(boolean reload) {
		return integer(EMAIL_SMTP_PORT, reload);
	}

	@Override
	public String getEmailSmtpType(boolean reload) {
		return string(EMAIL_SMTP_TYPE, reload);
	}

	@Override
	public String getEmailSmtpUser(boolean reload) {
		return string(EMAIL_SMTP_USER, reload);
	}

	@Override
	public String getExchangeRateImportUrlAddress(boolean reload) {
		return string(EXCHANGE_RATE_IMPORT_URL_ADDRESS, reload);
	}

	@Override
	public String getExportCustomers(boolean reload) {
		return string(EXPORT_CUSTOMERS, reload);
	}

	@Override
	public String getExportFileNameForPayments(boolean reload) {
		return string(EXPORT_FILE_NAME_FOR_PAYMENTS, reload);
	}

	@Override
	public Integer getFileSizeUploadLimitInBytes(boolean reload) {
		return integer(FILE_SIZE_UPLOAD_LIMIT_IN_BYTES, reload);
	}

	@Override
	public String getFilesMainPath(boolean reload) {
		return string(FILES_MAIN_PATH, reload);
	}

	@Override
	public String getFiscalizationType(boolean reload) {
		return string(FISCALIZATION_TYPE, reload);
	}

	@Override
	public String getFiscalizationWsdlAddress(boolean reload) {
		return string(FISCALIZATION_WSDL_ADDRESS, reload);
	}

	@Override
	public String getFreeBerthTime(boolean reload) {
		return string(FREE_BERTH_TIME, reload);
	}

	@Override
	public String getFreewayFccXmlServerAddress(boolean reload) {
		return string(FREEWAY_FCC_XML_SERVER_ADDRESS, reload);
	}

	@Override
	public Integer getFreewayHppTransactionTimeoutInMinutes(boolean reload) {
		return integer(FREEWAY_HPP_TRANSACTION_TIMEOUT_IN_MINUTES, reload);
	}

	@Override
	public String getFreewayHppWsdlUrl(boolean reload) {
		return string(FREEWAY_HPP_WSDL_URL, reload);
	}

	@Override
	public String getFreewayStoreId(boolean reload) {
		return string(FREEWAY_STORE_ID, reload);
	}

	@Override
	public String getFreewayTerminalId(boolean reload) {
		return string(FREEWAY_TERMINAL_ID, reload);
	}

	@Override
	public String getFreewayWsdlUrl(boolean reload) {
		return string(FREEWAY_WSDL_URL, reload);
	}

	@Override
	public String[] getGlExportRecordTypes(boolean reload) {
		return array(GL_EXPORT_RECORD_TYPES, reload);
	}

	@Override
	public String getGlobalApplicationServerAddress(boolean reload) {
		return string(GLOBAL_APPLICATION_SERVER_ADDRESS, reload);
	}

	@Override
	public String getGsmServer(boolean reload) {
		return string(GSM_SERVER, reload);
	}

	@Override
	public String getGsmServerCustomPath(boolean reload) {
		return string(GSM_SERVER_CUSTOM_PATH, reload);
	}

	@Override
	public String getGsmSystemType(boolean reload) {
		return string(GSM_SYSTEM_TYPE, reload);
	}

	@Override
	public boolean getImageMaintainProportionality(boolean reload) {
		return bool(IMAGE_MAINTAIN_PROPORTIONALITY, reload);
	}

	@Override
	public Integer getImageResizeHeightTo(boolean reload) {
		return integer(IMAGE_RESIZE_HEIGHT_TO, reload);
	}

	@Override
	public Integer getImageResizeWidthTo(boolean reload) {
		return integer(IMAGE_RESIZE_WIDTH_TO, reload);
	}

	@Override
	public String getIzhod(boolean reload) {
		return string(IZHOD, reload);
	}

	@Override
	public boolean getLocationNumbering(boolean reload) {
		return bool(LOCATION_NUMBERING, reload);
	}

	@Override
	public boolean getMarinaStateShowOnlyPresentBoats(boolean reload) {
		return bool(MARINA_STATE_SHOW_ONLY_PRESENT_BOATS, reload);
	}

	@Override
	public String getMarinaVerificationCode(boolean reload) {
		return string(MARINA_VERIFICATION_CODE, reload);
	}

	@Override
	public Integer getMaxRecipientsInOneEmail(boolean reload) {
		return integer(MAX_RECIPIENTS_IN_ONE_EMAIL, reload);
	}

	@Override
	public String getMeasurementUnit(boolean reload) {
		return string(MEASUREMENT_UNIT, reload);
	}

	@Override
	public String getMerchantWarriorApiKey(boolean reload) {
		return string(MERCHANT_WARRIOR_API_KEY, reload);
	}

	@Override
	public String getMerchantWarriorApiPassphrase(boolean reload) {
		return string(MERCHANT_WARRIOR_API_PASSPHRASE, reload);
	}

	@Override
	public String getMerchantWarriorDirectApiUrl(boolean reload) {
		return string(MERCHANT_WARRIOR_DIRECT_API_URL, reload);
	}

	@Override
	public String getMerchantWarriorHostedPaymentsUrl(boolean reload) {
		return string(MERCHANT_WARRIOR_HOSTED_PAYMENTS_URL, reload);
	}

	@Override
	public String getMerchantWarriorPaylinkUrl(boolean reload) {
		return string(MERCHANT_WARRIOR_PAYLINK_URL, reload);
	}

	@Override
	public String getMerchantWarriorReturnUrl(boolean reload) {
		return string(MERCHANT_WARRIOR_RETURN_URL, reload);
	}

	@Override
	public String getMerchantWarriorTokenPaymentsUrl(boolean reload) {
		return string(MERCHANT_WARRIOR_TOKEN_PAYMENTS_URL, reload);
	}

	@Override
	public String getMerchantWarriorTransferUrl(boolean reload) {
		return string(MERCHANT_WARRIOR_TRANSFER_URL, reload);
	}

	@Override
	public String getMerchantWarriorUuid(boolean reload) {
		return string(MERCHANT_WARRIOR_UUID, reload);
	}

	@Override
	public String getMiddleRateImportUrlAddress(boolean reload) {
		return string(MIDDLE_RATE_IMPORT_URL_ADDRESS, reload);
	}

	@Override
	public String getMinimumFeeService(boolean reload) {
		return string(MINIMUM_FEE_SERVICE, reload);
	}

	@Override
	public BigDecimal getMinimumFeeServiceAmount(boolean reload) {
		return decimal(MINIMUM_FEE_SERVICE_AMOUNT, reload);
	}

	@Override
	public String getMinimumFeeServiceCommentBuild(boolean reload) {
		return string(MINIMUM_FEE_SERVICE_COMMENT_BUILD, reload);
	}

	@Override
	public Integer getMinimumFeeServiceYearDivision(boolean reload) {
		return integer(MINIMUM_FEE_SERVICE_YEAR_DIVISION, reload);
	}

	@Override
	public String[] getMinimumFeeServicesToCheck(boolean reload) {
		return array(MINIMUM_FEE_SERVICES_TO_CHECK, reload);
	}

	@Override
	public Integer getNumOfEmailsSentBeforeGroupDelay(boolean reload) {
		return integer(NUM_OF_EMAILS_SENT_BEFORE_GROUP_DELAY, reload);
	}

	@Override
	public String getNumberOfCharactersToSkipInSvgBerthMark(boolean reload) {
		return string(NUMBER_OF_CHARACTERS_TO_SKIP_IN_SVG_BERTH_MARK, reload);
	}

	@Override
	public String getOfferDuration(boolean reload) {
		return string(OFFER_DURATION, reload);
	}

	@Override
	public String getOwnerAssistanceBuildInstruction(boolean reload) {
		return string(OWNER_ASSISTANCE_BUILD_INSTRUCTION, reload);
	}

	@Override
	public String[] getPaymentExportRecordTypes(boolean reload) {
		return array(PAYMENT_EXPORT_RECORD_TYPES, reload);
	}

	@Override
	public BigDecimal getPictureUnitMeterRatio(boolean reload) {
		return decimal(PICTURE_UNIT_METER_RATIO, reload);
	}

	@Override
	public BigDecimal getPictureUnitMeterRatioMarinaLocations(boolean reload) {
		return decimal(PICTURE_UNIT_METER_RATIO_MARINA_LOCATIONS, reload);
	}

	@Override
	public BigDecimal getPictureUnitMeterRatioShelf(boolean reload) {
		return decimal(PICTURE_UNIT_METER_RATIO_SHELF, reload);
	}

	@Override
	public boolean getPreracunskiTecaj(boolean reload) {
		return bool(PRERACUNSKI_TECAJ, reload);
	}

	@Override
	public String getProgramType(boolean reload) {
		return string(PROGRAM_TYPE, reload);
	}

	@Override
	public String getReservationNameBuildInstruction(boolean reload) {
		return string(RESERVATION_NAME_BUILD_INSTRUCTION, reload);
	}

	@Override
	public Integer getReservationOfferPrepaymentShare(boolean reload) {
		return integer(RESERVATION_OFFER_PREPAYMENT_SHARE, reload);
	}

	@Override
	public String getRezervacDateFromOffsetInDaysFromToday(boolean reload) {
		return string(REZERVAC_DATE_FROM_OFFSET_IN_DAYS_FROM_TODAY, reload);
	}

	@Override
	public String getRfidEmailSenderAddress(boolean reload) {
		return string(RFID_EMAIL_SENDER_ADDRESS, reload);
	}

	@Override
	public String getServiceCommentDateFormat(boolean reload) {
		return string(SERVICE_COMMENT_DATE_FORMAT, reload);
	}

	@Override
	public String getServiceCommentTimeFormat(boolean reload) {
		return string(SERVICE_COMMENT_TIME_FORMAT, reload);
	}

	@Override
	public String getServiceTitleBuildInstruction(boolean reload) {
		return string(SERVICE_TITLE_BUILD_INSTRUCTION, reload);
	}

	@Override
	public boolean getShowMainOwnerBoatSearchViewOnReception(boolean reload) {
		return bool(SHOW_MAIN_OWNER_BOAT_SEARCH_VIEW_ON_RECEPTION, reload);
	}

	@Override
	public String[] getShownLanguages(boolean reload) {
		return array(SHOWN_LANGUAGES, reload);
	}

	@Override
	public Integer getSmsMaxLength(boolean reload) {
		return integer(SMS_MAX_LENGTH, reload);
	}

	@Override
	public String getSmsSignature(boolean reload) {
		return string(SMS_SIGNATURE, reload);
	}

	@Override
	public String getStcMemberPriceCategory(boolean reload) {
		return string(STC_MEMBER_PRICE_CATEGORY, reload);
	}

	@Override
	public String getStcNonMemberPriceCategory(boolean reload) {
		return string(STC_NON_MEMBER_PRICE_CATEGORY, reload);
	}

	@Override
	public Integer getStcStartHour(boolean reload) {
		return integer(STC_START_HOUR, reload);
	}

	@Override
	public Integer getStcTimeStep(boolean reload) {
		return integer(STC_TIME_STEP, reload);
	}

	@Override
	public String getSubleaseAmountSplit(boolean reload) {
		return string(SUBLEASE_AMOUNT_SPLIT, reload);
	}

	@Override
	public String[] getSubleaseBerthColor(boolean reload) {
		return array(SUBLEASE_BERTH_COLOR, reload);
	}

	@Override
	public String getSubleaseInvoiceDate(boolean reload) {
		return string(SUBLEASE_INVOICE_DATE, reload);
	}

	@Override
	public BigDecimal getSubleaseOwnerPaymentShare(boolean reload) {
		return decimal(SUBLEASE_OWNER_PAYMENT_SHARE, reload);
	}

	@Override
	public Long getSubleaseOwnerReceivedInvoiceRecordType(boolean reload) {
		return longValue(SUBLEASE_OWNER_RECEIVED_INVOICE_RECORD_TYPE, reload);
	}

	@Override
	public String getSubleaseProfitCenter(boolean reload) {
		return string(SUBLEASE_PROFIT_CENTER, reload);
	}

	@Override
	public Long getSubleaseTaxCodeForNonTaxPayer(boolean reload) {
		return longValue(SUBLEASE_TAX_CODE_FOR_NON_TAX_PAYER, reload);
	}

	@Override
	public Integer getSvgBerthEdgeWidth(boolean reload) {
		return integer(SVG_BERTH_EDGE_WIDTH, reload);
	}

	@Override
	public String getSvgBoatNameBuildInstruction(boolean reload) {
		return string(SVG_BOAT_NAME_BUILD_INSTRUCTION, reload);
	}

	@Override
	public Integer getSvgFastZoomScale(boolean reload) {
		return integer(SVG_FAST_ZOOM_SCALE, reload);
	}

	@Override
	public BigDecimal getSvgFontSizeBerthInfo(boolean reload) {
		return decimal(SVG_FONT_SIZE_BERTH_INFO, reload);
	}

	@Override
	public BigDecimal getSvgFontSizeMarinaLocations(boolean reload) {
		return decimal(SVG_FONT_SIZE_MARINA_LOCATIONS, reload);
	}

	@Override
	public BigDecimal getSvgFontSizeMarinaSituation(boolean reload) {
		return decimal(SVG_FONT_SIZE_MARINA_SITUATION, reload);
	}

	@Override
	public BigDecimal getSvgFontSizeShelf(boolean reload) {
		return decimal(SVG_FONT_SIZE_SHELF, reload);
	}

	@Override
	public String getSvgPrintHorizontalOffset(boolean reload) {
		return string(SVG_PRINT_HORIZONTAL_OFFSET, reload);
	}

	@Override
	public String getSvgPrintRotateDegrees(boolean reload) {
		return string(SVG_PRINT_ROTATE_DEGREES, reload);
	}

	@Override
	public String getSvgPrintVerticalOffset(boolean reload) {
		return string(SVG_PRINT_VERTICAL_OFFSET, reload);
	}

	@Override
	public String getSvgPrintZoomScale(boolean reload) {
		return string(SVG_PRINT_ZOOM_SCALE, reload);
	}

	@Override
	public String getTimelineDateFormat(boolean reload) {
		return string(TIMELINE_DATE_FORMAT, reload);
	}

	@Override
	public String getTimelineDateFormatForDay(boolean reload) {
		return string(TIMELINE_DATE_FORMAT_FOR_DAY, reload);
	}

	@Override
	public String getUninvoicedWorkOrderValueLimit(boolean reload) {
		return string(UNINVOICED_WORK_ORDER_VALUE_LIMIT, reload);
	}

	@Override
	public boolean getUsePopForEmailRead(boolean reload) {
		return bool(USE_POP_FOR_EMAIL_READ, reload);
	}

	@Override
	public boolean getUserPriceIsForPaymentMethod(boolean reload) {
		return bool(USER_PRICE_IS_FOR_PAYMENT_METHOD, reload);
	}

	@Override
	public String[] getVesselCharterColor(boolean reload) {
		return array(VESSEL_CHARTER_COLOR, reload);
	}

	@Override
	public Integer getVesselDraughtTolerancePercentage(boolean reload) {
		return integer(VESSEL_DRAUGHT_TOLERANCE_PERCENTAGE, reload);
	}

	@Override
	public String getVesselDraughtToleranceType(boolean reload) {
		return string(VESSEL_DRAUGHT_TOLERANCE_TYPE, reload);
	}

	@Override
	public BigDecimal getVesselHeightIfNull(boolean reload) {
		return decimal(VESSEL_HEIGHT_IF_NULL, reload);
	}

	@Override
	public BigDecimal getVesselLengthAppendOnStatCalc(boolean reload) {
		return decimal(VESSEL_LENGTH_APPEND_ON_STAT_CALC, reload);
	}

	@Override
	public BigDecimal getVesselLengthIfNull(boolean reload) {
		return decimal(VESSEL_LENGTH_IF_NULL, reload);
	}

	@Override
	public String getVesselLengthOffsetFromBerth(boolean reload) {
		return string(VESSEL_LENGTH_OFFSET_FROM_BERTH, reload);
	}

	@Override
	public String getVesselLengthOffsetFromBerthType(boolean reload) {
		return string(VESSEL_LENGTH_OFFSET_FROM_BERTH_TYPE, reload);
	}

	@Override
	public Integer getVesselLengthTolerancePercentage(boolean reload) {
		return integer(VESSEL_LENGTH_TOLERANCE_PERCENTAGE, reload);
	}

	@Override
	public String getVesselLengthToleranceType(boolean reload) {
		return string(VESSEL_LENGTH_TOLERANCE_TYPE, reload);
	}

	@Override
	public String[] getVesselLiveaboardColor(boolean reload) {
		return array(VESSEL_LIVEABOARD_COLOR, reload);
	}

	@Override
	public BigDecimal getVesselWidthAppendOnStatCalc(boolean reload) {
		return decimal(VESSEL_WIDTH_APPEND_ON_STAT_CALC, reload);
	}

	@Override
	public BigDecimal getVesselWidthIfNull(boolean reload) {
		return decimal(VESSEL_WIDTH_IF_NULL, reload);
	}

	@Override
	public Integer getVesselWidthTolerancePercentage(boolean reload) {
		return integer(VESSEL_WIDTH_TOLERANCE_PERCENTAGE, reload);
	}

	@Override
	public String getVesselWidthToleranceType(boolean reload) {
		return string(VESSEL_WIDTH_TOLERANCE_TYPE, reload);
	}

	@Override
	public String getWebServerName(boolean reload) {
		return string(WEB_SERVER_NAME, reload);
	}

	@Override
	public Integer getWebUserMaxInactiveInterval(boolean reload) {
		return integer(WEB_APP_USER_MAX_INACTIVE_INTERVAL, reload);
	}

	@Override
	public String getWorkOrderTitleBuildInstruction(boolean reload) {
		return string(WORK_ORDER_TITLE_BUILD_INSTRUCTION, reload);
	}

	@Override
	public boolean getadvancePaymentCloseUseAdvancePaymentRate(boolean reload) {
		return bool(ADVANCE_PAYMENT_CLOSE_USE_ADVANCE_RATE, reload);
	}

	@Override
	public boolean isAdvancedReservationFunctions(boolean reload) {
		return bool(ADVANCED_RESERVATION_FUNCTIONS, reload);
	}

	@Override
	public boolean isAnnouncementWorkOrderInsert(boolean reload) {
		return bool(ANNOUNCEMENT_WORK_ORDER_INSERT, reload);
	}

	@Override
	public boolean isAssignCategoriesToServicesForMeterReadings(boolean reload) {
		return bool(ASSIGN_CATEGORIES_TO_SERVICES_FOR_METER_READINGS, reload);
	}

	@Override
	public boolean isAutoInvoiceOnReceive(boolean reload) {
		return bool(AUTO_INVOICE_ON_RECEIVE, reload);
	}

	@Override
	public boolean isAutoPrices(boolean reload) {
		return bool(AUTO_PRICES, reload);
	}

	@Override
	public boolean isAutoSendReservationEmail(boolean reload) {
		return bool(AUTO_SEND_RESERVATION_EMAIL, reload);
	}

	@Override
	public boolean isAutoServiceOnReceive(boolean reload) {
		return bool(AUTO_SERVICE_ON_RECEIVE, reload);
	}

	@Override
	public boolean isAutoServiceOnReservation(boolean reload) {
		return bool(AUTO_SERVICE_ON_RESERVATION, reload);
	}

	@Override
	public boolean isAutoServiceUpdateOnReservationChange(boolean reload) {
		return bool(AUTO_SERVICE_UPDATE_ON_RESERVATION_CHANGE, reload);
	}

	@Override
	public boolean isAutoServiceUpdateOnTemporaryDateToChange(boolean reload) {
		return bool(AUTO_SERVICE_UPDATE_ON_TEMPORARY_DATE_TO_CHANGE, reload);
	}

	@Override
	public boolean isAutoUpdateContractStatuses(boolean reload) {
		return bool(AUTO_UPDATE_CONTRACT_STATUSES, reload);
	}

	@Override
	public boolean isAutomaticActivityCreation(boolean reload) {
		return bool(AUTOMATIC_ACTIVITY_CREATION, reload);
	}

	@Override
	public boolean isAutomaticBerthSubleaseUpdate(boolean reload) {
		return bool(AUTOMATIC_BERTH_SUBLEASE_UPDATE, reload);
	}

	@Override
	public boolean isAutomaticEmailRead(boolean reload) {
		return bool(AUTOMATIC_EMAIL_READ, reload);
	}

	@Override
	public boolean isAutomaticFinalDepartureExecutionInAdvance(boolean reload) {
		return bool(AUTOMATIC_FINAL_DEPARTURE_EXECUTION_IN_ADVANCE, reload);
	}

	@Override
	public boolean isAutomaticMiddleRateReading(boolean reload) {
		return bool(AUTOMATIC_MIDDLE_RATE_READING, reload);
	}

	@Override
	public boolean isAutomaticOfferStatusUpdate(boolean reload) {
		return bool(AUTOMATIC_OFFER_STATUS_UPDATE, reload);
	}

	@Override
	public boolean isAutomaticPendingTransactionCheck(boolean reload) {
		return bool(AUTOMATIC_PENDING_TRANSACTION_CHECK, reload);
	}

	@Override
	public boolean isAutomaticPreauthorizationReversal(boolean reload) {
		return bool(AUTOMATIC_PREAUTHORIZATION_REVERSAL, reload);
	}

	@Override
	public boolean isAutomaticallyMoveBoatInMarinaOnReceive(boolean reload) {
		return bool(AUTOMATICALLY_MOVE_BOAT_IN_MARINA_ON_RECEIVE, reload);
	}

	@Override
	public boolean isBerthReservationSystem(boolean reload) {
		return bool(BERTH_RESERVATION_SYSTEM, reload);
	}

	@Override
	public boolean isBerthSubleaseUseTaxPayerStatusFromOwner(boolean reload) {
		return bool(BERTH_SUBLEASE_USE_TAX_PAYER_STATUS_FROM_OWNER, reload);
	}

	@Override
	public boolean isCalculateBerthFullIncome(boolean reload) {
		return bool(CALCULATE_BERTH_INCOME, reload);
	}

	@Override
	public boolean isCalculateCRNForNewCustomers(boolean reload) {
		return bool(CALCULATE_CRN_FOR_NEW_CUSTOMERS, reload);
	}

	@Override
	public boolean isCheckExchangeRate(boolean reload) {
		return bool(CHECK_EXCHANGE_RATE, reload);
	}

	@Override
	public boolean isCheckMiddleRate(boolean reload) {
		return bool(CHECK_MIDDLE_RATE, reload);
	}

	@Override
	public boolean isCheckPrivateRentalOnContractBerths(boolean reload) {
		return bool(CHECK_PRIVATE_RENTAL_ON_CONTRACT_BERTHS, reload);
	}

	@Override
	public boolean isContractStillValidOnCancellationDate(boolean reload) {
		return bool(CONTRACT_STILL_VALID_ON_CANCELLATION_DATE, reload);
	}

	@Override
	public boolean isContractStillValidOnDepartureDate(boolean reload) {
		return bool(CONTRACT_STILL_VALID_ON_DEPARTURE_DATE, reload);
	}

	@Override
	public boolean isCreateExportFileOnPaymentCreation(boolean reload) {
		return bool(CREATE_EXPORT_FILE_ON_PAYMENT_CREATION, reload);
	}

	@Override
	public boolean isCreateServiceComment(boolean reload) {
		return bool(CREATE_SERVICE_COMMENT, reload);
	}

	@Override
	public boolean isDefaultCoownerSearch(boolean reload) {
		return bool(DEFAULT_COOWNER_SEARCH, reload);
	}

	@Override
	public boolean isDefaultPartialSearch(boolean reload) {
		return bool(DEFAULT_PARTIAL_SEARCH, reload);
	}

	@Override
	public boolean isDeleteEmailsOnServerOnRead(boolean reload) {
		return bool(DELETE_EMAILS_ON_SERVER_ON_READ, reload);
	}

	@Override
	public boolean isEmailCopyToMarinaEmail(boolean reload) {
		return bool(EMAIL_COPY_TO_MARINA_EMAIL, reload);
	}

	@Override
	public boolean isEmailCopyToUserEmail(boolean reload) {
		return bool(EMAIL_COPY_TO_USER_EMAIL, reload);
	}

	@Override
	public boolean isEmailModule(boolean reload) {
		return bool(EMAIL_MODULE, reload);
	}

	@Override
	public boolean isEmailSmtpAuth(boolean reload) {
		return bool(EMAIL_SMTP_AUTH, reload);
	}

	@Override
	public boolean isEnableHourlyBerthReservationPlanning(boolean reload) {
		return bool(ENABLE_HOURLY_BERTH_RESERVATION_PLANNING, reload);
	}

	@Override
	public boolean isEnableMobilePushNotifications(boolean reload) {
		return bool(ENABLE_MOBILE_PUSH_NOTIFICATIONS, reload);
	}

	@Override
	public boolean isEnableReservationOffers(boolean reload) {
		return bool(ENABLE_RESERVATION_OFFERS, reload);
	}

	@Override
	public boolean isFiscalizationTest(boolean reload) {
		return bool(FISCALIZATION_TEST, reload);
	}

	@Override
	public boolean isGlExportDeferralsOnly(boolean reload) {
		return bool(GL_EXPORT_DEFERRALS_ONLY, reload);
	}

	@Override
	public boolean isGlExportNegativeAmountAllowed(boolean reload) {
		return bool(GL_EXPORT_NEGATIVE_AMOUNT_ALLOWED, reload);
	}

	@Override
	public boolean isGsmMessagesModule(boolean reload) {
		return bool(GSM_MESSAGES_MODULE, reload);
	}

	@Override
	public boolean isIncludeToDimensionOnBerthColouring(boolean reload) {
		return bool(INCLUDE_TO_DIMENSION_ON_BERTH_COLOURING, reload);
	}

	@Override
	public boolean isMandatoryBoatName(boolean reload) {
		return bool(MANDATORY_BOAT_NAME, reload);
	}

	@Override
	public boolean isMandatoryFinalDepartureReason(boolean reload) {
		return bool(MANDATORY_FINAL_DEPARTURE_REASEON, reload);
	}

	@Override
	public boolean isMandatoryOwnerSurname(boolean reload) {
		return bool(MANDATORY_OWNER_SURNAME, reload);
	}

	@Override
	public boolean isMandatoryRecipientForIssue(boolean reload) {
		return bool(MANDATORY_RECIPIENT_FOR_ISSUE, reload);
	}

	@Override
	public boolean isMarinaLocationsModule(boolean reload) {
		return bool(MARINA_LOCATIONS_MODULE, reload);
	}

	@Override
	public boolean isMinimumFeeServiceGeneration(boolean reload) {
		return bool(MINIMUM_FEE_SERVICE_GENERATION, reload);
	}

	@Override
	public boolean isMobileInvoicing(boolean reload) {
		return bool(MOBILE_INVOICING, reload);
	}

	@Override
	public boolean isMoreThanOneCounterSetInDay(boolean reload) {
		return bool(MORE_THAN_ONE_COUNTER_SET_IN_DAY, reload);
	}

	@Override
	public boolean isNewContractNewNumber(boolean reload) {
		return bool(NEW_CONTRACT_NEW_NUMBER, reload);
	}

	@Override
	public boolean isOneReservationPerBerthInDateRangeCheck(boolean reload) {
		return bool(ONE_RESERVATION_PER_BERTH_IN_DATE_RANGE_CHECK, reload);
	}

	@Override
	public boolean isOnlineInvoicePayments(boolean reload) {
		return bool(ONLINE_INVOICE_PAYMENTS, reload);
	}

	@Override
	public boolean isOwnerFormShowDynamicCreatedContent(boolean reload) {
		return bool(OWNER_FORM_SHOW_DYNAMIC_CREATED_CONTENT, reload);
	}

	@Override
	public boolean isOwnerShowCheckin(boolean reload) {
		return bool(OWNER_SHOW_CHECKIN, reload);
	}

	@Override
	public boolean isPciDssCompliance(boolean reload) {
		return bool(PCI_DSS_COMPLIANCE, reload);
	}

	@Override
	public boolean isPortalShowOnlyPublishedInvoices(boolean reload) {
		return bool(PORTAL_SHOW_ONLY_PUBLISHED_INVOICES, reload);
	}

	@Override
	public Boolean isPrepareServicesOnCounterInventory(boolean reload) {
		return bool(PREPARE_SERVICES_ON_COUNTER_INVENTORY, reload);
	}

	@Override
	public boolean isPriceRecalculation(boolean reload) {
		return bool(PRICE_RECALCULATION, reload);
	}

	@Override
	public boolean isProportionallyChangeSvgBerthMarkFontSize(boolean reload) {
		return bool(PROPORTIONALLY_CHANGE_SVG_BERTH_MARK_FONT_SIZE, reload);
	}

	@Override
	public boolean isQuestionnaireModule(boolean reload) {
		return bool(QUESTIONNAIRE_MODULE, reload);
	}

	@Override
	public boolean isReceiveBoatAfterWorkOrderConfirmation(boolean reload) {
		return bool(RECEIVE_BOAT_AFTER_WORK_ORDER_CONFIRMATION, reload);
	}

	@Override
	public boolean isReservationInContractExtensionPeriodCheck(boolean reload) {
		return bool(RESERVATION_IN_CONTRACT_EXTENSION_PERIOD_CHECK, reload);
	}

	@Override
	public boolean isRezervacDatesFromCheckinCheckoutTimes(boolean reload) {
		return bool(REZERVAC_DATES_FROM_CHECKIN_CHECKOUT_TIMES, reload);
	}

	@Override
	public boolean isRezervacOwnerLanguageEntry(boolean reload) {
		return bool(REZERVAC_OWNER_LANGUAGE_ENTRY, reload);
	}

	@Override
	public boolean isRezervacOwnerVesselInsert(boolean reload) {
		return bool(REZERVAC_OWNER_VESSEL_INSERT, reload);
	}

	@Override
	public boolean isRfidPushNotify(boolean reload) {
		return bool(RFID_PUSH_NOTIFY, reload);
	}

	@Override
	public boolean isRfidSmsNotify(boolean reload) {
		return bool(RFID_SMS_NOTIFY, reload);
	}

	@Override
	public boolean isSalesInvoiceOnBehalfOfSubleaseOwner(boolean reload) {
		return bool(SALES_INVOICE_ON_BEHALF_OF_SUBLEASE_OWNER, reload);
	}

	@Override
	public boolean isSameNumberingForInvoices(boolean reload) {
		return bool(SAME_NUMBERING_FOR_INVOICES, reload);
	}

	@Override
	public boolean isSecondLengthMeasure(boolean reload) {
		return bool(SECOND_LENGTH_MEASURE, reload);
	}

	@Override
	public boolean isSendOwnerDataToMerchantWarrior(boolean reload) {
		return bool(SEND_OWNER_DATA_TO_MERCHANT_WARRIOR, reload);
	}

	@Override
	public boolean isShowReservationInfoOnHover(boolean reload) {
		return bool(SHOW_RESERVATION_INFO_ON_HOVER, reload);
	}

	@Override
	public boolean isShowRezervacOnReceiveAndDepartureOnSameDay(boolean reload) {
		return bool(SHOW_REZERVAC_ON_RECEIVE_AND_DEPARTURE_ON_SAME_DAY, reload);
	}

	@Override
	public boolean isShowServiceFormOnTemporaryDateToChange(boolean reload) {
		return bool(SHOW_SERVICE_FORM_ON_TEMPORARY_DATE_TO_CHANGE, reload);
	}

	@Override
	public boolean isSubleaseNumbering(boolean reload) {
		return bool(SUBLEASE_NUMBERING, reload);
	}

	@Override
	public boolean isSvgVesselFlippedMarinaSituation(boolean reload) {
		return bool(SVG_VESSEL_FLIPPED_MARINA_SITUATION, reload);
	}

	@Override
	public boolean isSvgVesselFlippedShelf(boolean reload) {
		return bool(SVG_VESSEL_FLIPPED_SHELF, reload);
	}

	@Override
	public boolean isTrackRfid(boolean reload) {
		return bool(TRACK_RFID, reload);
	}

	@Override
	public boolean isTrackRfidOnServer(boolean reload) {
		return bool(TRACK_RFID_ON_SERVER, reload);
	}

	@Override
	public boolean isUpdateCustomerHRICodeWithId(boolean reload) {
		return bool(UPDATE_CUSTOMER_HRI_CODE_WITH_ID, reload);
	}

	@Override
	public boolean isUpdateVesselUnderwaterHullWithLengthIfNull(boolean reload) {
		return bool(UPDATE_VESSEL_UNDERWATER_HULL_WITH_LENGTH_IF_NULL, reload);
	}

	@Override
	public boolean isUseExchangeRateOnLastKnownDateWhenNonCurrent(boolean reload) {
		return bool(USE_EXCHANGE_RATE_ON_LAST_KNOWN_DATE_WHEN_NON_CURRENT, reload);
	}

	@Override
	public boolean isUseFileSystemForFiles(boolean reload) {
		return bool(USE_FILE_SYSTEM_FOR_FILES, reload);
	}

	@Override
	public boolean isUseGsmServerCustomPath(boolean reload) {
		return bool(USE_GSM_SERVER_CUSTOM_PATH, reload);
	}

	@Override
	public boolean isUseMiddleRateOnLastKnownDateWhenNonCurrent(boolean reload) {
		return bool(USE_MIDDLE_RATE_ON_LAST_KNOWN_DATE_WHEN_NON_CURRENT, reload);
	}

	@Override
	public boolean isVesselFormShowDynamicCreatedContent(boolean reload) {
		return bool(VESSEL_FORM_SHOW_DYNAMIC_CREATED_CONTENT, reload);
	}

	@Override
	public boolean isVesselShowCheckin(boolean reload) {
		return bool(VESSEL_SHOW_CHECKIN, reload);
	}

	@Override
	public boolean isWarehouseByLocations(boolean reload) {
		return bool(WAREHOUSE_BY_LOCATIONS, reload);
	}

	@Override
	public boolean isWarehouseModule(boolean reload) {
		return bool(WAREHOUSE_MODULE, reload);
	}

	@Override
	public boolean isWorkOrderServicesSignatureCheck(boolean reload) {
		return bool(WORK_ORDER_SERVICES_SIGNATURE_CHECK, reload);
	}

	@Override
	public boolean isWriteFinalDepartureToBoatNote(boolean reload) {
		return bool(WRITE_FINAL_DEPARTURE_TO_BOAT_NOTE, reload);
	}
}
