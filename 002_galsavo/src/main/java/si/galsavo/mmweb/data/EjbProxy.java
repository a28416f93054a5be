/*
 * Resolves the application's local business interfaces by class and keeps each one for reuse.
 * Every public getter is a single call to the private lookup. That lookup derives the
 * naming-service name from the interface class, performs it on first use and stores the result in
 * a map held by the instance, so later calls for the same class return the stored reference. The
 * map is not serialized, so a deserialized instance starts empty and looks the beans up again on
 * demand. No call order is needed: any getter may be called first.
 */
package si.galsavo.mmweb.data;

import java.io.Serializable;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.persistence.EntityManager;

import si.galsavo.mm.ejb.ActEJBLocal;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.ejb.TranslationEJBLocal;
import si.galsavo.mm.ejb.api.main.ApiEJBLocal;
import si.galsavo.mm.ejb.api.main.D365ApiEJBLocal;
import si.galsavo.mm.ejb.api.main.XeroApiEJBLocal;
import si.galsavo.mm.ejb.api.sap.SapDataSenderEJBLocal;
import si.galsavo.mm.ejb.attachment.AttachmentsEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.BookkeepingEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.BookkeepingRulesEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaEJBLocal;
import si.galsavo.mm.ejb.bookkeeping.KnjizbaExportEJBLocal;
import si.galsavo.mm.ejb.ceniki.TaxEJBLocal;
import si.galsavo.mm.ejb.contact.ContactEJBLocal;
import si.galsavo.mm.ejb.contract.ContractContactEJBLocal;
import si.galsavo.mm.ejb.contract.ContractEJBLocal;
import si.galsavo.mm.ejb.dock.DockEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateEJBLocal;
import si.galsavo.mm.ejb.email.EmailsEJBLocal;
import si.galsavo.mm.ejb.fb.FbOrderEJBLocal;
import si.galsavo.mm.ejb.file.FileDataEJBLocal;
import si.galsavo.mm.ejb.hikvision.HikvisionAccessControlEJBLocal;
import si.galsavo.mm.ejb.kupci.KupciEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerAccountEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerActivityEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerBalanceEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerCredentialEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerCreditCardEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerFileEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerTypeEJBLocal;
import si.galsavo.mm.ejb.location.LocationEJBLocal;
import si.galsavo.mm.ejb.najave.NajaveEJBLocal;
import si.galsavo.mm.ejb.nav.ImportLinksEJBLocal;
import si.galsavo.mm.ejb.nnprivez.BerthDimensionEJBLocal;
import si.galsavo.mm.ejb.nnprivez.BerthLocationEJBLocal;
import si.galsavo.mm.ejb.nnprivez.BerthMaintenanceEJBLocal;
import si.galsavo.mm.ejb.nnprivez.BerthOwnerEJBLocal;
import si.galsavo.mm.ejb.nnprivez.BerthSubleaseEJBLocal;
import si.galsavo.mm.ejb.nnprivez.NnprivezEJBLocal;
import si.galsavo.mm.ejb.nnprivez.PriveziEJBLocal;
import si.galsavo.mm.ejb.plovila.PlovilaEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselFileEJBLocal;
import si.galsavo.mm.ejb.questionnaire.QuestionnaireEJBLocal;
import si.galsavo.mm.ejb.questionnaire.SectionEJBLocal;
import si.galsavo.mm.ejb.report.CrystalReportsEJBLocal;
import si.galsavo.mm.ejb.report.CrystalToolsEJBLocal;
import si.galsavo.mm.ejb.report.PrintEJBLocal;
import si.galsavo.mm.ejb.report.ReportEJBLocal;
import si.galsavo.mm.ejb.rezervac.ReservationsManagementEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacEJBLocal;
import si.galsavo.mm.ejb.rezervac.RezervacSvgEJBLocal;
import si.galsavo.mm.ejb.rezervac.WaitlistEJBLocal;
import si.galsavo.mm.ejb.saldkont.DepositEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceDataEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoiceExportEJBLocal;
import si.galsavo.mm.ejb.saldkont.InvoicePaymentEJBLocal;
import si.galsavo.mm.ejb.saldkont.MoneyEJBLocal;
import si.galsavo.mm.ejb.saldkont.PaymentLinkEJBLocal;
import si.galsavo.mm.ejb.saldkont.PaymentSystemEJBLocal;
import si.galsavo.mm.ejb.saldkont.PaymentTransactionEJBLocal;
import si.galsavo.mm.ejb.saldkont.PrintDokEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontEJBLocal;
import si.galsavo.mm.ejb.saldkont.SaldkontEditEJBLocal;
import si.galsavo.mm.ejb.saldkont.fiscalization.FiscalizationEJBLocal;
import si.galsavo.mm.ejb.saldkont.invoice.CroatiaEInvoiceSenderEJBLocal;
import si.galsavo.mm.ejb.service.InvoiceGeneratorEJBLocal;
import si.galsavo.mm.ejb.service.SampleEJBLocal;
import si.galsavo.mm.ejb.service.ServiceCodeEJBLocal;
import si.galsavo.mm.ejb.service.ServiceFeeEJBLocal;
import si.galsavo.mm.ejb.service.ServiceTemplateEJBLocal;
import si.galsavo.mm.ejb.service.ServicesEJBLocal;
import si.galsavo.mm.ejb.sifranti.CardEJBLocal;
import si.galsavo.mm.ejb.sifranti.ExternalApplicationEJBLocal;
import si.galsavo.mm.ejb.sifranti.PaymentTypeEJBLocal;
import si.galsavo.mm.ejb.sifranti.SifrantiEJBLocal;
import si.galsavo.mm.ejb.sifranti.WebPageTemplateEJBLocal;
import si.galsavo.mm.ejb.sms.SmsEJBLocal;
import si.galsavo.mm.ejb.tecaj.TecajEJBLocal;
import si.galsavo.mm.ejb.temp.TempEJBLocal;
import si.galsavo.mm.ejb.user.DepartmentEJBLocal;
import si.galsavo.mm.ejb.user.RightsEJBLocal;
import si.galsavo.mm.ejb.user.UserCredentialEJBLocal;
import si.galsavo.mm.ejb.user.UserShortcutEJBLocal;
import si.galsavo.mm.ejb.user.UsersEJBLocal;
import si.galsavo.mm.ejb.util.FormFieldPropertyEJBLocal;
import si.galsavo.mm.ejb.util.PlusMarineTagReaderCallerEJBLocal;
import si.galsavo.mm.ejb.util.PlusMarineTagReaderEJBLocal;
import si.galsavo.mm.ejb.util.SvgEJBLocal;
import si.galsavo.mm.ejb.util.UploadEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.util.WebcallEJBLocal;
import si.galsavo.mm.ejb.warehouse.WarehouseArticleEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderTemplateEJBLocal;

