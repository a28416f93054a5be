/*
 * Drives the form for creating or editing one waitlist entry, and turns that entry into follow-up
 * records such as reservations, offers, contracts, crane plans and emails. The constructor loads
 * the linked reservation, offer and contract, then runs init, which fills the view and sets which
 * fields are enabled and which buttons are visible. Event-bus handlers react to field edits and
 * button clicks by reading the bound waitlist and updating the view. Every follow-up action first
 * saves the waitlist; the save closes the form and posts a success event before the next view
 * opens. The presenter also receives a callback once an email sent from its template data has gone
 * out.
 */
package si.galsavo.mmweb.views.rezervac;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Consumer;
import java.util.stream.Collectors;

import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.data.RangeData;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.Email;
import si.galsavo.mm.entities.FormFieldProperty;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Nnobjekt;
import si.galsavo.mm.entities.Nnpomol;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Nnvrskup;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Questionnaire;
import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.VKupciActivity;
import si.galsavo.mm.entities.VKupciPlovila;
import si.galsavo.mm.entities.VNajave;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.entities.Waitlist;
import si.galsavo.mm.entities.WaitlistStatus;
import si.galsavo.mm.entities.WaitlistType;
import si.galsavo.mm.enums.EmailTemplateType;
import si.galsavo.mm.enums.NnstatdnType;
import si.galsavo.mm.enums.RightsPravica;
import si.galsavo.mm.enums.SNastavitveNaziv;
import si.galsavo.mm.enums.ViewType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.utils.data.EmailTemplateData;
import si.galsavo.mm.utils.data.QueryParameterData;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.events.main.AnnouncementEvents;
import si.galsavo.mmweb.events.main.ContractEvents;
import si.galsavo.mmweb.events.main.EmailEvents;
import si.galsavo.mmweb.events.main.OwnerActivityEvents;
import si.galsavo.mmweb.events.main.OwnerEvents;
import si.galsavo.mmweb.events.main.QuestionnaireEvents;
import si.galsavo.mmweb.events.main.ReservationEvents;
import si.galsavo.mmweb.events.main.VesselOwnerEvents;
import si.galsavo.mmweb.events.main.WaitlistEvents;
import si.galsavo.mmweb.events.main.WorkOrderEvents;
import si.galsavo.mmweb.views.base.BasePresenter;
import si.galsavo.webcommon.events.base.ButtonCancelClickedEvent;
import si.galsavo.webcommon.events.base.ButtonConfirmClickedEvent;
import si.galsavo.webcommon.events.base.FormFieldValueChangedEvent;

/**
 * Implements Consumer<Email> so that it can register itself on the email template data and run
 * accept once such an email is sent.
 */
public class WaitlistFormPresenter extends BasePresenter implements Consumer<Email> {

	/**
	 * Kept as the concrete view type, because the base class only receives it as a general view.
	 */
	private WaitlistFormView view;
	
	/**
	 * The entity bound to the form; edits in the view and changes made here both go into this
	 * object, and it is the object that gets saved.
	 */
	private Waitlist waitlist;
	/**
	 * Copy taken after the defaults are applied, so the default status of a new entry does not
	 * count as a change when the entry is confirmed.
	 */
	private Waitlist originalWaitlist;
	/**
	 * Reservation, offer and contract linked to this entry, loaded once in the constructor; they
	 * are null for a new entry, and their presence decides which create/show buttons appear.
	 */
	private Rezervac reservation;
	private MDeNa offer;
	private MPogodbe contract;
	
	/**
	 * Filled while the data source map is built; getCurrentType and getCurrentStatus look up the
	 * selected entries in these lists, so those lookups only work after init.
	 */
	private List<WaitlistType> waitlistTypes;
	private List<WaitlistStatus> waitlistStatuses;
	/**
	 * All active field properties for this view; the owner and boat subsets are filtered from this
	 * list again each time they are needed.
	 */
	private List<FormFieldProperty> formFieldProperties;
	
	private boolean insertOperation;
	/**
	 * Stays false until init finishes, so field change events raised while the view fills itself
	 * are ignored.
	 */
	private boolean viewInitialized;
	
	public WaitlistFormPresenter(EventBus globalEventBus, EventBus presenterEventBus, ProxyData proxy, WaitlistFormView view, Waitlist waitlist) {
		super(globalEventBus, presenterEventBus, proxy, view);
		this.view = view;
		
		this.waitlist = waitlist;
		this.insertOperation = waitlist.isNewEntry();
		// Only an existing entry can be linked to records, so the three lookups by waitlist id are
		// skipped on insert.
		this.reservation = insertOperation ? null : getEjbProxy().getWaitlist().getActiveReservationForWaitlist(waitlist.getIdWaitlist());
		this.offer = insertOperation ? null : getEjbProxy().getWorkOrder().getWorkOrderByTypeAndIdWaitlist(MDeNa.WorkOrderType.OFFER, waitlist.getIdWaitlist());
		this.contract = insertOperation ? null : getEjbProxy().getContract().getContractByIdWaitlist(waitlist.getIdWaitlist());
		this.formFieldProperties = getEjbProxy().getFormFieldProperty().
				getAllActiveFormFieldPropertiesForApplicationView(getProxy().getApplicationType(), ViewType.WAITLIST_FORM);
		// init needs the linked records and form field properties loaded above, which is why it
		// runs last.
		init();
		this.viewInitialized = true;
	}
	
