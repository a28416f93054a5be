package si.galsavo.mmweb.views.nnprivez;

import si.galsavo.mm.entities.VBerthOwner;
import si.galsavo.mmweb.views.base.BaseView;
import si.galsavo.webcommon.components.base.LazyCustomTable;

/** The owners of a berth in a period, shown inside another screen. */
public interface BerthOwnerInfoView extends BaseView {

	LazyCustomTable<VBerthOwner> getLazyCustomTable();
}
