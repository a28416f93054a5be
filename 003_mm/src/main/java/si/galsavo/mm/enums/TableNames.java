/*
 * Holds a fixed set of public static final String constants, presented by the class name as table
 * names, in which every value is spelled exactly like its own field name. There is no behaviour,
 * state or call order here: callers refer to TableNames.X instead of repeating the literal.
 * Because each initializer is a string literal, every field is a compile-time constant that Java
 * inlines into the classes using it, so changing a value only reaches those classes once they are
 * recompiled.
 */
package si.galsavo.mm.enums;

/**
 * Only static constants are declared and there is no instance state, so nothing needs construction
 * or synchronisation; being constant expressions, the fields can also serve as case labels in a
 * switch on a String.
 */
public class TableNames {
	
	/**
	 * Rule kept throughout: the value equals the identifier character for character, upper case
	 * with underscores. Field names in one class are unique, so the values are unique too, and no
	 * two constants collide when compared with equals or used as map keys.
	 */
	public static final String ACTIVITY = "ACTIVITY";
	public static final String ASSISTANCE = "ASSISTANCE";
	public static final String BATCH_PRINT = "BATCH_PRINT";
	public static final String CARPARK_CALC = "CARPARK_CALC";
	public static final String CONTACT = "CONTACT";
	public static final String CONTACT_ENQUIRY = "CONTACT_ENQUIRY";
	public static final String CONTRACT_EXTENSION_RULE = "CONTRACT_EXTENSION_RULE";
	/**
	 * These three names differ only in their last word; when adding a similar entry by copying a
	 * line, the value must be edited together with the identifier to keep the name-equals-value
	 * rule.
	 */
	public static final String DATOTEKE_KUPCEV = "DATOTEKE_KUPCEV";
	public static final String DATOTEKE_PLOVIL = "DATOTEKE_PLOVIL";
	public static final String DATOTEKE_PRIVEZOV = "DATOTEKE_PRIVEZOV";
	public static final String DELAVCI = "DELAVCI";
	public static final String DOCUMENT_FILES = "DOCUMENT_FILES";
	/**
	 * EMAILS, EMAILS_ATTACH and EMAIL_TEMPLATE use different spellings of the first word; each
	 * string is distinct, so callers need the exact constant rather than rebuilding the text.
	 */
	public static final String EMAILS = "EMAILS";
	public static final String EMAILS_ATTACH = "EMAILS_ATTACH";
	public static final String EMAIL_TEMPLATE = "EMAIL_TEMPLATE";
	/**
	 * ENQUIRY_SUBJECT here and NNENQUIRY_SUBJECT further down are separate values; using one in
	 * place of the other selects a different name, not an alias.
	 */
	public static final String ENQUIRY = "ENQUIRY";
	public static final String ENQUIRY_SUBJECT = "ENQUIRY_SUBJECT";
	public static final String FB_ORDER = "FB_ORDER";
	public static final String FB_VIEW_GROUP = "FB_VIEW_GROUP";
	public static final String FB_VIEW_PRODUCT = "FB_VIEW_PRODUCT";
	public static final String FILE_DATA = "FILE_DATA";
	public static final String INSURANCE = "INSURANCE";
	public static final String INSURANCE_TYPE = "INSURANCE_TYPE";
	public static final String KONT_OSB_LASTNIK = "KONT_OSB_LASTNIK";
	public static final String KUPCI = "KUPCI";
	public static final String KUPCI_ADDRESS = "KUPCI_ADDRESS";
	public static final String KUPCI_CREDIT_CARDS = "KUPCI_CREDIT_CARDS";
	public static final String KUPCI_REFERRAL = "KUPCI_REFERRAL";
	public static final String KUPCI_VRSTA = "KUPCI_VRSTA";
	public static final String M_POGODBE = "M_POGODBE";
	public static final String M_VZORCI_PS = "M_VZORCI_PS";
	public static final String M_STORITVE = "M_STORITVE";
	public static final String NAJAVE = "NAJAVE";
	public static final String NCARD = "NCARD";
	/**
	 * Some names begin with a single N and others with NN, for example NPRIKLJ, NNPRIKLJ and the
	 * plain PRIKLJ; all three are distinct strings, so the prefix is part of the value and cannot
	 * be dropped or normalised.
	 */
	public static final String NDEPARTMENT = "NDEPARTMENT";
	public static final String NDEPARTMENT_KATEGORIJA = "NDEPARTMENT_KATEGORIJA";
	public static final String NDOGODEK = "NDOGODEK";
	public static final String NKNJIZBA = "NKNJIZBA";
	public static final String NMAPE = "NMAPE";
	public static final String NMAPLOK = "NMAPLOK";
	public static final String NNACTIVITY = "NNACTIVITY";
	public static final String NNACTIVITY_TYPE = "NNACTIVITY_TYPE";
	public static final String NNALARM = "NNALARM";
	public static final String NNALARMMODULE = "NNALARMMODULE";
	public static final String NNAMENPOPUST = "NNAMENPOPUST";
	/**
	 * A few NN names carry an underscore after the prefix (NN_AMPERAGE, NN_EUUS, NN_NOWORKTIME,
	 * NN_VOLTAGE) while most do not; for example "NN" + "AMPERAGE" gives "NNAMPERAGE", which does
	 * not equal NN_AMPERAGE.
	 */
	public static final String NN_AMPERAGE = "NN_AMPERAGE";
	public static final String NN_AMPERAGE_TYPE = "NN_AMPERAGE_TYPE";
	public static final String NNAPLICATION = "NNAPLICATION";
	/**
	 * NNASSISTANCE and ASSISTANCE above are two different values; the same pairing of a plain name
	 * with an NN-prefixed one recurs for other words in this list.
	 */
	public static final String NNASSISTANCE = "NNASSISTANCE";
	public static final String NNATRIBUTI = "NNATRIBUTI";
	public static final String NNCAMERA = "NNCAMERA";
	public static final String NNCARDS = "NNCARDS";
	public static final String NNCERTIFICATE = "NNCERTIFICATE";
	public static final String NNCLUB = "NNCLUB";
	public static final String NNCOMMITTEE = "NNCOMMITTEE";
	public static final String NNCOMMITTEE_POS = "NNCOMMITTEE_POS";
	public static final String NNCOMPLIMENTARY = "NNCOMPLIMENTARY";
	public static final String NNCONTACT_GROUP = "NNCONTACT_GROUP";
	public static final String NNDATA_CATEGORY = "NNDATA_CATEGORY";
	public static final String NNDATA_IMPORT = "NNDATA_IMPORT";
	public static final String NNDATATYPE = "NNDATATYPE";
	public static final String NNDATOTEKE_KUPCEV_VRSTA = "NNDATOTEKE_KUPCEV_VRSTA";
	public static final String NNDELAVC = "NNDELAVC";
	public static final String NNDEPARTURE_REASON = "NNDEPARTURE_REASON";
	public static final String NNDRZAVE = "NNDRZAVE";
	public static final String NNDVIGAL = "NNDVIGAL";
	public static final String NNEMAIL_STATUS = "NNEMAIL_STATUS";
	public static final String NNEMAIL_TEMPLATE_TYPE = "NNEMAIL_TEMPLATE_TYPE";
	public static final String NNENGINE_TYPE = "NNENGINE_TYPE";
	public static final String NNENOTA_MOCI = "NNENOTA_MOCI";
	public static final String NNENOTE = "NNENOTE";
	public static final String NNENQUIRY_BOAT_LENGTH = "NNENQUIRY_BOAT_LENGTH";
	public static final String NNENQUIRY_SUBJECT = "NNENQUIRY_SUBJECT";
	public static final String NNENQUIRY_TERM = "NNENQUIRY_TERM";
	public static final String NN_EUUS = "NN_EUUS";
	public static final String NNFINAL_DEPARTURE_STATUS = "NNFINAL_DEPARTURE_STATUS";
	public static final String NNFIRMA = "NNFIRMA";
	public static final String NNFUEL_TYPE = "NNFUEL_TYPE";
	public static final String NNGRUSTO = "NNGRUSTO";
	public static final String NNID = "NNID";
	public static final String NNINTERVALI = "NNINTERVALI";
	public static final String NNKONS_MAT = "NNKONS_MAT";
	public static final String NNLEZISCA = "NNLEZISCA";
	public static final String NNLOCATION = "NNLOCATION";
	public static final String NNLOCATION_SVG = "NNLOCATION_SVG";
	public static final String NNLOCATION_SVG_DOC = "NNLOCATION_SVG_DOC";
	public static final String NNLOCATION_SVG_DOC_TYPE = "NNLOCATION_SVG_DOC_TYPE";
	public static final String NNLOCATION_USERS = "NNLOCATION_USERS";
	public static final String NNMARSTAT = "NNMARSTAT";
	public static final String NNMEMBSTATUS = "NNMEMBSTATUS";
	public static final String NNMODEL = "NNMODEL";
	public static final String NN_NOWORKTIME = "NN_NOWORKTIME";
	public static final String NNOBJEKT = "NNOBJEKT";
	public static final String NNOBLIGATIONS = "NNOBLIGATIONS";
	public static final String NNODNOS = "NNODNOS";
	public static final String NNODNOS_PLOVILA_KUPCI = "NNODNOS_PLOVILA_KUPCI";
	public static final String NNPATTERN = "NNPATTERN";
	public static final String NNPATTERN_TYPE = "NNPATTERN_TYPE";
	public static final String NNPAYMENT_SYSTEM = "NNPAYMENT_SYSTEM";
	public static final String NNPC = "NNPC";
	public static final String NNPODSTAVEK = "NNPODSTAVEK";
	public static final String NNPOMOL = "NNPOMOL";
	public static final String NNPOMOL_SVG = "NNPOMOL_SVG";
	public static final String NNPOPUST = "NNPOPUST";
	public static final String NNPRIKLJ = "NNPRIKLJ";
	public static final String NNPRINT_STATUS = "NNPRINT_STATUS";
	public static final String NNPRIVEZ = "NNPRIVEZ";
	public static final String NNPRIVEZ_TYPE = "NNPRIVEZ_TYPE";
	public static final String NNPRIVEZ_SVG = "NNPRIVEZ_SVG";
	public static final String NNPROIZVAJALEC = "NNPROIZVAJALEC";
	public static final String NNPROPULSION_TYPE = "NNPROPULSION_TYPE";
	public static final String NNRACUN_SKRIPTE = "NNRACUN_SKRIPTE";
	public static final String NNRFIDSIGNAL = "NNRFIDSIGNAL";
	public static final String NNSELL_PHASE = "NNSELL_PHASE";
	public static final String NNSELL_PHASE_STATUS = "NNSELL_PHASE_STATUS";
	public static final String NNSITUATION = "NNSITUATION";
	public static final String NNSMS_STATUS = "NNSMS_STATUS";
	public static final String NNSMS_TEMPLATE_TYPE = "NNSMS_TEMPLATE_TYPE";
	public static final String NNSPOL = "NNSPOL";
	public static final String NNSPONSOR = "NNSPONSOR";
	public static final String NNSTATE = "NNSTATE";
	public static final String NNSTATDN = "NNSTATDN";
	public static final String NNSTATPOG = "NNSTATPOG";
	public static final String NNSTATSTO = "NNSTATSTO";
	public static final String NNSTOAK = "NNSTOAK";
	public static final String NNSTOFILTER = "NNSTOFILTER";
	public static final String NNSTORIT = "NNSTORIT";
	public static final String NNTECMAR = "NNTECMAR";
	public static final String NNTIMER = "NNTIMER";
	public static final String NNTIP = "NNTIP";
	public static final String NNTIPCORR = "NNTIPCORR";
	public static final String NNTIP_MOTORJA = "NNTIP_MOTORJA";
	public static final String NNTIPP = "NNTIPP";
	public static final String NNTIPPRILOGE = "NNTIPPRILOGE";
	public static final String NNTITLE = "NNTITLE";
	public static final String NNTOPIC = "NNTOPIC";
	public static final String NNVALUTE = "NNVALUTE";
	public static final String NNVIDEO_SYSTEM = "NNVIDEO_SYSTEM";
	public static final String NN_VOLTAGE = "NN_VOLTAGE";
	public static final String NNVRSCORR = "NNVRSCORR";
	public static final String NNVRSKUP = "NNVRSKUP";
	/**
	 * NNVRSKUP_ATRIBUTI shares parts with NNVRSKUP and NNATRIBUTI, but like every compound name
	 * here it is a single literal, not assembled from the other constants.
	 */
	public static final String NNVRSKUP_ATRIBUTI = "NNVRSKUP_ATRIBUTI";
	public static final String NNVRSRAC = "NNVRSRAC";
	public static final String NNWEATHER_TYPE = "NNWEATHER_TYPE";
	public static final String NNWEBRESOURCE_TYPE = "NNWEBRESOURCE_TYPE";
	public static final String NNWIND_DIRECTION = "NNWIND_DIRECTION";
	/**
	 * NNIMPORT and NNIMPORT_COLUMNS sit after NNWIND_DIRECTION rather than in alphabetical place;
	 * position in the class has no effect on any value, so the order is only a reading aid.
	 */
	public static final String NNIMPORT = "NNIMPORT";
	public static final String NNIMPORT_COLUMNS = "NNIMPORT_COLUMNS";
	public static final String NPISMO = "NPISMO";
	public static final String NPRIKLJ = "NPRIKLJ";
	public static final String NRIGHTS = "NRIGHTS";
	public static final String NSTANJE = "NSTANJE";
	public static final String NSTANJE_PRIVEZ = "NSTANJE_PRIVEZ";
	public static final String NTECAJ = "NTECAJ";
	public static final String NUSER = "NUSER";
	public static final String NUSERDEP = "NUSERDEP";
	public static final String NVIR_REZERVAC = "NVIR_REZERVAC";
	public static final String NVRSTA = "NVRSTA";
	/**
	 * Three PAYMENT_ names share a prefix here; PAYMENT_TRANSACTION, declared further down, is a
	 * fourth, separate value.
	 */
	public static final String PAYMENT_LINK = "PAYMENT_LINK";
	public static final String PAYMENT_REQUEST = "PAYMENT_REQUEST";
	public static final String PAYMENT_RESPONSE = "PAYMENT_RESPONSE";
	public static final String PLOVILA = "PLOVILA";
	public static final String POROCILA = "POROCILA";
	public static final String PREGLEDI = "PREGLEDI";
	public static final String PREGLEDI_PRIVEZ = "PREGLEDI_PRIVEZ";
	public static final String PRIKLJ = "PRIKLJ";
	public static final String PRINT_DOK = "PRINT_DOK";
	public static final String PURCHASE_ORDER = "PURCHASE_ORDER";
	public static final String PURCHASE_DETAIL = "PURCHASE_DETAIL";
	public static final String PURPOSE_OF_USE = "PURPOSE_OF_USE";
	public static final String REPORT_SQL = "REPORT_SQL";
	/**
	 * Up to this point the list is mostly alphabetical; the blocks that follow are separated by
	 * blank lines and are not sorted against it, so search by name rather than by expected
	 * position.
	 */
	public static final String V_POGODBE = "V_POGODBE";