/**
 * The business beans as the screens reach them. Each is looked up under its bean name, the interface
 * name without "Local", and kept for the session once found: the business layer's beans in its EJB
 * module of the application (the EAR), the screens' own beans in this module's namespace.
 */
public class EjbProxy implements Serializable {

	/**
	 * The only instance field is transient, so a serialized instance carries no bean references.
	 */
	private static final long serialVersionUID = 1L;

	/** The business layer's module in the EAR, as the build names it. */
	private static final String BUSINESS_MODULE = "java:app/MarinaMasterEJB/";

	// Bean references are not carried over a session's serialization; they are looked up again.
	private transient Map<Class<?>, Object> beans;

	/**
	 * Returns the bean for the given local interface, resolving it at most once per map;
	 * computeIfAbsent runs the naming lookup only for a class not yet stored.
	 */
	private <T> T lookup(Class<T> type) {
		// Checked on every call because the transient field is null again after deserialization;
		// without this the map access below would throw NullPointerException.
		if (beans == null) {
			beans = new ConcurrentHashMap<>();
		}
		// type.cast checks the stored object against the requested interface and throws
		// ClassCastException if the name resolved to something else.
		return type.cast(beans.computeIfAbsent(type, key -> {
			// The last five characters, the length of Local, are dropped without checking that the
			// name ends in it. KupciEJBLocal becomes KupciEJB, and an interface named otherwise
			// would yield a wrong bean name.
			String beanName = key.getSimpleName().substring(0, key.getSimpleName().length() - "Local".length());
			try {
				// The dot after mm matters. si.galsavo.mm.ejb.kupci matches and goes to the
				// business module, while si.galsavo.mmweb.data, the package of
				// EntityManagerEJBLocal, does not and goes to java:module/. Every other interface
				// used here sits under si.galsavo.mm.ejb.
				String namespace = key.getPackageName().startsWith("si.galsavo.mm.") ? BUSINESS_MODULE : "java:module/";
				// The name joins the namespace, the bean name and, after an exclamation mark, the
				// fully qualified interface; for example
				// java:app/MarinaMasterEJB/KupciEJB!si.galsavo.mm.ejb.kupci.KupciEJBLocal. A new
				// InitialContext is created only for a class not yet stored, since stored classes
				// skip this function.
				return new InitialContext().lookup(namespace + beanName + "!" + key.getName());
			} catch (NamingException e) {
				// The failure leaves computeIfAbsent unchecked, and the map then records no entry,
				// so a later call for the same class tries the lookup again instead of keeping the
				// failure.
				throw new IllegalStateException("No bean " + beanName + " in the application", e);
			}
		}));
	}

