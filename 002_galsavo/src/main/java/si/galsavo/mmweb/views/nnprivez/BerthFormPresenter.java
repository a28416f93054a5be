/*
 * Drives the berth form. It loads the berth's attachment list, fills the select lists, initializes
 * the view and keeps the attachments table in step with the berth's list. Choosing an attachment
 * in the select adds it once, and a row's delete button removes it by id. Confirm saves the berth
 * through the check-and-save call; on success it closes the view and posts BerthInfoViewCloseEvent
 * globally, while a CheckException leaves the form open with a warning. The berth object itself is
 * the state every handler changes.
 */
package si.galsavo.mmweb.views.nnprivez;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.Nnobjekt;
import si.galsavo.mm.entities.Nnpomol;
import si.galsavo.mm.entities.Nnpriklj;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.VBerthSublease;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.BerthEvents;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.events.base.ButtonCancelClickedEvent;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;
import si.galsavo.webcommon.events.base.ColumnDeleteButtonClickedEvent;
import si.galsavo.webcommon.events.base.FormFieldValueChangedEvent;

/**
 * The form of one berth, with its attachments: one chosen in the select is added, a row's delete
 * button takes it off. The berth is checked and saved as every berth is.
 */
public class BerthFormPresenter extends BasePresenter {

	private final BerthFormView view;
	private final Nnprivez nnprivez;
	/**
	 * Kept after the constructor so the select handler can look up the chosen id among the loaded
	 * Nnpriklj entries.
	 */
	private final Map<String, ListDataSource<?>> dataSourceMap = new HashMap<>();
	/**
	 * Set only after init and the first table fill, so field change events raised while the view
	 * is being built are ignored.
	 */
	private boolean viewInitialized;

	public BerthFormPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, BerthFormView view, Nnprivez nnprivez) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		this.nnprivez = nnprivez;
		// An attachment list already on the berth is kept as it is. Only a missing list is loaded,
		// and it starts empty for a berth with no idPrivez.
		if (Objects.isNull(nnprivez.getAttachments())) {
			// A saved berth starts from its own links, which the save keeps or deletes as the list says.
			nnprivez.setAttachments(Objects.isNull(nnprivez.getIdPrivez()) ? new ArrayList<>()
					: new ArrayList<>(getEjbProxy().getAttachments().getBerthAttachments(nnprivez.getIdPrivez())));
		}
		// Caption example: a berth without idPrivez gets the BERTH_NS translation, " - ", then the
		// INSERT_V translation. A saved berth gets EDIT_V instead.
		view.setViewCaption(getProxy().getTranslation("BERTH_NS") + " - "
				+ getProxy().getTranslation(Objects.isNull(nnprivez.getIdPrivez()) ? "INSERT_V" : "EDIT_V"));
		dataSourceMap.put(Nnprivez.KATEGORIJA, new ListDataSource<>(getEjbProxy().getSifranti().getAllEntries(Nnpomol.class, "naziv"), Nnpomol.class));
		dataSourceMap.put(Nnprivez.OBJEKT, new ListDataSource<>(getEjbProxy().getSifranti().getAllEntries(Nnobjekt.class, "opis"), Nnobjekt.class));
		dataSourceMap.put(Nnprivez.NNPRIKLJ_ID_SELECT, new ListDataSource<>(getEjbProxy().getSifranti().getAllEntries(Nnpriklj.class), Nnpriklj.class));
		view.init(nnprivez, dataSourceMap);
		view.setFieldInputRequiredById(Nnprivez.KATEGORIJA);
		view.setFieldInputRequiredById(Nnprivez.OBJEKT);
		// Subleases need a saved berth, so the button shows only when idPrivez is set.
		view.setBerthSubleasesButtonVisible(Objects.nonNull(nnprivez.getIdPrivez()));
		view.updateAttachmentsTable(nnprivez.getAttachments());
		viewInitialized = true;
	}

	@Subscribe
	public void handleEvent(FormFieldValueChangedEvent event) {
		// Passes only a change of the attachment select that has a chosen id. Any other field, an
		// empty select, or an event during construction returns here.
		if (!viewInitialized || !StringUtils.areTrimmedStrEql(event.getPropertyID(), Nnprivez.NNPRIKLJ_ID_SELECT)
				|| Objects.isNull(nnprivez.getNnprikljIdSelect())) {
			return;
		}
		// The chosen id is matched against the loaded entries, and the entry is added only if no
		// attachment with that id is already on the berth. Example: with attachments 3 and 5,
		// choosing 5 adds nothing and choosing 7 adds entry 7.
		dataSourceMap.get(Nnprivez.NNPRIKLJ_ID_SELECT).getDataList().stream().map(Nnpriklj.class::cast)
				.filter(priklj -> priklj.getNnprikljId().equals(nnprivez.getNnprikljIdSelect())
						&& nnprivez.getAttachments().stream().noneMatch(a -> a.getNnprikljId().equals(priklj.getNnprikljId())))
				.findFirst().ifPresent(nnprivez.getAttachments()::add);
		view.updateAttachmentsTable(nnprivez.getAttachments());
	}

	@Subscribe
	public void handleEvent(ColumnDeleteButtonClickedEvent event) {
		// The event's bean is compared with each attachment's id, and every attachment with an
		// equal id is removed.
		nnprivez.getAttachments().removeIf(priklj -> priklj.getNnprikljId().equals(event.getBean()));
		view.updateAttachmentsTable(nnprivez.getAttachments());
	}

	@Subscribe
	public void handleEvent(BerthEvents.ShowBerthSubleaseManagerViewEvent event) {
		VBerthSublease berthSubleaseFilterData = new VBerthSublease();
		// Only the berth's id is set, so the sublease manager lists this berth's subleases.
		berthSubleaseFilterData.setIdPrivez(nnprivez.getIdPrivez());
		view.showBerthSubleaseManagerView(berthSubleaseFilterData);
	}

	@Subscribe
	public void handleEvent(ButtonConfirmClickedEvent event) {
		try {
			// Only a CheckException is caught; on it the form stays open with a warning so the
			// user can correct it and confirm again.
			getEjbProxy().getNnprivez().checkAndInsertOrUpdateNnprivez(getMarinaProxy(), nnprivez);
		} catch (CheckException e) {
			view.showWarning(e.getMessage());
			return;
		}
		view.showNotification(getProxy().getTranslation("SUCCESSFULLY_SAVED_TO_DB"));
		// Close and post happen exactly as in cancel, so the screen behind is told either way.
		view.closeView();
		getGlobalEventBus().post(new BerthEvents.BerthInfoViewCloseEvent());
	}

	@Subscribe
	public void handleEvent(ButtonCancelClickedEvent event) {
		view.closeView();
		getGlobalEventBus().post(new BerthEvents.BerthInfoViewCloseEvent());
	}
}
