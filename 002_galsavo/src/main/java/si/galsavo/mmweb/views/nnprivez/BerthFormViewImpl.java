/*
 * Builds and drives a window form for editing one Nnprivez bean, bound through a BeanFieldGroup
 * whose fields a FieldCreator makes by property id. init must run first: it creates the form, then
 * lays the fields out in a four-column grid with a row of boat-dimension checks, an attachments
 * table, two full-width SVG fields and the common buttons. Every later method looks fields up by
 * property id in that same form, either to change captions, visibility, enabled state and values,
 * or to swap a field for a DualMeasureComponent inside the grid. Warnings, errors and the sublease
 * manager view go through the proxy's window manager and view shower on the presenter event bus.
 */
package si.galsavo.mmweb.views.nnprivez;

import com.google.common.eventbus.EventBus;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.server.Sizeable;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.Field;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Notification;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import java.util.List;
import java.util.Map;
import java.util.Objects;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.mm.entities.Nnpriklj;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.VBerthSublease;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.events.main.BerthEvents;
import si.galsavo.mmweb.uiutils.common.WebCommonUtils;
import si.galsavo.mmweb.uiutils.common.cellstylegenerator.DeleteButtonColumnGenerator;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.components.base.CustomTable;
import si.galsavo.webcommon.components.base.DualMeasureComponent;
import si.galsavo.webcommon.uiutils.button.TableButton;
import si.galsavo.webcommon.uiutils.common.BasicCheckBox;
import si.galsavo.webcommon.uiutils.common.CommonButtonsLayout;
import si.galsavo.webcommon.uiutils.common.FieldCreator;
import si.galsavo.webcommon.utils.base.TableExtraColumn;

/**
 * Every field below is null until init has run, so each setter of the view interface depends on
 * init having been called first.
 */
public class BerthFormViewImpl extends BaseViewWindowImpl implements BerthFormView {
	
	/**
	 * Bean binding shared by the field creator and by every lookup by id in the setters below.
	 */
	private BeanFieldGroup<Nnprivez> nnprivezForm;
	private FieldCreator<Nnprivez> nnprivezFieldCreator;
	private TableButton berthSubleasesButton;
	private CommonButtonsLayout commonButtonsLayout;
	/**
	 * Kept as a field because replaceFieldWithDualMeasureComponentById swaps components inside
	 * this grid after layout.
	 */
	private GridLayout nnprivezContentGrid;
	/**
	 * Filled only in getAttachmentsLayout, so updateAttachmentsTable works only after initLayout.
	 */
	private CustomTable<Nnpriklj> prikljTable;

	public BerthFormViewImpl(EventBus presenterEventBus, ProxyViewData proxy) {
		super(presenterEventBus, proxy, true, -1);
	}

	@Override
	public void setViewCaption(String caption) {
		this.setCaption(caption);
	}

	@Override
	public void init(Nnprivez nnprivez, Map<String, ListDataSource<?>> dataSourceMap) {
		// Order matters: initLayout asks nnprivezFieldCreator for components, which would be null
		// if the forms were not created first.
		initFormsAndFieldCreators(nnprivez, dataSourceMap);
		initLayout();
	}

	private void initFormsAndFieldCreators(Nnprivez nnprivez, Map<String, ListDataSource<?>> dataSourceMap) {
		nnprivezForm = getProxy().getWebUtilityManager().createFormForBean(Nnprivez.class, nnprivez);
		// The creator is handed the same form, so each component it builds is bound to
		// nnprivezForm and can later be found with getField(id).
		nnprivezFieldCreator = new FieldCreator<>(Nnprivez.class, nnprivezForm, dataSourceMap, getPresenterEventBus(), nnprivez, getProxy().getFieldCreatorProxyData());
		// setCheckboxFieldValueById casts boolean fields to BasicCheckBox, so any change to this
		// flag must keep that cast valid.
		nnprivezFieldCreator.setUseNormalCheckboxInsteadOfCustom(true);
	}

