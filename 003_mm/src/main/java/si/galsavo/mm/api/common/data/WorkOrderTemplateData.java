/*
 * Serializable work order template summary with an id, a name and a comment. It is built empty and
 * filled through its three setters, and each field stays null until its setter runs.
 */
package si.galsavo.mm.api.common.data;

import java.io.Serializable;

public class WorkOrderTemplateData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long workOrderTemplateId;
	private String name;
	private String comment;

	public void setWorkOrderTemplateId(Long workOrderTemplateId) {
		this.workOrderTemplateId = workOrderTemplateId;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
