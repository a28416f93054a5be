/*
 * Maps BERTH_INCOME_INSTR rows, each carrying string codes for service, timekat, kat, object and
 * calculation, plus an nnlocationId and an ACT value. One named query loads only the rows marked
 * active. The nested enum turns a one-letter calculation code into a daily or yearly kind. Every
 * column here is a plain String or Long, so callers convert between the codes and the enum
 * themselves.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "BERTH_INCOME_INSTR")
@NamedQueries({
	// Only the exact value 'Y' counts as active. 'N', lower-case 'y' and null in ACT are all
	// excluded, since this is a plain equality test.
	@NamedQuery(name = "BerthIncomeInstr.getAllActive", query = "SELECT B FROM BerthIncomeInstr B WHERE B.act = 'Y'")
})
public class BerthIncomeInstr implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idBerthIncomeInstr;
	private String service;
	private String timekat;
	private String kat;
	private Long nnlocationId;
	private String object;
	private String calculation;
	private String act;

	// Pairs each calculation kind with its stored one-letter code: 'D' for DAILY and 'Y' for
	// YEARLY.
	public enum BerthIncomeCalcType {
		DAILY("D"),
		YEARLY("Y");

		private final String code;

		BerthIncomeCalcType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Scans the constants for an equal code and returns DAILY when none matches. So 'Y' gives
		 * YEARLY, while null or an unknown letter such as 'M' gives DAILY, and the method never
		 * throws.
		 */
		public static BerthIncomeCalcType fromCode(String code) {
			for (BerthIncomeCalcType t : values()) {
				if (t.code.equals(code)) {
					return t;
				}
			}
			return DAILY;
		}
	}

	// The key comes from BERTH_INCOME_INSTR_SEQ, one value per new row, and stays null until the
	// entity is persisted.
	@Id
	@SequenceGenerator(name = "BERTH_INCOME_INSTR_IDBERTHINCOMEINSTR_GENERATOR", sequenceName = "BERTH_INCOME_INSTR_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "BERTH_INCOME_INSTR_IDBERTHINCOMEINSTR_GENERATOR")
	@Column(name = "ID_BERTH_INCOME_INSTR")
	public Long getIdBerthIncomeInstr() {
		return idBerthIncomeInstr;
	}

	public void setIdBerthIncomeInstr(Long idBerthIncomeInstr) {
		this.idBerthIncomeInstr = idBerthIncomeInstr;
	}

	@Column(name = "SERVICE")
	public String getService() {
		return service;
	}

	public void setService(String service) {
		this.service = service;
	}

	@Column(name = "TIMEKAT")
	public String getTimekat() {
		return timekat;
	}

	public void setTimekat(String timekat) {
		this.timekat = timekat;
	}

	@Column(name = "KAT")
	public String getKat() {
		return kat;
	}

	public void setKat(String kat) {
		this.kat = kat;
	}

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "OBJECT")
	public String getObject() {
		return object;
	}

	public void setObject(String object) {
		this.object = object;
	}

	@Column(name = "CALCULATION")
	public String getCalculation() {
		return calculation;
	}

	public void setCalculation(String calculation) {
		this.calculation = calculation;
	}

	@Column(name = "ACT")
	public String getAct() {
		return act;
	}

	public void setAct(String act) {
		this.act = act;
	}
}