	private void initLayout() {
		// The placement below uses columns 0 to 3 and rows 0 to 11, twelve rows in all; adding a
		// row means enlarging the grid too.
		nnprivezContentGrid = getProxy().getWebUtilityManager().createGridLayoutWithBorder(4, 12, getProxy().getStyleGenerator());
		Component kategorijaField = nnprivezFieldCreator.createComponentByPropertyID("kategorija");
		Component objektField = nnprivezFieldCreator.createComponentByPropertyID("objekt");
		Component nPrivezaField = nnprivezFieldCreator.createComponentByPropertyID("NPriveza");
		Component berthTypeField = nnprivezFieldCreator.createComponentByPropertyID("berthType");
		Component pedestalField = nnprivezFieldCreator.createComponentByPropertyID("idPedestal");
		Component limitField = nnprivezFieldCreator.createComponentByPropertyID("limit");
		Component zasedenoField = nnprivezFieldCreator.createComponentByPropertyID("zasedeno");
		Component zasedenDoField = nnprivezFieldCreator.createComponentByPropertyID("zasedenDo");
		Component dolzinaField = nnprivezFieldCreator.createComponentByPropertyID("dolzina");
		Component sirinaField = nnprivezFieldCreator.createComponentByPropertyID("sirina");
		Component visinaField = nnprivezFieldCreator.createComponentByPropertyID("visina");
		Component globinaField = nnprivezFieldCreator.createComponentByPropertyID("globina");
		Component timberBeamWidthField = nnprivezFieldCreator.createComponentByPropertyID("timberBeamWidth");
		Component surfaceField  = nnprivezFieldCreator.createComponentByPropertyID("surface");
		Component weightField = nnprivezFieldCreator.createComponentByPropertyID("weight");
		Component sortField = nnprivezFieldCreator.createComponentByPropertyID("sort");
		Component sortPrikazField = nnprivezFieldCreator.createComponentByPropertyID("sortPrikaz");
		Component namePlacingField = nnprivezFieldCreator.createComponentByPropertyID("namePlacing");
		Component boatGroupPlacingField = nnprivezFieldCreator.createComponentByPropertyID("boatGroupPlacing");
		Component boatPlacingField = nnprivezFieldCreator.createComponentByPropertyID("boatPlacing");
		Component windDirectionField = nnprivezFieldCreator.createComponentByPropertyID("windDirection");
		Component dockwalkField = nnprivezFieldCreator.createComponentByPropertyID("dockwalk");
		Component occupancyStatisticsField = nnprivezFieldCreator.createComponentByPropertyID("occupancyStatistics");
		Component reservationDefaultField = nnprivezFieldCreator.createComponentByPropertyID("reservationDefault");
		Component onlineBookingExcludeField = nnprivezFieldCreator.createComponentByPropertyID("onlineBookingExclude");
		Component multihullField = nnprivezFieldCreator.createComponentByPropertyID("multihull");
		Component dirtyField = nnprivezFieldCreator.createComponentByPropertyID("dirty");
		Component svgOblikaTopField = nnprivezFieldCreator.createComponentByPropertyID("svgOblikaTop");
		// Both SVG fields are stretched to full width because they are later spanned across all
		// four columns.
		svgOblikaTopField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		svgOblikaTopField.setHeight(40, Sizeable.Unit.POINTS);
		Component svgOblikaFrontField = nnprivezFieldCreator.createComponentByPropertyID("svgOblikaFront");
		svgOblikaFrontField.setWidth(100, Sizeable.Unit.PERCENTAGE);
		svgOblikaFrontField.setHeight(40, Sizeable.Unit.POINTS);
		// Held in a field so setBerthSubleasesButtonEnabled and setBerthSubleasesButtonVisible can
		// change it later; it is built with the presenter bus and a
		// ShowBerthSubleaseManagerViewEvent.
		berthSubleasesButton = new TableButton(getPresenterEventBus(), getProxy().getTranslation("SHOW_SUBLEASES"), new BerthEvents.ShowBerthSubleaseManagerViewEvent());
		Component activeField = nnprivezFieldCreator.createComponentByPropertyID("active");
		
		// Rows 0 to 6 each take four single-cell components; from row 7 on, each row holds one
		// component spanning columns 0 to 3, except the last.
		int row = 0;
		nnprivezContentGrid.addComponent(kategorijaField, 0, row);
		nnprivezContentGrid.addComponent(objektField, 1, row);
		nnprivezContentGrid.addComponent(nPrivezaField, 2, row);
		nnprivezContentGrid.addComponent(berthTypeField, 3, row);
		
		row++;
		nnprivezContentGrid.addComponent(pedestalField, 0, row);
		nnprivezContentGrid.addComponent(limitField, 1, row);
		nnprivezContentGrid.addComponent(zasedenoField, 2, row);
		nnprivezContentGrid.addComponent(zasedenDoField, 3, row);
		
		row++;
		nnprivezContentGrid.addComponent(dolzinaField, 0, row);
		nnprivezContentGrid.addComponent(sirinaField, 1, row);
		nnprivezContentGrid.addComponent(visinaField, 2, row);
		nnprivezContentGrid.addComponent(globinaField, 3, row);
		
		row++;
		nnprivezContentGrid.addComponent(timberBeamWidthField, 0, row);
		nnprivezContentGrid.addComponent(surfaceField, 1, row);
		nnprivezContentGrid.addComponent(weightField, 2, row);
		nnprivezContentGrid.addComponent(sortField, 3, row);
		
		row++;
		nnprivezContentGrid.addComponent(sortPrikazField, 0, row);
		nnprivezContentGrid.addComponent(namePlacingField, 1, row);
		nnprivezContentGrid.addComponent(boatGroupPlacingField, 2, row);
		nnprivezContentGrid.addComponent(boatPlacingField, 3, row);
		
		row++;
		nnprivezContentGrid.addComponent(windDirectionField, 0, row);
		nnprivezContentGrid.addComponent(dockwalkField, 1, row);
		nnprivezContentGrid.addComponent(occupancyStatisticsField, 2, row);
		nnprivezContentGrid.addComponent(reservationDefaultField, 3, row);
		
		row++;
		nnprivezContentGrid.addComponent(onlineBookingExcludeField, 0, row);
		nnprivezContentGrid.addComponent(multihullField, 1, row);
		nnprivezContentGrid.addComponent(dirtyField, 2, row);
		nnprivezContentGrid.addComponent(berthSubleasesButton, 3, row);
		
		row++;
		// The four-argument form spans columns 0 through 3 of the single row, giving the three
		// check fields the full grid width.
		nnprivezContentGrid.addComponent(getBoatDimensionCheckLayout(), 0, row, 3, row);
		
		row++;
		nnprivezContentGrid.addComponent(getAttachmentsLayout(), 0, row, 3, row);
		
		row++;
		nnprivezContentGrid.addComponent(svgOblikaTopField, 0, row, 3, row);
		
		row++;
		nnprivezContentGrid.addComponent(svgOblikaFrontField, 0, row, 3, row);
		
		row++;
		// Row 11 holds only the active field in column 0; the other three cells stay empty.
		nnprivezContentGrid.addComponent(activeField, 0, row);
		
		// These components are pinned to the bottom left of their cells, so they line up with the
		// lower edge of the other cells in the same row.
		nnprivezContentGrid.setComponentAlignment(dockwalkField, Alignment.BOTTOM_LEFT);
		nnprivezContentGrid.setComponentAlignment(occupancyStatisticsField, Alignment.BOTTOM_LEFT);
		nnprivezContentGrid.setComponentAlignment(reservationDefaultField, Alignment.BOTTOM_LEFT);
		nnprivezContentGrid.setComponentAlignment(onlineBookingExcludeField, Alignment.BOTTOM_LEFT);
		nnprivezContentGrid.setComponentAlignment(activeField, Alignment.BOTTOM_LEFT);
		nnprivezContentGrid.setComponentAlignment(dirtyField, Alignment.BOTTOM_LEFT);
		nnprivezContentGrid.setComponentAlignment(berthSubleasesButton, Alignment.BOTTOM_LEFT);
		
		commonButtonsLayout = new CommonButtonsLayout(getPresenterEventBus(), getProxy().getLocale());
		// The grid is added before the buttons, so the buttons appear beneath the form.
		getLayout().addComponents(nnprivezContentGrid, commonButtonsLayout);
	}
	
