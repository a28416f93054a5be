/*
 * Local EJB view of VesselFileEJB. It covers reading a vessel's files, either by vessel or by
 * several vessels and a document type, paging the VDatotekePlovil view, and reading the highest
 * sequence number. It also has two insert paths, the second of which builds a DatotekePlovil row
 * and passes it to the first.
 */
package si.galsavo.mm.ejb.plovila;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.common.data.FileByteData;
import si.galsavo.mm.entities.DatotekePlovil;
import si.galsavo.mm.entities.Nntippriloge;
import si.galsavo.mm.entities.Nntippriloge.TipPrilogeType;
import si.galsavo.mm.entities.VDatotekePlovil;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface VesselFileEJBLocal {

	List<DatotekePlovil> getAllVesselFiles(Long id);

	List<DatotekePlovil> getAllVesselFilesForBoatsByDocumentType(List<Long> idPlovilaList, TipPrilogeType tipPrilogeType);

	List<VDatotekePlovil> getDatotekePlovilFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VDatotekePlovil filterData, LinkedHashMap<String, Boolean> sortFields);

	Integer getLastZaporednaFromDatotekePlovilById(Long id);

	void insertDatotekePlovil(MarinaProxy marinaProxy, DatotekePlovil datotekePlovil);

	void insertDatotekePlovilFromFileByteData(MarinaProxy marinaProxy, Long nnlocationId, Long idPlovila, Long idPogodbe, Nntippriloge.TipPrilogeType tipPrilogeType, FileByteData boatInsuranceFileData, LocalDate expiryDate);
}
