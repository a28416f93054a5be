/*
 * Maps one row of the FISCALLOG table to a JPA entity. Because @Id sits on a getter, JPA uses
 * property access: every mapping annotation is read from the getters, and the private fields are
 * only their backing store. Each row holds a status code, a message id, XML text, error text and a
 * timestamp. It is tied to an invoice id and an ID_SALDKONT_FISC id, both plain Long columns with
 * no relationship mapping.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;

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
@Table(name = "FISCALLOG")
@NamedQueries({
	// A bulk JPQL delete. It must run through executeUpdate inside a transaction and removes every
	// row for the given id in one statement. Fiscallog instances already loaded in the persistence
	// context are not updated by it.
	@NamedQuery(name = "Fiscallog.deleteAllBySaldkontFisc", query = "DELETE FROM Fiscallog F WHERE F.idSaldkontFisc = :id")
})
public class Fiscallog implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idFiscallog;
	private String errormsg;
	private String xml;
	private LocalDateTime ts;
	private String idporuke;
	private String status;
	private Long idSaldkontFisc;
	private Long idRacun;

	// Status values are stored in the STATUS column by their code, so LOGGED is saved as the
	// string from getCode, not as the constant's name.
	public enum FiscalLogStatusType {
		LOGGED("L");

		private final String code;

		FiscalLogStatusType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	// With allocationSize 1, each persisted row takes its id from one call to FISCALLOG_SEQ
	// instead of from a block reserved in memory.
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

	@Column(name = "STATUS")
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	@Column(name = "ID_SALDKONT_FISC")
	public Long getIdSaldkontFisc() {
		return idSaldkontFisc;
	}

	public void setIdSaldkontFisc(Long idSaldkontFisc) {
		this.idSaldkontFisc = idSaldkontFisc;
	}

	@Column(name = "ID_RACUN")
	public Long getIdRacun() {
		return idRacun;
	}

	public void setIdRacun(Long idRacun) {
		this.idRacun = idRacun;
	}
}
