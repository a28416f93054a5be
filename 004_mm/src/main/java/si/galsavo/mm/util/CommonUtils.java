/*
 * Static helpers with no instance state, used across the application. They read JPA annotations by
 * reflection to get table names, id properties, persistent getters and column lists, and wrap an
 * optional MarinaProxy so callers get translations, user, application, location and locale with a
 * fixed fallback when the proxy is null. They also build owner names and measures from static
 * SettingsEJB fields, which must be filled before those methods run, and do BigDecimal price, tax,
 * discount and margin arithmetic on top of NumberUtils. The price helpers come in inverse pairs
 * that multiply or divide by factors of the form 1 ± p/100, so a net price from one can be fed
 * back into the other.
 */
package si.galsavo.mm.util;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.TimeZone;
import java.util.UUID;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OptimisticLockException;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.data.ObjectFieldData;
import si.galsavo.common.data.PropertyIDCaptionData;
import si.galsavo.common.enums.BaseLocaleID;
import si.galsavo.common.enums.Const;
import si.galsavo.common.enums.MeasurementUnit;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.messages.Translations;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJB;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.Nnobjekt;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.enums.Config;
import si.galsavo.mm.enums.DimensionType;
import si.galsavo.mm.enums.NnobjektObjectType;
import si.galsavo.mm.enums.NnpomolType;
import si.galsavo.mm.enums.RateType;
import si.galsavo.mm.enums.VrstaVerzije;
import si.galsavo.mm.utils.data.ColumnData;
import si.galsavo.mm.utils.data.MarinaProxy;

public class CommonUtils {
	
	/**
	 * Private so the class is only used through its static methods.
	 */
	private CommonUtils() {
	}
	
	/**
	 * Builds one entry per BaseLocaleID, keyed by its code, with the language name shown in that
	 * locale's own language; a German locale, for example, would be captioned "Deutsch" whatever
	 * the current user's locale is.
	 */
	public static List<PropertyIDCaptionData> getAvailableLocalesList() {
		List<PropertyIDCaptionData> localeList = new ArrayList<>();
		for (BaseLocaleID baseLocaleID : BaseLocaleID.values()) {
			localeList.add(new PropertyIDCaptionData(
					baseLocaleID.getCode(), baseLocaleID.getLocale().getDisplayLanguage(baseLocaleID.getLocale())));
		}
		return localeList;
	}
	
	/**
	 * Yes comes first, then No; captions are translated through the proxy, so it must not be null,
	 * while the values are the English YesNoKey forms and stay the same in every language.
	 */
	public static List<NameValueData> getYesNoNameValueDataList(MarinaProxy marinaProxy) {
		List<NameValueData> list = new ArrayList<>(2);
		list.add(new NameValueData(marinaProxy.getTranslation("YES_AD"), YesNoKey.YES.engVal()));
		list.add(new NameValueData(marinaProxy.getTranslation("NO_AD"), YesNoKey.NO.engVal()));
		return list;
	}
	
	public static String getTableNameFromEntity(Class<?> entityClass) {
		for (Annotation annotation : entityClass.getAnnotations()) {
			if (annotation instanceof Table) {
				return ((Table) annotation).name();
			}
		}
		return entityClass.getSimpleName();
	}
	
	public static boolean isClassAnEntity(Class<?> classToCheck) {
		return classToCheck.isAnnotationPresent(Entity.class);
	}
	
	public static boolean isClassPropertyPersistent(Class<?> classToCheck, String properyName) {
		if (!isClassAnEntity(classToCheck)) {
			return false;
		}
		Method method = Utils.getMethodFromClassByPropertyName(classToCheck, properyName, true);
		if (Objects.nonNull(method) && !method.isAnnotationPresent(Transient.class)) {
			return true;
		}
		return false;
	}
	
	/**
	 * Walks the whole cause chain, so an OptimisticLockException wrapped by transaction or EJB
	 * exceptions is still found; the check uses exact class equality, so subclasses of
	 * OptimisticLockException do not match.
	 */
	public static boolean isOptimisticLockException(Exception e) {
		Throwable cause = e;
		while (cause != null) {
			if (cause.getClass().equals(OptimisticLockException.class)) {
				return true;
			}
			// Stop on a self-referencing cause
			cause = cause.getCause() != cause ? cause.getCause() : null;
		}
		return false;
	}
	
	public static boolean isEmailValid(String email) {
		if (StringUtils.isBlank(email)) {
			return false;
		} else {
			String[] emails;
			if (email.contains(",")) {
				emails = email.split(",");
			} else if (email.contains(";")) {
				emails = email.split(";");
			} else {
				emails = new String[] {email};
			}
			for (String emailToCheck : emails) {
				if (!Utils.isEmailValid(StringUtils.emptyIfNull(emailToCheck).trim())) {
					return false; 
				}
			}
			return true;
		}
	}
	
