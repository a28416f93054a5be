/*
 * Maps database table names to the entity classes that represent them, and for a few tables also
 * to an object-type string used by an API. Every lookup goes through fromTableName, which walks
 * the constants in declaration order and compares each table name to the argument with
 * StringUtils.areTrimmedUpperStrEql. getEntityClassFromTableName and getApiObjectTypeFromTableName
 * wrap that lookup and differ only in their fallback: Null.class for the first, null for the
 * second. getTableNames builds a list of name/value pairs from the same constants once and keeps
 * it in a static field shared by all callers.
 */
package si.galsavo.mm.enums;

import java.util.LinkedList;
import java.util.List;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.Null;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.entities.Asset;
import si.galsavo.mm.entities.Assistance;
import si.galsavo.mm.entities.Batch;
import si.galsavo.mm.entities.BatchPrint;
import si.galsavo.mm.entities.BookkeepingRules;
import si.galsavo.mm.entities.CarparkCalc;
import si.galsavo.mm.entities.Contact;
import si.galsavo.mm.entities.ContractExtensionRule;
import si.galsavo.mm.entities.DatotekeKupcev;
import si.galsavo.mm.entities.DatotekePlovil;
import si.galsavo.mm.entities.DatotekePrivezov;
import si.galsavo.mm.entities.DocumentFile;
import si.galsavo.mm.entities.Email;
import si.galsavo.mm.entities.EmailTemplate;
import si.galsavo.mm.entities.EmailsAttach;
import si.galsavo.mm.entities.Enquiry;
import si.galsavo.mm.entities.EnquirySubject;
import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.FileData;
import si.galsavo.mm.entities.HikCamera;
import si.galsavo.mm.entities.ImportLinks;
import si.galsavo.mm.entities.Insurance;
import si.galsavo.mm.entities.InsuranceType;
import si.galsavo.mm.entities.Knjizbe;
import si.galsavo.mm.entities.KnjizbeLog;
import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.entities.KupciAddress;
import si.galsavo.mm.entities.KupciCreditCard;
import si.galsavo.mm.entities.KupciReferral;
import si.galsavo.mm.entities.KupciVrsta;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.MNncenmar;
import si.galsavo.mm.entities.MNnstomar;
import si.galsavo.mm.entities.MPogodbe;
import si.galsavo.mm.entities.MStoritve;
import si.galsavo.mm.entities.Najave;
import si.galsavo.mm.entities.Ncard;
import si.galsavo.mm.entities.Ndepartment;
import si.galsavo.mm.entities.Ndogodek;
import si.galsavo.mm.entities.Nknjizba;
import si.galsavo.mm.entities.Nmape;
import si.galsavo.mm.entities.Nmaplok;
import si.galsavo.mm.entities.NnAmperage;
import si.galsavo.mm.entities.NnAmperageType;
import si.galsavo.mm.entities.NnEuus;
import si.galsavo.mm.entities.NnNoworktime;
import si.galsavo.mm.entities.NnVoltage;
import si.galsavo.mm.entities.Nnactivity;
import si.galsavo.mm.entities.NnactivityType;
import si.galsavo.mm.entities.Nnalarm;
import si.galsavo.mm.entities.Nnalarmmodule;
import si.galsavo.mm.entities.Nnamenpopust;
import si.galsavo.mm.entities.Nnaplication;
import si.galsavo.mm.entities.Nnassistance;
import si.galsavo.mm.entities.Nnatributi;
import si.galsavo.mm.entities.Nncamera;
import si.galsavo.mm.entities.Nncard;
import si.galsavo.mm.entities.Nncertificate;
import si.galsavo.mm.entities.Nnclub;
import si.galsavo.mm.entities.Nncommittee;
import si.galsavo.mm.entities.NncommitteePos;
import si.galsavo.mm.entities.Nncomplimentary;
import si.galsavo.mm.entities.NncontactGroup;
import si.galsavo.mm.entities.NndataCategory;
import si.galsavo.mm.entities.NndataExport;
import si.galsavo.mm.entities.NndataImport;
import si.galsavo.mm.entities.Nndatatype;
import si.galsavo.mm.entities.NndatotekeKupcevVrsta;
import si.galsavo.mm.entities.Nndelavc;
import si.galsavo.mm.entities.NndepartureReason;
import si.galsavo.mm.entities.Nndrzave;
import si.galsavo.mm.entities.Nndvigal;
import si.galsavo.mm.entities.NnemailStatus;
import si.galsavo.mm.entities.NnemailTemplateType;
import si.galsavo.mm.entities.NnengineType;
import si.galsavo.mm.entities.NnenotaMoci;
import si.galsavo.mm.entities.Nnenote;
import si.galsavo.mm.entities.NnenquiryBoatLength;
import si.galsavo.mm.entities.NnenquirySubject;
import si.galsavo.mm.entities.NnenquiryTerm;
import si.galsavo.mm.entities.NnfinalDepartureStatus;
import si.galsavo.mm.entities.Nnfirma;
import si.galsavo.mm.entities.NnfuelType;
import si.galsavo.mm.entities.Nngrusto;
import si.galsavo.mm.entities.Nnid;
import si.galsavo.mm.entities.Nnimport;
import si.galsavo.mm.entities.NnimportColumn;
import si.galsavo.mm.entities.Nnintervali;
import si.galsavo.mm.entities.NnkonsMat;
import si.galsavo.mm.entities.Nnlezisca;
import si.galsavo.mm.entities.Nnlocation;
import si.galsavo.mm.entities.NnlocationSvg;
import si.galsavo.mm.entities.NnlocationSvgDoc;
import si.galsavo.mm.entities.NnlocationSvgDocType;
import si.galsavo.mm.entities.NnlocationUser;
import si.galsavo.mm.entities.Nnmarstat;
import si.galsavo.mm.entities.Nnmembstatus;
import si.galsavo.mm.entities.Nnmodel;
import si.galsavo.mm.entities.Nnobjekt;
import si.galsavo.mm.entities.Nnobligation;
import si.galsavo.mm.entities.Nnodnos;
import si.galsavo.mm.entities.NnodnosPlovilaKupci;
import si.galsavo.mm.entities.Nnpattern;
import si.galsavo.mm.entities.NnpatternType;
import si.galsavo.mm.entities.NnpaymentSystem;
import si.galsavo.mm.entities.Nnpc;
import si.galsavo.mm.entities.Nnpodstavek;
import si.galsavo.mm.entities.Nnpomol;
import si.galsavo.mm.entities.NnpomolSvg;
import si.galsavo.mm.entities.Nnpopust;
import si.galsavo.mm.entities.Nnpriklj;
import si.galsavo.mm.entities.NnprintStatus;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.NnprivezSvg;
import si.galsavo.mm.entities.Nnproizvajalec;
import si.galsavo.mm.entities.NnpropulsionType;
import si.galsavo.mm.entities.NnracunSkripte;
import si.galsavo.mm.entities.Nnrfidsignal;
import si.galsavo.mm.entities.NnsellPhase;
import si.galsavo.mm.entities.NnsellPhaseStatus;
import si.galsavo.mm.entities.Nnsituation;
import si.galsavo.mm.entities.NnsmsStatus;
import si.galsavo.mm.entities.NnsmsTemplateType;
import si.galsavo.mm.entities.Nnspol;
import si.galsavo.mm.entities.Nnsponsor;
import si.galsavo.mm.entities.Nnstatdn;
import si.galsavo.mm.entities.Nnstate;
import si.galsavo.mm.entities.Nnstatpog;
import si.galsavo.mm.entities.Nnstatsto;
import si.galsavo.mm.entities.Nnstoak;
import si.galsavo.mm.entities.Nnstofilter;
import si.galsavo.mm.entities.Nnstorit;
import si.galsavo.mm.entities.Nntecmar;
import si.galsavo.mm.entities.Nntimer;
import si.galsavo.mm.entities.Nntip;
import si.galsavo.mm.entities.NntipMotorja;
import si.galsavo.mm.entities.Nntipcorr;
import si.galsavo.mm.entities.Nntipp;
import si.galsavo.mm.entities.Nntippriloge;
import si.galsavo.mm.entities.Nntitle;
import si.galsavo.mm.entities.Nntopic;
import si.galsavo.mm.entities.Nnvalute;
import si.galsavo.mm.entities.NnvideoSystem;
import si.galsavo.mm.entities.Nnvrscorr;
import si.galsavo.mm.entities.Nnvrskup;
import si.galsavo.mm.entities.NnvrskupAtributi;
import si.galsavo.mm.entities.Nnvrsrac;
import si.galsavo.mm.entities.NnweatherType;
import si.galsavo.mm.entities.NnwebresourceType;
import si.galsavo.mm.entities.NnwindDirection;
import si.galsavo.mm.entities.Npismo;
import si.galsavo.mm.entities.Npriklj;
import si.galsavo.mm.entities.Nrights;
import si.galsavo.mm.entities.Nstanje;
import si.galsavo.mm.entities.NstanjePrivez;
import si.galsavo.mm.entities.Ntecaj;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.Nuserdep;
import si.galsavo.mm.entities.NvirRezervac;
import si.galsavo.mm.entities.Nvrsta;
import si.galsavo.mm.entities.ParameterData;
import si.galsavo.mm.entities.PaymentLink;
import si.galsavo.mm.entities.PaymentRequest;
import si.galsavo.mm.entities.PaymentResponse;
import si.galsavo.mm.entities.PaymentTransaction;
import si.galsavo.mm.entities.Plovila;
import si.galsavo.mm.entities.Pregledi;
import si.galsavo.mm.entities.PreglediPrivez;
import si.galsavo.mm.entities.PrintDok;
import si.galsavo.mm.entities.PurchaseDetail;
import si.galsavo.mm.entities.PurchaseOrder;
import si.galsavo.mm.entities.PurposeOfUse;
import si.galsavo.mm.entities.Question;
import si.galsavo.mm.entities.QuestionAnswerChoice;
import si.galsavo.mm.entities.Questionnaire;
import si.galsavo.mm.entities.QuestionnaireAnswer;
import si.galsavo.mm.entities.QuestionnaireAnswerMaster;
import si.galsavo.mm.entities.QuestionnaireSection;
import si.galsavo.mm.entities.QuestionnaireType;
import si.galsavo.mm.entities.RacuniKupcev;
import si.galsavo.mm.entities.ReportSql;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacDetail;
import si.galsavo.mm.entities.Rezervacije;
import si.galsavo.mm.entities.SArtikli;
import si.galsavo.mm.entities.SDokument;
import si.galsavo.mm.entities.SNastavitve;
import si.galsavo.mm.entities.SPromet;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.ServiceGroupTemplate;
import si.galsavo.mm.entities.ServiceTemplateBuild;
import si.galsavo.mm.entities.Sifkont;
import si.galsavo.mm.entities.TransactionExport;
import si.galsavo.mm.entities.UserManual;
import si.galsavo.mm.entities.VPogodbe;
import si.galsavo.mm.entities.VrstaNajave;
import si.galsavo.mm.entities.Waitlist;
import si.galsavo.mm.entities.WaitlistType;
import si.galsavo.mm.entities.WebPageTemplate;
import si.galsavo.mm.entities.WorkOrderTemplate;
import si.galsavo.mm.entities.Yesno;

