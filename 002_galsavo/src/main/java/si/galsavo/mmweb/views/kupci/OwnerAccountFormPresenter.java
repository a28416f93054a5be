/*
 * Drives the form that creates or edits one customer account record (RacuniKupcev), including the
 * direct-debit setup variant. The constructor picks insert or edit mode from whether the record
 * has an id and builds the payment-type list. It then runs init, which writes defaults into the
 * record, passes it to the view, and sets which fields are required, enabled and visible. Guava
 * @Subscribe handlers react to field changes and to the confirm, cancel, delete and authorization
 * events. Confirm and authorization share one save path: it checks and writes the record, closes
 * the view and posts a success event on the global bus.
 */
package si.galsavo.mmweb.views.kupci;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.NnpaymentSystem;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.PlatniInstrumenti;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.enums.AccountType;
import si.galsavo.mm.enums.PaymentSystemOperation;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.OwnerAccountEvents;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.events.base.ButtonCancelClickedEvent;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;
import si.galsavo.webcommon.events.base.ButtonDeleteClickedEvent;
import si.galsavo.webcommon.events.base.FormFieldValueChangedEvent;

public class OwnerAccountFormPresenter extends BasePresenter {

	private OwnerAccountFormView view;
	private RacuniKupcev racuniKupcev;
	
	/**
	 * Fixed at construction: true when the incoming record had no id. It controls defaults, the
	 * caption, the delete button, and clearing the id before each save.
	 */
	private boolean insertOperation;
	private Map<String, ListDataSource<?>> dataSourceMap;

	/**
	 * Set only after init returns, so value-change events fired while the view is being filled are
	 * ignored by the field-change handler.
	 */
	private boolean viewInitialized;
		
	public OwnerAccountFormPresenter(EventBus eventBus, EventBus viewEventBus, ProxyData proxy, OwnerAccountFormView view, RacuniKupcev racuniKupcev) {
		super(eventBus, viewEventBus, proxy, view);
		this.view = view;
		this.racuniKupcev = racuniKupcev;
		insertOperation = Objects.isNull(racuniKupcev.getIdRacuna());
		// Must be built before init, because setDefaultValues and getSelectedPaymentType both read
		// the "idCards" list.
		this.dataSourceMap = getDataSourceMap();
		init();
		viewInitialized = true;
	}

	/**
	 * The only key is "idCards", the same property id the field-change handler checks. The list is
	 * fetched once per form, so later setting changes do not refresh it.
	 */
	private Map<String, ListDataSource<?>> getDataSourceMap() {
		Map<String, ListDataSource<?>> dataSourceMap = new HashMap<>();
		dataSourceMap.put("idCards", new ListDataSource<Nncard>(getAvailablePaymentTypes(), Nncard.class));
		return dataSourceMap;
	}

	/**
	 * Defaults and transient values are written into the record before view.init receives it, so
	 * the view gets them; the field-state setters run afterwards.
	 */
	private void init() {
		view.setViewCaption(getViewCaption());
		setDefaultValues();
		getTransientValues();
		view.init(racuniKupcev, dataSourceMap);
		addOrReplaceComponents();
		setRequiredFields();
		setFieldsEnabledOrDisabled();
		setFieldsVisibility();
	}

	/**
	 * A direct-debit setup form gets a fixed caption whatever the mode. Otherwise the caption is
	 * the account label plus " - " and the insert or edit label.
	 */
	private String getViewCaption() {
		if(racuniKupcev.isDirectDebitSetup()){
			return getProxy().getTranslation("DIRECT_DEBIT");
		}
		String caption = getProxy().getTranslation("ACCOUNT_NS") + " - ";
		if(insertOperation){
			caption += getProxy().getTranslation("INSERT_V");
		}else{
			caption += getProxy().getTranslation("EDIT_V");
		}
		return caption;
	}

