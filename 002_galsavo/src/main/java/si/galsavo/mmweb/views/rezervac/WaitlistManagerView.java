/*
 * Lists what the waitlist presenter needs from its window: binding the filter, the lazy table it
 * feeds, and opening an entry's form or quick options.
 */
package si.galsavo.mmweb.views.rezervac;

import java.util.Map;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.VWaitlist;
import si.galsavo.mm.entities.Waitlist;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BaseView;
import si.galsavo.webcommon.components.base.LazyCustomTable;

/** The waitlist: the filter above the entries it finds. */
public interface WaitlistManagerView extends BaseView {

	void init(VWaitlist waitlistFilterData, Map<String, ListDataSource<?>> dataSourceMap);
	LazyCustomTable<VWaitlist> getLazyCustomTable();
	/**
	 * The id is a property id of the bound filter, such as VWaitlist.STATUS; init must have run
	 * first.
	 */
	void setFieldEnabledById(String id, boolean enabled);
	void showWaitlistFormView(ProxyData proxyData, Waitlist waitlist);
	void showWaitlistQuickOptionsView(ProxyData proxyData, VWaitlist waitlist);
	void closeView();
}