	/**
	 * The order matters: defaults go in before the snapshot; owner and boat go in before the data
	 * sources, which read waitlist.getOwner(); view.init must create the fields before values,
	 * components and field states are written into them.
	 */
	private void init() {		
		view.setViewCaption(getViewCaption());
		setDefaultValues();
		this.originalWaitlist = new Waitlist(waitlist);
		setOwnerAndBoat();
		view.init(waitlist, getDataSourceMap());
		setCalculatedValues();
		addOrReplaceComponents();
		setRequiredFields();
		setFieldsEnabledOrDisabled();
		setFieldsVisibility();
	}
	
	private String getViewCaption() {
		// Builds a caption such as the translated "Waitlist - Insert" or "Waitlist - Edit",
		// depending on the operation.
		String caption = getProxy().getTranslation("WAITLIST_NS") + " - ";		
		if(insertOperation) {
			caption += getProxy().getTranslation("INSERT_V");
		} else {
			caption += getProxy().getTranslation("EDIT_V");
		}
		return caption;
	}
	
	/**
	 * Defaults are only applied to a new entry; an existing entry keeps its stored values.
	 */
	private void setDefaultValues() {
		if(!insertOperation) {
			return;
		}
		getEjbProxy().getWaitlist().setDefaultWaitlistValues(getMarinaProxy(), waitlist);
	}
	
	private void setOwnerAndBoat() {
		setOwner();
		setBoat();
	}
	
	private void setOwner() {
		Kupci owner = (Kupci) getEjbProxy().getUtils().findEntity(Kupci.class, waitlist.getIdLastnika());
		// Falls back to an empty owner, so the owner form always gets an object to bind even when
		// no owner is chosen yet.
		waitlist.setOwner(Objects.nonNull(owner) ? owner : new Kupci());
	}
	
	private void setBoat() {
		Plovila boat = (Plovila) getEjbProxy().getUtils().findEntity(Plovila.class, waitlist.getIdPlovila());
		// Same fallback as for the owner: an empty boat when no boat id is set or none is found.
		waitlist.setBoat(Objects.nonNull(boat) ? boat : new Plovila());
	}
	
	private Map<String, ListDataSource<?>> getDataSourceMap() {
		// Keys match the field ids in the view, and each key supplies the choices for that field.
		Map<String, ListDataSource<?>> dataSourceMap = new HashMap<>();
		waitlistTypes = getEjbProxy().getSifranti().getAllActiveEntriesOrdered(WaitlistType.class, "active", YesNoKey.YES.engVal(), "description");
		dataSourceMap.put("idType", new ListDataSource<>(waitlistTypes, WaitlistType.class));
		dataSourceMap.put("area", new ListDataSource<>(getAreasForSelection(), Nnobjekt.class));
		dataSourceMap.put("idPrivez", new ListDataSource<>(getBerthsForSelection(), Nnprivez.class));
		// The same list of times is used for both the start-time and end-time fields.
		List<NameValueData> times = getEjbProxy().getWaitlist().getWaitlistSelectionTimes(getMarinaProxy());
		dataSourceMap.put("timeFrom", new ListDataSource<>(times, NameValueData.class));
		dataSourceMap.put("timeTo", new ListDataSource<>(times, NameValueData.class));
		waitlistStatuses = getEjbProxy().getSifranti().getAllActiveEntriesOrdered(WaitlistStatus.class, "active", YesNoKey.YES.engVal(), "description");
		dataSourceMap.put("status", new ListDataSource<>(waitlistStatuses, WaitlistStatus.class));
		dataSourceMap.put("ownerType", new ListDataSource<>(getEjbProxy().getSifranti().getAllActiveNnvrskupByYc(), Nnvrskup.class));
		
		// The owner and boat services add the choices for the extra owner and boat fields into the
		// same map.
		getEjbProxy().getKupci().setListDataSourceValuesForOwner(getMarinaProxy(), waitlist.getOwner(), dataSourceMap, true, getOwnerFormFieldProperties());
		getEjbProxy().getPlovila().setListDataSourceValuesForBoat(getMarinaProxy(), dataSourceMap, true, getBoatFormFieldProperties());
		return dataSourceMap;
	}
	
	private List<Nnobjekt> getAreasForSelection() {
		return getEjbProxy().getBerthLocation().getAllObjectsOnLocation(waitlist.getNnlocationId());
	}
	