	/**
	 * Places the three boat-dimension check fields side by side in one full-width row; row 7 of
	 * the grid holds the result.
	 */
	private HorizontalLayout getBoatDimensionCheckLayout() {
		HorizontalLayout layout = new HorizontalLayout();
		layout.setWidth(100, Sizeable.Unit.PERCENTAGE);
		layout.setSpacing(true);
		
		Component checkBoatLengthField = nnprivezFieldCreator.createComponentByPropertyID("checkBoatLength");
		Component checkBoatWidthField = nnprivezFieldCreator.createComponentByPropertyID("checkBoatWidth");
		Component checkBoatDraughtField = nnprivezFieldCreator.createComponentByPropertyID("checkBoatDraught");
		
		layout.addComponents(checkBoatLengthField, checkBoatWidthField, checkBoatDraughtField);
		return layout;
	}
	
	private VerticalLayout getAttachmentsLayout() {
		// The table is created here, not in initLayout, and stored in prikljTable so
		// updateAttachmentsTable can refresh it later.
		prikljTable = new CustomTable<>(getPresenterEventBus(), getProxy().getTableProxyData(), Nnpriklj.class, "nnprikljId", "tablePropertySetNnprikljSelect");
		prikljTable.setCaption(getProxy().getTranslation("ATTACHMENT_NP"));
		prikljTable.setWidth(100, Sizeable.Unit.PERCENTAGE);
		prikljTable.setHeight(100, Sizeable.Unit.POINTS);
		// Adds a DELETED column whose cells come from a DeleteButtonColumnGenerator built on the
		// same presenter bus.
		TableExtraColumn deleteExtraColumn = new TableExtraColumn("DELETED", new DeleteButtonColumnGenerator(getPresenterEventBus(), getProxy().getLocale(), null, true));
		prikljTable.addExtraColumns(deleteExtraColumn);
		
		Label attachmentLabel = new Label(getProxy().getTranslation("ADD_V") + " " + getProxy().getTranslation("ATTACHMENT_NS"));
		// The selector's own caption is cleared because the label placed beside it already names
		// the action.
		Component attachmentField = nnprivezFieldCreator.createComponentByPropertyID("nnprikljIdSelect");
		attachmentField.setCaption(null);
		HorizontalLayout berthSelectionLayout = new HorizontalLayout();
		berthSelectionLayout.setSpacing(true);
		berthSelectionLayout.addComponents(attachmentLabel, attachmentField);
		
		// Stacks the table above the selector row; row 8 of the grid holds the result.
		VerticalLayout berthsLayout = new VerticalLayout();
		berthsLayout.addComponents(prikljTable, berthSelectionLayout);
		berthsLayout.setSpacing(true);
		return berthsLayout;
	}
	