	/**
	 * Only for a stored record whose owner id equals the company's own id. It fills the account
	 * with the contra account for the location, found by RECORD type, TRANSFER code and the record
	 * id as text. This uses isNewEntry, which is separate from insertOperation.
	 */
	private void getTransientValues() {
		if(!racuniKupcev.isNewEntry() && Objects.nonNull(racuniKupcev.getIdLastnika()) && getEjbProxy().getKupci().getCompanyId(getMarinaProxy()).equals(racuniKupcev.getIdLastnika())){
			racuniKupcev.setAccount(getEjbProxy().getBookkeepingRules().getContraAccountByTypeAndData(getMarinaProxy().getLocationId(), AccountType.RECORD, Nknjizba.NknjizbaType.TRANSFER.getCode(), racuniKupcev.getIdRacuna().toString()));
		}
	}

	/**
	 * Runs on insert only. If no payment type is chosen and exactly one is available, that one is
	 * preselected; with zero or two or more, the field stays blank. The backend then fills the
	 * remaining defaults.
	 */
	private void setDefaultValues() {
		if(!insertOperation){
			return;
		}
		if(StringUtils.isBlank(racuniKupcev.getIdCards()) && dataSourceMap.get("idCards").getDataList().size() == 1){
			Nncard firstPaymentType = (Nncard) dataSourceMap.get("idCards").getDataList().get(0);
			racuniKupcev.setIdCards(firstPaymentType.getIdCards());
		}
		getEjbProxy().getOwnerAccount().setDefaultRacuniKupcevValues(getMarinaProxy(), racuniKupcev);
	}

	/**
	 * A non-blank default payment system narrows the list to account-transfer cards usable with a
	 * payment system; otherwise all account-transfer cards are listed.
	 */
	private List<Nncard> getAvailablePaymentTypes() {
		if(StringUtils.isNotBlank(getEjbProxy().getSettings().getDefaultPaymentSystem(false))){
			return getEjbProxy().getPaymentType().getNncardListByVrstaDenarjaForPaymentSystem(PlatniInstrumenti.MoneyType.ACCOUNT_TRANSFER.getCode());
		}else{
			return getEjbProxy().getPaymentType().getNncardListByVrstaDenarja(PlatniInstrumenti.MoneyType.ACCOUNT_TRANSFER.getCode());
		}
	}
	
	/**
	 * Finds the card whose trimmed idCards matches the record's, taking the first match. Returns
	 * null when the list is null or empty, or nothing matches. The cast is unchecked because map
	 * values are ListDataSource<?>.
	 */
	@SuppressWarnings("unchecked")
	private Nncard getSelectedPaymentType(){
		List<Nncard> paymentTypes = (List<Nncard>) dataSourceMap.get("idCards").getDataList();
		if(Utils.isNotNullOrEmpty(paymentTypes)){
			return paymentTypes.stream()
					.filter(n -> StringUtils.areTrimmedStrEql(n.getIdCards(), racuniKupcev.getIdCards()))
					.findFirst().orElse(null);
		}
		return null;
	}

	/**
	 * Only when editing a record whose directDebitAuth string reads as true does the view swap the
	 * authorize button for a field.
	 */
	private void addOrReplaceComponents() {
		if(!insertOperation){
			if(StringUtils.getBoolFromEngStr(racuniKupcev.getDirectDebitAuth())){
				view.replaceDirectDebitAuthButtonWithField();
			}
		}
	}

	private void setRequiredFields() {
		view.setStRacunaFieldInputRequired();
		view.setOpisFieldInputRequired();
		if(racuniKupcev.isDirectDebitSetup()){
			view.setBankaFieldInputRequired();
		}
	}

	/**
	 * A selected account-refund type disables sublease and direct debit; with no selection or any
	 * other type, both stay enabled. Delete is enabled only for stored records.
	 */
	private void setFieldsEnabledOrDisabled() {
		Nncard selectedPaymentType = getSelectedPaymentType();
		view.setSubleaseFieldEnabled(Objects.isNull(selectedPaymentType) || !selectedPaymentType.isAccountRefund());
		view.setDirectDebitFieldEnabled(Objects.isNull(selectedPaymentType) || !selectedPaymentType.isAccountRefund());
		view.setDeleteButtonEnabled(!insertOperation);
	}

