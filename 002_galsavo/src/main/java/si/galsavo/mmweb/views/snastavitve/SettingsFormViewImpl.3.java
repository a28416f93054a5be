package si.galsavo.mmweb.views.snastavitve;

import com.vaadin.ui.Alignment;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.VerticalLayout;
import si.galsavo.mm.utils.data.SettingsData;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.uiutils.common.CustomCheckBox;
import si.galsavo.webcommon.uiutils.common.FieldCreator;

public class SettingsFormViewImpl extends BaseViewWindowImpl implements SettingsFormView {

	private FieldCreator<SettingsData> settingsFieldCreator;
	
	// Builds the owner settings tab, placing the owner-related setting fields into a grid
	private VerticalLayout createContentForOwnerSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		// Six columns, with 17 rows to match row indexes 0 to 16 used below. Adding a row of
		// fields means raising the row count here. No two placed areas may overlap, or GridLayout
		// throws OverlapsException.
		GridLayout gridLayout = new GridLayout(6, 17);
		gridLayout.setSpacing(true);
		// The strings are property IDs of SettingsData. The compiler does not check them, so they
		// must match that class's property names exactly.
		Component contactPersonBuildInstructionField = settingsFieldCreator.createComponentByPropertyID("contactPersonBuildInstruction");
		Component contactPersonBuildInstructionTagField = settingsFieldCreator.createComponentByPropertyID("contactPersonBuildInstructionTag");
		Component ownerAssistanceBuildInstructionField = settingsFieldCreator.createComponentByPropertyID("ownerAssistanceBuildInstruction");
		Component ownerAssistanceBuildInstructionTagField = settingsFieldCreator.createComponentByPropertyID("ownerAssistanceBuildInstructionTag");
		Component dataToOpenAfterOwnerInsertField = settingsFieldCreator.createComponentByPropertyID("dataToOpenAfterOwnerInsert");
		Component defaultOwnerAccountPaymentType = settingsFieldCreator.createComponentByPropertyID("defaultOwnerAccountPaymentType");
		Component defaultOwnerTypeForCrmQueryField = settingsFieldCreator.createComponentByPropertyID("defaultOwnerTypeForCrmQuery");
		Component crmDateFromOffsetInDaysFromToday = settingsFieldCreator.createComponentByPropertyID("crmDateFromOffsetInDaysFromToday");
		// Replaces the field's default caption with a composed one, "CRM - <date from>
		// (<offset>)", built from three translation keys.
		crmDateFromOffsetInDaysFromToday.setCaption(getProxy().getTranslation("CRM") + " - " + getProxy().getTranslation("DATE_FROM") + " (" + getProxy().getTranslation("OFFSET_NS") + ")");
		Component ownerInfoDefaultScreenField = settingsFieldCreator.createComponentByPropertyID("ownerInfoDefaultScreen");
		Component ownerAlarmSituationForColoringField = settingsFieldCreator.createComponentByPropertyID("ownerAlarmSituationForColoring");
		Component customerCRNPadLengthField = settingsFieldCreator.createComponentByPropertyID("customerCRNPadLength");
		Component customerCRNPadStringField = settingsFieldCreator.createComponentByPropertyID("customerCRNPadString"); 
		Component phoneNumbersMaxLengthField = settingsFieldCreator.createComponentByPropertyID("phoneNumbersMaxLength");
		Component defaultAccessCardTypeField = settingsFieldCreator.createComponentByPropertyID("defaultAccessCardType");
		// The variable name differs from the property it binds, "crnCodeInstruction". The layout
		// below places it by this variable.
		Component hriCodeInstructionTypeField = settingsFieldCreator.createComponentByPropertyID("crnCodeInstruction");
		Component defaultCoownerSearchField = settingsFieldCreator.createComponentByPropertyID("defaultCoownerSearch");
		Component changeFirstLastNameField = settingsFieldCreator.createComponentByPropertyID("changeFirstLastName");
		// The cast requires the field creator to return a CustomCheckBox for this property.
		// Otherwise it throws ClassCastException before the layout is built.
		CustomCheckBox changeFirstLastNameAddressField = (CustomCheckBox) settingsFieldCreator.createComponentByPropertyID("changeFirstLastNameAddress");
		// A checkbox shows its text through the label value rather than the caption, so the
		// composed text is set here.
		changeFirstLastNameAddressField.setLabelValue(getProxy().getTranslation("CHANGE_FIRST_AND_LAST_NAME") + " - " + getProxy().getTranslation("ADDRESS_NS"));
		Component ownerFormShowDynamicCreatedContentField = settingsFieldCreator.createComponentByPropertyID("ownerFormShowDynamicCreatedContent");
		Component mandatoryOwnerSurnameField = settingsFieldCreator.createComponentByPropertyID("mandatoryOwnerSurname");
		Component calculateCRNForNewCustomersField = settingsFieldCreator.createComponentByPropertyID("calculateCRNForNewCustomers");
		Component ownerShowCheckinField = settingsFieldCreator.createComponentByPropertyID("ownerShowCheckin");
		Component ownerInfoShowCardsField = settingsFieldCreator.createComponentByPropertyID("ownerInfoShowCards");
		Component ownerInfoShowAccessesField = settingsFieldCreator.createComponentByPropertyID("ownerInfoShowAccesses");
		Component ownerInfoShowParentCustomersField = settingsFieldCreator.createComponentByPropertyID("ownerInfoShowParentCustomers");
		Component updateCustomerHriCodeWithIdField = settingsFieldCreator.createComponentByPropertyID("updateCustomerHRICodeWithId");
		Component checkPrivateRentalOnContractBerthsField = settingsFieldCreator.createComponentByPropertyID("checkPrivateRentalOnContractBerths");
		Component filterOwnerManagerByLoggedInUserField = settingsFieldCreator.createComponentByPropertyID("filterOwnerManagerByLoggedInUser");
		Component saveContractToOwnerFilesField = settingsFieldCreator.createComponentByPropertyID("saveContractToOwnerFiles");
		Component saveWorkOrderDocumentToOwnerFilesField = settingsFieldCreator.createComponentByPropertyID("saveWorkOrderDocumentToOwnerFiles");
		Component saveServiceDocumentToOwnerFilesField = settingsFieldCreator.createComponentByPropertyID("saveServiceDocumentToOwnerFiles");
		Component saveReservationDocumentToOwnerFilesField = settingsFieldCreator.createComponentByPropertyID("saveReservationDocumentToOwnerFiles");
		Component checkCreditCardOnContractSignatureField = settingsFieldCreator.createComponentByPropertyID("checkCreditCardOnContractSignature");
		Component allowOnlyDigitsForPostCodeField = settingsFieldCreator.createComponentByPropertyID("allowOnlyDigitsForPostCode");
		Component allowOnlyDigitsForPhoneNumbersField = settingsFieldCreator.createComponentByPropertyID("allowOnlyDigitsForPhoneNumbers");
		Component enablePhonePrefixesField = settingsFieldCreator.createComponentByPropertyID("enablePhonePrefixes");
		Component mandatoryPhonePrefixField = settingsFieldCreator.createComponentByPropertyID("mandatoryPhonePrefix");
		Component ownerDuplicatedHriCodeCheckField = settingsFieldCreator.createComponentByPropertyID("ownerDuplicatedHriCodeCheck");
		Component ownerDuplicatedIdDocNumCheckField = settingsFieldCreator.createComponentByPropertyID("ownerDuplicatedIdDocNumCheck");
		Component useActiveOwnersSearchField = settingsFieldCreator.createComponentByPropertyID("useActiveOwnersSearch");
		Component duplicatesManagementActiveOwnersField = settingsFieldCreator.createComponentByPropertyID("duplicatesManagementActiveOwners");
		Component ownerWebSettingsActiveOnStartMembershipField = settingsFieldCreator.createComponentByPropertyID("ownerWebSettingsActiveOnStartMembership");
		Component ownerWebSettingsInactiveOnDepartureField = settingsFieldCreator.createComponentByPropertyID("ownerWebSettingsInactiveOnDeparture");
		Component ownerInfoShowVouchersField = settingsFieldCreator.createComponentByPropertyID("ownerInfoShowVouchers");
		Component ownerInfoShowContactsField = settingsFieldCreator.createComponentByPropertyID("ownerInfoShowContacts");
		Component checkOwnerCountryForPhonePrefixesField = settingsFieldCreator.createComponentByPropertyID("checkOwnerCountryForPhonePrefixes");
		Component ownerBalanceOppositeSignField = settingsFieldCreator.createComponentByPropertyID("ownerBalanceOppositeSign");
		Component ownerCreditCardPreferredField = settingsFieldCreator.createComponentByPropertyID("ownerCreditCardPreferred");
		Component filesSearchEmptyLocationField = settingsFieldCreator.createComponentByPropertyID("filesSearchEmptyLocation");
		Component ownerInfoShowAssetRentalsField = settingsFieldCreator.createComponentByPropertyID("ownerInfoShowAssetRentals");
		Component hriOwnerCounterField = settingsFieldCreator.createComponentByPropertyID("hriOwnerCounter");
		
