package si.galsavo.mm.ejb;

import java.util.Map;

import javax.ejb.Local;

import si.galsavo.mm.entities.Porocila;
import si.galsavo.mm.entities.QuestionnaireAnswer;
import si.galsavo.mm.enums.ActSfact;
import si.galsavo.mm.enums.ActSfapp;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface ActEJBLocal {

	void writeLoginEvent(ActSfact actSfact, ActSfapp actSfapp, String username);

	void writeTableInsert(MarinaProxy marinaProxy, QuestionnaireAnswer questionnaireAnswer);

	void writeTableAction(MarinaProxy marinaProxy, ActSfact actSfact, Long idSaldkont, String actTableName, String value);

	<T> void writeTableChange(ActSfact act, ActSfapp actSfapp, String user, T entity);

	void writeAction(ActSfact actSfact, ActSfapp actSfapp, String value, String value2, Class<Porocila> classValue, String actionCnt);

	void writeActionInTransaction(ActSfact actSfact, ActSfapp actSfapp, String value, String value2, String value3, Map<String,String> actionCnt);
}
