/*
 * Local EJB contract for assistance records (Assistance, listed as VAssistance) and their types
 * (Nnassistance). It covers inserts, updates, confirm and cancel by id, immediate creation for an
 * owner by type, and building a String from an Assistance, one variant driven by a
 * buildInstruction. Each filtered search pairs a count call with a list call. The list call takes
 * the same filter object plus a startIndex and count window and a LinkedHashMap<String, Boolean>
 * of sort states, so a pager can be sized and then filled with matching criteria. The
 * checkAndInsertOrUpdate calls and createImmediateAssistanceForOwnerByType declare CheckException;
 * the plain insert and update calls declare none.
 */
package si.galsavo.mm.ejb.assistance;

import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Assistance;
import si.galsavo.mm.entities.Nnassistance;
import si.galsavo.mm.entities.VAssistance;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface AssistanceEJBLocal {

	Long insertNnassistance(MarinaProxy marinaProxy, Nnassistance nnassistance);

	void updateNnassistance(MarinaProxy marinaProxy, Nnassistance nnassistance);

	Long insertAssistance(MarinaProxy marinaProxy, Assistance assistance);

	void setDefaultAssistanceValues(MarinaProxy marinaProxy, Assistance assistance);

	void updateAssistance(MarinaProxy marinaProxy, Assistance assistance);

	void confirmAssistance(MarinaProxy marinaProxy, Long id);

	void cancelAssistance(MarinaProxy marinaProxy, Long id);

	Nnassistance getNnassistanceByType(Nnassistance.NnassistanceType assistanceType);

	List<Nnassistance> getAssistanceTypesForPortal();

	Long getAssistanceTypeFilterResultsCount(MarinaProxy marinaProxy, Nnassistance assistanceFilterData);

	List<Nnassistance> getAssistanceTypeFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, Nnassistance assistanceFilterData, LinkedHashMap<String, Boolean> propSortStates);

	void checkAndInsertOrUpdateNnassistance (MarinaProxy marinaProxy, Nnassistance nnassistance) throws CheckException;

	Long getAssistanceFilterResultsCount(MarinaProxy marinaProxy, VAssistance assistanceFilterData);

	List<VAssistance> getAssistanceFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VAssistance assistanceFilterData, LinkedHashMap<String, Boolean> propSortStates);

	void checkAndInsertOrUpdateAssistance (MarinaProxy marinaProxy, Assistance assistance) throws CheckException;

	void createImmediateAssistanceForOwnerByType(MarinaProxy marinaProxy, Long idLastnika, Nnassistance.NnassistanceType assistanceType) throws CheckException;

	String generateOwnerAssistanceString(MarinaProxy marinaProxy, Assistance assistance);

	String generateAssistanceStringFromBuildInstruction(MarinaProxy marinaProxy, Assistance assistance, String buildInstruction);
}
