package si.galsavo.mmweb.views.service.fee;

import java.util.List;
import java.util.Map;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.SGrupe;
import si.galsavo.mm.entities.ServiceFee;
import si.galsavo.mmweb.views.base.BaseView;

/** The form of a service fee: its percentage and the service codes and material groups it applies to. */
public interface ServiceFeeFormView extends BaseView {

	void init(ServiceFee serviceFee, Map<String, ListDataSource<?>> dataSourceMap);
	void showWarning(String warning);
	void showNotification(String notification);
	void closeView();
	void setDescriptionFieldInputRequired();
	void updateDetailTable(List<MNnstomar> serviceCodes);
	void updateSGrupeTable(List<SGrupe> materialGroups);
}
