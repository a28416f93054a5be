/*
 * Serves the REST resource under "marina": read endpoints for marina settings, active languages,
 * translations, active locations, one location by id and filtered marina files, plus a POST that
 * hands a contact enquiry to the contact EJB. Each public method logs its path, delegates to a
 * private helper, an injected EJB or the EntityManager, and wraps the result in a Response.
 * Entities become API objects through their own toApiData methods. Most endpoints turn any
 * exception into a bare 500; the contact endpoint also maps CheckException to 400, and the
 * single-location lookup catches nothing. The class-level JWTSecured and ApiCommonHeaders
 * annotations cover every endpoint.
 */
package si.galsavo.mmrest.services;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.PathParam;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;

import si.galsavo.common.enums.BaseLocaleID;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.api.common.data.ApiCommonResponse;
import si.galsavo.mm.api.common.data.FileApiData;
import si.galsavo.mm.api.common.data.LanguageData;
import si.galsavo.mm.api.common.data.Location;
import si.galsavo.mm.api.common.data.StringNameValueData;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.TranslationEJBLocal;
import si.galsavo.mm.ejb.contact.ContactEJBLocal;
import si.galsavo.mm.ejb.file.FileDataEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.FileData;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Param;
import si.galsavo.mm.entities.PrevodJeziki;
import si.galsavo.mm.entities.SNastavitve;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.mmrest.utils.ApiUtils;
import si.galsavo.mm.mmrest.utils.DataChecker;
import si.galsavo.mm.utils.data.ContactData;
import si.galsavo.mmrest.mymarina.ApiCommonHeaders;
import si.galsavo.mmrest.mymarina.MyMarinaRest;
import si.galsavo.mmrest.mymarina.util.JWTSecured;

/**
 * A stateless bean, so the fields hold only container-injected references and no per-request
 * state; every endpoint reads what it needs from its parameters.
 */
@Stateless
@JWTSecured
@ApiCommonHeaders
@Path("marina")
@Api("marina")
public class MarinaService {

	/**
	 * Used directly for the named queries that list active languages and active locations; the
	 * other lookups go through the injected EJBs.
	 */
	@PersistenceContext
	private EntityManager em;
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private SettingsEJBLocal settingsEJB;
	@EJB
	private ContactEJBLocal contactEJB;
	@EJB
	private FileDataEJBLocal fileDataEJB;
	@EJB
	private TranslationEJBLocal translationEJB;
	
	public MarinaService() {
	}
	
