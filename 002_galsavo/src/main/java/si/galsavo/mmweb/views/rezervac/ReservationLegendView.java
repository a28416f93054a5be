package si.galsavo.mmweb.views.rezervac;

import si.galsavo.mmweb.views.base.BaseView;
import si.galsavo.mmweb.views.rezervac.ReservationLegendPresenter.LegendSectionType;
import si.galsavo.webcommon.enums.CommonStyleType;

/** The legend of the reservation timeline's colours, in sections; a section is added before its entries. */
public interface ReservationLegendView extends BaseView {

	void addContentForReservationData(String caption);
	void addContentForBerthData(String caption);
	void addContentForFinancialData(String caption);
	/** The colours are hex strings; a null one keeps the default. */
	void addCustomField(LegendSectionType section, String value, String foregroundColorHex, String backgroundColorHex);
	void addLabel(LegendSectionType section, String value, CommonStyleType style);
}
