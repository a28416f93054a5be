package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "BOOKKEEPING_TEMPLATES")
public class BookkeepingTemplates implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idBookkeepingTemplates;
	private String bookkeepingType;
	private String tipKnjType;
	private String vrstaKnjType;
	private String recordSide;
	private String account;
	private BigDecimal amountType;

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
	public BigDecimal getAmountType() {
		return amountType;
	}

	public void setAmountType(BigDecimal amountType) {
		this.amountType = amountType;
	}
}