	/** The container's entity manager, for reading single records by id. */
	public EntityManager getEntityManager() {
		// Two steps: the first call resolves this module's own EntityManagerEJB under
		// java:module/, then each call asks it for its entity manager, which is not itself stored
		// here.
		return lookup(EntityManagerEJBLocal.class).getEntityManager();
	}

	/**
	 * The getters from here on differ only in the interface class. That class alone fixes the bean
	 * name and namespace, so renaming a getter changes nothing in the lookup, and adding one needs
	 * only an interface whose simple name ends in Local.
	 */
	public ActEJBLocal getAct() {
		return lookup(ActEJBLocal.class);
	}

	public ApiEJBLocal getApi() {
		return lookup(ApiEJBLocal.class);
	}

	public AttachmentsEJBLocal getAttachments() {
		return lookup(AttachmentsEJBLocal.class);
	}

	public BerthDimensionEJBLocal getBerthDimension() {
		return lookup(BerthDimensionEJBLocal.class);
	}

	public BerthLocationEJBLocal getBerthLocation() {
		return lookup(BerthLocationEJBLocal.class);
	}

	public BerthMaintenanceEJBLocal getBerthMaintenance() {
		return lookup(BerthMaintenanceEJBLocal.class);
	}

	public BerthOwnerEJBLocal getBerthOwner() {
		return lookup(BerthOwnerEJBLocal.class);
	}

	public BerthSubleaseEJBLocal getBerthSublease() {
		return lookup(BerthSubleaseEJBLocal.class);
	}

	public BookkeepingEJBLocal getBookkeeping() {
		return lookup(BookkeepingEJBLocal.class);
	}

	public BookkeepingRulesEJBLocal getBookkeepingRules() {
		return lookup(BookkeepingRulesEJBLocal.class);
	}

	public CardEJBLocal getCard() {
		return lookup(CardEJBLocal.class);
	}

	public ContactEJBLocal getContact() {
		return lookup(ContactEJBLocal.class);
	}

	public ContractEJBLocal getContract() {
		return lookup(ContractEJBLocal.class);
	}

	public ContractContactEJBLocal getContractContact() {
		return lookup(ContractContactEJBLocal.class);
	}

	/**
	 * Deeper packages such as si.galsavo.mm.ejb.saldkont.invoice still resolve in the business
	 * module, since only the prefix is tested.
	 */
	public CroatiaEInvoiceSenderEJBLocal getCroatiaEInvoiceSender() {
		return lookup(CroatiaEInvoiceSenderEJBLocal.class);
	}

	public CrystalReportsEJBLocal getCrystalReports() {
		return lookup(CrystalReportsEJBLocal.class);
	}

	public CrystalToolsEJBLocal getCrystalTools() {
		return lookup(CrystalToolsEJBLocal.class);
	}

	/**
	 * The digits stay in the bean name: the lookup asks for D365ApiEJB.
	 */
	public D365ApiEJBLocal getD365Api() {
		return lookup(D365ApiEJBLocal.class);
	}

	public DepartmentEJBLocal getDepartment() {
		return lookup(DepartmentEJBLocal.class);
	}

	public DepositEJBLocal getDeposit() {
		return lookup(DepositEJBLocal.class);
	}

	public DockEJBLocal getDock() {
		return lookup(DockEJBLocal.class);
	}

	public EmailTemplateEJBLocal getEmailTemplate() {
		return lookup(EmailTemplateEJBLocal.class);
	}

	public EmailsEJBLocal getEmails() {
		return lookup(EmailsEJBLocal.class);
	}

	public ExternalApplicationEJBLocal getExternalApplication() {
		return lookup(ExternalApplicationEJBLocal.class);
	}

	public FbOrderEJBLocal getFbOrder() {
		return lookup(FbOrderEJBLocal.class);
	}

	public FileDataEJBLocal getFileData() {
		return lookup(FileDataEJBLocal.class);
	}

	public FiscalizationEJBLocal getFiscalization() {
		return lookup(FiscalizationEJBLocal.class);
	}

	public FormFieldPropertyEJBLocal getFormFieldProperty() {
		return lookup(FormFieldPropertyEJBLocal.class);
	}

