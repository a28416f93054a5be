package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "QUESTION_ANSWER_CHOICE")
public class QuestionAnswerChoice implements Serializable {

	private static final long serialVersionUID = 1L;
}
