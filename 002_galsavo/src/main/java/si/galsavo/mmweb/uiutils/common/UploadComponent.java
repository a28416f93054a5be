package si.galsavo.mmweb.uiutils.common;

import com.google.common.eventbus.EventBus;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.Upload;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Locale;
import java.util.Objects;

import si.galsavo.common.enums.FileType;
import si.galsavo.common.messages.Translations;
import si.galsavo.webcommon.events.base.FileUploadedEvent;

/**
 * Uploads one file of the given type into a folder on the server and posts it on the presenter
 * bus as a FileUploadedEvent under the id the view gave the component.
 */
public class UploadComponent extends CustomComponent {

	private static final long serialVersionUID = 1L;

	private static final long FILE_SIZE_LIMIT = 20L * 1024 * 1024;

	private final Upload upload = new Upload();
	private boolean fileSizeLimitCheck = true;
	private File file;

	/** Without a folder the file goes to the server's temporary folder. */
	public UploadComponent(EventBus eventBus, Locale locale, FileType fileType, IndependentWindowManager windowManager, String id) {
		this(eventBus, locale, null, fileType, windowManager, id);
	}

	public UploadComponent(EventBus eventBus, Locale locale, String folder, FileType fileType, IndependentWindowManager windowManager, String id) {
		upload.setButtonCaption(Translations.get(locale, "UPLOAD"));
		upload.setImmediate(true);
		upload.setReceiver((filename, mimeType) -> {
			try {
				File directory = Objects.isNull(folder) ? Files.createTempDirectory("upload").toFile() : new File(folder);
				directory.mkdirs();
				file = new File(directory, new File(filename).getName());
				return new FileOutputStream(file);
			} catch (IOException e) {
				windowManager.showError(e.getMessage());
				return OutputStream.nullOutputStream();
			}
		});
		upload.addStartedListener(event -> {
			String extension = event.getFilename().substring(event.getFilename().lastIndexOf('.') + 1).toLowerCase();
			if (!fileType.getExtensions().contains(extension)) {
				upload.interruptUpload();
				windowManager.showWarning(Translations.get(locale, "WRONG_FILE_TYPE", String.join(", ", fileType.getExtensions())));
			} else if (fileSizeLimitCheck && event.getContentLength() > FILE_SIZE_LIMIT) {
				upload.interruptUpload();
				windowManager.showWarning(Translations.get(locale, "FILE_TOO_LARGE"));
			}
		});
		upload.addSucceededListener(event -> eventBus.post(new FileUploadedEvent(id, file)));
		upload.addFailedListener(event -> {
			if (Objects.nonNull(file)) {
				file.delete();
			}
		});
		setCompositionRoot(upload);
	}

	public void setButtonCaption(String caption) {
		upload.setButtonCaption(caption);
	}

	/** The size limit keeps large files off the server; an upload that must exceed it turns it off. */
	public void setFileSizeLimitCheck(boolean fileSizeLimitCheck) {
		this.fileSizeLimitCheck = fileSizeLimitCheck;
	}
}
