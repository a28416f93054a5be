package si.galsavo.mmweb.views.snastavitve;

import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.utils.data.SettingsData;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.events.base.FormFieldValueChangedEvent;

/**
 * Presenter for the settings form. Flag handlers save each setting as soon as it changes; tag and
 * selection handlers append the chosen item to a text setting.
 */
public class SettingsFormPresenter extends BasePresenter{
	
	private SettingsFormView view;
	private SettingsData settings;
	/**
	 * Baseline as loaded. Here it is only read, to decide whether the PCI switch changes the
	 * force-password-change flag for all users.
	 */
	private SettingsData originalSettings;
	
	/**
	 * Saves the PCI flag first. When it is on, the password fields are forced to 8 characters, all
	 * character rules and 90 days, and each is saved with its own call. Turning it off leaves
	 * those values as they are.
	 */
	private void doActionOnPciDssComplianceFieldChange() {
		getEjbProxy().getSettings().updateSetting(getMarinaProxy(), 
				SNastavitveNaziv.USER_PCI_PASS_MANAGEMENT.getName(), settings.getUsersPciCompliantPasswordManagement());
		if(Utils.getPrimitiveFromBoolean(settings.getUsersPciCompliantPasswordManagement())) {
			// The save handlers read from settings, not from the view, so each field write must
			// come before its save or the old value is stored.
			view.setTextFieldValueById("userPassMinLength", "8");
			doActionOnUserPassMinLengthFieldChange();
			view.setCheckBoxFieldValueById("userPassMandatoryNumber", true);
			doActionOnUserPassMandatoryNumberFieldChange();
			view.setCheckBoxFieldValueById("userPassMandatoryUcLetter", true);
			doActionOnUserPassMandatoryUcLetterFieldChange();
			view.setCheckBoxFieldValueById("userPassMandatoryLcLetter", true);
			doActionOnUserPassMandatoryLcLetterFieldChange();
			view.setCheckBoxFieldValueById("userPassMandatorySigns", true);
			doActionOnUserPassMandatorySignsFieldChange();
			view.setCheckBoxFieldValueById("userPassCaseSensitive", true);
			doActionOnUserPassCaseSensiteveFieldChange();
			view.setTextFieldValueById("userPassExpiredDays", "90");
			doActionOnUserPassExpiredDaysFieldChange();
		}
		// Runs after the forced values are in place, so the enabled state matches the final
		// values.
		setFieldsEnabledOrDisabled();
		// Only a change against originalSettings sends the flag. If the current value equals the
		// baseline, nothing is sent.
		if(!Utils.getPrimitiveFromBoolean(originalSettings.getUsersPciCompliantPasswordManagement()) && Utils.getPrimitiveFromBoolean(settings.getUsersPciCompliantPasswordManagement())) {
			getEjbProxy().getUserCredential().setChangePasswordForAllUsers(true); 
		} else if(Utils.getPrimitiveFromBoolean(originalSettings.getUsersPciCompliantPasswordManagement()) && !Utils.getPrimitiveFromBoolean(settings.getUsersPciCompliantPasswordManagement())) {
			getEjbProxy().getUserCredential().setChangePasswordForAllUsers(false); 
		}
	}
	
	private void doActionOnUserPassMinLengthFieldChange() {
		getEjbProxy().getSettings().updateSetting(getMarinaProxy(), 
				SNastavitveNaziv.USER_PASS_MIN_LENGTH.getName(), settings.getUserPassMinLength());
	}
	
	private void doActionOnUserPassMandatoryNumberFieldChange() {
		getEjbProxy().getSettings().updateSetting(getMarinaProxy(), 
				SNastavitveNaziv.USER_PASS_MANDATORY_NUMBER.getName(), settings.getUserPassMandatoryNumber());
	}
	
	private void doActionOnUserPassMandatoryUcLetterFieldChange() {
		getEjbProxy().getSettings().updateSetting(getMarinaProxy(), 
				SNastavitveNaziv.USER_PASS_MANDATORY_UC_LETTER.getName(), settings.getUserPassMandatoryUcLetter());
	}
	
