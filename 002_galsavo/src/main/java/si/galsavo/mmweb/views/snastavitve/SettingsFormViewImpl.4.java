package si.galsavo.mmweb.views.snastavitve;

import com.vaadin.server.Sizeable;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.VerticalLayout;
import si.galsavo.mm.utils.data.SettingsData;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.uiutils.common.FieldCreator;

/**
 * Window view that lays out the settings form as two grids, one for vessel options and one for
 * berth options. Each field comes from the same creator, so every field is bound through one
 * SettingsData property ID.
 */
public class SettingsFormViewImpl extends BaseViewWindowImpl implements SettingsFormView {

	/**
	 * Must be set before either content builder runs; both builders dereference it on their first
	 * field, so a null creator throws NullPointerException there.
	 */
	private FieldCreator<SettingsData> settingsFieldCreator;
	
	/**
	 * Kept as fields so the grids outlive the builder methods; each builder replaces its grid with
	 * a new instance every time it runs.
	 */
	private GridLayout vesselSettingsContentGrid;
	private GridLayout berthSettingsContentGrid;
	
	/**
	 * Builds the vessel tab. Fields are created first and placed afterwards, so the creation order
	 * does not decide the position; only the column and row given to addComponent do.
	 */
	private VerticalLayout createContentForVesselSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		// Six columns by sixteen rows. Placements use columns 0 to 4 and row indexes 0 to 15, so
		// the "row 16" block below fills the last row. Placing a field past either bound makes
		// GridLayout throw OutOfBoundsException instead of growing the grid, so raise these sizes
		// before adding a row or column.
		vesselSettingsContentGrid = new GridLayout(6, 16);
		vesselSettingsContentGrid.setSpacing(true);