	public static <T> String getIdFieldNameFromEntity(Class<T> entityClass) {
		BeanInfo beanInfo = null;
		try {
			beanInfo = Introspector.getBeanInfo(entityClass);
		} catch (IntrospectionException e) {
			return null;
		}
		PropertyDescriptor[] props = beanInfo.getPropertyDescriptors();
		for (PropertyDescriptor pd : props) {
			Method method = pd.getReadMethod();
			if (Objects.nonNull(method) && method.isAnnotationPresent(Id.class)) {
				return pd.getName();
			}
		}
		return null;
	}
	
	/**
	 * Introspection failure prints the stack trace and yields an empty list instead of throwing; a
	 * null targetObj throws NullPointerException.
	 */
	public static <T> List<ObjectFieldData> getPersistentObjectFieldDataListFromObject(T targetObj) {
		List<ObjectFieldData> objectFieldDataList = new ArrayList<>();
		BeanInfo beanInfo = null;
		try {
			beanInfo = Introspector.getBeanInfo(targetObj.getClass());
		} catch (IntrospectionException e) {
			e.printStackTrace();
			return objectFieldDataList;
		}
		PropertyDescriptor[] props = beanInfo.getPropertyDescriptors();
		for (PropertyDescriptor pd : props) {
			Method method = pd.getReadMethod();
			// isAssignableFrom(Class.class) is true for Class and for every supertype of Class, so
			// getters returning Object or Serializable are skipped together with getClass. The
			// column name is null for getters without @Column.
			if (Objects.nonNull(method) && !method.getReturnType().isAssignableFrom(Class.class) 
					&& !method.isAnnotationPresent(Transient.class)) {
				Column columnAnnotation = method.getAnnotation(Column.class);
				ObjectFieldData objectFieldData = new ObjectFieldData(
						pd.getName(), method.getName(), method.getReturnType(),
						Utils.getValueFromObjectWithMethod(targetObj, method.getName()),
						columnAnnotation == null ? null : columnAnnotation.name());
				objectFieldDataList.add(objectFieldData);
			}
		}
		return objectFieldDataList;
	}
	
	/**
	 * With a proxy the translation uses the proxy's own language; without one it falls back to the
	 * static Translations lookup with the same key and parameters.
	 */
	public static String getTranslationFromProxyOrDefault(MarinaProxy marinaProxy, String transKey, String... params) {
		if (marinaProxy == null) {
			return Translations.get(transKey, params);
		}
		return marinaProxy.getTranslation(transKey, params);
	}
	
	/**
	 * A null proxy or a blank user both give the fixed user name "INFO", so the result is never
	 * null or blank.
	 */
	public static String getUserFromProxyOrDefault(MarinaProxy marinaProxy) {
		if (marinaProxy == null || StringUtils.isBlank(marinaProxy.getUser())) {
			return "INFO";
		}
		return marinaProxy.getUser();
	}
	
	/**
	 * Falls back to MARINA_MASTER when there is no proxy or no application set on it.
	 */
	public static ActSfapp getApplicationCodeFromProxyOrDefault(MarinaProxy marinaProxy) {
		if (marinaProxy == null || marinaProxy.getSfApp() == null) {
			return ActSfapp.MARINA_MASTER;
		}
		return marinaProxy.getSfApp();
	}
	
	/**
	 * Unlike the other fallbacks there is no default location, so callers must handle null.
	 */
	public static Long getLocationIdFromProxyOrDefault(MarinaProxy marinaProxy) {
		if (marinaProxy == null) {
			return null;
		}
		return marinaProxy.getLocationId();
	}
	
	/**
	 * en_GB is the fallback locale, which is also the locale that selects internal descriptions in
	 * getValueFromValueNameRetrievableBasedOnLocale.
	 */
	public static Locale getLocaleFromProxyOrDefault(MarinaProxy marinaProxy) {
		if (marinaProxy == null || Objects.isNull(marinaProxy.getLocale())) {
			return BaseLocaleID.en_GB.getLocale();
		}
		return marinaProxy.getLocale();
	}

	/**
	 * Null is returned only when both parts are null; otherwise missing parts become empty and the
	 * result is trimmed, so name "Ana" with a null surname gives "Ana". A null flag in SettingsEJB
	 * is treated as false, which puts the surname first.
	 */
	public static String getOwnerFromNameAndSurname(String name, String surname) {
		if (name == null && surname == null) {
			return null;
		} else {
			if (SettingsEJB.changeFirstLastNameStatic != null && SettingsEJB.changeFirstLastNameStatic) {
				return (StringUtils.emptyIfNull(name) + " " + StringUtils.emptyIfNull(surname)).trim();
			} else {
				return (StringUtils.emptyIfNull(surname) + " " + StringUtils.emptyIfNull(name)).trim();
			}
		}
	}
	
