/*
 * Wraps a paged table of VBerthOwner rows as a component that spans its parent's full width, so
 * another screen can embed it. The caption the presenter sets shows as the component's caption.
 */
package si.galsavo.mmweb.views.nnprivez;

import com.google.common.eventbus.EventBus;
import com.vaadin.ui.CustomComponent;

import si.galsavo.mm.entities.VBerthOwner;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.webcommon.components.base.LazyCustomTable;

/** The berth owners' table as a part of the screen that holds it. */
public class BerthOwnerInfoViewImpl extends CustomComponent implements BerthOwnerInfoView {

	private static final long serialVersionUID = 1L;

	private final LazyCustomTable<VBerthOwner> lazyCustomTable;

	public BerthOwnerInfoViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		lazyCustomTable = new LazyCustomTable<>(presenterEventBus, proxy.getTableProxyData(), VBerthOwner.class, null, null);
		// Three rows a page keep the embedded table short, and paging reaches the rest.
		lazyCustomTable.getCustomTable().setPageLength(3);
		setCompositionRoot(lazyCustomTable);
		setWidth(100, Unit.PERCENTAGE);
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}

	@Override
	public LazyCustomTable<VBerthOwner> getLazyCustomTable() {
		return lazyCustomTable;
	}
}
