package si.galsavo.mm.utils.data;

import java.io.Serializable;

public class SmsTemplateData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String parameters;
	private Long idSmsTemplate;
	private String templateType;

	public String getParameters() {
		return parameters;
	}

	public Long getIdSmsTemplate() {
		return idSmsTemplate;
	}

	public String getTemplateType() {
		return templateType;
	}
}