	private List<Nnprivez> getBerthsForSelection() {
		// Builds a berth filter from the selected area and the entry's location; it is reused when
		// the area changes.
		Nnprivez nnprivezFilterData = new Nnprivez();
		nnprivezFilterData.setObjekt(waitlist.getArea());
		
		Nnpomol nnpomolFilterData = new Nnpomol();
		nnpomolFilterData.setNnlocationId(waitlist.getNnlocationId());
		
		return getEjbProxy().getNnprivez().getFilterResultList(getMarinaProxy(), -1, -1, nnprivezFilterData, nnpomolFilterData, null);
	}
	
	private List<FormFieldProperty> getOwnerFormFieldProperties() {
		// The filtered list holds the same FormFieldProperty objects as formFieldProperties,
		// sorted by position, so changes made to them later are seen through every filtered copy.
		return formFieldProperties.stream().filter(f -> f.isMappedForOwner())
				.sorted(Comparator.comparing(FormFieldProperty::getPosition)).collect(Collectors.toList());
	}
	
	private List<FormFieldProperty> getBoatFormFieldProperties() {
		return formFieldProperties.stream().filter(f -> f.isMappedForBoat())
				.sorted(Comparator.comparing(FormFieldProperty::getPosition)).collect(Collectors.toList());
	}
	
	/**
	 * Runs after view.init because it writes into text fields the view has just created.
	 */
	private void setCalculatedValues() {
		setOwnerName();
		setBoatName();
	}
	
	private void setOwnerName() {
		// Looks the owner up again by id rather than using waitlist.getOwner(), so a missing owner
		// clears the field and does not show the empty fallback.
		Kupci owner = (Kupci) getEjbProxy().getUtils().findEntity(Kupci.class, waitlist.getIdLastnika());
		view.setTextFieldValueById("ownerName", Objects.nonNull(owner) ? owner.getName() : null);
	}
	
	private void setBoatName() {
		Plovila boat = (Plovila) getEjbProxy().getUtils().findEntity(Plovila.class, waitlist.getIdPlovila());
		view.setTextFieldValueById("boatName", getBoatDescription(boat));
	}
	
	/**
	 * Gives null for a missing boat; otherwise "name - length / width", with each number formatted
	 * for the user's locale and a missing size shown as 0. Example: name "Aurora", length 12.5,
	 * width 4 gives "Aurora - 12.5 / 4" in a locale that uses a point; with a blank name only
	 * "12.5 / 4" is left.
	 */
	private String getBoatDescription(Plovila boat) {
		if(Objects.isNull(boat)) {
			return null;
		}
		
		String boatName = "";
		if(StringUtils.isNotBlank(boat.getName())) {
			boatName = boat.getName() + " - ";
		}
		boatName += FormatUtils.formatNumberByLocale(NumberUtils.zeroIfNull(boat.getDolzina()), getProxy().getLocale()) + " / ";
		boatName += FormatUtils.formatNumberByLocale(NumberUtils.zeroIfNull(boat.getSirina()), getProxy().getLocale());
		return boatName;
	}
	
	/**
	 * Marks each extra owner field enabled only while the entry can be edited and an owner is
	 * chosen, and does the same for boat fields with the boat. The view then adds a component for
	 * each field. For example, an entry with a boat but no owner gets editable boat fields and
	 * read-only owner fields.
	 */
	private void addOrReplaceComponents() {
		boolean fieldsEnabled = areFieldsEnabled();
		List<FormFieldProperty> ownerFormFieldProperties = getOwnerFormFieldProperties();
		for (FormFieldProperty ownerFormFieldProperty : ownerFormFieldProperties) {
			ownerFormFieldProperty.setEnabled(StringUtils.getStringFromBoolean(fieldsEnabled && Objects.nonNull(waitlist.getIdLastnika())));
			view.addOwnerComponentByFormFieldProperty(ownerFormFieldProperty);
		}
		
		List<FormFieldProperty> boatFormFieldProperties = getBoatFormFieldProperties();
		for (FormFieldProperty boatFormFieldProperty : boatFormFieldProperties) {
			boatFormFieldProperty.setEnabled(StringUtils.getStringFromBoolean(fieldsEnabled && Objects.nonNull(waitlist.getIdPlovila())));
			view.addBoatComponentByFormFieldProperty(boatFormFieldProperty);
		}
	}
	
	private void setRequiredFields() {
		view.setFieldInputRequiredById("status");
		view.setFieldInputRequiredById("ownerName");
	}
	
