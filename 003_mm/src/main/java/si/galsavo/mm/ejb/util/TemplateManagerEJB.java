/*
 * Renders a template string into final content in two passes. First, regular ##tag### markers are
 * replaced with values from database queries or special queries. Then command markers of the form
 * ::NAME:::[name=value,...] are executed and replaced by their results. A tag's value comes from
 * the active query with the same name, and that query's SQL may itself hold special parameter
 * tags, which are filled before it runs. Command passes run in a fixed order (translation, time in
 * millis, file publishing, URL shortening, template insertion), and each scans the output of the
 * previous one.
 */
package si.galsavo.mm.ejb.util;

import java.time.LocalDate;
import java.time.ZoneId;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.file.FileDataEJBLocal;
import si.galsavo.mm.ejb.query.QueryColumnEJBLocal;
import si.galsavo.mm.ejb.query.QueryDBEJBLocal;
import si.galsavo.mm.ejb.query.QueryParameterEJBLocal;
import si.galsavo.mm.ejb.sifranti.WebPageTemplateEJBLocal;
import si.galsavo.mm.entities.QueryColumn;
import si.galsavo.mm.entities.QueryDB;
import si.galsavo.mm.entities.QueryParameter;
import si.galsavo.mm.entities.WebPageTemplate;
import si.galsavo.mm.enums.HtmlTemplateTag;
import si.galsavo.mm.enums.NndatatypeType;
import si.galsavo.mm.exceptions.InternalNRException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.Template;

/**
 * Session Bean implementation class TemplateManagerEJB
 */
@Stateless
public class TemplateManagerEJB implements TemplateManagerEJBLocal {
	
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private QueryDBEJBLocal queryEJB;
	@EJB
	private QueryColumnEJBLocal queryColumnEJB;
	@EJB
	private QueryParameterEJBLocal queryParameterEJB;
	@EJB
	private FileDataEJBLocal fileDataEJB;
	@EJB
	private UrlShortenerEJBLocal urlShortenerEJB;
	@EJB
	private WebPageTemplateEJBLocal webPageTemplateEJB;
	
	/**
	 * Markers for command tags; in templates each code is followed by a bracketed parameter list.
	 * UNKNOWN has no handler among the command passes.
	 */
	public enum TemplateCommandTag {
		UNKNOWN("UNKNOWN"),
		TRANSLATE("::TRANSLATE:::"),
		SHORTEN_URL("::SHORTEN_URL:::"),
		PUBLISH_FILE("::PUBLISH_FILE:::"),
		TIME_MILLIS("::TIME_MILLIS:::"),
		INSERT_TEMPLATE("::INSERT_TEMPLATE:::");;
		
		private final String code;
		
		private TemplateCommandTag(String code) {
	          this.code = code;
		}
		
		public String getCode() {
			return code;
		}
	}
	
	@Override
	public List<String> getTagsForTemplate(String template) {
		// The lazy group makes "##A### and ##B###" yield the two tags A and B rather than one
		// match spanning both. Callers re-add "##" and "###" when replacing, so the returned
		// strings are used as the inner names.
		String tagRegex = "##(.+?)###";
		List<String> tags = StringUtils.getStringsFromMainStringByRegex(template, tagRegex);
		return tags;
	}
	
	@Override
	public String replaceHtmlTemplateTagsOnTemplateContent(String content) {
		// Null or blank content is returned unchanged. The marker codes are passed to replaceAll,
		// so they are read as regular expressions.
		if (StringUtils.isNotBlank(content)) {
			content = content.replaceAll(HtmlTemplateTag.HTML_START.getCode(), "<html>");
			content = content.replaceAll(HtmlTemplateTag.HTML_END.getCode(), "</html>");
			content = content.replaceAll(HtmlTemplateTag.HEAD_START.getCode(), "<head>");
			content = content.replaceAll(HtmlTemplateTag.HEAD_END.getCode(), "</head>");
			content = content.replaceAll(HtmlTemplateTag.BODY_START.getCode(), "<body>");
			content = content.replaceAll(HtmlTemplateTag.BODY_END.getCode(), "</body>");
		}
		return content;
	}
	
