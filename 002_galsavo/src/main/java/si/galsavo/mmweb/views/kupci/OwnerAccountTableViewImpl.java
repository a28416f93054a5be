/*
 * Builds the paged table of VRacuniKupcev rows and hands it out. The view runs no searches itself:
 * the presenter gives the table its data source.
 */
package si.galsavo.mmweb.views.kupci;

import com.google.common.eventbus.EventBus;

import java.io.Serializable;

import si.galsavo.mm.entities.VRacuniKupcev;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.webcommon.components.base.LazyCustomTable;

/** The bank and card accounts of owners, a page at a time. */
public class OwnerAccountTableViewImpl implements Serializable {

	private static final long serialVersionUID = 1L;

	private final LazyCustomTable<VRacuniKupcev> lazyCustomTable;

	public OwnerAccountTableViewImpl(EventBus eventBus, ProxyViewData proxy) {
		// The table is given the bus from the constructor and the property idRacuna as they come.
		lazyCustomTable = new LazyCustomTable<>(eventBus, proxy.getTableProxyData(), VRacuniKupcev.class, "idRacuna", null);
	}

	public LazyCustomTable<VRacuniKupcev> getLazyCustomTable() {
		return lazyCustomTable;
	}
}
