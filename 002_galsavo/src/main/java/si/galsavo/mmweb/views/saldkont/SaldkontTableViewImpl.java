package si.galsavo.mmweb.views.saldkont;

import com.google.common.eventbus.EventBus;

import java.io.Serializable;
import java.util.Map;

import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.webcommon.components.base.LazyCustomTable;

/** The invoices and payments of the statement of account, a page at a time, with the totals in the footer. */
public class SaldkontTableViewImpl implements Serializable {

	private static final long serialVersionUID = 1L;

	private final LazyCustomTable<VSaldkont> lazyCustomTable;

	public SaldkontTableViewImpl(EventBus eventBus, ProxyViewData proxy) {
		lazyCustomTable = new LazyCustomTable<>(eventBus, proxy.getTableProxyData(), VSaldkont.class, "saldkontIdSaldkont", null);
	}

	public LazyCustomTable<VSaldkont> getLazyCustomTable() {
		return lazyCustomTable;
	}

	public void setFooterVisible(boolean visible) {
		lazyCustomTable.getCustomTable().setFooterVisible(visible);
	}

	/** The values go under the columns whose ids are the map's keys. */
	public void setTableFooterValues(Map<String, String> footerValues) {
		footerValues.forEach((propertyId, value) -> lazyCustomTable.getCustomTable().setColumnFooter(propertyId, value));
	}
}