	//Common method
	@Override
	public <T> String getContentForTemplate(MarinaProxy marinaProxy, Template templateObj, String template, T paramValue) {
		// Regular tags are filled first, so command parameters can carry query results; for
		// example ::SHORTEN_URL:::[url=##LINK###] sees the resolved link. paramValue is bound only
		// to the first parameter of each tag query.
		String content = getContentForTemplateFromRegularTags(marinaProxy, templateObj, template, paramValue);
		content = getContentForTemplateFromCommandTags(marinaProxy, content, paramValue);
		return content;
	}
	
	/**
	 *Template tag(##tag###) has to have value in the table (query)
	 */
	private <T> String getContentForTemplateFromRegularTags(MarinaProxy marinaProxy, Template templateObj, String template, T paramValue) {
		Map<String, String> templateTagValues = getTemplateTagValueMapForTemplate(marinaProxy, templateObj, template, paramValue);
		String content = null;
		// When no tag got a value, the template passes through untouched apart from the HTML
		// marker replacement below.
		if (!Utils.isNullOrEmpty(templateTagValues)) {
			String contentWithTagValuesFilled = new String(template);
			for (String templateTag : templateTagValues.keySet()) {
				// Tags missing from the map, such as unknown query names or BLOB-typed queries,
				// stay in the content as literal ##tag###. A null value removes the tag, leaving
				// an empty string.
				contentWithTagValuesFilled = contentWithTagValuesFilled.replace("##" + templateTag + "###", StringUtils.emptyIfNull(templateTagValues.get(templateTag)));
			}
			content = contentWithTagValuesFilled;
		} else {
			content = template;
		}
		// HTML marker replacement runs whether or not any tag was filled.
		return replaceHtmlTemplateTagsOnTemplateContent(content);
	}
	
	private <T> Map<String, String> getTemplateTagValueMapForTemplate(MarinaProxy marinaProxy, Template templateObj, String template, T queryParamValue) {
		List<String> templateTags = getTagsForTemplate(template);
		Map<String, String> templateTagValues = new HashMap<>();
		for (String templateTag : templateTags) {
			// Special query names skip the query lookup entirely. Any other tag needs an active
			// query of the same name with at least one active column, or it is skipped.
			if (StringUtils.doesArrayContainString(templateTag, QueryDB.SPECIAL_QUERY_NAMES)) {
				doActionOnSpecialTemplateTag(marinaProxy, templateTag, templateTagValues);
			} else {
				QueryDB query = queryEJB.getActiveQueryByName(templateTag);
				if (query == null) {
					continue;
				}
				List<QueryColumn> queryColumns = queryColumnEJB.getActiveQueryColumnsByIdQueryOrdered(query.getIdQuery());
				if (Utils.isNullOrEmpty(queryColumns)) {
					continue;
				}
				// Only the first ordered column's type is checked; when it is BLOB the tag gets no
				// entry and stays unreplaced in the content.
				if (NndatatypeType.fromString(queryColumns.get(0).getType()) != NndatatypeType.BLOB) {
					String tagValue = getTagValueFromQuery(templateObj, query, queryParamValue);
					templateTagValues.put(templateTag, tagValue);
				}
			}
		}
		return templateTagValues;
	}

	private void doActionOnSpecialTemplateTag(MarinaProxy marinaProxy, String templateTag, Map<String, String> templateTagValues) {
		String specialQueryValue = queryEJB.getValueFromSpecialQuery(marinaProxy, templateTag);
		// A null special value is stored as "" so the tag is still removed from the content.
		templateTagValues.put(templateTag, StringUtils.emptyIfNull(specialQueryValue));
	}