	/**
	 * The setup variant hides the payment type, footer, preferred, sublease and direct-debit
	 * fields; the account number, description and bank fields are always shown.
	 */
	private void setFieldsVisibility() {
		view.setIdCardsFieldVisible(!racuniKupcev.isDirectDebitSetup());
		view.setStRacunaFieldVisible(true);
		view.setOpisFieldVisible(true);
		view.setBankaFieldVisible(true);
		view.setBankAbbreviationFieldVisible(true);
		view.setBicFieldVisible(true);
		view.setFooterLayoutVisible(!racuniKupcev.isDirectDebitSetup());
		view.setPreferredFieldVisible(!racuniKupcev.isDirectDebitSetup());
		view.setSubleaseFieldVisible(!racuniKupcev.isDirectDebitSetup());
		view.setDirectDebitFieldVisible(!racuniKupcev.isDirectDebitSetup());
		
		setButtonsVisibility();
	}

	/**
	 * The authorize button needs all four conditions: not the setup form, not yet authorized,
	 * direct debit ticked, and a default payment system that supports direct debit.
	 */
	private void setButtonsVisibility() {
		NnpaymentSystem.PaymentSystem defaultPaymentSystem = NnpaymentSystem.PaymentSystem.fromCode(getEjbProxy().getSettings().getDefaultPaymentSystem(false));
		view.setDirectDebitAuthButtonVisible(!racuniKupcev.isDirectDebitSetup()
				&& !StringUtils.getBoolFromEngStr(racuniKupcev.getDirectDebitAuth()) 
				&& StringUtils.getBoolFromEngStr(racuniKupcev.getDirectDebit())
				&& defaultPaymentSystem.isDirectDebit());
		
		view.setDeleteButtonVisible(!insertOperation);
	}
	
	/**
	 * Ignored until construction ends; only the "idCards" and "directDebit" property ids trigger
	 * work, and any other field is ignored.
	 */
	@Subscribe
	public void handleEvent(FormFieldValueChangedEvent event){
		if(!viewInitialized){
			return;
		}
		if(StringUtils.areTrimmedStrEql(event.getPropertyID(), "idCards")){
			doActionOnIdCardsFieldChange();
		}else if(StringUtils.areTrimmedStrEql(event.getPropertyID(), "directDebit")){
			doActionOnDirectDebitFieldChange();
		}
	}
		
	/**
	 * Choosing a refund type clears the sublease and direct-debit boxes before they are disabled,
	 * so they are not left ticked and locked.
	 */
	private void doActionOnIdCardsFieldChange() {
		Nncard selectedPaymentType = getSelectedPaymentType();
		if(Objects.nonNull(selectedPaymentType) && selectedPaymentType.isAccountRefund()){
			view.setCheckboxFieldValueById("sublease", false);
			view.setCheckboxFieldValueById("directDebit", false);
		}
		setFieldsEnabledOrDisabled();
	}

	private void doActionOnDirectDebitFieldChange() {
		setButtonsVisibility();
	}
	
	/**
	 * The authorization form is built only if the save succeeded. A failed check leaves just the
	 * warning and the form open.
	 */
	@Subscribe
	public void handleEvent(OwnerAccountEvents.DirectDebitAuthorizationEvent event){
		if(tryToCheckAndInsertOrUpdateRacuniKupcev()){
			createDirectDebitAuthorizationFormViaTemplateAndShowIt();
		}
	}

	/**
	 * The backend creates a payment link and fills the form template. The page content, or an
	 * empty string if null, is offered as content.html alongside a confirmation question. A
	 * CheckException shows a warning and an IrmException shows an error.
	 */
	private void createDirectDebitAuthorizationFormViaTemplateAndShowIt() {
		try {
			PaymentLink paymentLink = getEjbProxy().getPaymentLink().createPaymentlinkAndFillFormTemplateAndReturnStringContent(getMarinaProxy(), getPaymentDataForDirectDebitAuthorizationFormTemplateFill());
			view.showQuestion(null, getProxy().getTranslation("ARE_YOU_SURE_YOU_WANT_TO_DO_THIS_ACTION"), 
					new FileByteData("content.html", StringUtils.emptyIfNull(paymentLink.getPageContent()).getBytes()));
        } catch (CheckException e) {
        	view.showWarning(e.getMessage());
        } catch (IrmException e) {
        	view.showError(e.getMessage());
        }
	}