	@Override
	public void showWarning(String warning) {
		// Warnings and errors go through the window manager with the presenter bus, while
		// showNotification below shows a tray notification directly.
		getProxy().getWindowManager().showWarning(getPresenterEventBus(), warning);
	}
	
	@Override
	public void showError(String error) {
		getProxy().getWindowManager().showError(getPresenterEventBus(), error);
	}
	
	@Override
	public void showNotification(String notification) {
		Notification.show(notification, Notification.Type.TRAY_NOTIFICATION);
	}
	
	@Override
	public void closeView() {
		this.close();
	}
	
	@Override
	public void setFieldInputRequiredById(String id) {
		// The field is looked up in the bound form by property id and handed back to the creator
		// that made it.
		nnprivezFieldCreator.setInputRequiredForField(nnprivezForm.getField(id));
	}
	
	@Override
	public void setFieldCaptionById(String id, String caption) {
		// When the field sits in a HorizontalLayout whose parent is a DualMeasureComponent, as
		// after replaceFieldWithDualMeasureComponentById, the caption goes on that wrapper;
		// otherwise it goes on the field itself.
		Field<?> field = nnprivezForm.getField(id);
		if (Objects.nonNull(field.getParent()) && field.getParent() instanceof HorizontalLayout &&
				Objects.nonNull(field.getParent().getParent()) && field.getParent().getParent() instanceof DualMeasureComponent) {
			((DualMeasureComponent) field.getParent().getParent()).setCaption(caption);
		}else {
			field.setCaption(caption);
		}
	}
	