	private <T> String getTagValueFromQuery(Template template, QueryDB query, T queryParamValue) {
		List<QueryParameter> queryParameters = queryParameterEJB.getActiveQueryParametersByIdQuery(query.getIdQuery());
		// Special parameter tags in the SQL text are substituted before either branch runs.
		String finalSql = getFinalQueryForTemplate(template, query.getSql());
		// With no active parameters the SQL runs as is. Otherwise only the first returned
		// parameter is bound to queryParamValue, even if more exist.
		if (Utils.isNullOrEmpty(queryParameters)) {
			return getTagValueFromNativeQuery(finalSql);
		} else {
			return getTagValueFromNativeQueryWithSingleParameter(finalSql, queryParameters.get(0), queryParamValue);
		}
	}
	
	private <T> String getFinalQueryForTemplate(Template template, String query) {
		// Substitution is textual: the value is pasted into the SQL string rather than bound as a
		// parameter.
		Map<String, String> parameterTagValues = getParameterTagValueMapForQuery(template, query);
		if (!Utils.isNullOrEmpty(parameterTagValues)) {
			String contentWithTagValuesFilled = new String(query);
			for (String parameterTag : parameterTagValues.keySet()) {
				contentWithTagValuesFilled = contentWithTagValuesFilled.replace("##" + parameterTag + "###", StringUtils.emptyIfNull(parameterTagValues.get(parameterTag)));
			}
			return contentWithTagValuesFilled;
		}
		return query;
	}
	
	private <T> Map<String, String> getParameterTagValueMapForQuery(Template template, String query) {
		List<String> parameterTags = getTagsForTemplate(query);
		Map<String, String> parameterTagValues = new HashMap<>();
		for (String parameterTag : parameterTags) {
			// Tags in the SQL that are not special parameter names get no entry here and remain in
			// the SQL text.
			if (StringUtils.doesArrayContainString(parameterTag, QueryParameter.SPECIAL_PARAMETER_NAMES)) {
				doActionOnSpecialParameterTag(template, parameterTag, parameterTagValues);
			}
		}
		return parameterTagValues;
	}
	
	private void doActionOnSpecialParameterTag(Template template, String parameterTag, Map<String, String> parameterTagValues) {
		QueryParameter.QueryParameterName specialParameter = QueryParameter.QueryParameterName.fromCode(parameterTag);
		// Only TEMPLATE_LOCATION_ID yields a value; a location id of 42 puts "42" in the map for
		// that tag. Other special names add no entry, leaving their tag in the SQL.
		if (specialParameter == QueryParameter.QueryParameterName.TEMPLATE_LOCATION_ID) {
			parameterTagValues.put(parameterTag, StringUtils.getStringFromLong(template.getNnlocationId()));
		}
	}
	
    private <T> String getTagValueFromNativeQuery(String sql) {
    	// All result rows are joined into one string through the Utils helper; this differs from
    	// the parameterised variant below, which treats a single row separately.
    	List<T> queryResultList = queryEJB.getResultListFromNativeQuery(sql);
		return Utils.getCommaSeparatedStringsFromList(queryResultList);
	}
    
    private <T> String getTagValueFromNativeQueryWithSingleParameter(String sql, QueryParameter queryParameter, T queryParamValue) {
		List<T> queryResultList = queryEJB.getResultListFromNativeQueryWithSingleParameter(sql, queryParameter, queryParamValue);
		// An empty or null result gives null, which the caller turns into an empty replacement.
		// One row gives its toString, or null for a null row. Several rows are joined with ""
		// passed as the separator argument.
		if (Utils.isNotNullOrEmpty(queryResultList)) {
			if (queryResultList.size() == 1) {
	    		return Objects.isNull(queryResultList.get(0)) ? null : queryResultList.get(0).toString();
	    	} else {
	    		return Utils.getStringSeparatedStringsFromList("", queryResultList);
	    	}
		} else {
			return null;
		}
	}
    
