package si.galsavo.mm.ejb.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Locale;

import javax.ejb.EJB;

import org.junit.jupiter.api.Test;

import si.galsavo.mm.EjbTest;
import si.galsavo.mm.ejb.email.EmailTemplateCallerEJBLocal;
import si.galsavo.mm.entities.Email;
import si.galsavo.mm.entities.EmailTemplate;
import si.galsavo.mm.entities.QueryColumn;
import si.galsavo.mm.entities.QueryDB;
import si.galsavo.mm.utils.data.EmailTemplateData;
import si.galsavo.mm.utils.data.MarinaProxy;

class TemplatesReportsVesselsAndPlanTest extends EjbTest {

	@EJB private UtilsEJBLocal utilsEJB;
	@EJB private EmailTemplateCallerEJBLocal emailTemplateCallerEJB;

	private final MarinaProxy proxy = new MarinaProxy("test", Locale.ENGLISH);

	@Test
	void emailTemplateTagsGetTheValuesOfTheirQueries() {
		QueryDB query = new QueryDB();
		query.setName("T27_GREETING");
		query.setSql("SELECT 'Ana' FROM DUAL");
		query.setAct("Y");
		utilsEJB.insertEntity(proxy, query);
		QueryColumn column = new QueryColumn();
		column.setIdQuery(query.getIdQuery());
		column.setType("S");
		column.setAct("Y");
		utilsEJB.insertEntity(proxy, column);
		EmailTemplate template = new EmailTemplate();
		template.setAct("Y");
		template.setSender("office@marina.test");
		template.setReceiver("owner@marina.test");
		template.setSubject("For ##T27_GREETING###");
		template.setContent("Dear ##T27_GREETING###, ##T27_NONE###");
		utilsEJB.insertEntity(proxy, template);
		EmailTemplateData data = new EmailTemplateData();
		data.setIdEmailTemplate(template.getIdEmailTemplate());
		emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(proxy, data, false);
		Email email = utilsEJB.getAllEntriesForEntityByIds(Email.class, "idEmailTemplate", Arrays.asList(template.getIdEmailTemplate())).get(0);
		assertEquals("For Ana", email.getZadeva());
		assertEquals("Dear Ana, ##T27_NONE###", email.getTekst());
	}
}
