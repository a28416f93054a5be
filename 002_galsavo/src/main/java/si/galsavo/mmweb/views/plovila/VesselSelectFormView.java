package si.galsavo.mmweb.views.plovila;

import si.galsavo.mm.entities.VPlovila;
import si.galsavo.mmweb.views.base.BaseView;

/** The choice of a vessel, made in the vessel search. */
public interface VesselSelectFormView extends BaseView {

	void showVesselSearchView(VPlovila plovilaFilterData);
	void closeView();
}