    /**
     * Command tag (::COMMAND_NAME:::[name1=value1,name2=value2]) has info about command and needed parameters.
     */
    private <T> String getContentForTemplateFromCommandTags(MarinaProxy marinaProxy, String template, T paramValue) {
    	// Null or blank input is returned as is. Each pass runs only if its code appears in the
    	// text. Because the passes see earlier output, a translation may introduce a TIME_MILLIS
    	// command that is then executed, whereas commands inside a template inserted by the last
    	// pass are left unprocessed.
    	if (StringUtils.isNotBlank(template)) {
    		if (template.contains(TemplateCommandTag.TRANSLATE.getCode())) {
    			template = translateAndReturnContent(marinaProxy, template);
    		}
    		if (template.contains(TemplateCommandTag.TIME_MILLIS.getCode())) {
    			template = convertToTimeMillisAndReturnContent(template);
    		}
    		if (template.contains(TemplateCommandTag.PUBLISH_FILE.getCode())) {
    			template = publishFilesAndReturnContent(template);
    		}
    		if (template.contains(TemplateCommandTag.SHORTEN_URL.getCode())) {
    			template = shortenUrlsAndReturnContent(template);
    		}
    		if (template.contains(TemplateCommandTag.INSERT_TEMPLATE.getCode())) {
    			template = insertTemplateAndReturnContent(marinaProxy, template);
    		}
    	}
		return template;
	}

	private String translateAndReturnContent(MarinaProxy marinaProxy, String template) {
		List<String> commandContent = getCommandContentFromTemplate(TemplateCommandTag.TRANSLATE, template);
		for (String translationContent : commandContent) {
			Map<String, String> translationParameters = getNamedParametersFromCommandContent(translationContent);
			String translation = getTranslationFromTranslationParameters(marinaProxy, translationParameters);
			// The match is replaced by rebuilding its exact text, code + "[" + content + "]".
			// String.replace swaps every identical occurrence, so a repeated command is handled on
			// its first iteration and later iterations find nothing left.
			template = template.replace(new StringBuilder(TemplateCommandTag.TRANSLATE.getCode()).append("[").append(translationContent).append("]").toString(), StringUtils.emptyIfNull(translation));
		}
		return template;
	}
	
	private String getTranslationFromTranslationParameters(MarinaProxy marinaProxy, Map<String, String> translationParameters) {
		String tag = translationParameters.get("tag");
		String[] tagParameters = getTagParametersFromTranslationParameters(translationParameters);
		// With neither param1 nor param2 set, the single-argument getTranslation is used.
		if (Utils.isNullOrEmpty(tagParameters)) {
			return marinaProxy.getTranslation(tag);
		} else {
			return marinaProxy.getTranslation(tag, tagParameters);
		}
	}

	private String[] getTagParametersFromTranslationParameters(Map<String, String> translationParameters) {
		String param1 = translationParameters.get("param1");
		String param2 = translationParameters.get("param2");
		if (StringUtils.isBlank(param1) && StringUtils.isBlank(param2)) {
			return null;
		}
		// Order is param1 then param2, and blanks are dropped; "tag=T,param2=x" yields ["x"], so
		// param2 moves into the first position.
		List<String> parameters = new LinkedList<>();
		if (StringUtils.isNotBlank(param1)) {
			parameters.add(param1);
		}
		if (StringUtils.isNotBlank(param2)) {
			parameters.add(param2);
		}
		return parameters.toArray(new String[0]);
	}

	private String convertToTimeMillisAndReturnContent(String template) {
    	List<String> commandContent = getCommandContentFromTemplate(TemplateCommandTag.TIME_MILLIS, template);
    	for (String timeParameterContent : commandContent) {
    		Map<String, String> timeMillisParameters = getNamedParametersFromCommandContent(timeParameterContent);
    		String timeMillisString = convertToMillisFromTimeMillisParameters(timeMillisParameters);
    		template = template.replace(new StringBuilder(TemplateCommandTag.TIME_MILLIS.getCode()).append("[").append(timeParameterContent).append("]").toString(), StringUtils.emptyIfNull(timeMillisString));
    	}
    	return template;
	}
    
