/*
 * Builds the modal Vaadin windows a view asks for and sends their outcomes back to that view's
 * Guava EventBus. A few shapes recur. showManagerView puts a LazyCustomTable over a count reader
 * and a page reader. showRecordFormView, with showActionFormView and showSimpleFormView, lays out
 * fields with cancel and confirm buttons around a save action. The form presenters get a new local
 * bus shared with their view, plus the caller's bus for results. Methods that must react to a
 * table click make a private table bus and subscribe an anonymous object to it, so those clicks
 * reach only that handler. ProxyData and ProxyViewData are read from the current VaadinSession on
 * each call, and every window built here goes through openWindow.
 */
package si.galsavo.mmweb.uiutils.common;

import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;
import com.vaadin.data.fieldgroup.BeanFieldGroup;
import com.vaadin.data.util.converter.StringToBigDecimalConverter;
import com.vaadin.server.Page;
import com.vaadin.server.StreamResource;
import com.vaadin.server.VaadinSession;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.AbstractTextField;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.DateField;
import com.vaadin.ui.Field;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.OptionGroup;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.Serializable;
import java.lang.reflect.Method;
import java.math.BigDecimal;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.data.FileByteData;
import si.galsavo.common.enums.FileType;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.saldkont.SaldkontEJBLocal;
import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.entities.DatotekeKupcev;
import si.galsavo.mm.entities.Email;
import si.galsavo.mm.entities.EmailTemplate;
import si.galsavo.mm.entities.EmailsAttach;
import si.galsavo.mm.entities.FbOrder;
import si.galsavo.mm.entities.FbOrderDetail;
import si.galsavo.mm.entities.FileData;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MVzorciPs;
import si.galsavo.mm.entities.NnemailStatus;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.Nnpomol;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.UserShortcut;
import si.galsavo.mm.entities.VAct;
import si.galsavo.mm.entities.VBerthOwner;
import si.galsavo.mm.entities.VBerthSublease;
import si.galsavo.mm.entities.VContractContact;
import si.galsavo.mm.entities.VDatotekeKupcev;
import si.galsavo.mm.entities.VDatotekePlovil;
import si.galsavo.mm.entities.VExchange;
import si.galsavo.mm.entities.VImportLinks;
import si.galsavo.mm.entities.VKnjizbe;
import si.galsavo.mm.entities.VKupciActivity;
import si.galsavo.mm.entities.VKupciPlovila;
import si.galsavo.mm.entities.VMoney;
import si.galsavo.mm.entities.VNajave;
import si.galsavo.mm.entities.VPlovila;
import si.galsavo.mm.entities.VPrintPrevod;
import si.galsavo.mm.entities.VRacunData;
import si.galsavo.mm.entities.VRacuniKupcev;
import si.galsavo.mm.entities.VReservation;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.entities.VSaldkont;
import si.galsavo.mm.entities.VServiceGroupTemplate;
import si.galsavo.mm.entities.VStoritve;
import si.galsavo.mm.entities.WaitlistStatus;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.CommonParam;
import si.galsavo.mm.utils.data.ContractCancelData;
import si.galsavo.mm.utils.data.EmailAttachmentsData;
import si.galsavo.mm.utils.data.EmailTemplateData;
import si.galsavo.mm.utils.data.PaymentData;
import si.galsavo.mmweb.data.ProxyData;
import si.galsavo.mmweb.data.ProxyViewData;
import si.galsavo.mmweb.events.main.BerthEvents;
import si.galsavo.mmweb.events.main.ContractEvents;
import si.galsavo.mmweb.events.main.InvoiceEvents;
import si.galsavo.mmweb.events.main.OwnerAccountEvents;
import si.galsavo.mmweb.events.main.OwnerEvents;
import si.galsavo.mmweb.events.main.ReportEvents;
import si.galsavo.mmweb.events.main.ReservationEvents;
import si.galsavo.mmweb.events.main.SampleEvents;
import si.galsavo.mmweb.events.main.SignatureEvents;
import si.galsavo.mmweb.events.main.VesselEvents;
import si.galsavo.mmweb.views.contract.ContractFormPresenter;
import si.galsavo.mmweb.views.contract.ContractFormViewImpl;
import si.galsavo.mmweb.views.importlinks.ImportLinksQuickOptionsPresenter;
import si.galsavo.mmweb.views.importlinks.ImportLinksQuickOptionsViewImpl;
import si.galsavo.mmweb.views.kupci.OwnerAccountFormPresenter;
import si.galsavo.mmweb.views.kupci.OwnerAccountFormViewImpl;
import si.galsavo.mmweb.views.nnprivez.BerthFormPresenter;
import si.galsavo.mmweb.views.nnprivez.BerthFormViewImpl;
import si.galsavo.mmweb.views.najave.CranePlanningPresenter;
import si.galsavo.mmweb.views.najave.CranePlanningViewImpl;
import si.galsavo.mmweb.views.rezervac.ReservationFormPresenter;
import si.galsavo.mmweb.views.rezervac.ReservationFormViewImpl;
import si.galsavo.mmweb.views.rezervac.ReservationTimelinePresenter;
import si.galsavo.mmweb.views.rezervac.ReservationTimelineViewImpl;
import si.galsavo.mmweb.views.saldkont.SaldkontClickOptionsPresenter;
import si.galsavo.mmweb.views.saldkont.SaldkontClickOptionsViewImpl;
import si.galsavo.webcommon.components.base.LazyCustomTable;
import si.galsavo.webcommon.events.base.DateInsertedEvent;
import si.galsavo.webcommon.events.base.FileUploadedEvent;
import si.galsavo.webcommon.events.base.NumberInsertedEvent;
import si.galsavo.webcommon.events.base.TableLeftClickEvent;
import si.galsavo.webcommon.events.base.TableRightClickEvent;
import si.galsavo.webcommon.uiutils.common.BasicComboBox;
import si.galsavo.webcommon.uiutils.common.FieldCreator;
import si.galsavo.webcommon.utils.base.TableExtraColumn;

/**
 * Opens the back-office windows that a view asks for, each wired to the bus of the view that opened it:
 * the window's presenter posts its results there. The UI keeps its ProxyData and ProxyViewData in the
 * VaadinSession under their classes, so a window opened here serves the same user as the view.
 */
