package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_QUESTIONNAIRE_SECTION")
public class VQuestionnaireSection implements java.io.Serializable {
}
