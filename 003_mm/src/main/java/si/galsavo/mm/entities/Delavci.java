/*
 * Maps DELAVCI by its key alone and carries two nested enums that build name-value lists: time
 * units with translated labels and placeholder tags for worker task instructions.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.messages.Translations;

@Entity
@Table(name = "DELAVCI")
public class Delavci implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idDelavci;

	public enum TimeUnit {
		HOUR("H");

		private final String code;

		TimeUnit(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Builds a new list on each call with one entry, the HOUR_NP translation for the locale as
		 * name and "H" as value; a constant added to the enum appears here only if it is added by
		 * hand.
		 */
		public static List<NameValueData> getAvailableTypes(Locale locale) {
			List<NameValueData> types = new ArrayList<>();
			types.add(new NameValueData(Translations.get(locale, "HOUR_NP"), HOUR.code));
			return types;
		}
	}

	public enum WorkerTaskInstructionTag {
		WORKER_NAME("%WORKER_NAME%");

		private final String code;

		WorkerTaskInstructionTag(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Loops over values() in declaration order and uses each tag's code as both name and
		 * value, so with the one constant it returns one entry whose name and value are both
		 * %WORKER_NAME%.
		 */
		public static List<NameValueData> getAvailableTypes() {
			List<NameValueData> types = new ArrayList<>();
			for (WorkerTaskInstructionTag t : values()) {
				types.add(new NameValueData(t.code, t.code));
			}
			return types;
		}
	}

	@Id
	@SequenceGenerator(name = "DELAVCI_IDDELAVCI_GENERATOR", sequenceName = "DELAVCI_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "DELAVCI_IDDELAVCI_GENERATOR")
	@Column(name = "ID_DELAVCI")
	public Long getIdDelavci() {
		return idDelavci;
	}

	public void setIdDelavci(Long idDelavci) {
		this.idDelavci = idDelavci;
	}
}