	/**
	 * In yacht-club mode the member id is put in front of the owner name, e.g. "15 Novak Ana"; in
	 * that mode the result is never null even when all inputs are null.
	 */
	public static String getOwnerFromMemberIdNameAndSurname(String idMember, String name, String surname) {
		String owner = getOwnerFromNameAndSurname(name, surname);
		if (VrstaVerzije.fromString(SettingsEJB.programTypeStatic) == VrstaVerzije.YACHTCLUB) {
			owner = (StringUtils.emptyIfNull(idMember) + " " + StringUtils.emptyIfNull(owner)).trim();
		}
		return owner;
	}
	
	/**
	 * Same rules as getOwnerFromNameAndSurname, but the order is driven by the separate address
	 * flag, so names on addresses can be ordered differently from names elsewhere.
	 */
	public static String getOwnerFromNameAndSurnameForAddress(String name, String surname) {
		if (name == null && surname == null) {
			return null;
		} else {
			if (SettingsEJB.changeFirstLastNameAddressStatic != null && SettingsEJB.changeFirstLastNameAddressStatic) {
				return (StringUtils.emptyIfNull(name) + " " + StringUtils.emptyIfNull(surname)).trim();
			} else {
				return (StringUtils.emptyIfNull(surname) + " " + StringUtils.emptyIfNull(name)).trim();
			}
		}
	}
	
	/**
	 * The internal description is used only when the locale equals en_GB exactly; null and every
	 * other locale, including other English variants, get the name.
	 */
	public static String getValueFromValueNameRetrievableBasedOnLocale(Locale locale, 
			ValueNameRetrievable valueNameRetrievable) {
		if (locale == null || !locale.equals(BaseLocaleID.en_GB.getLocale())) {
			return valueNameRetrievable.getName();
		} else {
			return valueNameRetrievable.getInternalDesc();
		}
	}
	
	/**
	 * Only methods declared by the class itself are read, not inherited ones, and
	 * getDeclaredMethods has no defined order, so the list order is not stable between runs.
	 */
	public static List<ColumnData> getColumnDataForClass(Class<?> cls) {
		List<ColumnData> columnDataList = new ArrayList<>();
		for (Method method : cls.getDeclaredMethods()) {
			if (!StringUtils.isNotBlank(method.getName()) || !Objects.nonNull(method.getReturnType()) || method.getReturnType().equals(void.class)
					|| !Modifier.isPublic(method.getModifiers())) {
				continue;
			}
			if (method.isAnnotationPresent(Column.class)) {
				Column column = method.getAnnotation(Column.class);
				columnDataList.add(new ColumnData(column.name(), column.name(), method.getName()));
			} else if (!method.isAnnotationPresent(Transient.class) && method.getName().startsWith("get")) {
				String columnName = method.getName().substring(3).toUpperCase();
				columnDataList.add(new ColumnData(columnName, columnName, method.getName()));
			}
		}
		return columnDataList;
	}
	
	public static BigDecimal divide(BigDecimal bd, BigDecimal divisor) {
		return NumberUtils.divide(bd, divisor);
	}
	
