/*
 * Local view that turns a camt statement XML string into payment records.
 */
package si.galsavo.mm.ejb.xml;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.utils.data.SepaPaymentData;

@Local
public interface PaymentsImportXmlEJBLocal {

	List<SepaPaymentData> importPayments(String xmlContent) throws Exception;
}
