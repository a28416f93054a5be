/*
 * Holds the one paged table of VSms rows, keyed by their id property, which SmsTablePresenter
 * feeds with data; SmsTableViewImplMobile reuses it with shorter pages.
 */
package si.galsavo.mmweb.views.sms;

import com.google.common.eventbus.EventBus;

import java.io.Serializable;

import si.galsavo.mm.entities.VSms;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.webcommon.components.base.LazyCustomTable;

/** The SMS that the search window finds, a page at a time. */
public class SmsTableViewImpl implements Serializable {

	private static final long serialVersionUID = 1L;

	private final LazyCustomTable<VSms> lazyCustomTable;

	public SmsTableViewImpl(EventBus eventBus, ProxyViewData proxy) {
		lazyCustomTable = new LazyCustomTable<>(eventBus, proxy.getTableProxyData(), VSms.class, "id", null);
	}

	public LazyCustomTable<VSms> getLazyCustomTable() {
		return lazyCustomTable;
	}
}
