/*
 * Shows a code table as a window with insert and edit buttons above a CustomTable of the rows.
 * init builds the table and, when the class gives it no columns, adds one column per visible
 * codebook field. updateTable then fills the rows either through the table helper or by reading
 * each field's getter. showCodebookFormView opens the table's own form or the generic one on a
 * fresh bus, and on close posts a refresh event to the presenter.
 */
package si.galsavo.mmweb.views.codelist;

import com.google.common.eventbus.EventBus;
import com.vaadin.data.Item;
import com.vaadin.data.Property;
import com.vaadin.server.Sizeable;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Table;
import com.vaadin.ui.Window;

import java.io.Serializable;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.utils.data.CodebookField;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.components.base.CustomTable;
import si.galsavo.webcommon.events.base.ButtonRefreshClickedEvent;
import si.galsavo.webcommon.uiutils.button.EditButton;
import si.galsavo.webcommon.uiutils.button.InsertButton;
import si.galsavo.webcommon.utils.base.TablePropertyParams;

/**
 * The window of a code table's manager: the rows, with insert and edit buttons. The columns are the
 * entity's default table set, or else its visible codebook fields.
 */
public class CodebookManagerViewImpl<T> extends BaseViewWindowImpl {

	private static final long serialVersionUID = 1L;

	/** Opens a code table's own form for a record, on its own bus, and returns its window. */
	public interface FormOpener<T> extends Serializable {
		/**
		 * Gets both the manager's bus and the bus created for this one opening.
		 */
		Window open(EventBus managerEventBus, EventBus formEventBus, ProxyData proxy, T record);
	}

	/**
	 * Null selects the generic codebook form in showCodebookFormView.
	 */
	private final FormOpener<T> formOpener;
	private CustomTable<T> codebookTable;
	private Class<T> codebookClass;
	/**
	 * Stays null when the table has columns of its own; updateTable uses that to choose how rows
	 * are loaded.
	 */
	private List<CodebookField> tableFields;

	/** A null form opener edits through the generic codebook form. */
	public CodebookManagerViewImpl(EventBus presenterEventBus, ProxyViewData proxy, FormOpener<T> formOpener) {
		super(presenterEventBus, proxy, false, 900);
		this.formOpener = formOpener;
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}

	public void init(Class<T> codebookClass, List<CodebookField> codebookFields) {
		this.codebookClass = codebookClass;
		// Rows are their own item ids, so the selection is the record itself.
		codebookTable = new CustomTable<>(getPresenterEventBus(), getProxy().getTableProxyData(), codebookClass, null, null);
		codebookTable.setWidth(100, Sizeable.Unit.PERCENTAGE);
		codebookTable.setPageLength(15);
		// An entity whose table sets have no default one (Nnpriklj) shows its codebook fields too.
		if (codebookTable.getVisibleColumns().length == 0) {
			// Insertion order keeps the columns in codebook field order.
			Map<String, TablePropertyParams> columns = new LinkedHashMap<>();
			tableFields = codebookFields;
			// Invisible fields get no column, and each header is the translation of the field id.
			codebookFields.stream().filter(CodebookField::isVisible).forEach(field -> columns.put(field.getFieldId(),
					new TablePropertyParams(Object.class, getProxy().getTranslation(field.getFieldId()))));
			codebookTable.updateTableProperties(columns);
			// Alignment is set after updateTableProperties, when the columns exist.
			codebookFields.stream().filter(CodebookField::isAlignField).forEach(field -> codebookTable.setColumnAlignment(field.getFieldId(), Table.Align.RIGHT));
		}
		HorizontalLayout buttonsLayout = new HorizontalLayout(
				new InsertButton(getPresenterEventBus(), getProxy().getLocale(), new CodebookManagerPresenter.InsertCodebookRecordEvent()),
				new EditButton(getPresenterEventBus(), getProxy().getLocale(), new CodebookManagerPresenter.EditCodebookRecordEvent()));
		buttonsLayout.setSpacing(true);
		getLayout().addComponents(buttonsLayout, codebookTable);
	}

	@SuppressWarnings("unchecked")
	public void updateTable(List<T> rows) {
		// With the table's own columns, the helper loads the rows as they are.
		if (Objects.isNull(tableFields)) {
			codebookTable.getTcHelper().updateData(rows);
			return;
		}
		// The list replaces the table's content. Vaadin's addItem returns null for an item id
		// already present, and such a row gets no values.
		codebookTable.removeAllItems();
		for (T row : rows) {
			Item item = codebookTable.addItem(row);
			for (CodebookField field : tableFields) {
				// The getter is looked up by property name for each row and field; a property
				// without one leaves its cell empty.
				Method getter = Utils.getMethodFromClassByPropertyName(codebookClass, field.getFieldId(), true);
				if (field.isVisible() && Objects.nonNull(item) && Objects.nonNull(getter)) {
					((Property<Object>) item.getItemProperty(field.getFieldId())).setValue(Utils.getValueFromObjectWithMethod(row, getter.getName()));
				}
			}
		}
	}

	@SuppressWarnings("unchecked")
	public T getSelectedRecord() {
		// Null when no row is selected; the presenter checks for that.
		return (T) codebookTable.getValue();
	}

	/** Whichever way the form closes, the manager reads its rows again. */
	public void showCodebookFormView(ProxyData proxy, Class<T> targetClass, String caption, T record, boolean insert,
			List<CodebookField> codebookFields, Map<String, ListDataSource<?>> dataSourceMap) {
		// A new bus for each opening keeps one form's events apart from another's.
		EventBus formEventBus = new EventBus();
		Window formWindow;
		if (Objects.nonNull(formOpener)) {
			formWindow = formOpener.open(getPresenterEventBus(), formEventBus, proxy, record);
		} else {
			CodebookFormViewImpl<T> formView = new CodebookFormViewImpl<>(formEventBus, getProxy());
			// The presenter is created only for its effect, and the window kept is the form view
			// itself.
			new CodebookFormPresenter<>(getPresenterEventBus(), formEventBus, proxy, targetClass, formView, caption, record, insert, codebookFields, dataSourceMap);
			formWindow = formView;
		}
		// The refresh goes on the manager's presenter bus, where CodebookManagerPresenter reloads
		// the table.
		formWindow.addCloseListener(event -> getPresenterEventBus().post(new ButtonRefreshClickedEvent()));
	}

	public void showWarning(String warning) {
		getProxy().getWindowManager().showWarning(getPresenterEventBus(), warning);
	}
}
