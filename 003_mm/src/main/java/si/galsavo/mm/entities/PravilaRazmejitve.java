/*
 * Maps one row of PRAVILA_RAZMEJITVE, a rule that gives an account for a record (saldkont), a
 * service (storitev) or a group (temgru) in a given year and month. Each named query picks one
 * level: by record across all periods, by service for one period, by group where no service is
 * set, or the default row where group, service and record are all empty. As a ValueNameRetrievable
 * it exposes its id as the value and its account as the name, and getCodebookFields lists its
 * properties for codebook handling.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.mm.utils.data.CodebookField;

/**
 * A deferral rule: the account for a service, a service group or a record type in a period; year
 * and month 0 stand for any period.
 */
@Entity
@Table(name = "PRAVILA_RAZMEJITVE")
@NamedQueries({
	// Sorting by year and then month, both descending, puts the latest period first and the
	// any-period row last. Example: rows with leto 7 mesec 3, leto 7 mesec 11 and leto 0 mesec 0
	// come back as 7/11, 7/3, 0/0.
	@NamedQuery(name = "PravilaRazmejitve.getBySaldkont", query = "SELECT P FROM PravilaRazmejitve P WHERE P.saldkont = :saldkont ORDER BY P.leto DESC, P.mesec DESC"),
	@NamedQuery(name = "PravilaRazmejitve.getBySaldkontandLetoAndMesec", query = "SELECT P FROM PravilaRazmejitve P WHERE P.saldkont = :saldkont AND P.leto = :leto AND P.mesec = :mesec"),
	@NamedQuery(name = "PravilaRazmejitve.getByStoritevAndLetoAndMesec", query = "SELECT P FROM PravilaRazmejitve P WHERE P.storitev = :storitev AND P.leto = :leto AND P.mesec = :mesec"),
	@NamedQuery(name = "PravilaRazmejitve.getByStoritevAndLetoAndMesecEMptyKonto", query = "SELECT P FROM PravilaRazmejitve P WHERE P.storitev = :storitev AND P.leto = :leto AND P.mesec = :mesec AND P.konto IS NULL"),
	@NamedQuery(name = "PravilaRazmejitve.getByTemgruAndLetoAndMesec", query = "SELECT P FROM PravilaRazmejitve P WHERE P.temgru = :temgru AND P.storitev IS NULL AND P.leto = :leto AND P.mesec = :mesec"),
	@NamedQuery(name = "PravilaRazmejitve.getByTemgruNullStoritevNullAndLetoAndMesec", query = "SELECT P FROM PravilaRazmejitve P WHERE P.temgru IS NULL AND P.storitev IS NULL AND P.saldkont IS NULL AND P.leto = :leto AND P.mesec = :mesec")
})
public class PravilaRazmejitve implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "PRAVILA_RAZMEJITVE_ID_GENERATOR", sequenceName = "PRAVILA_RAZMEJITVE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PRAVILA_RAZMEJITVE_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "SALDKONT")
	private String saldkont;
	@Column(name = "STORITEV")
	private String storitev;
	@Column(name = "TEMGRU")
	private String temgru;
	@Column(name = "LETO")
	private Integer leto;
	@Column(name = "MESEC")
	private Integer mesec;
	@Column(name = "KONTO")
	private String konto;

	// Lists all seven mapped properties as CodebookField entries, with the id first; the three
	// flags are interpreted by CodebookField and its users.
	public List<CodebookField> getCodebookFields() {
		return Arrays.asList(new CodebookField("id", true, false, false), new CodebookField("saldkont", false, false, false),
				new CodebookField("storitev", false, false, false), new CodebookField("temgru", false, false, false),
				new CodebookField("leto", false, true, false), new CodebookField("mesec", false, true, false), new CodebookField("konto", false, true, false));
	}

	public Object getValue() {
		return id;
	}

	// A rule is shown by its account, so a rule with no account yet (the kind the EMptyKonto query
	// finds) has a null name.
	public String getName() {
		return konto;
	}

	public String getInternalDesc() {
		return konto;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSaldkont() {
		return saldkont;
	}

	public void setSaldkont(String saldkont) {
		this.saldkont = saldkont;
	}

	public String getStoritev() {
		return storitev;
	}

	public void setStoritev(String storitev) {
		this.storitev = storitev;
	}

	public String getTemgru() {
		return temgru;
	}

	public void setTemgru(String temgru) {
		this.temgru = temgru;
	}

	public Integer getLeto() {
		return leto;
	}

	public void setLeto(Integer leto) {
		this.leto = leto;
	}

	public Integer getMesec() {
		return mesec;
	}

	public void setMesec(Integer mesec) {
		this.mesec = mesec;
	}

	public String getKonto() {
		return konto;
	}

	public void setKonto(String konto) {
		this.konto = konto;
	}
}
