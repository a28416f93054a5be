package si.galsavo.mmweb.views.snastavitve;

import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;
import si.galsavo.mm.utils.data.SettingsData;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.enums.CommonStyleType;
import si.galsavo.webcommon.uiutils.button.RefreshButton;
import si.galsavo.webcommon.uiutils.common.FieldCreator;

public class SettingsFormViewImpl extends BaseViewWindowImpl implements SettingsFormView {

	/**
	 * Both builders read this creator, so it must be set before either runs. Otherwise the first
	 * createComponentByPropertyID call throws NullPointerException.
	 */
	private FieldCreator<SettingsData> settingsFieldCreator;

	/**
	 * Builds the dock walk content: a 4x16 grid of settings fields, centred in a full-size layout
	 * with margins.
	 */
	private VerticalLayout createContentForDockSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		// The grid is declared with exactly 16 rows, and every row from 0 to 15 is used below: six
		// settings rows, one heading row and nine option rows. Vaadin's GridLayout rejects a cell
		// outside its declared size, so adding a row here means raising 16 as well.
		GridLayout gridLayout = new GridLayout(4, 16);
		gridLayout.setSpacing(true);

		// Each string must name a SettingsData property that the field creator knows. The local
		// variable names do not have to match it.
		Component dockwalkNameBuildInstructionField = settingsFieldCreator.createComponentByPropertyID("dockwalkNameBuildInstruction");
		Component dockwalkNameBuildInstructionTabField = settingsFieldCreator.createComponentByPropertyID("dockwalkNameBuildInstructionTag");
		Component dockwalkFileGroupField = settingsFieldCreator.createComponentByPropertyID("dockwalkFileGroup");
		Component dockwalkStateResetTimeField = settingsFieldCreator.createComponentByPropertyID("dockwalkStateResetTime");
		Component fastDockwalkField = settingsFieldCreator.createComponentByPropertyID("fastDockwalk");
		Component fastCheckinBoatReturnDayField = settingsFieldCreator.createComponentByPropertyID("fastBoatCheckinReturnDay");
		Component timeBetweenDailyExitReturnField = settingsFieldCreator.createComponentByPropertyID("timeBetweenDailyExitReturn");
		Component dockwalkSkipOwnerInsertOnReceiveField = settingsFieldCreator.createComponentByPropertyID("dockwalkSkipOwnerInsertOnReceive");
		Component useShowSortForBerthsOnDockwalkField = settingsFieldCreator.createComponentByPropertyID("useShowSortForBerthsOnDockwalk");
		Component enableOrderedDockOpeningOnDockwalkField = settingsFieldCreator.createComponentByPropertyID("enableOrderedDockOpeningOnDockwalk");
		Component dockwalkCheckOkOnSwipeField = settingsFieldCreator.createComponentByPropertyID("dockWalkCheckOkOnSwipe");
		Component colorizeTextOnDockwalkField = settingsFieldCreator.createComponentByPropertyID("colorizeTextOnDockwalk");
		Component markBoatsAsPresentForFastCheckinCheckoutField = settingsFieldCreator.createComponentByPropertyID("markBoatsAsPresentForFastCheckinCheckout");
		Component markBerthsWithAssignedMetersOnDockwalkField = settingsFieldCreator.createComponentByPropertyID("markBerthsWithAssignedMetersOnDockwalk");
		
		Label dockWalkBoatOptionsLabel = new Label(getProxy().getTranslation("DOCK_WALK_BOAT_OPTIONS"));
		getProxy().getStyleGenerator().addStyle(CommonStyleType.FONT_WEIGHT_BOLD, dockWalkBoatOptionsLabel);
	
		Component dockWalkBoatOptionRegisterInvoiceField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionRegisterInvoice");
		Component dockWalkBoatOptionReviewsField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionReviews");
		Component dockWalkBoatOptionNotesField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionNotes");
		Component dockWalkBoatOptionBoatInformationField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionBoatInformation");
		Component dockWalkBoatOptionCreditCardsField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionCreditCards");
		Component dockWalkBoatOptionCardsField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionCards");
		Component dockWalkBoatOptionGuestArrivalAgreementField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionGuestArrivalAgreement");
		Component dockWalkBoatOptionPhotoField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionPhoto");
		Component dockWalkBoatOptionMovementField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionMovement");
		Component dockWalkBoatOptionTemporaryExitField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionTemporaryExit");
		Component dockWalkBoatOptionFinalDepartureField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionFinalDeparture");
		Component dockWalkBoatOptionBoatPresentAbsentField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionBoatPresentAbsent");
		Component dockWalkBoatOptionDailyExitReturnField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionDailyExitReturn");
		Component dockWalkBoatOptionShowBoatPhotoField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionShowBoatPhoto");
		Component dockWalkBoatOptionShowOwnerPhotoField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionShowOwnerPhoto");
		Component dockWalkBoatOptionShowWaitlistField = settingsFieldCreator.createComponentByPropertyID("dockWalkBoatOptionShowWaitlist");
		
