/*
 * Local EJB contract: record a survey when a boat is received, and send the surveys that are due.
 */
package si.galsavo.mm.ejb.survey;

import java.time.LocalDate;

import javax.ejb.Local;

import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface SurveyEJBLocal {

	void checkQualtricsBoatReceive(Long idPlovila, LocalDate dateFrom, LocalDate dateTo, Nnprivez privez);

	void createAndProcessSurveyManagement(MarinaProxy marinaProxy);
}