		// The property IDs are plain strings, so the compiler does not link them to SettingsData.
		// Renaming a property there needs the same change here.
		Component vesselWidthIfNullField = settingsFieldCreator.createComponentByPropertyID("vesselWidthIfNull");
		Component vesselLengthIfNullField = settingsFieldCreator.createComponentByPropertyID("vesselLengthIfNull");
		Component vesselHeightIfNullField = settingsFieldCreator.createComponentByPropertyID("vesselHeightIfNull");
		Component defaultVesselTypeField = settingsFieldCreator.createComponentByPropertyID("defaultVesselType");
		Component numberOfDaysOnMarinaStateField = settingsFieldCreator.createComponentByPropertyID("numberOfDaysOnMarinaState");
		Component vesselLengthToleranceField = settingsFieldCreator.createComponentByPropertyID("vesselLengthTolerancePercentage");
		Component vesselWidthToleranceField = settingsFieldCreator.createComponentByPropertyID("vesselWidthTolerancePercentage");
		Component vesselDraugtToleranceField = settingsFieldCreator.createComponentByPropertyID("vesselDraughtTolerancePercentage");
		Component vesselLengthToleranceTypeField = settingsFieldCreator.createComponentByPropertyID("vesselLengthToleranceType");
		Component vesselWidthToleranceTypeField = settingsFieldCreator.createComponentByPropertyID("vesselWidthToleranceType");
		Component vesselDraughtToleranceTypeField = settingsFieldCreator.createComponentByPropertyID("vesselDraughtToleranceType");
		Component vesselLengthOffsetFromBerthField = settingsFieldCreator.createComponentByPropertyID("vesselLengthOffsetFromBerth");
		Component vesselLengthOffsetFromBerthTypeField = settingsFieldCreator.createComponentByPropertyID("vesselLengthOffsetFromBerthType");
		Component vesselWidthAppendOnStatCalcField = settingsFieldCreator.createComponentByPropertyID("vesselWidthAppendOnStatCalc");
		// Stretches the field to the full width of its cell. The field spans columns 0 to 1 in row
		// 4, so it fills both.
		vesselWidthAppendOnStatCalcField.setWidth(100.0f, Sizeable.Unit.PERCENTAGE);
		Component vesselLengthAppendOnStatCalcField = settingsFieldCreator.createComponentByPropertyID("vesselLengthAppendOnStatCalc");
		vesselLengthAppendOnStatCalcField.setWidth(100.0f, Sizeable.Unit.PERCENTAGE);
		Component defaultOwnerOnVesselInsertField = settingsFieldCreator.createComponentByPropertyID("defaultOwnerOnVesselInsert");
		Component vesselLiveaboardColorField = settingsFieldCreator.createComponentByPropertyID("vesselLiveaboardColor");
		Component vesselLiveaboardTextColorField = settingsFieldCreator.createComponentByPropertyID("vesselLiveaboardTextColor");
		Component vesselCharterColorField = settingsFieldCreator.createComponentByPropertyID("vesselCharterColor");
		Component boatAndBerthOwnerColorField = settingsFieldCreator.createComponentByPropertyID("boatAndBerthOwnerColor");
		Component vesselInfoDefaultScreenField = settingsFieldCreator.createComponentByPropertyID("vesselInfoDefaultScreen");
		Component oneContractPerBerthInDateRangeCheckField = settingsFieldCreator.createComponentByPropertyID("oneContractPerBerthInDateRangeCheck");
		Component vesselFormShowDynamicCreatedContentField = settingsFieldCreator.createComponentByPropertyID("vesselFormShowDynamicCreatedContent");
		Component writeFinalDepartureToBoatNoteField = settingsFieldCreator.createComponentByPropertyID("writeFinalDepartureToBoatNote");
		Component vesselShowCheckinField = settingsFieldCreator.createComponentByPropertyID("vesselShowCheckin");
		Component vesselOwnerInfoShowAssetRentalsField = this.settingsFieldCreator.createComponentByPropertyID("vesselOwnerInfoShowAssetRentals");
		Component vesselOwnerInfoShowCardsField = this.settingsFieldCreator.createComponentByPropertyID("vesselOwnerInfoShowCards");
		Component vesselOwnerInfoShowCoownersField = this.settingsFieldCreator.createComponentByPropertyID("vesselOwnerInfoShowCoowners");
		Component vesselOwnerInfoShowQuestionnairesField = this.settingsFieldCreator.createComponentByPropertyID("vesselOwnerInfoShowQuestionnaires");
		Component updateVesselUnderwaterHullWithLengthIfNull = settingsFieldCreator.createComponentByPropertyID("updateVesselUnderwaterHullWithLengthIfNull");
		Component mandatoryBoatNameField = settingsFieldCreator.createComponentByPropertyID("mandatoryBoatName");
		Component mandatoryFinalDepartureReasonField = this.settingsFieldCreator.createComponentByPropertyID("mandatoryFinalDepartureReason");
		Component showMainOwnerBoatSearchViewOnReceptionField = settingsFieldCreator.createComponentByPropertyID("showMainOwnerBoatSearchViewOnReception");
		Component marinaStateShowOnlyPresentBoatsField = settingsFieldCreator.createComponentByPropertyID("marinaStateShowOnlyPresentBoats");
		Component autoServiceUpdateOnTempDateToChangeField = settingsFieldCreator.createComponentByPropertyID("autoServiceUpdateOnTemporaryDateToChange");
		Component automaticallyMoveBoatInMarinaOnReceiveField = settingsFieldCreator.createComponentByPropertyID("automaticallyMoveBoatInMarinaOnReceive");
		Component contractStillValidOnCancellationDateField = this.settingsFieldCreator.createComponentByPropertyID("contractStillValidOnCancellationDate");
		Component contractStillValidOnDepartureDateField = settingsFieldCreator.createComponentByPropertyID("contractStillValidOnDepartureDate");
		Component showServiceFormOnTemporaryDateToChangeField = this.settingsFieldCreator.createComponentByPropertyID("showServiceFormOnTemporaryDateToChange");
		Component automaticallRecalculateVesselUnderwaterHullField = settingsFieldCreator.createComponentByPropertyID("automaticallyRecalculateVesselUnderwaterHull");
		Component automaticallRecalculateVesselTopSidesField = settingsFieldCreator.createComponentByPropertyID("automaticallyRecalculateVesselTopSides");
		Component showTransitBoatsInMarinaOnMainSearchField = settingsFieldCreator.createComponentByPropertyID("showTransitBoatsInMarinaOnMainSearch");
		Component manageCreditCardsByBoatField = settingsFieldCreator.createComponentByPropertyID("manageCreditCardsByBoat");
		Component useActiveBoatsSearchField = settingsFieldCreator.createComponentByPropertyID("useActiveBoatsSearch");
		Component addTimesToDefaultBoatMovementDates = settingsFieldCreator.createComponentByPropertyID("addTimesToDefaultBoatMovementDates");
		Component showBoatBalanceField = settingsFieldCreator.createComponentByPropertyID("showBoatBalance");
		Component changeContractBerthOnBoatMove = settingsFieldCreator.createComponentByPropertyID("changeContractBerthOnBoatMove");
		Component immediateBoatReceptionFromReservationField = settingsFieldCreator.createComponentByPropertyID("immediateBoatReceptionFromReservation");
		Component suggestReservationOnBoatReceptionField = this.settingsFieldCreator.createComponentByPropertyID("suggestReservationOnBoatReception");
		Component enableOwnerBoatSearchWithExpiredContractsField = settingsFieldCreator.createComponentByPropertyID("enableOwnerBoatSearchWithExpiredContracts");
		
		
		// Zero-based row index. The "row N" notes below count from one, so "row 1" is index 0.
		int row = 0;
		//row 1
		vesselSettingsContentGrid.addComponent(vesselLengthIfNullField, 0, row);
		vesselSettingsContentGrid.addComponent(vesselWidthIfNullField, 1, row);
		vesselSettingsContentGrid.addComponent(vesselHeightIfNullField, 2, row);
		vesselSettingsContentGrid.addComponent(defaultVesselTypeField, 3, row);
		vesselSettingsContentGrid.addComponent(numberOfDaysOnMarinaStateField, 4, row);
		row++;
		
