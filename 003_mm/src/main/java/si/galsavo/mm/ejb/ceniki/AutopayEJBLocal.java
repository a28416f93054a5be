/*
 * Local EJB view for producing an HHYC autopay file up to a date and reading one by numberid.
 */
package si.galsavo.mm.ejb.ceniki;

import java.util.Date;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface AutopayEJBLocal {

	String genHhycAutopayFile(MarinaProxy marinaProxy, Date datumDo);

	String getHhycAutopayFile(MarinaProxy marinaProxy, Long numberid);
}
