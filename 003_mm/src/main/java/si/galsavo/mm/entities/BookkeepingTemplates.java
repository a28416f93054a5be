/*
 * Maps BOOKKEEPING_TEMPLATES rows, each holding string codes for bookkeepingType, tipKnjType,
 * vrstaKnjType, record side, account and amount type. Each row is keyed for lookup by a record
 * type and a record condition. The two named queries load every template for a record type, or
 * only those that also match a given condition. The BookkeepingType enum turns the stored
 * bookkeepingType code into a constant.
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
@Table(name = "BOOKKEEPING_TEMPLATES")
@NamedQueries({
	// Returns every template of the record type whatever its condition, including rows whose
	// condition is null.
	@NamedQuery(name = "BookkeepingTemplates.getAllByRecordType", query = "SELECT B FROM BookkeepingTemplates B WHERE B.recordType = :recordType"),
	@NamedQuery(name = "BookkeepingTemplates.getAllByRecordTypeAndCondition", query = "SELECT B FROM BookkeepingTemplates B WHERE B.recordType = :recordType AND B.recordCondition = :recordCondition")
})
public class BookkeepingTemplates implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idBookkeepingTemplates;
	private String bookkeepingType;
	private String tipKnjType;
	private String vrstaKnjType;
	private String recordSide;
	private String account;
	private String amountType;
	private String recordType;
	private String recordCondition;

	// Maps the one-letter codes 'O', 'D', 'P' and 'K' to constants.
	public enum BookkeepingType {
		ONE("O"),
		DETAILS("D"),
		PAYMENTS("P"),
		KNJIZBE("K");

		private final String code;

		BookkeepingType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Returns the first constant with an equal code. Null or any other value, for example 'X',
		 * is treated as ONE without an error.
		 */
		public static BookkeepingType fromCode(String code) {
			for (BookkeepingType t : values()) {
				if (t.code.equals(code)) {
					return t;
				}
			}
			return ONE;
		}
	}

	// The key comes from BOOKKEEPING_TEMPLATES_SEQ, one value per new row.
	@Id
	@SequenceGenerator(name = "BOOKKEEPING_TEMPLATES_IDBOOKKEEPINGTEMPLATES_GENERATOR", sequenceName = "BOOKKEEPING_TEMPLATES_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "BOOKKEEPING_TEMPLATES_IDBOOKKEEPINGTEMPLATES_GENERATOR")
	@Column(name = "ID_BOOKKEEPING_TEMPLATES")
	public Long getIdBookkeepingTemplates() {
		return idBookkeepingTemplates;
	}

	public void setIdBookkeepingTemplates(Long idBookkeepingTemplates) {
		this.idBookkeepingTemplates = idBookkeepingTemplates;
	}

	@Column(name = "BOOKKEEPING_TYPE")
	public String getBookkeepingType() {
		return bookkeepingType;
	}

	public void setBookkeepingType(String bookkeepingType) {
		this.bookkeepingType = bookkeepingType;
	}

	@Column(name = "TIP_KNJ_TYPE")
	public String getTipKnjType() {
		return tipKnjType;
	}

	public void setTipKnjType(String tipKnjType) {
		this.tipKnjType = tipKnjType;
	}

	@Column(name = "VRSTA_KNJ_TYPE")
	public String getVrstaKnjType() {
		return vrstaKnjType;
	}

	public void setVrstaKnjType(String vrstaKnjType) {
		this.vrstaKnjType = vrstaKnjType;
	}

	@Column(name = "RECORD_SIDE")
	public String getRecordSide() {
		return recordSide;
	}

	public void setRecordSide(String recordSide) {
		this.recordSide = recordSide;
	}

	@Column(name = "ACCOUNT")
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	@Column(name = "AMOUNT_TYPE")
	public String getAmountType() {
		return amountType;
	}

	public void setAmountType(String amountType) {
		this.amountType = amountType;
	}

	@Column(name = "RECORD_TYPE")
	public String getRecordType() {
		return recordType;
	}

	public void setRecordType(String recordType) {
		this.recordType = recordType;
	}

	@Column(name = "RECORD_CONDITION")
	public String getRecordCondition() {
		return recordCondition;
	}

	public void setRecordCondition(String recordCondition) {
		this.recordCondition = recordCondition;
	}
}