public class ViewShower implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Looked up in the current VaadinSession on every call rather than kept in a field, so the
	 * class holds no session state and serializes with nothing but its version id. With no current
	 * session, getCurrent returns null and the call fails with a NullPointerException.
	 */
	protected ProxyData getProxyData() {
		return VaadinSession.getCurrent().getAttribute(ProxyData.class);
	}

	/**
	 * Same lookup as getProxyData. The view data supplies the translations, the window manager and
	 * the helpers that build forms and tables used throughout this class.
	 */
	protected ProxyViewData getViewData() {
		return VaadinSession.getCurrent().getAttribute(ProxyViewData.class);
	}

	/** Shows a page of HTML, such as a web page template, in a window over the current page. */
	public void showHtmlShowerView(EventBus eventBus, String caption, String content) {
		// Width -1 leaves openWindow's pixel width unset, so the 80 percent set here on the
		// returned window is its only width. The content string is rendered as HTML just as it is
		// given.
		openWindow(caption, new Label(content, ContentMode.HTML), -1).setWidth(80, Window.Unit.PERCENTAGE);
	}

	/** A date to give; the confirmed date goes to the view that asked, under the id it gave. */
	public void showSimpleDateFormView(EventBus eventBus, String senderId, String caption, String dateCaption, LocalDate defaultDate) {
		DateField dateField = new DateField(dateCaption);
		// A null default leaves the field empty instead of being converted.
		dateField.setValue(Objects.isNull(defaultDate) ? null : DateUtils.convertLocalDateToDate(defaultDate));
		// The lambda reads the field only on confirm, so the date posted is the one shown at that
		// moment. A cleared field posts a DateInsertedEvent whose date is null.
		showSimpleFormView(caption, dateField, () -> eventBus.post(new DateInsertedEvent(senderId, Objects.isNull(dateField.getValue()) ? null
				: DateUtils.convertDateToLocalDate(dateField.getValue()))));
	}

	/** A number to give; the confirmed number goes to the view that asked, under the id it gave. */
	public void showSimpleNumberFormView(EventBus eventBus, String senderId, String caption, String numberCaption, BigDecimal defaultNumber) {
		TextField numberField = new TextField(numberCaption);
		// The converter turns typed text into a BigDecimal and back, so the default can be set as
		// a number and the result read as one.
		numberField.setConverter(new StringToBigDecimalConverter());
		numberField.setConvertedValue(defaultNumber);
		// getConvertedValue returns Object, hence the cast. The number posted under senderId is
		// whatever the converter yields from the text at confirm.
		showSimpleFormView(caption, numberField, () -> eventBus.post(new NumberInsertedEvent(senderId, (BigDecimal) numberField.getConvertedValue())));
	}

	/**
	 * The field is in the layout first and the button row is added after openWindow, so the
	 * buttons sit under the field. Cancel only closes. Confirm closes the window before onConfirm
	 * runs, so anything onConfirm shows, such as a warning, appears after this form is gone.
	 */
	private void showSimpleFormView(String caption, Component field, Runnable onConfirm) {
		VerticalLayout layout = new VerticalLayout(field);
		Window window = openWindow(caption, layout, 350);
		Button confirmButton = new Button(getViewData().getTranslation("CONFIRM_V"), click -> {
			window.close();
			onConfirm.run();
		});
		layout.addComponent(new HorizontalLayout(new Button(getViewData().getTranslation("CANCEL_V"), click -> window.close()), confirmButton));
	}

	/** Opens the file in a new tab of the browser, as the browser shows files of its type. */
	public void showFileShowView(EventBus eventBus, FileByteData fileData) {
		// createResource names the resource after the file. Page.open shows it in a new browser
		// tab, and the browser decides how to display it from the resource's type.
		Page.getCurrent().open(createResource(fileData), "_blank", false);
	}

	/** Hands the file to the browser to save. */
	public void showFileDownloadView(EventBus eventBus, FileByteData fileData) {
		// Built exactly as in showFileShowView. Only the MIME type set next differs.
		StreamResource resource = createResource(fileData);
		// A type the browser cannot show makes it save the file.
		resource.setMIMEType("application/octet-stream");
		Page.getCurrent().open(resource, "_blank", false);
	}

	private static StreamResource createResource(FileByteData fileData) {
		// The array is read once and captured by the lambda. Each request for the resource opens a
		// new ByteArrayInputStream over it, so the same file can be fetched more than once.
		byte[] data = fileData.getFileData();
		return new StreamResource(() -> new ByteArrayInputStream(data), fileData.getFilename());
	}

	public void showOwnerAccountFormView(EventBus eventBus, RacuniKupcev racuniKupcev) {
		// The local bus is shared only by the form's view and its presenter. The caller's bus is
		// passed beside it so the presenter can post its results there. The presenter object is
		// not kept by this method.
		EventBus localEventBus = new EventBus();
		new OwnerAccountFormPresenter(eventBus, localEventBus, getProxyData(), new OwnerAccountFormViewImpl(localEventBus, getViewData()), racuniKupcev);
	}

	/** The options on an owner's account are the account manager's own: a new account, or the selected one edited. */
	public void showOwnerAccountQuickOptionsView(EventBus eventBus, VRacuniKupcev racuniKupcev) {
		VerticalLayout layout = new VerticalLayout();
		// Width 300 makes a narrow window for the two full-width buttons below.
		Window window = openWindow(getViewData().getTranslation("OPTION_NP") + " - " + getViewData().getTranslation("ACCOUNT_NS"), layout, 300);
		// Both event objects are made once, when the window opens. The first button clicked closes
		// the window before posting its event, so at most one of the two is posted per window.
		layout.addComponents(createOptionButton(window, eventBus, "INSERT_V", new OwnerAccountEvents.InsertOwnerAccountEvent()),
				createOptionButton(window, eventBus, "EDIT_V", new OwnerAccountEvents.EditOwnerAccountEvent()));
	}

	public void showOwnerInfoView(EventBus eventBus, Long idKupca) {
		// findEntity looks the Kupci up by id. If it gives null, the window still opens with an
		// empty form, because createRecordLayout returns a bare layout for a null bean.
		Kupci owner = getProxyData().getEjbProxy().getUtils().findEntity(Kupci.class, idKupca);
		// The arguments after the bean run in pairs, a property id and then a caption key. For
		// example, "name" is shown under the translation of NAME_NS, and "naslov" under
		// ADDRESS_NS.
		showRecordView(getViewData().getTranslation("OWNER_NS"), Kupci.class, owner, "name", "NAME_NS", "naslov", "ADDRESS_NS", "posta", "POST_NS",
				"mesto", "CITY_NS", "email", "EMAIL_NS", "gsm", "GSM_NS", "davcnaStevilka", "TAX_NUMBER_NS");
	}

	/** The vessel's data, and its owner's beside it when it has one. */
	public void showVesselOwnerInfoView(EventBus eventBus, Long idPlovila) {
		Plovila vessel = getProxyData().getEjbProxy().getUtils().findEntity(Plovila.class, idPlovila);
		showRecordView(getViewData().getTranslation("VESSEL_NS"), Plovila.class, vessel, "ime", "NAME_NS", "registrskaN", "REGISTRATION_NUMBER",
				"tipPlovila", "TYPE_NS", "dolzina", "LENGTH_NS", "sirina", "WIDTH_NS", "trenutnaNPriveza", "BERTH_NS");
		// The owner's window is opened second, so it is added over the vessel's. A missing vessel,
		// or one with no owner id, opens only the vessel window.
		if (Objects.nonNull(vessel) && Objects.nonNull(vessel.getIdLastnika())) {
			showOwnerInfoView(eventBus, vessel.getIdLastnika());
		}
	}

	/** A click on an owner hands the owner to the view that searched, which closes this window when it is done. */
	public Window showOwnerSearchView(EventBus eventBus, Kupci kupciFilterData) {
		// The proxy is read once here and captured by both readers, so later paging of the table
		// does not go back to the session.
		ProxyData proxy = getProxyData();
		// The caller's own bus is given to the table, so its clicks reach the searching view
		// directly. The window is returned so that view can close it once it has the owner.
		return showManagerView(eventBus, getViewData().getTranslation("OWNER_NS"), Kupci.class,
				() -> proxy.getEjbProxy().getKupci().getKupciFilterResultsCount(proxy.getMarinaProxy(), kupciFilterData),
				(first, count, sortStates) -> proxy.getEjbProxy().getKupci().getKupciFilterResultList(proxy.getMarinaProxy(), first, count,
						kupciFilterData, sortStates), "name", "NAME_NS", "naslov", "ADDRESS_NS", "mesto", "CITY_NS", "email", "EMAIL_NS");
	}

	/** With an event asked for, a click on an owner's vessel hands the pair to the view that opened the window. */
	public Window showVesselOwnerManagerView(EventBus eventBus, VKupciPlovila kupciPlovilaFilterData, Class<?> callerClass,
			boolean returnEventOnSelection, boolean multiSelect) {
		ProxyData proxy = getProxyData();
		// A private bus for the table keeps its clicks from the caller. Only the subscriber below
		// turns a left click into an OwnerVesselSelectionEvent on the caller's bus.
		EventBus tableEventBus = new EventBus();
		tableEventBus.register(new Object() {
			@Subscribe
			public void handleEvent(TableLeftClickEvent event) {
				// If returnEventOnSelection is false, or the click leaves nothing selected, the
				// click goes no further than this handler.
				if (returnEventOnSelection && Objects.nonNull(event.getSelectedBean())) {
					eventBus.post(new OwnerEvents.OwnerVesselSelectionEvent((VKupciPlovila) event.getSelectedBean()));
				}
			}
		});
		// The columns are the owner id and the vessel id, captioned OWNER_NS and VESSEL_NS.
		return showManagerView(tableEventBus, getViewData().getTranslation("VESSELS_AND_OWNERS"), VKupciPlovila.class,
				() -> proxy.getEjbProxy().getKupci().getKupciPlovilaFilterResultsCount(proxy.getMarinaProxy(), kupciPlovilaFilterData),
				(first, count, sortStates) -> proxy.getEjbProxy().getKupci().getKupciPlovilaFilterResultList(proxy.getMarinaProxy(), first, count,
						kupciPlovilaFilterData, sortStates), "idLastnika", "OWNER_NS", "idPlovila", "VESSEL_NS");
	}

	/** A click on a vessel hands the vessel to the view that searched, which closes this window when it is done. */
	public Window showVesselSearchView(EventBus eventBus, VPlovila plovilaFilterData) {
		ProxyData proxy = getProxyData();
		// Same wiring as showOwnerSearchView: the table posts on the caller's bus, and the
		// returned window is for the caller to close.
		return showManagerView(eventBus, getViewData().getTranslation("VESSEL_NS"), VPlovila.class,
				() -> proxy.getEjbProxy().getPlovila().getPlovilaFilterResultsCount(proxy.getMarinaProxy(), plovilaFilterData),
				(first, count, sortStates) -> proxy.getEjbProxy().getPlovila().getPlovilaFilterResultList(proxy.getMarinaProxy(), first, count,
						plovilaFilterData, sortStates), "ime", "NAME_NS", "registrskaN", "REGISTRATION_NUMBER", "proizvajalec", "MANUFACTURER_NS");
	}

	public void showBerthSubleaseManagerView(EventBus eventBus, VBerthSublease berthSubleaseFilterData) {
		ProxyData proxy = getProxyData();
		// No pairs follow the readers, so no extra columns are added and the table shows what
		// LazyCustomTable builds for VBerthSublease by itself.
		showManagerView(eventBus, getViewData().getTranslation("SUBLEASE_NS"), VBerthSublease.class,
				() -> proxy.getEjbProxy().getBerthSublease().getBerthSubleaseFilterResultsCount(proxy.getMarinaProxy(), berthSubleaseFilterData),
				(first, count, sortStates) -> proxy.getEjbProxy().getBerthSublease().getBerthSubleaseFilterResultList(proxy.getMarinaProxy(), first,
						count, berthSubleaseFilterData, sortStates));
	}

	public void showOwnerActivityManagerView(EventBus eventBus, Class<?> callerClass, VKupciActivity ownerActivityParamData,
			VKupciActivity ownerActivityFilterData) {
		ProxyData proxy = getProxyData();
		// The count is the size of the whole filtered list, read with -1 for first and for count
		// through the same service call the pages use. Pages then get the real offsets and the
		// table's sort states.
		showManagerView(eventBus, getViewData().getTranslation("ACTIVITIES_NS"), VKupciActivity.class,
				() -> (long) proxy.getEjbProxy().getOwnerActivity().getVKupciActivityFilterResultList(proxy.getLocale(), -1, -1,
						ownerActivityFilterData, null).size(),
				(first, count, sortStates) -> proxy.getEjbProxy().getOwnerActivity().getVKupciActivityFilterResultList(proxy.getLocale(), first,
						count, ownerActivityFilterData, sortStates));
	}

	/** A click on a file hands it to the view that asked, as its choice when it offers one. */
	public void showFileDataManagerView(EventBus eventBus, boolean showConfirmSelectionOption, FileData fileDataFilterData) {
		ProxyData proxy = getProxyData();
		// Counted the same way as in showOwnerActivityManagerView, by reading the whole filtered
		// list once per count and taking its size.
		showManagerView(eventBus, getViewData().getTranslation("FILES_NS"), FileData.class,
				() -> (long) proxy.getEjbProxy().getFileData().getQueryFilterResultList(proxy.getMarinaProxy(), -1, -1, fileDataFilterData, null).size(),
				(first, count, sortStates) -> proxy.getEjbProxy().getFileData().getQueryFilterResultList(proxy.getMarinaProxy(), first, count,
						fileDataFilterData, sortStates), "idFileData", "ID", "type", "TYPE_NS", "extension", "EXTENSION");
	}

	/** The changes written for one record, newest first. */
	public void showActManagerView(EventBus eventBus, VAct actFilterData) {
		ProxyData proxy = getProxyData();
		// Both queries filter on the tableName and tableKey of the filter bean, so the count
		// matches the rows paged. The page query reads from row 0 when first is below zero and
		// without a limit when count is negative. So first -1 with count -1 reads every change,
		// and first 20 with count 10 reads rows 20 to 29 of the descending order.
		showManagerView(eventBus, getViewData().getTranslation("CHANGES_NS"), VAct.class,
				() -> proxy.getEjbProxy().getEntityManager().createQuery("SELECT COUNT(a) FROM VAct a WHERE a.tableName = :tableName"
						+ " AND a.tableKey = :tableKey", Long.class).setParameter("tableName", actFilterData.getTableName())
						.setParameter("tableKey", actFilterData.getTableKey()).getSingleResult(),
				(first, count, sortStates) -> proxy.getEjbProxy().getEntityManager().createQuery("SELECT a FROM VAct a WHERE a.tableName = :tableName"
						+ " AND a.tableKey = :tableKey ORDER BY a.idAct DESC", VAct.class).setParameter("tableName", actFilterData.getTableName())
						.setParameter("tableKey", actFilterData.getTableKey()).setFirstResult(Math.max(first, 0))
						.setMaxResults(count < 0 ? Integer.MAX_VALUE : count).getResultList(),
				"idAct", "ID", "tableName", "TABLE_NS", "tableKey", "KEY_NS");
	}

	/** The options of a record of the statement of account, opened on the record the view selected. */
	public void showSaldkontClickOptionsView(EventBus eventBus, VSaldkont saldkontFilterData, VSaldkont saldkontSelected) {
		EventBus localEventBus = new EventBus();
		// The options view gets its own local bus, like the form presenters, while results go out
		// on the caller's bus.
		SaldkontClickOptionsViewImpl view = new SaldkontClickOptionsViewImpl(localEventBus, getViewData());
		// The proxy data and the selected record are set on the view before the presenter is built
		// around it.
		view.setProxyData(getProxyData());
		view.setSaldkontSelected(saldkontSelected);
		new SaldkontClickOptionsPresenter(eventBus, localEventBus, getProxyData(), view, saldkontFilterData, saldkontSelected);
	}

	/** The record's report, from the report file given, printed on the print device given by its id. */
	public void showBatchPrintFormView(EventBus eventBus, BatchPrint batchPrint) {
		ProxyData proxy = getProxyData();
		// Only the report file name and the print device id are shown. Confirm hands the bean to
		// the report service, which generates the report and prints it on that device.
		showRecordFormView(getViewData().getTranslation("CREATE_REPORT"), BatchPrint.class, batchPrint,
				bean -> proxy.getEjbProxy().getCrystalReports().generateReportFromBatchPrintAndPrintItOnPrintDevice(proxy.getMarinaProxy(), bean),
				"reportFilename", "REPORT_NS", "idPrintDevice", "PRINT_DEVICE_NP");
	}

	/** The record's reversal, or credit note, with the comment given. */
	public void showSaldkontReversalFormView(EventBus eventBus, Saldkont saldkontReversalParam) {
		ProxyData proxy = getProxyData();
		showRecordFormView(getViewData().getTranslation("REVERSAL_NS"), Saldkont.class, saldkontReversalParam,
				bean -> {
					// Reads the id, credit note value, comment and date from the bean as the form
					// left them. The last argument is passed as null.
					proxy.getEjbProxy().getSaldkont().cancelSaldkont(proxy.getMarinaProxy(), bean.getIdSaldkont(), bean.getCreditNote(), bean.getKomentar(),
							bean.getDatum(), null);
					// Posted only after cancelSaldkont returns. An exception skips it, and
					// showRecordFormView then shows the reason with the form still open.
					eventBus.post(new InvoiceEvents.SaldkontWriteToDBSuccessEvent());
				}, "komentar", "COMMENT_NS");
	}

	/** The record's own data, saved with the data that hangs on it; its location is the location option's. */
	public void showSaldkontFormView(EventBus eventBus, Saldkont saldkont) {
		ProxyData proxy = getProxyData();
		showRecordFormView(getViewData().getTranslation("EDIT_DATA"), Saldkont.class, saldkont, bean -> {
			// The bean carries the form's edits into the service. The success event carries the
			// same bean, so listeners see the values that were saved.
			proxy.getEjbProxy().getSaldkont().checkAndUpdateSaldkontAndDependentData(proxy.getMarinaProxy(), bean);
			eventBus.post(new InvoiceEvents.SaldkontWriteToDBSuccessEvent().setEntity(bean));
		}, Saldkont.N_RACUNA, "DOCUMENT_NUMBER", Saldkont.N_LISTINE, "DOCUMENT_REFERENCE", Saldkont.PURCHASE_ORDER_NUMBER, "PURCHASE_ORDER_NUMBER",
				Saldkont.DATUM, "DATE_NS", Saldkont.DATUM_VALUTACIJE, "MATURITY_NS", Saldkont.DATUM_PLACILA, "PAYMENT_DATE", Saldkont.DATUM_ORG, "ORIGINAL_DATE",
				Saldkont.KOMENTAR, "COMMENT_NS", Saldkont.PARAGON_ST, "REFERENCE_NUMBER", Saldkont.EXCLUDE_AUTOCLOSE, "EXCLUDE_AUTOCLOSE");
	}

	/** The owner's open records of the other side; the record is closed with those ticked. */
	public void showSaldkontCloseView(EventBus eventBus, VSaldkont saldkontParamData) {
		ProxyData proxy = getProxyData();
		SaldkontEJBLocal saldkontEJB = proxy.getEjbProxy().getSaldkont();
		// If the parameter carries invoices, the records to close are on the invoice side, so the
		// user ticks payments. Otherwise the parameter's payments are closed against invoices the
		// user ticks.
		boolean invoice = Utils.isNotNullOrEmpty(saldkontParamData.getInvoices());
		// A new filter gets only the owner, the record type and the deposit flag. So the
		// open-documents flag that showSaldkontSelectionView sets lands on this copy, not on the
		// parameter.
		VSaldkont filterData = new VSaldkont();
		filterData.setSaldkontIdKupca(saldkontParamData.getSaldkontIdKupca());
		filterData.setSaldkontSdkRnTip(saldkontParamData.getSaldkontSdkRnTip());
		filterData.setFilterDeposits(saldkontParamData.getFilterDeposits());
		// Worked case: with invoices present, invoice is true, so the list offers payments for
		// closing and not invoices. Without them the two flags swap.
		filterData.setPaymentForClosing(invoice);
		filterData.setInvoiceForClosing(!invoice);
		// The ticked records fill the side the parameter leaves empty. With invoice true, invoices
		// come from the parameter and the ticked records are the payments. With false, the ticked
		// records are the invoices and payments come from the parameter. Both lists are turned
		// from view rows into Saldkont entities before closing.
		showSaldkontSelectionView(eventBus, "CLOSE_V", filterData, chosen -> saldkontEJB.checkAndCloseInvoicesWithPayments(proxy.getMarinaProxy(),
				saldkontEJB.getSaldkontListBySaldkontViewList(invoice ? saldkontParamData.getInvoices() : chosen),
				saldkontEJB.getSaldkontListBySaldkontViewList(invoice ? chosen : saldkontParamData.getPayments())));
	}

	/** The owner's open invoices of the other side, issued against received; the record is compensated with those ticked. */
	public void showSaldkontCompensationView(EventBus eventBus, VSaldkont saldkontParamData) {
		ProxyData proxy = getProxyData();
		// If issued invoices are in the parameter, the user picks received ones, so the filter
		// asks for the RECEIVED type. Without them it asks for ISSUED, and the parameter's
		// payments list serves as the received side.
		boolean issued = Utils.isNotNullOrEmpty(saldkontParamData.getInvoices());
		VSaldkont filterData = new VSaldkont();
		filterData.setSaldkontIdKupca(saldkontParamData.getSaldkontIdKupca());
		filterData.setSaldkontSdkRnTip(issued ? SdkRnTipType.RECEIVED.getCode() : SdkRnTipType.ISSUED.getCode());
		// In both cases the list offers invoices, not payments, for closing.
		filterData.setInvoiceForClosing(true);
		showSaldkontSelectionView(eventBus, "COMPENSATION_NS", filterData, chosen -> {
			// Same split as in showSaldkontCloseView: the ticked records fill whichever side the
			// parameter leaves empty.
			List<VSaldkont> issuedInvoices = issued ? saldkontParamData.getInvoices() : chosen;
			List<VSaldkont> receivedInvoices = issued ? chosen : saldkontParamData.getPayments();
			// Each invoice takes part with what is still open on it.
			Stream.concat(issuedInvoices.stream(), receivedInvoices.stream()).forEach(invoice -> invoice.setCloseAmount(invoice.getOutstandingAmount()));
			// Called with the close amounts just set on every row of both lists.
			proxy.getEjbProxy().getSaldkont().checkAndCloseIssuedInvoicesWithReceivedInvoices(proxy.getMarinaProxy(), issuedInvoices, receivedInvoices);
		});
	}

	/** The open records that the filter finds, to tick; confirm hands those ticked to the action. */
	@SuppressWarnings("unchecked")
	private void showSaldkontSelectionView(EventBus eventBus, String captionKey, VSaldkont filterData, RecordSaver<List<VSaldkont>> action) {
		ProxyData proxy = getProxyData();
		OptionGroup recordsField = new OptionGroup(getViewData().getTranslation("STATEMENT_OF_ACCOUNT"));
		recordsField.setMultiSelect(true);
		// This changes the filter it is given, so each caller passes a filter of its own.
		filterData.setShowOpenDocuments(true);
		// The list is read once, when the window opens. Each VSaldkont row is itself the option
		// item, so the selection gives back the rows.
		for (VSaldkont record : proxy.getEjbProxy().getSaldkont().getSaldkontFilterResultList(proxy.getMarinaProxy(), filterData)) {
			recordsField.addItem(record);
			// The caption joins number, date and outstanding value with single spaces, each in the
			// text its toString gives.
			recordsField.setItemCaption(record, record.getSaldkontNRacuna() + " " + record.getSaldkontDatum() + " " + record.getOutstanding());
		}
		showActionFormView(getViewData().getTranslation(captionKey), bean -> {
			// The value of a multi-select OptionGroup is the collection of ticked items, copied
			// here into a list. With nothing ticked the action gets an empty list. The event is
			// posted only if the action returns; an exception stops before it, and
			// showRecordFormView shows the reason.
			action.save(new ArrayList<>((Collection<VSaldkont>) recordsField.getValue()));
			eventBus.post(new InvoiceEvents.SaldkontWriteToDBSuccessEvent());
		}, recordsField);
	}

	/** The deposit's credit note with its refund, on today's date for what the deposit holds, unless the user says otherwise. */
	public void showDepositRefundFormView(EventBus eventBus, Long idSaldkont) {
		ProxyData proxy = getProxyData();
		PaymentData creditNoteData = new PaymentData();
		// The date is the database's current date, the amount is what is outstanding on the
		// deposit record, and the comment is fixed text. The form below offers all three to change
		// before confirm.
		creditNoteData.setDate(proxy.getEjbProxy().getUtils().getCurrentDBDateWithoutTime());
		creditNoteData.setWholeAmount(proxy.getEjbProxy().getUtils().findEntity(Saldkont.class, idSaldkont).getOutstandingAmount());
		creditNoteData.setComment("Deposit refund");
		// The fields are bound to creditNoteData through this form, so that bean is the one the
		// user edits.
		BeanFieldGroup<PaymentData> form = getViewData().getWebUtilityManager().createFormForBean(PaymentData.class, creditNoteData);
		form.bind(new DateField(getViewData().getTranslation("DATE_NS")), "date");
		// emptyWhenNull makes a null amount or comment show as an empty field.
		form.bind(emptyWhenNull(new TextField(getViewData().getTranslation("CREDIT_NOTE_AMOUNT"))), "wholeAmount");
		form.bind(emptyWhenNull(new TextArea(getViewData().getTranslation("COMMENT_NS"))), "comment");
		showActionFormView(getViewData().getTranslation("DEPOSIT_REFUND_CREDIT_NOTE"), bean -> {
			// The domestic amount is copied from the amount the bean holds at confirm, so both
			// carry the same value into the service.
			creditNoteData.setWholeAmountDomestic(creditNoteData.getWholeAmount());
			proxy.getEjbProxy().getDeposit().createCreditNoteWithRefundForDeposit(proxy.getMarinaProxy(), idSaldkont, creditNoteData);
			eventBus.post(new InvoiceEvents.SaldkontWriteToDBSuccessEvent());
		}, form.getField("date"), form.getField("wholeAmount"), form.getField("comment"));
	}

	/** The e-mail to the owners with the attachments named; sent, it waits among the unsent e-mails for the timer that sends them. */
	public void showEmailFormView(EventBus eventBus, Email email, List<EmailsAttach> emailAttachList, List<Long> ownerIdList) {
		ProxyData proxy = getProxyData();
		// Each owner id is looked up, ids with no entity and blank addresses are dropped, and the
		// rest are joined with semicolons. Three ids where the second finds nothing and the third
		// has a blank address give only the first owner's address.
		email.setPrejemnik(ownerIdList.stream().map(idKupca -> proxy.getEjbProxy().getUtils().findEntity(Kupci.class, idKupca)).filter(Objects::nonNull)
				.map(Kupci::getEmail).filter(StringUtils::isNotBlank).collect(Collectors.joining(";")));
		BeanFieldGroup<Email> form = getViewData().getWebUtilityManager().createFormForBean(Email.class, email);
		form.bind(emptyWhenNull(new TextField(getViewData().getTranslation("RECEIVER_NS"))), "prejemnik");
		form.bind(emptyWhenNull(new TextField(getViewData().getTranslation("SUBJECT_NS"))), "zadeva");
		form.bind(emptyWhenNull(new TextArea(getViewData().getTranslation("TEXT_NS"))), "tekst");
		// Attachments are listed by file name only, joined with commas, and cannot be changed in
		// this window.
		Label attachmentsLabel = new Label(emailAttachList.stream().map(EmailsAttach::getFilename).collect(Collectors.joining(", ")));
		attachmentsLabel.setCaption(getViewData().getTranslation("ATTACHMENTS_NS"));
		// The lambda ignores the form's placeholder bean and saves the Email the fields are bound
		// to, with the given attachments. Nothing is posted to the caller.
		showActionFormView(getViewData().getTranslation("EMAIL_NS"), bean -> insertUnsentEmail(proxy, email, emailAttachList),
				form.getField("prejemnik"), form.getField("zadeva"), form.getField("tekst"), attachmentsLabel);
	}

	/** The e-mail is stored unsent, with its attachments, for the timer that sends e-mails. */
	private void insertUnsentEmail(ProxyData proxy, Email email, List<EmailsAttach> attachments) {
		// Every email stored through here starts with the not-sent status code.
		email.setStatus(NnemailStatus.EmailStatus.NOT_SENT.getCode());
		Long idEmail = proxy.getEjbProxy().getEmails().insertEmail(proxy.getMarinaProxy(), email);
		// Each attachment gets the id returned for the email before it is inserted, so it is
		// stored against that email. An empty list stores only the email.
		for (EmailsAttach attachment : attachments) {
			attachment.setIdEmail(idEmail);
			proxy.getEjbProxy().getEmails().insertEmailAttachment(proxy.getMarinaProxy(), attachment);
		}
	}

	/** The record moves to the location chosen, with what hangs on it. */
	public void showLocationSelectionFormView(EventBus eventBus, Long idSaldkont, List<Nnlocation> locations, Long idLocation) {
		ProxyData proxy = getProxyData();
		// The combo box works on the id property, so its value is the chosen location's Long id,
		// which the confirm casts.
		BasicComboBox locationField = new BasicComboBox(getViewData().getTranslation("MARINA_LOCATION"), "id");
		locationField.setContainerFromDataSourceList(locations, Nnlocation.class, Long.class, "id");
		// The record's current location is preselected, so confirming without a change passes that
		// same id.
		locationField.selectValueById(idLocation);
		showActionFormView(getViewData().getTranslation("CHANGE_LOCATION"), bean -> {
			// The id passed is whatever the box holds at confirm, including null if the user
			// cleared it.
			proxy.getEjbProxy().getSaldkont().changeSaldkontLocation(proxy.getMarinaProxy(), idSaldkont, (Long) locationField.getValue());
			eventBus.post(new InvoiceEvents.SaldkontWriteToDBSuccessEvent());
		}, locationField);
	}

	/**
	 * Vaadin text fields show a null value as the text "null" unless told otherwise. This sets an
	 * empty string instead and returns the same field so it can go straight into bind.
	 */
	private static <F extends AbstractTextField> F emptyWhenNull(F field) {
		field.setNullRepresentation("");
		return field;
	}

	/** A form of the fields given, whose confirm runs the action as a record form saves its record. */
	private void showActionFormView(String caption, RecordSaver<Object> action, Component... fields) {
		// Object.class and a bare Object give no property ids and no form annotation, so
		// showRecordFormView builds a form holding only its button row.
		FormLayout layout = showRecordFormView(caption, Object.class, new Object(), action);
		for (int i = 0; i < fields.length; i++) {
			// Inserting at index i puts the fields above the button row, in the order given. With
			// three fields they take places 0 to 2 and the buttons move to place 3.
			layout.addComponent(fields[i], i);
		}
	}

	/** The lines of the invoice. */
	public void showInvoiceDataManagerView(EventBus eventBus, VRacunData racunDataFilterData) {
		// The invoice lines are read once, here, by the record id in the filter, and then paged in
		// memory by showListView.
		showListView(eventBus, getViewData().getTranslation("SHOW_DETAILS"), VRacunData.class,
				getProxyData().getEjbProxy().getInvoiceData().getVRacunDataByIdSaldkont(racunDataFilterData.getIdSaldkont()), "storitveStoritev", "SERVICE_NS",
				"nnstomarOpis", "DESCRIPTION_NS", "kolicina", "QUANTITY_NS", "cenabd", "PRICE_NS", "popust", "DISCOUNT_NS", "znDavka", "TAX_NS", "znesek", "AMOUNT_NP");
	}

	/** The money paid or paid out in the payment, a row a payment method. */
	public void showInvoicePaymentDataManagerView(EventBus eventBus, VExchange exchangeFilterData) {
		// Read once by the record id of the filter; the filter's other values play no part.
		showListView(eventBus, getViewData().getTranslation("SHOW_PAYMENT_DETAILS"), VMoney.class,
				getProxyData().getEjbProxy().getMoney().getViewMoneyByIdSaldkont(exchangeFilterData.getIdSaldkont()), "idMoney", "ID", "idCards", "PAYMENT_NS",
				"nvaluta", "CURRENCY_NS", "znesekSit", "AMOUNT_NP");
	}

	/** The bookkeeping entries of the record. */
	public void showRecordsView(EventBus eventBus, Long idSaldkont) {
		ProxyData proxy = getProxyData();
		// A new filter holds only the record id, so only the entries of that one record are
		// listed.
		VKnjizbe knjizbeFilterData = new VKnjizbe();
		knjizbeFilterData.setIdSaldkont(idSaldkont);
		showManagerView(eventBus, getViewData().getTranslation("RECORDS_NS"), VKnjizbe.class,
				() -> proxy.getEjbProxy().getKnjizba().getKnjizbeFilterResultsCount(proxy.getMarinaProxy(), knjizbeFilterData),
				(first, count, sortStates) -> proxy.getEjbProxy().getKnjizba().getKnjizbeFilterResultList(proxy.getMarinaProxy(), first, count,
						knjizbeFilterData, sortStates));
	}

	/** The food and beverage order, to read, over its lines. */
	public void showFbOrderFormView(EventBus eventBus, FbOrder fbOrder) {
		// A null order gives an empty table and an empty record form, because createRecordLayout
		// returns a bare layout for a null bean.
		List<FbOrderDetail> lines = Objects.isNull(fbOrder) ? new ArrayList<>() : getProxyData().getEjbProxy().getFbOrder().getDetails(fbOrder.getIdFbOrder());
		// openWindow wraps its content in a VerticalLayout, which the cast below relies on. Adding
		// at index 0 puts the read-only order fields above its lines.
		Window window = showListView(eventBus, getViewData().getTranslation("FB_ORDER"), FbOrderDetail.class, lines, "idFbOrderDetail", "ID",
				"idSaldkont", "INVOICE_NS");
		((VerticalLayout) window.getContent()).addComponent(createRecordLayout(FbOrder.class, fbOrder, true, "idFbOrder", "NUMBER_NS", "idFbLocation",
				"LOCATION_NS", "invoiced", "INVOICED_NS"), 0);
	}

	/** Rows already read, a page at a time. */
	private <T> Window showListView(EventBus eventBus, String caption, Class<T> beanClass, List<T> rows, String... propertyIdsAndCaptionKeys) {
		// The rows are already in memory, so the count is their size. A page is cut from the list:
		// first below zero hands back every row. For example, 25 rows with first 20 and count 10
		// give subList(20, 25).
		return showManagerView(eventBus, caption, beanClass, () -> (long) rows.size(),
				(first, count, sortStates) -> first < 0 ? rows : rows.subList(first, Math.min(first + count, rows.size())), propertyIdsAndCaptionKeys);
	}

	public void showBerthFormView(EventBus eventBus, Nnprivez nnprivez) {
		// Same wiring as the owner account form: a local bus for view and presenter, and the
		// caller's bus for results.
		EventBus localEventBus = new EventBus();
		new BerthFormPresenter(eventBus, localEventBus, getProxyData(), new BerthFormViewImpl(localEventBus, getViewData()), nnprivez);
	}

	public void showReservationTimelineView(EventBus eventBus, VRezervac rezervacFilterData, Nnprivez nnprivezFilterData, Rezervac reservationParamData) {
		EventBus localEventBus = new EventBus();
		new ReservationTimelinePresenter(eventBus, localEventBus, getProxyData(), new ReservationTimelineViewImpl(localEventBus, getViewData()),
				rezervacFilterData, nnprivezFilterData, reservationParamData);
	}

	public ReservationFormPresenter showReservationFormView(EventBus eventBus, Rezervac rezervac) {
		EventBus localEventBus = new EventBus();
		// The presenter is returned so the caller can go on working with it. Its view has the same
		// local bus as the other forms.
		return new ReservationFormPresenter(eventBus, localEventBus, getProxyData(), new ReservationFormViewImpl(localEventBus, getViewData()), rezervac);
	}

	public void showContractFormView(EventBus eventBus, MPogodbe contract) {
		EventBus localEventBus = new EventBus();
		new ContractFormPresenter(eventBus, localEventBus, getProxyData(), new ContractFormViewImpl(localEventBus, getViewData()), contract);
	}

	public CranePlanningPresenter showCranePlanningView(EventBus eventBus, VNajave najaveFilterData, VNajave najaveParamData) {
		EventBus localEventBus = new EventBus();
		// Returned like the reservation form's presenter, with both the filter and the parameter
		// data passed on to it.
		return new CranePlanningPresenter(eventBus, localEventBus, getProxyData(), new CranePlanningViewImpl(localEventBus, getViewData()),
				najaveFilterData, najaveParamData);
	}

	/** The work order, or the offer, to edit and save; a new one is inserted. */
	public void showWorkOrderFormView(EventBus eventBus, MDeNa workOrder) {
		ProxyData proxy = getProxyData();
		// No success event is posted here. The notification from showRecordFormView is all the
		// caller sees of a save.
		showRecordFormView(getViewData().getTranslation("WORK_ORDER_NS"), MDeNa.class, workOrder,
				bean -> proxy.getEjbProxy().getWorkOrder().checkAndInsertOrUpdateMDeNa(proxy.getMarinaProxy(), bean, null), "stevilka", "NUMBER_NS",
				"status", "STATUS_NS", "komentar", "COMMENT_NS", "material", "MATERIAL_NS", "znesekAvans", "ADVANCE_NS");
	}

	/**
	 * The work order, or the offer, as the caller filled it in, to edit and save; with services given, it is made for the
	 * owner and vessel it names from them, then shown.
	 */
	public void showWorkOrderCreateFormView(EventBus eventBus, MDeNa workOrder, List<VStoritve> services) {
		ProxyData proxy = getProxyData();
		// Without services, the given work order is edited as it stands.
		if (Objects.isNull(services)) {
			showWorkOrderFormView(eventBus, workOrder);
			return;
		}
		try {
			// The new work order takes the type, owner id and vessel id from the given one, with
			// the services and an empty second list. Only the result is shown in the form.
			MDeNa createdWorkOrder = proxy.getEjbProxy().getWorkOrder().createWorkOrderFromServicesAndWorkOrders(proxy.getMarinaProxy(),
					workOrder.getWorkOrderType(), workOrder.getIdLastnika(), workOrder.getIdPlovila(), services, new ArrayList<>());
			showWorkOrderFormView(eventBus, createdWorkOrder);
		} catch (IrmException e) {
			// A refusal from the service shows as a warning on the caller's bus, and no form
			// opens.
			getViewData().getWindowManager().showWarning(eventBus, e.getMessage());
		}
	}

	/** A questionnaire is answered on its own web page, which opens in a new tab. */
	public void showQuestionnaireAnswerFormProxyView(EventBus eventBus, QuestionnaireAnswerMaster questionnaireAnswerMaster) {
		ProxyData proxy = getProxyData();
		// The service builds the page's address and showPage opens it. No window is built here.
		getViewData().getWebUtilityManager().showPage(proxy.getEjbProxy().getQuestionnaire().createUrlAddressForQuestionnaireAnswerMaster(
				proxy.getMarinaProxy(), questionnaireAnswerMaster));
	}

	/**
	 * The e-mails that the templates make of the data, each as it reads, with its attachments. Send stores them unsent, with their
	 * attachments, for the timer that sends e-mails, and hands each to the consumer that the caller gave.
	 */
	public void showEmailTemplateTesterProxyView(EventBus eventBus, EmailTemplateData emailTemplateData) {
		ProxyData proxy = getProxyData();
		// With no template id, every active template that matches the data is used. With an id,
		// only that template is used, or none if findEntity gives null.
		List<EmailTemplate> templates = Objects.isNull(emailTemplateData.getIdEmailTemplate())
				? proxy.getEjbProxy().getEmailTemplate().getAllActiveEmailTemplatesByEmailTemplateData(proxy.getMarinaProxy(), emailTemplateData)
				: Stream.of(proxy.getEjbProxy().getUtils().findEntity(EmailTemplate.class, emailTemplateData.getIdEmailTemplate())).filter(Objects::nonNull)
						.collect(Collectors.toList());
		// Only the first parameter's value is passed on; with no parameters it is null.
		Object paramValue = Utils.isNullOrEmpty(emailTemplateData.getParameters()) ? null : emailTemplateData.getParameters().get(0).getValue();
		// The emails are made once, when the window opens. The same objects are stored on send, so
		// what is shown is what is saved.
		List<EmailAttachmentsData> emails = proxy.getEjbProxy().getEmailTemplate().getEmailAttachmentsDataListFromEmailTemplates(proxy.getMarinaProxy(),
				templates, paramValue);
		VerticalLayout layout = new VerticalLayout();
		for (EmailAttachmentsData emailData : emails) {
			Email email = emailData.getEmail();
			// Each email shows as receiver and subject, then its body as HTML, then one label per
			// attachment file name. A null receiver or subject shows as empty text.
			layout.addComponents(new Label(StringUtils.emptyIfNull(email.getPrejemnik()) + " - " + StringUtils.emptyIfNull(email.getZadeva())),
					new Label(email.getTekst(), ContentMode.HTML));
			emailData.getAttachments().forEach(attachment -> layout.addComponent(new Label(attachment.getFilename())));
		}
		Window window = openWindow(getViewData().getTranslation("EMAIL_NS"), layout, 800);
		Button sendButton = new Button(getViewData().getTranslation("SEND_V"), click -> {
			// The window closes first. Then each email is stored unsent with its own attachments
			// and handed to the consumer, if the caller gave one.
			window.close();
			for (EmailAttachmentsData emailData : emails) {
				insertUnsentEmail(proxy, emailData.getEmail(), emailData.getAttachments());
				if (Objects.nonNull(emailTemplateData.getEmailSentConsumer())) {
					emailTemplateData.getEmailSentConsumer().accept(emailData.getEmail());
				}
			}
			getViewData().getWindowManager().showNotification(getViewData().getTranslation("SUCCESSFULLY_SAVED_TO_DB"));
		});
		// With no emails made, send stays disabled and only cancel remains.
		sendButton.setEnabled(!emails.isEmpty());
		layout.addComponent(new HorizontalLayout(new Button(getViewData().getTranslation("CANCEL_V"), click -> window.close()), sendButton));
	}

	/**
	 * The signature, as an image, is saved among the owner's files; with save asked, it becomes the contract's signature. The form
	 * that asked hears of it with the file's id.
	 */
	public void showSignatureFormView(EventBus eventBus, CommonParam commonSignParam) {
		ProxyData proxy = getProxyData();
		// The upload posts on its own bus, so FileUploadedEvent reaches only the subscriber below.
		// IndependentWindowManager gives the upload's warnings a bus of their own too.
		EventBus uploadEventBus = new EventBus();
		Window window = openWindow(getViewData().getTranslation("SIGNATURE_NS"), new UploadComponent(uploadEventBus, getViewData().getLocale(),
				FileType.IMAGE, new IndependentWindowManager(getViewData().getWindowManager()), "SIGNATURE"), 400);
		uploadEventBus.register(new Object() {
			@Subscribe
			public void handleEvent(FileUploadedEvent event) throws IOException {
				// The whole file is read into memory and stored under its own name. An IOException
				// here leaves the handler before anything is stored; Guava's EventBus passes it to
				// its exception handler, and the window stays open.
				FileByteData signature = new FileByteData(event.getFile().getName(), Files.readAllBytes(event.getFile().toPath()));
				DatotekeKupcev ownerFile = proxy.getEjbProxy().getOwnerFile().insertSignatureFromSignatureByteData(proxy.getMarinaProxy(),
						proxy.getLocationId(), commonSignParam.getIdKupca(), commonSignParam.getIdPogodbe(), signature);
				// The contract is updated only when save is asked for and a contract id is
				// present. Otherwise the file is just stored among the owner's files.
				if (commonSignParam.isSave() && Objects.nonNull(commonSignParam.getIdPogodbe())) {
					MPogodbe contract = proxy.getEjbProxy().getUtils().findEntity(MPogodbe.class, commonSignParam.getIdPogodbe());
					contract.setIdOwnerSignature(ownerFile.getIdDatotekeKupcev());
					proxy.getEjbProxy().getUtils().updateEntity(proxy.getMarinaProxy(), contract);
				}
				// Closed only after the file is stored. The success event carries the new file's
				// id.
				window.close();
				eventBus.post(new SignatureEvents.SignatureWriteSuccessEvent(ownerFile.getIdDatotekeKupcev()));
			}
		});
	}

	/** The contract's contacts; the form hears when the list closes. */
	public void showContractContactManagerView(EventBus eventBus, VContractContact contractContactFilterData) {
		ProxyData proxy = getProxyData();
		// The close listener fires however the window closes, so the form hears of every close of
		// the list.
		showManagerView(eventBus, getViewData().getTranslation("CONTACT_NP"), VContractContact.class,
				() -> proxy.getEjbProxy().getContractContact().getContractContactFilterResultsCount(proxy.getMarinaProxy(), contractContactFilterData),
				(first, count, sortStates) -> proxy.getEjbProxy().getContractContact().getContractContactFilterResultList(proxy.getMarinaProxy(), first,
						count, contractContactFilterData, sortStates), "name", "NAME_NS", "contactType", "TYPE_NS", "email", "EMAIL_NS", "telephone",
				"TELEPHONE_NS").addCloseListener(event -> eventBus.post(new ContractEvents.ContractContactManagerViewCloseEvent()));
	}

	/** The service group template clicked makes the contract's samples from its services; the contract's form hears of them. */
	public void showSampleCreateFormView(EventBus eventBus, MVzorciPs contractSample, VServiceGroupTemplate serviceGroupTemplateFilterData) {
		ProxyData proxy = getProxyData();
		// A private bus keeps the template clicks from the caller; only the subscriber below acts
		// on them.
		EventBus tableEventBus = new EventBus();
		Window window = showManagerView(tableEventBus, getViewData().getTranslation("SERVICE_GROUP_TEMPLATE"), VServiceGroupTemplate.class,
				() -> (long) proxy.getEjbProxy().getServiceTemplate().getServiceGroupTemplateFilterResultList(proxy.getMarinaProxy(), -1, -1,
						serviceGroupTemplateFilterData, null).size(),
				(first, count, sortStates) -> proxy.getEjbProxy().getServiceTemplate().getServiceGroupTemplateFilterResultList(proxy.getMarinaProxy(), first,
						count, serviceGroupTemplateFilterData, sortStates), "name", "NAME_NS");
		tableEventBus.register(new Object() {
			@Subscribe
			public void handleEvent(TableLeftClickEvent event) {
				// The window closes before the samples are made, so a refusal shows its warning
				// with the list already gone. On success the event carries the contract sample
				// that was passed in.
				window.close();
				try {
					proxy.getEjbProxy().getSample().createSamplesFromServiceGroupTemplate(proxy.getMarinaProxy(),
							((VServiceGroupTemplate) event.getSelectedBean()).getId(), contractSample);
					eventBus.post(new SampleEvents.SampleWriteToDBSuccessEvent().setEntity(contractSample));
				} catch (IrmException e) {
					getViewData().getWindowManager().showWarning(eventBus, e.getMessage());
				}
			}
		});
	}

	/** The vessel moves to the berths given from the date given; the timeline hears of the move, or that the window closed without one. */
	public void showVesselMoveProxyView(EventBus eventBus, Long idPlovila, List<Long> idPrivezList) {
		ProxyData proxy = getProxyData();
		// The date starts at the database's current date, without time.
		DateField dateField = new DateField(getViewData().getTranslation("DATE_NS"), proxy.getEjbProxy().getUtils().getCurrentDBDateWithoutTime());
		VerticalLayout layout = new VerticalLayout(dateField);
		Window window = openWindow(getViewData().getTranslation("VESSEL_MOVE"), layout, 350);
		// This listener stands for a close without a move. Cancel, or closing the window itself,
		// posts VesselMoveViewClosedEvent.
		Window.CloseListener closedWithoutMove = event -> eventBus.post(new VesselEvents.VesselMoveViewClosedEvent());
		window.addCloseListener(closedWithoutMove);
		layout.addComponent(new HorizontalLayout(new Button(getViewData().getTranslation("CANCEL_V"), click -> window.close()),
				new Button(getViewData().getTranslation("CONFIRM_V"), click -> {
					try {
						// On a CheckException the warning shows and the method returns with the
						// window still open, so the user can change the date and try again.
						proxy.getEjbProxy().getRezervac().moveBoatFromBoat(proxy.getMarinaProxy(), idPlovila, dateField.getValue(), idPrivezList);
					} catch (CheckException e) {
						getViewData().getWindowManager().showWarning(eventBus, e.getMessage());
						return;
					}
					// Removing the listener before closing means a successful move posts only
					// VesselMoveSuccessEvent, not the closed event as well.
					window.removeCloseListener(closedWithoutMove);
					window.close();
					eventBus.post(new VesselEvents.VesselMoveSuccessEvent());
				})));
	}

	/** The shortcut to the view, under the name given, is saved for the user. */
	public void showUserShortcutFormView(EventBus eventBus, UserShortcut userShortcut) {
		ProxyData proxy = getProxyData();
		// A null name starts as an empty field.
		TextField nameField = new TextField(getViewData().getTranslation("NAME_NS"), StringUtils.emptyIfNull(userShortcut.getName()));
		showSimpleFormView(getViewData().getTranslation("SHORTCUT_NS"), nameField, () -> {
			// The typed name is set on the given entity, which is then inserted. Nothing is posted
			// to the caller; only a notification is shown.
			userShortcut.setName(nameField.getValue());
			proxy.getEjbProxy().getUtils().insertEntity(proxy.getMarinaProxy(), userShortcut);
			getViewData().getWindowManager().showNotification(getViewData().getTranslation("SHORTCUT_CREATED"));
		});
	}

	/** The reservations that the filter finds; the view that asked hears when the list closes. */
	public void showReservationsManagementView(EventBus eventBus, VReservation reservationFilterData) {
		ProxyData proxy = getProxyData();
		// As with the contact list, the close listener tells the caller of every close of the
		// window.
		showManagerView(eventBus, getViewData().getTranslation("RESERVATIONS_NS"), VReservation.class,
				() -> proxy.getEjbProxy().getReservationsManagement().getReservationFilterResultsCount(proxy.getMarinaProxy(), reservationFilterData),
				(first, count, sortStates) -> proxy.getEjbProxy().getReservationsManagement().getReservationFilterResultList(proxy.getMarinaProxy(), first,
						count, reservationFilterData, sortStates)).addCloseListener(event -> eventBus.post(new ReservationEvents.ReservationsManagementViewCloseEvent()));
	}

	/** A new waitlist status, saved as a code table row. */
	public void showWaitlistStatusFormView(EventBus eventBus) {
		ProxyData proxy = getProxyData();
		// No pairs are given, so the fields are those of WaitlistStatus's default form set, with
		// the captions FieldCreator gives them. The last argument is passed as false.
		showRecordFormView(getViewData().getTranslation("STATUS_NS"), WaitlistStatus.class, new WaitlistStatus(),
				status -> proxy.getEjbProxy().getSifranti().insertOrUpdateSifranti(proxy.getMarinaProxy(), status, false));
	}

	/** A sample of a contract, checked and saved as every sample is; the contract's form hears of it. */
	public void showSampleFormView(EventBus eventBus, MVzorciPs sample) {
		ProxyData proxy = getProxyData();
		showRecordFormView(getViewData().getTranslation("SAMPLE_NS"), MVzorciPs.class, sample, bean -> {
			// The event carries the bean just saved, with the edits the form made to it.
			proxy.getEjbProxy().getSample().checkAndInsertOrUpdateMVzorciPs(proxy.getMarinaProxy(), bean);
			eventBus.post(new SampleEvents.SampleWriteToDBSuccessEvent().setEntity(bean));
		}, "storitev", "SERVICE_NS", "kolicina", "QUANTITY_NS", "datumZacetka", "DATE_FROM", "datumKonca", "DATE_TO", "popust", "DISCOUNT_NS",
				"komentar", "COMMENT_NS");
	}

	/** The contract ends on the date given; its form hears of it. */
	public void showContractCancelFormView(EventBus eventBus, ContractCancelData contractCancelData) {
		ProxyData proxy = getProxyData();
		DateField dateField = new DateField(getViewData().getTranslation("CANCELLATION_DATE"));
		// Starts at the database's current date.
		dateField.setValue(proxy.getEjbProxy().getUtils().getCurrentDBDateWithoutTime());
		showSimpleFormView(getViewData().getTranslation("CANCELLATION_NS"), dateField, () -> {
			try {
				// The date is converted to a LocalDate for the service. The window is already
				// closed by showSimpleFormView, so a refusal shows only as a warning.
				proxy.getEjbProxy().getContract().cancelContract(proxy.getMarinaProxy(), contractCancelData.getIdPogodbe(),
						DateUtils.convertDateToLocalDate(dateField.getValue()));
				eventBus.post(new ContractEvents.CancelContractSuccessEvent());
			} catch (IrmException e) {
				getViewData().getWindowManager().showWarning(eventBus, e.getMessage());
			}
		});
	}

	/** The translation clicked is handed to the view that asked, and the window closes. */
	public void showPrintTranslationSelectionView(EventBus eventBus, VPrintPrevod printPrevodFilterData) {
		ProxyData proxy = getProxyData();
		// A private bus: left clicks reach only the subscriber below, never the caller directly.
		EventBus tableEventBus = new EventBus();
		Window window = showManagerView(tableEventBus, getViewData().getTranslation("TRANSLATION_NS"), VPrintPrevod.class,
				() -> proxy.getEjbProxy().getPrint().getPrintPrevodFilterResultsCount(proxy.getMarinaProxy(), printPrevodFilterData),
				(first, count, sortStates) -> proxy.getEjbProxy().getPrint().getPrintPrevodFilterResultList(proxy.getMarinaProxy(), first, count,
						printPrevodFilterData, sortStates));
		tableEventBus.register(new Object() {
			@Subscribe
			public void handleEvent(TableLeftClickEvent event) {
				// The window closes before posting, so the caller gets the translation with the
				// list already gone.
				window.close();
				eventBus.post(new ReportEvents.PrintTranslationSelectionSuccessEvent().setEntity(event.getSelectedBean()));
			}
		});
	}

	/** The berths clicked are handed to the view that asked, and the window closes. */
	public void showBerthSelectionView(EventBus eventBus, Nnprivez berthFilterData) {
		ProxyData proxy = getProxyData();
		EventBus tableEventBus = new EventBus();
		// Both readers pass a new Nnpomol alongside the filter.
		Window window = showManagerView(tableEventBus, getViewData().getTranslation("BERTH_NS"), Nnprivez.class,
				() -> proxy.getEjbProxy().getNnprivez().getFilterResultsCount(proxy.getMarinaProxy(), berthFilterData, new Nnpomol()),
				(first, count, sortStates) -> proxy.getEjbProxy().getNnprivez().getFilterResultList(proxy.getMarinaProxy(), first, count, berthFilterData,
						new Nnpomol(), sortStates));
		tableEventBus.register(new Object() {
			@Subscribe
			public void handleEvent(TableLeftClickEvent event) {
				window.close();
				// The clicked berth's id goes out as a one-element list, the type
				// SelectedIdPrivezListEvent takes.
				eventBus.post(new BerthEvents.SelectedIdPrivezListEvent(Arrays.asList(((Nnprivez) event.getSelectedBean()).getIdPrivez())));
			}
		});
	}

	public void showBerthOwnerManagerView(EventBus eventBus, VBerthOwner berthOwnerFilterData) {
		ProxyData proxy = getProxyData();
		// The close listener tells the caller of every close, as in the contact list.
		showManagerView(eventBus, getViewData().getTranslation("BERTH_OWNERS"), VBerthOwner.class,
				() -> proxy.getEjbProxy().getBerthOwner().getBerthOwnerFilterResultsCount(proxy.getMarinaProxy(), berthOwnerFilterData),
				(first, count, sortStates) -> proxy.getEjbProxy().getBerthOwner().getBerthOwnerFilterResultList(proxy.getMarinaProxy(), first, count,
						berthOwnerFilterData, sortStates)).addCloseListener(event -> eventBus.post(new BerthEvents.BerthOwnerManagerViewCloseEvent()));
	}

	public void showVesselFileManagerView(EventBus eventBus, VDatotekePlovil vesselFileFilterData) {
		ProxyData proxy = getProxyData();
		// Counted by reading the whole filtered list once with -1 offsets and taking its size.
		showManagerView(eventBus, getViewData().getTranslation("FILES_NS"), VDatotekePlovil.class,
				() -> (long) proxy.getEjbProxy().getVesselFile().getDatotekePlovilFilterResultList(proxy.getMarinaProxy(), -1, -1, vesselFileFilterData,
						null).size(),
				(first, count, sortStates) -> proxy.getEjbProxy().getVesselFile().getDatotekePlovilFilterResultList(proxy.getMarinaProxy(), first, count,
						vesselFileFilterData, sortStates));
	}

	public void showOwnerFileManagerView(EventBus eventBus, VDatotekeKupcev ownerFileFilterData) {
		ProxyData proxy = getProxyData();
		// Unlike the vessel files, the owner files have a count query of their own.
		showManagerView(eventBus, getViewData().getTranslation("FILES_NS"), VDatotekeKupcev.class,
				() -> proxy.getEjbProxy().getOwnerFile().getDatotekeKupcevFilterResultsCount(proxy.getMarinaProxy(), ownerFileFilterData),
				(first, count, sortStates) -> proxy.getEjbProxy().getOwnerFile().getDatotekeKupcevFilterResultList(proxy.getMarinaProxy(), first, count,
						ownerFileFilterData, sortStates));
	}

	/** The records exchanged with outside systems; a right click on one opens its options. */
	public void showImportLinksManagerView(EventBus eventBus, VImportLinks importLinksFilterData) {
		ProxyData proxy = getProxyData();
		// The private bus has only a right-click subscriber, so left clicks on this table go
		// nowhere.
		EventBus tableEventBus = new EventBus();
		showManagerView(tableEventBus, getViewData().getTranslation("DATA_EXCHANGE"), VImportLinks.class,
				() -> proxy.getEjbProxy().getImportLinks().getImportLinksFilterResultsCount(proxy.getMarinaProxy(), importLinksFilterData),
				(first, count, sortStates) -> proxy.getEjbProxy().getImportLinks().getImportLinksFilterResultList(proxy.getMarinaProxy(), first, count,
						importLinksFilterData, sortStates), "tableName", "TABLE_NS", "documentNumber", "NUMBER_NS", "description", "DESCRIPTION_NS",
				"owner", "OWNER_NS", "vessel", "VESSEL_NS", "direction", "DIRECTION_NS", "status", "STATUS_NS", "dateCreate", "DATE_NS");
		tableEventBus.register(new Object() {
			@Subscribe
			public void handleEvent(TableRightClickEvent event) {
				// Each right click builds a new options presenter with its own local bus. It uses
				// the caller's bus for results and the proxy read when this window opened.
				EventBus localEventBus = new EventBus();
				new ImportLinksQuickOptionsPresenter(eventBus, localEventBus, proxy, new ImportLinksQuickOptionsViewImpl(localEventBus, getViewData()),
						(VImportLinks) event.getSelectedBean());
			}
		});
	}

	/** Saves the record that a form edits; a refused save leaves the form open with the reason shown. */
	private interface RecordSaver<T> extends Serializable {
		/**
		 * Any exception thrown here is caught by the confirm button of showRecordFormView and
		 * shown as a warning. RecordSaver extends Serializable, so the lambdas the buttons keep
		 * can be serialized with the session.
		 */
		void save(T bean) throws Exception;
	}

	/** The fields named, in pairs of property id and caption key, or else all the bean's form fields, to fill in and save. */
	private <T> FormLayout showRecordFormView(String caption, Class<T> beanClass, T bean, RecordSaver<T> saver, String... propertyIdsAndCaptionKeys) {
		// The fields come first, then openWindow wraps the layout, then the button row is
		// appended. So the buttons sit below the fields and below any field showActionFormView
		// inserts later.
		FormLayout layout = createRecordLayout(beanClass, bean, false, propertyIdsAndCaptionKeys);
		Window window = openWindow(caption, layout, 500);
		layout.addComponent(new HorizontalLayout(new Button(getViewData().getTranslation("CANCEL_V"), click -> window.close()),
				new Button(getViewData().getTranslation("CONFIRM_V"), click -> {
					try {
						// Closing and the notification follow only a save that returns. The
						// warning goes through a throwaway bus, so no view's presenter receives
						// it.
						saver.save(bean);
						window.close();
						getViewData().getWindowManager().showNotification(getViewData().getTranslation("SUCCESSFULLY_SAVED_TO_DB"));
					} catch (Exception e) {
						getViewData().getWindowManager().showWarning(new EventBus(), e.getMessage());
					}
				})));
		// The layout is returned so showActionFormView can insert its own fields into it.
		return layout;
	}

	private Button createOptionButton(Window window, EventBus eventBus, String captionKey, Object event) {
		// The window closes before the event is posted, so the caller handles the option with the
		// menu already gone.
		Button button = new Button(getViewData().getTranslation(captionKey), click -> {
			window.close();
			eventBus.post(event);
		});
		// Full width makes every option button in the narrow window equally wide.
		button.setWidth(100, Window.Unit.PERCENTAGE);
		return button;
	}

	/** The fields of one record that are named, in pairs of property id and caption key, to read. */
	private <T> Window showRecordView(String caption, Class<T> beanClass, T bean, String... propertyIdsAndCaptionKeys) {
		// Read-only, so the fields only display the record.
		return openWindow(caption, createRecordLayout(beanClass, bean, true, propertyIdsAndCaptionKeys), 500);
	}

	private <T> FormLayout createRecordLayout(Class<T> beanClass, T bean, boolean readOnly, String... propertyIdsAndCaptionKeys) {
		ProxyViewData viewData = getViewData();
		FormLayout layout = new FormLayout();
		// A null bean gives a bare layout with no fields.
		if (Objects.isNull(bean)) {
			return layout;
		}
		// The FieldCreator is given a form made for the bean and a throwaway bus.
		FieldCreator<T> fieldCreator = new FieldCreator<>(beanClass, viewData.getWebUtilityManager().createFormForBean(beanClass, bean), null,
				new EventBus(), bean, viewData.getFieldCreatorProxyData());
		List<String> propertyIds = new ArrayList<>();
		// Even indexes hold the property ids. The pairs ("name", "NAME_NS", "naslov",
		// "ADDRESS_NS") give the ids [name, naslov].
		for (int i = 0; i < propertyIdsAndCaptionKeys.length; i += 2) {
			propertyIds.add(propertyIdsAndCaptionKeys[i]);
		}
		// With no pairs, the ids come from the class's default form set instead.
		if (propertyIds.isEmpty()) {
			propertyIds.addAll(getFormPropertyIds(beanClass));
		}
		for (int i = 0; i < propertyIds.size(); i++) {
			// Each component is cast to Field below, so every id must be one that FieldCreator
			// turns into a field.
			Component field = fieldCreator.createComponentByPropertyID(propertyIds.get(i));
			// Captions are set only for ids that came from pairs. In the example above, i = 1
			// reads caption key index 3. Ids from the annotation keep the captions FieldCreator
			// gave them, since 2 * i is never below a zero length.
			if (2 * i < propertyIdsAndCaptionKeys.length) {
				field.setCaption(viewData.getTranslation(propertyIdsAndCaptionKeys[2 * i + 1]));
			}
			((Field<?>) field).setReadOnly(readOnly);
			layout.addComponent(field);
		}
		return layout;
	}

	private static List<String> getFormPropertyIds(Class<?> beanClass) {
		List<String> propertyIds = new ArrayList<>();
		FormPropertiesSets sets = beanClass.getAnnotation(FormPropertiesSets.class);
		if (Objects.nonNull(sets)) {
			// Sets from both annotation members are searched, and only those whose id is the
			// default set id count. Their property ids are kept in order, duplicates included. A
			// class without the annotation gives an empty list.
			Stream.concat(Arrays.stream(sets.value()), Arrays.stream(sets.formPropertiesSets())).filter(set -> FieldCreator.DEFAULT_SET_ID.equals(set.id()))
					.flatMap(set -> Arrays.stream(set.formProperties())).forEach(properties -> propertyIds.add(properties.propertyId()));
		}
		return propertyIds;
	}

	/**
	 * What a filter finds, a page at a time. The table's selection and clicks go to the bus of the
	 * view that opened the window. Beans without table annotations get the columns named, in pairs
	 * of property id and caption key.
	 */
	public <T> Window showManagerView(EventBus eventBus, String caption, Class<T> beanClass, LazyCustomTable.CountReader countReader,
			LazyCustomTable.PageReader<T> pageReader, String... propertyIdsAndCaptionKeys) {
		ProxyViewData viewData = getViewData();
		// The table posts its events on the bus given, which is the caller's bus or a private
		// table bus, depending on the method.
		LazyCustomTable<T> table = new LazyCustomTable<>(eventBus, viewData.getTableProxyData(), beanClass, null, null);
		// The loop stops at the last full pair, so a trailing id without a caption key is skipped.
		for (int i = 0; i + 1 < propertyIdsAndCaptionKeys.length; i += 2) {
			String propertyId = propertyIdsAndCaptionKeys[i];
			// The getter is looked up once per column, outside the generator. If none is found,
			// the column shows empty text in every row.
			Method getter = Utils.getMethodFromClassByPropertyName(beanClass, propertyId, true);
			// Objects.toString with a null default keeps a missing value from becoming the text
			// "null" before emptyIfNull sees it.
			table.getCustomTable().addExtraColumns(new TableExtraColumn(propertyId, (source, itemId, columnId) -> Objects.isNull(getter) ? ""
					: StringUtils.emptyIfNull(Objects.toString(Utils.getValueFromObjectWithMethod(itemId, getter.getName()), null))));
			table.getCustomTable().setColumnHeader(propertyId, viewData.getTranslation(propertyIdsAndCaptionKeys[i + 1]));
		}
		// The data source is set before the first search, which loads page one through the count
		// and page readers.
		table.setDataSource(countReader, pageReader);
		table.goToFirstPageAndSearch();
		return openWindow(caption, table, 900);
	}

	/** A width below one leaves the window as wide as its content. */
	private static Window openWindow(String caption, Component content, int width) {
		VerticalLayout layout = new VerticalLayout(content);
		layout.setMargin(true);
		layout.setSpacing(true);
		Window window = new Window(caption, layout);
		// Modal, so the view underneath takes no input until this window closes.
		window.setModal(true);
		if (width > 0) {
			window.setWidth(width, Window.Unit.PIXELS);
		}
		// Without a current UI the window is built and returned but never shown.
		if (Objects.nonNull(UI.getCurrent())) {
			UI.getCurrent().addWindow(window);
			// Centered after it is added to the UI.
			window.center();
		}
		return window;
	}
}