	public static final String M_DE_NA = "M_DE_NA";
	public static final String M_NNCENMAR = "M_NNCENMAR";
	public static final String RACUNI_KUPCEV = "RACUNI_KUPCEV";
	/**
	 * REZERVAC, REZERVAC_DETAIL and the later REZERVACIJE are three different strings even though
	 * they start alike; none is an alias of another.
	 */
	public static final String REZERVAC = "REZERVAC";
	public static final String REZERVAC_DETAIL = "REZERVAC_DETAIL";
	/**
	 * SALDKONT_ZAP extends SALDKONT with a suffix; a prefix test on "SALDKONT" accepts both, so
	 * only exact equality tells them apart.
	 */
	public static final String SALDKONT = "SALDKONT";
	public static final String SALDKONT_ZAP = "SALDKONT_ZAP";
	public static final String S_ARTIKLI = "S_ARTIKLI";
	public static final String S_DOKUMENT = "S_DOKUMENT";
	public static final String S_NASTAVITVE = "S_NASTAVITVE";
	public static final String S_PROMET = "S_PROMET";
	public static final String TRANSACTION_EXPORT = "TRANSACTION_EXPORT";
	public static final String USER_MANUAL = "USER_MANUAL";
	
	/**
	 * QUESTION is a prefix of all six other names in this block, so again only whole-string
	 * comparison separates them.
	 */
	public static final String QUESTION = "QUESTION";
	public static final String QUESTION_ANSWER_CHOICE = "QUESTION_ANSWER_CHOICE";
	public static final String QUESTIONNAIRE = "QUESTIONNAIRE";
	public static final String QUESTIONNAIRE_ANSWER = "QUESTIONNAIRE_ANSWER";
	public static final String QUESTIONNAIRE_ANSWER_MASTER = "QUESTIONNAIRE_ANSWER_MASTER";
	public static final String QUESTIONNAIRE_SECTION = "QUESTIONNAIRE_SECTION";
	public static final String QUESTIONNAIRE_TYPE = "QUESTIONNAIRE_TYPE";
	
