package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_QUESTIONNAIRE_ANSWER")
public class VQuestionnaireAnswer implements java.io.Serializable {
}
