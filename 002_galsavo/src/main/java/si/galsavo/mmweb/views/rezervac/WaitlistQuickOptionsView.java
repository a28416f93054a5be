/*
 * Declares the calls the waitlist options presenter makes on its window: closing it, toggling
 * three of its buttons, and opening follow-up views such as vessel or owner info, the log, a
 * reservation timeline or form, and the status form.
 */
package si.galsavo.mmweb.views.rezervac;

import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VAct;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mmweb.views.base.BaseView;

public interface WaitlistQuickOptionsView extends BaseView {

	void closeView();
	
	void setShowVesselOwnerInfoButtonVisible(boolean visible);
	
	void setShowLogButtonVisible(boolean visible);
	
	void setMakeReservationButtonVisible(boolean visible);
	
	void showVesselOwnerInfoView(Long idPlovila);
	
	void showOwnerInfoView(Long idLastnika);
	
	void showActManagerView(VAct actFilterData);
	
	void showReservationTimelineView(VRezervac rezervacFilterData, Nnprivez nnprivezFilterData,
			Rezervac reservationParamData);
	
	void showReservationFormView(Rezervac rezervac);
	
	void showWaitlistStatusFormView();
}