	public static final String YESNO = "YESNO";
	public static final String ASSET = "ASSET";
	
	/**
	 * NNDATA_EXPORT is spelled like NNDATA_IMPORT and NNDATA_CATEGORY in the NN block but declared
	 * apart from them; where it is declared does not affect its value.
	 */
	public static final String NNDATA_EXPORT = "NNDATA_EXPORT";
	
	public static final String REZERVACIJE = "REZERVACIJE";
	public static final String SERVICE_GROUP_TEMPLATE = "SERVICE_GROUP_TEMPLATE";
	public static final String SERVICE_TEMPLATE_BUILD = "SERVICE_TEMPLATE_BUILD";
	public static final String VOUCHER = "VOUCHER";
	public static final String WAITLIST = "WAITLIST";
	public static final String WAITLIST_TYPE = "WAITLIST_TYPE";
	public static final String WEB_PAGE_TEMPLATE = "WEB_PAGE_TEMPLATE";
	public static final String WORK_ORDER_TEMPLATE = "WORK_ORDER_TEMPLATE";
	
	/**
	 * BATCH is a prefix of BATCH_PRINT near the top, yet within this class the two are unrelated
	 * constants.
	 */
	public static final String BATCH = "BATCH";
	public static final String PARAMETER_DATA = "PARAMETER_DATA";
	public static final String PAYMENT_TRANSACTION = "PAYMENT_TRANSACTION";
	public static final String VRSTA_NAJAVE = "VRSTA_NAJAVE";
	
