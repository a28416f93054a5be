/*
 * Maps SPREADSHEET_DATA rows, which carry only a sequence id here. The nested ExportType enum
 * lists the export formats XLSX and CSV.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import si.galsavo.common.data.NameValueData;
import si.galsavo.mm.utils.data.MarinaProxy;

/**
 * Data exported to a spreadsheet.
 */
@Entity
@Table(name = "SPREADSHEET_DATA")
public class SpreadsheetData implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "SPREADSHEET_DATA_ID_GENERATOR", sequenceName = "SPREADSHEET_DATA_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SPREADSHEET_DATA_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;

	/**
	 * Each constant's code is the same text as its name.
	 */
	public enum ExportType {
		XLSX("XLSX"), CSV("CSV");

		private final String code;

		ExportType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Builds one NameValueData per constant in declaration order, passing the code as both
		 * arguments. The result is XLSX then CSV, in a new list on each call.
		 */
		public static List<NameValueData> getAvailableTypes(MarinaProxy marinaProxy) {
			return Arrays.stream(values()).map(t -> new NameValueData(t.code, t.code)).collect(Collectors.toList());
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}
}
