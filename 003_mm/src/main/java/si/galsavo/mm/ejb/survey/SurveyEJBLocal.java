package si.galsavo.mm.ejb.survey;

import java.time.LocalDate;

import javax.ejb.Local;

import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface SurveyEJBLocal {

	void createAndProcessSurveyManagement(MarinaProxy marinaProxy);

	void checkQualtricsBoatReceive(Long idPlovila, LocalDate date, LocalDate date2, Nnprivez privez);
}
