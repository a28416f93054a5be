package si.galsavo.common.interfaces;

/** A record created from a questionnaire answer. */
public interface QuestionnaireAnswerMasterIDSettable {

	void setIdQuestionnaireAnswerMaster(Long idQuestionnaireAnswerMaster);
}
