/*
 * Wraps a list of SmsTemplate entities in one serializable object; the list is stored by reference
 * and stays null until set.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.util.List;

import si.galsavo.mm.entities.SmsTemplate;

public class SmsTemplateTransferData implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<SmsTemplate> smsTemplateList;

	public List<SmsTemplate> getSmsTemplateList() {
		return smsTemplateList;
	}

	public void setSmsTemplateList(List<SmsTemplate> smsTemplateList) {
		this.smsTemplateList = smsTemplateList;
	}
}