    private String convertToMillisFromTimeMillisParameters(Map<String, String> timeMillisParameters) {
    	LocalDate date = getDateFromTimeMillisParameters(timeMillisParameters);
    	if (Objects.nonNull(date)) {
    		// Takes midnight of the date in UTC, independent of the server zone, as epoch
    		// milliseconds; for example the day after the epoch gives 86400000.
    		return String.valueOf(date.atStartOfDay(ZoneId.of("UTC")).toInstant().toEpochMilli());
    	} else {
    		// Reached when the date parameter parses to null; the caller then replaces the command
    		// with "".
    		return null;
    	}
	}
    
    private LocalDate getDateFromTimeMillisParameters(Map<String, String> timeMillisParameters) {
    	String dateParameter = timeMillisParameters.get("date");
		// An explicit date wins, and the days, months and years offsets are then ignored.
		if (StringUtils.isNotBlank(dateParameter)) {
			return DateUtils.parseLocalDateFromString(dateParameter);
		}
		// Offsets apply to the database's current date in the order days, months, years, and the
		// order matters near month ends because plusMonths clamps to the last valid day. Values
		// may be negative; a non-numeric value makes Long.parseLong throw NumberFormatException.
		LocalDate date = utilsEJB.getCurrentDBLocalDate();
		String daysParameter = timeMillisParameters.get("days");
		if (StringUtils.isNotBlank(daysParameter)) {
			date = date.plusDays(Long.parseLong(daysParameter));
		}
		String monthsParameter = timeMillisParameters.get("months");
		if (StringUtils.isNotBlank(monthsParameter)) {
			date = date.plusMonths(Long.parseLong(monthsParameter));
		}
		String yearsParameter = timeMillisParameters.get("years");
		if (StringUtils.isNotBlank(yearsParameter)) {
			date = date.plusYears(Long.parseLong(yearsParameter));
		}
		return date;
    }
    
    private String publishFilesAndReturnContent(String template) {
    	List<String> commandContent = getCommandContentFromTemplate(TemplateCommandTag.PUBLISH_FILE, template);
    	for (String fileParameterContent : commandContent) {
    		Map<String, String> fileParameters = getNamedParametersFromCommandContent(fileParameterContent);
    		String publishUrl = publishFileFromFileParametersAndReturnUrl(fileParameters);
    		// A failed publish yields null, so the command is replaced with an empty string.
    		template = template.replace(new StringBuilder(TemplateCommandTag.PUBLISH_FILE.getCode()).append("[").append(fileParameterContent).append("]").toString(), StringUtils.emptyIfNull(publishUrl));
    	}
    	return template;
	}
    
    private List<String> getCommandContentFromTemplate(TemplateCommandTag commandTag, String template) {
		// The lazy group ends at the first ']', so a parameter value cannot contain ']'. The
		// command code is put into the regex as plain text.
		String tagRegex = commandTag.getCode() + "\\[" + "(.+?)" + "\\]";
		List<String> tags = StringUtils.getStringsFromMainStringByRegex(template, tagRegex);
		return tags;
    }
    
    private Map<String, String> getNamedParametersFromCommandContent(String commandContent) {
    	Map<String, String> namedParameters = new HashMap<>();
    	List<String> nameValues = StringUtils.getListWithTrimmedStringsFromCSVString(commandContent);
    	for (String nameValue : nameValues) {
    		String[] nameValueSplitted = nameValue.split("=");
    		if (nameValueSplitted.length == 2) {
    			namedParameters.put(nameValueSplitted[0].trim(), nameValueSplitted[1].trim());
    		}
    	}
    	return namedParameters;
    }
    