	/**
	 * The getter spells HikVision with a capital V, but the name looked up comes from the class,
	 * so the bean is HikvisionAccessControlEJB.
	 */
	public HikvisionAccessControlEJBLocal getHikVisionAccessControl() {
		return lookup(HikvisionAccessControlEJBLocal.class);
	}

	public ImportLinksEJBLocal getImportLinks() {
		return lookup(ImportLinksEJBLocal.class);
	}

	public InvoiceDataEJBLocal getInvoiceData() {
		return lookup(InvoiceDataEJBLocal.class);
	}

	public InvoiceExportEJBLocal getInvoiceExport() {
		return lookup(InvoiceExportEJBLocal.class);
	}

	public InvoiceGeneratorEJBLocal getInvoiceGenerator() {
		return lookup(InvoiceGeneratorEJBLocal.class);
	}

	public InvoicePaymentEJBLocal getInvoicePayment() {
		return lookup(InvoicePaymentEJBLocal.class);
	}

	public KnjizbaEJBLocal getKnjizba() {
		return lookup(KnjizbaEJBLocal.class);
	}

	public KnjizbaExportEJBLocal getKnjizbaExport() {
		return lookup(KnjizbaExportEJBLocal.class);
	}

	/**
	 * Resolves KupciEJB in the business module; the reservation request form uses it to find an
	 * owner's default location.
	 */
	public KupciEJBLocal getKupci() {
		return lookup(KupciEJBLocal.class);
	}

	public LocationEJBLocal getLocation() {
		return lookup(LocationEJBLocal.class);
	}

	public MoneyEJBLocal getMoney() {
		return lookup(MoneyEJBLocal.class);
	}

	public NajaveEJBLocal getNajave() {
		return lookup(NajaveEJBLocal.class);
	}

	public NnprivezEJBLocal getNnprivez() {
		return lookup(NnprivezEJBLocal.class);
	}

	public OwnerAccountEJBLocal getOwnerAccount() {
		return lookup(OwnerAccountEJBLocal.class);
	}

	public OwnerActivityEJBLocal getOwnerActivity() {
		return lookup(OwnerActivityEJBLocal.class);
	}

	public OwnerBalanceEJBLocal getOwnerBalance() {
		return lookup(OwnerBalanceEJBLocal.class);
	}

	public OwnerCredentialEJBLocal getOwnerCredential() {
		return lookup(OwnerCredentialEJBLocal.class);
	}

	public OwnerCreditCardEJBLocal getOwnerCreditCard() {
		return lookup(OwnerCreditCardEJBLocal.class);
	}

	public OwnerFileEJBLocal getOwnerFile() {
		return lookup(OwnerFileEJBLocal.class);
	}

	public OwnerTypeEJBLocal getOwnerType() {
		return lookup(OwnerTypeEJBLocal.class);
	}

	public PaymentLinkEJBLocal getPaymentLink() {
		return lookup(PaymentLinkEJBLocal.class);
	}

	public PaymentSystemEJBLocal getPaymentSystem() {
		return lookup(PaymentSystemEJBLocal.class);
	}

	public PaymentTransactionEJBLocal getPaymentTransaction() {
		return lookup(PaymentTransactionEJBLocal.class);
	}

	public PaymentTypeEJBLocal getPaymentType() {
		return lookup(PaymentTypeEJBLocal.class);
	}

	public PlovilaEJBLocal getPlovila() {
		return lookup(PlovilaEJBLocal.class);
	}

	/**
	 * The tag reader and its caller are separate interfaces, looked up and stored under separate
	 * keys.
	 */
	public PlusMarineTagReaderEJBLocal getPlusMarineTagReader() {
		return lookup(PlusMarineTagReaderEJBLocal.class);
	}

	public PlusMarineTagReaderCallerEJBLocal getPlusMarineTagReaderCaller() {
		return lookup(PlusMarineTagReaderCallerEJBLocal.class);
	}

	public PrintEJBLocal getPrint() {
		return lookup(PrintEJBLocal.class);
	}

	public PrintDokEJBLocal getPrintDok() {
		return lookup(PrintDokEJBLocal.class);
	}

	public PriveziEJBLocal getPrivezi() {
		return lookup(PriveziEJBLocal.class);
	}

	public QuestionnaireEJBLocal getQuestionnaire() {
		return lookup(QuestionnaireEJBLocal.class);
	}

	public ReportEJBLocal getReport() {
		return lookup(ReportEJBLocal.class);
	}

	public ReservationsManagementEJBLocal getReservationsManagement() {
		return lookup(ReservationsManagementEJBLocal.class);
	}