		// Each block below fills one grid row and then advances the row. Reordering blocks moves
		// whole rows, not single fields.
		int row = 0;
		// Instruction fields span columns 0 to 2, and their tag sits in column 3. Columns 4 and 5
		// stay empty in the first two rows.
		gridLayout.addComponent(contactPersonBuildInstructionField, 0, row, 2, row);
		gridLayout.addComponent(contactPersonBuildInstructionTagField, 3, row);
		row++;
		gridLayout.addComponent(ownerAssistanceBuildInstructionField, 0, row, 2, row);
		gridLayout.addComponent(ownerAssistanceBuildInstructionTagField, 3, row);
		row++;
		// Rows 2 and 3 hold five single-cell fields in columns 0 to 4, leaving column 5 empty.
		gridLayout.addComponent(dataToOpenAfterOwnerInsertField, 0, row);
		gridLayout.addComponent(defaultOwnerAccountPaymentType, 1, row);
		gridLayout.addComponent(defaultOwnerTypeForCrmQueryField, 2, row);
		gridLayout.addComponent(crmDateFromOffsetInDaysFromToday, 3, row);
		gridLayout.addComponent(phoneNumbersMaxLengthField, 4, row);
		row++;
		gridLayout.addComponent(ownerInfoDefaultScreenField, 0, row);
		gridLayout.addComponent(ownerAlarmSituationForColoringField, 1, row);
		gridLayout.addComponent(customerCRNPadLengthField, 2, row);
		gridLayout.addComponent(customerCRNPadStringField, 3, row);
		gridLayout.addComponent(defaultAccessCardTypeField, 4, row);
		row++;
		// Columns 2 and 3 stay empty in this row. The checkbox takes columns 4 to 5, the same
		// two-column width as the checkboxes in later rows.
		gridLayout.addComponent(hriCodeInstructionTypeField, 0, row);
		gridLayout.addComponent(hriOwnerCounterField, 1, row);
		gridLayout.addComponent(ownerCreditCardPreferredField, 4, row, 5, row);
		row++;
		// From here on each row holds three fields, each spanning two columns: 0 to 1, 2 to 3 and
		// 4 to 5.
		gridLayout.addComponent(defaultCoownerSearchField, 0, row, 1, row);
		gridLayout.addComponent(useActiveOwnersSearchField, 2, row, 3, row);
		gridLayout.addComponent(mandatoryOwnerSurnameField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(filterOwnerManagerByLoggedInUserField, 0, row, 1, row);
		gridLayout.addComponent(calculateCRNForNewCustomersField, 2, row, 3, row);
		gridLayout.addComponent(ownerDuplicatedHriCodeCheckField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(changeFirstLastNameField, 0, row, 1, row);
		gridLayout.addComponent(changeFirstLastNameAddressField, 2, row, 3, row);
		gridLayout.addComponent(ownerDuplicatedIdDocNumCheckField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(checkCreditCardOnContractSignatureField, 0, row, 1, row);
		gridLayout.addComponent(checkPrivateRentalOnContractBerthsField, 2, row, 3, row);
		gridLayout.addComponent(ownerInfoShowVouchersField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(ownerFormShowDynamicCreatedContentField, 0, row, 1, row);
		gridLayout.addComponent(ownerInfoShowParentCustomersField, 2, row, 3, row);
		gridLayout.addComponent(ownerInfoShowContactsField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(ownerInfoShowCardsField, 0, row, 1, row);
		gridLayout.addComponent(ownerInfoShowAssetRentalsField, 2, row, 3, row);
		gridLayout.addComponent(ownerInfoShowAccessesField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(ownerShowCheckinField, 0, row, 1, row);
		gridLayout.addComponent(allowOnlyDigitsForPostCodeField, 2, row, 3, row);
		gridLayout.addComponent(ownerWebSettingsActiveOnStartMembershipField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(duplicatesManagementActiveOwnersField, 0, row, 1, row);
		gridLayout.addComponent(allowOnlyDigitsForPhoneNumbersField, 2, row, 3, row);
		gridLayout.addComponent(ownerWebSettingsInactiveOnDepartureField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(saveContractToOwnerFilesField, 0, row, 1, row);
		gridLayout.addComponent(enablePhonePrefixesField, 2, row, 3, row);
		gridLayout.addComponent(updateCustomerHriCodeWithIdField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(saveWorkOrderDocumentToOwnerFilesField, 0, row, 1, row);
		gridLayout.addComponent(mandatoryPhonePrefixField, 2, row, 3, row);
		gridLayout.addComponent(ownerBalanceOppositeSignField, 4, row, 5, row);
		row++;
		gridLayout.addComponent(saveServiceDocumentToOwnerFilesField, 0, row, 1, row);
		gridLayout.addComponent(checkOwnerCountryForPhonePrefixesField, 2, row, 3, row);
		gridLayout.addComponent(filesSearchEmptyLocationField, 4, row, 5, row);
		row++;
		// The last row, index 16, holds a single field. Any further row needs a larger grid row
		// count.
		gridLayout.addComponent(saveReservationDocumentToOwnerFilesField, 0, row, 1, row);
		
		// Only this component is aligned explicitly. It shares a row with single-cell fields, and
		// bottom alignment keeps it level with their input line rather than at the top of the
		// cell.
		gridLayout.setComponentAlignment(ownerCreditCardPreferredField, Alignment.BOTTOM_LEFT);
		
		content.addComponent(gridLayout);
		// Centres the grid inside the full-size tab content.
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		
		return content;
	}

}