	/**
	 * Carries only the operation, owner id and account id, read after the save has run.
	 */
	private PaymentData getPaymentDataForDirectDebitAuthorizationFormTemplateFill() {
		PaymentData paymentData = new PaymentData();
		paymentData.setPaymentSystemOperation(PaymentSystemOperation.AUTHORIZE_DIRECT_DEBIT_TRANSACTION);
		paymentData.setIdLastnika(racuniKupcev.getIdLastnika());
		paymentData.setIdRacuna(racuniKupcev.getIdRacuna());	
		return paymentData;
	}

	@Subscribe
	public void handleEvent(ButtonCancelClickedEvent event){
		view.closeView();
	}
	
	/**
	 * Deletes by the record id, then notifies and closes before posting the deleted record on the
	 * global bus, which the manager presenter uses to refresh its table.
	 */
	@Subscribe
	public void handleEvent(ButtonDeleteClickedEvent event){
		getEjbProxy().getOwnerAccount().deleteRacuniKupcev(getMarinaProxy(), racuniKupcev.getIdRacuna());
		view.showNotification(getProxy().getTranslation("OPERATION_COMPLETED"));
		view.closeView();
		getGlobalEventBus().post(new OwnerAccountEvents.OwnerAccountDeleteFromDBSuccessEvent().setEntity(racuniKupcev));
	}
	
	@Subscribe
	public void handleEvent(ButtonConfirmClickedEvent event){
		doActionOnButtonConfirmClick();
	}

	private void doActionOnButtonConfirmClick(){
		tryToCheckAndInsertOrUpdateRacuniKupcev();
	}

	/**
	 * Returns true only when the whole save path finished. A CheckException becomes a warning and
	 * false; any other exception propagates.
	 */
	private boolean tryToCheckAndInsertOrUpdateRacuniKupcev() {
		try {
			checkAndInsertOrUpdateRacuniKupcev();
			return true;
		} catch (CheckException e) {
			view.showWarning(e.getMessage());
		}
		return false;
	}

	/**
	 * The order matters: clear the id, then check and write. A CheckException thrown here stops
	 * before the message, the close and the success event.
	 */
	private void checkAndInsertOrUpdateRacuniKupcev() throws CheckException {
		resetIdIfNeeded();
		getEjbProxy().getOwnerAccount().checkAndInsertOrUpdateRacuniKupcev(getProxy().getMarinaProxy(), racuniKupcev);
		showSuccessMessage();
		view.closeView();
		getGlobalEventBus().post(new OwnerAccountEvents.OwnerAccountWriteToDBSuccessEvent().setEntity(racuniKupcev));
	}
	
	/**
	 * In insert mode the id is cleared before every save attempt, restoring the null id the
	 * constructor saw.
	 */
	private void resetIdIfNeeded() {
		if(insertOperation){
			racuniKupcev.setIdRacuna(null);	
		}
	}

	/**
	 * A setup record gets an info dialog of two translated lines joined by <br />; any other
	 * record gets a short notification.
	 */
	private void showSuccessMessage() {
		if(racuniKupcev.isDirectDebitSetup()){
			String message = getProxy().getTranslation("TRANSACTION_WAS_SUCCESSFUL") + "<br />" ;
			message += getProxy().getTranslation("PLEASE_CHECK_YOUR_EMAIL_ACCOUNT_TO_CONTINUE_WITH_AUTHORIZATION_PROCESS");
			view.showInfo(message);
		}else{
			view.showNotification(getProxy().getTranslation("SUCCESSFULLY_SAVED_TO_DB"));
		}
	}
}
