/*
 * Builds a Vaadin window that edits one codebook record. init binds the record to a bean field
 * group and creates a component through a FieldCreator for each codebook field. It then adds
 * cancel, delete and confirm buttons that post to the presenter's bus. The later setters look
 * fields and buttons up in what init built, so they need init to have run first. Messages go out
 * through the window manager.
 */
package si.galsavo.mmweb.views.codelist;

import com.google.common.eventbus.EventBus;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.server.Sizeable;
import com.vaadin.ui.Component;
import com.vaadin.ui.FormLayout;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.utils.data.CodebookField;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.enums.CommonButtonType;
import si.galsavo.webcommon.uiutils.common.CommonButtonsLayout;
import si.galsavo.webcommon.uiutils.common.FieldCreator;

/**
 * The generic codebook form: one field per codebook field, in the order given, built from the
 * entity's FormProperties. The form writes straight to the record that the presenter saves.
 */
public class CodebookFormViewImpl<T> extends BaseViewWindowImpl implements CodebookFormView<T> {

	private static final long serialVersionUID = 1L;

	private BeanFieldGroup<T> codebookForm;
	private FieldCreator<T> codebookFieldCreator;
	private CommonButtonsLayout commonButtonsLayout;

	public CodebookFormViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		super(presenterEventBus, proxy, true);
	}

	@Override
	public void setViewCaption(String caption) {
		setCaption(caption);
	}

	@Override
	public void init(Class<T> targetClass, T codebookRecord, Map<String, ListDataSource<?>> dataSourceMap, List<CodebookField> codebookFields) {
		codebookForm = getProxy().getWebUtilityManager().createFormForBean(targetClass, codebookRecord);
		codebookFieldCreator = new FieldCreator<>(targetClass, codebookForm, dataSourceMap, getPresenterEventBus(), codebookRecord,
				getProxy().getFieldCreatorProxyData());
		codebookFieldCreator.setUseNormalCheckboxInsteadOfCustom(true);
		FormLayout fieldsLayout = new FormLayout();
		for (CodebookField codebookField : codebookFields) {
			// The setters below find fields through codebookForm.getField, so they expect only ids
			// that this loop created from codebookFields.
			Component field = codebookFieldCreator.createComponentByPropertyID(codebookField.getFieldId());
			// A field without FormProperties has no caption of its own.
			if (Objects.isNull(field.getCaption())) {
				field.setCaption(getProxy().getTranslation(codebookField.getFieldId()));
			}
			// A null width leaves the component at its default width, and a value such as 120
			// makes it 120 points wide.
			if (Objects.nonNull(codebookField.getWidthPoints())) {
				field.setWidth(codebookField.getWidthPoints(), Sizeable.Unit.POINTS);
			}
			// The id of a stored record names the row, so it is not changed here.
			field.setEnabled(!codebookField.isIdField() || Objects.isNull(codebookForm.getItemDataSource().getItemProperty(codebookField.getFieldId()).getValue()));
			fieldsLayout.addComponent(field);
		}
		// The buttons post their clicks on the presenter's bus. setDeleteButtonVisible reaches
		// DELETE through this layout, so it works only after init.
		commonButtonsLayout = new CommonButtonsLayout(getPresenterEventBus(), getProxy().getLocale(),
				CommonButtonType.CANCEL, CommonButtonType.DELETE, CommonButtonType.CONFIRM);
		getLayout().addComponents(fieldsLayout, commonButtonsLayout);
	}

	@Override
	public void setFieldInputRequiredById(String id) {
		// The creator's own required marking is applied, not a plain setRequired, and the field
		// must have been created by init.
		codebookFieldCreator.setInputRequiredForField(codebookForm.getField(id));
	}

	@Override
	public void setFieldVisibleById(String id, boolean visible) {
		codebookForm.getField(id).setVisible(visible);
	}

	@Override
	public void setDeleteButtonVisible(boolean visible) {
		commonButtonsLayout.getButtonBasedOnType(CommonButtonType.DELETE).setVisible(visible);
	}

	@Override
	public void showNotification(String notification) {
		getProxy().getWindowManager().showNotification(notification);
	}

	@Override
	public void showWarning(String warning) {
		// Warnings and errors are raised with the presenter's bus, unlike showNotification, which
		// takes only the text.
		getProxy().getWindowManager().showWarning(getPresenterEventBus(), warning);
	}

	@Override
	public void showError(String error) {
		getProxy().getWindowManager().showError(getPresenterEventBus(), error);
	}

	@Override
	public void closeView() {
		close();
	}
}
