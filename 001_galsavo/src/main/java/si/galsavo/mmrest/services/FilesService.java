/*
 * Exposes a JAX-RS resource under files that attaches uploaded bytes to a customer (Kupci) or a
 * boat (Plovila), lists the attachments of either, and returns a single attachment either as JSON
 * with Base64 content or as a raw octet-stream download. Both upload endpoints check their id
 * against the entity, read the multipart part named file into a byte array and pass it to
 * saveFileToCustomerOrBoat. That helper builds a DatotekePlovil or DatotekeKupcev record and
 * inserts it through the matching file EJB. Single records are read with utilsEJB.findEntity and
 * lists with named queries on the EntityManager. Wherever both boatId and customerId are accepted,
 * the boat path is handled first.
 */
package si.galsavo.mmrest.services;

import io.swagger.annotations.Api;
import io.swagger.annotations.ApiImplicitParam;
import io.swagger.annotations.ApiImplicitParams;
import io.swagger.annotations.ApiOperation;
import io.swagger.annotations.ApiParam;
import io.swagger.annotations.ApiResponse;
import io.swagger.annotations.ApiResponses;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.ws.rs.Consumes;
import javax.ws.rs.GET;
import javax.ws.rs.POST;
import javax.ws.rs.Path;
import javax.ws.rs.Produces;
import javax.ws.rs.QueryParam;
import javax.ws.rs.core.Context;
import javax.ws.rs.core.MediaType;
import javax.ws.rs.core.Response;
import javax.ws.rs.core.Response.Status;
import javax.ws.rs.core.SecurityContext;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.jboss.resteasy.plugins.providers.multipart.MultipartFormDataInput;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.api.common.data.FilesData;
import si.galsavo.mm.ejb.kupci.OwnerFileEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselFileEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.DatotekeKupcev;
import si.galsavo.mm.entities.DatotekePlovil;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.VDatotekeKupcev;
import si.galsavo.mm.entities.VDatotekePlovil;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mmrest.mymarina.MyMarinaRest;
import si.galsavo.mmrest.mymarina.util.JWTSecured;

@Stateless
@Path("files")
@JWTSecured
@Api("files")
@ApiImplicitParams(
	@ApiImplicitParam(name = "Authorization", value = "Access Token", required = true, allowEmptyValue = false, paramType = "header",
	dataTypeClass = String.class, example = "Bearer JWT")
)
public class FilesService {
	@Context
	SecurityContext securityContext;
	
	/**
	 * Used only by listFiles to run its two named queries.
	 */
	@PersistenceContext
	private EntityManager em;
	/**
	 * Provides the generic lookup by entity class and primary key, and also the database-side
	 * current time stamped on uploads.
	 */
	@EJB
	private UtilsEJBLocal utilsEJB;
	@EJB
	private VesselFileEJBLocal vesselFileEJB;	
	@EJB
	private OwnerFileEJBLocal ownerFileEJB;
	
