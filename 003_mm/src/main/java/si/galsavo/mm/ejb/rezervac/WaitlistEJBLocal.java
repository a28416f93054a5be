/*
 * Declares the local EJB contract for waitlist entries (Waitlist) and their categories
 * (WaitlistType). It covers insert, update, checked insert-or-update and filtered paging for both,
 * plus lookups keyed by a reservation id. Filtered queries for entries work on the VWaitlist view
 * type rather than the entity.
 */
package si.galsavo.mm.ejb.rezervac;

import java.util.LinkedHashMap;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.common.data.NameValueData;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VWaitlist;
import si.galsavo.mm.entities.Waitlist;
import si.galsavo.mm.entities.WaitlistStatus;
import si.galsavo.mm.entities.WaitlistType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface WaitlistEJBLocal {

	public void insertWaitlist(MarinaProxy marinaProxy, Waitlist waitlist);
	public void updateWaitlist(MarinaProxy marinaProxy, Waitlist waitlist);
	public void setDefaultWaitlistValues(MarinaProxy marinaProxy, Waitlist waitlist);
	/**
	 * Only the checked insert-or-update methods declare CheckException; the plain insert and
	 * update methods declare none.
	 */
	public void checkAndInsertOrUpdateWaitlist(MarinaProxy marinaProxy, Waitlist waitlist) throws CheckException;
	public Long getWaitlistFilterResultsCount(MarinaProxy marinaProxy, VWaitlist waitlistFilter);
	/**
	 * The LinkedHashMap keeps the sort fields in insertion order.
	 */
	public List<VWaitlist> getWaitlistFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult,
			VWaitlist waitlistFilter, LinkedHashMap<String, Boolean> sortFields);
	/**
	 * Keyed by a reservation id rather than by a waitlist id, as are the next two methods that
	 * take idRez.
	 */
	public void completeOpenWaitlist(MarinaProxy marinaProxy, Long idRez);
	/**
	 * The target status is a WaitlistStatus.Status enum value.
	 */
	public void updateWaitlistStatus(MarinaProxy marinaProxy, Long idRez, WaitlistStatus.Status dataStatus);
	public String generateWaitlistDataStringFromInstruction(MarinaProxy marinaProxy, VWaitlist vWaitlist, String instruction);
	public Rezervac getActiveReservationForWaitlist(Long idRez);
	public List<NameValueData> getWaitlistSelectionTimes(MarinaProxy marinaProxy);
	
	// Additional data operations
	public void insertWaitlistType(MarinaProxy marinaProxy, WaitlistType waitlistType);
	public void updateWaitlistType(MarinaProxy marinaProxy, WaitlistType waitlistType);
	public void checkAndInsertOrUpdateWaitlistType(MarinaProxy marinaProxy, WaitlistType waitlistType) throws CheckException;
	public Long getWaitlistTypeFilterResultsCount(MarinaProxy marinaProxy, WaitlistType waitlistTypeFilter);
	/**
	 * Same paging and sort parameters as getWaitlistFilterResultList, but it filters and returns
	 * WaitlistType entities directly.
	 */
	public List<WaitlistType> getWaitlistTypeFilterResultList(MarinaProxy marinaProxy, int startPosition, int maxResult, WaitlistType waitlistTypeFilter, LinkedHashMap<String, Boolean> sortFields);
}