	/**
	 * Every editable field follows areFieldsEnabled, so a completed entry is read-only; two fields
	 * add further conditions.
	 */
	private void setFieldsEnabledOrDisabled() {
		boolean fieldsEnabled = areFieldsEnabled();
		view.setFieldEnabledById("idType", fieldsEnabled);
		// While an active reservation exists for the entry, its status can't be changed here.
		view.setFieldEnabledById("status", fieldsEnabled && Objects.isNull(reservation));
		view.setFieldEnabledById("dateCreated", fieldsEnabled);
		view.setFieldEnabledById("area", fieldsEnabled);
		view.setFieldEnabledById("idPrivez", fieldsEnabled);
		view.setFieldEnabledById("berthLengthDesc", fieldsEnabled);
		view.setFieldEnabledById("dateFrom", fieldsEnabled);
		view.setFieldEnabledById("timeFrom", fieldsEnabled);
		view.setFieldEnabledById("dateTo", fieldsEnabled);
		view.setFieldEnabledById("timeTo", fieldsEnabled);
		view.setFieldEnabledById("lengthOfStay", fieldsEnabled);
		view.setFieldEnabledById("ownerType", fieldsEnabled);
		// Telex and email belong to the owner record, so they can only be edited once an owner is
		// chosen.
		view.setOwnerFieldEnabledById("telex", fieldsEnabled && Objects.nonNull(waitlist.getIdLastnika()));
		view.setOwnerFieldEnabledById("email", fieldsEnabled && Objects.nonNull(waitlist.getIdLastnika()));
		view.setFieldEnabledById("userComment", fieldsEnabled);
		view.setOwnerSearchButtonEnabled(fieldsEnabled);
		view.setVesselSearchButtonEnabled(fieldsEnabled);
	}
	
	/**
	 * An entry is editable only while its status type is not completed.
	 */
	private boolean areFieldsEnabled() {
		return !waitlist.getStatusType().isCompleted();
	}
	
	/**
	 * Each button depends on the linked records, the status, the type or the user's rights; this
	 * is re-run after changes to type, status, owner or boat so the buttons keep up.
	 */
	private void setFieldsVisibility() {
		WaitlistType currentType = getCurrentType();
		view.setCreateReservationButtonVisible(Objects.isNull(reservation) && waitlist.getStatusType().isOpenOrFollowUp() &&
				getProxy().doesUserHaveRight(RightsPravica.INSERT_RESERVATIONS));
		view.setCreateOfferButtonVisible(Objects.isNull(offer) && waitlist.getStatusType().isOpenOrFollowUp());
		view.setShowOfferButtonVisible(Objects.nonNull(offer));
		view.setCreateContractButtonVisible(Objects.isNull(contract) && waitlist.getStatusType().isOpenOrFollowUp() &&
				Objects.nonNull(currentType) && StringUtils.getBoolFromEngStr(currentType.getContract()));
		view.setCreateCranePlanButtonVisible(waitlist.getStatusType().isOpenOrFollowUp() && Objects.nonNull(currentType) && StringUtils.isNotBlank(currentType.getCranePlannerType()));
		view.setShowQuestionnaireButtonVisible(Objects.nonNull(waitlist.getIdQuestionnaireAnswerMaster()));
		view.setShowOwnerActivitiesButtonVisible(Objects.nonNull(waitlist.getIdLastnika()));
		// Email sending needs a saved, not completed entry, and at least one active waitlist email
		// template at the user's marina location.
		view.setSendEmailButtonVisible(!insertOperation && !waitlist.getStatusType().isCompleted() &&
				getEjbProxy().getEmailTemplate().countAllActiveEmailTemplatesByTypeAndLocation(EmailTemplateType.WAITLIST.getCode(), getMarinaProxy().getLocationId()) > 0L);
	}

	/**
	 * Gives null when no type is set, or when the set type is not among the active types loaded
	 * for the form.
	 */
	private WaitlistType getCurrentType() {
		return waitlistTypes
				.stream()
				.filter(wt -> NumberUtils.isEqualTo(wt.getIdWaitlistType(), waitlist.getIdType()))
				.findFirst()
				.orElse(null);
	}
	
	private WaitlistStatus getCurrentStatus() {
		return waitlistStatuses
				.stream()
				.filter(ws -> NumberUtils.isEqualTo(ws.getIdWaitlistStatus(), waitlist.getStatus()))
				.findFirst()
				.orElse(null);
	}
	
	@Subscribe
	public void handleEvent(FormFieldValueChangedEvent event) {
		if(!viewInitialized) {
			return;
		}
		if(StringUtils.areTrimmedStrEql(event.getPropertyID(), "idType")) {
			doActionOnIdTypeFieldValueChange();
		} else if(StringUtils.areTrimmedStrEql(event.getPropertyID(), "status")) {
			doActionOnStatusFieldValueChange();
		} else if(StringUtils.areTrimmedStrEql(event.getPropertyID(), "area")) {
			doActionOnAreaFieldValueChange();
		} else if(StringUtils.areTrimmedStrEql(event.getPropertyID(), "dateFrom")) {
			doActionOnDateFromFieldValueChange();
		} else if(StringUtils.areTrimmedStrEql(event.getPropertyID(), "dateTo")) {
			doActionOnDateToFieldValueChange();
		} else if(StringUtils.areTrimmedStrEql(event.getPropertyID(), "lengthOfStay")) {
			doActionOnLengthOfStayFieldValueChange();
		}
	}
	
	private void doActionOnIdTypeFieldValueChange() {
		setFieldsVisibility();
	}
	
