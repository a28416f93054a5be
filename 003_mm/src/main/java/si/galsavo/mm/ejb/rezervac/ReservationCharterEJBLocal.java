/*
 * Local EJB contract for charter reservations: cancelling and saving them, building an offer and
 * listing free boats from filter data, creating reports after an invoice, and keeping a
 * reservation in step with a service. Every method except getCharterSelectionTimes takes a
 * MarinaProxy.
 */
package si.galsavo.mm.ejb.rezervac;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.api.common.data.LocalTimeNameValueData;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Rezervacije;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.VPlovila;
import si.galsavo.mm.entities.VRezervacije;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface ReservationCharterEJBLocal {

	void cancelCharterReservation(MarinaProxy marinaProxy, Long id);

	/**
	 * Saving can be refused with the checked CheckException, so callers must handle a failed
	 * check.
	 */
	void checkAndInsertOrUpdateRezervacije(MarinaProxy marinaProxy, Rezervacije rezervacije) throws CheckException;

	MDeNa createCharterOfferFromParameters(MarinaProxy marinaProxy, Long offerTemplateId, Long boatId, Long customerId, LocalDateTime dateFrom, LocalDateTime dateTo);

	void createCharterReportsAndSendFeedback(MarinaProxy marinaProxy, Rezervacije charterReservation, Saldkont invoiceByPost);

	List<VPlovila> getAllFreeCharterBoatsByCharterFilterData(MarinaProxy marinaProxy, VRezervacije charterFilterData);

	String getCharterBoatDescription(MarinaProxy marinaProxy, VPlovila boat);

	List<LocalTimeNameValueData> getCharterSelectionTimes(LocalDate date);

	/**
	 * startPosition and maxResult page the results, and sortFields is a LinkedHashMap, so its
	 * fields come in the order they were put in.
	 */
	List<VRezervacije> getRezervacijeFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, VRezervacije filterData, LinkedHashMap<String, Boolean> sortFields);

	void markCharterReservationAsInvoicedFromService(MarinaProxy marinaProxy, MStoritve service);

	void updateCharterReservationFromService(MarinaProxy marinaProxy, Long idRezervacijeCharter, MStoritve mStoritve);
}
