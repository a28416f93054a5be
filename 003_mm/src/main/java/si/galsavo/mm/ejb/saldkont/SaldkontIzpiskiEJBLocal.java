/*
 * Local contract of SaldkontIzpiskiEJB: a given id selects one record, otherwise the date selects
 * every unsent one.
 */
package si.galsavo.mm.ejb.saldkont;

import java.util.Date;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface SaldkontIzpiskiEJBLocal {

	void publishIzpisek(MarinaProxy marinaProxy, Date datumDo, Long idIzpisek);
}
