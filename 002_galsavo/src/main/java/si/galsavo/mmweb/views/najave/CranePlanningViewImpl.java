/*
 * A window holding a paged table of VNajave rows whose columns are defined here. An insert button
 * posts InsertCranePlanEvent on the presenter bus. A form for a new Najave is shown above the
 * table, built from the bean and the data sources the presenter passes. The form's confirm and
 * cancel buttons post on the same bus. At most one form is ever in the layout, because each show
 * removes the old form before adding the new one.
 */
package si.galsavo.mmweb.views.najave;

import com.google.common.eventbus.EventBus;
import com.vaadin.ui.FormLayout;

import java.util.Map;
import java.util.Objects;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.entities.Najave;
import si.galsavo.mm.entities.VNajave;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.components.base.LazyCustomTable;
import si.galsavo.webcommon.uiutils.button.InsertButton;
import si.galsavo.webcommon.uiutils.common.CommonButtonsLayout;
import si.galsavo.webcommon.uiutils.common.FieldCreator;
import si.galsavo.webcommon.utils.base.TableExtraColumn;

/** Window with the day's crane plans; the form of a new plan opens above them. */
public class CranePlanningViewImpl extends BaseViewWindowImpl implements CranePlanningView {

	private static final long serialVersionUID = 1L;

	/**
	 * Pairs of property name and translation key. The loop reads them two at a time, so the array
	 * length must stay even.
	 */
	private static final String[] COLUMNS = { "datumOd", "DATE_FROM", "datumDo", "DATE_TO", "sifraDvigala", "CRANE_NS", "sifraStoritve", "SERVICE_NS",
			"status", "STATUS_NS", "komentar", "COMMENT_NS" };

	private final LazyCustomTable<VNajave> lazyCustomTable;
	private FormLayout cranePlanForm;

	public CranePlanningViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		super(presenterEventBus, proxy, true, 1000);
		lazyCustomTable = new LazyCustomTable<>(presenterEventBus, proxy.getTableProxyData(), VNajave.class, null, null);
		// A crane plan view has no table annotations, so its columns are named here.
		for (int i = 0; i < COLUMNS.length; i += 2) {
			String propertyId = COLUMNS[i];
			// Each cell shows the value of the method found on VNajave for the property, and a
			// null value becomes an empty string. For the pair datumOd, DATE_FROM, the column
			// datumOd shows that method's value under the translated DATE_FROM header.
			lazyCustomTable.getCustomTable().addExtraColumns(new TableExtraColumn(propertyId, (source, itemId, columnId) -> Objects.toString(
					Utils.getValueFromObjectWithMethod(itemId, Utils.getMethodFromClassByPropertyName(VNajave.class, propertyId, true).getName()), "")));
			lazyCustomTable.getCustomTable().setColumnHeader(propertyId, proxy.getTranslation(COLUMNS[i + 1]));
		}
		// The insert button sits before the page navigation. Its event instance is made once here
		// and handed to the button.
		lazyCustomTable.getPageNavigationComponent().addComponentBeforeNavigation(new InsertButton(presenterEventBus, proxy.getLocale(),
				new InsertCranePlanEvent()));
		getLayout().addComponent(lazyCustomTable);
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}

	@Override
	public LazyCustomTable<VNajave> getLazyCustomTable() {
		return lazyCustomTable;
	}

	@Override
	public void showCranePlanForm(Najave najave, Map<String, ListDataSource<?>> dataSourceMap) {
		// The field creator gets the bean, a form built for it and the presenter's data sources,
		// so the service field offers the presenter's list.
		FieldCreator<Najave> fieldCreator = new FieldCreator<>(Najave.class, getProxy().getWebUtilityManager().createFormForBean(Najave.class, najave),
				dataSourceMap, getPresenterEventBus(), najave, getProxy().getFieldCreatorProxyData());
		// Any open form is removed first, so a second insert replaces it instead of stacking two
		// forms.
		closeCranePlanForm();
		cranePlanForm = new FormLayout();
		// Only these five properties get fields, in this order. The owner, vessel and waitlist
		// values the presenter set stay on the bean without being shown.
		for (String propertyId : new String[] { Najave.DATUM, Najave.SIFRA_STORITVE, Najave.DATUM_OD, Najave.DATUM_DO, Najave.KOMENTAR }) {
			cranePlanForm.addComponent(fieldCreator.createComponentByPropertyID(propertyId));
		}
		cranePlanForm.addComponent(new CommonButtonsLayout(getPresenterEventBus(), getProxy().getLocale()));
		// Added as the first component, the form sits above the table.
		getLayout().addComponentAsFirst(cranePlanForm);
	}

	@Override
	public void closeCranePlanForm() {
		// Null means no form is open. Resetting the field to null makes a later close do nothing.
		if (Objects.nonNull(cranePlanForm)) {
			getLayout().removeComponent(cranePlanForm);
			cranePlanForm = null;
		}
	}

	@Override
	public void showWarning(String warning) {
		getProxy().getWindowManager().showWarning(getPresenterEventBus(), warning);
	}

	@Override
	public void showNotification(String notification) {
		getProxy().getWindowManager().showNotification(notification);
	}
}
