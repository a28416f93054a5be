package si.galsavo.mmweb.views.snastavitve;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import si.galsavo.common.data.ListDataSource;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.data.PropertyIDCaptionData;
import si.galsavo.common.enums.BaseLocaleID;
import si.galsavo.common.enums.ConnectionSecurityType;
import si.galsavo.common.enums.MeasurementUnit;
import si.galsavo.common.enums.MobilePrinterBrand;
import si.galsavo.common.enums.RoundType;
import si.galsavo.common.enums.TimeUnit;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.Asset;
import si.galsavo.mm.entities.Assistance;
import si.galsavo.mm.entities.BerthSublease;
import si.galsavo.mm.entities.BerthSubleaseCalcType;
import si.galsavo.mm.entities.Checklist;
import si.galsavo.mm.entities.Delavci;
import si.galsavo.mm.entities.ExternalApplication;
import si.galsavo.mm.entities.FbReservation;
import si.galsavo.mm.entities.Kategorije;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Najave;
import si.galsavo.mm.entities.NcardType;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.NnajaveStatus;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.NnemailStatus;
import si.galsavo.mm.entities.Nngrusto;
import si.galsavo.mm.entities.Nnobjekt;
import si.galsavo.mm.entities.NnpaymentSystem;
import si.galsavo.mm.entities.Nnpc;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.Nnstofilter;
import si.galsavo.mm.entities.Nntip;
import si.galsavo.mm.entities.Nnvrskup;
import si.galsavo.mm.entities.Npriklj;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.PlatniInstrumenti;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Porocila;
import si.galsavo.mm.entities.PrevodJeziki;
import si.galsavo.mm.entities.Questionnaire;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.Rezervacije;
import si.galsavo.mm.entities.SDavek;
import si.galsavo.mm.entities.SKljuci;
import si.galsavo.mm.entities.SLokacije;
import si.galsavo.mm.entities.SPromet;
import si.galsavo.mm.entities.SpreadsheetData;
import si.galsavo.mm.entities.VServiceGroupTemplate;
import si.galsavo.mm.entities.WorkOrderTemplate;
import si.galsavo.mm.enums.AccessControlSystemType;
import si.galsavo.mm.enums.BoatGroupPlacingType;
import si.galsavo.mm.enums.DaysInWeek;
import si.galsavo.mm.enums.DimensionType;
import si.galsavo.mm.enums.EmailAuthMethod;
import si.galsavo.mm.enums.ExportCustomerType;
import si.galsavo.mm.enums.FiscalizationType;
import si.galsavo.mm.enums.GsmSystemType;
import si.galsavo.mm.enums.NngrustoType;
import si.galsavo.mm.enums.NnstatpogType;
import si.galsavo.mm.enums.OwnerDataType;
import si.galsavo.mm.enums.PaymentImportFormat;
import si.galsavo.mm.enums.QuarterPercentageType;
import si.galsavo.mm.enums.ReservationsManagementSectionType;
import si.galsavo.mm.enums.RezervacTipRezervac;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.enums.SmtpSecurityType;
import si.galsavo.mm.enums.UrlShortenerType;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.util.FileCRUD;
import si.galsavo.mm.utils.enums.AttachmentSystemType;
import si.galsavo.mmweb.views.base.BasePresenter;

/**
 * Presenter for the settings form; the code here supplies the option lists for the form's
 * selection fields.
 */
public class SettingsFormPresenter extends BasePresenter {

