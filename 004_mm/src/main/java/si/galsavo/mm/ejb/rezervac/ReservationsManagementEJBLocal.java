/*
 * Declares the local EJB contract for reservation queries over two views. Each view has a count
 * method and a paged list method that take the same filter object. Grouping, a lookup by
 * reservation id and a booking-period lookup by location and date range complete it.
 */
package si.galsavo.mm.ejb.rezervac;

import java.time.LocalDate;
import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.common.data.GroupByData;
import si.galsavo.mm.entities.BookingPeriod;
import si.galsavo.mm.entities.VReservation;
import si.galsavo.mm.entities.VReservationsManagement;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface ReservationsManagementEJBLocal {

	Long getReservationsManagementFilterResultsCount(MarinaProxy marinaProxy, VReservationsManagement filterData);

	/**
	 * first and pageSize select the page, and orderByMap is a LinkedHashMap, so its keys keep
	 * their insertion order and each key carries a Boolean.
	 */
	List<VReservationsManagement> getReservationsManagementFilterResultList(MarinaProxy marinaProxy, int first, int pageSize,
			VReservationsManagement filterData, LinkedHashMap<String, Boolean> orderByMap);

	/**
	 * groupByField names the field to group on, and groupBySaldo is a separate flag.
	 */
	List<GroupByData> getGroupByDataFromReservationsManagementFilterData(MarinaProxy marinaProxy, VReservationsManagement vRezervacija, String groupByField, boolean groupBySaldo);

	Long getReservationFilterResultsCount(MarinaProxy marinaProxy, VReservation filterData);

	List<VReservation> getReservationFilterResultList(MarinaProxy marinaProxy, int first, int pageSize, VReservation filterData,
			LinkedHashMap<String, Boolean> orderByMap);

	VReservation getFirstReservationByIdRezervac(Long idRezervac);

	BookingPeriod getFirstBookingPeriodInDateRange(Long nnlocationId, LocalDate dateFrom, LocalDate dateTo);


}
