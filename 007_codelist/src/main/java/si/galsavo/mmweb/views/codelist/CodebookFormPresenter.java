/*
 * Runs the edit form for one codebook record of type T. The constructor passes the caption,
 * record, field definitions and list data sources to the view, then marks mandatory fields as
 * required and hides the invisible ones. Button events arriving on the bus do the rest. Confirm
 * saves the record through a service chosen by its class, delete removes it by id, and cancel
 * closes the form. After a successful save or delete, a write-success event carrying the record
 * goes on the global bus and the view closes. A failed save shows an error and leaves the form
 * open.
 */
package si.galsavo.mmweb.views.codelist;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.sql.SQLException;
import java.sql.SQLIntegrityConstraintViolationException;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.interfaces.IDRetrievable;
import si.galsavo.common.interfaces.IDSettable;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.Logger;
import si.galsavo.mm.entities.BookkeepingRules;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.NcardType;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nngrusto;
import si.galsavo.mm.entities.Nnpomol;
import si.galsavo.mm.entities.Nnpriklj;
import si.galsavo.mm.entities.Nnstofilter;
import si.galsavo.mm.entities.Npriklj;
import si.galsavo.mm.entities.SArtikli;
import si.galsavo.mm.entities.WaitlistType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.CodebookField;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.CodebookEvents;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.events.base.ButtonCancelClickedEvent;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;
import si.galsavo.webcommon.events.base.ButtonDeleteClickedEvent;

public class CodebookFormPresenter<T> extends BasePresenter {
	
	private Class<T> targetClass;
	private CodebookFormView<T> view;
	/**
	 * The view receives this same reference in init, and the save, the delete and both success
	 * events all work on it.
	 */
	private T codebookRecord;
	/**
	 * When true, the caption uses INSERT_V, the delete button is hidden, and an IDSettable record
	 * has its id cleared before saving.
	 */
	private boolean insertOperation;
	private String caption;
	private List<CodebookField> codebookFields;
	private Map<String, ListDataSource<?>> dataSourceMap;
	
