package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "FISCALLOG")
public class Fiscallog implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idFiscallog;
	private String errormsg;
	private String xml;
	private LocalDateTime ts;
	private String idporuke;

	@Id
	@SequenceGenerator(name = "FISCALLOG_IDFISCALLOG_GENERATOR", sequenceName = "FISCALLOG_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "FISCALLOG_IDFISCALLOG_GENERATOR")
	@Column(name = "ID_FISCALLOG")
	public Long getIdFiscallog() {
		return idFiscallog;
	}

	public void setIdFiscallog(Long idFiscallog) {
		this.idFiscallog = idFiscallog;
	}

	@Column(name = "ERRORMSG")
	public String getErrormsg() {
		return errormsg;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	@Column(name = "XML")
	public String getXml() {
		return xml;
	}

	public void setXml(String xml) {
		this.xml = xml;
	}

	@Column(name = "TS")
	public LocalDateTime getTs() {
		return ts;
	}

	public void setTs(LocalDateTime ts) {
		this.ts = ts;
	}

	@Column(name = "IDPORUKE")
	public String getIdporuke() {
		return idporuke;
	}

	public void setIdporuke(String idporuke) {
		this.idporuke = idporuke;
	}
}