	private void doActionOnStatusFieldValueChange() {
		setFieldsVisibility();
	}
	
	private void doActionOnAreaFieldValueChange() {
		// The berth is cleared first, because a berth from the old area is not in the new area's
		// list; the list is then reloaded for the new area.
		view.setComboBoxFieldValueById("idPrivez", null);
		view.updateIdPrivezField(getBerthsForSelection());
	}
	
	private void doActionOnDateFromFieldValueChange() {
		// Only fills an empty end date, with the day after the start: a start on day 10 gives an
		// end on day 11. An end date already set is left as it is.
		if(Objects.isNull(waitlist.getDateTo())	&& Objects.nonNull(waitlist.getDateFrom())) {
			view.setDateFieldValueById("dateTo", waitlist.getDateFrom().plusDays(1L));
		}
	}
	
	private void doActionOnDateToFieldValueChange() {
		// Shows the whole days between the two dates, for example a stay from day 3 to day 10
		// shows 7; an end date on or before the start shows 0. Nothing changes while either date
		// is empty.
		if(Objects.nonNull(waitlist.getDateFrom()) && Objects.nonNull(waitlist.getDateTo())) {
			if(waitlist.getDateFrom().isBefore(waitlist.getDateTo())) {
				Long dni = ChronoUnit.DAYS.between(waitlist.getDateFrom(), waitlist.getDateTo());
				view.setTextFieldValueById("lengthOfStay", dni.toString());
			} else {
				view.setTextFieldValueById("lengthOfStay", "0");
			}
		}
	}
	
	private void doActionOnLengthOfStayFieldValueChange() {
		if(Objects.nonNull(waitlist.getDateFrom()) && Objects.nonNull(waitlist.getLengthOfStay())) {
			// Moves the end date to the start plus the entered number of days, for example a start
			// on day 3 with 5 days gives day 8. The Long value is passed on as an int.
			view.setDateFieldValueById("dateTo", waitlist.getDateFrom().plusDays(waitlist.getLengthOfStay().intValue()));
		}
	}
	
	@Subscribe
	public void handleEvent(VesselOwnerEvents.ShowVesselOwnerInfoViewEvent event) {
		if(Objects.nonNull(waitlist.getIdPlovila())) {
			view.showVesselOwnerInfoView(waitlist.getIdPlovila());
		}
	}
	
	@Subscribe
	public void handleEvent(OwnerEvents.ShowOwnerInfoViewEvent event) {
		// When a vessel is set, the vessel-owner view is shown instead of the owner view; the
		// owner view is only used for an entry with an owner and no vessel.
		if(Objects.nonNull(waitlist.getIdPlovila())) {
			view.showVesselOwnerInfoView(waitlist.getIdPlovila());
		} else if(Objects.nonNull(waitlist.getIdLastnika())) {
			view.showOwnerInfoView(waitlist.getIdLastnika());
		}
	}
	
	@Subscribe
	public void handleEvent(VesselOwnerEvents.ShowVesselOwnerManagerViewEvent event) {
		// Passes this class so the manager view knows which presenter asked for it; the selection
		// returns as an OwnerVesselSelectionEvent.
		view.showVesselOwnerManagerView(new VKupciPlovila(), getClass(), true);
	}
	
	@Subscribe
	public void handleEvent(OwnerEvents.OwnerVesselSelectionEvent event) {
		view.closeVesselOwnerManagerView();
		doActionOnOwnerVesselSelection(event.getKupciPlovila().getIdLastnika(), event.getKupciPlovila().getPlovilaId());
	}
	
	private void doActionOnOwnerVesselSelection(Long idLastnika, Long idPlovila) {
		// Each id is set before the name lookup and entity load that read it; the forms are then
		// re-bound to the newly loaded owner and boat.
		waitlist.setIdLastnika(idLastnika);
		setOwnerName();
		setOwner();
		view.setOwnerFormDataSource(waitlist.getOwner());
		
		waitlist.setIdPlovila(idPlovila);
		setBoatName();
		setBoat();
		view.setBoatFormDataSource(waitlist.getBoat());
		
		// Buttons that depend on the owner, such as the owner activities button, are re-evaluated
		// for the new selection.
		setFieldsVisibility();
	}
	
	
	@Subscribe
	public void handleEvent(ReservationEvents.InsertReservationEvent event) {
		// The reservation is only offered once the waitlist saves, so the new reservation can
		// point to a stored entry.
		if(tryToCheckAndInsertOrUpdateWaitlistAndReturnIfSuccessful()) {
			showReservationFormOrTimelineView();
		}
	}
	
	private void showReservationFormOrTimelineView() {
		// A marina setting decides between the berth timeline, which gets date and berth filters
		// as well as the prepared reservation, and the plain reservation form.
		if(getEjbProxy().getSettings().getMarinaMarinaBooleanSetting(SNastavitveNaziv.WAITLIST_RESERVATION_VIA_BERTH_RESERVATION_SYSTEM)) {
			view.showReservationTimelineView(createRezervacFilterDataFromWaitlist(), createNnprivezFilterDataFromWaitlist(), createReservationFromWaitlist());
		} else {
			view.showReservationFormView(createReservationFromWaitlist());
		}
	}
	
