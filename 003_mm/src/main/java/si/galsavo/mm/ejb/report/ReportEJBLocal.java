/*
 * Declares the local operations on reports (Porocila) and their parameters (PorocilaPar). They
 * cover plain and checked saving, paged filter lists with matching counts, and report lookups by
 * owner, timer, category, program and portal. They also cover parameter lists by report id and
 * type, and building filter text, parameter data and name-value choices for a report run.
 * ReportBatchCallerEJB depends on the timer lookup and the default-filled parameter list.
 */
package si.galsavo.mm.ejb.report;

import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.ejb.Local;

import si.galsavo.common.data.NameValueData;
import si.galsavo.mm.entities.Kategorije;
import si.galsavo.mm.entities.Porocila;
import si.galsavo.mm.entities.PorocilaPar;
import si.galsavo.mm.entities.VPorocila;
import si.galsavo.mm.enums.ReportTag;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.ReportParamData;

@Local
public interface ReportEJBLocal {

	Long insertPorocila(MarinaProxy marinaProxy, Porocila porocila);

	void updatePorocila(MarinaProxy marinaProxy, Porocila porocila);

	/**
	 * Each count method pairs with the list method after it that takes the same filter type; the
	 * lists also take a start, a size and an ordered map of sort fields.
	 */
	Long getPorocilaViewFilterResultsCount(MarinaProxy marinaProxy, VPorocila porocilaFilterData);

	List<VPorocila> getPorocilaViewFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, VPorocila porocilaFilterData, LinkedHashMap<String, Boolean> propSortStates);

	Long getPorocilaFilterResultsCount(MarinaProxy marinaProxy, Porocila porocilaFilterData);

	List<Porocila> getPorocilaFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, Porocila porocilaFilterData, LinkedHashMap<String, Boolean> propSortStates);

	/**
	 * The checked save can reject a record with CheckException, while the plain insert and update
	 * declare no checked exception.
	 */
	void checkAndInsertOrUpdatePorocila(MarinaProxy marinaProxy, Porocila porocila) throws CheckException;

	Long insertPorocilaPar(MarinaProxy marinaProxy, PorocilaPar porocilaPar);

	void updatePorocilaPar(MarinaProxy marinaProxy, PorocilaPar porocilaPar);

	void deletePorocilaPar(MarinaProxy marinaProxy, PorocilaPar porocilaPar);

	void checkAndInsertOrUpdatePorocilaPar(MarinaProxy marinaProxy, PorocilaPar porocilaPar) throws CheckException;

	Porocila getDefaultReportForOwner(Long idLastnika);

	/**
	 * ReportBatchCallerEJB runs every report returned for a timer's idTimerData.
	 */
	List<Porocila> getAllReportsByIdTimerData(Long idTimerData);

	List<Porocila> getAllReportsByIdKategorijaForCurrentVersion(Long idKategorija);

	List<Porocila> getAllReportsByCategoryProgram(Kategorije.ProgramType programType);

	List<Porocila> getAllReportsForPortal();

	List<PorocilaPar> getAllReportParameters(Long idPorocila);

	List<PorocilaPar> getAllReportParametersByTipParList(Long idPorocila, List<String> tipParList);

	List<PorocilaPar> getAllVisibleReportParametersByTipParList(Long idPorocila, List<String> tipParList);

	/**
	 * ReportBatchCallerEJB passes this list unchanged to the rendering and to both Crystal filter
	 * texts of a print job.
	 */
	List<PorocilaPar> getAllReportParametersFilledWithDefaultValues(MarinaProxy marinaProxy, Porocila report);

	String getReportFilterFromColumns(Long idPorocila, Map<String, Object> parameterValues);

	List<ReportParamData> getReportParamDataFromRegularParameters(Long idPorocila);

	List<ReportParamData> getReportParamDataFromSqlParameters(Long idPorocila, Map<String, Object> parameterValues);

	/**
	 * Dates and numbers each have their own String form for SQL parameters; both take a single
	 * value and no proxy.
	 */
	String formatDateSqlParameter(Date date);

	String formatNumberSqlParameter(Number number);

	/**
	 * The choices for one parameter are built from the report, that parameter and the other
	 * parameters' values; the single variant resolves one choice from an id value.
	 */
	List<NameValueData> getNameValuesFromDataSourceMappingForReportParameter(MarinaProxy marinaProxy, Porocila reportData, PorocilaPar reportParameter, List<PorocilaPar> values);

	NameValueData getSingleNameValueFromDataSourceMappingForReportParameterWithIdValue(MarinaProxy marinaProxy, Porocila reportData, PorocilaPar reportParameter, Object idValue);

	void setDefaultValuesToReportParameters(MarinaProxy marinaProxy, Porocila reportData, List<PorocilaPar> reportParameters);

	/**
	 * Both tag methods take a ReportTag and return an untyped Object, so callers must cast the
	 * result to suit the tag.
	 */
	Object getValueFromReportTag(MarinaProxy marinaProxy, Porocila reportData, ReportTag reportTag);

	Object getValueToFromReportTag(MarinaProxy marinaProxy, Porocila reportData, ReportTag reportTag);

	Long getPorocilaParFilterResultsCount(MarinaProxy marinaProxy, Porocila porocila);

	List<PorocilaPar> getPorocilaParFilterResultList(MarinaProxy marinaProxy, int startIndex, int count, Porocila porocila, LinkedHashMap<String, Boolean> propSortStates);
}
