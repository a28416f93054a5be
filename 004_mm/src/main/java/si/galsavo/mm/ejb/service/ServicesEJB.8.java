package si.galsavo.mm.ejb.service;

import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.Date;
import java.util.Objects;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import si.galsavo.common.enums.Const;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.MNnkateg;
import si.galsavo.mm.entities.MNnkateg.PeriodPriceType;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MNnstomar.ServiceCommentKeyword;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.MVzorciPs;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class ServicesEJB implements ServicesEJBLocal {

	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;

	@Override
	public String createServiceComment(MarinaProxy marinaProxy, 
			Plovila boat, 
			String storitev, MNnkateg kat, MNnkateg timekat, String opisKat, String opisTimekat, 
			Date datumOd, Date datumDo, LocalDateTime casOd, LocalDateTime casDo, Nnprivez nnprivez, Long idPriklj, 
			BigDecimal kolicina, BigDecimal kolicinaInstr, String priceComment, 
			String[] data, String commentBuild, boolean serviceComment, MStoritve service, MVzorciPs sample) {
		// With the setting off, no comment is built at all.
		if(!settingsEJB.isCreateServiceComment(false)) {
			return null;
		}
		String comment = null;

		if(StringUtils.isNotBlank(commentBuild)){
			comment = commentBuild;
		}else{
			MNnstomar mNnstomar = utilsEJB.findEntity(MNnstomar.class, storitev);
			
			// Falls back when there is no template for the requested kind. A service comment then
			// yields null, and a plain comment gets the default text. mNnstomar may still be null
			// at that point.
			if(mNnstomar == null || (serviceComment && StringUtils.isBlank(mNnstomar.getServiceCommentBuild())) || (!serviceComment && StringUtils.isBlank(mNnstomar.getKomentarBuild()))){
				if(serviceComment){
					return null;
				}
				return createDefaultComment(marinaProxy, mNnstomar, priceComment, kat, timekat, datumOd, datumDo);
			}
			comment = serviceComment ? mNnstomar.getServiceCommentBuild() : mNnstomar.getKomentarBuild();
		}
		// When both service and sample carry price data, the service price wins because it is
		// assigned last. Without either, the price stays zero.
		BigDecimal price = BigDecimal.ZERO;
		if(Objects.nonNull(sample) && Objects.nonNull(sample.getPriceData())) {
			price = sample.getPriceData().getPriceListPrice();
		}
		if(Objects.nonNull(service) && Objects.nonNull(service.getPriceData())) {
			price = service.getPriceData().getPriceListPrice();
		}
		BigDecimal priceNeto = BigDecimal.ZERO;
		if(Objects.nonNull(sample) && Objects.nonNull(sample.getPriceData())) {
			priceNeto = sample.getPriceData().getPriceListNetoPrice();
		}
		if(Objects.nonNull(service) && Objects.nonNull(service.getPriceData())) {
			priceNeto = service.getPriceData().getPriceListNetoPrice();
		}
		// Truncation drops the time of day. Times reach the comment only through casOd and casDo.
		datumOd = Utils.truncDate(datumOd);
		datumDo = Utils.truncDate(datumDo);
		boolean datePeriodExists = Objects.nonNull(datumOd) && Objects.nonNull(datumDo);

		// replaceAll treats each keyword code as a regular expression, while the replaceString
		// calls below take the code as given.
		comment = comment.replaceAll(ServiceCommentKeyword.EMPTY.getCode(), "");

		comment = comment.replaceAll(ServiceCommentKeyword.LF.getCode(), Const.LINE_SEPARATOR);
		// The comma variants are replaced before the plain TIMECAT and CAT keywords. If a plain
		// code is part of its comma variant, replacing the plain one first would leave the comma
		// variant broken.
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.TIMECATCOMMA.getCode(), getCommaOnNonNullString(opisTimekat));
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.CATCOMMA.getCode(), getCommaOnNonNullString(opisKat));
		
		// TIMECAT is replaced before CAT for the same reason, in case one code contains the other.
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.TIMECAT.getCode(), opisTimekat);
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.CAT.getCode(), opisKat);
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.PRICE_DATA.getCode(), StringUtils.emptyIfNull(priceComment));
		// A null or zero price becomes an empty string, so PRICE_NUM, PRICE and PRICE_COMMA all
		// disappear instead of printing 0.
		String priceString = NumberUtils.isEmptyOrZero(price) ? "" : FormatUtils.formatNumberByLocale(price, settingsEJB.getDefaultLocale());
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.PRICE_NUM.getCode(), priceString);
		priceString = NumberUtils.isEmptyOrZero(price) ? "" : new StringBuilder().append(marinaProxy.getTranslation("PRICE_NS")).append(": ")
				.append(FormatUtils.formatNumberByLocale(price, settingsEJB.getDefaultLocale())).toString();
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.PRICE.getCode(), priceString);
		
		String priceComma = NumberUtils.isEmptyOrZero(price) ? "" : ", ";
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.PRICE_COMMA.getCode(), priceComma);

		String priceNetoString = NumberUtils.isEmptyOrZero(priceNeto) ? "" : FormatUtils.formatNumberByLocale(priceNeto, settingsEJB.getDefaultLocale());
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.NETO_PRICE_NUM.getCode(), priceNetoString);
		priceNetoString = NumberUtils.isEmptyOrZero(priceNeto) ? "" : new StringBuilder().append(marinaProxy.getTranslation("PRICE_NS")).append(": ")
				.append(FormatUtils.formatNumberByLocale(priceNeto, settingsEJB.getDefaultLocale())).toString();
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.NETO_PRICE.getCode(), priceNetoString);
		
		String priceNetoComma = NumberUtils.isEmptyOrZero(priceNeto) ? "" : ", ";
		comment = StringUtils.replaceString(comment, ServiceCommentKeyword.NETO_PRICE_COMMA.getCode(), priceNetoComma);
		
		// Date punctuation and the day/night names are kept only when both dates are present after
		// truncation. Otherwise they are removed, so no separators are left dangling.
		if(datePeriodExists){
			comment = comment.replaceAll(ServiceCommentKeyword.MINUS.getCode(), "-");
			comment = comment.replaceAll(ServiceCommentKeyword.COLON.getCode(), ":");
			comment = comment.replaceAll(ServiceCommentKeyword.SEMICOLON.getCode(), ";");
			comment = comment.replaceAll(ServiceCommentKeyword.SLASH.getCode(), "/");
			// The replacement "\\\\" is the two characters \\ at run time, which replaceAll reads
			// as one literal backslash. A single backslash in the replacement would throw.
			comment = comment.replaceAll(ServiceCommentKeyword.BACKSLASH.getCode(), "\\\\");
			comment = comment.replaceAll(ServiceCommentKeyword.DATECOMMA.getCode(), ",");
			comment = comment.replaceAll(ServiceCommentKeyword.DAYSNAME.getCode(), marinaProxy.getTranslation("DAY_NP"));
			comment = comment.replaceAll(ServiceCommentKeyword.NIGHTSNAME.getCode(), marinaProxy.getTranslation("NIGHT_NP"));
		} else {
			comment = comment.replaceAll(ServiceCommentKeyword.MINUS.getCode(), "");
			comment = comment.replaceAll(ServiceCommentKeyword.COLON.getCode(), "");
			comment = comment.replaceAll(ServiceCommentKeyword.SEMICOLON.getCode(), "");
			comment = comment.replaceAll(ServiceCommentKeyword.SLASH.getCode(), "");
			comment = comment.replaceAll(ServiceCommentKeyword.BACKSLASH.getCode(), "");
			comment = comment.replaceAll(ServiceCommentKeyword.DATECOMMA.getCode(), "");
			comment = comment.replaceAll(ServiceCommentKeyword.DAYSNAME.getCode(), "");
			comment = comment.replaceAll(ServiceCommentKeyword.NIGHTSNAME.getCode(), "");
		}

		if (!Utils.isNullOrEmpty(data)) {
			int i;
			for (i = 1; i <= data.length; i++) { // vpisi podatke
				comment = StringUtils.replaceString(comment, "%" + ServiceCommentKeyword.DATA.getCode() + i + "%", data[i - 1]);
			}
			// Clears the numbered data placeholders from index data.length up to 10. Index
			// data.length was already filled by the loop above, so only higher indexes change, and
			// with more than ten entries nothing is cleared.
			for (i = data.length; i <= 10; i++) { // prazni ostale
				comment = StringUtils.replaceString(comment, "%" + ServiceCommentKeyword.DATA.getCode() + i + "%", "");
			}
		} else {
			int i; // prazni vse data
			for (i = 1; i <= 10; i++) {
				comment = StringUtils.replaceString(comment, "%" + ServiceCommentKeyword.DATA.getCode() + i + "%", "");
			}
		}
		comment = createCommentFromDates(marinaProxy, comment, datumOd, datumDo, casOd, casDo);
		comment = createCommentFromBerth(comment, nnprivez);
		comment = createCommentFromQuantity(marinaProxy, comment, kolicina, kolicinaInstr);
		comment = createCommentFromAttachment(marinaProxy, comment, idPriklj);
		comment = createCommentFromBoat(marinaProxy, comment, boat);
		if(Objects.nonNull(service)) {
			comment = createCommentFromService(marinaProxy, comment, service);
		}
		if(Objects.nonNull(sample)) {
			comment = createCommentFromSample(marinaProxy, comment, sample);
		}

		// A blank result is returned as null. Anything else is trimmed.
		return StringUtils.isBlank(comment) ? null : comment.trim();
	}
	
	/**
	 * The time category takes precedence over the category. With neither, X_PRICE_TYPE is used.
	 */
	private PeriodPriceType getPeriodPriceTypeFromCategories(MNnkateg kat, MNnkateg timekat) {
		if(Objects.nonNull(timekat)) {
			return PeriodPriceType.fromCode(timekat.getVrsta());
		} else if(Objects.nonNull(kat)) {
			return PeriodPriceType.fromCode(kat.getVrsta());
		}
		return PeriodPriceType.X_PRICE_TYPE;
	}
	
	/**
	 * Only the exact value "Y" counts as a nights price.
	 */
	private boolean isNightsPrice(MNnstomar storitev){
		return Objects.nonNull(storitev) && StringUtils.emptyIfNull(storitev.getNightsPrice()).equals("Y");
	}
	
	private boolean isPeriodPriceTypeInDateCategorySetting(PeriodPriceType type){
		String priceTypeSetting = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.CATEGORY_TYPE_FOR_DATE, false);
		// Case-insensitive substring match of the type name against the setting value.
		return priceTypeSetting.toLowerCase().contains(type.toString().toLowerCase());
	}
	
	/**
	 * The date pattern comes from the settings, so all default comments share one format.
	 */
	private String formatDateForComment(Date date){
		String dateFormat = settingsEJB.getServiceCommentDateFormat(false);
		return FormatUtils.formatDateByPattern(date, dateFormat);
	}
	
	private String createDefaultCommentForKatAndTimekat(MarinaProxy marinaProxy, PeriodPriceType type, MNnstomar storitev, String priceComment, MNnkateg katObject, MNnkateg timekatObject, Date datumOd, Date datumDo){
		String comment = priceComment;
		
		if (Arrays.asList(PeriodPriceType.A_PRICE_TYPE, PeriodPriceType.B_PRICE_TYPE, PeriodPriceType.C_PRICE_TYPE,
				PeriodPriceType.D_PRICE_TYPE, PeriodPriceType.I_PRICE_TYPE, PeriodPriceType.N_PRICE_TYPE, PeriodPriceType.P_PRICE_TYPE, PeriodPriceType.X_PRICE_TYPE)
				.contains(type)) {
			comment = StringUtils.emptyIfNull(katObject.getOpis()) + ", " + StringUtils.emptyIfNull(timekatObject.getOpis());
			// The day count and date part are added only when an end date is given. The bracket is
			// closed only when a start date is also given.
			if (Objects.nonNull(datumDo)) {
				comment = comment + ", (";
				if (Objects.nonNull(datumOd)) {
					// Types B, C, D and N, and P for a nights price, use the plain count between
					// the dates. The other types add one. For example, a count of 2 becomes 3
					// days.
					if (Arrays.asList(PeriodPriceType.B_PRICE_TYPE, PeriodPriceType.C_PRICE_TYPE, PeriodPriceType.D_PRICE_TYPE, PeriodPriceType.N_PRICE_TYPE).contains(type) ||
							(isNightsPrice(storitev) && type == PeriodPriceType.P_PRICE_TYPE)) {
						comment = comment + Utils.getNumOfDaysBetweenDates(datumOd, datumDo) + " " + marinaProxy.getTranslation("DAY_NP");
					} else {
						comment = comment + new Long((Utils.getNumOfDaysBetweenDates(datumOd, datumDo) + 1)).toString() + " "
								+ marinaProxy.getTranslation("DAY_NP");
					}
					// The price comment is repeated in brackets only for P_PRICE_TYPE.
					if (Objects.nonNull(priceComment) && type == PeriodPriceType.P_PRICE_TYPE) {
						comment = comment + ", (" + priceComment + ")";
					}
					// The date range is shown when DATE_TO_COMMENT is on or when this type is
					// listed in CATEGORY_TYPE_FOR_DATE.
					if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DATE_TO_COMMENT, false) || isPeriodPriceTypeInDateCategorySetting(type)){
						comment += ", " + formatDateForComment(datumOd) + "-" + formatDateForComment(datumDo) + ")";
					} else {
						comment += ")";
					}
				}
			}
		}
		return comment;
	}
	
	/**
	 * Produces "(from,to) ", or "(from) " with only a start date. With no dates the result is
	 * empty.
	 */
	private String createDefaultCommentForEmptyKatAndEmptyTimekat(MarinaProxy marinaProxy, MNnstomar storitev, String priceComment, Date datumOd, Date datumDo){
		// A lone end date gives ",to) " with no opening bracket.
		String comment = "";
		if (Objects.nonNull(datumOd)) {
			comment = comment + "(" + formatDateForComment(datumOd);
		}
		if (Objects.nonNull(datumDo)) {
			comment = comment + "," + formatDateForComment(datumDo);
		}
		if(!StringUtils.isBlank(comment)){
			comment = comment + ") ";
		}
		return comment;
	}
	
	private String createDefaultCommentForTimekat(MarinaProxy marinaProxy, PeriodPriceType type, MNnstomar storitev, String priceComment, MNnkateg timekatObject, Date datumOd, Date datumDo){
		String comment = priceComment;
		
		if (Arrays.asList(PeriodPriceType.A_PRICE_TYPE, PeriodPriceType.B_PRICE_TYPE, PeriodPriceType.C_PRICE_TYPE, 
				PeriodPriceType.D_PRICE_TYPE, PeriodPriceType.I_PRICE_TYPE, PeriodPriceType.N_PRICE_TYPE, PeriodPriceType.P_PRICE_TYPE, PeriodPriceType.X_PRICE_TYPE)
				.contains(type)) {
			comment = StringUtils.emptyIfNull(timekatObject.getOpis());
			if (Objects.nonNull(datumDo)) {
				comment = comment + ", " + "(";
				// A and B show only the shortened price comment, with no day count or dates.
				if (Arrays.asList(PeriodPriceType.A_PRICE_TYPE, PeriodPriceType.B_PRICE_TYPE).contains(type)) {
					if(!StringUtils.isBlank(priceComment)){
						// Drops the last three characters of the price comment. For example,
						// "12.50 EUR" becomes "12.50 ".
						comment = comment + "(" + org.apache.commons.lang3.StringUtils.left(priceComment, priceComment.length() - 3) + ")";
					}
					
				} else {
					if (Arrays.asList(PeriodPriceType.B_PRICE_TYPE, PeriodPriceType.C_PRICE_TYPE, PeriodPriceType.D_PRICE_TYPE, PeriodPriceType.N_PRICE_TYPE).contains(type) ||
							(isNightsPrice(storitev) && type == PeriodPriceType.P_PRICE_TYPE)) {
						comment = comment + Utils.getNumOfDaysBetweenDates(datumOd, datumDo) + " " + marinaProxy.getTranslation("DAY_NP");
					} else {
						comment = comment + new Long((Utils.getNumOfDaysBetweenDates(datumOd, datumDo) + 1)).toString() + " "
								+ marinaProxy.getTranslation("DAY_NP");
					}
					if (!StringUtils.isBlank(priceComment) && type == PeriodPriceType.P_PRICE_TYPE) {
						comment = comment + ", (" + priceComment + ")";
					}
					if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DATE_TO_COMMENT, false) || isPeriodPriceTypeInDateCategorySetting(type)){
						comment += ", " + formatDateForComment(datumOd) + "-" + formatDateForComment(datumDo) + ")";
					} else {
						comment += ")";
					}
				}
			}
		}
		return comment;
	}
	
	private String createDefaultCommentForKat(MarinaProxy marinaProxy, PeriodPriceType type, MNnstomar storitev, String priceComment, MNnkateg katObject, Date datumOd, Date datumDo){
		String comment = StringUtils.emptyIfNull(priceComment);
		if (Arrays.asList(PeriodPriceType.A_PRICE_TYPE, PeriodPriceType.B_PRICE_TYPE, PeriodPriceType.C_PRICE_TYPE, 
				PeriodPriceType.D_PRICE_TYPE, PeriodPriceType.I_PRICE_TYPE, PeriodPriceType.N_PRICE_TYPE, PeriodPriceType.P_PRICE_TYPE, PeriodPriceType.X_PRICE_TYPE)
				.contains(type)) {
			comment = StringUtils.emptyIfNull(katObject.getOpis());
			
			// The range is appended only with DATE_TO_COMMENT on and both dates present. The type
			// list is not checked here.
			if(settingsEJB.getMarinaMarinaBooleanSetting(SNastavitveNaziv.DATE_TO_COMMENT, false) && Objects.nonNull(datumOd) && Objects.nonNull(datumDo)){
				comment += ", " + formatDateForComment(datumOd) + "-" + formatDateForComment(datumDo) + ")";
			} 
		} 
		return comment;
	}
	
	/**
	 * Chooses the default layout by which of the two categories are present.
	 */
	private String createDefaultComment(MarinaProxy marinaProxy, MNnstomar storitev, String priceComment, MNnkateg katObject, MNnkateg timekatObject, Date datumOd, Date datumDo) {
		String comment = priceComment;
		PeriodPriceType type = getPeriodPriceTypeFromCategories(katObject, timekatObject);
		boolean isKat = Objects.nonNull(katObject);
		boolean isTimekat = Objects.nonNull(timekatObject);
		
		if(isKat && isTimekat){
			return createDefaultCommentForKatAndTimekat(marinaProxy, type, storitev, priceComment, katObject, timekatObject, datumOd, datumDo);
		} else if(isKat && !isTimekat){
			return createDefaultCommentForKat(marinaProxy, type, storitev, priceComment, katObject, datumOd, datumDo);
		} else if(!isKat && isTimekat){
			return createDefaultCommentForTimekat(marinaProxy, type, storitev, priceComment, timekatObject, datumOd, datumDo);
		} else if(!isKat && !isTimekat){
			return createDefaultCommentForEmptyKatAndEmptyTimekat(marinaProxy, storitev, priceComment, datumOd, datumDo);
		}
		return comment;
	}
	
}
