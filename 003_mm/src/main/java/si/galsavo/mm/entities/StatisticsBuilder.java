/*
 * Maps STATISTICS_BUILDER rows, each keyed through StatisticsBuilderPK by a record type and a
 * record id, with a username. Three named queries read these rows directly. The other four build
 * new, unsaved StatisticsBuilder objects for records of M_STORITVE, M_VZORCI_PS or SALDKONT dated
 * on or after :date. Each of those four appends NOT_QUEUED, so a record that already has a row
 * here is left out.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * A record (service, sample or invoice) whose income statistics are still to be calculated.
 */
@Entity
@Table(name = "STATISTICS_BUILDER")
@NamedQueries({
	// getAll, getByIdAndType and getByUsername read this table. The remaining queries select from
	// other entities.
	@NamedQuery(name = "StatisticsBuilder.getAll", query = "SELECT S FROM StatisticsBuilder S"),
	@NamedQuery(name = "StatisticsBuilder.getByIdAndType", query = "SELECT S FROM StatisticsBuilder S WHERE S.id.builderType = :type AND S.id.builderId = :id"),
	@NamedQuery(name = "StatisticsBuilder.getByUsername", query = "SELECT S FROM StatisticsBuilder S WHERE S.username = :username"),
	@NamedQuery(name = "StatisticsBuilder.getMStoritve", query = "SELECT NEW si.galsavo.mm.entities.StatisticsBuilder('M_STORITVE', M.idStoritve) FROM MStoritve M WHERE M.datumDo >= :date AND NOT EXISTS (SELECT I.idMStoritveIncome FROM MStoritveIncome I WHERE I.idStoritve = M.idStoritve) AND " + StatisticsBuilder.NOT_QUEUED + "'M_STORITVE' AND B.id.builderId = M.idStoritve)"),
	@NamedQuery(name = "StatisticsBuilder.getMVzorciPs", query = "SELECT NEW si.galsavo.mm.entities.StatisticsBuilder('M_VZORCI_PS', V.idVps) FROM MVzorciPs V WHERE V.datumKonca >= :date AND NOT EXISTS (SELECT I.idMStoritveIncome FROM MStoritveIncome I WHERE I.idVps = V.idVps) AND " + StatisticsBuilder.NOT_QUEUED + "'M_VZORCI_PS' AND B.id.builderId = V.idVps)"),
	@NamedQuery(name = "StatisticsBuilder.getSaldkont", query = "SELECT NEW si.galsavo.mm.entities.StatisticsBuilder('SALDKONT', S.idSaldkont) FROM Saldkont S WHERE S.datum >= :date AND EXISTS (SELECT R.idRacunData FROM RacunData R WHERE R.idSaldkont = S.idSaldkont AND NOT EXISTS (SELECT I.idMStoritveIncome FROM MStoritveIncome I WHERE I.idRacunData = R.idRacunData)) AND " + StatisticsBuilder.NOT_QUEUED + "'SALDKONT' AND B.id.builderId = S.idSaldkont)"),
	@NamedQuery(name = "StatisticsBuilder.getSaldkontMismatch", query = "SELECT NEW si.galsavo.mm.entities.StatisticsBuilder('SALDKONT', S.idSaldkont) FROM Saldkont S WHERE TRUNC(S.datum) >= :date AND (SELECT COALESCE(SUM(R.znesek), 0) FROM RacunData R WHERE R.idSaldkont = S.idSaldkont) <> (SELECT COALESCE(SUM(I.bruto), 0) FROM MStoritveIncome I, RacunData R2 WHERE I.idRacunData = R2.idRacunData AND R2.idSaldkont = S.idSaldkont) AND " + StatisticsBuilder.NOT_QUEUED + "'SALDKONT' AND B.id.builderId = S.idSaldkont)")
})
public class StatisticsBuilder implements Serializable {

	private static final long serialVersionUID = 1L;

	// A composite key, so each pair of type and id can be stored at most once.
	@EmbeddedId
	private StatisticsBuilderPK id;
	@Column(name = "USERNAME")
	private String username;

	// Leaves out records already waiting; the query appends the type and the id to compare.
	static final String NOT_QUEUED = "NOT EXISTS (SELECT B.username FROM StatisticsBuilder B WHERE B.id.builderType = ";

	public StatisticsBuilder() {
	}

	// Builds the composite key from the type and id. The username stays null until it is set.
	public StatisticsBuilder(String builderType, Long builderId) {
		this.id = new StatisticsBuilderPK(builderType, builderId);
	}

	public StatisticsBuilderPK getId() {
		return id;
	}

	public void setId(StatisticsBuilderPK id) {
		this.id = id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