    private String publishFileFromFileParametersAndReturnUrl(Map<String, String> fileParameters) {
    	try {
    		// "table" and "id" are passed as raw strings; a missing name passes null.
    		String publishUrl = fileDataEJB.saveTableFileDataToPublicFolder(fileParameters.get("table"), fileParameters.get("id"));
			return publishUrl;
		} catch (InternalNRException e) {
			// The failure is logged and not rethrown, so one bad file does not stop rendering the
			// rest of the template.
			Logger.log(e);
			return null;
		}
    }
    
    private String shortenUrlsAndReturnContent(String template) {
    	List<String> commandContent = getCommandContentFromTemplate(TemplateCommandTag.SHORTEN_URL, template);
    	for (String urlParameterContent : commandContent) {
    		Map<String, String> urlParameters = getNamedParametersFromCommandContent(urlParameterContent);
    		String longUrl = Objects.nonNull(urlParameters.get("url")) ? urlParameters.get("url") : urlParameterContent;
    		String shortUrl = shortenLongUrl(longUrl);
    		template = template.replace(new StringBuilder(TemplateCommandTag.SHORTEN_URL.getCode()).append("[").append(urlParameterContent).append("]").toString(), StringUtils.emptyIfNull(shortUrl));
    	}
    	return template;
    }
    
    private String shortenLongUrl(String longUrl) {
    	try {
			String shortUrl = urlShortenerEJB.shortenUrl(longUrl);
			return shortUrl;
		} catch (InternalNRException e) {			
			return longUrl;
		}
    }
    
    private String insertTemplateAndReturnContent(MarinaProxy marinaProxy, String template) {
    	List<String> commandContent = getCommandContentFromTemplate(TemplateCommandTag.INSERT_TEMPLATE, template);
    	// Logs the matched command list and then each command before its lookup.
    	Logger.log("insertTemplateAndReturnContent: " + commandContent);
    	for (String command : commandContent) {
    		Logger.log("\tinsertTemplateAndReturnContent: " + command);
    		Map<String, String> insertTemplateParams = getNamedParametersFromCommandContent(command);
    		WebPageTemplate replacementTemplate = getReplacementTemplate(marinaProxy, insertTemplateParams);    		
    		// If no template is found, the command text stays in the content unchanged.
    		if (replacementTemplate != null) {    			
    			String searchString = new StringBuilder(TemplateCommandTag.INSERT_TEMPLATE.getCode()).append("[").append(command).append("]").toString();
    			// The inserted content goes through no tag or command processing here.
    			template = template.replace(searchString, StringUtils.emptyIfNull(replacementTemplate.getContent()));
    		}
    	}
    	return template;
	}
    
    private WebPageTemplate getReplacementTemplate(MarinaProxy marinaProxy, Map<String, String> insertTemplateParams) {
    	WebPageTemplate replacementTemplate = null;
    	// templateId is checked first and wins when both keys exist. An id that does not parse, or
    	// is zero, skips the lookup without falling back to templateCode.
    	if (insertTemplateParams.containsKey("templateId")) {
    		Long templateId = NumberUtils.getLongFromStringOrNull(insertTemplateParams.get("templateId"));
    		if (!NumberUtils.isEmptyOrZero(templateId)) {
    			replacementTemplate = utilsEJB.findEntity(WebPageTemplate.class, templateId);
    		}
    	} else if (insertTemplateParams.containsKey("templateCode")){
    		String templateCode = insertTemplateParams.get("templateCode");    		
    		// A null or empty templateCode skips the lookup, so the result stays null.
    		if (templateCode != null && !"".equals(templateCode)) {
    			replacementTemplate = webPageTemplateEJB.getWebPageTemplateByCode(marinaProxy, templateCode);
    		}    		
    	}
    	return replacementTemplate;
    }
}
