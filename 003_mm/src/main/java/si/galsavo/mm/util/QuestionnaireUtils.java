package si.galsavo.mm.util;

import java.util.List;
import java.util.Objects;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.VQuestionnaireAnswer;
import si.galsavo.mm.enums.TableNames;

public class QuestionnaireUtils {

	private QuestionnaireUtils() {
	}

	/**
	 * The answer of the question mapped to the work order template table, whose number answer is
	 * the chosen template; null when the questionnaire has no such question.
	 */
	public static VQuestionnaireAnswer getWorkOrderTemplateAnswerFromAnswers(List<VQuestionnaireAnswer> answers) {
		if (Objects.isNull(answers)) {
			return null;
		}
		return answers.stream().filter(answer -> StringUtils.areTrimmedStrEql(answer.getMapTableName(), TableNames.WORK_ORDER_TEMPLATE))
				.findFirst().orElse(null);
	}

	public static boolean isAnyAnswerMappedToTable(String tableName, List<VQuestionnaireAnswer> answers) {
		return Objects.nonNull(answers) && answers.stream().anyMatch(answer -> StringUtils.areTrimmedStrEql(answer.getMapTableName(), tableName));
	}

}