		// row is the only cursor, and each row++ moves to a fresh grid row. It ends at 15, which
		// must stay below the declared row count.
		int row = 0;
		// This field spans columns 0 to 2 of row 0, leaving only column 3 for the tag field. Grid
		// cells may not overlap, so any change to the span must keep the two apart.
		gridLayout.addComponent(dockwalkNameBuildInstructionField, 0, row, 2, row);
		gridLayout.addComponent(dockwalkNameBuildInstructionTabField, 3, row);
		row++;
		gridLayout.addComponent(dockwalkFileGroupField, 0, row);
		gridLayout.addComponent(dockwalkStateResetTimeField, 1, row);
		gridLayout.addComponent(fastCheckinBoatReturnDayField, 2, row);
		gridLayout.addComponent(timeBetweenDailyExitReturnField, 3, row);
		row++;
		// The span takes columns 0 and 1 and fast dockwalk takes column 2, so column 3 of this row
		// stays empty.
		gridLayout.addComponent(dockwalkSkipOwnerInsertOnReceiveField, 0, row, 1, row);
		gridLayout.addComponent(fastDockwalkField, 2, row);
		row++;
		gridLayout.addComponent(useShowSortForBerthsOnDockwalkField, 0, row, 1, row);
		gridLayout.addComponent(enableOrderedDockOpeningOnDockwalkField, 2, row, 3, row);
		row++;
		gridLayout.addComponent(colorizeTextOnDockwalkField, 0, row, 1, row);
		gridLayout.addComponent(dockwalkCheckOkOnSwipeField, 2, row, 3, row);
		row++;
		gridLayout.addComponent(markBoatsAsPresentForFastCheckinCheckoutField, 0, row, 1, row);
		gridLayout.addComponent(markBerthsWithAssignedMetersOnDockwalkField, 2, row, 3, row);
		row++;
		// The heading takes only column 0 of its own row, above the option list.
		gridLayout.addComponent(dockWalkBoatOptionsLabel, 0, row);
		row++;
		// From here the options fill two columns in pairs, column 0 first. The last two rows hold
		// one option each.
		gridLayout.addComponent(dockWalkBoatOptionRegisterInvoiceField, 0, row);
		gridLayout.addComponent(dockWalkBoatOptionMovementField, 1, row);
		row++;
		gridLayout.addComponent(dockWalkBoatOptionReviewsField, 0, row);
		gridLayout.addComponent(dockWalkBoatOptionTemporaryExitField, 1, row);
		row++;
		gridLayout.addComponent(dockWalkBoatOptionNotesField, 0, row);
		gridLayout.addComponent(dockWalkBoatOptionFinalDepartureField, 1, row);
		row++;
		gridLayout.addComponent(dockWalkBoatOptionBoatInformationField, 0, row);
		gridLayout.addComponent(dockWalkBoatOptionBoatPresentAbsentField, 1, row);
		row++;
		gridLayout.addComponent(dockWalkBoatOptionCreditCardsField, 0, row);
		gridLayout.addComponent(dockWalkBoatOptionDailyExitReturnField, 1, row);
		row++;
		gridLayout.addComponent(dockWalkBoatOptionCardsField, 0, row);
		gridLayout.addComponent(dockWalkBoatOptionGuestArrivalAgreementField, 1, row);
		row++;
		gridLayout.addComponent(dockWalkBoatOptionPhotoField, 0, row);
		gridLayout.addComponent(dockWalkBoatOptionShowWaitlistField, 1, row);
		row++;
		gridLayout.addComponent(dockWalkBoatOptionShowBoatPhotoField, 0, row);
		row++;
		gridLayout.addComponent(dockWalkBoatOptionShowOwnerPhotoField, 0, row);

		// Bottom-left alignment pins these two to the bottom of their cells, so they line up with
		// the lower edge of their rows instead of the top.
		gridLayout.setComponentAlignment(fastDockwalkField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(dockwalkSkipOwnerInsertOnReceiveField, Alignment.BOTTOM_LEFT);
		
		content.addComponent(gridLayout);
		// Centres the grid inside the full-size layout set up above.
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
	
		return content;
	}
	
	/**
	 * Builds the language content the same way as the dock walk content, on a 2x4 grid.
	 */
	private VerticalLayout createContentForLanguageSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		// Four rows are declared and rows 0 to 3 are all used, so a fifth setting needs this count
		// raised.
		GridLayout gridLayout = new GridLayout(2, 4);
		gridLayout.setSpacing(true);
		
		Component defaultMarinaLanguageField = settingsFieldCreator.createComponentByPropertyID("defaultMarinaLanguage");
		Component shownLanguagesField = settingsFieldCreator.createComponentByPropertyID("shownLanguages");
		Component shownLanguagesLocaleIdField = settingsFieldCreator.createComponentByPropertyID("shownLanguagesLocaleId");
		// The button is given the presenter event bus and no listener is added in this view, so
		// its click is handled through that bus.
		RefreshButton reloadTranslationsButton = new RefreshButton(getPresenterEventBus(), getProxy().getTranslation("RELOAD_TRANSLATIONS"));
		Component showLanguageSelectionForDocuments = settingsFieldCreator.createComponentByPropertyID("showLanguageSelectionForDocuments");

		int row = 0;
		gridLayout.addComponent(defaultMarinaLanguageField, 0, row);
		row++;
		gridLayout.addComponent(shownLanguagesField, 0, row);
		gridLayout.addComponent(shownLanguagesLocaleIdField, 1, row);
		row++;
		gridLayout.addComponent(reloadTranslationsButton, 0, row);
		row++;
		gridLayout.addComponent(showLanguageSelectionForDocuments, 0, row);
		
		content.addComponent(gridLayout);
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
	
		return content;
	}
	
}
