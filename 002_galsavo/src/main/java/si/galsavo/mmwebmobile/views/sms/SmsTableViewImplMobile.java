/*
 * Reuses the SMS table, and once the parent constructor has built it, sets the inner table to show
 * ten rows a page.
 */
package si.galsavo.mmwebmobile.views.sms;

import com.google.common.eventbus.EventBus;

import si.galsavo.mmweb.data.ProxyMobileViewData;
import si.galsavo.mmweb.views.sms.SmsTableViewImpl;

/** The SMS results on a phone, in shorter pages. */
public class SmsTableViewImplMobile extends SmsTableViewImpl {

	private static final long serialVersionUID = 1L;

	public SmsTableViewImplMobile(EventBus eventBus, ProxyMobileViewData proxy) {
		super(eventBus, proxy);
		getLazyCustomTable().getCustomTable().setPageLength(10);
	}
}