	private void doActionOnUserPassMandatoryLcLetterFieldChange() {
		getEjbProxy().getSettings().updateSetting(getMarinaProxy(), 
				SNastavitveNaziv.USER_PASS_MANDATORY_LC_LETTER.getName(), settings.getUserPassMandatoryLcLetter());
	}
	
	private void doActionOnUserPassMandatorySignsFieldChange() {
		getEjbProxy().getSettings().updateSetting(getMarinaProxy(), 
				SNastavitveNaziv.USER_PASS_MANDATORY_SIGNS.getName(), settings.getUserPassMandatorySigns());
	}
	
	private void doActionOnUserPassCaseSensiteveFieldChange() {
		getEjbProxy().getSettings().updateSetting(getMarinaProxy(), 
				SNastavitveNaziv.USER_PASS_CASE_SENSITIVE.getName(), settings.getUserPassCaseSensitive());
	}
	
	private void doActionOnUserPassExpiredDaysFieldChange() {
		getEjbProxy().getSettings().updateSetting(getMarinaProxy(), 
				SNastavitveNaziv.USER_PASS_EXPIRED_DAYS.getName(), settings.getUserPassExpiredDays());
	}
	
	private void doActionOnShownLanguagesLocaleIdChange() {
		// A blank choice changes nothing. The same locale chosen twice is appended twice.
		if(StringUtils.isBlank(settings.getShownLanguagesLocaleId())) {
			return;
		}
		// Comma separated with no leading comma, e.g. "en" plus "de" gives "en,de". This handler
		// writes only the view field, not settings.
		view.setTextFieldValueById("shownLanguages", new StringBuilder(StringUtils.isBlank(settings.getShownLanguages()) ? "" : settings.getShownLanguages() + ",").append(settings.getShownLanguagesLocaleId()).toString());
		// Announces the programmatic write under the field id, as a user edit would be.
		getPresenterEventBus().post(new FormFieldValueChangedEvent("shownLanguages"));
	}
	
	private void doActionOnSvgBoatNameBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getSvgBoatNameBuildInstructionTag())) {
			return;
		}
		// Instructions are joined with a space, e.g. "NAME" plus "CODE" gives "NAME CODE". Only
		// null counts as empty, so an empty instruction gives a leading space.
		String startInstruction = settings.getSvgBoatNameBuildInstruction() == null ? "" : settings.getSvgBoatNameBuildInstruction() + " ";
		// Settings is updated before the view so the value shown and the value posted agree.
		settings.setSvgBoatNameBuildInstruction(new StringBuilder(startInstruction).append(settings.getSvgBoatNameBuildInstructionTag()).toString());
		view.setBoatNameBuildInstructionFieldValue(settings.getSvgBoatNameBuildInstruction());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("svgBoatNameBuildInstruction"));
	}
	
	private void doActionOnReservationNameBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getReservationNameBuildInstructionTag())) {
			return;
		}
		String startInstruction = settings.getReservationNameBuildInstruction() == null ? "" : settings.getReservationNameBuildInstruction() + " ";
		settings.setReservationNameBuildInstruction(new StringBuilder(startInstruction).append(settings.getReservationNameBuildInstructionTag()).toString());
		view.setReservationNameBuildInstructionFieldValue(settings.getReservationNameBuildInstruction());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("reservationNameBuildInstruction"));
	}

	private void doActionOnDockwalkNameBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getDockwalkNameBuildInstructionTag())) {
			return;
		}
		String startInstruction = settings.getDockwalkNameBuildInstruction() == null ? "" : settings.getDockwalkNameBuildInstruction() + " ";
		settings.setDockwalkNameBuildInstruction(new StringBuilder(startInstruction).append(settings.getDockwalkNameBuildInstructionTag()).toString());
		view.setDockwalkNameBuildInstructionFieldValue(settings.getDockwalkNameBuildInstruction());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("dockwalkNameBuildInstruction"));
	}
	
	private void doActionOnServiceTitleBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getServiceTitleBuildInstructionTag())) {
			return;
		}
		String startInstruction = settings.getServiceTitleBuildInstruction() == null ? "" : settings.getServiceTitleBuildInstruction() + " ";
		settings.setServiceTitleBuildInstruction(new StringBuilder(startInstruction).append(settings.getServiceTitleBuildInstructionTag()).toString());
		view.setServiceTitleBuildInstructionFieldValue(settings.getServiceTitleBuildInstruction());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("serviceTitleBuildInstruction"));
	}
	
	private void doActionOnWorkOrderTitleBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getWorkOrderTitleBuildInstructionTag())) {
			return;
		}
		String startInstruction = settings.getWorkOrderTitleBuildInstructionTag() == null ? "" : StringUtils.emptyIfNull(settings.getWorkOrderTitleBuildInstruction()) + " ";
		settings.setWorkOrderTitleBuildInstruction(new StringBuilder(startInstruction).append(settings.getWorkOrderTitleBuildInstructionTag()).toString());
		view.setWorkOrderTitleBuildInstructionFieldValue(settings.getWorkOrderTitleBuildInstruction());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("workOrderTitleBuildInstruction"));
	}
	
	private void doActionOnContactPersonBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getContactPersonBuildInstructionTag())) {
			return;
		}
		String startInstruction = settings.getContactPersonBuildInstruction() == null ? "" : settings.getContactPersonBuildInstruction() + " ";
		settings.setContactPersonBuildInstruction(new StringBuilder(startInstruction).append(settings.getContactPersonBuildInstructionTag()).toString());
		view.setContactPersonBuildInstructionFieldValue(settings.getContactPersonBuildInstruction());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("contactPersonBuildInstruction"));
	}
	
	private void doActionOnOwnerAssistanceBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getOwnerAssistanceBuildInstructionTag())) {
			return;
		}
		String startInstruction = settings.getOwnerAssistanceBuildInstruction() == null ? "" : settings.getOwnerAssistanceBuildInstruction() + " ";
		settings.setOwnerAssistanceBuildInstruction(new StringBuilder(startInstruction).append(settings.getOwnerAssistanceBuildInstructionTag()).toString());
		view.setOwnerAssistanceBuildInstructionFieldValue(settings.getOwnerAssistanceBuildInstruction());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("ownerAssistanceBuildInstruction"));
	}
	
	private void doActionOnBerthNameBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getBerthNameBuildInstructionTag())) {
			return;
		}
		String startInstruction = settings.getBerthNameBuildInstruction() == null ? "" : settings.getBerthNameBuildInstruction() + " ";
		settings.setBerthNameBuildInstruction(new StringBuilder(startInstruction).append(settings.getBerthNameBuildInstructionTag()).toString());
		view.setBerthNameBuildInstructionFieldValue(settings.getBerthNameBuildInstruction());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("berthNameBuildInstruction"));
	}
	
	private void doActionOnCraneNameBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getCraneNameBuildInstructionTag())) {
			return;
		}
		String startInstruction = settings.getCraneNameBuildInstruction() == null ? "" : settings.getCraneNameBuildInstruction() + " ";
		settings.setCraneNameBuildInstruction(new StringBuilder(startInstruction).append(settings.getCraneNameBuildInstructionTag()).toString());
		view.setCraneNameBuildInstructionFieldValue(settings.getCraneNameBuildInstruction());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("craneNameBuildInstruction"));
	}
	
	private void doActionOnWorkerTaskNameBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getWorkerTaskNameBuildInstructionTag())) {
			return;
		}
		String startInstruction = settings.getWorkerTaskNameBuildInstruction() == null ? "" : settings.getWorkerTaskNameBuildInstruction() + " ";
		settings.setWorkerTaskNameBuildInstruction(new StringBuilder(startInstruction).append(settings.getWorkerTaskNameBuildInstructionTag()).toString());
		view.setWorkerTaskNameBuildInstructionFieldValue(settings.getWorkerTaskNameBuildInstruction());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("workerTaskNameBuildInstruction"));
	}
	
	private void doActionOnFbReservationNameBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getFbReservationNameBuildInstructionTag())) {
			return;
		}
		String startInstruction = settings.getFbReservationNameBuildInstruction() == null ? "" : settings.getFbReservationNameBuildInstruction() + " ";
		settings.setFbReservationNameBuildInstruction(new StringBuilder(startInstruction).append(settings.getFbReservationNameBuildInstructionTag()).toString());
		// This form has no dedicated setter for this field, so it is written by id.
		view.setTextFieldValueById("fbReservationNameBuildInstruction", settings.getFbReservationNameBuildInstruction());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("fbReservationNameBuildInstruction"));
	}

	private void doActionOnCharterBoatNameBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getCharterBoatNameBuildInstructionTag())) {
			return;
		}
		String startInstruction = settings.getCharterBoatNameBuildInstruction() == null ? "" : settings.getCharterBoatNameBuildInstruction() + " ";
		settings.setCharterBoatNameBuildInstruction(new StringBuilder(startInstruction).append(settings.getCharterBoatNameBuildInstructionTag()).toString());
		view.setTextFieldValueById("charterBoatNameBuildInstruction", settings.getCharterBoatNameBuildInstruction());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("charterBoatNameBuildInstruction"));
	}

	private void doActionOnCraneColorPriorityBuildInstructionTagChange() {
		if(StringUtils.isBlank(settings.getCraneColorPriorityBuildInstructionTag())) {
			return;
		}
		// Colours are joined with commas, unlike the space-joined instructions. A blank list gets
		// no leading comma, e.g. "" plus "red" gives "red".
		String startInstruction = StringUtils.isBlank(settings.getCraneColorPriority()) ? "" : settings.getCraneColorPriority() + ",";
		settings.setCraneColorPriority(new StringBuilder(startInstruction).append(settings.getCraneColorPriorityBuildInstructionTag()).toString());
		view.setCraneColorPriorityFieldValue(settings.getCraneColorPriority());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("craneColorPriority"));
	}
	
	private void doActionOnCharterAdditionalServiceSelectionChange() {
		if(StringUtils.isBlank(settings.getCharterAdditionalServiceSelection())) {
			return;
		}
		// Services are comma separated like the colour list, e.g. "A" plus "B" gives "A,B". The
		// same selection is appended again if chosen again.
		String startStr = StringUtils.isBlank(settings.getCharterAdditionalServices()) ? "" : settings.getCharterAdditionalServices() + ",";
		settings.setCharterAdditionalServices(new StringBuilder(startStr).append(settings.getCharterAdditionalServiceSelection()).toString());
		view.setTextFieldValueById("charterAdditionalServices", settings.getCharterAdditionalServices());
		getPresenterEventBus().post(new FormFieldValueChangedEvent("charterAdditionalServices"));
	}

	/**
	 * Reservation offers and automatic service on reservation exclude each other. Switching one on
	 * switches the other off and saves it.
	 */
	private void doActionOnEnableReservationOffersFieldChange() {
		getEjbProxy().getSettings().updateSetting(getMarinaProxy(), 
				SNastavitveNaziv.ENABLE_RESERVATION_OFFERS.getName(), settings.getEnableReservationOffers());
		if(Utils.getPrimitiveFromBoolean(settings.getEnableReservationOffers()) 
				&& Utils.getPrimitiveFromBoolean(settings.getAutoServiceOnReservation())) {
			// The view write must reach settings before the partner handler runs. Otherwise the
			// partner still sees true, and the two handlers call each other without end.
			view.setAutoServiceOnReservationFieldValue(false);
			doActionOnAutoServiceOnReservationFieldChange();
		}
	}

	/**
	 * Mirror of the offers handler. The recursion stops because the partner, now off, skips its
	 * own branch.
	 */
	private void doActionOnAutoServiceOnReservationFieldChange() {
		getEjbProxy().getSettings().updateSetting(getMarinaProxy(), 
				SNastavitveNaziv.AUTO_SERVICE_ON_RESERVATION.getName(), settings.getAutoServiceOnReservation());
		if(Utils.getPrimitiveFromBoolean(settings.getAutoServiceOnReservation()) 
				&& Utils.getPrimitiveFromBoolean(settings.getEnableReservationOffers())) {
			view.setEnableReservationOffersFieldValue(false);
			doActionOnEnableReservationOffersFieldChange();
		}
	}
}