	private VRezervac createRezervacFilterDataFromWaitlist() {
		VRezervac filterData = new VRezervac();
		filterData.setRdDateFrom(DateUtils.convertLocalDateToDate(waitlist.getDateFrom()));
		filterData.setRdDateTo(DateUtils.convertLocalDateToDate(waitlist.getDateTo()));
		if(Objects.nonNull(waitlist.getDateFrom()) && Objects.nonNull(waitlist.getDateTo())) {
			// Day count between the two dates, for example 7 from day 3 to day 10; it is left
			// unset when either date is missing.
			filterData.setNumberOfDays((int)ChronoUnit.DAYS.between(waitlist.getDateFrom(), waitlist.getDateTo()));
		}
		return filterData;
	}
	
	private Nnprivez createNnprivezFilterDataFromWaitlist() {
		Plovila boat = (Plovila) getEjbProxy().getUtils().findEntity(Plovila.class, waitlist.getIdPlovila());
		
		Nnprivez filterData = new Nnprivez();
		filterData.setObjekt(waitlist.getArea());
		// When a boat is set, its length and width become the minimum berth length and width in
		// the filter.
		if(Objects.nonNull(boat)) {
			filterData.setDolzinaMin(boat.getDolzina());
			filterData.setSirinaMin(boat.getSirina());
		}
		return filterData;
	}
	
	private Rezervac createReservationFromWaitlist() {
		Rezervac rezervac = new Rezervac();
		
		rezervac.setIdWaitlist(waitlist.getIdWaitlist());
		rezervac.setIdPlovila(waitlist.getIdPlovila());
		rezervac.setIdLastnika(waitlist.getIdLastnika());
		rezervac.setNobjekt(waitlist.getArea());
		rezervac.setIdPrivez(waitlist.getIdPrivez());
		rezervac.setNnlocationId(waitlist.getNnlocationId());
		rezervac.setKomentar(waitlist.getUserComment());
		if(Objects.nonNull(offer)) {
			rezervac.setIdDn(offer.getIdDn());
		}
		
		// Exact times are used only when both time strings are present; in any other case the
		// reservation service works out the range from the two dates alone.
		if(Objects.nonNull(waitlist.getTimeFrom()) && Objects.nonNull(waitlist.getTimeTo())) {
			LocalDateTime dateFrom = DateUtils.getLocalDateTimeFromDateAnd24HourTimeString(waitlist.getDateFrom(), waitlist.getTimeFrom());
			LocalDateTime dateTo = DateUtils.getLocalDateTimeFromDateAnd24HourTimeString(waitlist.getDateTo(), waitlist.getTimeTo());
			rezervac.setDatumRezervacije(DateUtils.convertLocalDateTimeToDate(dateFrom));
			rezervac.setDatumDo(DateUtils.convertLocalDateTimeToDate(dateTo));
		} else {
			RangeData rezervacDateRange = getEjbProxy().getRezervac().getDateRangeDataForReservation(null,
					DateUtils.convertLocalDateToDate(waitlist.getDateFrom()), 
					DateUtils.convertLocalDateToDate(waitlist.getDateTo()));
			rezervac.setDatumRezervacije(rezervacDateRange.getDateFrom());
			rezervac.setDatumDo(rezervacDateRange.getDateTo());
		}
		
		return rezervac;
	}
	
	@Subscribe
	public void handleEvent(WorkOrderEvents.InsertWorkOrderFromTemplateEvent event) {
		// The waitlist is saved for any work order type, but only an offer opens the create form.
		if(tryToCheckAndInsertOrUpdateWaitlistAndReturnIfSuccessful() && event.getWorkOrderType().isOffer()) {
			view.showWorkOrderCreateFormView(createOfferFromWaitlist());
		}
	}
	
	private MDeNa createOfferFromWaitlist() {
		MDeNa offer = new MDeNa();
		offer.setType(MDeNa.WorkOrderType.OFFER.getCode());
		offer.setStatus(NnstatdnType.OFFER.getCode());
		offer.setOrgStatus(NnstatdnType.OFFER.getCode());
		offer.setIdWaitlist(waitlist.getIdWaitlist());
		offer.setIdLastnika(waitlist.getIdLastnika());
		offer.setIdPlovila(waitlist.getIdPlovila());
		offer.setIdPrivez(waitlist.getIdPrivez());
		offer.setServiceParam(createServiceParamFromWaitlist());
		
		return offer;
	}
	