	/**
	 * Equality means the absolute difference is strictly below Config.TOLERABLE_NUMBER_ERROR; a
	 * null on either side always counts as not equal, which also makes the ordering helpers below
	 * rely on NumberUtils for null handling.
	 */
	public static boolean isEqualToWithPrecision(BigDecimal bd, BigDecimal bdToCmp) {
		if (bd == null || bdToCmp == null) {
			return false;
		}
		BigDecimal diffAbs = bd.subtract(bdToCmp).abs();
		if (diffAbs.compareTo(Config.TOLERABLE_NUMBER_ERROR) == -1) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isEqualToZeroWithPrecision(BigDecimal bd) {
		return isEqualToWithPrecision(bd, BigDecimal.ZERO);
	}
	
	/**
	 * Values within tolerance count as equal, so a value a hair above the comparison value still
	 * passes as smaller or equal.
	 */
	public static boolean isSmallerThanOrEqualToWithPrecision(BigDecimal bd, BigDecimal bdToCmp) {
		if (isEqualToWithPrecision(bd, bdToCmp) || NumberUtils.isSmallerThan(bd, bdToCmp)) {
			return true;
		} else {
			return false;
		}
	}
	
	public static boolean isBiggerThanOrEqualToWithPrecision(BigDecimal bd, BigDecimal bdToCmp) {
		if (isEqualToWithPrecision(bd, bdToCmp) || NumberUtils.isBiggerThan(bd, bdToCmp)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Multiplies price by quantity and then strips tax by multiplying with 100/(100+tax): price
	 * 122, quantity 1 and tax 22 give 122 × 100/122 = 100. A null tax is read as zero.
	 */
	public static BigDecimal calculatePriceByQuantityAndTax(BigDecimal originalPrice, BigDecimal quantity, BigDecimal tax) {
		BigDecimal price = NumberUtils.multiply(originalPrice, quantity);
		BigDecimal taxPlus100 = NumberUtils.zeroIfNull(tax).add(Const.ONE_HUNDRED);
		return price.multiply(CommonUtils.divide(Const.ONE_HUNDRED, taxPlus100));
	}
	
	/**
	 * Matches columns by trimmed name and turns the stored getter name into a property name by
	 * dropping the first three characters, so each method name is expected to start with a
	 * three-letter prefix such as "get".
	 */
	public static String getPropertyNameFromColumnData(Locale locale, 
			List<ColumnData> entityColumnData, String columnName) {
		for (ColumnData columnData : entityColumnData) {
			if (StringUtils.areTrimmedStrEql(columnData.getColumnName(), columnName)) {
				String propertyName = columnData.getMethodName().substring(3);
				// Follows the JavaBeans rule: a one-letter remainder or one whose second letter is
				// upper case keeps its case ("getID" gives "ID"), otherwise the first letter is
				// lowered ("getBoatName" gives "boatName").
				if (propertyName.length() == 1 || Character.isUpperCase(propertyName.charAt(1))) {
					return propertyName;
				}
				return StringUtils.lowerCaseFirstLetter(locale, propertyName);
			}
		}
		return null;
	}
	
	/**
	 * Divides at scale 13 with HALF_EVEN before subtracting, so 20 gives 0.8 and a null percentage
	 * gives exactly 1, a factor that leaves the value unchanged.
	 */
	public static BigDecimal getOneMinusPercentageValue(BigDecimal percentage) {
		return BigDecimal.ONE.subtract(NumberUtils.zeroIfNull(percentage).divide(Const.ONE_HUNDRED, 13, RoundingMode.HALF_EVEN));
	}
	
	public static BigDecimal getOnePlusPercentageValue(BigDecimal percentage) {
		return BigDecimal.ONE.add(NumberUtils.zeroIfNull(percentage).divide(Const.ONE_HUNDRED, 13, RoundingMode.HALF_EVEN));
	}
	
	public static BigDecimal getReducedValueByPercentage(BigDecimal value, BigDecimal percentage) {
		return NumberUtils.getReducedValueByPercentage(value, percentage, 13);
	}
	
	public static BigDecimal getIncreasedValueByPercentage(BigDecimal value, BigDecimal percentage) {
		return NumberUtils.getIncreasedValueByPercentage(value, percentage, 13);
	}
	
	/**
	 * Any rate type other than INCREASE or DECREASE, including null, returns the value untouched.
	 */
	public static BigDecimal getValueByRateTypeAndPercentage(BigDecimal value, RateType rateType, BigDecimal percentage) {
		if (rateType == RateType.INCREASE) {
			return getIncreasedValueByPercentage(value, percentage);
		} else if (rateType == RateType.DECREASE) {
			return getReducedValueByPercentage(value, percentage);
		} else {
			return value;
		}
	}
	
	public static BigDecimal getValueByPercentage(BigDecimal value, BigDecimal percentage) {
		return NumberUtils.getValueByPercentage(value, percentage);
	}
	
	/**
	 * A null offset uses the JVM default zone. Otherwise whole hours become an Etc/GMT zone ID;
	 * integer division truncates toward zero, so 330 minutes gives 5 hours and -90 gives -1.
	 */
	public static TimeZone getTimeZoneByOffsetInMinutes(Integer offsetInMinutes) {
		if (offsetInMinutes == null) {
			return TimeZone.getDefault();
		}
		int timezoneOffsetInHours = (offsetInMinutes / 60);
		String timeZone = "Etc/GMT";
		// The "+" is added for zero and positive hours only, because negative numbers already
		// carry "-"; 120 gives "Etc/GMT+2". In the tz database's Etc naming that zone is two hours
		// behind UTC.
		if (timezoneOffsetInHours >= 0) {
			timeZone += "+";
		}
		return TimeZone.getTimeZone(timeZone + timezoneOffsetInHours);
	}

	/**
	 * Margin is the markup over the purchase price in percent: purchase 80 and sale 100 give
	 * (10000 − 8000) / 80 = 25.
	 */
	public static BigDecimal calculateMarginPercentage(BigDecimal purchasePrice, BigDecimal salePrice) {
		BigDecimal difference = NumberUtils.subtract(
				NumberUtils.multiply(salePrice, Const.ONE_HUNDRED), NumberUtils.multiply(purchasePrice, Const.ONE_HUNDRED));
		return NumberUtils.divide(difference, purchasePrice);
	}
	
	/**
	 * Factors are applied in order margin, discount, tax: price 10 × quantity 2 = 20, margin 50
	 * gives 30, discount 10 gives 27, tax 22 gives 32.94.
	 */
	public static BigDecimal calculateFinalPrice(BigDecimal price, BigDecimal kolicina, BigDecimal rabat,
			BigDecimal marza, BigDecimal davStopnja) {
		BigDecimal result = NumberUtils.multiply(price, kolicina);
		result = result.multiply(BigDecimal.ONE.add(divide(marza, Const.ONE_HUNDRED)));
		result = result.multiply(BigDecimal.ONE.subtract(divide(rabat, Const.ONE_HUNDRED)));
		result = result.multiply(BigDecimal.ONE.add(divide(davStopnja, Const.ONE_HUNDRED)));
		return result;
	}
	
	/**
	 * Same chain as the five-argument version, then a fixed tax amount is added after the
	 * percentage tax; a null amount adds nothing.
	 */
	public static BigDecimal calculateFinalPrice(BigDecimal price, BigDecimal kolicina, BigDecimal rabat,
			BigDecimal marza, BigDecimal davStopnja, BigDecimal taxAmount) {
		BigDecimal result = NumberUtils.multiply(price, kolicina);
		result = result.multiply(BigDecimal.ONE.add(CommonUtils.divide(marza, Const.ONE_HUNDRED)));
		result = result.multiply(BigDecimal.ONE.subtract(CommonUtils.divide(rabat, Const.ONE_HUNDRED)));
		result = result.multiply(BigDecimal.ONE.add(CommonUtils.divide(davStopnja, Const.ONE_HUNDRED)));
		return result.add(NumberUtils.zeroIfNull(taxAmount));
	}
	
	/**
	 * Discounts are chained rather than summed, each one applied to what the previous ones left,
	 * and the remaining fraction is turned back into one percentage; with a 10 and a 20 percent
	 * discount the combined value is 28, not 30.
	 */
	public static BigDecimal calculateFinalDiscountFromDiscounts(BigDecimal discount1, BigDecimal discount2, BigDecimal discount3) {
		BigDecimal multipliedDiscounts = getReducedValueByPercentage(BigDecimal.ONE, discount1);
		multipliedDiscounts = getReducedValueByPercentage(multipliedDiscounts, discount2);
		multipliedDiscounts = getReducedValueByPercentage(multipliedDiscounts, discount3);
		return BigDecimal.ONE.subtract(multipliedDiscounts).multiply(Const.ONE_HUNDRED);
	}
	
	/**
	 * A date already at midnight is kept; any other time of day is truncated and moved forward one
	 * day, so an end date always covers the whole of its last day.
	 */
	public static Date getTruncDateTo(Date dateTo) {
		return Utils.isMidnight(dateTo) 
				? dateTo : Utils.addDaysToCurrentDateAndReturnNewDate(Utils.truncDate(dateTo), 1);
	}

	/**
	 * Applies the three discounts and the provision as successive factors: 100 with a 20 percent
	 * discount gives 80.
	 */
	public static BigDecimal getNetPrice(BigDecimal amount, BigDecimal discount1, BigDecimal discount2, 
			BigDecimal discount3, BigDecimal provision) {
		return NumberUtils.multiply(amount,
				getOneMinusPercentageValue(discount1),
				getOneMinusPercentageValue(discount2),
				getOneMinusPercentageValue(discount3),
				getOneMinusPercentageValue(provision));
	}
	
	/**
	 * Reverses getNetPrice by dividing by the same factors, so 80 with a 20 percent discount goes
	 * back to 100.
	 */
	public static BigDecimal getNetPriceWithDiscount(BigDecimal amount, BigDecimal discount1, BigDecimal discount2, 
			BigDecimal discount3, BigDecimal provision) {
		BigDecimal result = divide(amount, getOneMinusPercentageValue(discount1));
		result = divide(result, getOneMinusPercentageValue(discount2));
		result = divide(result, getOneMinusPercentageValue(discount3));
		result = divide(result, getOneMinusPercentageValue(provision));
		return result;
	}
	
	/**
	 * Removes a percentage tax from a gross price: 122 with tax 22 gives 12200 / 122 = 100; a null
	 * tax is read as zero.
	 */
	public static BigDecimal getNetPriceFromGrossPrice(BigDecimal grossPrice, BigDecimal tax) {
		return divide(
				NumberUtils.multiply(Const.ONE_HUNDRED, grossPrice),
						NumberUtils.zeroIfNull(tax).add(Const.ONE_HUNDRED));
	}
	
	/**
	 * The fixed tax amount is subtracted before the percentage is removed, so gross 127, amount 5
	 * and 22 percent give 100; grossPrice must not be null because subtract is called on it.
	 */
	public static BigDecimal getNetPriceFromGrossPrice(BigDecimal grossPrice, BigDecimal taxPercentage, BigDecimal taxAmount) {
		return divide(
				NumberUtils.multiply(Const.ONE_HUNDRED,
						grossPrice.subtract(NumberUtils.zeroIfNull(taxAmount))), 
						NumberUtils.zeroIfNull(taxPercentage).add(Const.ONE_HUNDRED));
	}
	
	/**
	 * Tax is removed first, then the discounts are undone by division, so the result is the net
	 * price before any discounts.
	 */
	public static BigDecimal getNetPriceWithDiscountsFromGrossPrice(BigDecimal grossPrice, BigDecimal tax, 
			BigDecimal discount1, BigDecimal discount2, BigDecimal discount3, BigDecimal provision) {
		BigDecimal netPrice = getNetPriceFromGrossPrice(grossPrice, tax);
		return getNetPriceWithDiscount(netPrice, discount1, discount2, discount3, provision);
	}
	
	/**
	 * Inverse of the two-argument getNetPriceFromGrossPrice: 100 with tax 22 gives 100 + 22 = 122.
	 */
	public static BigDecimal getGrossPriceFromNetPrice(BigDecimal netPrice, BigDecimal tax) {
		return NumberUtils.zeroIfNull(netPrice).add(
				NumberUtils.multiply(netPrice, divide(NumberUtils.zeroIfNull(tax), Const.ONE_HUNDRED)));
	}
	
	/**
	 * Adds the fixed tax amount after the percentage, matching the three-argument
	 * getNetPriceFromGrossPrice: 100, 22 percent and 5 give 127.
	 */
	public static BigDecimal getGrossPriceFromNetPrice(BigDecimal netPrice, BigDecimal taxPercentage, BigDecimal taxAmount) {
		return NumberUtils.zeroIfNull(netPrice).add(
				NumberUtils.multiply(netPrice, 
						divide(NumberUtils.zeroIfNull(taxPercentage), Const.ONE_HUNDRED))).add(NumberUtils.zeroIfNull(taxAmount));
	}	
	
	/**
	 * A null MNnstomar means no tax, so the gross price is returned at full value.
	 */
	public static BigDecimal getNetPriceFromGrossPriceAndMNnstomar(BigDecimal grossPrice, MNnstomar mnnstomar) {
		return getNetPriceFromGrossPrice(grossPrice, mnnstomar == null ? 
				BigDecimal.ZERO : mnnstomar.getDavek());
	}
	
	/**
	 * The table name is turned into camel case with a capital first letter and looked up as a
	 * class in the entities package; a blank name or no matching class gives an empty list, the
	 * latter after logging the exception.
	 */
	public static List<ColumnData> getColumnDataListForTable(Locale locale, String tableName) {
		Class<?> entityClass;
		if (StringUtils.isBlank(tableName)) {
			return new ArrayList<>();
		}
		String entityName = StringUtils.upperCaseFirstLetter(locale,
				StringUtils.convertUnderscoreSeparatedStringToCamelCase(tableName));
		try {
			entityClass = Class.forName("si.galsavo.mm.entities." + entityName);
		} catch (ClassNotFoundException e) {
			Logger.log(e);
			return new ArrayList<>();
		}
		return getColumnDataForClass(entityClass);
	}
	
	/**
	 * Adds a slash to the server address only when it has none, so "server" and "server/" both
	 * give "server/MarinaMasterRest/rest/marina/" followed by the method name.
	 */
	public static final String getURLAddressForRestMethod(String globalServerAddress, String methodName) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(StringUtils.addTrailingStringWithExistanceCheck(globalServerAddress, "/"));
		urlBuilder.append("MarinaMasterRest").append("/");
		urlBuilder.append("rest").append("/");
		urlBuilder.append("marina").append("/").append(methodName);
		return urlBuilder.toString();
	}
	
	/**
	 * Same layout as the two-argument variant, with the caller's prefix in place of the fixed
	 * "marina" segment.
	 */
	public static final String getURLAddressForRestMethod(String globalServerAddress, String prefix, String methodName) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(StringUtils.addTrailingStringWithExistanceCheck(globalServerAddress, "/"));
		urlBuilder.append("MarinaMasterRest").append("/");
		urlBuilder.append("rest").append("/");
		urlBuilder.append(prefix).append("/").append(methodName);
		return urlBuilder.toString();
	}
	
	/**
	 * Builds the web application path the same way, under the MarinaMasterWeb segment.
	 */
	public static final String getURLAddressForWebApplicationPath(String globalServerAddress, String applicationPath) {
		StringBuilder urlBuilder = new StringBuilder();
		urlBuilder.append(StringUtils.addTrailingStringWithExistanceCheck(globalServerAddress, "/"));
		urlBuilder.append("MarinaMasterWeb").append("/");
		urlBuilder.append(applicationPath);
		return urlBuilder.toString();
	}
	
	/**
	 * Converts a stored length into the second measuring unit: with meters configured it
	 * multiplies by the factor from SettingsEJB, otherwise it divides by it; null stays null.
	 */
	public static BigDecimal getDualMeasureValue(BigDecimal originalValue) {
		MeasurementUnit measurementUnit = MeasurementUnit.fromCode(SettingsEJB.measurementUnitStatic);
		return originalValue == null ? null :
			measurementUnit == MeasurementUnit.METER ? 
					NumberUtils.multiply(originalValue, SettingsEJB.secondLengthMeasureFactorStatic) :
					CommonUtils.divide(originalValue, SettingsEJB.secondLengthMeasureFactorStatic);
	}
	
	/**
	 * The input is always in meters: with meters configured it is returned as is, otherwise it is
	 * multiplied by the second length factor.
	 */
	public static BigDecimal getDualMeasureValueForMeterInputValue(BigDecimal meterInputValue) {
		MeasurementUnit measurementUnit = MeasurementUnit.fromCode(SettingsEJB.measurementUnitStatic);
		return meterInputValue == null ? null :
				measurementUnit == MeasurementUnit.METER ? meterInputValue :
					NumberUtils.multiply(meterInputValue, SettingsEJB.secondLengthMeasureFactorStatic);
	}
	
	/**
	 * Each call writes into a fresh UUID-named temporary directory, so files with the same name do
	 * not overwrite one another.
	 */
	public static File getFileFromFileByteData(FileByteData fileByteData) throws IOException {
		String directoryPath = getUniqueTemporaryDirectoryPath();
		String filePath = directoryPath + fileByteData.getFilename();
		// Rejects file names, such as ones containing "../", whose resolved path leaves the new
		// directory.
		if (!isPathInsideDirectory(directoryPath, filePath)) {
			throw new IOException("Invalid file name: " + fileByteData.getFilename());
		}
		return FileUtils.convertByteArrayToFile(fileByteData.getFileData(), filePath);
	}
	
	/**
	 * Compares canonical paths, which resolve "." and ".." segments; the separator added to the
	 * directory keeps a sibling directory whose name merely begins with the same characters from
	 * passing the check.
	 */
	private static boolean isPathInsideDirectory(String directoryPath, String filePath) throws IOException {
		String canonicalDirectory = new File(directoryPath).getCanonicalPath() + File.separator;
		return new File(filePath).getCanonicalPath().startsWith(canonicalDirectory);
	}
	
	/**
	 * The path is relative to the process working directory and ends with a separator so that a
	 * file name can be appended directly.
	 */
	public static String getUniqueTemporaryDirectoryPath() {
		return "../temp/" + UUID.randomUUID().toString() + File.separator;
	}
	
	public static String getUniqueUploadDirectoryPath() {
		return "../uploads/" + UUID.randomUUID().toString() + File.separator;
	}
	
	/**
	 * Numbers and the date types are formatted with the proxy's locale, so the proxy must not be
	 * null for them; strings are returned unchanged and other types use toString.
	 */
	public static String getStringFromValue(MarinaProxy marinaProxy, Object value) {
		if (Objects.isNull(value)) {
			return null;
		} else if (value instanceof String) {
			return (String) value;
		} else if (value instanceof Number) {
			return FormatUtils.formatNumberByLocale((Number) value, marinaProxy.getLocale());
		} else if (value instanceof Date) {	
			return FormatUtils.formatDateByLocale((Date) value, marinaProxy.getLocale());
		} else if (value instanceof LocalDate) {
			return FormatUtils.formatLocalDateWithShortStyleByLocale((LocalDate) value, marinaProxy.getLocale());
		} else if (value instanceof LocalDateTime) {
			return FormatUtils.formatLocalDateTimeWithShortStyleByLocale((LocalDateTime) value, marinaProxy.getLocale());
		} else {
			return value.toString();
		}
	}
	
	/**
	 * A null dimension gives zero rather than null. A fixed tolerance adds whole units (10 and 2
	 * give 12); otherwise the tolerance is a percentage increase, and a null tolerance is passed
	 * on as null.
	 */
	public static BigDecimal getModifiedDimensionByTolerance(BigDecimal dimension, Integer dimensionTolerance, DimensionType toleranceType) {
		if (Objects.isNull(dimension)) {
			return BigDecimal.ZERO;
		} else if (toleranceType.isFixed()) {
			return dimension.add(new BigDecimal(NumberUtils.zeroIfNull(dimensionTolerance)));
		} else {
			return NumberUtils.getIncreasedValueByPercentage(dimension,
					Objects.isNull(dimensionTolerance) ? null : new BigDecimal(dimensionTolerance), 13);
		}
	}
	
	/**
	 * Descends through the causes until it finds a message that is not blank; if none has one, the
	 * message of the deepest cause is returned, which may be null or blank.
	 */
	public static String getFirstNonEmptyExceptionMessage(Throwable throwable) {
		String message = throwable.getMessage();

		Throwable cause = throwable;
		while (cause.getCause() != null && (message == null || message.trim().equals(""))) {
			cause = cause.getCause();
			message = cause.getMessage();
		}

		return message;
	}
	
	/**
	 * Without an object, or when its type has no berth key, the generic BERTH_NS translation is
	 * used; the proxy must not be null in any case.
	 */
	public static String getBerthNameFromObject(MarinaProxy marinaProxy, Nnobjekt objekt) {
		if (Objects.nonNull(objekt)) {
			return getBerthNameFromObjectType(marinaProxy, objekt.getNnobjektObjectType());
		} else {
			return marinaProxy.getTranslation("BERTH_NS");
		}
	}
	
	public static String getBerthNameFromObjectType(MarinaProxy marinaProxy, NnobjektObjectType objectType) {
		if (Objects.nonNull(objectType) && StringUtils.isNotBlank(objectType.getBerthTransKey())) {
			return marinaProxy.getTranslation(objectType.getBerthTransKey());
		} else {
			return marinaProxy.getTranslation("BERTH_NS");
		}
	}
	
	/**
	 * Dock names follow the same fallback, using the generic DOCK_NS key when the type or its key
	 * is missing.
	 */
	public static String getDockNameFromObjectType(MarinaProxy marinaProxy, NnobjektObjectType objectType) {
		if (Objects.nonNull(objectType) && StringUtils.isNotBlank(objectType.getDockTransKey())) {
			return marinaProxy.getTranslation(objectType.getDockTransKey());
		} else {
			return marinaProxy.getTranslation("DOCK_NS");
		}
	}
	
	public static String getDockNameFromDockType(MarinaProxy marinaProxy, NnpomolType dockType) {
		if (Objects.nonNull(dockType) && StringUtils.isNotBlank(dockType.getDockTransKey())) {
			return marinaProxy.getTranslation(dockType.getDockTransKey());
		} else {
			return marinaProxy.getTranslation("DOCK_NS");
		}
	}
	
	/**
	 * Issued invoices and received payments add their outstanding amount, while received invoices
	 * and issued payments subtract it; records of any other kind are ignored, and an empty list
	 * gives zero.
	 */
	public static BigDecimal getTotalOutstandingAmountFromSaldkontList(List<VSaldkont> saldkontList) {
		BigDecimal totalOutstanding = BigDecimal.ZERO;
		for (VSaldkont saldkont : saldkontList) {
			if (saldkont.isIssuedInvoice() || saldkont.isReceivedPayment()) {
				totalOutstanding = NumberUtils.sum(totalOutstanding, NumberUtils.zeroIfNull(saldkont.getOutstanding()));
			} else if (saldkont.isReceivedInvoice() || saldkont.isIssuedPayment()) {
				totalOutstanding = NumberUtils.subtract(totalOutstanding, NumberUtils.zeroIfNull(saldkont.getOutstanding()));
			}
		}
		return totalOutstanding;
	}
	
	/**
	 * Only invoices count: issued ones add the amount to pay, received ones subtract it.
	 */
	public static BigDecimal getTotalInvoiceAmountFromSaldkontList(List<VSaldkont> saldkontList) {
		BigDecimal totalInvoices = BigDecimal.ZERO;
		for (VSaldkont saldkont : saldkontList) {
			if (saldkont.isIssuedInvoice()) {
				totalInvoices = NumberUtils.sum(totalInvoices, NumberUtils.zeroIfNull(saldkont.getSaldkontZaPlacilo()));
			} else if (saldkont.isReceivedInvoice()) {
				totalInvoices = NumberUtils.subtract(totalInvoices, NumberUtils.zeroIfNull(saldkont.getSaldkontZaPlacilo()));
			}
		}
		return totalInvoices;
	}
	
	/**
	 * Issued payments and register invoice transactions add the amount to pay and received
	 * payments subtract it, which is the reverse of the sign that received payments get in the
	 * outstanding total.
	 */
	public static BigDecimal getTotalPaymentAmountFromSaldkontList(List<VSaldkont> saldkontList) {
		BigDecimal totalPayments = BigDecimal.ZERO;
		for (VSaldkont saldkont : saldkontList) {
			if (saldkont.isIssuedPayment() || saldkont.isRegisterInvoiceTransaction()) {
				totalPayments = NumberUtils.sum(totalPayments, NumberUtils.zeroIfNull(saldkont.getSaldkontZaPlacilo()));
			} else if (saldkont.isReceivedPayment()) {
				totalPayments = NumberUtils.subtract(totalPayments, NumberUtils.zeroIfNull(saldkont.getSaldkontZaPlacilo()));
			}
		}
		return totalPayments;
	}
	
	public static String getTagName(String tag) {
		// Tag format: ##name###
		if (!StringUtils.isBlank(tag) && tag.contains("##")) {
			String tagRegex = "##(.+?)###";
			List<String> tags = StringUtils.getStringsFromMainStringByRegex(tag, tagRegex);
			return tags != null && tags.size() > 0 ? tags.get(0) : null;
		}
		return null;
	}
	
	/**
	 * Converts an amount to whole hundredths, rounding half away from zero: 12.345 gives 1234.5,
	 * which becomes 1235, and -1.005 becomes -101.
	 */
	public static Long getHundredsFromAmount(BigDecimal amount) {
		if (Objects.isNull(amount)) {
			return null;
		} else {
			return amount.multiply(new BigDecimal(100)).setScale(0, RoundingMode.HALF_UP).longValue();
		}
	}
}
