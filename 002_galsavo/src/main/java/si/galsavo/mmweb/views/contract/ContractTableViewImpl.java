/*
 * Holds the paged VPogodbe table. ContractTablePresenter takes it through the getter and gives it
 * its count and page queries.
 */
package si.galsavo.mmweb.views.contract;

import com.google.common.eventbus.EventBus;

import java.io.Serializable;

import si.galsavo.mm.entities.VPogodbe;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.webcommon.components.base.LazyCustomTable;

/** The contracts that the extended contract search finds, a page at a time. */
public class ContractTableViewImpl implements Serializable {

	private static final long serialVersionUID = 1L;

	private final LazyCustomTable<VPogodbe> lazyCustomTable;

	public ContractTableViewImpl(EventBus eventBus, ProxyViewData proxy) {
		// The table is built for VPogodbe beans on the given event bus and has no rows until a
		// presenter sets its data source.
		lazyCustomTable = new LazyCustomTable<>(eventBus, proxy.getTableProxyData(), VPogodbe.class, "vPogodbeId", null);
	}

	public LazyCustomTable<VPogodbe> getLazyCustomTable() {
		return lazyCustomTable;
	}
}
