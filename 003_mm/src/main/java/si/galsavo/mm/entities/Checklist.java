/*
 * Maps the CHECKLIST table with only its sequence-generated id. A nested enum lists placeholder
 * tags, each holding the literal text it is written as, such as %CHECKLIST_NAME%.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import si.galsavo.common.data.NameValueData;

@Entity
@Table(name = "CHECKLIST")
public class Checklist implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idChecklist;

	public enum ChecklistInstructionTag {
		CHECKLIST_NAME("%CHECKLIST_NAME%");

		private final String code;

		ChecklistInstructionTag(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Builds a new list on each call, with one NameValueData per tag in declaration order,
		 * using the tag's code as both name and value. With the one constant declared, the list
		 * holds one entry.
		 */
		public static List<NameValueData> getAvailableTypes() {
			List<NameValueData> types = new ArrayList<>();
			for (ChecklistInstructionTag t : values()) {
				types.add(new NameValueData(t.code, t.code));
			}
			return types;
		}
	}

	@Id
	@SequenceGenerator(name = "CHECKLIST_IDCHECKLIST_GENERATOR", sequenceName = "CHECKLIST_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "CHECKLIST_IDCHECKLIST_GENERATOR")
	@Column(name = "ID_CHECKLIST")
	public Long getIdChecklist() {
		return idChecklist;
	}

	public void setIdChecklist(Long idChecklist) {
		this.idChecklist = idChecklist;
	}
}
