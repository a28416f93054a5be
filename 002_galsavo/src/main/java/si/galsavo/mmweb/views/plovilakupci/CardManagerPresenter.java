/*
 * Lists the cards of the owner and vessel named in the params, and inserts a new card for them at
 * once, with no form. A separate filter object holds only the owner and vessel ids, so the params'
 * validity dates do not narrow the list. insertNewNCard fills defaults, overwrites owner, vessel
 * and validity from the params, saves through the check-and-save call and reloads the table. A
 * failed check shows a warning instead.
 */
package si.galsavo.mmweb.views.plovilakupci;

import com.google.common.eventbus.EventBus;

import si.galsavo.mm.entities.Ncard;
import si.galsavo.mm.entities.VNcard;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.components.base.LazyCustomTable;

/**
 * The cards of the owner and vessel that the params name. A new card takes its owner, vessel and
 * validity from the params, as a contract gives them.
 */
public class CardManagerPresenter extends BasePresenter {

	private final CardManagerView view;
	private final VNcard cardParams;
	private final LazyCustomTable<VNcard> table;

	public CardManagerPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, CardManagerView view, VNcard cardParams) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		this.cardParams = cardParams;
		view.setViewCaption(getProxy().getTranslation("CARDS_NS"));
		VNcard cardFilterData = new VNcard();
		cardFilterData.setIdLastnika(cardParams.getIdLastnika());
		cardFilterData.setIdPlovila(cardParams.getIdPlovila());
		table = view.getLazyCustomTable();
		table.setDataSource(() -> getEjbProxy().getCard().getNcardFilterResultsCount(getMarinaProxy(), cardFilterData),
				(first, count, sortStates) -> getEjbProxy().getCard().getNcardFilterResultList(getMarinaProxy(), first, count, cardFilterData, sortStates));
		table.goToFirstPageAndSearch();
	}

	public void insertNewNCard() {
		Ncard card = new Ncard();
		// Defaults are set first, so the param values that follow win over any default for the
		// same fields.
		getEjbProxy().getCard().setDefaultNcardValues(getMarinaProxy(), card);
		card.setIdLastnika(cardParams.getIdLastnika());
		card.setIdPlovila(cardParams.getIdPlovila());
		card.setVeljaOd(cardParams.getVeljaOd());
		card.setVeljaDo(cardParams.getVeljaDo());
		try {
			getEjbProxy().getCard().checkAndInsertOrUpdateNcard(getMarinaProxy(), card);
			view.showNotification(getProxy().getTranslation("SUCCESSFULLY_SAVED_TO_DB"));
			// Reloads the table so the new card shows. On IrmException the search is not run
			// again.
			table.search();
		} catch (IrmException e) {
			view.showWarning(e.getMessage());
		}
	}
}