	/**
	 * Resolves RezervacEJB in the business module; the reservation request form stores its
	 * unconfirmed reservation through it.
	 */
	public RezervacEJBLocal getRezervac() {
		return lookup(RezervacEJBLocal.class);
	}

	public RezervacSvgEJBLocal getRezervacSvg() {
		return lookup(RezervacSvgEJBLocal.class);
	}

	public SaldkontEJBLocal getSaldkont() {
		return lookup(SaldkontEJBLocal.class);
	}

	public SaldkontEditEJBLocal getSaldkontEdit() {
		return lookup(SaldkontEditEJBLocal.class);
	}

	public SampleEJBLocal getSample() {
		return lookup(SampleEJBLocal.class);
	}

	public SapDataSenderEJBLocal getSapDataSender() {
		return lookup(SapDataSenderEJBLocal.class);
	}

	public SectionEJBLocal getSection() {
		return lookup(SectionEJBLocal.class);
	}

	public ServiceCodeEJBLocal getServiceCode() {
		return lookup(ServiceCodeEJBLocal.class);
	}

	public ServiceFeeEJBLocal getServiceFee() {
		return lookup(ServiceFeeEJBLocal.class);
	}

	public ServiceTemplateEJBLocal getServiceTemplate() {
		return lookup(ServiceTemplateEJBLocal.class);
	}

	public ServicesEJBLocal getServices() {
		return lookup(ServicesEJBLocal.class);
	}

	/**
	 * Its interface sits directly in si.galsavo.mm.ejb, which still matches the business-module
	 * prefix.
	 */
	public SettingsEJBLocal getSettings() {
		return lookup(SettingsEJBLocal.class);
	}

	public SifrantiEJBLocal getSifranti() {
		return lookup(SifrantiEJBLocal.class);
	}

	public SmsEJBLocal getSms() {
		return lookup(SmsEJBLocal.class);
	}

	public SvgEJBLocal getSvg() {
		return lookup(SvgEJBLocal.class);
	}

	public TaxEJBLocal getTax() {
		return lookup(TaxEJBLocal.class);
	}

	public TecajEJBLocal getTecaj() {
		return lookup(TecajEJBLocal.class);
	}

	public TempEJBLocal getTemp() {
		return lookup(TempEJBLocal.class);
	}

	/**
	 * This returns the translation bean itself, not ProxyData.getTranslation, which goes through
	 * MarinaProxy.
	 */
	public TranslationEJBLocal getTranslation() {
		return lookup(TranslationEJBLocal.class);
	}

	public UploadEJBLocal getUpload() {
		return lookup(UploadEJBLocal.class);
	}

	/**
	 * The order of the getters has no effect, since each one resolves independently.
	 */
	public RightsEJBLocal getRights() {
		return lookup(RightsEJBLocal.class);
	}

	public UserCredentialEJBLocal getUserCredential() {
		return lookup(UserCredentialEJBLocal.class);
	}

	public UsersEJBLocal getUsers() {
		return lookup(UsersEJBLocal.class);
	}

	public UserShortcutEJBLocal getUserShortcut() {
		return lookup(UserShortcutEJBLocal.class);
	}

	public UtilsEJBLocal getUtils() {
		return lookup(UtilsEJBLocal.class);
	}

	public VesselFileEJBLocal getVesselFile() {
		return lookup(VesselFileEJBLocal.class);
	}

	public WaitlistEJBLocal getWaitlist() {
		return lookup(WaitlistEJBLocal.class);
	}

	public WarehouseArticleEJBLocal getWarehouseArticle() {
		return lookup(WarehouseArticleEJBLocal.class);
	}

	public WebcallEJBLocal getWebcall() {
		return lookup(WebcallEJBLocal.class);
	}

	public WebPageTemplateEJBLocal getWebPageTemplate() {
		return lookup(WebPageTemplateEJBLocal.class);
	}

	public WorkOrderEJBLocal getWorkOrder() {
		return lookup(WorkOrderEJBLocal.class);
	}

	public WorkOrderTemplateEJBLocal getWorkOrderTemplate() {
		return lookup(WorkOrderTemplateEJBLocal.class);
	}

	/**
	 * Like the rest, the first call builds
	 * java:app/MarinaMasterEJB/XeroApiEJB!si.galsavo.mm.ejb.api.main.XeroApiEJBLocal, and later
	 * calls return the stored bean.
	 */
	public XeroApiEJBLocal getXeroApi() {
		return lookup(XeroApiEJBLocal.class);
	}
}