	/**
	 * Returns 400 when customerId is missing or no Kupci row has that key, 406 when the save step
	 * raises IrmException, 400 for any other exception from it, and 200 with an empty body on
	 * success.
	 */
	@POST
	@Path("/uploadcustomer")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	@Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Protected upload file post method for customer",
    		notes = "With this method you can post single file to a customer",
    		response = String.class)
	@ApiResponses(value = { 
		    @ApiResponse(code = 200, message = "Success", response = String.class),
		    @ApiResponse(code = 400, message = "Bad request", response = String.class),
		    @ApiResponse(code = 401, message = "Unauthorized", response = String.class),
		    @ApiResponse(code = 404, message = "Not found", response = String.class),
		    @ApiResponse(code = 406, message = "Not acceptable", response = String.class)
		})
	public Response uploadCustomerFile(
    		MultipartFormDataInput form,
    		@ApiParam(required = true) 
    		@QueryParam("filename") String filename,
    		@ApiParam(required = true, allowableValues = "OTH, CON, SIG, WOD, SED, POR", 
    				value = "Type of attached document "
    						+ "(CON contract, SIG signature, WOD work order document, SED service document, POR portrait, OTH other)") 
    		@QueryParam("type") String type,
    		@ApiParam(required = false, value = "Description of uploaded file") 
    		@QueryParam("comment") String comment,
    		@ApiParam(required = true) 
    		@QueryParam("customerId") Long customerId
    		) throws IOException {
		if(Objects.isNull(customerId)) {
			return Response.status(Status.BAD_REQUEST).build();
		}
		
		Kupci kupec = (Kupci) utilsEJB.findEntity(Kupci.class, customerId);
		if(Objects.isNull(kupec)) {
			return Response.status(Status.BAD_REQUEST).build();
		}
		
		// Reads the whole first part named file into memory; because this happens before the try,
		// a missing file part or a read error escapes the status mapping below instead of becoming
		// 400 or 406.
		byte[] file = IOUtils.toByteArray(form.getFormDataMap().get("file").get(0).getBody(InputStream.class, null));
		
		try {
			// boatId is passed as null so the helper takes its customer branch.
			saveFileToCustomerOrBoat(customerId, null, type, comment, filename, file);
		} catch (IrmException e) {
			return Response.status(Status.NOT_ACCEPTABLE).build();
		} catch (Exception e) {
			return Response.status(Status.BAD_REQUEST).build();
		}

		return Response.status(Status.OK).build();
	}
	
	/**
	 * Follows the same flow and status codes as uploadCustomerFile, but is keyed by boatId and
	 * takes no type parameter.
	 */
	@POST
	@Path("/uploadboat")
	@Consumes(MediaType.MULTIPART_FORM_DATA)
	@Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Protected upload file post method for boat",
    		notes = "With this method you can post single file to a boat",
    		response = String.class)
	@ApiResponses(value = { 
		    @ApiResponse(code = 200, message = "Success", response = String.class),
		    @ApiResponse(code = 400, message = "Bad request", response = String.class),
		    @ApiResponse(code = 401, message = "Unauthorized", response = String.class),
		    @ApiResponse(code = 404, message = "Not found", response = String.class),
		    @ApiResponse(code = 406, message = "Not acceptable", response = String.class)
		})
	public Response uploadBoatFile(
    		MultipartFormDataInput form,
    		@ApiParam(required = true) 
    		@QueryParam("filename") String filename,
    		@ApiParam(required = false, value = "Description of uploaded file") 
    		@QueryParam("comment") String comment,
    		@ApiParam(required = true) 
    		@QueryParam("boatId") Long boatId
    		) throws IOException  {
		if(Objects.isNull(boatId)) {
			return Response.status(Status.BAD_REQUEST).build();
		}
		
		Plovila plovilo = (Plovila) utilsEJB.findEntity(Plovila.class, boatId);
		if(Objects.isNull(plovilo)) {
			return Response.status(Status.BAD_REQUEST).build();
		}
				
		// Read outside the try, as in the customer upload, so failures here are not mapped to a
		// status code.
		byte[] file = IOUtils.toByteArray(form.getFormDataMap().get("file").get(0).getBody(InputStream.class, null));
		
		try {
			// customerId is null here, and type is null as well.
			saveFileToCustomerOrBoat(null, boatId, null, comment, filename, file);
		} catch (IrmException e) {
			return Response.status(Status.NOT_ACCEPTABLE).build();
		} catch (Exception e) {
			return Response.status(Status.BAD_REQUEST).build();
		}

		return Response.status(Status.OK).build();
	}	

	/**
	 * Answers 404 when fileId is missing or neither owner id is given. When boatId is present the
	 * lookup uses the VDatotekePlovil view only and returns 404 if the id is not there, without
	 * trying the customer view. The customer view is consulted only when boatId is absent.
	 */
	@GET
	@Path("/file")
	@Produces(MediaType.APPLICATION_JSON)
	@ApiOperation(value = "Protected download file method for customer or boat files",
		notes = "With this method you can get single file from a customer or boat files list",
		response = FilesData.class)
	@ApiResponses(value = { 
		    @ApiResponse(code = 200, message = "Success", response = FilesData.class),
		    @ApiResponse(code = 401, message = "Unauthorized", response = String.class),
		    @ApiResponse(code = 404, message = "Not found", response = String.class)
		})
	public Response downloadFileObject(
			@ApiParam(required = true, value = "fileId from list of files") 
			@QueryParam("fileId") Long fileId, 
			@ApiParam(required = false, value = "CustomerId from list of files ") 
			@QueryParam("customerId") Long customerId, 
			@ApiParam(required = false, value = "BoatId from list of files") 
			@QueryParam("boatId") Long boatId) {
	
		// Keeps the customer branch from overwriting a result the boat branch has already filled.
		boolean found = false;
		
		if(Objects.isNull(fileId) || (Objects.isNull(customerId) && Objects.isNull(boatId))) {
			return Response.status(Status.NOT_FOUND).build();
		}
	
		FilesData file = new FilesData();
		
		if(Objects.nonNull(boatId)) {
			VDatotekePlovil dp = (VDatotekePlovil) utilsEJB.findEntity(VDatotekePlovil.class, fileId);			
			if(Objects.isNull(dp)) {
				return Response.status(Status.NOT_FOUND).build();
			}
			
			file.setBoatId(boatId);
			// Echoed as given, so it may be null.
			file.setCustomerId(customerId);
			file.setFileId(dp.getIdDatotekePlovil());
			file.setFileName(dp.getDatoteka());
			// Boat attachments carry no kind of their own in this response, so they are always
			// reported as OTH.
			file.setType("OTH");
			file.setComment(dp.getKomentar());
			file.setCreated(dp.getDatumKreiranja());
			// The content type is built from the stored extension; for example, tip PDF gives
			// application/pdf and JPG gives application/jpg.
			file.setContentType("application/" + dp.getTip().toLowerCase());
			// Without document bytes, base64Content stays null rather than becoming an empty
			// string.
			FileByteData data = Objects.isNull(dp.getDokument()) ? null : dp.getFileData();
			String fileString = Objects.isNull(data) ? null : Base64.getEncoder().encodeToString(data.getFileData());		
			System.out.println("Base64: " + fileString);
			file.setBase64Content(fileString);
			
			found = true;
		}
		if(Objects.nonNull(customerId) && !found) {
			VDatotekeKupcev dk = (VDatotekeKupcev) utilsEJB.findEntity(VDatotekeKupcev.class, fileId);
			if(Objects.isNull(dk)) {
				return Response.status(Status.NOT_FOUND).build();
			}
			
			file.setCustomerId(customerId);
			file.setFileId(dk.getIdDatotekeKupcev());
			file.setFileName(dk.getImeDatoteke());
			// Unlike boat files, customer files report their stored Vrsta as the type.
			file.setType(dk.getVrsta());
			file.setComment(dk.getKomentar());
			file.setCreated(dk.getDatumKreiranja());			
			// Same rule as for boats, applied to Koncnica: for example, png gives application/png.
			file.setContentType("application/" + dk.getKoncnica().toLowerCase());
			FileByteData data = Objects.isNull(dk.getDatoteka()) ? null : dk.getFileData();
			String fileString = Objects.isNull(data) ? null : Base64.getEncoder().encodeToString(data.getFileData());		
			System.out.println("Base64: " + fileString);
			file.setBase64Content(fileString);	
			
			found = true;
		}
		
		if(!found) {
			return Response.status(Status.NOT_FOUND).build();
		}		
		
		// Serialized to JSON as metadata plus the Base64 payload.
		return Response.ok(file).build();
	}
	
	/**
	 * Uses the same id checks and boat-first order as downloadFileObject. It reads the
	 * DatotekePlovil and DatotekeKupcev entities rather than the views and returns the raw bytes
	 * as an octet-stream attachment instead of JSON.
	 */
	@GET
	@Path("/download")
	@Produces(MediaType.APPLICATION_OCTET_STREAM)
	@ApiOperation(value = "Protected download file method for customer or boat files",
	notes = "With this method you can get single file from a customer or boat files list",
	response = Object.class)
	@ApiResponses(value = { 
	    @ApiResponse(code = 200, message = "Success", response = Object.class),
	    @ApiResponse(code = 401, message = "Unauthorized", response = String.class),
	    @ApiResponse(code = 404, message = "Not found", response = String.class)
	})
	public Response downloadFile(
			@ApiParam(required = true, value = "fileId from list of files") 
			@QueryParam("fileId") Long fileId, 
			@ApiParam(required = false, value = "CustomerId from list of files ") 
			@QueryParam("customerId") Long customerId, 
			@ApiParam(required = false, value = "BoatId from list of files") 
			@QueryParam("boatId") Long boatId) {
		
		byte[] fileData = null;
		String file = null;
		
		if(Objects.isNull(fileId) || (Objects.isNull(customerId) && Objects.isNull(boatId))) {
			return Response.status(Status.NOT_FOUND).build();
		}
		
		if(Objects.nonNull(boatId)) {
			DatotekePlovil dp = (DatotekePlovil) utilsEJB.findEntity(DatotekePlovil.class, fileId);			
			if(Objects.isNull(dp)) {
				return Response.status(Status.NOT_FOUND).build();
			}
			
			// Boat bytes come straight from the Dokument column, while customer bytes are
			// unwrapped from FileByteData below.
			fileData = dp.getDokument();
			file = dp.getDatoteka();
		} else if(Objects.nonNull(customerId)) {
			DatotekeKupcev dk = (DatotekeKupcev) utilsEJB.findEntity(DatotekeKupcev.class, fileId);
			if(Objects.isNull(dk)) {
				return Response.status(Status.NOT_FOUND).build();
			}
			
			FileByteData data = dk.getFileData();
			fileData = data.getFileData();
			file = dk.getImeDatoteke();
		} else {
			return Response.status(Status.NOT_FOUND).build();
		}
		
		Response.ResponseBuilder response = Response.ok(fileData);
		// The stored file name becomes the name the client saves under, for example
		// attachment;filename=contract.pdf.
		response.header("Content-Disposition", "attachment;filename=" + file);
		
		return response.build();
	}
	
	/**
	 * Both ids are optional and independent. With both, the boat files come first, followed by the
	 * customer's files in one list; with neither, an empty list is returned with 200. Entries
	 * carry metadata only, never content, and each one must pass filterDatotekaType.
	 */
	@GET
	@Path("/list")
	@Produces(MediaType.APPLICATION_JSON)
    @ApiOperation(value = "Protected get list method for customer or boat files",
    		notes = "With this method you can get files lust for a customer files or boat files",
    		response = FilesData.class)
	@ApiResponses(value = { 
		    @ApiResponse(code = 200, message = "Success", response = FilesData.class, responseContainer = "List"),
		    @ApiResponse(code = 401, message = "Unauthorized", response = String.class),
		    @ApiResponse(code = 404, message = "Not found", response = String.class)
		})
	public Response listFiles(
			@ApiParam(required = false, value = "CustomerId to get valid files list") 
			@QueryParam("customerId") Long customerId, 
			@ApiParam(required = false, value = "BoatId to get valid files list") 
			@QueryParam("boatId") Long boatId) {
		
		List<FilesData> listFiles = new ArrayList<FilesData>();
		
		if(Objects.nonNull(boatId)) {
			// Binds boatId as the vesselId parameter of this named query; the customer query below
			// binds idKupca instead.
			List<DatotekePlovil> dpList = (List<DatotekePlovil>) 
					em.createNamedQuery("DatotekePlovil.getAllByIdPlovilaAndActiveForPortal", DatotekePlovil.class)
					.setParameter("vesselId", boatId).getResultList();
			
			for(DatotekePlovil dp : dpList) {
				// Boat files are filtered on Tip and customer files on Koncnica;
				// saveFileToCustomerOrBoat fills both from the extension of the uploaded file
				// name.
				if(filterDatotekaType(dp.getTip())) {					
					FilesData file = new FilesData();
					file.setBoatId(boatId);
					file.setFileId(dp.getIdDatotekePlovil());
					file.setFileName(dp.getDatoteka());
					file.setType("OTH");
					file.setComment(dp.getKomentar());
					file.setCreated(dp.getDatumKreiranja());
					listFiles.add(file);
				}				
			}
		}
		
		if(Objects.nonNull(customerId)) {
			List<DatotekeKupcev> dkList = (List<DatotekeKupcev>) 
					em.createNamedQuery("DatotekeKupcev.getAllByIdKupcaForPortal", DatotekeKupcev.class)
					.setParameter("idKupca", customerId).getResultList();
					
			for(DatotekeKupcev dk : dkList) {
				if(filterDatotekaType(dk.getKoncnica())) {										
					FilesData file = new FilesData();
					file.setCustomerId(customerId);		
					file.setFileId(dk.getIdDatotekeKupcev());
					file.setFileName(dk.getImeDatoteke());
					// Uploaded customer files list here with the type UP that the save helper
					// writes into Vrsta.
					file.setType(dk.getVrsta());
					file.setComment(dk.getKomentar());
					file.setCreated(dk.getDatumKreiranja());
					listFiles.add(file);
				}				
			}
		}
		
		return Response.ok(listFiles).build();
	}
	
	/**
	 * Case-insensitive allow-list of PDF, BMP, JPG and PNG. For example, pdf is uppercased to PDF
	 * and passes, while docx or jpeg fail. A null extension becomes an empty string, so it fails
	 * without throwing.
	 */
	private boolean filterDatotekaType(String koncnica) {		
		String ext = (StringUtils.emptyIfNull(koncnica)).toUpperCase();
		
		if(ext.equals("PDF") || ext.equals("BMP") || ext.equals("JPG") || ext.equals("PNG")) {
			return true;
		}
		
		return false;
	}
	
	
	/**
	 * boatId takes precedence: when set, the file is stored as DatotekePlovil for that boat.
	 * Otherwise customerId must be set and must resolve to a Kupci row. Each not-found case throws
	 * IrmException, which both upload endpoints map to 406. Returns true on every path that does
	 * not throw.
	 */
	private boolean saveFileToCustomerOrBoat(Long customerId, Long boatId, String type, String comment, String filename, byte[] file) throws IrmException {
		if(Objects.nonNull(boatId)) {
			// Repeats the lookup the endpoint already made, so this helper also enforces existence
			// when called on its own.
			Plovila plovilo = (Plovila) utilsEJB.findEntity(Plovila.class, boatId);
			if(!Objects.nonNull(plovilo)) {
				throw new IrmException ("Boat not found!");
			}
			
			customerId = plovilo.getIdLastnika();
			
			DatotekePlovil dp = new DatotekePlovil();
					dp.setDatoteka(filename);
					dp.setDokument(file);
					dp.setId(boatId);
					// Creator and modifier are both the current REST user, and both time stamps
					// come from the database clock rather than the JVM.
					dp.setUserKreiranja(MyMarinaRest.getUsername());
					dp.setUserSpremembe(MyMarinaRest.getUsername());
					dp.setDatumKreiranja(utilsEJB.getCurrentDBLocalDateTime());
					dp.setDatumSpremembe(utilsEJB.getCurrentDBLocalDateTime());
					// The extension is taken without the dot, for example report.pdf gives pdf and
					// a name without a dot gives an empty string; listFiles later filters on this
					// value.
					dp.setTip(FilenameUtils.getExtension(filename));
					dp.setKomentar(comment);
					// Marks the record as an upload with UP, the same code the customer branch
					// writes into Vrsta.
					dp.setDocumenttype("UP");		
			
			// The insert goes through the vessel file EJB with the caller's marina proxy rather
			// than through em directly.
			vesselFileEJB.insertDatotekePlovil(MyMarinaRest.getMarinaProxy(), dp);
		} else {
			if(!Objects.nonNull(customerId)) {
				throw new IrmException("Customer or boat not found!");
			}
			
			// A customerId with no matching Kupci row is rejected before any record is built.
			Kupci kupec = (Kupci) utilsEJB.findEntity(Kupci.class, customerId);
			if(!Objects.nonNull(kupec)) {
				throw new IrmException("Customer not found!");
			}
				
			DatotekeKupcev dk = new DatotekeKupcev();
					dk.setImeDatoteke(filename);
					// Extension rule as for Tip above, stored in Koncnica.
					dk.setKoncnica(FilenameUtils.getExtension(filename));
					dk.setDatoteka(file);
					dk.setIdKupca(customerId);
					dk.setUserKreiranja(MyMarinaRest.getUsername());
					dk.setUserSpremembe(MyMarinaRest.getUsername());
					dk.setDatumKreiranja(utilsEJB.getCurrentDBLocalDateTime());
					dk.setDatumSpremembe(utilsEJB.getCurrentDBLocalDateTime());
					dk.setVrsta("UP");
					dk.setKomentar(comment);			
			
			// Stored through the owner file EJB with the same marina proxy.
			ownerFileEJB.insertDatotekeKupcev(MyMarinaRest.getMarinaProxy(), dk);
		}
		
		return true;
	}
}