	@GET
	@Path("/settings")
	@Produces({ MediaType.APPLICATION_JSON })
	@ApiOperation(value = "Protected get marina settings method", notes = "With this method you can get all marina settings available")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "Success", response = StringNameValueData.class, responseContainer = "List"),
							@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
							@ApiResponse(code = 500, message = "Internal server error", response = String.class) })
	public Response getSettings() {
		Logger.log("/settings");
		try {
			List<StringNameValueData> marinaSettings = getMarinaSettings();
			return Response.ok(marinaSettings).build();						
		} catch (Exception e) {
			// Any failure, including one from the settings EJB, is logged and returned as a 500
			// with no body, so the client gets no error detail.
			Logger.log(e);
			return Response.status(Status.INTERNAL_SERVER_ERROR).build();
		}
	}
	
	/**
	 * Turns every marina setting row into a name/value pair keyed by the name held in the row's
	 * id, then adds one extra DOMACAVALUTA pair from the Param record. Example: two setting rows
	 * plus an existing Param give three entries, the currency entry last.
	 */
	private List<StringNameValueData> getMarinaSettings() {
		List<SNastavitve> settings = settingsEJB.getAllMarinaSettings();
		List<StringNameValueData> marinaSettings = settings.stream()
				.map(s -> new StringNameValueData(s.getId().getNaziv(), s.getVrednost()))
				.collect(Collectors.toList());
		Param param = settingsEJB.getParam();
		// Without a Param record the currency entry is left out entirely rather than sent with a
		// null value.
		if (Objects.nonNull(param)) {
			marinaSettings.add(new StringNameValueData("DOMACAVALUTA", param.getDomacavaluta()));
		}
		return marinaSettings;
	}
	
	@GET
	@Path("/languages")
	@Produces({ MediaType.APPLICATION_JSON })
	@ApiOperation(value = "Protected get available languages method", notes = "With this method you can get all marina languages available")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "Success", response = LanguageData.class, responseContainer = "List"),
							@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
							@ApiResponse(code = 500, message = "Internal server error", response = String.class) })
	public Response getLanguages() {
		Logger.log("/languages");
		try {
			List<LanguageData> marinaLanguages = getMarinaLanguages();
			return Response.ok(marinaLanguages).build();						
		} catch (Exception e) {
			Logger.log(e);
			return Response.status(Status.INTERNAL_SERVER_ERROR).build();
		}
	} 
	
	/**
	 * Reads the default-language setting once, before the loop, and compares it with each active
	 * language's code through StringUtils.areTrimmedStrEql. Any language whose code matches is
	 * flagged, so none is flagged when nothing matches and several are flagged if several share
	 * the code.
	 */
	private List<LanguageData> getMarinaLanguages() {
		List<PrevodJeziki> prevodJeziki = em.createNamedQuery("PrevodJeziki.getAllActive", PrevodJeziki.class).getResultList();
		// Sized to the query result because exactly one LanguageData is built per active language
		// row.
		List<LanguageData> languages = new ArrayList<>(prevodJeziki.size());
		String defaultMarinaLanguage = settingsEJB.getMarinaMarinaStringSetting(SNastavitveNaziv.DEFAULT_MARINA_LANGUAGE);
		for (PrevodJeziki prevodJezik : prevodJeziki) {
			// The locale is dereferenced without a null check; a language row with no locale
			// throws here, and the caller reports that as a 500.
			BaseLocaleID baseLocaleId = prevodJezik.getBaseLocaleId();
			LanguageData language = new LanguageData(prevodJezik.getOpis(), baseLocaleId.getCode(), baseLocaleId.getLanguage(), baseLocaleId.getCountry());
			language.setDefaultLanguage(StringUtils.areTrimmedStrEql(prevodJezik.getKodaJezika(), defaultMarinaLanguage));
			languages.add(language);
		}
		return languages;
	}	
	
	@GET
	@Path("/translations")
	@Produces({ MediaType.APPLICATION_JSON })
	@ApiOperation(value = "Protected get translations method", notes = "With this method you can get all marina translations available")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "Success", response = StringNameValueData.class, responseContainer = "List"),
							@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
							@ApiResponse(code = 500, message = "Internal server error", response = String.class) })
	public Response getTranslations(@QueryParam(value = "localeCode") String localeCode) {
		Logger.log("/translations");
		try {
			// The locale code is passed on as received, which is null when the query parameter is
			// absent; the translation EJB alone decides what that returns.
			List<StringNameValueData> translations = translationEJB.getAllTranslationsWithUnifiedTagsForLanguage(localeCode);
			return Response.ok(translations).build();						
		} catch (Exception e) {
			Logger.log(e);
			return Response.status(Status.INTERNAL_SERVER_ERROR).build();
		}
	}
	
	@GET
	@Path("/locations")
	@Produces({ MediaType.APPLICATION_JSON })
	@ApiOperation(value = "Protected get available locations method", notes = "With this method you can get all marina locations available")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "Success", response = Location.class, responseContainer = "List"),
							@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
							@ApiResponse(code = 500, message = "Internal server error", response = String.class) })
	public Response getLocations() {
		Logger.log("/locations");
		try {
			List<Location> locations = getAllActiveLocations();
			return Response.ok(locations).build();						
		} catch (Exception e) {
			Logger.log(e);
			return Response.status(Status.INTERNAL_SERVER_ERROR).build();
		}
	}
	
	/**
	 * An empty result gives a 200 with an empty JSON array, not a 404.
	 */
	private List<Location> getAllActiveLocations() {
		List<Nnlocation> locations = em.createNamedQuery("Nnlocation.getAllActive", Nnlocation.class).getResultList();
		return locations.stream().map(l -> l.toApiData()).collect(Collectors.toList());
	}
	
	@GET
	@Path("/locations/{id}")
	@Produces({ MediaType.APPLICATION_JSON })
	@ApiOperation(value = "Protected get location data method", notes = "With this method you can get location data by location ID")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "Success", response = Location.class),
							@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
							@ApiResponse(code = 404, message = "Not found", response = String.class) })
	public Response getLocation(@ApiParam(required = true) @PathParam(value = "id") Long id) {
		// Unlike the other endpoints this one has no try/catch, so an exception from the lookup
		// reaches the JAX-RS runtime instead of being turned into a 500 here.
		Logger.log(new StringBuilder("getLocation ").append(id).toString());
		Nnlocation location = utilsEJB.findEntity(Nnlocation.class, id);
		// An id with no matching location gives a 404 with an empty body.
		if (Objects.isNull(location)) {
			return Response.status(Status.NOT_FOUND).build();
		}
		return Response.ok(location.toApiData()).build();
	}
	
	@GET
	@Path("/files")
	@Produces({ MediaType.APPLICATION_JSON })
	@ApiOperation(value = "Protected get list method for marina files", notes = "With this method you can get marina files")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "Success", response = FileApiData.class, responseContainer = "List"),
							@ApiResponse(code = 400, message = "Bad request", response = ApiCommonResponse.class),
							@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
							@ApiResponse(code = 500, message = "Internal server error", response = String.class) })
	public Response getMarinaFiles(@ApiParam @QueryParam(value = "locationId") Long locationId, 
			@ApiParam @QueryParam(value = "typeCode") String typeCode) {
		Logger.log("getMarinaFiles ");
		try {
			List<FileApiData> files = getFileDataByFilters(locationId, typeCode);
			return Response.ok(files).build();
		} catch (Exception e) {
			Logger.log(e);
			return Response.status(Status.INTERNAL_SERVER_ERROR).build();
		}
	}
	
	/**
	 * Builds an unsaved FileData only as a filter template: the given location id, which may be
	 * null, with locationCanBeEmpty set, the type code as received and the active flag set to YES.
	 * It is queried through the no-argument marina proxy, with -1, -1 and null for the remaining
	 * arguments, and each hit is mapped with toApiData.
	 */
	private List<FileApiData> getFileDataByFilters(Long locationId, String typeCode) {
		FileData fileFilterData = new FileData();
		fileFilterData.setNnlocationId(locationId);
		fileFilterData.setLocationCanBeEmpty(true);
		fileFilterData.setType(typeCode);
		fileFilterData.setAct(YesNoKey.YES.engVal());
		List<FileData> results = fileDataEJB.getQueryFilterResultList(MyMarinaRest.getMarinaProxy(), -1, -1, fileFilterData, null);
		return results.stream().map(fd -> fd.toApiData()).collect(Collectors.toList());
	}
	
	@POST
	@Path("/contactUs")
	@Consumes({ MediaType.APPLICATION_JSON })
	@Produces({ MediaType.APPLICATION_JSON })
	@ApiOperation(value = "Protected contact us method", notes = "With this method you can send contact us enquiry")
	@ApiResponses(value = { @ApiResponse(code = 200, message = "Success", response = String.class),
							@ApiResponse(code = 400, message = "Bad request", response = String.class),
							@ApiResponse(code = 401, message = "Unauthorized", response = String.class),
							@ApiResponse(code = 500, message = "Internal server error", response = String.class) })
	public Response contactUs(ContactData contactData) {
		Logger.log("/contactUs");
		try {
			// The null check on contactData must come first; otherwise getIdKupca on the next line
			// would throw a NullPointerException and the client would get a 500 instead of a 400.
			DataChecker.checkMissingParameter(contactData, "contactData");			
			DataChecker.checkMissingParameterData(contactData.getIdKupca(), "customerId");
	        // The proxy is chosen from the enquiry's own location id, unlike the files listing,
	        // which uses the no-argument proxy.
	        contactEJB.performActionsOnContactUsRequest(MyMarinaRest.getMarinaProxy(contactData.getLocationId()), contactData);									
			return Response.status(Status.OK).build();
		} catch (CheckException e) {
        	Logger.log(e);
            // Validation failures return 400 with an ApiUtils error body carrying the check
            // message, so the client sees which parameter was missing.
            return Response.status(Status.BAD_REQUEST).entity(ApiUtils.getErrorResponse(e.getMessage())).build();
		} catch (Exception e) {
			Logger.log(e);
			return Response.status(Status.INTERNAL_SERVER_ERROR).build();
		}
	}
	
}