		//row 2
		vesselSettingsContentGrid.addComponent(vesselLengthToleranceField, 0, row);
		vesselSettingsContentGrid.addComponent(vesselWidthToleranceField, 1, row);
		vesselSettingsContentGrid.addComponent(vesselDraugtToleranceField, 2, row);
		vesselSettingsContentGrid.addComponent(vesselLengthOffsetFromBerthField, 3, row);
		row++;
		//row 3
		vesselSettingsContentGrid.addComponent(vesselLengthToleranceTypeField, 0, row);
		vesselSettingsContentGrid.addComponent(vesselWidthToleranceTypeField, 1, row);
		vesselSettingsContentGrid.addComponent(vesselDraughtToleranceTypeField, 2, row);
		vesselSettingsContentGrid.addComponent(vesselLengthOffsetFromBerthTypeField, 3, row);
		row++;
		//row 4
		vesselSettingsContentGrid.addComponent(vesselWidthAppendOnStatCalcField, 0, row, 1, row);
		vesselSettingsContentGrid.addComponent(vesselLiveaboardColorField, 2, row);
		vesselSettingsContentGrid.addComponent(vesselLiveaboardTextColorField, 3, row);
		row++;
		//row 5
		vesselSettingsContentGrid.addComponent(vesselLengthAppendOnStatCalcField, 0, row, 1, row);
		vesselSettingsContentGrid.addComponent(vesselCharterColorField, 2, row);
		vesselSettingsContentGrid.addComponent(boatAndBerthOwnerColorField, 3, row);
		row++;
		//row 6
		vesselSettingsContentGrid.addComponent(vesselInfoDefaultScreenField, 0, row);
		vesselSettingsContentGrid.addComponent(defaultOwnerOnVesselInsertField, 1, row);
		vesselSettingsContentGrid.addComponent(oneContractPerBerthInDateRangeCheckField, 2, row);
		vesselSettingsContentGrid.addComponent(useActiveBoatsSearchField, 4, row);
		row++;
		//row 7
		vesselSettingsContentGrid.addComponent(vesselFormShowDynamicCreatedContentField, 0, row);
		vesselSettingsContentGrid.addComponent(writeFinalDepartureToBoatNoteField, 2, row);
		vesselSettingsContentGrid.addComponent(addTimesToDefaultBoatMovementDates, 4, row);
		row++;
		//row 8
		vesselSettingsContentGrid.addComponent(vesselShowCheckinField, 0, row);
		vesselSettingsContentGrid.addComponent(updateVesselUnderwaterHullWithLengthIfNull, 2, row);
		vesselSettingsContentGrid.addComponent(vesselOwnerInfoShowAssetRentalsField, 4, row);
		row++;
		//row 9
		vesselSettingsContentGrid.addComponent(vesselOwnerInfoShowQuestionnairesField, 0, row);
		vesselSettingsContentGrid.addComponent(vesselOwnerInfoShowCardsField, 2, row);
		vesselSettingsContentGrid.addComponent(vesselOwnerInfoShowCoownersField, 4, row);
		row++;
		//row 10
		vesselSettingsContentGrid.addComponent(mandatoryBoatNameField, 0, row);
		vesselSettingsContentGrid.addComponent(marinaStateShowOnlyPresentBoatsField, 2, row);
		vesselSettingsContentGrid.addComponent(showBoatBalanceField, 4, row);
		row++;
		//row 11
		vesselSettingsContentGrid.addComponent(showMainOwnerBoatSearchViewOnReceptionField, 0, row);
		vesselSettingsContentGrid.addComponent(automaticallyMoveBoatInMarinaOnReceiveField, 2, row);
		vesselSettingsContentGrid.addComponent(changeContractBerthOnBoatMove, 4, row);
		row++;
		//row 12
		vesselSettingsContentGrid.addComponent(autoServiceUpdateOnTempDateToChangeField, 0, row);
		vesselSettingsContentGrid.addComponent(contractStillValidOnDepartureDateField, 2, row);
		vesselSettingsContentGrid.addComponent(immediateBoatReceptionFromReservationField, 4, row);
		row++;
		//row 13
		vesselSettingsContentGrid.addComponent(contractStillValidOnCancellationDateField, 0, row);
		vesselSettingsContentGrid.addComponent(showServiceFormOnTemporaryDateToChangeField, 2, row);
		vesselSettingsContentGrid.addComponent(suggestReservationOnBoatReceptionField, 4, row);
		row++;
		//row 14
		vesselSettingsContentGrid.addComponent(automaticallRecalculateVesselUnderwaterHullField, 0, row);
		vesselSettingsContentGrid.addComponent(showTransitBoatsInMarinaOnMainSearchField, 2, row);
		vesselSettingsContentGrid.addComponent(mandatoryFinalDepartureReasonField, 4, row);
		row++;
		//row 15
		vesselSettingsContentGrid.addComponent(automaticallRecalculateVesselTopSidesField, 0, row);
		vesselSettingsContentGrid.addComponent(manageCreditCardsByBoatField, 2, row);
		row++;
		//row 16
		vesselSettingsContentGrid.addComponent(enableOwnerBoatSearchWithExpiredContractsField, 0, row);
		
		