	@Override
	public void setFieldEnabledById(String id, boolean enabled) {
		nnprivezForm.getField(id).setEnabled(enabled);
	}
	
	@Override
	public void setBerthSubleasesButtonEnabled(boolean enabled) {
		berthSubleasesButton.setEnabled(enabled);
	}

	@Override
	public void setFieldVisibleById(String id, boolean visible) {
		// Visibility has three cases: a field inside a DualMeasureComponent hides the whole
		// wrapper; a field placed directly in a plain HorizontalLayout hides that entire layout
		// and everything in it; any other field hides only itself.
		Field<?> field = nnprivezForm.getField(id);
		if (Objects.nonNull(field.getParent()) && field.getParent() instanceof HorizontalLayout) {
			if (Objects.nonNull(field.getParent().getParent()) && field.getParent().getParent() instanceof DualMeasureComponent) {
				((DualMeasureComponent) field.getParent().getParent()).setVisible(visible);
			} else {
				((HorizontalLayout) field.getParent()).setVisible(visible);
			}
		} else {
			field.setVisible(visible);
		}
	}
	
	@Override
	public void setBerthSubleasesButtonVisible(boolean visible) {
		berthSubleasesButton.setVisible(visible);
	}
	
	@Override
	public void setTextFieldConvertedValueById(String id, Object value) {
		// The cast throws ClassCastException if the id maps to a field that is not a TextField;
		// setConvertedValue passes the value through the field's converter before display.
		TextField textField = (TextField) nnprivezForm.getField(id);
		textField.setConvertedValue(value);
	}
	
	@Override
	public void setCheckboxFieldValueById(String id, Boolean value) {
		// As above, the id must map to a BasicCheckBox or the cast fails.
		BasicCheckBox checkBox = (BasicCheckBox) nnprivezForm.getField(id);
		checkBox.setValue(value);
	}
	
	@Override
	public void replaceFieldWithDualMeasureComponentById(String id, boolean secondaryMeasureComponentEnabled) {
		// Defaults squared to false; for example,
		// replaceFieldWithDualMeasureComponentById("dolzina", true) is the same as passing true,
		// false.
		replaceFieldWithDualMeasureComponentById(id, secondaryMeasureComponentEnabled, false);
	}
	
	@Override
	public void replaceFieldWithDualMeasureComponentById(String id, boolean secondaryMeasureComponentEnabled, boolean squared) {
		// The helper gets both the form and the grid so it can find the component by id and swap
		// it in place; after that, the caption and visibility setters above route to the wrapper.
		WebCommonUtils.getComponentByIdAndReplaceItWithDualMeasureComponentInGrid(getProxy().getWebUtilityManager(), id, nnprivezForm,
				nnprivezContentGrid, getPresenterEventBus(), getProxy().getLocale(), secondaryMeasureComponentEnabled, squared);
	}

	@Override
	public void updateAttachmentsTable(List<Nnpriklj> prikljucki) {
		// Replaces the table's rows with the given list through the table's helper.
		prikljTable.getTcHelper().updateData(prikljucki);
	}
	
	@Override
	public void showBerthSubleaseManagerView(VBerthSublease berthSubleaseFilterData) {
		// Opens the sublease manager on the presenter bus, with the given VBerthSublease as its
		// filter data.
		getProxy().getViewShower().showBerthSubleaseManagerView(getPresenterEventBus(), berthSubleaseFilterData);
	}

}