	/**
	 * Builds a new map from setting name to the list of choices offered for that setting. Every
	 * call runs all the lookups again, so the lists reflect the current data each time. Many keys
	 * share one list or one ListDataSource instance on purpose, so that related settings offer the
	 * same choices.
	 */
	private Map<String, ListDataSource<?>> getDataSourceMap() {
		// Shared by the incoming and outgoing email locale settings.
		List<PropertyIDCaptionData> availableLocalesList = CommonUtils.getAvailableLocalesList();
		Map<String, ListDataSource<?>> dataSourceMap = new HashMap<>();
		List<VServiceGroupTemplate> serviceGroupTemplateList = getProxy().getEjbProxy().
				getServiceTemplate().getServiceGroupTemplateFilterResultList(getMarinaProxy(), -1, -1, getServiceGroupTemplateFilterData(), null);
		List<WorkOrderTemplate> workOrderTemplateList = getEjbProxy().getWorkOrderTemplate().getAllActiveWorkOrderTemplates();
		// Only active applications, ordered by applicationName. The SMTP and IMAP application
		// settings both use this list.
		List<ExternalApplication> externalApplications = getEjbProxy().getSifranti().
				getAllActiveEntriesOrdered(ExternalApplication.class, "active", YesNoKey.YES.engVal(), "applicationName");
		// Used only by the waitlist time unit setting.
		List<NameValueData> timeUnits = TimeUnit.getAvailableTimeUnits(getProxy().getLocale());
		// A 60-minute step gives whole-hour times. The waitlist "from" and "to" settings share
		// this one list.
		List<NameValueData> times = DateUtils.getTimesAsNameValueDataObjectsByMinuteStep(60);
		dataSourceMap.put("mobilePrinterBrand", new ListDataSource<>(MobilePrinterBrand.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("emailSmtpType", new ListDataSource<>(SmtpSecurityType.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("emailSmtpAuthMethod", new ListDataSource<>(EmailAuthMethod.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("emailSmtpApplicationId", new ListDataSource<>(externalApplications, ExternalApplication.class));
		dataSourceMap.put("emailIngoingLocale", new ListDataSource<>(availableLocalesList, PropertyIDCaptionData.class));
		dataSourceMap.put("emailOutgoingLocale", new ListDataSource<>(availableLocalesList, PropertyIDCaptionData.class));
		dataSourceMap.put("shownLanguagesLocaleId", new ListDataSource<>(BaseLocaleID.getAvailableLanguagesInEnglish(), NameValueData.class));
		dataSourceMap.put("defaultMarinaLanguage",
				new ListDataSource<>(getEjbProxy().getSifranti().getAllActiveEntriesOrdered(PrevodJeziki.class, "active", "opis"), PrevodJeziki.class));
		dataSourceMap.put("defaultBerthLocationForReservations", new ListDataSource<>(getProxy().getEjbProxy().getSifranti()
				.getAllEntries(Nnobjekt.class, true), Nnobjekt.class));
		dataSourceMap.put("fiscalizationType", new ListDataSource<>(FiscalizationType.getAvailableTypes(), NameValueData.class));
		// Crane services by group code, ordered by opis. Lift and launch offer the same services.
		List<MNnstomar> craneServiceList = getProxy().getEjbProxy().getSifranti()
				.getAllMNnstomarByNgrupa(NngrustoType.CRANE.getCode(), "opis", true);
		dataSourceMap.put("craneLiftService", new ListDataSource<>(craneServiceList, MNnstomar.class));
		dataSourceMap.put("craneLaunchService", new ListDataSource<>(craneServiceList, MNnstomar.class));
		dataSourceMap.put("dataToOpenAfterOwnerInsert", new ListDataSource<>(OwnerDataType.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		dataSourceMap.put("measurementUnit", new ListDataSource<>(MeasurementUnit.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		dataSourceMap.put("defaultReservationType", new ListDataSource<>(RezervacTipRezervac.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		// The tag lists build on each other: boat tags, then boat plus owner, then boat plus owner
		// plus one entity's own tags. Boat tags always come first.
		List<NameValueData> boatNameTags = Plovila.PlovilaInstructionTag.getAvailableTypes();
		// Copied rather than extended in place, so boatNameTags keeps only boat tags. The charter
		// boat name setting still relies on that list alone.
		List<NameValueData> boatOwnerNameTags = new ArrayList<>(boatNameTags);
		boatOwnerNameTags.addAll(Kupci.KupciInstructionTag.getAvailableTypes());
		// Each derived list starts from its own copy of boatOwnerNameTags. Its extra tags must not
		// leak into the four settings that use the plain boat-plus-owner list.
		List<NameValueData> rezervacNameTags = new ArrayList<>(boatOwnerNameTags);
		rezervacNameTags.addAll(Rezervac.RezervacInstructionTag.getAvailableTypes());
		List<NameValueData> assistanceNameTags = new ArrayList<>(boatOwnerNameTags);
		assistanceNameTags.addAll(Assistance.AssistanceInstructionTag.getAvailableTypes());
		// Crane names can use announcement tags and work order tags as well as boat and owner
		// tags.
		List<NameValueData> craneNameTags = new ArrayList<>(boatOwnerNameTags);
		craneNameTags.addAll(Najave.NajaveInstructionTag.getAvailableTypes());
		craneNameTags.addAll(MDeNa.MDeNaInstructionTag.getAvailableTypes());
		dataSourceMap.put("svgBoatNameBuildInstructionTag", new ListDataSource<>(boatOwnerNameTags, NameValueData.class));
		dataSourceMap.put("reservationNameBuildInstructionTag", new ListDataSource<>(rezervacNameTags, NameValueData.class));
		dataSourceMap.put("dockwalkNameBuildInstructionTag", new ListDataSource<>(boatOwnerNameTags, NameValueData.class));
		dataSourceMap.put("serviceTitleBuildInstructionTag", new ListDataSource<>(boatOwnerNameTags, NameValueData.class));
		dataSourceMap.put("workOrderTitleBuildInstructionTag", new ListDataSource<>(boatOwnerNameTags, NameValueData.class));
		// Contact person names use owner tags only, without boat tags.
		dataSourceMap.put("contactPersonBuildInstructionTag", new ListDataSource<>(Kupci.KupciInstructionTag.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("ownerAssistanceBuildInstructionTag", new ListDataSource<>(assistanceNameTags, NameValueData.class));
		// Berth names use berth tags only.
		dataSourceMap.put("berthNameBuildInstructionTag", new ListDataSource<>(Nnprivez.NnprivezInstructionTag.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("craneNameBuildInstructionTag", new ListDataSource<>(craneNameTags, NameValueData.class));
		dataSourceMap.put("charterBoatNameBuildInstructionTag", new ListDataSource<>(boatNameTags, NameValueData.class));
		// One query ordered by opis. It serves every setting that picks a single service from all
		// services.
		List<MNnstomar> allServicesList = getEjbProxy().getSifranti().getAllEntries(MNnstomar.class, "opis", true);
		dataSourceMap.put("minimumFeeService", new ListDataSource<>(allServicesList, MNnstomar.class));
		dataSourceMap.put("defaultBerthService", new ListDataSource<>(allServicesList, MNnstomar.class));
		dataSourceMap.put("defaultYCService", new ListDataSource<>(allServicesList, MNnstomar.class));
		dataSourceMap.put("carParkService", new ListDataSource<>(allServicesList, MNnstomar.class));
		dataSourceMap.put("defaultDepartureCheckService", new ListDataSource<>(allServicesList, MNnstomar.class));
		dataSourceMap.put("charterAdditionalServiceSelection", new ListDataSource<>(allServicesList, MNnstomar.class));
		dataSourceMap.put("charterIncomeTransferService", new ListDataSource<>(allServicesList, MNnstomar.class));
		dataSourceMap.put("fbTipService", new ListDataSource<>(allServicesList, MNnstomar.class));
		dataSourceMap.put("defaultWorkerService", new ListDataSource<>(allServicesList, MNnstomar.class));
		dataSourceMap.put("utilitiesApiService", new ListDataSource<>(allServicesList, MNnstomar.class));
		// Shared by the file group settings and all service filter settings.
		List<Nnstofilter> serviceFilters = getProxy().getEjbProxy().getSifranti().getAllEntries(Nnstofilter.class, "opis", true);
		dataSourceMap.put("dockwalkFileGroup", new ListDataSource<>(serviceFilters, Nnstofilter.class));
		dataSourceMap.put("craneFileGroup", new ListDataSource<>(serviceFilters, Nnstofilter.class));
		dataSourceMap.put("serviceFilterRegular", new ListDataSource<>(serviceFilters, Nnstofilter.class));
		dataSourceMap.put("serviceFilterWorkOrder", new ListDataSource<>(serviceFilters, Nnstofilter.class));
		dataSourceMap.put("serviceFilterContract", new ListDataSource<>(serviceFilters, Nnstofilter.class));
		dataSourceMap.put("serviceFilterCharter", new ListDataSource<>(serviceFilters, Nnstofilter.class));
		dataSourceMap.put("defaultServiceTypeFilter", new ListDataSource<>(MStoritve.ServiceTypeFilter.getAvailableTypes(getMarinaProxy(), true), NameValueData.class));
		// One ListDataSource instance is registered under four keys. Anything done to it through
		// one key is seen by the other three.
		ListDataSource<NameValueData> dimensionTypes = new ListDataSource<>(DimensionType.getAvailableTypes(), NameValueData.class);
		dataSourceMap.put("vesselLengthToleranceType", dimensionTypes);
		dataSourceMap.put("vesselWidthToleranceType", dimensionTypes);
		dataSourceMap.put("vesselDraughtToleranceType", dimensionTypes);
		dataSourceMap.put("vesselLengthOffsetFromBerthType", dimensionTypes);
		dataSourceMap.put("defaultVesselType", new ListDataSource<>(getProxy().getEjbProxy().getSifranti().getAllEntries(Nntip.class, "opis", true), Nntip.class));
		dataSourceMap.put("announcementAutomaticWorkOrderCreationType",
				new ListDataSource<>(MDeNa.WorkOrderType.getAvailableTypes(getProxy().getLocale(), true), NameValueData.class));
		dataSourceMap.put("boatPlacingOnBerth", new ListDataSource<>(
				BoatGroupPlacingType.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		dataSourceMap.put("emailPopSecurity", new ListDataSource<>(
				ConnectionSecurityType.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		dataSourceMap.put("emailImapSecurity", new ListDataSource<>(
				ConnectionSecurityType.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		dataSourceMap.put("emailImapAuthMethod", new ListDataSource<>(EmailAuthMethod.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("emailImapApplicationId", new ListDataSource<>(externalApplications, ExternalApplication.class));
		// Record types with the received tip and the invoice pl code, used for the sublease
		// owner's received invoices.
		List<Nknjizba> receivedInvoiceRecordTypes = getEjbProxy().getKnjizba()
				.getAllNknjizbeBySdkRnTipAndSdkRnPl(SdkRnTipType.RECEIVED.getCode(), SdkRnPlType.INVOICE.getCode());
		dataSourceMap.put("subleaseOwnerReceivedInvoiceRecordType", new ListDataSource<>(receivedInvoiceRecordTypes, Nknjizba.class));
		// Shared by the sublease profit center and the default work order profit center.
		List<Nnpc> profitCenters = getProxy().getEjbProxy().getSifranti().getAllEntries(Nnpc.class, "opis", true);
		dataSourceMap.put("subleaseProfitCenter", new ListDataSource<>(profitCenters, Nnpc.class));
		dataSourceMap.put("subleaseInvoiceDate", new ListDataSource<>(BerthSublease.ReceivedInvoiceDate.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		dataSourceMap.put("subleaseAmountSplit", new ListDataSource<>(BerthSublease.AmountSplit.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		dataSourceMap.put("craneTimeUnit", new ListDataSource<>(Najave.getAvailableTimeUnits(getProxy().getLocale()), NameValueData.class));
		dataSourceMap.put("gsmSystemType", new ListDataSource<>(GsmSystemType.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("defaultPaymentSystem", new ListDataSource<>(getEjbProxy().getPaymentSystem().getAvailablePaymentSystems(), NnpaymentSystem.class));
		dataSourceMap.put("defaultServiceGroupTemplateForReservation", new ListDataSource<>(serviceGroupTemplateList, VServiceGroupTemplate.class));
		// This setting gets the template list as filtered by getWorkOrderTemplatesForReservation.
		// The charter booking offer template setting below gets the whole list.
		dataSourceMap.put("defaultOfferTemplateForReservation", new ListDataSource<>(getWorkOrderTemplatesForReservation(workOrderTemplateList), WorkOrderTemplate.class));
		dataSourceMap.put("charterPlanningTimeUnit", new ListDataSource<>(Rezervacije.getAvailableTimeUnits(getProxy().getLocale()), NameValueData.class));
		// Only calculation types whose act field is YES, ordered by opis.
		dataSourceMap.put("berthSubleaseCalculationType", new ListDataSource<>(getProxy().getEjbProxy().getSifranti().
				getAllActiveEntriesOrdered(BerthSubleaseCalcType.class, "act", YesNoKey.YES.engVal(), "opis", true), BerthSubleaseCalcType.class));
		dataSourceMap.put("exportCustomers", new ListDataSource<>(ExportCustomerType.getAvailableTypes(), NameValueData.class));
		// Each of the three tax settings makes its own getAllActiveTaxes call and gets its own
		// list.
		dataSourceMap.put("subleaseTaxCodeForNonTaxPayer", new ListDataSource<>(getEjbProxy().getTax().getAllActiveTaxes(), SDavek.class));
		dataSourceMap.put("rentalPoolTaxId", new ListDataSource<>(getEjbProxy().getTax().getAllActiveTaxes(), SDavek.class));
		dataSourceMap.put("rentalPoolZeroTaxId", new ListDataSource<>(getEjbProxy().getTax().getAllActiveTaxes(), SDavek.class));
		List<Nncard> nncardsList = getEjbProxy().getSifranti().getAllEntries(Nncard.class, "opis", true);
		// Keeps only payment types whose vrstaDenarja matches the credit card code after trimming
		// and upper-casing both sides. Only the payment system default payment type is limited to
		// this subset. The other payment type settings use the full list.
		List<Nncard> creditCards = nncardsList.stream()
				.filter(n -> StringUtils.areTrimmedUpperStrEql(n.getVrstaDenarja(), PlatniInstrumenti.MoneyType.CREDIT_CARD.getCode()))
				.collect(Collectors.toList());
		dataSourceMap.put("defaultOwnerAccountPaymentType", new ListDataSource<>(nncardsList, Nncard.class));
		dataSourceMap.put("defaultSupplierPaymentType", new ListDataSource<>(nncardsList, Nncard.class));
		dataSourceMap.put("paymentSystemDefaultPaymentType", new ListDataSource<>(creditCards, Nncard.class));
		dataSourceMap.put("bpayMwPaymentType", new ListDataSource<>(nncardsList, Nncard.class));
		dataSourceMap.put("eftMwPaymentType", new ListDataSource<>(nncardsList, Nncard.class));
		dataSourceMap.put("defaultPaymentType", new ListDataSource<>(nncardsList, Nncard.class));
		dataSourceMap.put("fastBoatCheckinReturnDay", new ListDataSource<>(DaysInWeek.getAvailableTypes(getMarinaProxy()), NameValueData.class));
		// Only owner types whose active field is YES, ordered by opis.
		List<Nnvrskup> ownerTypes = getEjbProxy().getSifranti().getAllActiveEntriesOrdered(Nnvrskup.class, "active", YesNoKey.YES.engVal(), "opis");
		dataSourceMap.put("defaultOwnerTypeForCrmQuery", new ListDataSource<>(ownerTypes, Nnvrskup.class));
		dataSourceMap.put("defaultReservationsManagementSection", new ListDataSource<>(ReservationsManagementSectionType.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		// Issued payment record types. This list also feeds the reservation offer payment record
		// type choices further down.
		List<Nknjizba> issuedPaymentsRecordTypes = getEjbProxy().getKnjizba().getAllNknjizbeBySdkRnTipAndSdkRnPl(SdkRnTipType.ISSUED.getCode(), SdkRnPlType.PAYMENT.getCode());
		dataSourceMap.put("compensationIssuedRecordType", new ListDataSource<>(issuedPaymentsRecordTypes, Nknjizba.class));
		List<Nknjizba> receivedPaymentsRecordTypes = getEjbProxy().getKnjizba().getAllNknjizbeBySdkRnTipAndSdkRnPl(SdkRnTipType.RECEIVED.getCode(), SdkRnPlType.PAYMENT.getCode());
		dataSourceMap.put("compensationReceivedRecordType", new ListDataSource<>(receivedPaymentsRecordTypes, Nknjizba.class));
		dataSourceMap.put("ownerInfoDefaultScreen", new ListDataSource<>(Kupci.OwnerInfoDefaultScreen.getAvailableTypes(getMarinaProxy()), NameValueData.class));
		dataSourceMap.put("spreadsheetDataExportType", new ListDataSource<>(SpreadsheetData.ExportType.getAvailableTypes(getMarinaProxy()), NameValueData.class));
		dataSourceMap.put("craneColorPriorityBuildInstructionTag", new ListDataSource<>(Najave.ColorPriority.getAvailableTypes(getMarinaProxy()), NameValueData.class));
		dataSourceMap.put("vesselInfoDefaultScreen", new ListDataSource<>(Plovila.VesselInfoDefaultScreen.getAvailableTypes(getMarinaProxy()), NameValueData.class));
		dataSourceMap.put("paymentImportFormat", new ListDataSource<>(PaymentImportFormat.getAvailableTypes(getMarinaProxy()), NameValueData.class));
		// Same tip and pl codes as issuedPaymentsRecordTypes, fetched again as a separate list.
		List<Nknjizba> defaultPaymentImportRecordTypes = getEjbProxy().getKnjizba().getAllNknjizbeBySdkRnTipAndSdkRnPl(SdkRnTipType.ISSUED.getCode(), SdkRnPlType.PAYMENT.getCode());
		dataSourceMap.put("defaultPaymentImportTransactionType", new ListDataSource<>(defaultPaymentImportRecordTypes, Nknjizba.class));
		dataSourceMap.put("ownerAlarmSituationForColoring", new ListDataSource<>(Kupci.OwnerAlarmSituation.getAvailableTypes(getMarinaProxy()), NameValueData.class));
		dataSourceMap.put("defaultWorkOrderProfitCenter", new ListDataSource<>(profitCenters, Nnpc.class));
		dataSourceMap.put("attachmentSystem", new ListDataSource<>(AttachmentSystemType.getAvailableTypes(), NameValueData.class));
		// Only attachment types whose act field is YES, ordered by opis.
		dataSourceMap.put("defaultAttachmentTypeFilter", new ListDataSource<>(getProxy().getEjbProxy().getSifranti()
				.getAllActiveEntriesOrdered(Npriklj.class, "act", YesNoKey.YES.engVal(), false, "opis", true), Npriklj.class));
		dataSourceMap.put("accessControlSystem", new ListDataSource<>(AccessControlSystemType.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("charterBookingOfferTemplate", new ListDataSource<>(workOrderTemplateList, WorkOrderTemplate.class));
		// Counters ordered by idkljuc, shared by the internal work order, asset work order,
		// charter contract and food and beverage order counters. The HRI owner counter takes a
		// separate query ordered by description.
		List<SKljuci> counters =  getEjbProxy().getSifranti().getAllEntries(SKljuci.class, "idkljuc");
		dataSourceMap.put("internalWorkOrderCounter", new ListDataSource<>(counters, SKljuci.class));
		dataSourceMap.put("assetWorkOrderCounter", new ListDataSource<>(counters, SKljuci.class));
		dataSourceMap.put("charterContractCounter", new ListDataSource<>(counters, SKljuci.class));
		dataSourceMap.put("workerTimesheetTimeUnit", new ListDataSource<>(Delavci.TimeUnit.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		// Entries are appended straight to the list returned for worker task tags, without a copy.
		// The four extra tags come after the worker task tags.
		List<NameValueData> workerTaskNameTypes = Delavci.WorkerTaskInstructionTag.getAvailableTypes();
		// These extra tags use their code as both name and value.
		workerTaskNameTypes.add(new NameValueData(Plovila.PlovilaInstructionTag.BOAT_NAME.getCode(), Plovila.PlovilaInstructionTag.BOAT_NAME.getCode()));
		workerTaskNameTypes.add(new NameValueData(Asset.AssetInstructionTag.ASSET_NAME.getCode(), Asset.AssetInstructionTag.ASSET_NAME.getCode()));
		workerTaskNameTypes.add(new NameValueData(Checklist.ChecklistInstructionTag.CHECKLIST_NAME.getCode(), Checklist.ChecklistInstructionTag.CHECKLIST_NAME.getCode()));
		workerTaskNameTypes.add(new NameValueData(MDeNa.MDeNaInstructionTag.WORK_ORDER_NUMBER.getCode(), MDeNa.MDeNaInstructionTag.WORK_ORDER_NUMBER.getCode()));
		dataSourceMap.put("workerTaskNameBuildInstructionTag", new ListDataSource<>(workerTaskNameTypes, NameValueData.class));
		dataSourceMap.put("fbTimeUnit", new ListDataSource<>(FbReservation.TimeUnit.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		dataSourceMap.put("fbReservationNameBuildInstructionTag", new ListDataSource<>(FbReservation.FbReservationInstructionTag.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("fbOrderNumberCounter", new ListDataSource<>(counters, SKljuci.class));
		// Only reports of the food and beverage program category.
		dataSourceMap.put("fbRegisterClosureReport", new ListDataSource<>(getEjbProxy().getReport().getAllReportsByCategoryProgram(Kategorije.ProgramType.FOOD_AND_BEVERAGE), Porocila.class));
		dataSourceMap.put("invoiceRounding", new ListDataSource<>(RoundType.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("defaultServiceCompletion", new ListDataSource<>(QuarterPercentageType.getAvailableTypes(), NameValueData.class));
		List<Nngrusto> serviceGroups = getEjbProxy().getSifranti().getAllEntries(Nngrusto.class, "opis");
		dataSourceMap.put("cancellationFeeServiceGroup", new ListDataSource<>(serviceGroups, Nngrusto.class));
		// Only card types whose act field is YES, ordered by opis.
		List<NcardType> cardTypes = getEjbProxy().getSifranti().getAllActiveEntriesOrdered(NcardType.class, "act", YesNoKey.YES.engVal(), "opis");
		dataSourceMap.put("defaultAccessCardType", new ListDataSource<>(cardTypes, NcardType.class));
		dataSourceMap.put("onlineBookingCustomerType", new ListDataSource<>(Rezervac.OnlineBookingCustomerType.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("defaultContractStatus", new ListDataSource<>(NnstatpogType.getAvailableOpenTypes(getMarinaProxy()), NameValueData.class));
		// Only users whose akt field is YES, ordered by user.
		dataSourceMap.put("contractMainApprover", new ListDataSource<>(getEjbProxy().getSifranti().getAllActiveEntriesOrdered(Nuser.class, "akt", YesNoKey.YES.engVal(), "user"), Nuser.class));
		dataSourceMap.put("contractBoatPrice", new ListDataSource<>(Plovila.ContractBoatPrice.getAvailableTypes(getMarinaProxy()), NameValueData.class));
		// Email statuses whose akt field is YES.
		dataSourceMap.put("ownerDefaultEmailStatus", new ListDataSource<>(getEjbProxy().getSifranti().getAllActiveEntries(NnemailStatus.class, "akt", YesNoKey.YES.engVal(), false), NnemailStatus.class));
		dataSourceMap.put("ownerLastContactDateQuestionnaireId", new ListDataSource<>(getEjbProxy().getSifranti().getAllActiveEntriesOrdered(Questionnaire.class, "act", YesNoKey.YES.engVal(), "name"), Questionnaire.class));
		dataSourceMap.put("crnCodeInstruction", new ListDataSource<>(Kupci.CrnCodeType.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("urlShortener", new ListDataSource<>(UrlShortenerType.getAvailableTypes(), NameValueData.class));
		// All record types ordered by slo, with no tip or pl filter.
		dataSourceMap.put("depositRefundRecordType", new ListDataSource<>(getEjbProxy().getSifranti()
				.getAllEntries(Nknjizba.class, "slo"), Nknjizba.class));
		dataSourceMap.put("metoda", new ListDataSource<>(SLokacije.WarehouseMethodType.getAvailableTypes(), NameValueData.class));
		dataSourceMap.put("defaultReceiptPurpose", new ListDataSource<>(SPromet.Namen.getAvailableTypes(getProxy().getLocale()), NameValueData.class));
		dataSourceMap.put("defaultWarehouse", new ListDataSource<>(getEjbProxy().getSifranti()
				.getAllEntries(SLokacije.class, "naziv"), SLokacije.class));
		// Crane statuses filtered on akt, ordered by opis.
		dataSourceMap.put("defaultCraneStatusForCustomerPlans", new ListDataSource<>(getEjbProxy().getSifranti()
				.getAllActiveEntriesOrdered(NnajaveStatus.class, "akt", "opis"), NnajaveStatus.class));
		// Unlike the other record type settings, this one offers NameValueData built from each
		// record type's slo and saldkont, not the Nknjizba entity itself. The value stored for the
		// setting comes from that pair. An empty issued list gives an empty choice list.
		List<NameValueData> issuedPaymentsRecordTypeValues = issuedPaymentsRecordTypes.stream()
				.map(i -> new NameValueData(i.getSlo(), i.getSaldkont()))
				.collect(Collectors.toList());
		dataSourceMap.put("reservationOfferPaymentRecordType", new ListDataSource<>(issuedPaymentsRecordTypeValues, NameValueData.class));
		dataSourceMap.put("waitlistTimeUnit", new ListDataSource<>(timeUnits, NameValueData.class));
		dataSourceMap.put("waitlistTimeFrom", new ListDataSource<>(times, NameValueData.class));
		dataSourceMap.put("waitlistTimeTo", new ListDataSource<>(times, NameValueData.class));
		// A separate query from counters, ordered by description, so this setting lists the same
		// kind of entries in a different order.
		dataSourceMap.put("hriOwnerCounter", new ListDataSource<>(getEjbProxy().getSifranti().getAllEntries(SKljuci.class, "description"), SKljuci.class));
		dataSourceMap.put("fileStorageType", new ListDataSource<>(FileCRUD.FileStorageType.getAvailableTypes(), NameValueData.class));
		return dataSourceMap;
	}

}