	public static final String EXCHANGE = "EXCHANGE";
	/**
	 * HIK_CAMERA and NNCAMERA both end in CAMERA but are distinct values.
	 */
	public static final String HIK_CAMERA = "HIK_CAMERA";
	public static final String SIFKONT = "SIFKONT";
	public static final String BOOKKEEPING_RULES = "BOOKKEEPING_RULES";
	public static final String M_NNSTOMAR = "M_NNSTOMAR";
	/**
	 * KNJIZBE and KNJIZBE_LOG differ from NKNJIZBA in both prefix and ending, so none of the three
	 * can stand in for another.
	 */
	public static final String KNJIZBE = "KNJIZBE";
	public static final String KNJIZBE_LOG = "KNJIZBE_LOG";
	
	/**
	 * SHARE_FILES_COPY is its own literal, not derived from SHARE_FILES; each must be referenced
	 * through its own constant.
	 */
	public static final String SHARE_FILES = "SHARE_FILES";
	public static final String SHARE_FILES_COPY = "SHARE_FILES_COPY";
	
	public static final String IMPORT_LINKS = "IMPORT_LINKS";
	
	/**
	 * APPROVALS is declared last; new entries can go anywhere in the class, since nothing here
	 * depends on declaration order.
	 */
	public static final String APPROVALS = "APPROVALS";

}