/**
 * Each constant's first argument is the table name used for lookups; in every constant shown it is
 * spelled the same as the constant itself, but lookups match against this string and never against
 * name(). Declaration order matters because values() returns the constants in this order, so it
 * sets both the scan order of fromTableName and the order of the list from getTableNames. That
 * order is not alphabetical: ASSET, BATCH and IMPORT_LINKS come near the end. A new constant
 * therefore shows up wherever it is declared, and one declared last is appended to the end of the
 * cached list.
 */
public enum TableEntityMap {
	/**
	 * One of three constants that use the three-argument constructor; the others are NAJAVE
	 * ("cranePlan") and PREGLEDI ("boatReview"). Every other constant has a null apiObjectType.
	 */
	ASSISTANCE("ASSISTANCE", Assistance.class, "assistance"),
	BATCH_PRINT("BATCH_PRINT", BatchPrint.class),
	CARPARK_CALC("CARPARK_CALC", CarparkCalc.class),
	CONTACT("CONTACT", Contact.class),
	CONTRACT_EXTENSION_RULE("CONTRACT_EXTENSION_RULE", ContractExtensionRule.class),
	DATOTEKE_KUPCEV("DATOTEKE_KUPCEV", DatotekeKupcev.class),
	DATOTEKE_PLOVIL("DATOTEKE_PLOVIL", DatotekePlovil.class),
	DATOTEKE_PRIVEZOV("DATOTEKE_PRIVEZOV", DatotekePrivezov.class),
	DOCUMENT_FILES("DOCUMENT_FILES", DocumentFile.class),
	EMAILS("EMAILS", Email.class),
	EMAILS_ATTACH("EMAILS_ATTACH", EmailsAttach.class),
	EMAIL_TEMPLATE("EMAIL_TEMPLATE", EmailTemplate.class),
	ENQUIRY("ENQUIRY", Enquiry.class),
	ENQUIRY_SUBJECT("ENQUIRY_SUBJECT", EnquirySubject.class),
	FILE_DATA("FILE_DATA", FileData.class),
	INSURANCE("INSURANCE", Insurance.class),
	INSURANCE_TYPE("INSURANCE_TYPE", InsuranceType.class),
	KUPCI("KUPCI", Kupci.class),
	KUPCI_ADDRESS("KUPCI_ADDRESS", KupciAddress.class),
	KUPCI_CREDIT_CARDS("KUPCI_CREDIT_CARDS", KupciCreditCard.class),
	KUPCI_REFERRAL("KUPCI_REFERRAL", KupciReferral.class),
	KUPCI_VRSTA("KUPCI_VRSTA", KupciVrsta.class),
	M_POGODBE("M_POGODBE", MPogodbe.class),
	NAJAVE("NAJAVE", Najave.class, "cranePlan"),
	NCARD("NCARD", Ncard.class),
	NDEPARTMENT("NDEPARTMENT", Ndepartment.class),
	/**
	 * Two table names map to the same class here: NDEPARTMENT and NDEPARTMENT_KATEGORIJA both give
	 * Ndepartment.class. Lookups run only from table name to class, so the shared class causes no
	 * ambiguity. A reverse lookup by class, if added, would have to choose between them.
	 */
	NDEPARTMENT_KATEGORIJA("NDEPARTMENT_KATEGORIJA", Ndepartment.class),
	NDOGODEK("NDOGODEK", Ndogodek.class),
	NKNJIZBA("NKNJIZBA", Nknjizba.class),
	NMAPE("NMAPE", Nmape.class),
	NMAPLOK("NMAPLOK", Nmaplok.class),
	NNACTIVITY("NNACTIVITY", Nnactivity.class),
	NNACTIVITY_TYPE("NNACTIVITY_TYPE", NnactivityType.class),
	NNALARM("NNALARM", Nnalarm.class),
	NNALARMMODULE("NNALARMMODULE", Nnalarmmodule.class),
	NNAMENPOPUST("NNAMENPOPUST", Nnamenpopust.class),
	NN_AMPERAGE("NN_AMPERAGE", NnAmperage.class),
	NN_AMPERAGE_TYPE("NN_AMPERAGE_TYPE", NnAmperageType.class),
	NNAPLICATION("NNAPLICATION", Nnaplication.class),
	NNASSISTANCE("NNASSISTANCE", Nnassistance.class),
	NNATRIBUTI("NNATRIBUTI", Nnatributi.class),
	NNCAMERA("NNCAMERA", Nncamera.class),
	/**
	 * The table name is the plural NNCARDS while the class is Nncard. NCARD above maps to the
	 * separate class Ncard, so the two names are not interchangeable.
	 */
	NNCARDS("NNCARDS", Nncard.class),
	NNCERTIFICATE("NNCERTIFICATE", Nncertificate.class),
	NNCLUB("NNCLUB", Nnclub.class),
	NNCOMMITTEE("NNCOMMITTEE", Nncommittee.class),
	NNCOMMITTEE_POS("NNCOMMITTEE_POS", NncommitteePos.class),
	NNCOMPLIMENTARY("NNCOMPLIMENTARY", Nncomplimentary.class),
	NNCONTACT_GROUP("NNCONTACT_GROUP", NncontactGroup.class),
	NNDATA_CATEGORY("NNDATA_CATEGORY", NndataCategory.class),
	NNDATA_IMPORT("NNDATA_IMPORT", NndataImport.class),
	NNDATATYPE("NNDATATYPE", Nndatatype.class),
	NNDATOTEKE_KUPCEV_VRSTA("NNDATOTEKE_KUPCEV_VRSTA", NndatotekeKupcevVrsta.class),
	NNDELAVC("NNDELAVC", Nndelavc.class),
	NNDEPARTURE_REASON("NNDEPARTURE_REASON", NndepartureReason.class),
	NNDRZAVE("NNDRZAVE", Nndrzave.class),
	NNDVIGAL("NNDVIGAL", Nndvigal.class),
	NNEMAIL_STATUS("NNEMAIL_STATUS", NnemailStatus.class),
	NNEMAIL_TEMPLATE_TYPE("NNEMAIL_TEMPLATE_TYPE", NnemailTemplateType.class),
	NNENGINE_TYPE("NNENGINE_TYPE", NnengineType.class),
	NNENOTA_MOCI("NNENOTA_MOCI", NnenotaMoci.class),
	NNENOTE("NNENOTE", Nnenote.class),
	NNENQUIRY_BOAT_LENGTH("NNENQUIRY_BOAT_LENGTH", NnenquiryBoatLength.class),
	NNENQUIRY_SUBJECT("NNENQUIRY_SUBJECT", NnenquirySubject.class),
	NNENQUIRY_TERM("NNENQUIRY_TERM", NnenquiryTerm.class),
	NN_EUUS("NN_EUUS", NnEuus.class),
	NNFINAL_DEPARTURE_STATUS("NNFINAL_DEPARTURE_STATUS", NnfinalDepartureStatus.class),
	NNFIRMA("NNFIRMA", Nnfirma.class),
	NNFUEL_TYPE("NNFUEL_TYPE", NnfuelType.class),
	NNGRUSTO("NNGRUSTO", Nngrusto.class),
	NNID("NNID", Nnid.class),
	NNINTERVALI("NNINTERVALI", Nnintervali.class),
	NNKONS_MAT("NNKONS_MAT", NnkonsMat.class),
	NNLEZISCA("NNLEZISCA", Nnlezisca.class),
	NNLOCATION("NNLOCATION", Nnlocation.class),
	NNLOCATION_SVG("NNLOCATION_SVG", NnlocationSvg.class),
	NNLOCATION_SVG_DOC("NNLOCATION_SVG_DOC", NnlocationSvgDoc.class),
	NNLOCATION_SVG_DOC_TYPE("NNLOCATION_SVG_DOC_TYPE", NnlocationSvgDocType.class),
	NNLOCATION_USERS("NNLOCATION_USERS", NnlocationUser.class),
	NNMARSTAT("NNMARSTAT", Nnmarstat.class),
	NNMEMBSTATUS("NNMEMBSTATUS", Nnmembstatus.class),
	NNMODEL("NNMODEL", Nnmodel.class),
	NN_NOWORKTIME("NN_NOWORKTIME", NnNoworktime.class),
	NNOBJEKT("NNOBJEKT", Nnobjekt.class),
	NNOBLIGATIONS("NNOBLIGATIONS", Nnobligation.class),
	NNODNOS("NNODNOS", Nnodnos.class),
	NNODNOS_PLOVILA_KUPCI("NNODNOS_PLOVILA_KUPCI", NnodnosPlovilaKupci.class),
	NNPATTERN("NNPATTERN", Nnpattern.class),
	NNPATTERN_TYPE("NNPATTERN_TYPE", NnpatternType.class),
	NNPAYMENT_SYSTEM("NNPAYMENT_SYSTEM", NnpaymentSystem.class),
	NNPC("NNPC", Nnpc.class),
	NNPODSTAVEK("NNPODSTAVEK", Nnpodstavek.class),
	NNPOMOL("NNPOMOL", Nnpomol.class),
	NNPOMOL_SVG("NNPOMOL_SVG", NnpomolSvg.class),
	NNPOPUST("NNPOPUST", Nnpopust.class),
	NNPRIKLJ("NNPRIKLJ", Nnpriklj.class),
	NNPRINT_STATUS("NNPRINT_STATUS", NnprintStatus.class),
	NNPRIVEZ("NNPRIVEZ", Nnprivez.class),
	NNPRIVEZ_SVG("NNPRIVEZ_SVG", NnprivezSvg.class),
	NNPROIZVAJALEC("NNPROIZVAJALEC", Nnproizvajalec.class),
	NNPROPULSION_TYPE("NNPROPULSION_TYPE", NnpropulsionType.class),
	NNRACUN_SKRIPTE("NNRACUN_SKRIPTE", NnracunSkripte.class),
	NNRFIDSIGNAL("NNRFIDSIGNAL", Nnrfidsignal.class),
	NNSELL_PHASE("NNSELL_PHASE", NnsellPhase.class),
	NNSELL_PHASE_STATUS("NNSELL_PHASE_STATUS", NnsellPhaseStatus.class),
	NNSITUATION("NNSITUATION", Nnsituation.class),
	NNSMS_STATUS("NNSMS_STATUS", NnsmsStatus.class),
	NNSMS_TEMPLATE_TYPE("NNSMS_TEMPLATE_TYPE", NnsmsTemplateType.class),
	NNSPOL("NNSPOL", Nnspol.class),
	NNSPONSOR("NNSPONSOR", Nnsponsor.class),
	NNSTATE("NNSTATE", Nnstate.class),
	NNSTATDN("NNSTATDN", Nnstatdn.class),
	NNSTATPOG("NNSTATPOG", Nnstatpog.class),
	NNSTATSTO("NNSTATSTO", Nnstatsto.class),
	NNSTOAK("NNSTOAK", Nnstoak.class),
	NNSTOFILTER("NNSTOFILTER", Nnstofilter.class),
	NNSTORIT("NNSTORIT", Nnstorit.class),
	NNTECMAR("NNTECMAR", Nntecmar.class),
	NNTIMER("NNTIMER", Nntimer.class),
	NNTIP("NNTIP", Nntip.class),
	NNTIPCORR("NNTIPCORR", Nntipcorr.class),
	NNTIP_MOTORJA("NNTIP_MOTORJA", NntipMotorja.class),
	NNTIPP("NNTIPP", Nntipp.class),
	NNTIPPRILOGE("NNTIPPRILOGE", Nntippriloge.class),
	NNTITLE("NNTITLE", Nntitle.class),
	NNTOPIC("NNTOPIC", Nntopic.class),
	NNVALUTE("NNVALUTE", Nnvalute.class),
	NNVIDEO_SYSTEM("NNVIDEO_SYSTEM", NnvideoSystem.class),
	NN_VOLTAGE("NN_VOLTAGE", NnVoltage.class),
	NNVRSCORR("NNVRSCORR", Nnvrscorr.class),
	NNVRSKUP("NNVRSKUP", Nnvrskup.class),
	NNVRSKUP_ATRIBUTI("NNVRSKUP_ATRIBUTI", NnvrskupAtributi.class),
	NNVRSRAC("NNVRSRAC", Nnvrsrac.class),
	NNWEATHER_TYPE("NNWEATHER_TYPE", NnweatherType.class),
	NNWEBRESOURCE_TYPE("NNWEBRESOURCE_TYPE", NnwebresourceType.class),
	NNWIND_DIRECTION("NNWIND_DIRECTION", NnwindDirection.class),
	/**
	 * NNIMPORT and NNIMPORT_COLUMNS are declared after the other NN entries and so come after them
	 * in scans and in the cached list.
	 */
	NNIMPORT("NNIMPORT", Nnimport.class),
	NNIMPORT_COLUMNS("NNIMPORT_COLUMNS", NnimportColumn.class),
	NPISMO("NPISMO", Npismo.class),
	NPRIKLJ("NPRIKLJ", Npriklj.class),
	NRIGHTS("NRIGHTS", Nrights.class),
	NSTANJE("NSTANJE", Nstanje.class),
	NSTANJE_PRIVEZ("NSTANJE_PRIVEZ", NstanjePrivez.class),
	NTECAJ("NTECAJ", Ntecaj.class),
	NUSER("NUSER", Nuser.class),
	NUSERDEP("NUSERDEP", Nuserdep.class),
	NVIR_REZERVAC("NVIR_REZERVAC", NvirRezervac.class),
	NVRSTA("NVRSTA", Nvrsta.class),
	PAYMENT_LINK("PAYMENT_LINK", PaymentLink.class),
	PAYMENT_REQUEST("PAYMENT_REQUEST", PaymentRequest.class),
	PAYMENT_RESPONSE("PAYMENT_RESPONSE", PaymentResponse.class),
	PLOVILA("PLOVILA", Plovila.class),
	PREGLEDI("PREGLEDI", Pregledi.class, "boatReview"),
	PREGLEDI_PRIVEZ("PREGLEDI_PRIVEZ", PreglediPrivez.class),
	PRINT_DOK("PRINT_DOK", PrintDok.class),
	PURCHASE_ORDER("PURCHASE_ORDER", PurchaseOrder.class),
	PURCHASE_DETAIL("PURCHASE_DETAIL", PurchaseDetail.class),
	PURPOSE_OF_USE("PURPOSE_OF_USE", PurposeOfUse.class),
	REPORT_SQL("REPORT_SQL", ReportSql.class),
	V_POGODBE("V_POGODBE", VPogodbe.class),
	M_DE_NA("M_DE_NA", MDeNa.class),
	M_STORITVE("M_STORITVE", MStoritve.class),
	M_NNCENMAR("M_NNCENMAR", MNncenmar.class),
	RACUNI_KUPCEV("RACUNI_KUPCEV", RacuniKupcev.class),
	REZERVAC("REZERVAC", Rezervac.class),
	REZERVAC_DETAIL("REZERVAC_DETAIL", RezervacDetail.class),
	SALDKONT("SALDKONT", Saldkont.class),
	S_ARTIKLI("S_ARTIKLI", SArtikli.class),
	S_DOKUMENT("S_DOKUMENT", SDokument.class),
	S_NASTAVITVE("S_NASTAVITVE", SNastavitve.class),
	S_PROMET("S_PROMET", SPromet.class),
	TRANSACTION_EXPORT("TRANSACTION_EXPORT", TransactionExport.class),
	USER_MANUAL("USER_MANUAL", UserManual.class),
	QUESTION("QUESTION", Question.class),
	QUESTION_ANSWER_CHOICE("QUESTION_ANSWER_CHOICE", QuestionAnswerChoice.class),
	QUESTIONNAIRE("QUESTIONNAIRE", Questionnaire.class),
	QUESTIONNAIRE_ANSWER("QUESTIONNAIRE_ANSWER", QuestionnaireAnswer.class),
	QUESTIONNAIRE_ANSWER_MASTER("QUESTIONNAIRE_ANSWER_MASTER", QuestionnaireAnswerMaster.class),
	QUESTIONNAIRE_SECTION("QUESTIONNAIRE_SECTION", QuestionnaireSection.class),
	QUESTIONNAIRE_TYPE("QUESTIONNAIRE_TYPE", QuestionnaireType.class),
	YESNO("YESNO", Yesno.class),
	ASSET("ASSET", Asset.class),
	NNDATA_EXPORT("NNDATA_EXPORT", NndataExport.class),
	REZERVACIJE("REZERVACIJE", Rezervacije.class),
	SERVICE_GROUP_TEMPLATE("SERVICE_GROUP_TEMPLATE", ServiceGroupTemplate.class),
	SERVICE_TEMPLATE_BUILD("SERVICE_TEMPLATE_BUILD", ServiceTemplateBuild.class),
	WAITLIST("WAITLIST", Waitlist.class),
	WAITLIST_TYPE("WAITLIST_TYPE", WaitlistType.class),
	WEB_PAGE_TEMPLATE("WEB_PAGE_TEMPLATE", WebPageTemplate.class),
	WORK_ORDER_TEMPLATE("WORK_ORDER_TEMPLATE", WorkOrderTemplate.class),
	BATCH("BATCH", Batch.class),
	PARAMETER_DATA("PARAMETER_DATA", ParameterData.class),
	PAYMENT_TRANSACTION("PAYMENT_TRANSACTION", PaymentTransaction.class),
	VRSTA_NAJAVE("VRSTA_NAJAVE", VrstaNajave.class),
	EXCHANGE("EXCHANGE", Exchange.class),
	HIK_CAMERA("HIK_CAMERA", HikCamera.class),
	SIFKONT("SIFKONT", Sifkont.class),
	BOOKKEEPING_RULES("BOOKKEEPING_RULES", BookkeepingRules.class),
	M_NNSTOMAR("M_NNSTOMAR", MNnstomar.class),
	KNJIZBE("KNJIZBE", Knjizbe.class),
	KNJIZBE_LOG("KNJIZBE_LOG", KnjizbeLog.class),
	/**
	 * The semicolon ends the constant list; the fields, constructors and lookups below apply to
	 * every constant above.
	 */
	IMPORT_LINKS("IMPORT_LINKS", ImportLinks.class);
	