	private MStoritve createServiceParamFromWaitlist() {
		// The start and end times are joined to today's database date, not to the stay dates; the
		// stay dates go into datumOd and datumDo on their own.
		LocalDate currentDate = getEjbProxy().getUtils().getCurrentDBLocalDate();
		MStoritve serviceParam = new MStoritve();
		
		serviceParam.setIdPlovila(waitlist.getIdPlovila());
		serviceParam.setIdLastnika(waitlist.getIdLastnika());
		serviceParam.setIdPrivez(waitlist.getIdPrivez());
		serviceParam.setVrsta(MStoritve.Vrsta.WORK_ORDER.getCode());
		serviceParam.setDatumOd(DateUtils.convertLocalDateToDate(waitlist.getDateFrom()));
		LocalTime timeFrom = waitlist.getLocalTimeFrom();
		if(Objects.nonNull(timeFrom)) {
			serviceParam.setCasOd(currentDate.atTime(timeFrom));
		}		
		serviceParam.setDatumDo(DateUtils.convertLocalDateToDate(waitlist.getDateTo()));
		LocalTime timeTo = waitlist.getLocalTimeTo();
		if(Objects.nonNull(timeTo)) {
			serviceParam.setCasDo(currentDate.atTime(timeTo));
		}
		
		return serviceParam;
	}
	
	@Subscribe
	public void handleEvent(WorkOrderEvents.ShowWorkOrderFormViewEvent event) {
		// The offer is the one loaded in the constructor, so for a new entry nothing opens.
		if(Objects.nonNull(offer)) {
			view.showWorkOrderFormView(offer);
		}
	}
	
	
	@Subscribe
	public void handleEvent(ContractEvents.InsertContractEvent event) {
		if(tryToCheckAndInsertOrUpdateWaitlistAndReturnIfSuccessful()) {
			view.showContractFormView(createContractFromWaitlist());
		}
	}
	
	private MPogodbe createContractFromWaitlist() {
		MPogodbe contract = new MPogodbe();
		contract.setIdWaitlist(waitlist.getIdWaitlist());
		contract.setIdPlovila(waitlist.getIdPlovila());
		contract.setIdLastnika(waitlist.getIdLastnika());
		contract.setIdPrivez(waitlist.getIdPrivez());
		contract.setDatumZacetka(waitlist.getDateFrom());
		contract.setDatumKonca(waitlist.getDateTo());
		return contract;
	}
	
	
	@Subscribe
	public void handleEvent(AnnouncementEvents.InsertAnnouncementEvent event) {
		if(tryToCheckAndInsertOrUpdateWaitlistAndReturnIfSuccessful()) {
			// The filter starts the crane timeline at the stay's start date and limits it to the
			// type's planner type; the parameter data links new crane entries to this entry, owner
			// and vessel.
			view.showCranePlanningView(createCranePlanFilterDataFromWaitlist(), createCranePlanParamDataFromWaitlist());
		}
	}
	
	private VNajave createCranePlanFilterDataFromWaitlist() {
		WaitlistType currentType = getCurrentType();
		VNajave najaveFilterData = new VNajave();

		najaveFilterData.setTimelineDateFilter(waitlist.getDateFrom());
		if(Objects.nonNull(currentType) && StringUtils.isNotBlank(currentType.getCranePlannerType())) {
			najaveFilterData.addPlannerTypeToTypes(currentType.getCranePlannerType());
		}
		return najaveFilterData;
	}
	
	private VNajave createCranePlanParamDataFromWaitlist() {
		VNajave najaveParamData = new VNajave();
		najaveParamData.setIdWaitlist(waitlist.getIdWaitlist());
		najaveParamData.setIdLastnika(waitlist.getIdLastnika());
		najaveParamData.setIdPlovila(waitlist.getIdPlovila());
		return najaveParamData;
	}
	
	
	@Subscribe
	public void handleEvent(QuestionnaireEvents.ShowQuestionnaireAnswerFormViewEvent event) {
		QuestionnaireAnswerMaster questionnaireAnswerMaster = (QuestionnaireAnswerMaster) 
				getEjbProxy().getUtils().findEntity(QuestionnaireAnswerMaster.class, waitlist.getIdQuestionnaireAnswerMaster());
		Questionnaire questionnaire = (Questionnaire) getEjbProxy().getUtils().findEntity(Questionnaire.class, questionnaireAnswerMaster.getIdQuestionnaire());
		// On the PC version, a questionnaire with a web page template opens as a page in a new
		// browser tab; in any other case the answers are shown in a form view.
		if(getProxy().isPcVersion() && Objects.nonNull(questionnaire.getIdWebPageTemplate())) {
			String url = getEjbProxy().getQuestionnaire().createUrlAddressForQuestionnaireAnswerMaster(getMarinaProxy(), questionnaireAnswerMaster);
			view.showPageInNewTab(url);
		} else {
			view.showQuestionnaireAnswerFormProxyView(questionnaireAnswerMaster);
		}
	}
	
	
	@Subscribe
	public void handleEvent(OwnerActivityEvents.ShowOwnerActivityManagerViewEvent event) {
		VKupciActivity ownerActivityFilterData = new VKupciActivity();
		ownerActivityFilterData.setKupciId(waitlist.getIdLastnika());
		view.showOwnerActivityManagerView(ownerActivityFilterData);
	}
	
	
	@Subscribe
	public void handleEvent(EmailEvents.SendEmailEvent event) {
		// Saved without the success notification, since the email view opens straight after.
		boolean confirmSuccess = tryToCheckAndInsertOrUpdateWaitlistAndReturnIfSuccessful(false);
		if(confirmSuccess) {
			view.showEmailTemplateTesterProxyView(getEmailTemplateDataForWaitlist(EmailTemplateType.WAITLIST.getCode()));
		}
	}
	
