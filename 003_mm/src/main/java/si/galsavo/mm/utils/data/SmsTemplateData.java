/*
 * Names an SMS template by idSmsTemplate and templateType and carries a list of QueryParameterData
 * name and value pairs for it, read through getters.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.util.List;

public class SmsTemplateData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<QueryParameterData> parameters;
	private Long idSmsTemplate;
	private String templateType;

	public List<QueryParameterData> getParameters() {
		return parameters;
	}

	public Long getIdSmsTemplate() {
		return idSmsTemplate;
	}

	public String getTemplateType() {
		return templateType;
	}
}