	/**
	 * Lazy cache for getTableNames. It stays null until the first call, is built once, and every
	 * later call returns this same LinkedList instance. It is static and not final because it is
	 * assigned on first use and not when the enum is initialised.
	 */
	private static List<NameValueData> tableNames;
	
	/**
	 * The lookup key compared by fromTableName. It is never reassigned after construction.
	 */
	private final String tableName;
	/**
	 * The class returned for this table by getEntityClass and getEntityClassFromTableName. It is
	 * declared as Class<?> because the mapped classes share no common supertype in this code.
	 */
	private final Class<?> entityClass;
	/**
	 * Null for every constant built with the two-argument constructor. Only ASSISTANCE, NAJAVE and
	 * PREGLEDI set it, so callers must expect null for most tables.
	 */
	private final String apiObjectType;
	
	/**
	 * Delegates to the three-argument constructor with a null apiObjectType, so all field
	 * assignment happens in one place.
	 */
	private TableEntityMap(String tableName, Class<?> entityClass) {		
		this(tableName, entityClass, null);
	}
	
	/**
	 * Used directly only by the constants that need an API object type, and indirectly by all the
	 * others through the two-argument form.
	 */
	private TableEntityMap(String tableName, Class<?> entityClass, String apiObjectType) {
		this.tableName = tableName;
		this.entityClass = entityClass;
		this.apiObjectType = apiObjectType;
	}
	
