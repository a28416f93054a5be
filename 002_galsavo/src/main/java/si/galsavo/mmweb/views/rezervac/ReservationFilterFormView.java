package si.galsavo.mmweb.views.rezervac;

import java.util.Date;
import java.util.Map;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mmweb.views.base.BaseView;
import si.galsavo.mmweb.views.rezervac.ReservationFilterFormPresenter.CommonBindData;

/** The filter above the reservation timeline: the days shown and the berths and reservations searched. */
public interface ReservationFilterFormView extends BaseView {

	void init(VRezervac rezervacFilterData, Nnprivez nnprivezFilterData, CommonBindData commonBindData,
			Map<String, ListDataSource<?>> dataSourceMap);
	void setDatumRezervacijeFieldValue(Date dateFrom);
	void showWarning(String warning);
}
