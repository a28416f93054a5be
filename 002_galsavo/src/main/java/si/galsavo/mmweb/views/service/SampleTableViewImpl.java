/*
 * Holds the one paged table of samples, keyed by the idVps property, that SampleTablePresenter
 * takes through getLazyCustomTable to attach its data source and run searches; the bus given here
 * is handed to the table.
 */
package si.galsavo.mmweb.views.service;

import com.google.common.eventbus.EventBus;

import java.io.Serializable;

import si.galsavo.mm.entities.VMVzorciPs;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.webcommon.components.base.LazyCustomTable;

/** The service samples of a contract, a page at a time. */
public class SampleTableViewImpl implements Serializable {

	private static final long serialVersionUID = 1L;

	private final LazyCustomTable<VMVzorciPs> lazyCustomTable;

	public SampleTableViewImpl(EventBus eventBus, ProxyViewData proxy) {
		// idVps is the bean property passed as the table's id; the last argument is left null.
		lazyCustomTable = new LazyCustomTable<>(eventBus, proxy.getTableProxyData(), VMVzorciPs.class, "idVps", null);
	}

	public LazyCustomTable<VMVzorciPs> getLazyCustomTable() {
		return lazyCustomTable;
	}
}