	public String getTableName() {
		return tableName;
	}
	
	public Class<?> getEntityClass() {
		return entityClass;
	}
	
	public String getApiObjectType() {
		return apiObjectType;
	}
	
	/**
	 * Linear search over values(), which returns a fresh array on each call. The cost grows with
	 * the number of constants, and the method runs on every call to the two lookup helpers below.
	 * The first constant whose table name compares equal is returned. The table names are
	 * distinct, so at most one can match. Whether case and surrounding whitespace are ignored, and
	 * what happens with a null argument, is decided entirely by StringUtils.areTrimmedUpperStrEql.
	 * With no match the loop ends and null is returned.
	 */
	public static TableEntityMap fromTableName(String tableName) {
		for (TableEntityMap type : TableEntityMap.values()) {
			// The constant's table name is the first argument and the caller's string is the
			// second. Any normalisation the helper applies covers both sides of the comparison.
			if (StringUtils.areTrimmedUpperStrEql(type.getTableName(), tableName)) {
				return type;
			}
		}
		// Null marks an unknown table name. Both wrapper methods below test for it before reading
		// any field, so neither dereferences a missing constant.
		return null;
	}
	
	/**
	 * Never returns null, so callers can use the result without a null check. An unknown table
	 * name yields Null.class from si.galsavo.common.utils instead.
	 */
	public static Class<?> getEntityClassFromTableName(String tableName) {
		// The lookup is done once and its result reused, so the values() scan runs a single time
		// per call.
		TableEntityMap tableEntityMap = fromTableName(tableName);
		// For example, "NNDRZAVE" yields Nndrzave.class, while a name with no constant yields
		// Null.class. A caller that must tell an unknown table from a known one has to compare the
		// result with Null.class, because a null check never fires.
		return tableEntityMap == null ? Null.class : tableEntityMap.getEntityClass();
	}
	