		// Pins these two fields to the bottom of their row-6 cells instead of the default
		// top-left. This only works once the component is in the grid, so these calls have to stay
		// after the addComponent calls.
		vesselSettingsContentGrid.setComponentAlignment(oneContractPerBerthInDateRangeCheckField, Alignment.BOTTOM_LEFT);
		vesselSettingsContentGrid.setComponentAlignment(useActiveBoatsSearchField, Alignment.BOTTOM_LEFT);
		
		
		// The grid sits centred inside a full-size, margined vertical layout. It keeps its own
		// size and is not stretched to fill the tab.
		content.addComponent(vesselSettingsContentGrid);
		content.setComponentAlignment(vesselSettingsContentGrid, Alignment.MIDDLE_CENTER);
		return content;
	}
	
	/**
	 * Builds the berth tab. The layout follows the vessel tab: fields are created first, then
	 * placed by column and zero-based row.
	 */
	private VerticalLayout createContentForBerthSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		// Four columns by twelve rows. Every row index from 0 to 11 is used, so adding a row needs
		// a larger row count first, or GridLayout throws OutOfBoundsException.
		berthSettingsContentGrid = new GridLayout(4, 12);
		berthSettingsContentGrid.setSpacing(true);

		Component berthNameBuildInstructionField = settingsFieldCreator.createComponentByPropertyID("berthNameBuildInstruction");
		// Fixed width in points rather than a percentage. The field spans columns 0 to 1 in row 1,
		// and the fixed width keeps it from sizing to the merged cell.
		berthNameBuildInstructionField.setWidth(280.0f, Sizeable.Unit.POINTS);
		Component berthNameBuildInstructionTagField = settingsFieldCreator.createComponentByPropertyID("berthNameBuildInstructionTag");
		Component berthWidthIfNullTF = settingsFieldCreator.createComponentByPropertyID("berthWidthIfNull");
		Component berthLengthIfNullTF = settingsFieldCreator.createComponentByPropertyID("berthLengthIfNull");
		Component berthHeightIfNullTF = settingsFieldCreator.createComponentByPropertyID("berthHeightIfNull");
		Component izhodTF = settingsFieldCreator.createComponentByPropertyID("izhod");
		
		Component subleaseBerthColorField = settingsFieldCreator.createComponentByPropertyID("subleaseBerthColor");
		Component berthOwnerColorField = settingsFieldCreator.createComponentByPropertyID("berthMainOwnerColor");
		Component ownerOccupiedColorField = settingsFieldCreator.createComponentByPropertyID("berthOwnerColor");
		Component berthPrivateRentalColorField = settingsFieldCreator.createComponentByPropertyID("berthPrivateRentalColor");
		Component berthPrivateRentalTextColorField = settingsFieldCreator.createComponentByPropertyID("berthPrivateRentalTextColor");			
		Component berthRentalPoolColorField = settingsFieldCreator.createComponentByPropertyID("berthRentalPoolColor");
		// Adds a translated suffix to the caption the creator gave. For example, "X" becomes "X -
		// " followed by the COLOR_NS translation. This reads the caption back, so it must run
		// after the field is created. A null caption would show as the word "null".
		berthRentalPoolColorField.setCaption(berthRentalPoolColorField.getCaption() + " - " + getProxy().getTranslation("COLOR_NS"));
		Component berthRentalPoolTextColorField = settingsFieldCreator.createComponentByPropertyID("berthRentalPoolTextColor");
		// Same pattern with the TEXT_COLOR_NS translation. It keeps the two rental pool fields in
		// row 4 distinct from the private rental pair beside them.
		berthRentalPoolTextColorField.setCaption(berthRentalPoolTextColorField.getCaption() + " - " + getProxy().getTranslation("TEXT_COLOR_NS"));
		Component berthMaintenanceColorField = settingsFieldCreator.createComponentByPropertyID("berthMaintenanceColor");			
		Component berthStorageColorField = settingsFieldCreator.createComponentByPropertyID("berthStorageColor");
		Component berthStorageTextColorField = settingsFieldCreator.createComponentByPropertyID("berthStorageTextColor");
		Component berthContractColorField = settingsFieldCreator.createComponentByPropertyID("berthContractColor");
		Component berthContractFreeColorField = settingsFieldCreator.createComponentByPropertyID("berthContractFreeColor");
		Component berthTransitColorField = settingsFieldCreator.createComponentByPropertyID("berthTransitColor");
		Component dirtyRoomColorField = settingsFieldCreator.createComponentByPropertyID("dirtyRoomColor");
		Component includeToDimensionOnBerthColouringField = settingsFieldCreator.createComponentByPropertyID("includeToDimensionOnBerthColouring");
		Component sortBerthBySortField = settingsFieldCreator.createComponentByPropertyID("sortBerthsBySort");
		Component berthCheckBoatDimensionsByLengthField = settingsFieldCreator.createComponentByPropertyID("berthCheckBoatDimensionsByLength");
		Component berthCheckBoatDimensionsByWidthField = settingsFieldCreator.createComponentByPropertyID("berthCheckBoatDimensionsByWidth");
		Component berthCheckBoatDimensionsByDraughtField = settingsFieldCreator.createComponentByPropertyID("berthCheckBoatDimensionsByDraught");
		Component berthCheckBoatByWeightField = settingsFieldCreator.createComponentByPropertyID("berthCheckBoatByWeight");
		
		Component berthCheckBoatDimensionsIncludeReservationsField = settingsFieldCreator.createComponentByPropertyID("berthCheckBoatDimensionsIncludeReservations");
		Component filterOnlyVacantBerthsOnFreeBerthSearchField = settingsFieldCreator.createComponentByPropertyID("filterOnlyVacantBerthsOnFreeBerthSearch");
		Component excludeContractsOnFreeBerthSearchField = settingsFieldCreator.createComponentByPropertyID("excludeContractsOnFreeBerthSearch");
		Component includeBoatsNonOnContractBerthOnFreeBerthSearchField = settingsFieldCreator.createComponentByPropertyID("includeBoatsNotOnContractBerthOnFreeBerthSearch");
		Component insertBerthMaintenanceOnRoomDepartureField = settingsFieldCreator.createComponentByPropertyID("insertBerthMaintenanceOnRoomDeparture");
		Component detailedBerthHistoryField = settingsFieldCreator.createComponentByPropertyID("detailedBerthHistory");
		
		
		int row = 0;
		//row 1
		berthSettingsContentGrid.addComponent(berthNameBuildInstructionField, 0, row, 1, row);
		berthSettingsContentGrid.addComponent(berthNameBuildInstructionTagField, 2, row);
		berthSettingsContentGrid.addComponent(izhodTF, 3, row);
		row++;
		
		//row 2
		berthSettingsContentGrid.addComponent(berthWidthIfNullTF, 0, row);
		berthSettingsContentGrid.addComponent(berthLengthIfNullTF, 1, row);
		berthSettingsContentGrid.addComponent(berthHeightIfNullTF, 2, row);
		row++;
		
		//row 3
		berthSettingsContentGrid.addComponent(berthMaintenanceColorField, 0, row);
		berthSettingsContentGrid.addComponent(subleaseBerthColorField, 1, row);
		berthSettingsContentGrid.addComponent(berthOwnerColorField, 2, row);
		berthSettingsContentGrid.addComponent(ownerOccupiedColorField, 3, row);
		row++;
		
		//row 4
		berthSettingsContentGrid.addComponent(berthPrivateRentalColorField, 0, row);
		berthSettingsContentGrid.addComponent(berthPrivateRentalTextColorField, 1, row);
		berthSettingsContentGrid.addComponent(berthRentalPoolColorField, 2, row);
		berthSettingsContentGrid.addComponent(berthRentalPoolTextColorField, 3, row);
		row++;
		
		//row 5
		berthSettingsContentGrid.addComponent(berthStorageColorField, 0, row);
		berthSettingsContentGrid.addComponent(berthStorageTextColorField, 1, row);
		berthSettingsContentGrid.addComponent(berthContractColorField, 2, row);
		berthSettingsContentGrid.addComponent(berthContractFreeColorField, 3, row);
		row++;
		
		//row 6
		berthSettingsContentGrid.addComponent(berthTransitColorField, 0, row);
		berthSettingsContentGrid.addComponent(dirtyRoomColorField, 1, row);
		row++;
		
		//row 7
		berthSettingsContentGrid.addComponent(includeToDimensionOnBerthColouringField, 0, row, 1, row);
		berthSettingsContentGrid.addComponent(sortBerthBySortField, 2, row, 3, row);
		row++;
		
		//row 8
		berthSettingsContentGrid.addComponent(berthCheckBoatDimensionsByLengthField, 0, row, 1, row);
		berthSettingsContentGrid.addComponent(filterOnlyVacantBerthsOnFreeBerthSearchField, 2, row, 3, row);
		row++;
		
		//row 9
		berthSettingsContentGrid.addComponent(berthCheckBoatDimensionsByWidthField, 0, row, 1, row);
		berthSettingsContentGrid.addComponent(excludeContractsOnFreeBerthSearchField, 2, row, 3, row);
		row++;
		
		//row 10
		berthSettingsContentGrid.addComponent(berthCheckBoatDimensionsByDraughtField, 0, row, 1, row);
		berthSettingsContentGrid.addComponent(includeBoatsNonOnContractBerthOnFreeBerthSearchField, 2, row, 3, row);
		row++;
		
		//row 11
		berthSettingsContentGrid.addComponent(berthCheckBoatByWeightField, 0, row, 1, row);
		berthSettingsContentGrid.addComponent(insertBerthMaintenanceOnRoomDepartureField, 2, row, 3, row);
		row++;
		
		//row 12
		berthSettingsContentGrid.addComponent(berthCheckBoatDimensionsIncludeReservationsField, 0, row, 1, row);
		berthSettingsContentGrid.addComponent(detailedBerthHistoryField, 2, row, 3, row);
		
		content.addComponent(berthSettingsContentGrid);
		content.setComponentAlignment(berthSettingsContentGrid, Alignment.MIDDLE_CENTER);
		return content;
	}

}