	public CodebookFormPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, Class<T> targetClass, CodebookFormView<T> view,
			String caption, T codebookRecord, boolean isInsert, List<CodebookField> codebookFields, Map<String, ListDataSource<?>> dataSourceMap) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.targetClass = targetClass;
		this.view = view;
		this.codebookRecord = codebookRecord;
		this.insertOperation = isInsert;
		this.caption = caption;
		this.codebookFields = codebookFields;
		this.dataSourceMap = dataSourceMap;
		// init runs last because it reads every field assigned above.
		init();
	}
	
	private void init() {
		// A service code's accounts live in its bookkeeping rules: they are shown, so that its save
		// writes them back as they were.
		if (!insertOperation && codebookRecord instanceof MNnstomar) {
			getEjbProxy().getServiceCode().setCalculatedValuesToMNnstomar(getMarinaProxy(), (MNnstomar) codebookRecord);
		}
		view.setViewCaption(getViewCaption());
		view.init(targetClass, codebookRecord, dataSourceMap, codebookFields);
		// Required and hidden flags are applied by field id after view.init has received the field
		// list.
		setRequiredFields();
		setVisibleFields();
	}
	
	private String getViewCaption() {
		// For a caption "Docks" in insert mode this builds "Docks - " plus the INSERT_V
		// translation. Because of String.valueOf, a null caption becomes "null - ".
		String caption = new StringBuilder(String.valueOf(this.caption)).append(" - ").toString();
		if(insertOperation) {
			caption = new StringBuilder(String.valueOf(caption)).append(getProxy().getTranslation("INSERT_V")).toString();
		} else {
			caption = new StringBuilder(String.valueOf(caption)).append(getProxy().getTranslation("EDIT_V")).toString();
		}
		return caption;
	}
	
	private void setRequiredFields() {
		for(CodebookField field : codebookFields) {
			// Only mandatory fields are touched; the others keep whatever the view set.
			if(field.isMandatory()) {
				view.setFieldInputRequiredById(field.getFieldId());
			}
		}
	}
	
	private void setVisibleFields() {
		for(CodebookField field : codebookFields) {
			// Fields are only ever hidden here. A visible field is not explicitly shown.
			if(!field.isVisible()) {
				view.setFieldVisibleById(field.getFieldId(), false);
			}
		}
		// Only edit mode offers delete.
		view.setDeleteButtonVisible(!insertOperation);
	}
	
	@Subscribe
	public void handleEvent(ButtonDeleteClickedEvent event) {
		// A null id, including the case where the record implements neither interface, deletes
		// nothing, posts no event and leaves the form open.
		Object idValue = getIdFromRecord();
		if(Objects.nonNull(idValue)) {
			getEjbProxy().getSifranti().deleteSifranti(getMarinaProxy(), targetClass, idValue);
			view.showNotification(getProxy().getTranslation("OPERATION_COMPLETED"));
			getGlobalEventBus().post(new CodebookEvents.CodebookWriteToDBSuccessEvent<T>().setEntity(codebookRecord));
			view.closeView();
		}
	}
	
	/**
	 * ValueNameRetrievable is checked first, so a record implementing both interfaces is
	 * identified by getValue, not getId.
	 */
	public Object getIdFromRecord() {
		if(codebookRecord instanceof ValueNameRetrievable) {
			return ((ValueNameRetrievable)codebookRecord).getValue();
		} else if(codebookRecord instanceof IDRetrievable) {
			return ((IDRetrievable)codebookRecord).getId();
		} else {
			view.showError("Internal error: Entity class must implement ValueNameRetrievable or IDRetrievable interface!");
			return null;
		}
	}
	
	@Subscribe
	public void handleEvent(ButtonCancelClickedEvent event) {
		view.closeView();
	}
	
	@Subscribe
	public void handleEvent(ButtonConfirmClickedEvent event) {
		doActionOnButtonConfirmClick();
	}
	
	private void doActionOnButtonConfirmClick() {
		try {
			tryToCheckAndInsertOrUpdateCodebook();
		} catch(CheckException e) {
			view.showWarning(e.getMessage());
		}
	}
	
	private void tryToCheckAndInsertOrUpdateCodebook() throws CheckException{
		// On insert the id is blanked, so the saved row's id does not come from whatever the
		// record carried in.
		if(insertOperation && (codebookRecord instanceof IDSettable)) {
			((IDSettable)codebookRecord).setId(null);
		}
		// The success notification, event and close happen only if the save threw nothing.
		boolean saved = true;
		try {
			insertOrUpdateCodebook();
		}catch(Exception e) {
			saved = false;
			Logger.log("tryToCheckAndInsertOrUpdateCodebook");
			Logger.log(e);
			view.showError(getErrorMessage(e));
		}
		if(saved) {
			view.showNotification(getProxy().getTranslation("SUCCESSFULLY_SAVED_TO_DB"));
			getGlobalEventBus().post(new CodebookEvents.CodebookWriteToDBSuccessEvent<T>().setEntity(codebookRecord));
			view.closeView();
		}
	}
	
	/**
	 * A record whose bean has a save of its own goes through it, with that save's checks and what it
	 * writes besides the record (bookkeeping rules, locations, the dock drawing); the others are saved
	 * as they are, a service group with its income and discount rules.
	 */
	private void insertOrUpdateCodebook() throws IrmException {
		// Checks run top to bottom and the first matching class wins, so a record matching several
		// branches uses the earliest.
		if (codebookRecord instanceof Nknjizba) {
			getEjbProxy().getKnjizba().checkAndInsertOrUpdateNknjizba(getMarinaProxy(), (Nknjizba) codebookRecord);
		} else if (codebookRecord instanceof MNnstomar) {
			getEjbProxy().getServiceCode().checkAndInsertOrUpdateServiceCode(getMarinaProxy(), (MNnstomar) codebookRecord, insertOperation);
		} else if (codebookRecord instanceof Nnstofilter) {
			getEjbProxy().getServiceCode().checkAndInsertOrUpdateServiceFilter(getMarinaProxy(), (Nnstofilter) codebookRecord);
		} else if (codebookRecord instanceof BookkeepingRules) {
			getEjbProxy().getBookkeepingRules().checkAndInsertOrUpdateBookkeepingRules(getMarinaProxy(), (BookkeepingRules) codebookRecord);
		} else if (codebookRecord instanceof Nnpomol) {
			getEjbProxy().getDock().checkAndInsertOrUpdateNnpomol(getMarinaProxy(), (Nnpomol) codebookRecord, insertOperation);
		} else if (codebookRecord instanceof WaitlistType) {
			getEjbProxy().getWaitlist().checkAndInsertOrUpdateWaitlistType(getMarinaProxy(), (WaitlistType) codebookRecord);
		} else if (codebookRecord instanceof NcardType) {
			getEjbProxy().getCard().checkAndInsertOrUpdateNcardType(getMarinaProxy(), (NcardType) codebookRecord);
		} else if (codebookRecord instanceof SArtikli) {
			getEjbProxy().getWarehouseArticle().checkAndInsertOrUpdateSArtikli(getMarinaProxy(), (SArtikli) codebookRecord);
		} else if (codebookRecord instanceof Npriklj) {
			getEjbProxy().getAttachments().checkAndInsertOrUpdateAttachmentCode(getMarinaProxy(), (Npriklj) codebookRecord, insertOperation);
		} else if (codebookRecord instanceof Nnpriklj) {
			getEjbProxy().getAttachments().checkAndInsertOrUpdateAttachment(getMarinaProxy(), (Nnpriklj) codebookRecord);
		} else {
			// Records of any other class get the generic insert or update, with the insert flag
			// deciding which.
			getEjbProxy().getSifranti().insertOrUpdateSifranti(getMarinaProxy(), codebookRecord, insertOperation);
			// A service group gets this second call only after its generic save has returned
			// without throwing.
			if (codebookRecord instanceof Nngrusto) {
				getEjbProxy().getSifranti().updateNngrustoBookkeepingRules(getMarinaProxy(), (Nngrusto) codebookRecord);
			}
		}
	}
	
	private String getErrorMessage(Exception e) {
		// The default text is the first non-empty message found starting from e.
		String result = CommonUtils.getFirstNonEmptyExceptionMessage(e);
		Throwable cause = e.getCause();
		// Only the causes are walked, not e itself. SQLIntegrityConstraintViolationException is
		// itself an SQLException, so the first SQLException found in the chain stops the walk.
		while (cause != null) {
			if(cause instanceof SQLIntegrityConstraintViolationException || cause instanceof SQLException) {
				// Example: a wrapper exception caused by a constraint violation shows the
				// database's message instead of the wrapper's.
				result = CommonUtils.getFirstNonEmptyExceptionMessage(cause);
				break;
			}
			cause = cause.getCause();
		}
		return result;
	}
	
}
