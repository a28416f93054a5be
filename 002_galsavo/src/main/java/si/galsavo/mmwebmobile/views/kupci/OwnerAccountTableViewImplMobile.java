/*
 * Reuses the owner account table, and once the parent constructor has built it, sets the inner
 * table to ten rows a page.
 */
package si.galsavo.mmwebmobile.views.kupci;

import com.google.common.eventbus.EventBus;

import si.galsavo.mmweb.data.ProxyMobileViewData;
import si.galsavo.mmweb.views.kupci.OwnerAccountTableViewImpl;

/** The owner accounts on a phone, in shorter pages. */
public class OwnerAccountTableViewImplMobile extends OwnerAccountTableViewImpl {

	private static final long serialVersionUID = 1L;

	public OwnerAccountTableViewImplMobile(EventBus eventBus, ProxyMobileViewData proxy) {
		super(eventBus, proxy);
		getLazyCustomTable().getCustomTable().setPageLength(10);
	}
}
