/*
 * Local contract for berth files (DatotekePrivezov): counting and paging filtered
 * VDatotekePrivezov rows, inserting and updating single files, marking one or many as deleted by
 * id, and moving stored files from the database to the file system. Only
 * checkAndInsertOrUpdateDatotekePrivezov and insertBerthFile declare IrmException, so the other
 * writes give callers no checked failure to handle.
 */
package si.galsavo.mm.ejb.nnprivez;

import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.DatotekePrivezov;
import si.galsavo.mm.entities.VDatotekePrivezov;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface BerthFileEJBLocal {

	Long getDatotekePrivezovFilterResultsCount(MarinaProxy marinaProxy, VDatotekePrivezov datotekePrivezovFilterData);

	List<VDatotekePrivezov> getDatotekePrivezovFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VDatotekePrivezov datotekePrivezovFilterData, LinkedHashMap<String, Boolean> propSortStates);

	void insertDatotekePrivezov(MarinaProxy marinaProxy, DatotekePrivezov datotekePrivezov);

	void updateDatotekePrivezov(MarinaProxy marinaProxy, DatotekePrivezov datotekePrivezov);

	void setDefaultDatotekePrivezovValues(DatotekePrivezov datotekePrivezov);

	void checkAndInsertOrUpdateDatotekePrivezov(MarinaProxy marinaProxy, DatotekePrivezov datotekePrivezov) throws IrmException;

	void insertBerthFile(MarinaProxy marinaProxy, DatotekePrivezov datotekePrivezov) throws IrmException;

	void markBerthFileAsDeleted(MarinaProxy marinaProxy, Long idDatotekePrivezov);

	void markBerthFilesAsDeleted(MarinaProxy marinaProxy, List<Long> idDatotekePrivezovList);

	void transferAllBerthFilesFromDatabaseToFileSystem();
}
