/*
 * Builds modal dialogs on the current UI from one pattern: a caption translated through the proxy,
 * an HTML message label 400 pixels wide, and a row of buttons under it. Messages get a single OK
 * button that only closes the dialog. A question gets one button per DialogButtonType, and each
 * button closes the window before posting its answer. When no UI is current, nothing is shown.
 */
package si.galsavo.mmweb.uiutils.common;

import com.google.common.eventbus.EventBus;
import com.vaadin.server.FileDownloader;
import com.vaadin.server.StreamResource;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.io.ByteArrayInputStream;
import java.io.Serializable;
import java.util.Objects;

import si.galsavo.common.data.FileByteData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.webcommon.enums.DialogButtonType;
import si.galsavo.webcommon.events.base.DialogButtonClickedEvent;

/**
 * The message and question dialogs of a UI. A question's answer goes back as a
 * DialogButtonClickedEvent on the bus of the view that asked, under the id it asked with.
 */
public class WindowManager implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Source of every dialog caption and button text, each looked up by key through
	 * getTranslation.
	 */
	private final ProxyViewData proxy;

	public WindowManager(ProxyViewData proxy) {
		this.proxy = proxy;
	}

	public void showError(EventBus eventBus, String message) {
		showMessage("ERROR_NS", message);
	}

	public void showWarning(EventBus eventBus, String message) {
		showMessage("WARNING_NS", message);
	}

	public void showInfo(EventBus eventBus, String message) {
		showMessage("INFO_NS", message);
	}

	public void showNotification(String notification) {
		Notification.show(notification, Notification.Type.TRAY_NOTIFICATION);
	}

	public void showQuestion(EventBus eventBus, String senderId, String question) {
		showQuestion(eventBus, senderId, question, null);
	}

	/** A file given with the question can be downloaded from the dialog before answering. */
	public void showQuestion(EventBus eventBus, String senderId, String question, FileByteData fileToDownload) {
		Window window = createDialog("QUESTION_NS", question);
		VerticalLayout content = (VerticalLayout) window.getContent();
		// A file without data adds no download button, but the question still opens with its
		// answer buttons.
		if (Objects.nonNull(fileToDownload) && fileToDownload.isFileDataFilled()) {
			Button downloadButton = new Button(fileToDownload.getFilename());
			// The stream source makes a new ByteArrayInputStream from the bytes on each fetch, so
			// the file can be downloaded more than once before answering.
			new FileDownloader(new StreamResource(() -> new ByteArrayInputStream(fileToDownload.getFileData()),
					fileToDownload.getFilename())).extend(downloadButton);
			content.addComponent(downloadButton);
		}
		HorizontalLayout buttons = new HorizontalLayout();
		buttons.setSpacing(true);
		// There is one button per constant, in declaration order, and each is captioned with the
		// translation of the constant's name.
		for (DialogButtonType type : DialogButtonType.values()) {
			buttons.addComponent(new Button(proxy.getTranslation(type.name()), click -> {
				// The dialog is closed before the post, so a handler that opens another dialog
				// does so after this one is gone.
				window.close();
				eventBus.post(new DialogButtonClickedEvent(senderId, type));
			}));
		}
		content.addComponent(buttons);
		content.setComponentAlignment(buttons, Alignment.BOTTOM_CENTER);
		open(window);
	}

	private void showMessage(String captionKey, String message) {
		Window window = createDialog(captionKey, message);
		Button okButton = new Button(proxy.getTranslation("OK"), click -> window.close());
		((VerticalLayout) window.getContent()).addComponent(okButton);
		((VerticalLayout) window.getContent()).setComponentAlignment(okButton, Alignment.BOTTOM_CENTER);
		open(window);
	}

	private Window createDialog(String captionKey, String message) {
		// The message is rendered as HTML, so any markup in it is interpreted rather than shown as
		// text.
		Label messageLabel = new Label(message, ContentMode.HTML);
		messageLabel.setWidth(400, Window.Unit.PIXELS);
		VerticalLayout content = new VerticalLayout(messageLabel);
		content.setMargin(true);
		content.setSpacing(true);
		Window window = new Window(proxy.getTranslation(captionKey), content);
		// Modal, so the rest of the UI takes no input until a button closes the dialog.
		window.setModal(true);
		window.setResizable(false);
		return window;
	}

	private void open(Window window) {
		// When UI.getCurrent() is null, the built window is dropped without error.
		if (Objects.nonNull(UI.getCurrent())) {
			UI.getCurrent().addWindow(window);
			// Centring comes after addWindow, so the position is set on the attached window.
			window.center();
		}
	}
}
