/*
 * Builds the service fee window in two steps: the constructor makes only the window, and init
 * builds the content. init binds the fee to a field group, makes the percentage field, and pairs
 * each detail combo box, one for service codes and one for material groups, with a six-row table
 * that has a delete-button column. A change in a detail combo box posts a
 * FormFieldValueChangedEvent naming its property on the presenter's bus. The tables are filled
 * only through updateDetailTable and updateSGrupeTable, and each is filled its own way.
 */
package si.galsavo.mmweb.views.service.fee;

import com.google.common.eventbus.EventBus;
import com.vaadin.data.Item;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.VerticalLayout;

import java.util.List;
import java.util.Map;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.SGrupe;
import si.galsavo.mm.entities.ServiceFee;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.uiutils.common.cellstylegenerator.DeleteButtonColumnGenerator;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.components.base.CustomTable;
import si.galsavo.webcommon.events.base.FormFieldValueChangedEvent;
import si.galsavo.webcommon.uiutils.common.BasicComboBox;
import si.galsavo.webcommon.uiutils.common.CommonButtonsLayout;
import si.galsavo.webcommon.uiutils.common.FieldCreator;
import si.galsavo.webcommon.utils.base.TableExtraColumn;

/**
 * Window of a service fee. Picking a code or a group in a detail field adds it to the table beside
 * it; the row's delete button takes it out again.
 */
public class ServiceFeeFormViewImpl extends BaseViewWindowImpl implements ServiceFeeFormView {

	private static final long serialVersionUID = 1L;

	/**
	 * Both tables are null until init runs, so the update methods must not be called before it.
	 */
	private CustomTable<MNnstomar> serviceCodeTable;
	private CustomTable<SGrupe> materialGroupTable;

	public ServiceFeeFormViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		super(presenterEventBus, proxy, true, 700);
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}

	@Override
	public void init(ServiceFee serviceFee, Map<String, ListDataSource<?>> dataSourceMap) {
		// The field group edits the given fee bean, and the detail combo boxes are bound to it
		// below.
		BeanFieldGroup<ServiceFee> form = getProxy().getWebUtilityManager().createFormForBean(ServiceFee.class, serviceFee);
		FieldCreator<ServiceFee> fieldCreator = new FieldCreator<>(ServiceFee.class, form, dataSourceMap, getPresenterEventBus(), serviceFee,
				getProxy().getFieldCreatorProxyData());
		Component percentageField = fieldCreator.createComponentByPropertyID("servicePercentage", true);
		percentageField.setCaption(getProxy().getTranslation("PERCENTAGE"));
		serviceCodeTable = new CustomTable<>(getPresenterEventBus(), getProxy().getTableProxyData(), MNnstomar.class, null, CustomTable.DEFAULT_SET_ID);
		serviceCodeTable.setPageLength(6);
		materialGroupTable = new CustomTable<>(getPresenterEventBus(), getProxy().getTableProxyData(), SGrupe.class, null, CustomTable.DEFAULT_SET_ID);
		// Only the group table gets a naziv column added by hand, which updateSGrupeTable fills
		// row by row.
		materialGroupTable.addContainerProperty("naziv", String.class, null);
		materialGroupTable.setColumnHeader("naziv", getProxy().getTranslation("GROUP_NS"));
		materialGroupTable.setPageLength(6);
		// Both tables get full width and the same DELETED column of delete buttons, which post on
		// the presenter's bus.
		for (CustomTable<?> table : List.of(serviceCodeTable, materialGroupTable)) {
			table.setWidth(100, Unit.PERCENTAGE);
			table.addExtraColumns(new TableExtraColumn("DELETED", new DeleteButtonColumnGenerator(getPresenterEventBus(), getProxy().getLocale(), null, true)));
		}
		// dataSourceMap must hold the serviceCodeDetail and materialGroupDetail entries, because
		// createDetailLayout reads the data list of each.
		HorizontalLayout detailLayout = new HorizontalLayout(createDetailLayout(form, dataSourceMap.get("serviceCodeDetail"), "serviceCodeDetail", "SERVICE_NS", "sifra",
				serviceCodeTable), createDetailLayout(form, dataSourceMap.get("materialGroupDetail"), "materialGroupDetail", "GROUP_NS", "idGrupa",
				materialGroupTable));
		detailLayout.setSpacing(true);
		detailLayout.setWidth(100, Unit.PERCENTAGE);
		getLayout().addComponents(percentageField, detailLayout, new CommonButtonsLayout(getPresenterEventBus(), getProxy().getLocale()));
	}

	/** The fee has no form annotations, so the detail field is made a combo box of the given source here. */
	private <T> Component createDetailLayout(BeanFieldGroup<ServiceFee> form, ListDataSource<T> dataSource, String propertyId, String captionKey,
			String idPropertyId, CustomTable<?> table) {
		BasicComboBox detailField = new BasicComboBox(getProxy().getTranslation(captionKey), idPropertyId);
		// The items are keyed by idPropertyId, which is sifra for service codes and idGrupa for
		// groups.
		detailField.setContainerFromDataSourceList(dataSource.getDataList(), dataSource.getBeanClass(), String.class, idPropertyId);
		// Immediate mode sends each pick to the server at once, so the listener fires on the pick
		// itself.
		detailField.setImmediate(true);
		form.bind(detailField, propertyId);
		// The event carries only the property id, not the chosen value.
		detailField.addValueChangeListener(event -> getPresenterEventBus().post(new FormFieldValueChangedEvent(propertyId)));
		return new VerticalLayout(detailField, table);
	}

	@Override
	public void showWarning(String warning) {
		getProxy().getWindowManager().showWarning(getPresenterEventBus(), warning);
	}

	@Override
	public void showNotification(String notification) {
		getProxy().getWindowManager().showNotification(notification);
	}

	@Override
	public void closeView() {
		close();
	}

	/** A fee has no description of its own, so there is no field to mark. */
	@Override
	public void setDescriptionFieldInputRequired() {
	}

	@Override
	public void updateDetailTable(List<MNnstomar> serviceCodes) {
		// Service codes are passed to the table's helper as one list, unlike the groups below,
		// which are added item by item.
		serviceCodeTable.getTcHelper().updateData(serviceCodes);
	}

	/**
	 * getItemProperty returns a raw Property, so the setValue call below is unchecked.
	 */
	@SuppressWarnings("unchecked")
	@Override
	public void updateSGrupeTable(List<SGrupe> materialGroups) {
		// Clearing first makes the table hold exactly the list given; an empty list leaves it
		// empty.
		materialGroupTable.removeAllItems();
		for (SGrupe materialGroup : materialGroups) {
			// Vaadin's addItem returns null when the bean is already an item id, so a duplicate
			// group is skipped rather than written twice.
			Item item = materialGroupTable.addItem(materialGroup);
			if (item != null) {
				item.getItemProperty("naziv").setValue(materialGroup.getNaziv());
			}
		}
	}
}
