/*
 * Files attached to vessels (DatotekePlovil): each file of a vessel gets the next sequence number,
 * and the bytes stay in the row.
 */
package si.galsavo.mm.ejb.plovila;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;
import javax.persistence.TypedQuery;

import org.apache.commons.io.FilenameUtils;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.entities.DatotekePlovil;
import si.galsavo.mm.entities.Nntippriloge;
import si.galsavo.mm.entities.Nntippriloge.TipPrilogeType;
import si.galsavo.mm.entities.VDatotekePlovil;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.QueryUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Every insert goes through insertDatotekePlovil, which fills in missing fields before handing the
 * row to UtilsEJBLocal. The other methods only read.
 */
@Stateless
@LocalBean
public class VesselFileEJB implements VesselFileEJBLocal {

	@PersistenceContext
	private EntityManager em;

	/**
	 * Supplies inserts, filter paging and the database clock used for creation times.
	 */
	@EJB
	private UtilsEJBLocal utilsEJB;

	@Override
	public List<DatotekePlovil> getAllVesselFiles(Long id) {
		// D.id holds the vessel id (insertDatotekePlovilFromFileByteData sets it from idPlovila).
		// The rows are ordered by sequence number, with the row id breaking ties.
		return em.createQuery("SELECT D FROM DatotekePlovil D WHERE D.id = :id ORDER BY D.zaporedna, D.idDatotekePlovil", DatotekePlovil.class)
				.setParameter("id", id).getResultList();
	}

	/**
	 * The document type is matched through the file view, which carries the attachment type.
	 */
	@Override
	public List<DatotekePlovil> getAllVesselFilesForBoatsByDocumentType(List<Long> idPlovilaList, TipPrilogeType tipPrilogeType) {
		// A null or empty list returns a new empty list at once, so no IN clause is built from no
		// ids.
		if(Utils.isNullOrEmpty(idPlovilaList)) {
			return new ArrayList<>();
		}
		// The IN text comes from QueryUtils and its parameters are bound at the next step from the
		// same list. The result is grouped by vessel, with the newest file first.
		TypedQuery<DatotekePlovil> query = em.createQuery("SELECT D FROM DatotekePlovil D WHERE (" + QueryUtils.createInQueryForIdList("D", "id", idPlovilaList)
				+ ") AND D.idDatotekePlovil IN (SELECT V.idDatotekePlovil FROM VDatotekePlovil V WHERE V.nntipprilogeType = :type) "
				+ "ORDER BY D.id, D.datumKreiranja DESC", DatotekePlovil.class).setParameter("type", tipPrilogeType.getCode());
		QueryUtils.setQueryParametersForIdList(query, idPlovilaList);
		return query.getResultList();
	}

	@Override
	public List<VDatotekePlovil> getDatotekePlovilFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VDatotekePlovil filterData,
			LinkedHashMap<String, Boolean> sortFields) {
		return utilsEJB.getCommonFilterResultList(startPosition, maxResult, VDatotekePlovil.class, filterData, "idDatotekePlovil", Long.class, sortFields);
	}

	@Override
	public Integer getLastZaporednaFromDatotekePlovilById(Long id) {
		// MAX over no rows is null, and a null result becomes 0, so a vessel's first file gets
		// number 1.
		Integer last = QueryUtils.getSingleResultOrNull(em.createQuery("SELECT MAX(D.zaporedna) FROM DatotekePlovil D WHERE D.id = :id", Integer.class)
				.setParameter("id", id));
		return Objects.isNull(last) ? 0 : last;
	}

	@Override
	public void insertDatotekePlovil(MarinaProxy marinaProxy, DatotekePlovil datotekePlovil) {
		FileByteData fileData = datotekePlovil.getFileData();
		// When upload data is attached, its bytes always become the document; its filename is used
		// only if no name was already set.
		if(Objects.nonNull(fileData)) {
			datotekePlovil.setDatoteka(StringUtils.isBlank(datotekePlovil.getDatoteka()) ? fileData.getFilename() : datotekePlovil.getDatoteka());
			datotekePlovil.setDokument(fileData.getFileData());
		}
		if(StringUtils.isBlank(datotekePlovil.getTip()) && StringUtils.isNotBlank(datotekePlovil.getDatoteka())) {
			// With commons-io, a name such as report.pdf gives the type pdf; a name with no dot
			// gives an empty string.
			datotekePlovil.setTip(FilenameUtils.getExtension(datotekePlovil.getDatoteka()));
		}
		// The next number follows the vessel's highest: with files numbered 1 and 3, the new file
		// gets 4, and gaps are not filled.
		datotekePlovil.setZaporedna(getLastZaporednaFromDatotekePlovilById(datotekePlovil.getId()) + 1);
		// The validity flag, user and creation time are each set only when absent, so values from
		// the caller win.
		if(StringUtils.isBlank(datotekePlovil.getValid())) {
			datotekePlovil.setValid(YesNoKey.YES.engVal());
		}
		if(Objects.isNull(datotekePlovil.getUserKreiranja())) {
			datotekePlovil.setUserKreiranja(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
		}
		if(Objects.isNull(datotekePlovil.getDatumKreiranja())) {
			datotekePlovil.setDatumKreiranja(utilsEJB.getCurrentDBLocalDateTime());
		}
		utilsEJB.insertEntity(marinaProxy, datotekePlovil);
	}

	/**
	 * The file row has no place for the location or the expiry date: the expiry is kept on the
	 * vessel by the callers (insurance date), and the location follows from the vessel.
	 */
	@Override
	public void insertDatotekePlovilFromFileByteData(MarinaProxy marinaProxy, Long nnlocationId, Long idPlovila, Long idPogodbe,
			Nntippriloge.TipPrilogeType tipPrilogeType, FileByteData boatInsuranceFileData, LocalDate expiryDate) {
		DatotekePlovil datotekePlovil = new DatotekePlovil();
		datotekePlovil.setId(idPlovila);
		datotekePlovil.setIdPogodbe(idPogodbe);
		// Stored as the type's code, the same form the document-type query binds as its parameter.
		datotekePlovil.setDocumenttype(tipPrilogeType.getCode());
		datotekePlovil.setFileData(boatInsuranceFileData);
		// Delegating gives this row the same defaults and sequence numbering as any other insert.
		insertDatotekePlovil(marinaProxy, datotekePlovil);
	}
}