	private EmailTemplateData getEmailTemplateDataForWaitlist(String emailTemplateType) {
		// The template query gets this waitlist's id as the ID_WAITLIST parameter.
		QueryParameterData queryParam = new QueryParameterData("ID_WAITLIST", Arrays.asList(waitlist.getIdWaitlist()));
		EmailTemplateData emailTemplateData = new EmailTemplateData(emailTemplateType, Arrays.asList(queryParam));
		// Registering this presenter means accept runs after an email built from this data is
		// sent, both from the send button and after a status change.
		emailTemplateData.setEmailSentConsumer(this);
		return emailTemplateData;
	}
	
	
	@Subscribe
	public void handleEvent(ButtonCancelClickedEvent event) {
		// Closes without saving.
		view.closeView();
	}
	
	@Subscribe
	public void handleEvent(ButtonConfirmClickedEvent event) {
		if(tryToCheckAndInsertOrUpdateWaitlistAndReturnIfSuccessful()) {
			// Follow-up dialogs are offered only after a successful save.
			openAdditionalDialogsAfterWaitlistConfirmation();
		}
	}
	
	private boolean tryToCheckAndInsertOrUpdateWaitlistAndReturnIfSuccessful() {
		return tryToCheckAndInsertOrUpdateWaitlistAndReturnIfSuccessful(true);
	}
	
	/**
	 * A CheckException is shown as a warning and leaves the form open; other exceptions are not
	 * caught here.
	 */
	private boolean tryToCheckAndInsertOrUpdateWaitlistAndReturnIfSuccessful(boolean showNotification) {
		try {
			tryToCheckAndInsertOrUpdateWaitlist(showNotification);
			return true;
		} catch (CheckException e) {
			view.showWarning(e.getMessage());
			return false;
		}
	}
	
	private void tryToCheckAndInsertOrUpdateWaitlist(boolean showNotification) throws CheckException {
		if(insertOperation) {
			// Clears any id on a new entry before the first save, so the service treats it as an
			// insert.
			waitlist.setIdWaitlist(null);
		}
		// When the check fails, the exception is raised here, before the notification, the close
		// or the event.
		getEjbProxy().getWaitlist().checkAndInsertOrUpdateWaitlist(getMarinaProxy(), waitlist);
		if(showNotification) {
			view.showNotification(getProxy().getTranslation("SUCCESSFULLY_SAVED_TO_DB"));
		}
		view.closeView();
		// Other views listening on the global bus learn about the saved entry.
		getGlobalEventBus().post(new WaitlistEvents.WaitlistWriteToDBSuccessEvent().setEntity(waitlist));
	}
	
	private void openAdditionalDialogsAfterWaitlistConfirmation() {
		// Reacts only to a real change of status since the form opened, with both values set. For
		// example, a status moved from 1 to 3, where status 3 has an email template type, opens
		// that template's email view.
		if(Objects.nonNull(originalWaitlist.getStatus()) && Objects.nonNull(waitlist.getStatus()) && NumberUtils.isNotEqualTo(originalWaitlist.getStatus(), waitlist.getStatus())) {
			WaitlistStatus currentStatus = getCurrentStatus();
			if(Objects.nonNull(currentStatus) && StringUtils.isNotBlank(currentStatus.getEmailTemplateType())) {
				view.showEmailTemplateTesterProxyView(getEmailTemplateDataForWaitlist(currentStatus.getEmailTemplateType()));
			}
		}
	}

	// Called after an email has been sent from the email template view
	@Override
	public void accept(Email email) {
		// Sets the status of this entry to CANCELLED and, if it has a questionnaire answer master,
		// marks that as cancelled too, then announces the change as a successful write.
		getEjbProxy().getWaitlist().updateWaitlistStatus(getMarinaProxy(), waitlist.getId(), WaitlistStatus.Status.CANCELLED);
		if(Objects.nonNull(waitlist.getIdQuestionnaireAnswerMaster())) {
			getEjbProxy().getQuestionnaire().markQuestionnaireAnswerMasterAsCancelled(getMarinaProxy(), waitlist.getIdQuestionnaireAnswerMaster());
		}
		getGlobalEventBus().post(new WaitlistEvents.WaitlistWriteToDBSuccessEvent().setEntity(waitlist));
		System.out.println("public void accept(Email email)");
	}
	
}
