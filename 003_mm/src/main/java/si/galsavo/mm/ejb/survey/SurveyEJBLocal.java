package si.galsavo.mm.ejb.survey;

import javax.ejb.Local;

@Local
public interface SurveyEJBLocal {
}
