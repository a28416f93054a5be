package si.galsavo.mmweb.views.snastavitve;

import com.vaadin.ui.Alignment;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;
import si.galsavo.mm.utils.data.SettingsData;
import si.galsavo.mmweb.views.base.BaseViewWindowImpl;
import si.galsavo.webcommon.enums.CommonStyleType;
import si.galsavo.webcommon.uiutils.common.FieldCreator;

/**
 * Window view for the settings form; this part builds the e-mail settings tab from fields bound to
 * SettingsData.
 */
public class SettingsFormViewImpl extends BaseViewWindowImpl implements SettingsFormView {
	/**
	 * Must be set before createContentForEmailSettings runs; it is dereferenced there without a
	 * null check.
	 */
	private FieldCreator<SettingsData> settingsFieldCreator;

	// Builds the content area for the e-mail settings, placing the sending, reading,
	// SMTP, IMAP and POP fields into a grid layout.
	private VerticalLayout createContentForEmailSettings() {
		VerticalLayout content = new VerticalLayout();
		content.setSizeFull();
		content.setMargin(true);
		
		// Rows 0 to 14 and columns 0 to 4 are all used below, so a new row or a sixth field needs
		// these sizes raised first. GridLayout throws OutOfBoundsException for explicit
		// coordinates outside the grid.
		GridLayout gridLayout = new GridLayout(5, 15);
		gridLayout.setSpacing(true);
		
		Label emailSendingLabel = new Label(getProxy().getTranslation("EMAIL_SENDING"));
		getProxy().getStyleGenerator().addStyle(emailSendingLabel, CommonStyleType.FONT_SIZE_MEDIUM, CommonStyleType.FONT_WEIGHT_BOLD);
		// The cast assumes the creator returns a ComboBox for this property; any other component
		// type fails here with ClassCastException.
		ComboBox emailOutgoingLocaleCB = (ComboBox) settingsFieldCreator.createComponentByPropertyID("emailOutgoingLocale");
		// The user cannot clear this box to an empty value, so a locale is always selected.
		emailOutgoingLocaleCB.setNullSelectionAllowed(false);
		Component maxRecipientsInOneEmailTF = settingsFieldCreator.createComponentByPropertyID("maxRecipientsInOneEmail");
		Component emailCopyToMarinaEmailCB = settingsFieldCreator.createComponentByPropertyID("emailCopyToMarinaEmail");
		Component emailCopyToUserEmailCB = settingsFieldCreator.createComponentByPropertyID("emailCopyToUserEmail");
		Component emailAddressToTF = settingsFieldCreator.createComponentByPropertyID("emailAddressTo");
		Component delayAfterEachEmailSentTF = settingsFieldCreator.createComponentByPropertyID("delayAfterEachEmailSent");
		Component delayAfterEmailGroupSentTF = settingsFieldCreator.createComponentByPropertyID("delayAfterEmailGroupSent");
		Component numOfEmailsSentBeforeGroupDelayTF = settingsFieldCreator.createComponentByPropertyID("numOfEmailsSentBeforeGroupDelay");
		Component emailSmtpHostTF = settingsFieldCreator.createComponentByPropertyID("emailSmtpHost");
		Component emailSmtpPortTF = settingsFieldCreator.createComponentByPropertyID("emailSmtpPort");
		Component emailSmtpUserTF = settingsFieldCreator.createComponentByPropertyID("emailSmtpUser");
		Component emailSmtpPassPF = settingsFieldCreator.createComponentByPropertyID("emailSmtpPass");
		ComboBox emailSmtpTypeCB = (ComboBox) settingsFieldCreator.createComponentByPropertyID("emailSmtpType");
		// As with the locale boxes, an SMTP type must always be chosen.
		emailSmtpTypeCB.setNullSelectionAllowed(false);
		Component emailSmtpAuthMethodField = settingsFieldCreator.createComponentByPropertyID("emailSmtpAuthMethod");
		Component emailSmtpApplicationIdField = settingsFieldCreator.createComponentByPropertyID("emailSmtpApplicationId");
		Component emailSmtpConnectionTimeoutField = settingsFieldCreator.createComponentByPropertyID("emailSmtpConnectionTimeout");
		Component emailSmtpReadTimeoutField = settingsFieldCreator.createComponentByPropertyID("emailSmtpReadTimeout");
		Component emailSmtpWriteTimeoutField = settingsFieldCreator.createComponentByPropertyID("emailSmtpWriteTimeout");
		Component emailSmtpAuthCB = settingsFieldCreator.createComponentByPropertyID("emailSmtpAuth");
		
		
		Label emailReadingLabel = new Label(getProxy().getTranslation("EMAIL_READING"));
		getProxy().getStyleGenerator().addStyle(emailReadingLabel, CommonStyleType.FONT_SIZE_MEDIUM, CommonStyleType.FONT_WEIGHT_BOLD);
		ComboBox emailIngoingLocaleCB = (ComboBox) settingsFieldCreator.createComponentByPropertyID("emailIngoingLocale");
		emailIngoingLocaleCB.setNullSelectionAllowed(false);
		Component automaticEmailReadCB = settingsFieldCreator.createComponentByPropertyID("automaticEmailRead");
		Component automaticEmailReadIntervalTF = settingsFieldCreator.createComponentByPropertyID("automaticEmailReadInterval");
		Component deleteEmailsOnServerOnRead = settingsFieldCreator.createComponentByPropertyID("deleteEmailsOnServerOnRead");
		
		Component useImapForEmailReadField = settingsFieldCreator.createComponentByPropertyID("useImapForEmailRead");
		Component emailImapHostField = settingsFieldCreator.createComponentByPropertyID("emailImapHost");
		Component emailImapPortField = settingsFieldCreator.createComponentByPropertyID("emailImapPort");
		Component emailImapUsernameField = settingsFieldCreator.createComponentByPropertyID("emailImapUsername");
		Component emailImapPasswordField = settingsFieldCreator.createComponentByPropertyID("emailImapPassword");
		Component emailImapSecurityField = settingsFieldCreator.createComponentByPropertyID("emailImapSecurity");
		Component emailImapAuthMethodField = settingsFieldCreator.createComponentByPropertyID("emailImapAuthMethod");
		Component emailImapApplicationIdField = settingsFieldCreator.createComponentByPropertyID("emailImapApplicationId");
		Component emailImapConnectionTimeoutField = settingsFieldCreator.createComponentByPropertyID("emailImapConnectionTimeout");
		Component emailImapReadTimeoutField = settingsFieldCreator.createComponentByPropertyID("emailImapReadTimeout");
		Component emailImapWriteTimeoutField = settingsFieldCreator.createComponentByPropertyID("emailImapWriteTimeout");
		
		Component usePopForEmailReadField = settingsFieldCreator.createComponentByPropertyID("usePopForEmailRead");
		Component emailPopHostField = settingsFieldCreator.createComponentByPropertyID("emailPopHost");
		Component emailPopPortField = settingsFieldCreator.createComponentByPropertyID("emailPopPort");
		Component emailPopUsernameField = settingsFieldCreator.createComponentByPropertyID("emailPopUsername");
		Component emailPopPasswordField = settingsFieldCreator.createComponentByPropertyID("emailPopPassword");
		Component emailPopSecurityField = settingsFieldCreator.createComponentByPropertyID("emailPopSecurity");
		Component emailPopConnectionTimeoutField = settingsFieldCreator.createComponentByPropertyID("emailPopConnectionTimeout");
		Component emailPopReadTimeoutField = settingsFieldCreator.createComponentByPropertyID("emailPopReadTimeout");
		Component emailPopWriteTimeoutField = settingsFieldCreator.createComponentByPropertyID("emailPopWriteTimeout");
		Component emailPopNumberEmailToReadField = settingsFieldCreator.createComponentByPropertyID("emailPopNumberOfEmailsToRead");
		
		
		// Each section header takes a row of its own, and row is incremented before every new row,
		// so each row's components share one index.
		int row = 0;
		gridLayout.addComponent(emailSendingLabel, 0, row);
		
		row++;
		gridLayout.addComponent(emailOutgoingLocaleCB, 0, row);
		gridLayout.addComponent(maxRecipientsInOneEmailTF, 1, row);
		gridLayout.addComponent(emailCopyToMarinaEmailCB, 2, row);
		gridLayout.addComponent(emailCopyToUserEmailCB, 3, row);
		row++;
		gridLayout.addComponent(emailAddressToTF, 0, row);
		gridLayout.addComponent(delayAfterEachEmailSentTF, 1, row);
		gridLayout.addComponent(delayAfterEmailGroupSentTF, 2, row);
		gridLayout.addComponent(numOfEmailsSentBeforeGroupDelayTF, 3, row);
		row++;
		gridLayout.addComponent(emailSmtpHostTF, 0, row);
		gridLayout.addComponent(emailSmtpPortTF, 1, row);
		gridLayout.addComponent(emailSmtpUserTF, 2, row);
		gridLayout.addComponent(emailSmtpPassPF, 3, row);
		gridLayout.addComponent(emailSmtpTypeCB, 4, row);
		row++;
		gridLayout.addComponent(emailSmtpAuthMethodField, 0, row);
		gridLayout.addComponent(emailSmtpApplicationIdField, 1, row);
		gridLayout.addComponent(emailSmtpConnectionTimeoutField, 2, row);
		gridLayout.addComponent(emailSmtpReadTimeoutField, 3, row);
		gridLayout.addComponent(emailSmtpWriteTimeoutField, 4, row);
		row++;
		// This control is the only one in its row.
		gridLayout.addComponent(emailSmtpAuthCB, 0, row);
		
		row++;
		// This row holds only a spacer between the sending and reading sections.
		gridLayout.addComponent(getProxy().getWebUtilityManager().createVerticalSpacer(10), 0, row);
		
		row++;
		gridLayout.addComponent(emailReadingLabel, 0, row);
		row++;
		gridLayout.addComponent(emailIngoingLocaleCB, 0, row);
		gridLayout.addComponent(automaticEmailReadCB, 1, row);
		gridLayout.addComponent(automaticEmailReadIntervalTF, 2, row);
		gridLayout.addComponent(deleteEmailsOnServerOnRead, 3, row);
		row++;
		// The IMAP toggle has a row of its own above the IMAP fields; the POP toggle below follows
		// the same pattern.
		gridLayout.addComponent(useImapForEmailReadField, 0, row);
		row++;
		gridLayout.addComponent(emailImapHostField, 0, row);
		gridLayout.addComponent(emailImapPortField, 1, row);
		gridLayout.addComponent(emailImapUsernameField, 2, row);
		gridLayout.addComponent(emailImapPasswordField, 3, row);
		gridLayout.addComponent(emailImapSecurityField, 4, row);
		row++;
		gridLayout.addComponent(emailImapAuthMethodField, 0, row);
		gridLayout.addComponent(emailImapApplicationIdField, 1, row);
		gridLayout.addComponent(emailImapConnectionTimeoutField, 2, row);
		gridLayout.addComponent(emailImapReadTimeoutField, 3, row);
		gridLayout.addComponent(emailImapWriteTimeoutField, 4, row);
		row++;
		gridLayout.addComponent(usePopForEmailReadField, 0, row);
		row++;
		gridLayout.addComponent(emailPopHostField, 0, row);
		gridLayout.addComponent(emailPopPortField, 1, row);
		gridLayout.addComponent(emailPopUsernameField, 2, row);
		// Column 4 stays empty in this row; the fifth POP field goes at the end of the next row.
		gridLayout.addComponent(emailPopPasswordField, 3, row);
		row++;
		gridLayout.addComponent(emailPopSecurityField, 0, row);
		gridLayout.addComponent(emailPopConnectionTimeoutField, 1, row);
		gridLayout.addComponent(emailPopReadTimeoutField, 2, row);
		gridLayout.addComponent(emailPopWriteTimeoutField, 3, row);
		gridLayout.addComponent(emailPopNumberEmailToReadField, 4, row);
		
		// Alignment can only be set once a component is in the grid, so these calls must stay
		// after the addComponent calls. GridLayout rejects components that are not yet added.
		gridLayout.setComponentAlignment(emailCopyToMarinaEmailCB, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(emailCopyToUserEmailCB, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(emailSmtpAuthCB, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(automaticEmailReadCB, Alignment.BOTTOM_LEFT);
		// Only the POP toggle gets bottom alignment; the IMAP toggle keeps the default.
		gridLayout.setComponentAlignment(usePopForEmailReadField, Alignment.BOTTOM_LEFT);
		gridLayout.setComponentAlignment(deleteEmailsOnServerOnRead, Alignment.BOTTOM_LEFT);
		
		content.addComponent(gridLayout);
		// The whole grid is centred in a full-size container, so any extra space surrounds the
		// grid evenly.
		content.setComponentAlignment(gridLayout, Alignment.MIDDLE_CENTER);
		return content;
	}

}
