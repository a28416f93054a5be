/*
 * Builds the paged table of statement-of-account lines and hands it out, so that
 * SaldkontZapTablePresenter can give it a data source and drive its searches.
 */
package si.galsavo.mmweb.views.saldkont;

import com.google.common.eventbus.EventBus;

import java.io.Serializable;

import si.galsavo.mm.entities.VSaldkontZap;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.webcommon.components.base.LazyCustomTable;

/** The lines of the selected invoice or payment, a page at a time. */
public class SaldkontZapTableViewImpl implements Serializable {

	private static final long serialVersionUID = 1L;

	private final LazyCustomTable<VSaldkontZap> lazyCustomTable;

	public SaldkontZapTableViewImpl(EventBus eventBus, ProxyViewData proxy) {
		// Rows are keyed by the idSaldkontZap property, and the last argument names a column set
		// where the statement table passes null.
		lazyCustomTable = new LazyCustomTable<>(eventBus, proxy.getTableProxyData(), VSaldkontZap.class, "idSaldkontZap", "PROPERTY_SET_ID_INVOICE");
	}

	public LazyCustomTable<VSaldkontZap> getLazyCustomTable() {
		return lazyCustomTable;
	}
}
