/*
 * A window of full-width buttons, one for each data-exchange option, plus a download button and an
 * owner button. Each option button is made with its own event object for the presenter bus. The
 * presenter decides which buttons to show through the visibility setters. The download button gets
 * its file later: the first setDownloadDataResource call attaches a downloader to it, and later
 * calls only swap the file. Messages and owner views go through the proxy's window manager and
 * view shower, and each call passes the presenter bus.
 */
package si.galsavo.mmweb.views.importlinks;

import com.google.common.eventbus.EventBus;
import com.vaadin.server.FileDownloader;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.Button;

import java.io.ByteArrayInputStream;

import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.events.main.DataImportEvents;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.uiutils.button.FileDownloadButton;
import si.galsavo.webcommon.uiutils.button.NormalButton;

/** A small window with a button for each option; the presenter shows those that fit the row. */
public class ImportLinksQuickOptionsViewImpl extends BaseViewWindowImpl implements ImportLinksQuickOptionsView {

	private static final long serialVersionUID = 1L;

	/**
	 * Field initializers run after the super constructor returns, so createButton can already read
	 * the presenter bus and proxy. Each event object is made once and reused for every click on
	 * its button.
	 */
	private final Button resendButton = createButton("RESEND", new DataImportEvents.SendInvoiceEvent());
	private final Button confirmButton = createButton("CONFIRM_V", new DataImportEvents.ConfirmImportLinksEvent());
	private final Button setOkButton = createButton("SET_OK", new DataImportEvents.OkImportLinksEvent());
	private final Button setErrorButton = createButton("SET_ERROR", new DataImportEvents.ErrorImportLinksEvent());
	private final Button dataExchangeButton = createButton("DATA_EXCHANGE", new DataImportEvents.ImportLinksDataExchangeEvent());
	private final Button sendDataButton = createButton("SEND_DATA", new DataImportEvents.SendDataEvent());
	private final Button checkDataButton = createButton("CHECK_DATA", new DataImportEvents.CheckDataEvent());
	private final Button openOwnerButton = createButton("OWNER_NS", new DataImportEvents.OpenOwnerEvent());
	/**
	 * The download button is given no event; what it serves comes from setDownloadDataResource.
	 */
	private final Button downloadDataButton = new FileDownloadButton(getPresenterEventBus(), getProxy().getTranslation("DOWNLOAD"), false, null);
	/**
	 * Stays null until the first setDownloadDataResource call.
	 */
	private FileDownloader fileDownloader;

	public ImportLinksQuickOptionsViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		super(presenterEventBus, proxy, true, 300);
		downloadDataButton.setWidth(100, Unit.PERCENTAGE);
		// Buttons appear in this order, and all of them are visible until the presenter hides
		// some.
		getLayout().addComponents(resendButton, confirmButton, setOkButton, setErrorButton, dataExchangeButton, sendDataButton, checkDataButton,
				openOwnerButton, downloadDataButton);
	}

	/**
	 * Gives the button its translated caption, full width, and the event to pass to NormalButton
	 * along with the presenter bus.
	 */
	private Button createButton(String captionKey, Object event) {
		Button button = new NormalButton(getPresenterEventBus(), getProxy().getTranslation(captionKey), event);
		button.setWidth(100, Unit.PERCENTAGE);
		return button;
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}

	@Override
	public void showWarning(String warning) {
		getProxy().getWindowManager().showWarning(getPresenterEventBus(), warning);
	}

	@Override
	public void showError(String error) {
		getProxy().getWindowManager().showError(getPresenterEventBus(), error);
	}

	@Override
	public void showNotification(String notification) {
		getProxy().getWindowManager().showNotification(notification);
	}

	@Override
	public void closeView() {
		close();
	}

	@Override
	public void setResendButtonVisible(boolean visible) {
		resendButton.setVisible(visible);
	}

	@Override
	public void setConfirmButtonVisible(boolean visible) {
		confirmButton.setVisible(visible);
	}

	@Override
	public void setSetOkButtonVisible(boolean visible) {
		setOkButton.setVisible(visible);
	}

	@Override
	public void setSetErrorButtonVisible(boolean visible) {
		setErrorButton.setVisible(visible);
	}

	@Override
	public void setDataExchangeButtonVisible(boolean visible) {
		dataExchangeButton.setVisible(visible);
	}

	@Override
	public void setSendDataButtonVisible(boolean visible) {
		sendDataButton.setVisible(visible);
	}

	@Override
	public void setCheckDataButtonVisible(boolean visible) {
		checkDataButton.setVisible(visible);
	}

	@Override
	public void setDownloadDataButtonVisible(boolean visible) {
		downloadDataButton.setVisible(visible);
	}

	/** The button hands the browser the row's data as a file. */
	@Override
	public void setDownloadDataResource(byte[] data, String fileName) {
		// The lambda opens a new stream on the same array for each download, so every download
		// reads the data from the start.
		StreamResource resource = new StreamResource(() -> new ByteArrayInputStream(data), fileName);
		// The downloader extends the button only once. Later calls swap the resource, so the
		// button never carries two downloaders.
		if (fileDownloader == null) {
			fileDownloader = new FileDownloader(resource);
			fileDownloader.extend(downloadDataButton);
		} else {
			fileDownloader.setFileDownloadResource(resource);
		}
	}

	@Override
	public void showOwnerInfoView(Long idKupca) {
		// The owner is chosen by idKupca; the vessel owner below is chosen by idPlovila.
		getProxy().getViewShower().showOwnerInfoView(getPresenterEventBus(), idKupca);
	}

	@Override
	public void showVesselOwnerInfoView(Long idPlovila) {
		getProxy().getViewShower().showVesselOwnerInfoView(getPresenterEventBus(), idPlovila);
	}
}
