/*
 * Drives the add-or-edit form for one NtipRezervac, editing the given object in place and writing
 * it through the code table service. The constructor decides once between insert and edit and
 * shapes the form from that. Later events from the form's bus set or clear the terms file id,
 * save, delete or close. After a save or delete the window closes first, and then a write-success
 * event carrying the entity goes out on the global bus.
 */
package si.galsavo.mmweb.views.rezervac;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.HashMap;
import java.util.Objects;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.FileData;
import si.galsavo.mm.entities.NtipRezervac;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.CodebookEvents;
import si.galsavo.mmweb.events.main.FileDataEvents;
import si.galsavo.mmweb.events.main.ReservationEvents;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.events.base.ButtonCancelClickedEvent;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;
import si.galsavo.webcommon.events.base.ButtonDeleteClickedEvent;
import si.galsavo.webcommon.events.base.TableLeftClickEvent;

/**
 * The form of a reservation type, a code table row. Its terms may come from a stored file, chosen
 * in the file manager. The code of a saved type stays as it is.
 */
public class ReservationTypeFormPresenter extends BasePresenter {

	private final ReservationTypeFormView view;
	private final NtipRezervac ntipRezervac;
	private final boolean insertOperation;

	public ReservationTypeFormPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, ReservationTypeFormView view,
			NtipRezervac ntipRezervac) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		this.ntipRezervac = ntipRezervac;
		// A blank code, or a code with no stored row, means insert: the code field stays editable
		// and Delete is hidden. A code that is already stored means edit: the code field is locked
		// and Delete is shown.
		insertOperation = StringUtils.isBlank(ntipRezervac.getSifra())
				|| Objects.isNull(getEjbProxy().getUtils().findEntity(NtipRezervac.class, ntipRezervac.getSifra()));
		view.setViewCaption(getProxy().getTranslation("RESERVATION_TYPE") + " - " + getProxy().getTranslation(insertOperation ? "INSERT_V" : "EDIT_V"));
		// No lookup lists are needed, so the data source map is empty.
		view.init(ntipRezervac, new HashMap<>());
		view.setSifraFieldInputRequired();
		view.setOpisFieldInputRequired();
		view.setSifraFieldEnabled(insertOperation);
		view.setDeleteButtonVisible(!insertOperation);
	}

	@Subscribe
	public void handleEvent(FileDataEvents.ShowFileDataManagerViewEvent event) {
		// Opens the file manager with selection turned on and an empty filter; the click on a file
		// comes back as TableLeftClickEvent.
		view.showFileDataManagerView(true, new FileData());
	}

	/** The file clicked in the file manager holds the terms. */
	@Subscribe
	public void handleEvent(TableLeftClickEvent event) {
		// Clicks on any other kind of bean arriving on this bus are ignored.
		if (event.getSelectedBean() instanceof FileData) {
			Long idFileData = ((FileData) event.getSelectedBean()).getIdFileData();
			ntipRezervac.setTermsIdFileData(idFileData);
			view.setTermsFileIdFieldValue(String.valueOf(idFileData));
		}
	}

	@Subscribe
	public void handleEvent(ReservationEvents.ClearTermsFile event) {
		// The id is cleared on the entity and in the field together, so the two cannot disagree.
		ntipRezervac.setTermsIdFileData(null);
		view.setTermsFileIdFieldValue(null);
	}

	@Subscribe
	public void handleEvent(ButtonConfirmClickedEvent event) {
		// Code and description must both be non-blank, matching the fields marked as required.
		// Otherwise nothing is written and the form stays open.
		if (StringUtils.isBlank(ntipRezervac.getSifra()) || StringUtils.isBlank(ntipRezervac.getOpis())) {
			view.showWarning(getProxy().getTranslation("VALUE_MUST_BE_INSERTED"));
			return;
		}
		getEjbProxy().getSifranti().insertOrUpdateSifranti(getMarinaProxy(), ntipRezervac, false);
		view.showNotification(getProxy().getTranslation("SUCCESSFULLY_SAVED_TO_DB"));
		view.closeView();
		getGlobalEventBus().post(new CodebookEvents.CodebookWriteToDBSuccessEvent<NtipRezervac>().setEntity(ntipRezervac));
	}

	@Subscribe
	public void handleEvent(ButtonDeleteClickedEvent event) {
		// Deletes by code at once, without asking the user. The event posted afterwards carries
		// the entity as it stood in the form.
		getEjbProxy().getSifranti().deleteSifranti(getMarinaProxy(), NtipRezervac.class, ntipRezervac.getSifra());
		view.closeView();
		getGlobalEventBus().post(new CodebookEvents.CodebookWriteToDBSuccessEvent<NtipRezervac>().setEntity(ntipRezervac));
	}

	@Subscribe
	public void handleEvent(ButtonCancelClickedEvent event) {
		view.closeView();
	}
}
