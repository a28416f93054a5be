package si.galsavo.mmweb.views.kupci;

import si.galsavo.mm.entities.Kupci;
import si.galsavo.mmweb.views.base.BaseView;

/** The choice of an owner, made in the owner search. */
public interface OwnerSelectFormView extends BaseView {

	void showOwnerSearchView(Kupci kupciFilterData);
	void closeView();
}
