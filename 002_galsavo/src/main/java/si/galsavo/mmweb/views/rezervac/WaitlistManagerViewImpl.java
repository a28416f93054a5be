/*
 * Builds the waitlist window when init is called: a form bound to the filter object, one row of
 * five filter fields, the search buttons and then the lazy table. The fields, the buttons and the
 * table all post on this window's presenter bus. The child form and quick options windows get that
 * bus as their outer bus, so their results can reach WaitlistManagerPresenter.
 */
package si.galsavo.mmweb.views.rezervac;

import com.google.common.eventbus.EventBus;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.ui.HorizontalLayout;

import java.util.Map;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.VWaitlist;
import si.galsavo.mm.entities.Waitlist;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.components.base.LazyCustomTable;
import si.galsavo.webcommon.uiutils.common.FieldCreator;
import si.galsavo.webcommon.uiutils.search.SearchButtonsLayout;

/** Window with the waitlist filter in a row, the search buttons and the entries below. */
public class WaitlistManagerViewImpl extends BaseViewWindowImpl implements WaitlistManagerView {

	private static final long serialVersionUID = 1L;

	private BeanFieldGroup<VWaitlist> filterForm;
	private LazyCustomTable<VWaitlist> lazyCustomTable;

	public WaitlistManagerViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		super(presenterEventBus, proxy, true, 1000);
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}

	@Override
	public void init(VWaitlist waitlistFilterData, Map<String, ListDataSource<?>> dataSourceMap) {
		// Bound to the caller's filter object, so edits in the fields land in the same object that
		// the presenter's table queries read.
		filterForm = getProxy().getWebUtilityManager().createFormForBean(VWaitlist.class, waitlistFilterData);
		FieldCreator<VWaitlist> fieldCreator = new FieldCreator<>(VWaitlist.class, filterForm, dataSourceMap, getPresenterEventBus(), waitlistFilterData,
				getProxy().getFieldCreatorProxyData());
		HorizontalLayout filterLayout = new HorizontalLayout();
		filterLayout.setSpacing(true);
		// These five fields make up the filter row, left to right in this order.
		for (String propertyId : new String[] { VWaitlist.STATUS, VWaitlist.OWNER, VWaitlist.BOAT_NAME, VWaitlist.DATE_FROM_FILTER, VWaitlist.DATE_TO_FILTER }) {
			filterLayout.addComponent(fieldCreator.createComponentByPropertyID(propertyId));
		}
		// Rows are keyed by the idWaitlist property.
		lazyCustomTable = new LazyCustomTable<>(getPresenterEventBus(), getProxy().getTableProxyData(), VWaitlist.class, "idWaitlist", null);
		getLayout().addComponents(filterLayout, new SearchButtonsLayout(getPresenterEventBus(), getProxy().getLocale()), lazyCustomTable);
	}

	@Override
	public LazyCustomTable<VWaitlist> getLazyCustomTable() {
		return lazyCustomTable;
	}

	@Override
	public void setFieldEnabledById(String id, boolean enabled) {
		// Works only after init, which creates filterForm; before that the call throws
		// NullPointerException.
		filterForm.getField(id).setEnabled(enabled);
	}

	@Override
	public void showWaitlistFormView(ProxyData proxyData, Waitlist waitlist) {
		EventBus localEventBus = new EventBus();
		// A save in the form can be answered on this window's presenter bus, where
		// WaitlistManagerPresenter refreshes the table on WaitlistWriteToDBSuccessEvent.
		new WaitlistFormPresenter(getPresenterEventBus(), localEventBus, proxyData, new WaitlistFormViewImpl(localEventBus, getProxy()), waitlist);
	}

	@Override
	public void showWaitlistQuickOptionsView(ProxyData proxyData, VWaitlist waitlist) {
		EventBus localEventBus = new EventBus();
		new WaitlistQuickOptionsPresenter(getPresenterEventBus(), localEventBus, proxyData, new WaitlistQuickOptionsViewImpl(localEventBus, getProxy()), waitlist);
	}

	@Override
	public void closeView() {
		close();
	}
}
