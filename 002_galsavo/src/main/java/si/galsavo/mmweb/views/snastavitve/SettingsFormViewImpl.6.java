package si.galsavo.mmweb.views.snastavitve;

import com.vaadin.server.Sizeable;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.VerticalLayout;
import si.galsavo.common.enums.FileType;
import si.galsavo.mm.enums.UploadDataSifra;
import si.galsavo.mm.utils.data.SettingsData;
import si.galsavo.mmweb.uiutils.common.IndependentWindowManager;
import si.galsavo.mmweb.uiutils.common.UploadComponent;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.uiutils.common.CustomCheckBox;
import si.galsavo.webcommon.uiutils.common.FieldCreator;

/**
 * Settings form window. Each content builder lays fields out on a four-column grid whose row count
 * must cover every row it fills, and reads them all from settingsFieldCreator.
 */
public class SettingsFormViewImpl extends BaseViewWindowImpl implements
		SettingsFormView {

	/**
	 * Must be set before either content builder runs. Every field there is created from it by
	 * SettingsData property name, so a renamed property has to change here too.
	 */
	private FieldCreator<SettingsData> settingsFieldCreator;

	/**
	 * The upload components are kept in fields, unlike the other inputs, which are locals. Each
	 * call to createContentForSvgSettings replaces them with new instances.
	 */
	private UploadComponent marinaSvgUploadComponent;
	private UploadComponent shelfSvgUploadComponent;
	private UploadComponent marinaLocationsSvgUploadComponent;
	private UploadComponent marinaPrintSvgUploadComponent;


	/**
	 * Builds the SVG settings block. The grid is exactly 12 rows (0 to 11) by 4 columns. Adding a
	 * row means raising the row count first, because Vaadin's GridLayout rejects explicit
	 * coordinates outside its size.
	 */
	private VerticalLayout createContentForSvgSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		
		// 4 columns, although only the berth-mark font-size field reaches column 3, through its 2
		// to 3 span.
		GridLayout gridLayout = new GridLayout(4, 12);
		gridLayout.setSpacing(true);
		
		// All four SVG uploads share the same folder and file type. Only the UploadDataSifra name
		// tells them apart, so each must keep a distinct value. Each one also gets its own
		// IndependentWindowManager around the proxy's window manager.
		marinaSvgUploadComponent = new UploadComponent(getPresenterEventBus(), getProxy().getLocale(), "../uploads_persist/", FileType.SVG,
				new IndependentWindowManager(getProxy().getWindowManager()), UploadDataSifra.MARINA_SVG_PC.name());
		marinaSvgUploadComponent.setCaption(getProxy().getTranslation("SVG") + " - " + getProxy().getTranslation("MARINA_STATE"));
		
		shelfSvgUploadComponent = new UploadComponent(getPresenterEventBus(), getProxy().getLocale(), "../uploads_persist/", FileType.SVG,
				new IndependentWindowManager(getProxy().getWindowManager()), UploadDataSifra.SHELF_SVG_PC.name());
		shelfSvgUploadComponent.setCaption(getProxy().getTranslation("SVG") + " - " + getProxy().getTranslation("SHELF_NS"));
		
		marinaLocationsSvgUploadComponent = new UploadComponent(getPresenterEventBus(), getProxy().getLocale(), "../uploads_persist/", FileType.SVG,
				new IndependentWindowManager(getProxy().getWindowManager()), UploadDataSifra.MARINA_LOCATION_SVG_PC.name());
		marinaLocationsSvgUploadComponent.setCaption(getProxy().getTranslation("SVG") + " - " + getProxy().getTranslation("MARINA_LOCATIONS"));

		marinaPrintSvgUploadComponent = new UploadComponent(getPresenterEventBus(), getProxy().getLocale(), "../uploads_persist/", FileType.SVG,
				new IndependentWindowManager(getProxy().getWindowManager()), UploadDataSifra.MARINA_PRINT_SVG_PC.name());
		marinaPrintSvgUploadComponent.setCaption(getProxy().getTranslation("SVG") + " - " + getProxy().getTranslation("PRINTING_NS"));

		Component svgBoatNameBuildInstructionTF = settingsFieldCreator.createComponentByPropertyID("svgBoatNameBuildInstruction");
		Component svgBoatNameBuildInstructionTabCB = settingsFieldCreator.createComponentByPropertyID("svgBoatNameBuildInstructionTag");
		Component svgBoatNameBuildInstructionTvTF = settingsFieldCreator.createComponentByPropertyID("svgBoatNameBuildInstructionTv");
		// Appends to the caption the field creator produced rather than replacing it. The result
		// reads as that caption followed by " - TV", which keeps it apart from the plain field in
		// row 0.
		svgBoatNameBuildInstructionTvTF.setCaption(svgBoatNameBuildInstructionTvTF.getCaption() + " - TV");
		// Full width so the field fills both columns it spans in row 1.
		svgBoatNameBuildInstructionTvTF.setWidth(100f, Sizeable.Unit.PERCENTAGE);
		Component svgFontSizeMarinaSituationTvTF = settingsFieldCreator.createComponentByPropertyID("svgFontSizeMarinaSituationTv");
		// The caption is built from translations, for example FONT_SIZE + " - " + MARINA_STATE + "
		// - TV". The non-TV version at 69 uses the same pattern without the suffix.
		svgFontSizeMarinaSituationTvTF.setCaption(getProxy().getTranslation("FONT_SIZE") + " - " + getProxy().getTranslation("MARINA_STATE") + " - TV");
		
		
		Component pictureUnitMeterRatioTF = settingsFieldCreator.createComponentByPropertyID("pictureUnitMeterRatio");
		Component pictureUnitMeterRatioShelfTF = settingsFieldCreator.createComponentByPropertyID("pictureUnitMeterRatioShelf");
		Component svgPcScaleTF = settingsFieldCreator.createComponentByPropertyID("svgPcScale");
		Component svgTabletScaleTF = settingsFieldCreator.createComponentByPropertyID("svgTabletScale");
		Component svgSmartphoneScaleTF = settingsFieldCreator.createComponentByPropertyID("svgSmartphoneScale");
		Component svgFontSizeMarinaSituationTF = settingsFieldCreator.createComponentByPropertyID("svgFontSizeMarinaSituation");
		svgFontSizeMarinaSituationTF.setCaption(getProxy().getTranslation("FONT_SIZE") + " - " + getProxy().getTranslation("MARINA_STATE"));
		Component svgFontSizeShelfTF = settingsFieldCreator.createComponentByPropertyID("svgFontSizeShelf");
		svgFontSizeShelfTF.setCaption(getProxy().getTranslation("FONT_SIZE") + " - " + getProxy().getTranslation("SHELF_NS"));
		// The cast assumes the field creator returns a CustomCheckBox for this property. Any other
		// component type fails here with a ClassCastException. The text goes through
		// setLabelValue, not setCaption.
		CustomCheckBox svgVesselFlippedMarinaSituationCB = (CustomCheckBox) settingsFieldCreator.createComponentByPropertyID("svgVesselFlippedMarinaSituation");
		svgVesselFlippedMarinaSituationCB.setLabelValue(getProxy().getTranslation("FLIP_VESSELS") + " - " + getProxy().getTranslation("MARINA_STATE"));
		CustomCheckBox svgVesselFlippedShelfCB = (CustomCheckBox) settingsFieldCreator.createComponentByPropertyID("svgVesselFlippedShelf");
		svgVesselFlippedShelfCB.setLabelValue(getProxy().getTranslation("FLIP_VESSELS") + " - " + getProxy().getTranslation("SHELF_NS"));
		Component pictureUnitMeterRatioMarinaLocationsTF = settingsFieldCreator.createComponentByPropertyID("pictureUnitMeterRatioMarinaLocations");
		Component svgFontSizeMarinaLocationsTF = settingsFieldCreator.createComponentByPropertyID("svgFontSizeMarinaLocations");
		svgFontSizeMarinaLocationsTF.setCaption(getProxy().getTranslation("FONT_SIZE") + " - " + getProxy().getTranslation("LOCATION_NP"));
		Component svgFontSizeBerthInfoTF = settingsFieldCreator.createComponentByPropertyID("svgFontSizeBerthInfo");
		svgFontSizeBerthInfoTF.setCaption(getProxy().getTranslation("FONT_SIZE") + " - " + getProxy().getTranslation("BERTH_INFO"));
		Component svgZoomSensitivityField = settingsFieldCreator.createComponentByPropertyID("svgZoomSensitivity");
		Component marinaSvgSearchZoomScaleField = settingsFieldCreator.createComponentByPropertyID("marinaSvgSearchZoomScale");
		Component svgFastZoomScaleTF = settingsFieldCreator.createComponentByPropertyID("svgFastZoomScale");
		Component boatPlacingOnBerthField = settingsFieldCreator.createComponentByPropertyID("boatPlacingOnBerth");
		Component propChangeSvgBerthMarkFontSizeField = settingsFieldCreator.createComponentByPropertyID("proportionallyChangeSvgBerthMarkFontSize");
		Component numOfCharactersToSkipInSvgBerthMarkField = settingsFieldCreator.createComponentByPropertyID("numberOfCharactersToSkipInSvgBerthMark");
		// Full width so the field fills the two columns it spans in row 9.
		numOfCharactersToSkipInSvgBerthMarkField.setWidth(100f, Sizeable.Unit.PERCENTAGE);
		Component svgPrintHorizontalOffsetField = settingsFieldCreator.createComponentByPropertyID("svgPrintHorizontalOffset");
		Component svgPrintVerticalOffsetField = settingsFieldCreator.createComponentByPropertyID("svgPrintVerticalOffset");
		Component svgPrintZoomScaleField = settingsFieldCreator.createComponentByPropertyID("svgPrintZoomScale");
		Component svgPrintRotateDegreesField = settingsFieldCreator.createComponentByPropertyID("svgPrintRotateDegrees");
		Component svgBerthEdgeWidth = settingsFieldCreator.createComponentByPropertyID("svgBerthEdgeWidth");
		Component svgColorBoatTextField = settingsFieldCreator.createComponentByPropertyID("svgColorBoatText");

		// The row counter moves only through row++. The last block adds no increment, so the final
		// row index (11) equals the grid's row count minus one.
		int row = 0;
		// Spans columns 0 to 1, leaving column 2 for the tag field.
		gridLayout.addComponent(svgBoatNameBuildInstructionTF, 0, row, 1, row); 
		gridLayout.addComponent(svgBoatNameBuildInstructionTabCB, 2, row); 
		row++;
		gridLayout.addComponent(svgBoatNameBuildInstructionTvTF, 0, row, 1, row);
		gridLayout.addComponent(svgFontSizeMarinaSituationTvTF, 2, row); 
		row++;
		gridLayout.addComponent(svgPcScaleTF, 0, row); 
		gridLayout.addComponent(svgTabletScaleTF, 1, row); 
		gridLayout.addComponent(svgSmartphoneScaleTF, 2, row); 
		row++;		
		// The three SVG uploads share a row, and their meter-ratio and font-size fields sit in the
		// same column order below them: marina state, shelf, locations.
		gridLayout.addComponent(marinaSvgUploadComponent, 0, row);
		gridLayout.addComponent(shelfSvgUploadComponent, 1, row);
		gridLayout.addComponent(marinaLocationsSvgUploadComponent, 2, row);
		row++;
		gridLayout.addComponent(pictureUnitMeterRatioTF, 0, row);
		gridLayout.addComponent(pictureUnitMeterRatioShelfTF, 1, row);
		gridLayout.addComponent(pictureUnitMeterRatioMarinaLocationsTF, 2, row);
		row++;
		gridLayout.addComponent(svgFontSizeMarinaSituationTF, 0, row);
		gridLayout.addComponent(svgFontSizeShelfTF, 1, row);
		gridLayout.addComponent(svgFontSizeMarinaLocationsTF, 2, row);
		row++;
		gridLayout.addComponent(svgVesselFlippedMarinaSituationCB, 0, row);
		gridLayout.addComponent(svgVesselFlippedShelfCB, 1, row);
		row++;
		gridLayout.addComponent(svgZoomSensitivityField, 0, row);
		gridLayout.addComponent(marinaSvgSearchZoomScaleField, 1, row);
		gridLayout.addComponent(svgFastZoomScaleTF, 2, row);
		row++;
		gridLayout.addComponent(boatPlacingOnBerthField, 0, row); 
		gridLayout.addComponent(svgBerthEdgeWidth, 1, row); 
		gridLayout.addComponent(svgFontSizeBerthInfoTF, 2, row);
		row++;
		
		// Both fields span two columns. Column 3 is used only here in this grid.
		gridLayout.addComponent(numOfCharactersToSkipInSvgBerthMarkField, 0, row, 1, row); 
		gridLayout.addComponent(propChangeSvgBerthMarkFontSizeField, 2, row, 3, row); 
		
		row++;
		gridLayout.addComponent(marinaPrintSvgUploadComponent, 0, row);
		gridLayout.addComponent(svgPrintHorizontalOffsetField, 1, row);
		gridLayout.addComponent(svgPrintVerticalOffsetField, 2, row);
		row++;
		gridLayout.addComponent(svgPrintZoomScaleField, 0, row);
		gridLayout.addComponent(svgPrintRotateDegreesField, 1, row);
		gridLayout.addComponent(svgColorBoatTextField, 2, row);
		
		// Bottom-aligned so these fields sit at the bottom of their cells instead of the top,
		// level with the neighbouring inputs.
		gridLayout.setComponentAlignment(propChangeSvgBerthMarkFontSizeField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(svgColorBoatTextField, Alignment.BOTTOM_LEFT);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		
		return content;
	}
	
	/**
	 * Builds the crane settings block. The grid is exactly 14 rows (0 to 13) by 4 columns. As with
	 * the SVG grid, any extra row needs a larger row count first.
	 */
	private VerticalLayout createContentForCraneSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		GridLayout gridLayout = new GridLayout(4, 14);
		gridLayout.setSpacing(true);

		Component craneNameBuildInstructionField = settingsFieldCreator.createComponentByPropertyID("craneNameBuildInstruction");
		Component craneNameBuildInstructionTagField = settingsFieldCreator.createComponentByPropertyID("craneNameBuildInstructionTag");
		Component craneLiftServiceField = settingsFieldCreator.createComponentByPropertyID("craneLiftService");
		Component craneLaunchServiceField = settingsFieldCreator.createComponentByPropertyID("craneLaunchService");
		Component craneTimeUnitField = settingsFieldCreator.createComponentByPropertyID("craneTimeUnit");
		Component craneOperatingTimeFromField = settingsFieldCreator.createComponentByPropertyID("craneOperatingTimeFrom");
		Component craneOperatingTimeToField = settingsFieldCreator.createComponentByPropertyID("craneOperatingTimeTo");
		Component craneOffsetForTodayOrdersField = settingsFieldCreator.createComponentByPropertyID("craneTimeOffsetForTodayOrders");
		Component craneNonWorkTimeFromField = settingsFieldCreator.createComponentByPropertyID("craneNonWorkTimeFrom");
		Component craneNonWorkTimeToField = settingsFieldCreator.createComponentByPropertyID("craneNonWorkTimeTo");
		Component announcementWorkOrderInsertField = settingsFieldCreator.createComponentByPropertyID("announcementWorkOrderInsert");
		Component announcementAutomaticWorkOrderCreationTypeField = settingsFieldCreator.createComponentByPropertyID("announcementAutomaticWorkOrderCreationType");
		Component craneColorPriority = settingsFieldCreator.createComponentByPropertyID("craneColorPriority");
		Component craneColorPriorityBuildInstructionTag = settingsFieldCreator.createComponentByPropertyID("craneColorPriorityBuildInstructionTag");
		Component craneBoatSearchColorField = settingsFieldCreator.createComponentByPropertyID("craneBoatSearchColor");
		Component craneFileGroup = settingsFieldCreator.createComponentByPropertyID("craneFileGroup");
		Component defaultCraneStatusForCustomerPlansField = settingsFieldCreator.createComponentByPropertyID("defaultCraneStatusForCustomerPlans");
		Component craneMandatoryOwner = settingsFieldCreator.createComponentByPropertyID("craneMandatoryOwner");
		Component craneMandatoryBoat = settingsFieldCreator.createComponentByPropertyID("craneMandatoryBoat");
		Component craneMandatoryCrane = settingsFieldCreator.createComponentByPropertyID("craneMandatoryCrane");
		Component craneMandatoryService = settingsFieldCreator.createComponentByPropertyID("craneMandatoryService");
		Component enableCraneCommentAutoGeneration = settingsFieldCreator.createComponentByPropertyID("enableCraneCommentAutoGeneration");
		Component enableCranePlannerTypes = settingsFieldCreator.createComponentByPropertyID("enableCranePlannerTypes");
		Component craneAdditionalServices = settingsFieldCreator.createComponentByPropertyID("craneAdditionalServices");
		Component enableCraneDateToField = settingsFieldCreator.createComponentByPropertyID("enableCraneDateTo");
		Component enableMultipleCraneServicesPlanning = settingsFieldCreator.createComponentByPropertyID("enableMultipleCraneServicesPlanning");
		Component showCompletedCranePlans = settingsFieldCreator.createComponentByPropertyID("showCompletedCranePlans");
		Component showOptionsOnQuickCranePlanCreationField = settingsFieldCreator.createComponentByPropertyID("showOptionsOnQuickCranePlanCreation");
		Component craneShowNonWorkTimesField = settingsFieldCreator.createComponentByPropertyID("craneShowNonWorkTimes");
		Component cranePreventLaunchIfBoatNotPresentField = settingsFieldCreator.createComponentByPropertyID("cranePreventLaunchIfBoatNotPresent");
		Component preffilDateFromCraneField = settingsFieldCreator.createComponentByPropertyID("prefillDateFromCranePlan");
		
		int row = 0;
		// The name instruction spans columns 0 to 2 and its tag takes column 3.
		gridLayout.addComponent(craneNameBuildInstructionField, 0, row, 2, row);
		gridLayout.addComponent(craneNameBuildInstructionTagField, 3, row);
		row++;
		gridLayout.addComponent(craneLiftServiceField, 0, row);
		gridLayout.addComponent(craneLaunchServiceField, 1, row);
		gridLayout.addComponent(craneTimeUnitField, 2, row);
		gridLayout.addComponent(craneOffsetForTodayOrdersField, 3, row);
		row++;
		gridLayout.addComponent(craneOperatingTimeFromField, 0, row);
		gridLayout.addComponent(craneOperatingTimeToField, 1, row);
		gridLayout.addComponent(craneNonWorkTimeFromField, 2, row);
		gridLayout.addComponent(craneNonWorkTimeToField, 3, row);
		row++;
		gridLayout.addComponent(announcementWorkOrderInsertField, 0, row);
		gridLayout.addComponent(announcementAutomaticWorkOrderCreationTypeField, 1, row);
		gridLayout.addComponent(craneColorPriority, 2, row);
		gridLayout.addComponent(craneColorPriorityBuildInstructionTag, 3, row);
		row++;
		gridLayout.addComponent(craneBoatSearchColorField, 0, row);
		gridLayout.addComponent(craneFileGroup, 1, row);
		gridLayout.addComponent(defaultCraneStatusForCustomerPlansField, 2, row);
		row++;
		// From here on, each flag spans two columns: the left column pair holds the mandatory and
		// enable flags, and the right pair the display and behaviour flags.
		gridLayout.addComponent(craneMandatoryOwner, 0, row, 1, row);
		gridLayout.addComponent(showCompletedCranePlans, 2, row, 3, row);
		row++;
		gridLayout.addComponent(craneMandatoryBoat, 0, row, 1, row);
		gridLayout.addComponent(showOptionsOnQuickCranePlanCreationField, 2, row, 3, row);
		row++;
		gridLayout.addComponent(craneMandatoryCrane, 0, row, 1, row);
		gridLayout.addComponent(craneShowNonWorkTimesField, 2, row, 3, row);
		row++;
		gridLayout.addComponent(craneMandatoryService, 0, row, 1, row);
		gridLayout.addComponent(cranePreventLaunchIfBoatNotPresentField, 2, row, 3, row);
		row++;
		gridLayout.addComponent(enableCraneCommentAutoGeneration, 0, row, 1, row);
		gridLayout.addComponent(preffilDateFromCraneField, 2, row, 3, row);
		row++;
		// The last four rows fill only the left column pair.
		gridLayout.addComponent(enableCranePlannerTypes, 0, row, 1, row);
		row++;
		gridLayout.addComponent(craneAdditionalServices, 0, row, 1, row);
		row++;
		gridLayout.addComponent(enableMultipleCraneServicesPlanning, 0, row, 1, row);
		row++;
		gridLayout.addComponent(enableCraneDateToField, 0, row, 1, row);
		// Bottom-aligned so the field sits at the bottom of its cell, level with the other fields
		// in row 3.
		gridLayout.setComponentAlignment(announcementWorkOrderInsertField, Alignment.BOTTOM_LEFT);
		
		// The content is full size and the grid is centred inside it.
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		
		return content;
	}

	

}
