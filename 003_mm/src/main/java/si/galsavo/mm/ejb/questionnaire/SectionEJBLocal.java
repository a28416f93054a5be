package si.galsavo.mm.ejb.questionnaire;

import javax.ejb.Local;

@Local
public interface SectionEJBLocal {
}