	/**
	 * Returns the apiObjectType of the matching constant, or null when no constant matches.
	 */
	public static String getApiObjectTypeFromTableName(String tableName) {
		// Uses the same single scan as the entity-class lookup, so both methods match the same
		// table names in the same way.
		TableEntityMap tableEntityMap = fromTableName(tableName);
		// Null means two different things here. "NAJAVE" yields "cranePlan"; "KUPCI" yields null
		// because that constant has no API type; and a name with no constant also yields null.
		// Callers cannot tell the last two cases apart from this result and need fromTableName for
		// that.
		return tableEntityMap != null ? tableEntityMap.getApiObjectType() : null;
	}
	
	/**
	 * Synchronized on the enum class. Without it, two threads could both see a null field, each
	 * build a list, and one could get a list that is later replaced. The lock is taken on every
	 * call, including after the list exists, so reads of the field are also ordered against the
	 * first write.
	 */
	public static synchronized List<NameValueData> getTableNames() {
		// The list is built only when the field is still null. Later calls skip the loop and
		// return the stored instance, so constants are read once per class loading.
		if (tableNames == null) {
			// The new list is assigned to the field before it is filled. This is only acceptable
			// because the whole method holds the class lock, so no other caller can observe the
			// half-filled list through getTableNames.
			tableNames = new LinkedList<>();
			// Iterates in declaration order, so the list order matches the constant order above
			// and not the alphabetical order of table names.
			for (TableEntityMap tableEntity : TableEntityMap.values()) {
				// Both constructor arguments are the table name, so the display text and the value
				// of each entry are the same string. Code that reads either one of them gets a key
				// that fromTableName accepts.
				tableNames.add(new NameValueData(tableEntity.getTableName(), tableEntity.getTableName()));
			}
		}
		// Every caller gets the same shared list instance, not a copy, so any change one caller
		// makes to it is seen by all later callers.
		return tableNames;
	}
}
