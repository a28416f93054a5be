/*
 * Maps rows of the V_STORITVE table to service lines that, going by the caption keys, carry
 * vessel, payer, description, prices, quantities, a date range, a work order and an invoice, and
 * also carries search criteria and UI state in @Transient properties that are never stored. JPA
 * goes through the getters because @Id sits on getIdStoritve, and every mapped column except
 * ID_RENTAL_POOL_OWNER is marked updatable=false. The class annotations declare a rental-pool
 * named query, plus table column sets and form fields that refer to properties through the string
 * constants below. A copy constructor passes a source's getter values, in order, to one long
 * positional constructor. A few getters derive their result from mapped fields on each call: the
 * first discount, the translation bundle and the open or closed state.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.List;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.Alignment;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.enums.UsageType;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.interfaces.Translatable;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.CopyUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.utils.data.ItemTranslationData;

/**
 * The named query joins each row to MNnstomar where storitev equals T.sifra and keeps rows whose
 * date range overlaps the requested period: datumOd must be strictly before :dateTo and datumDo on
 * or after :dateFrom. For :dateFrom 1 June and :dateTo 1 July, a row running 20 May to 3 June
 * matches, but one starting 1 July does not. A null datumDo makes that comparison unknown in SQL,
 * so such rows drop out. A row also needs the given location, a non-null invoice number other than
 * 'STORNO', rentalPool 'Y' on the joined row and a non-null idRentalPoolOwner.
 */
@Entity
@Table(name = "V_STORITVE")
@NamedQueries({ @NamedQuery(name = VStoritve.QUERY_NAME_GET_ALL_FOR_RENTAL_POOL, query = "SELECT B FROM VStoritve B, MNnstomar T WHERE " +
				"B.storitev=T.sifra  AND B.datumOd < :dateTo AND B.datumDo >= :dateFrom AND B.nnlocationId = :nnlocationId " +
				"AND (B.NRacuna is not null AND B.NRacuna <> 'STORNO') AND T.rentalPool = 'Y' AND B.idRentalPoolOwner IS NOT NULL ") })
@TablePropertiesSets(tablePropertiesSets={@TablePropertiesSet(id="default", tableProperties={
		@TableProperties(propertyId=VStoritve.PLOVILA_IME, captionKey="VESSEL_NS", position=10),
		@TableProperties(propertyId=VStoritve.OWNER, captionKey="PAYER_NS", position=20),
		@TableProperties(propertyId=VStoritve.SERVICE_TRANSLATION, captionKey="DESCRIPTION_NS", usageType = UsageType.NON_INTERNAL, position=30),
		@TableProperties(propertyId=VStoritve.NNSTOMAR_INTERNI_OPIS, captionKey="DESCRIPTION_NS", usageType = UsageType.INTERNAL, position=35),
		@TableProperties(propertyId=VStoritve.BRUTO_DOMACA_VREDNOST, captionKey="PRICE_NS", position=40, alignment=Alignment.RIGHT),
		@TableProperties(propertyId=VStoritve.BRUTO_TUJA_VREDNOST, captionKey="PRICE_FOREIGN", position=45, alignment=Alignment.RIGHT),
		@TableProperties(propertyId=VStoritve.NETO, captionKey="PRICE_EXCL_GST", position=48, alignment=Alignment.RIGHT),
		@TableProperties(propertyId=VStoritve.KOLICINA, captionKey="QUANTITY_NS", formatPrecisely=true, position=50, alignment=Alignment.RIGHT),
		@TableProperties(propertyId=VStoritve.KOLICINA_INSTR, captionKey="QUANTITY_BY_INSTRUCTION", formatPrecisely=true, position=52, alignment=Alignment.RIGHT),
		@TableProperties(propertyId=VStoritve.FIRST_NON_EMPTY_DISCOUNT_VALUE, captionKey="DISCOUNT_NS", position=55),
		@TableProperties(propertyId=VStoritve.COMPLETE, captionKey="COMPLETE_A_1ST", position=60),
		@TableProperties(propertyId=VStoritve.DATUM_OD, captionKey="DATE_FROM", position=70),
		@TableProperties(propertyId=VStoritve.DATUM_DO, captionKey="DATE_TO", position=80),
		@TableProperties(propertyId=VStoritve.NNPRIVEZ_PRIVEZ, captionKey="BERTH_NS", position=85),
		@TableProperties(propertyId=VStoritve.M_DE_NA_STEVILKA, captionKey="WORK_ORDER_OFFER", position=90),
		@TableProperties(propertyId=VStoritve.N_RACUNA, captionKey="INVOICE_NR", position=100),
		@TableProperties(propertyId=VStoritve.WORKERS, captionKey="WORKER_NP", visible=false, position=110),
		@TableProperties(propertyId=VStoritve.HOURS, captionKey="HOUR_NP", visible=false, position=120),
		@TableProperties(propertyId=VStoritve.KOMENTAR, captionKey="COMMENT_NS", position=130),
		@TableProperties(propertyId=VStoritve.USER_KREIRANJA, captionKey="CREATED_BY", visible=false, position=140),
		@TableProperties(propertyId=VStoritve.DATUM_KREIRANJA, captionKey="CREATED_ON", timeVisible=true, visible=false, position=150),
		@TableProperties(propertyId=VStoritve.USER_SPREMEMBE, captionKey="CHANGED_BY", visible=false, position=160),
		@TableProperties(propertyId=VStoritve.DATUM_SPREMEMBE, captionKey="CHANGED_ON", timeVisible=true, visible=false, position=170),
		@TableProperties(propertyId=VStoritve.ID_STORITVE, captionKey="ID_NS", visible=false, position=180),
		@TableProperties(propertyId=VStoritve.DODATNA_STORITEV, captionKey="ADDITIONAL_A_1PM", visible=false, position=190)
})
,@TablePropertiesSet(id=VStoritve.MOBILE_PROPERTY_SET_ID, tableProperties={
		@TableProperties(propertyId=VStoritve.SERVICE_TRANSLATION, captionKey="DESCRIPTION_NS", usageType = UsageType.NON_INTERNAL, position=10),
		@TableProperties(propertyId=VStoritve.NNSTOMAR_INTERNI_OPIS, captionKey="DESCRIPTION_NS", usageType = UsageType.INTERNAL, position=15),
		@TableProperties(propertyId=VStoritve.BRUTO_DOMACA_VREDNOST, captionKey="PRICE_NS", position=20, alignment=Alignment.RIGHT),
		@TableProperties(propertyId=VStoritve.BRUTO_TUJA_VREDNOST, captionKey="PRICE_FOREIGN", position=25, alignment=Alignment.RIGHT),
		@TableProperties(propertyId=VStoritve.NETO, captionKey="PRICE_EXCL_GST", position=28, alignment=Alignment.RIGHT),
		@TableProperties(propertyId=VStoritve.KOLICINA, captionKey="QUANTITY_NS", formatPrecisely=true, position=30, alignment=Alignment.RIGHT),
		@TableProperties(propertyId=VStoritve.DATUM_OD, captionKey="DATE_FROM", position=40),
		@TableProperties(propertyId=VStoritve.DATUM_DO, captionKey="DATE_TO", position=50),
		@TableProperties(propertyId=VStoritve.M_DE_NA_STEVILKA, captionKey="WORK_ORDER", position=60),
		@TableProperties(propertyId=VStoritve.N_RACUNA, captionKey="INVOICE_NR", position=70),
		@TableProperties(propertyId=VStoritve.PLOVILA_IME, captionKey="VESSEL_NS", position=80),
		@TableProperties(propertyId=VStoritve.OWNER, captionKey="PAYER_NS", position=90),
		@TableProperties(propertyId=VStoritve.USER_KREIRANJA, captionKey="CREATED_BY", visible=false, position=100),
		@TableProperties(propertyId=VStoritve.DATUM_KREIRANJA, captionKey="CREATED_ON", timeVisible=true, visible=false, position=110),
		@TableProperties(propertyId=VStoritve.USER_SPREMEMBE, captionKey="CHANGED_BY", visible=false, position=120),
		@TableProperties(propertyId=VStoritve.DATUM_SPREMEMBE, captionKey="CHANGED_ON", timeVisible=true, visible=false, position=130),
		@TableProperties(propertyId=VStoritve.DODATNA_STORITEV, captionKey="ADDITIONAL_A_1PM", visible=false, position=140)
})
})
@FormPropertiesSets(formPropertiesSets={@FormPropertiesSet(id="default", formProperties={
		@FormProperties(propertyId=VStoritve.NNLOCATION_ID, captionKey="MARINA_LOCATION", fieldType=FieldType.COMBO_BOX, beanClass=Nnlocation.class, beanIdClass=Long.class, beanPropertyId="id"),
		@FormProperties(propertyId=VStoritve.SERVICE_TYPE_FILTER, captionKey="TYPE_NS", fieldType=FieldType.COMBO_BOX, beanClass=NameValueData.class, beanIdClass=Object.class, beanPropertyId="value"),
		@FormProperties(propertyId=VStoritve.VRSTA, captionKey="TYPE_NS", fieldType=FieldType.COMBO_BOX, beanClass=NameValueData.class, beanIdClass=Object.class, beanPropertyId="value"),
		@FormProperties(propertyId=VStoritve.NNSTOMAR_FILTER, captionKey="FILTER_NS", fieldType=FieldType.COMBO_BOX, beanClass=Nnstofilter.class, beanIdClass=Long.class, beanPropertyId="id"),
		@FormProperties(propertyId=VStoritve.STORITEV, captionKey="SERVICE_NS", fieldType=FieldType.COMBO_BOX, beanClass=MNnstomar.class, beanIdClass=String.class, beanPropertyId="sifra"),
		@FormProperties(propertyId=VStoritve.PLOVILA_IME, captionKey="VESSEL_NS", fieldType=FieldType.TEXT_FIELD),
		@FormProperties(propertyId=VStoritve.KUPCI_MANAGER, captionKey="MANAGER_NS", fieldType=FieldType.COMBO_BOX, beanClass=Nuser.class, beanIdClass=String.class, beanPropertyId="nuser"),
		@FormProperties(propertyId=VStoritve.KUPCI_VRSTA, captionKey="OWNER_TYPE", fieldType=FieldType.COMBO_BOX, beanClass=Nnvrskup.class, beanIdClass=String.class, beanPropertyId="sifra"),
		@FormProperties(propertyId=VStoritve.ID_BATCH, captionKey="BATCH_NUMBER", fieldType=FieldType.TEXT_FIELD),
		@FormProperties(propertyId=VStoritve.ID_IMPORT_BATCH, captionKey="IMPORT_BATCH_NUMBER", fieldType=FieldType.TEXT_FIELD),
		@FormProperties(propertyId=VStoritve.M_DE_NA_STEVILKA, captionKey="WORK_ORDER_NUMBER", fieldType=FieldType.TEXT_FIELD),
		@FormProperties(propertyId=VStoritve.DATUM_OD_FROM_FILTER, captionKey="START_DATE_FROM", fieldType=FieldType.DATE_FIELD),
		@FormProperties(propertyId=VStoritve.DATUM_OD_TO_FILTER, captionKey="START_DATE_TO", fieldType=FieldType.DATE_FIELD),
		@FormProperties(propertyId=VStoritve.DATUM_DO_FROM_FILTER, captionKey="END_DATE_FROM", fieldType=FieldType.DATE_FIELD),
		@FormProperties(propertyId=VStoritve.DATUM_DO_TO_FILTER, captionKey="END_DATE_TO", fieldType=FieldType.DATE_FIELD),
		@FormProperties(propertyId=VStoritve.DATE_FROM_FILTER, captionKey="DATE_FROM", fieldType=FieldType.DATE_FIELD),
		@FormProperties(propertyId=VStoritve.DATE_TO_FILTER, captionKey="DATE_TO", fieldType=FieldType.DATE_FIELD),
		@FormProperties(propertyId=VStoritve.OWNER_FILTER, captionKey="PAYER_NS", fieldType=FieldType.TEXT_FIELD),
		@FormProperties(propertyId=VStoritve.BOAT_COOWNER, captionKey="CO_OWNER", fieldType=FieldType.TEXT_FIELD),
		@FormProperties(propertyId=VStoritve.M_STORITVE_INVOICED, captionKey="CLOSED_A_1PF", fieldType=FieldType.CHECK_BOX, checkBoxMapClass=Boolean.class),
		@FormProperties(propertyId=VStoritve.M_STORITVE_HIDE_CANCELLED, captionKey="HIDE_CANCELLATIONS", fieldType=FieldType.CHECK_BOX, checkBoxMapClass=Boolean.class),
		@FormProperties(propertyId=VStoritve.DO_NOT_FILTER_BY_OWNER, captionKey="OTHER_PAYERS", fieldType=FieldType.CHECK_BOX, checkBoxMapClass=Boolean.class),
		@FormProperties(propertyId=VStoritve.ADDITONAL_CHARGE_DATE, captionKey="DATE_NS", fieldType=FieldType.DATE_FIELD),
		@FormProperties(propertyId=VStoritve.CREDIT_DATE, captionKey="DATE_NS", fieldType=FieldType.DATE_FIELD),
		@FormProperties(propertyId=VStoritve.CREDIT_FIRST_SERVICE_PART, captionKey="FIRST_PART", fieldType=FieldType.CHECK_BOX, checkBoxMapClass=Boolean.class),
		@FormProperties(propertyId=VStoritve.SHOW_QUOTES, captionKey="SHOW_PROFORMA_INVOICES", fieldType=FieldType.CHECK_BOX, checkBoxMapClass=Boolean.class),
		@FormProperties(propertyId=VStoritve.ONLY_CONTRACTS, captionKey="ONLY_V", captionKey1="CONTRACT_NP", fieldType=FieldType.CHECK_BOX, checkBoxMapClass=Boolean.class),
		@FormProperties(propertyId=VStoritve.ONLY_TRANSIT, captionKey="ONLY_V", captionKey1="TRANSIT_NS", fieldType=FieldType.CHECK_BOX, checkBoxMapClass=Boolean.class),
		@FormProperties(propertyId=VStoritve.ID_PLOVILA_CARINA, captionKey="TYPE_OF_VESSEL_FOR_CUSTOMS", fieldType=FieldType.COMBO_BOX, beanClass=PlovilaCarina.class, beanIdClass=String.class, beanPropertyId="idPlovilaCarina"),
		@FormProperties(propertyId=VStoritve.ID_SERVICE_COND, captionKey="CONDITIONAL_SERVICE", fieldType=FieldType.COMBO_BOX, beanClass=ServiceCond.class, beanIdClass=Long.class, beanPropertyId="idServiceCond")
		})
})
public class VStoritve implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;
	
	// Id of the second @TablePropertiesSet; the only other set id declared here is 'default'. This
	// set has a subset of the default columns. It starts with the two description entries and the
	// prices, moves PLOVILA_IME and OWNER near the end and leaves out KOLICINA_INSTR,
	// FIRST_NON_EMPTY_DISCOUNT_VALUE, COMPLETE, NNPRIVEZ_PRIVEZ, WORKERS, HOURS, KOMENTAR and
	// ID_STORITVE. It captions M_DE_NA_STEVILKA as WORK_ORDER instead of WORK_ORDER_OFFER.
	public static final String MOBILE_PROPERTY_SET_ID = "MOBILE_PROPERTY_SET_ID";

	// Name under which the @NamedQuery is registered. A caller looks the query up by this string
	// and must bind dateFrom, dateTo and nnlocationId before running it. Named query names share
	// one namespace across a persistence unit, which is what the entity-name prefix keeps
	// distinct.
	public static final String QUERY_NAME_GET_ALL_FOR_RENTAL_POOL = "VStoritve.getAllForRentalPool";

	// Each value equals the JavaBeans property name of a getter below; for example, ID_STORITVE is
	// 'idStoritve' for getIdStoritve. The class annotations use these values as propertyId. The
	// link is by string only, so renaming a getter without changing its constant leaves the
	// annotation pointing at a property that no longer exists.
	public static final String ID_STORITVE = "idStoritve";
	public static final String ID_DN = "idDn";
	public static final String ID_KAT = "idKat";
	public static final String ID_LASTNIKA = "idLastnika";
	public static final String ID_PLOVILA = "idPlovila";
	public static final String ID_POGODBE = "idPogodbe";
	public static final String ID_REZERVACIJE = "idRezervacije";
	public static final String ID_VPS = "idVps";
	public static final String ID_BATCH = "idBatch";
	public static final String DATUM_DO = "datumDo";
	public static final String DATUM_KREIRANJA = "datumKreiranja";
	public static final String DATUM_OD = "datumOd";
	public static final String DATUM_RACUNA = "datumRacuna";
	public static final String DATUM_SPREMEMBE = "datumSpremembe";
	public static final String DODATNA_STORITEV = "dodatnaStoritev";
	public static final String DOMACA_VALUTA = "domacaValuta";
	public static final String DRZAVA = "drzava";
	public static final String KAT = "kat";
	public static final String KOMENTAR = "komentar";
	public static final String N_PONUDBE = "nPonudbe";
	// 'NRacuna' keeps both capitals because the JavaBeans naming rule leaves a property name as is
	// when its first two letters are upper case, as in getNRacuna. The named query refers to the
	// same property as B.NRacuna.
	public static final String N_RACUNA = "NRacuna";
	public static final String OPIS_SERVIS = "opisServis";
	public static final String PROCKAT = "prockat";
	public static final String STORITEV = "storitev";
	public static final String TIMEKAT = "timekat";
	public static final String TIP_SERVIS = "tipServis";
	public static final String USER_KREIRANJA = "userKreiranja";
	public static final String USER_SPREMEMBE = "userSpremembe";
	public static final String VALUTA = "valuta";
	// VRSTA and SERVICE_TYPE_FILTER are both form combo boxes of NameValueData, identified by its
	// value property with Object ids and sharing the caption TYPE_NS. Only vrsta is a mapped
	// column; serviceTypeFilter is transient.
	public static final String VRSTA = "vrsta";
	public static final String AUTO = "auto";
	public static final String CUSTOM = "custom";
	public static final String DAVEK = "davek";
	public static final String KOLICINA = "kolicina";
	public static final String NAMENP = "namenp";
	public static final String NAMENP1 = "namenp1";
	public static final String NAMENP2 = "namenp2";
	public static final String POPUST = "popust";
	public static final String POPUST1 = "popust1";
	public static final String POPUST2 = "popust2";
	public static final String PROVIZIJA = "provizija";
	public static final String PROVIZIJA_DELITEV = "provizijaDelitev";
	public static final String SERVICE_COST = "serviceCost";
	public static final String SKUPAJ_OSEB = "skupajOseb";
	public static final String TECAJ = "tecaj";
	public static final String TECAJP = "tecajp";
	public static final String ZAKLJUCEN = "zakljucen";
	public static final String ZNESEK = "znesek";
	public static final String COMPLETE = "complete";
	public static final String CPROVIZIJA = "cprovizija";
	
	// The NNSTOMAR_, M_DE_NA_ and KUPCI_ constants name plain columns of this same table, each
	// with its own @Column getter on this class, not properties of joined entities.
	public static final String KOLICINA_INSTR = "kolicinaInstr";
	public static final String ID_LASTNIKA_ORG = "idLastnikaOrg";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String NNSTOMAR_DAVEK = "nnstomarDavek";
	public static final String NNSTOMAR_INTERNI_OPIS = "nnstomarInterniOpis";
	public static final String NNSTOMAR_KAT = "nnstomarKat";
	public static final String NNSTOMAR_OPIS = "nnstomarOpis";
	public static final String NNSTOMAR_TIMEKAT = "nnstomarTimekat";
	// NNSTOMAR_FILTER is both a mapped Long column and a form combo box of Nnstofilter beans
	// identified by their Long id, captioned FILTER_NS.
	public static final String NNSTOMAR_FILTER = "nnstomarFilter";
	public static final String NNSTOMAR_ENOTA = "nnstomarEnota";
	public static final String NNSTOMAR_ENOTA_OPIS = "nnstomarEnotaOpis";
	public static final String NNSTOMAR_ENOTA_INTERNI_OPIS = "nnstomarEnotaInterniOpis";
	public static final String NNSTOMAR_DEPARTURE_CHECK = "nnstomarDepartureCheck";
	public static final String NNSTOMAR_NIGHTS_PRICE = "nnstomarNightsPrice";
	public static final String NNSTOMAR_WORKERS = "nnstomarWorkers";
	public static final String NNSTOMAR_SLO = "nnstomarSlo";
	public static final String NNSTOMAR_DEU = "nnstomarDeu";
	public static final String NNSTOMAR_ITA = "nnstomarIta";
	public static final String NNSTOMAR_ENG = "nnstomarEng";
	public static final String NNSTOMAR_FRA = "nnstomarFra";
	public static final String NNSTOMAR_CRO = "nnstomarCro";
	// The getters for these put a lower-case letter right after 'get' (for example
	// getmDeNaStevilka), so the derived property name keeps the lower-case m and matches these
	// constants.
	public static final String M_DE_NA_DATUM_DN = "mDeNaDatumDn";
	public static final String M_DE_NA_TERMIN_DO = "mDeNaTerminDo";
	public static final String M_DE_NA_STEVILKA = "mDeNaStevilka";
	public static final String M_DE_NA_STATUS = "mDeNaStatus";
	public static final String M_DE_NA_ORG_STATUS = "mDeNaOrgStatus";
	public static final String M_DE_NA_TYPE = "mDeNaType";
	public static final String MIN_FEE = "minFee";
	public static final String ID_SALDKONT = "idSaldkont";
	public static final String FULL_AMOUNT = "fullAmount";
	public static final String SERVICE_TIME = "serviceTime";
	
	public static final String ID_PRIVEZ = "idPrivez";
	public static final String ID_LASTNIK_LEASE = "idLastnikLease";
	public static final String SUBLEASE_PAYMENT = "subleasePayment";
	public static final String ID_DAVEK = "idDavek";
	public static final String LASTNIK_LEASE_PROCENT = "lastnikLeaseProcent";
	public static final String KUPCI_IME = "kupciIme";
	public static final String KUPCI_PRIIMEK = "kupciPriimek";
	// KUPCI_MANAGER and KUPCI_VRSTA are the two KUPCI_ properties offered in the form, as combo
	// boxes of Nuser keyed by its nuser property and of Nnvrskup keyed by sifra, both with String
	// ids.
	public static final String KUPCI_MANAGER = "kupciManager";
	public static final String KUPCI_VRSTA = "kupciVrsta";
	public static final String ID_REZERVACIJE_CHARTER = "idRezervacijeCharter";
	public static final String ID_SERVICE_TEMPLATE = "idServiceTemplate";
	public static final String PLOVILA_IME = "plovilaIme";
	public static final String NCARD = "ncard";
	public static final String CAS_OD = "casOd";
	public static final String CAS_DO = "casDo";
	public static final String USER_COMMENT = "userComment";
	public static final String SERVICE_COMMENT = "serviceComment";
	public static final String ID_OWNER_SIGNATURE = "idOwnerSignature";
	public static final String ADDITONAL_CHARGE_DATE = "additionalChargeDate";
	public static final String CREDIT_DATE = "creditDate";
	public static final String CREDIT_FIRST_SERVICE_PART = "creditFirstServicePart";
	public static final String ID_NAJAVE = "idNajave";
	public static final String SORT = "sort";
	public static final String ID_IMPORT_BATCH = "idImportBatch";
	public static final String CALCULATING = "calculating";
	public static final String CALCULATED_TO = "calculatedTo";
	
	public static final String ID_STORITVE_STORNO = "idStoritveStorno";
	public static final String OWNER = "owner";
	public static final String WORKERS_CHARGEABLE = "workersChargeable";
	public static final String ID_SALDKONT_GEN = "idSaldkontGen";
	public static final String PROFIT_CENTER = "profitCenter";
	public static final String WORKERS = "workers";
	public static final String NETO = "neto";
	public static final String BRUTO = "bruto";
	public static final String HOURS = "hours";
	public static final String ID_FB_ORDER = "idFbOrder";
	public static final String NNPRIVEZ_PRIVEZ = "nnprivezPrivez";
	// ID_RENTAL_POOL_OWNER names the only mapped column whose getter leaves updatable at its
	// default, and the rental-pool query returns only rows where it is not null.
	public static final String ID_RENTAL_POOL_OWNER = "idRentalPoolOwner";
	
	// The constants from here on name @Transient properties that exist only on the object. Several
	// of them serve as propertyId in the form and table annotations, but none maps to a column.
	public static final String NUMBER_OF_ROWS = "numberOfRows";
	
	public static final String MULTISELECT_SERVICE_CODE_FILTER = "multiselectServiceCodeFilter";
	public static final String M_STORITVE_VRSTA_LIST = "mStoritveVrstaList";
	public static final String M_STORITVE_INVOICED = "mStoritveInvoiced";
	public static final String M_STORITVE_HIDE_CANCELLED = "mStoritveHideCancelled";
	public static final String M_STORITVE = "mStoritve";
	public static final String M_NNSTOMAR = "mNnstomar";
	public static final String M_NNSTOMAR_ENOTE = "mNnstomarEnote";
	public static final String MARINA_AS_FILTER_VALUE = "marinaAsFilterValue";
	public static final String DEFAULT_SERVICE_AS_STORITEV_VALUE = "defaultServiceAsStoritevValue";
	// These four bounds appear in the default form as date fields captioned START_DATE_FROM,
	// START_DATE_TO, END_DATE_FROM and END_DATE_TO. DATE_FROM_FILTER and DATE_TO_FILTER are a
	// separate pair with their own date fields captioned DATE_FROM and DATE_TO.
	public static final String DATUM_OD_FROM_FILTER = "datumOdFromFilter";
	public static final String DATUM_OD_TO_FILTER = "datumOdToFilter";
	public static final String DATUM_DO_FROM_FILTER = "datumDoFromFilter";
	public static final String DATUM_DO_TO_FILTER = "datumDoToFilter";
	public static final String DATE_FROM_FILTER = "dateFromFilter";
	public static final String DATE_TO_FILTER = "dateToFilter";
	
	public static final String M_DE_NA_ORG_STATUS_EXCLUDE = "mDeNaOrgStatusExclude";
	public static final String ID_STORITVE_LIST = "idStoritveList";
	public static final String STORITEV_LIST = "storitevList";
	public static final String WORK_ORDER_ASSIGNED = "workOrderAssigned";
	public static final String OWNER_FILTER = "ownerFilter";
	// The value uses a lower-case f to match getDoNotfilterByOwner rather than the spelling of the
	// constant's own name. The form shows it as a Boolean check box captioned OTHER_PAYERS.
	public static final String DO_NOT_FILTER_BY_OWNER = "doNotfilterByOwner";
	
	public static final String SOURCE_CLASS = "sourceClass";
	public static final String SERVICE_TYPE_FILTER = "serviceTypeFilter";
	public static final String SELECTED = "selected";
	public static final String BRUTO_DOMACA_VREDNOST = "brutoDomacaVrednost";
	public static final String BRUTO_TUJA_VREDNOST = "brutoTujaVrednost";
	// The default table shows this property under DISCOUNT_NS. Its value comes from its getter,
	// which recomputes it from the three discount columns.
	public static final String FIRST_NON_EMPTY_DISCOUNT_VALUE = "firstNonEmptyDiscountValue";
	public static final String BOAT_COOWNER = "boatCoowner";
	public static final String SHOW_QUOTES = "showQuotes";
	// ONLY_CONTRACTS and ONLY_TRANSIT share captionKey ONLY_V and differ only in captionKey1,
	// CONTRACT_NP versus TRANSIT_NS. Both are Boolean check boxes in the default form.
	public static final String ONLY_CONTRACTS = "onlyContracts";
	public static final String ONLY_TRANSIT = "onlyTransit";
	public static final String ID_PLOVILA_CARINA = "idPlovilaCarina";
	public static final String ID_SERVICE_COND = "idServiceCond";
	
	// Property served by getServiceTranslation. Both table sets tag it NON_INTERNAL and list
	// NNSTOMAR_INTERNI_OPIS under the same DESCRIPTION_NS caption tagged INTERNAL, so each set has
	// one description entry per usage type.
	public static final String SERVICE_TRANSLATION = "serviceTranslation";
	
	// Backing fields for the mapped columns. Because @Id is on a getter, JPA uses property access
	// and reads and writes through the getters and setters, so mapping annotations placed on these
	// fields would be ignored. Put new column mappings on getters.
	private Long idStoritve;
	private Long idDn;
	private Long idKat;
	private Long idLastnika;
	private Long idPlovila;
	private Long idPogodbe;
	private Long idRezervacije;
	private Long idVps;
	private Long idBatch;
	private LocalDate datumDo;
	private LocalDateTime datumKreiranja;
	private LocalDate datumOd;
	private LocalDate datumRacuna;
	private LocalDateTime datumSpremembe;
	private String dodatnaStoritev;
	private String domacaValuta;
	private String drzava;
	private String kat;
	private String komentar;
	private String nPonudbe;
	// isOpen treats a blank invoice number as open. The rental-pool query instead excludes null
	// and the literal 'STORNO'.
	private String nRacuna;
	private String opisServis;
	private String prockat;
	private String storitev;
	private String timekat;
	private String tipServis;
	private String userKreiranja;
	private String userSpremembe;
	private String valuta;
	private String vrsta;
	private String auto;
	private String custom;
	private BigDecimal davek;
	private BigDecimal kolicina;
	private Long namenp;
	private Long namenp1;
	private Long namenp2;
	// There are three discount columns. getFirstNonEmptyDiscountValue reports the first of popust,
	// popust1 and popust2 that is not null.
	private BigDecimal popust;
	private BigDecimal popust1;
	private BigDecimal popust2;
	private BigDecimal provizija;
	private BigDecimal provizijaDelitev;
	private BigDecimal serviceCost;
	private BigDecimal skupajOseb;
	private BigDecimal tecaj;
	private BigDecimal tecajp;
	private BigDecimal zakljucen;
	private BigDecimal znesek;
	private BigDecimal complete;
	private BigDecimal cprovizija;
	private BigDecimal kolicinaInstr;
	private Long idLastnikaOrg;
	private Long nnlocationId;
	private BigDecimal nnstomarDavek;
	private String nnstomarInterniOpis;
	private String nnstomarKat;
	private String nnstomarOpis;
	private String nnstomarTimekat;
	private Long nnstomarFilter;
	private String nnstomarEnota;
	private String nnstomarEnotaOpis;
	private String nnstomarEnotaInterniOpis;
	private String nnstomarDepartureCheck;
	private String nnstomarNightsPrice;
	private String nnstomarWorkers;
	// These six columns, together with nnstomarOpis, make up the ItemTranslationData that
	// getServiceTranslation builds.
	private String nnstomarSlo;
	private String nnstomarDeu;
	private String nnstomarIta;
	private String nnstomarEng;
	private String nnstomarFra;
	private String nnstomarCro;
	private LocalDate mDeNaDatumDn;
	private LocalDate mDeNaTerminDo;
	private String mDeNaStevilka;
	private String mDeNaStatus;
	private String mDeNaOrgStatus;
	private String mDeNaType;
	private String mDeNaConfirmed;
	private String minFee;
	private Long idSaldkont;
	private BigDecimal fullAmount;
	private LocalDateTime serviceTime;
	private Long idPrivez;
	private Long idLastnikLease;
	private String subleasePayment;
	private Long idDavek;
	private BigDecimal lastnikLeaseProcent;
	private String kupciIme;
	private String kupciPriimek;
	private String kupciManager;
	private String kupciVrsta;
	private Long idRezervacijeCharter;
	private Long idServiceTemplate;
	private String plovilaIme;
	private Long ncard;
	private LocalDateTime casOd;
	private LocalDateTime casDo;
	private String userComment;
	private String serviceComment;
	private Long idOwnerSignature;
	private Long idNajave;
	private Integer sort;
	private Long idImportBatch;
	private String calculating;
	private LocalDate calculatedTo;
	private Long idStoritveStorno;
	private String owner;
	private String workersChargeable;
	private Long idSaldkontGen;
	private String profitCenter;
	private String workers;
	private BigDecimal neto;
	private BigDecimal bruto;
	private BigDecimal hours;
	private Long idFbOrder;
	private String nnprivezPrivez;
	// This is the only mapped field whose column JPA can write in an UPDATE; see its getter.
	private Long idRentalPoolOwner;
	// Every field from here down has a @Transient getter. These fields hold criteria, flags and
	// display values that JPA never reads from or writes to V_STORITVE.
	private Integer numberOfRows;
	private Boolean multiselectServiceCodeFilter;
	// For list-valued criteria, the long constructor stores what CopyUtils.deepCopyList returns,
	// while the setters store the caller's own reference. After a setter call, later changes to
	// that list are therefore visible through this object.
	private List<String> mStoritveVrstaList;
	private Boolean mStoritveInvoiced;
	private Boolean mStoritveHideCancelled;
	private Boolean mStoritveInvoicedAndNotReversed;
	private Boolean mStoritveNotReversed;
	private Boolean notReversedByCreditNote;
	private Boolean marinaAsFilterValue;
	private Boolean defaultServiceAsStoritevValue;
	private LocalDate datumOdFromFilter;
	private LocalDate datumOdToFilter;
	private LocalDate datumDoFromFilter;
	private LocalDate datumDoToFilter;
	private LocalDate dateFromFilter;
	private LocalDate dateToFilter;
	private Boolean filterServicesWithFilledAndEmptyEndDatesSeparately;
	private List<String> mDeNaStatusExcludeList;
	private List<String> mDeNaStatusIncludeList;
	private List<Long> idStoritveList;
	private List<Long> idStoritveExcludeList;
	private List<String> storitevList;
	private Boolean workOrderAssigned;
	private String ownerFilter;
	private Boolean doNotfilterByOwner;
	private Class<?> sourceClass;
	private Boolean selectAllServices;
	private Boolean showAllResults;
	private LocalDate additionalChargeDate;
	private LocalDate creditDate;
	private Boolean creditFirstServicePart;
	private String serviceTypeFilter;
	// A plain string. Nothing in this class ties it to the set ids 'default' or
	// MOBILE_PROPERTY_SET_ID.
	private String tablePropertySetId;
	private Boolean selected;
	private Boolean doNotFilterRecurring;
	private Boolean filterForInvoiceGenerator;
	private Boolean calculatePrices;
	private Boolean excludeZeroAmount;
	// brutoDomacaVrednost and brutoTujaVrednost are only stored and returned.
	// firstNonEmptyDiscountValue is overwritten by its getter each time it is read.
	private BigDecimal brutoDomacaVrednost;
	private BigDecimal brutoTujaVrednost;
	private BigDecimal firstNonEmptyDiscountValue;
	private Long idSaldkontEdit;
	private String boatCoowner;
	private Boolean showQuotes;
	private String serviceWorkType;
	private Boolean filterOnlyConfirmedWorkOrderServices;
	private Boolean filterOnlyLatestServicesOfSameServiceType;
	private Boolean onlyContracts;
	private Boolean onlyTransit;
	private String idPlovilaCarina;
	private Long idServiceCond;
	// Replaced by every call to getServiceTranslation, so a value set here lasts only until the
	// next read through that getter.
	private Translatable serviceTranslation;
	
	// JPA needs this no-argument constructor to create an instance before filling it through the
	// setters. Every field starts null.
	public VStoritve() {
	}
	
	// Reads each value from s through its getter and passes them by position to the long
	// constructor, so the order here must match that parameter list exactly. Note that bruto comes
	// before neto there, the reverse of the field order; both are BigDecimal, so swapping them
	// would still compile but exchange the amounts. Derived getters such as
	// getFirstNonEmptyDiscountValue hand over the value as recomputed on s at copy time. Passing
	// null for s throws NullPointerException on the first getter call.
	public VStoritve(VStoritve s) {
		this(
			s.getIdStoritve(),
			s.getIdDn(),
			s.getIdKat(),
			s.getIdLastnika(),
			s.getIdPlovila(),
			s.getIdPogodbe(),
			s.getIdRezervacije(),
			s.getIdVps(),
			s.getIdBatch(),
			s.getDatumDo(),
			s.getDatumKreiranja(),
			s.getDatumOd(),
			s.getDatumRacuna(),
			s.getDatumSpremembe(),
			s.getDodatnaStoritev(),
			s.getDomacaValuta(),
			s.getDrzava(),
			s.getKat(),
			s.getKomentar(),
			s.getNPonudbe(),
			s.getNRacuna(),
			s.getOpisServis(),
			s.getProckat(),
			s.getStoritev(),
			s.getTimekat(),
			s.getTipServis(),
			s.getUserKreiranja(),
			s.getUserSpremembe(),
			s.getValuta(),
			s.getVrsta(),
			s.getAuto(),
			s.getCustom(),
			s.getDavek(),
			s.getKolicina(),
			s.getNamenp(),
			s.getNamenp1(),
			s.getNamenp2(),
			s.getPopust(),
			s.getPopust1(),
			s.getPopust2(),
			s.getProvizija(),
			s.getProvizijaDelitev(),
			s.getServiceCost(),
			s.getSkupajOseb(),
			s.getTecaj(),
			s.getTecajp(),
			s.getZakljucen(),
			s.getZnesek(),
			s.getComplete(),
			s.getCprovizija(),
			s.getKolicinaInstr(),
			s.getIdLastnikaOrg(),
			s.getNnlocationId(),
			s.getNnstomarDavek(),
			s.getNnstomarInterniOpis(),
			s.getNnstomarKat(),
			s.getNnstomarOpis(),
			s.getNnstomarTimekat(),
			s.getNnstomarFilter(),
			s.getNnstomarEnota(),
			s.getNnstomarEnotaOpis(),
			s.getNnstomarEnotaInterniOpis(),
			s.getNnstomarDepartureCheck(),
			s.getNnstomarNightsPrice(),
			s.getNnstomarWorkers(),
			s.getNnstomarSlo(),
			s.getNnstomarDeu(),
			s.getNnstomarIta(),
			s.getNnstomarEng(),
			s.getNnstomarFra(),
			s.getNnstomarCro(),
			s.getmDeNaDatumDn(),
			s.getmDeNaTerminDo(),
			s.getmDeNaStevilka(),
			s.getmDeNaStatus(),
			s.getmDeNaOrgStatus(),
			s.getmDeNaType(),
			s.getmDeNaConfirmed(),
			s.getMinFee(),
			s.getIdSaldkont(),
			s.getFullAmount(),
			s.getServiceTime(),
			s.getIdPrivez(),
			s.getIdLastnikLease(),
			s.getSubleasePayment(),
			s.getIdDavek(),
			s.getLastnikLeaseProcent(),
			s.getKupciIme(),
			s.getKupciPriimek(),
			s.getKupciManager(),
			s.getKupciVrsta(),
			s.getIdRezervacijeCharter(),
			s.getIdServiceTemplate(),
			s.getPlovilaIme(),
			s.getNcard(),
			s.getCasOd(),
			s.getCasDo(),
			s.getUserComment(),
			s.getServiceComment(),
			s.getIdOwnerSignature(),
			s.getIdNajave(),
			s.getSort(),
			s.getIdImportBatch(),
			s.getCalculating(),
			s.getCalculatedTo(),
			s.getIdStoritveStorno(),
			s.getOwner(),
			s.getWorkersChargeable(),
			s.getIdSaldkontGen(),
			s.getProfitCenter(),
			s.getWorkers(),
			s.getBruto(),
			s.getNeto(),
			s.getIdFbOrder(),
			s.getNnprivezPrivez(),
			s.getNumberOfRows(),
			s.getMultiselectServiceCodeFilter(),
			s.getmStoritveVrstaList(),
			s.getmStoritveInvoiced(),
			s.getmStoritveInvoicedAndNotReversed(),
			s.getmStoritveNotReversed(),
			s.getNotReversedByCreditNote(),
			s.getMarinaAsFilterValue(),
			s.getDefaultServiceAsStoritevValue(),
			s.getDateFromFilter(),
			s.getDateToFilter(),
			s.getFilterServicesWithFilledAndEmptyEndDatesSeparately(),
			s.getmDeNaStatusExcludeList(),
			s.getmDeNaStatusIncludeList(),
			s.getIdStoritveList(),
			s.getIdStoritveExcludeList(),
			s.getStoritevList(),
			s.getWorkOrderAssigned(),
			s.getOwnerFilter(),
			s.getDoNotfilterByOwner(),
			s.getSourceClass(),
			s.getSelectAllServices(),
			s.getShowAllResults(),
			s.getAdditionalChargeDate(),
			s.getCreditDate(),
			s.getCreditFirstServicePart(),
			s.getServiceTypeFilter(),
			s.getTablePropertySetId(),
			s.getSelected(),
			s.getDoNotFilterRecurring(),
			s.getFilterForInvoiceGenerator(),
			s.getCalculatePrices(),
			s.getExcludeZeroAmount(),
			s.getBrutoDomacaVrednost(),
			s.getBrutoTujaVrednost(),
			s.getFirstNonEmptyDiscountValue(),
			s.getIdSaldkontEdit(),
			s.getBoatCoowner(),
			s.getServiceWorkType(),
			s.getFilterOnlyConfirmedWorkOrderServices(),
			s.getFilterOnlyLatestServicesOfSameServiceType(),
			s.getOnlyContracts(),
			s.getOnlyTransit(),
			s.getIdPlovilaCarina(),
			s.getIdServiceCond()
		);
	}
	
	// Positional constructor covering most fields; the copy constructor is its caller in this
	// class. A field with no parameter here, hours for one, starts null in every instance built
	// this way, copies included. A new field has to be added both here and, at the same position,
	// in the copy constructor's argument list to be carried over.
	public VStoritve(Long idStoritve, Long idDn, Long idKat, Long idLastnika, Long idPlovila, Long idPogodbe, Long idRezervacije, Long idVps, Long idBatch, LocalDate datumDo,
			LocalDateTime datumKreiranja, LocalDate datumOd, LocalDate datumRacuna, LocalDateTime datumSpremembe, String dodatnaStoritev, String domacaValuta, String drzava, String kat,
			String komentar, String nPonudbe, String nRacuna, String opisServis, String prockat, String storitev, String timekat, String tipServis, String userKreiranja,
			String userSpremembe, String valuta, String vrsta, String auto, String custom, BigDecimal davek, BigDecimal kolicina, Long namenp, Long namenp1, Long namenp2, BigDecimal popust,
			BigDecimal popust1, BigDecimal popust2, BigDecimal provizija, BigDecimal provizijaDelitev, BigDecimal serviceCost, BigDecimal skupajOseb, BigDecimal tecaj, BigDecimal tecajp,
			BigDecimal zakljucen, BigDecimal znesek, BigDecimal complete, BigDecimal cprovizija, BigDecimal kolicinaInstr, Long idLastnikaOrg, Long nnlocationId, BigDecimal nnstomarDavek,
			String nnstomarInterniOpis, String nnstomarKat, String nnstomarOpis, String nnstomarTimekat, Long nnstomarFilter, String nnstomarEnota, String nnstomarEnotaOpis,
			String nnstomarEnotaInterniOpis, String nnstomarDepartureCheck, String nnstomarNightsPrice, String nnstomarWorkers, String nnstomarSlo, String nnstomarDeu, String nnstomarIta,
			String nnstomarEng, String nnstomarFra, String nnstomarCro, LocalDate mDeNaDatumDn, LocalDate mDeNaTerminDo, String mDeNaStevilka, String mDeNaStatus, String mDeNaOrgStatus,
			String mDeNaType, String mDeNaConfirmed, String minFee, Long idSaldkont, BigDecimal fullAmount, LocalDateTime serviceTime, Long idPrivez, Long idLastnikLease,
			String subleasePayment, Long idDavek, BigDecimal lastnikLeaseProcent, String kupciIme, String kupciPriimek, String kupciManager, String kupciVrsta, Long idRezervacijeCharter,
			Long idServiceTemplate, String plovilaIme, Long ncard, LocalDateTime casOd, LocalDateTime casDo, String userComment, String serviceComment, Long idOwnerSignature,
			Long idNajave, Integer sort, Long idImportBatch, String calculating, LocalDate calculatedTo, Long idStoritveStorno, String owner, String workersChargeable,
			Long idSaldkontGen, String profitCenter, String workers, BigDecimal bruto, BigDecimal neto, Long idFbOrder, String nnprivezPrivez, Integer numberOfRows, Boolean multiselectServiceCodeFilter, 
			List<String> mStoritveVrstaList, Boolean mStoritveInvoiced, Boolean mStoritveInvoicedAndNotReversed, 
			Boolean mStoritveNotReversed, Boolean notReversedByCreditNote, Boolean marinaAsFilterValue, Boolean defaultServiceAsStoritevValue,
			LocalDate dateFromFilter, LocalDate dateToFilter, Boolean filterServicesWithFilledAndEmptyEndDatesSeparately,
			List<String> mDeNaStatusExcludeList, List<String> mDeNaStatusIncludeList, List<Long> idStoritveList, List<Long> idStoritveExcludeList, List<String> storitevList, Boolean workOrderAssigned, String ownerFilter, Boolean doNotfilterByOwner, Class<?> sourceClass, Boolean selectAllServices,
			Boolean showAllResults, LocalDate additionalChargeDate, LocalDate creditDate, Boolean creditFirstServicePart, String serviceTypeFilter, String tablePropertySetId, Boolean selected,
			Boolean doNotFilterRecurring, Boolean filterForInvoiceGenerator, Boolean calculatePrices, Boolean excludeZeroAmount, BigDecimal brutoDomacaVrednost, BigDecimal brutoTujaVrednost, 
			BigDecimal firstNonEmptyDiscountValue, Long idSaldkontEdit, String boatCoowner, String serviceWorkType, Boolean filterOnlyConfirmedWorkOrderServices,
			Boolean filterOnlyLatestServicesOfSameServiceType, Boolean onlyContracts, Boolean onlyTransit, String idPlovilaCarina, Long idServiceCond) {
		// Scalar arguments are stored by reference. String, Long, Boolean, BigDecimal, LocalDate
		// and LocalDateTime are immutable, so neither the caller nor this instance can change the
		// other's values through them.
		this.idStoritve = idStoritve;
		this.idDn = idDn;
		this.idKat = idKat;
		this.idLastnika = idLastnika;
		this.idPlovila = idPlovila;
		this.idPogodbe = idPogodbe;
		this.idRezervacije = idRezervacije;
		this.idVps = idVps;
		this.idBatch = idBatch;
		this.datumDo = datumDo;
		this.datumKreiranja = datumKreiranja;
		this.datumOd = datumOd;
		this.datumRacuna = datumRacuna;
		this.datumSpremembe = datumSpremembe;
		this.dodatnaStoritev = dodatnaStoritev;
		this.domacaValuta = domacaValuta;
		this.drzava = drzava;
		this.kat = kat;
		this.komentar = komentar;
		this.nPonudbe = nPonudbe;
		this.nRacuna = nRacuna;
		this.opisServis = opisServis;
		this.prockat = prockat;
		this.storitev = storitev;
		this.timekat = timekat;
		this.tipServis = tipServis;
		this.userKreiranja = userKreiranja;
		this.userSpremembe = userSpremembe;
		this.valuta = valuta;
		this.vrsta = vrsta;
		this.auto = auto;
		this.custom = custom;
		this.davek = davek;
		this.kolicina = kolicina;
		this.namenp = namenp;
		this.namenp1 = namenp1;
		this.namenp2 = namenp2;
		this.popust = popust;
		this.popust1 = popust1;
		this.popust2 = popust2;
		this.provizija = provizija;
		this.provizijaDelitev = provizijaDelitev;
		this.serviceCost = serviceCost;
		this.skupajOseb = skupajOseb;
		this.tecaj = tecaj;
		this.tecajp = tecajp;
		this.zakljucen = zakljucen;
		this.znesek = znesek;
		this.complete = complete;
		this.cprovizija = cprovizija;
		this.kolicinaInstr = kolicinaInstr;
		this.idLastnikaOrg = idLastnikaOrg;
		this.nnlocationId = nnlocationId;
		this.nnstomarDavek = nnstomarDavek;
		this.nnstomarInterniOpis = nnstomarInterniOpis;
		this.nnstomarKat = nnstomarKat;
		this.nnstomarOpis = nnstomarOpis;
		this.nnstomarTimekat = nnstomarTimekat;
		this.nnstomarFilter = nnstomarFilter;
		this.nnstomarEnota = nnstomarEnota;
		this.nnstomarEnotaOpis = nnstomarEnotaOpis;
		this.nnstomarEnotaInterniOpis = nnstomarEnotaInterniOpis;
		this.nnstomarDepartureCheck = nnstomarDepartureCheck;
		this.nnstomarNightsPrice = nnstomarNightsPrice;
		this.nnstomarWorkers = nnstomarWorkers;
		this.nnstomarSlo = nnstomarSlo;
		this.nnstomarDeu = nnstomarDeu;
		this.nnstomarIta = nnstomarIta;
		this.nnstomarEng = nnstomarEng;
		this.nnstomarFra = nnstomarFra;
		this.nnstomarCro = nnstomarCro;
		this.mDeNaDatumDn = mDeNaDatumDn;
		this.mDeNaTerminDo = mDeNaTerminDo;
		this.mDeNaStevilka = mDeNaStevilka;
		this.mDeNaStatus = mDeNaStatus;
		this.mDeNaOrgStatus = mDeNaOrgStatus;
		this.mDeNaType = mDeNaType;
		this.mDeNaConfirmed = mDeNaConfirmed;
		this.minFee = minFee;
		this.idSaldkont = idSaldkont;
		this.fullAmount = fullAmount;
		this.serviceTime = serviceTime;
		this.idPrivez = idPrivez;
		this.idLastnikLease = idLastnikLease;
		this.subleasePayment = subleasePayment;
		this.idDavek = idDavek;
		this.lastnikLeaseProcent = lastnikLeaseProcent;
		this.kupciIme = kupciIme;
		this.kupciPriimek = kupciPriimek;
		this.kupciManager = kupciManager;
		this.kupciVrsta = kupciVrsta;
		this.idRezervacijeCharter = idRezervacijeCharter;
		this.idServiceTemplate = idServiceTemplate;
		this.plovilaIme = plovilaIme;
		this.ncard = ncard;
		this.casOd = casOd;
		this.casDo = casDo;
		this.userComment = userComment;
		this.serviceComment = serviceComment;
		this.idOwnerSignature = idOwnerSignature;
		this.idNajave = idNajave;
		this.sort = sort;
		this.idImportBatch = idImportBatch;
		this.calculating = calculating;
		this.calculatedTo = calculatedTo;
		this.idStoritveStorno = idStoritveStorno;
		this.owner = owner;
		this.workersChargeable = workersChargeable;
		this.idSaldkontGen = idSaldkontGen;
		this.profitCenter = profitCenter;
		this.workers = workers;
		this.bruto = bruto;
		this.neto = neto;
		this.idFbOrder = idFbOrder;
		this.nnprivezPrivez = nnprivezPrivez;
		this.numberOfRows = numberOfRows;
		this.multiselectServiceCodeFilter = multiselectServiceCodeFilter;
		// Lists are the only values passed through CopyUtils.deepCopyList, with their element
		// class, instead of being assigned directly; the list setters further down assign
		// directly.
		this.mStoritveVrstaList = CopyUtils.deepCopyList(mStoritveVrstaList, String.class);
		this.mStoritveInvoiced = mStoritveInvoiced;
		this.mStoritveInvoicedAndNotReversed = mStoritveInvoicedAndNotReversed;
		this.mStoritveNotReversed = mStoritveNotReversed;
		this.notReversedByCreditNote = notReversedByCreditNote;
		this.marinaAsFilterValue = marinaAsFilterValue;
		this.defaultServiceAsStoritevValue = defaultServiceAsStoritevValue;
		this.dateFromFilter = dateFromFilter;
		this.dateToFilter = dateToFilter;
		this.filterServicesWithFilledAndEmptyEndDatesSeparately = filterServicesWithFilledAndEmptyEndDatesSeparately;
		this.mDeNaStatusExcludeList = CopyUtils.deepCopyList(mDeNaStatusExcludeList, String.class);
		this.mDeNaStatusIncludeList = CopyUtils.deepCopyList(mDeNaStatusIncludeList, String.class);
		this.idStoritveList = CopyUtils.deepCopyList(idStoritveList, Long.class);
		this.idStoritveExcludeList = CopyUtils.deepCopyList(idStoritveExcludeList, Long.class);
		this.storitevList = CopyUtils.deepCopyList(storitevList, String.class);
		this.workOrderAssigned = workOrderAssigned;
		this.ownerFilter = ownerFilter;
		this.doNotfilterByOwner = doNotfilterByOwner;
		this.sourceClass = sourceClass;
		this.selectAllServices = selectAllServices;
		this.showAllResults = showAllResults;
		this.additionalChargeDate = additionalChargeDate;
		this.creditDate = creditDate;
		this.creditFirstServicePart = creditFirstServicePart;
		this.serviceTypeFilter = serviceTypeFilter;
		this.tablePropertySetId = tablePropertySetId;
		this.selected = selected;
		this.doNotFilterRecurring = doNotFilterRecurring;
		this.filterForInvoiceGenerator = filterForInvoiceGenerator;
		this.calculatePrices = calculatePrices;
		this.excludeZeroAmount = excludeZeroAmount;
		this.brutoDomacaVrednost = brutoDomacaVrednost;
		this.brutoTujaVrednost = brutoTujaVrednost;
		this.firstNonEmptyDiscountValue = firstNonEmptyDiscountValue;
		this.idSaldkontEdit = idSaldkontEdit;
		this.boatCoowner = boatCoowner;
		this.serviceWorkType = serviceWorkType;
		this.filterOnlyConfirmedWorkOrderServices = filterOnlyConfirmedWorkOrderServices;
		this.filterOnlyLatestServicesOfSameServiceType = filterOnlyLatestServicesOfSameServiceType;
		this.onlyContracts = onlyContracts;
		this.onlyTransit = onlyTransit;
		// Goes through the setter rather than a field write. The setter only assigns, so the
		// result is the same, but a subclass that overrides setIdPlovilaCarina would have its
		// override run during this constructor, before the subclass's own fields are initialised.
		setIdPlovilaCarina(idPlovilaCarina);
		this.idServiceCond = idServiceCond;
	}

	// The primary key, and the reason JPA uses getter-based access for the whole entity.
	// updatable=false keeps the column out of JPA-generated UPDATE statements, as on almost every
	// column below, although inserts still include it.
	@Id
	@Column(name="ID_STORITVE", updatable=false)
	public Long getIdStoritve() {
		return idStoritve;
	}

	public void setIdStoritve(Long idStoritve) {
		this.idStoritve = idStoritve;
	}

	@Column(name="AUTO", updatable=false)
	public String getAuto() {
		return auto;
	}

	public void setAuto(String auto) {
		this.auto = auto;
	}

	@Column(name="COMPLETE", updatable=false)
	public BigDecimal getComplete() {
		return complete;
	}

	public void setComplete(BigDecimal complete) {
		this.complete = complete;
	}

	@Column(name="CPROVIZIJA", updatable=false)
	public BigDecimal getCprovizija() {
		return cprovizija;
	}

	public void setCprovizija(BigDecimal cprovizija) {
		this.cprovizija = cprovizija;
	}

	@Column(name="CUSTOM", updatable=false)
	public String getCustom() {
		return custom;
	}

	public void setCustom(String custom) {
		this.custom = custom;
	}

	// The end of the row's date range. The rental-pool query compares it with :dateFrom using >=,
	// so a row that ends on the first day of the period still qualifies.
	@Column(name="DATUM_DO", updatable=false)
	public LocalDate getDatumDo() {
		return datumDo;
	}

	public void setDatumDo(LocalDate datumDo) {
		this.datumDo = datumDo;
	}

	// The creation and change timestamps are the table entries marked timeVisible=true in both
	// sets, and all four audit entries there are hidden by default (visible=false).
	@Column(name="DATUM_KREIRANJA", updatable=false)
	public LocalDateTime getDatumKreiranja() {
		return datumKreiranja;
	}

	public void setDatumKreiranja(LocalDateTime datumKreiranja) {
		this.datumKreiranja = datumKreiranja;
	}

	// The start of the row's date range. The rental-pool query requires it to be strictly before
	// :dateTo, so a row that starts on the period's end date is excluded.
	@Column(name="DATUM_OD", updatable=false)
	public LocalDate getDatumOd() {
		return datumOd;
	}

	public void setDatumOd(LocalDate datumOd) {
		this.datumOd = datumOd;
	}

	@Column(name="DATUM_RACUNA", updatable=false)
	public LocalDate getDatumRacuna() {
		return datumRacuna;
	}

	public void setDatumRacuna(LocalDate datumRacuna) {
		this.datumRacuna = datumRacuna;
	}

	@Column(name="DATUM_SPREMEMBE", updatable=false)
	public LocalDateTime getDatumSpremembe() {
		return datumSpremembe;
	}

	public void setDatumSpremembe(LocalDateTime datumSpremembe) {
		this.datumSpremembe = datumSpremembe;
	}

	@Column(name="DAVEK", updatable=false)
	public BigDecimal getDavek() {
		return davek;
	}

	public void setDavek(BigDecimal davek) {
		this.davek = davek;
	}

	@Column(name="DODATNA_STORITEV", updatable=false)
	public String getDodatnaStoritev() {
		return dodatnaStoritev;
	}

	public void setDodatnaStoritev(String dodatnaStoritev) {
		this.dodatnaStoritev = dodatnaStoritev;
	}

	@Column(name="DOMACA_VALUTA", updatable=false)
	public String getDomacaValuta() {
		return domacaValuta;
	}

	public void setDomacaValuta(String domacaValuta) {
		this.domacaValuta = domacaValuta;
	}

	@Column(name="DRZAVA", updatable=false)
	public String getDrzava() {
		return drzava;
	}

	public void setDrzava(String drzava) {
		this.drzava = drzava;
	}

	// isWorkOrderKnown only checks that this id is non-null.
	@Column(name="ID_DN", updatable=false)
	public Long getIdDn() {
		return idDn;
	}

	public void setIdDn(Long idDn) {
		this.idDn = idDn;
	}

	@Column(name="ID_KAT", updatable=false)
	public Long getIdKat() {
		return idKat;
	}

	public void setIdKat(Long idKat) {
		this.idKat = idKat;
	}

	// isOwnerKnown only checks that this id is non-null.
	@Column(name="ID_LASTNIKA", updatable=false)
	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	// isVesselKnown only checks that this id is non-null.
	@Column(name="ID_PLOVILA", updatable=false)
	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	@Column(name="ID_POGODBE", updatable=false)
	public Long getIdPogodbe() {
		return idPogodbe;
	}

	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}

	@Column(name="ID_REZERVACIJE", updatable=false)
	public Long getIdRezervacije() {
		return idRezervacije;
	}

	public void setIdRezervacije(Long idRezervacije) {
		this.idRezervacije = idRezervacije;
	}

	@Column(name="ID_VPS", updatable=false)
	public Long getIdVps() {
		return idVps;
	}

	public void setIdVps(Long idVps) {
		this.idVps = idVps;
	}

	@Column(name="ID_BATCH", updatable=false)
	public Long getIdBatch() {
		return idBatch;
	}

	public void setIdBatch(Long idBatch) {
		this.idBatch = idBatch;
	}

	@Column(name="KAT", updatable=false)
	public String getKat() {
		return kat;
	}

	public void setKat(String kat) {
		this.kat = kat;
	}

	// KOLICINA and KOLICINA_INSTR are the table entries marked formatPrecisely=true and
	// right-aligned, and only KOLICINA is in the mobile set.
	@Column(name="KOLICINA", updatable=false)
	public BigDecimal getKolicina() {
		return kolicina;
	}

	public void setKolicina(BigDecimal kolicina) {
		this.kolicina = kolicina;
	}

	@Column(name="KOMENTAR", updatable=false)
	public String getKomentar() {
		return komentar;
	}

	public void setKomentar(String komentar) {
		this.komentar = komentar;
	}

	@Column(name="N_PONUDBE", updatable=false)
	public String getNPonudbe() {
		return nPonudbe;
	}

	public void setNPonudbe(String nPonudbe) {
		this.nPonudbe = nPonudbe;
	}

	// Mapped under the property name NRacuna (see N_RACUNA). isOpen and isClosed are both derived
	// from this value.
	@Column(name="N_RACUNA", updatable=false)
	public String getNRacuna() {
		return nRacuna;
	}

	public void setNRacuna(String nRacuna) {
		this.nRacuna = nRacuna;
	}

	@Column(name="NAMENP", updatable=false)
	public Long getNamenp() {
		return namenp;
	}

	public void setNamenp(Long namenp) {
		this.namenp = namenp;
	}

	@Column(name="NAMENP1", updatable=false)
	public Long getNamenp1() {
		return namenp1;
	}

	public void setNamenp1(Long namenp1) {
		this.namenp1 = namenp1;
	}

	@Column(name="NAMENP2", updatable=false)
	public Long getNamenp2() {
		return namenp2;
	}

	public void setNamenp2(Long namenp2) {
		this.namenp2 = namenp2;
	}

	@Column(name="OPIS_SERVIS", updatable=false)
	public String getOpisServis() {
		return opisServis;
	}

	public void setOpisServis(String opisServis) {
		this.opisServis = opisServis;
	}

	// The first value getFirstNonEmptyDiscountValue checks. A zero here still wins over popust1
	// and popust2, because only null is skipped.
	@Column(name="POPUST", updatable=false)
	public BigDecimal getPopust() {
		return popust;
	}

	public void setPopust(BigDecimal popust) {
		this.popust = popust;
	}

	@Column(name="POPUST1", updatable=false)
	public BigDecimal getPopust1() {
		return popust1;
	}

	public void setPopust1(BigDecimal popust1) {
		this.popust1 = popust1;
	}

	@Column(name="POPUST2", updatable=false)
	public BigDecimal getPopust2() {
		return popust2;
	}

	public void setPopust2(BigDecimal popust2) {
		this.popust2 = popust2;
	}

	@Column(name="PROCKAT", updatable=false)
	public String getProckat() {
		return prockat;
	}

	public void setProckat(String prockat) {
		this.prockat = prockat;
	}

	@Column(name="PROVIZIJA", updatable=false)
	public BigDecimal getProvizija() {
		return provizija;
	}

	public void setProvizija(BigDecimal provizija) {
		this.provizija = provizija;
	}

	@Column(name="PROVIZIJA_DELITEV", updatable=false)
	public BigDecimal getProvizijaDelitev() {
		return provizijaDelitev;
	}

	public void setProvizijaDelitev(BigDecimal provizijaDelitev) {
		this.provizijaDelitev = provizijaDelitev;
	}

	@Column(name="SERVICE_COST", updatable=false)
	public BigDecimal getServiceCost() {
		return serviceCost;
	}

	public void setServiceCost(BigDecimal serviceCost) {
		this.serviceCost = serviceCost;
	}

	@Column(name="SKUPAJ_OSEB", updatable=false)
	public BigDecimal getSkupajOseb() {
		return skupajOseb;
	}

	public void setSkupajOseb(BigDecimal skupajOseb) {
		this.skupajOseb = skupajOseb;
	}

	// The rental-pool query joins on this value against MNnstomar.sifra. The form's STORITEV combo
	// box likewise lists MNnstomar beans keyed by sifra as String ids.
	@Column(name="STORITEV", updatable=false)
	public String getStoritev() {
		return storitev;
	}

	public void setStoritev(String storitev) {
		this.storitev = storitev;
	}

	@Column(name="TECAJ", updatable=false)
	public BigDecimal getTecaj() {
		return tecaj;
	}

	public void setTecaj(BigDecimal tecaj) {
		this.tecaj = tecaj;
	}

	@Column(name="TECAJP", updatable=false)
	public BigDecimal getTecajp() {
		return tecajp;
	}

	public void setTecajp(BigDecimal tecajp) {
		this.tecajp = tecajp;
	}

	@Column(name="TIMEKAT", updatable=false)
	public String getTimekat() {
		return timekat;
	}

	public void setTimekat(String timekat) {
		this.timekat = timekat;
	}

	@Column(name="TIP_SERVIS", updatable=false)
	public String getTipServis() {
		return tipServis;
	}

	public void setTipServis(String tipServis) {
		this.tipServis = tipServis;
	}

	@Column(name="USER_KREIRANJA", updatable=false)
	public String getUserKreiranja() {
		return userKreiranja;
	}

	public void setUserKreiranja(String userKreiranja) {
		this.userKreiranja = userKreiranja;
	}

	@Column(name="USER_SPREMEMBE", updatable=false)
	public String getUserSpremembe() {
		return userSpremembe;
	}

	public void setUserSpremembe(String userSpremembe) {
		this.userSpremembe = userSpremembe;
	}

	@Column(name="VALUTA", updatable=false)
	public String getValuta() {
		return valuta;
	}

	public void setValuta(String valuta) {
		this.valuta = valuta;
	}

	@Column(name="VRSTA", updatable=false)
	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	@Column(name="ZAKLJUCEN", updatable=false)
	public BigDecimal getZakljucen() {
		return zakljucen;
	}

	public void setZakljucen(BigDecimal zakljucen) {
		this.zakljucen = zakljucen;
	}

	@Column(name="ZNESEK", updatable=false)
	public BigDecimal getZnesek() {
		return znesek;
	}

	public void setZnesek(BigDecimal znesek) {
		this.znesek = znesek;
	}

	@Column(name="KOLICINA_INSTR", updatable=false)
	public BigDecimal getKolicinaInstr() {
		return kolicinaInstr;
	}

	public void setKolicinaInstr(BigDecimal kolicinaInstr) {
		this.kolicinaInstr = kolicinaInstr;
	}

	@Column(name="ID_LASTNIKA_ORG", updatable=false)
	public Long getIdLastnikaOrg() {
		return idLastnikaOrg;
	}

	public void setIdLastnikaOrg(Long idLastnikaOrg) {
		this.idLastnikaOrg = idLastnikaOrg;
	}

	// Matched against :nnlocationId in the rental-pool query. The default form offers it as a
	// combo box of Nnlocation beans keyed by their Long id, captioned MARINA_LOCATION.
	@Column(name="NNLOCATION_ID", updatable=false)
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name="NNSTOMAR_DAVEK", updatable=false)
	public BigDecimal getNnstomarDavek() {
		return nnstomarDavek;
	}

	public void setNnstomarDavek(BigDecimal nnstomarDavek) {
		this.nnstomarDavek = nnstomarDavek;
	}

	// Also returned by getInternalDesc and shown in the table entries tagged INTERNAL.
	@Column(name="NNSTOMAR_INTERNI_OPIS", updatable=false)
	public String getNnstomarInterniOpis() {
		return nnstomarInterniOpis;
	}

	public void setNnstomarInterniOpis(String nnstomarInterniOpis) {
		this.nnstomarInterniOpis = nnstomarInterniOpis;
	}

	@Column(name="NNSTOMAR_KAT", updatable=false)
	public String getNnstomarKat() {
		return nnstomarKat;
	}

	public void setNnstomarKat(String nnstomarKat) {
		this.nnstomarKat = nnstomarKat;
	}

	// Returned by getName and passed as the last argument to ItemTranslationData in
	// getServiceTranslation.
	@Column(name="NNSTOMAR_OPIS", updatable=false)
	public String getNnstomarOpis() {
		return nnstomarOpis;
	}

	public void setNnstomarOpis(String nnstomarOpis) {
		this.nnstomarOpis = nnstomarOpis;
	}

	@Column(name="NNSTOMAR_TIMEKAT", updatable=false)
	public String getNnstomarTimekat() {
		return nnstomarTimekat;
	}

	public void setNnstomarTimekat(String nnstomarTimekat) {
		this.nnstomarTimekat = nnstomarTimekat;
	}

	@Column(name="NNSTOMAR_FILTER", updatable=false)
	public Long getNnstomarFilter() {
		return nnstomarFilter;
	}

	public void setNnstomarFilter(Long nnstomarFilter) {
		this.nnstomarFilter = nnstomarFilter;
	}

	@Column(name="NNSTOMAR_ENOTA", updatable=false)
	public String getNnstomarEnota() {
		return nnstomarEnota;
	}

	public void setNnstomarEnota(String nnstomarEnota) {
		this.nnstomarEnota = nnstomarEnota;
	}

	@Column(name="NNSTOMAR_ENOTA_OPIS", updatable=false)
	public String getNnstomarEnotaOpis() {
		return nnstomarEnotaOpis;
	}

	public void setNnstomarEnotaOpis(String nnstomarEnotaOpis) {
		this.nnstomarEnotaOpis = nnstomarEnotaOpis;
	}

	@Column(name="NNSTOMAR_ENOTA_INTERNI_OPIS", updatable=false)
	public String getNnstomarEnotaInterniOpis() {
		return nnstomarEnotaInterniOpis;
	}

	public void setNnstomarEnotaInterniOpis(String nnstomarEnotaInterniOpis) {
		this.nnstomarEnotaInterniOpis = nnstomarEnotaInterniOpis;
	}

	@Column(name="NNSTOMAR_DEPARTURE_CHECK", updatable=false)
	public String getNnstomarDepartureCheck() {
		return nnstomarDepartureCheck;
	}

	public void setNnstomarDepartureCheck(String nnstomarDepartureCheck) {
		this.nnstomarDepartureCheck = nnstomarDepartureCheck;
	}

	// Read by isNightsPrice, which compares the text with a YesNoKey value instead of parsing it
	// as a boolean.
	@Column(name="NNSTOMAR_NIGHTS_PRICE", updatable=false)
	public String getNnstomarNightsPrice() {
		return nnstomarNightsPrice;
	}

	public void setNnstomarNightsPrice(String nnstomarNightsPrice) {
		this.nnstomarNightsPrice = nnstomarNightsPrice;
	}

	@Column(name="NNSTOMAR_WORKERS", updatable=false)
	public String getNnstomarWorkers() {
		return nnstomarWorkers;
	}

	public void setNnstomarWorkers(String nnstomarWorkers) {
		this.nnstomarWorkers = nnstomarWorkers;
	}

	// One of the six language columns that getServiceTranslation passes to ItemTranslationData.
	@Column(name="NNSTOMAR_SLO", updatable=false)
	public String getNnstomarSlo() {
		return nnstomarSlo;
	}

	public void setNnstomarSlo(String nnstomarSlo) {
		this.nnstomarSlo = nnstomarSlo;
	}

	@Column(name="NNSTOMAR_DEU", updatable=false)
	public String getNnstomarDeu() {
		return nnstomarDeu;
	}

	public void setNnstomarDeu(String nnstomarDeu) {
		this.nnstomarDeu = nnstomarDeu;
	}

	@Column(name="NNSTOMAR_ITA", updatable=false)
	public String getNnstomarIta() {
		return nnstomarIta;
	}

	public void setNnstomarIta(String nnstomarIta) {
		this.nnstomarIta = nnstomarIta;
	}

	@Column(name="NNSTOMAR_ENG", updatable=false)
	public String getNnstomarEng() {
		return nnstomarEng;
	}

	public void setNnstomarEng(String nnstomarEng) {
		this.nnstomarEng = nnstomarEng;
	}

	@Column(name="NNSTOMAR_FRA", updatable=false)
	public String getNnstomarFra() {
		return nnstomarFra;
	}

	public void setNnstomarFra(String nnstomarFra) {
		this.nnstomarFra = nnstomarFra;
	}

	@Column(name="NNSTOMAR_CRO", updatable=false)
	public String getNnstomarCro() {
		return nnstomarCro;
	}

	public void setNnstomarCro(String nnstomarCro) {
		this.nnstomarCro = nnstomarCro;
	}

	@Column(name="M_DE_NA_DATUM_DN", updatable=false)
	public LocalDate getmDeNaDatumDn() {
		return mDeNaDatumDn;
	}

	public void setmDeNaDatumDn(LocalDate mDeNaDatumDn) {
		this.mDeNaDatumDn = mDeNaDatumDn;
	}

	@Column(name="M_DE_NA_TERMIN_DO", updatable=false)
	public LocalDate getmDeNaTerminDo() {
		return mDeNaTerminDo;
	}

	public void setmDeNaTerminDo(LocalDate mDeNaTerminDo) {
		this.mDeNaTerminDo = mDeNaTerminDo;
	}

	@Column(name="M_DE_NA_STEVILKA", updatable=false)
	public String getmDeNaStevilka() {
		return mDeNaStevilka;
	}

	public void setmDeNaStevilka(String mDeNaStevilka) {
		this.mDeNaStevilka = mDeNaStevilka;
	}

	@Column(name="M_DE_NA_STATUS", updatable=false)
	public String getmDeNaStatus() {
		return mDeNaStatus;
	}

	public void setmDeNaStatus(String mDeNaStatus) {
		this.mDeNaStatus = mDeNaStatus;
	}

	@Column(name="M_DE_NA_ORG_STATUS", updatable=false)
	public String getmDeNaOrgStatus() {
		return mDeNaOrgStatus;
	}

	public void setmDeNaOrgStatus(String mDeNaOrgStatus) {
		this.mDeNaOrgStatus = mDeNaOrgStatus;
	}

	@Column(name="M_DE_NA_TYPE", updatable=false)
	public String getmDeNaType() {
		return mDeNaType;
	}

	public void setmDeNaType(String mDeNaType) {
		this.mDeNaType = mDeNaType;
	}

	@Column(name="M_DE_NA_CONFIRMED", updatable=false)
	public String getmDeNaConfirmed() {
		return mDeNaConfirmed;
	}

	public void setmDeNaConfirmed(String mDeNaConfirmed) {
		this.mDeNaConfirmed = mDeNaConfirmed;
	}

	@Column(name="MIN_FEE", updatable=false)
	public String getMinFee() {
		return minFee;
	}

	public void setMinFee(String minFee) {
		this.minFee = minFee;
	}

	@Column(name="ID_SALDKONT", updatable=false)
	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}

	@Column(name="FULL_AMOUNT", updatable=false)
	public BigDecimal getFullAmount() {
		return fullAmount;
	}

	public void setFullAmount(BigDecimal fullAmount) {
		this.fullAmount = fullAmount;
	}

	@Column(name="SERVICE_TIME", updatable=false)
	public LocalDateTime getServiceTime() {
		return serviceTime;
	}

	public void setServiceTime(LocalDateTime serviceTime) {
		this.serviceTime = serviceTime;
	}

	@Column(name="ID_PRIVEZ", updatable=false)
	public Long getIdPrivez() {
		return idPrivez;
	}
	
	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}
	
	@Column(name="ID_LASTNIK_LEASE", updatable=false)
	public Long getIdLastnikLease() {
		return idLastnikLease;
	}
	
	public void setIdLastnikLease(Long idLastnikLease) {
		this.idLastnikLease = idLastnikLease;
	}

	@Column(name="SUBLEASE_PAYMENT", updatable=false)
	public String getSubleasePayment() {
		return subleasePayment;
	}

	public void setSubleasePayment(String subleasePayment) {
		this.subleasePayment = subleasePayment;
	}

	@Column(name="ID_DAVEK", updatable=false)
	public Long getIdDavek() {
		return idDavek;
	}

	public void setIdDavek(Long idDavek) {
		this.idDavek = idDavek;
	}
	
	@Column(name="LASTNIK_LEASE_PROCENT", updatable=false)
	public BigDecimal getLastnikLeaseProcent() {
		return lastnikLeaseProcent;
	}
	
	public void setLastnikLeaseProcent(BigDecimal lastnikLeaseProcent) {
		this.lastnikLeaseProcent = lastnikLeaseProcent;
	}
	
	@Column(name="KUPCI_IME", updatable=false)
	public String getKupciIme() {
		return kupciIme;
	}
	
	public void setKupciIme(String kupciIme) {
		this.kupciIme = kupciIme;
	}
	
	@Column(name="KUPCI_PRIIMEK", updatable=false)
	public String getKupciPriimek() {
		return kupciPriimek;
	}
	
	public void setKupciPriimek(String kupciPriimek) {
		this.kupciPriimek = kupciPriimek;
	}
	
	@Column(name="KUPCI_MANAGER", updatable=false)
	public String getKupciManager() {
		return kupciManager;
	}

	public void setKupciManager(String kupciManager) {
		this.kupciManager = kupciManager;
	}

	@Column(name="KUPCI_VRSTA", updatable=false)
	public String getKupciVrsta() {
		return kupciVrsta;
	}

	public void setKupciVrsta(String kupciVrsta) {
		this.kupciVrsta = kupciVrsta;
	}

	@Column(name="ID_REZERVACIJE_CHARTER", updatable=false)
	public Long getIdRezervacijeCharter() {
		return idRezervacijeCharter;
	}
	
	public void setIdRezervacijeCharter(Long idRezervacijeCharter) {
		this.idRezervacijeCharter = idRezervacijeCharter;
	}
	
	@Column(name="ID_SERVICE_TEMPLATE", updatable=false)
	public Long getIdServiceTemplate() {
		return idServiceTemplate;
	}

	public void setIdServiceTemplate(Long idServiceTemplate) {
		this.idServiceTemplate = idServiceTemplate;
	}

	@Column(name="PLOVILA_IME", updatable=false)
	public String getPlovilaIme() {
		return plovilaIme;
	}
	
	public void setPlovilaIme(String plovilaIme) {
		this.plovilaIme = plovilaIme;
	}
	
	@Column(name="NCARD", updatable=false)
	public Long getNcard() {
		return ncard;
	}
	
	public void setNcard(Long ncard) {
		this.ncard = ncard;
	}
	
	@Column(name="CAS_OD", updatable=false)
	public LocalDateTime getCasOd() {
		return casOd;
	}
	
	public void setCasOd(LocalDateTime casOd) {
		this.casOd = casOd;
	}
	
	@Column(name="CAS_DO", updatable=false)
	public LocalDateTime getCasDo() {
		return casDo;
	}
	
	public void setCasDo(LocalDateTime casDo) {
		this.casDo = casDo;
	}
	
	@Column(name="USER_COMMENT", updatable=false)
	public String getUserComment() {
		return userComment;
	}
	
	public void setUserComment(String userComment) {
		this.userComment = userComment;
	}
	
	@Column(name="SERVICE_COMMENT", updatable=false)
	public String getServiceComment() {
		return serviceComment;
	}
	
	public void setServiceComment(String serviceComment) {
		this.serviceComment = serviceComment;
	}

	@Column(name="ID_OWNER_SIGNATURE", updatable=false)
	public Long getIdOwnerSignature() {
		return idOwnerSignature;
	}
	
	public void setIdOwnerSignature(Long idOwnerSignature) {
		this.idOwnerSignature = idOwnerSignature;
	}
	
	@Column(name="ID_NAJAVE", updatable=false)
	public Long getIdNajave() {
		return idNajave;
	}
	
	public void setIdNajave(Long idNajave) {
		this.idNajave = idNajave;
	}
	
	@Column(name="SORT", updatable=false)
	public Integer getSort() {
		return sort;
	}
	
	public void setSort(Integer sort) {
		this.sort = sort;
	}
	
	@Column(name="ID_IMPORT_BATCH", updatable=false)
	public Long getIdImportBatch() {
		return idImportBatch;
	}
	
	public void setIdImportBatch(Long idImportBatch) {
		this.idImportBatch = idImportBatch;
	}
	
	@Column(name="CALCULATING", updatable=false)
	public String getCalculating() {
		return calculating;
	}
	
	public void setCalculating(String calculating) {
		this.calculating = calculating;
	}

	@Column(name="CALCULATED_TO", updatable=false)
	public LocalDate getCalculatedTo() {
		return calculatedTo;
	}

	public void setCalculatedTo(LocalDate calculatedTo) {
		this.calculatedTo = calculatedTo;
	}
	
	@Column(name="ID_STORITVE_STORNO", updatable=false)
	public Long getIdStoritveStorno() {
		return idStoritveStorno;
	}

	public void setIdStoritveStorno(Long idStoritveStorno) {
		this.idStoritveStorno = idStoritveStorno;
	}

	@Column(name="OWNER", updatable=false)
	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	@Column(name="WORKERS_CHARGEABLE", updatable=false)
	public String getWorkersChargeable() {
		return workersChargeable;
	}

	public void setWorkersChargeable(String workersChargeable) {
		this.workersChargeable = workersChargeable;
	}

	@Column(name="ID_SALDKONT_GEN", updatable=false)
	public Long getIdSaldkontGen() {
		return idSaldkontGen;
	}

	public void setIdSaldkontGen(Long idSaldkontGen) {
		this.idSaldkontGen = idSaldkontGen;
	}

	@Column(name="PROFIT_CENTER", updatable=false)
	public String getProfitCenter() {
		return profitCenter;
	}

	public void setProfitCenter(String profitCenter) {
		this.profitCenter = profitCenter;
	}

	@Column(name="WORKERS", updatable=false)
	public String getWorkers() {
		return workers;
	}

	public void setWorkers(String workers) {
		this.workers = workers;
	}

	// NETO appears in both table sets, captioned PRICE_EXCL_GST. Bruto has no table entry of its
	// own; the PRICE_NS and PRICE_FOREIGN entries name the transient brutoDomacaVrednost and
	// brutoTujaVrednost instead.
	@Column(name="NETO", updatable=false)
	public BigDecimal getNeto() {
		return neto;
	}

	public void setNeto(BigDecimal neto) {
		this.neto = neto;
	}

	@Column(name="BRUTO", updatable=false)
	public BigDecimal getBruto() {
		return bruto;
	}

	public void setBruto(BigDecimal bruto) {
		this.bruto = bruto;
	}

	// Mapped and listed in the default table under HOUR_NP, hidden by default like WORKERS.
	@Column(name="HOURS", updatable=false)
	public BigDecimal getHours() {
		return hours;
	}

	public void setHours(BigDecimal hours) {
		this.hours = hours;
	}

	@Column(name="ID_FB_ORDER", updatable=false)
	public Long getIdFbOrder() {
		return idFbOrder;
	}

	public void setIdFbOrder(Long idFbOrder) {
		this.idFbOrder = idFbOrder;
	}

	// Shown in the default table under BERTH_NS; the mobile set has no entry for it.
	@Column(name="NNPRIVEZ_PRIVEZ", updatable=false)
	public String getNnprivezPrivez() {
		return nnprivezPrivez;
	}

	public void setNnprivezPrivez(String nnprivezPrivez) {
		this.nnprivezPrivez = nnprivezPrivez;
	}

	// The only @Column without updatable=false. When JPA updates a managed instance, this column
	// can be written while every other mapped column is left out of the UPDATE. The rental-pool
	// query returns only rows where this column is not null.
	@Column(name="ID_RENTAL_POOL_OWNER")
	public Long getIdRentalPoolOwner() {
		return idRentalPoolOwner;
	}

	public void setIdRentalPoolOwner(Long idRentalPoolOwner) {
		this.idRentalPoolOwner = idRentalPoolOwner;
	}

	// The first @Transient property. Under property access, JPA would otherwise treat every getter
	// and setter pair as a persistent column, so each non-column getter from here down needs this
	// annotation.
	@Transient
	public Integer getNumberOfRows() {
		return numberOfRows;
	}

	public void setNumberOfRows(Integer numberOfRows) {
		this.numberOfRows = numberOfRows;
	}

	@Transient
	public Boolean getMultiselectServiceCodeFilter() {
		return multiselectServiceCodeFilter;
	}

	public void setMultiselectServiceCodeFilter(Boolean multiselectServiceCodeFilter) {
		this.multiselectServiceCodeFilter = multiselectServiceCodeFilter;
	}
	
	// Returns the stored list itself rather than a copy, so a caller that modifies it changes this
	// object's criteria.
	@Transient
	public List<String> getmStoritveVrstaList() {
		return mStoritveVrstaList;
	}

	public void setmStoritveVrstaList(List<String> mStoritveVrstaList) {
		this.mStoritveVrstaList = mStoritveVrstaList;
	}

	// Bound in the default form to a Boolean check box captioned CLOSED_A_1PF.
	@Transient
	public Boolean getmStoritveInvoiced() {
		return mStoritveInvoiced;
	}

	public void setmStoritveInvoiced(Boolean mStoritveInvoiced) {
		this.mStoritveInvoiced = mStoritveInvoiced;
	}

	// Bound in the default form to a Boolean check box captioned HIDE_CANCELLATIONS.
	@Transient
	public Boolean getmStoritveHideCancelled() {
		return mStoritveHideCancelled;
	}

	public void setmStoritveHideCancelled(Boolean mStoritveHideCancelled) {
		this.mStoritveHideCancelled = mStoritveHideCancelled;
	}

	@Transient
	public Boolean getmStoritveInvoicedAndNotReversed() {
		return mStoritveInvoicedAndNotReversed;
	}

	public void setmStoritveInvoicedAndNotReversed(Boolean mStoritveInvoicedAndNotReversed) {
		this.mStoritveInvoicedAndNotReversed = mStoritveInvoicedAndNotReversed;
	}

	@Transient
	public Boolean getmStoritveNotReversed() {
		return mStoritveNotReversed;
	}

	public void setmStoritveNotReversed(Boolean mStoritveNotReversed) {
		this.mStoritveNotReversed = mStoritveNotReversed;
	}

	@Transient
	public Boolean getNotReversedByCreditNote() {
		return notReversedByCreditNote;
	}

	public void setNotReversedByCreditNote(Boolean notReversedByCreditNote) {
		this.notReversedByCreditNote = notReversedByCreditNote;
	}

	@Transient
	public Boolean getMarinaAsFilterValue() {
		return marinaAsFilterValue;
	}

	public void setMarinaAsFilterValue(Boolean marinaAsFilterValue) {
		this.marinaAsFilterValue = marinaAsFilterValue;
	}

	@Transient
	public Boolean getDefaultServiceAsStoritevValue() {
		return defaultServiceAsStoritevValue;
	}

	public void setDefaultServiceAsStoritevValue(Boolean defaultServiceAsStoritevValue) {
		this.defaultServiceAsStoritevValue = defaultServiceAsStoritevValue;
	}
	
	@Transient
	public LocalDate getDatumOdFromFilter() {
		return datumOdFromFilter;
	}

	public void setDatumOdFromFilter(LocalDate datumOdFrom) {
		this.datumOdFromFilter = datumOdFrom;
	}

	@Transient
	public LocalDate getDatumOdToFilter() {
		return datumOdToFilter;
	}

	public void setDatumOdToFilter(LocalDate datumOdTo) {
		this.datumOdToFilter = datumOdTo;
	}

	@Transient
	public LocalDate getDatumDoFromFilter() {
		return datumDoFromFilter;
	}

	public void setDatumDoFromFilter(LocalDate datumDoFrom) {
		this.datumDoFromFilter = datumDoFrom;
	}

	@Transient
	public LocalDate getDatumDoToFilter() {
		return datumDoToFilter;
	}

	public void setDatumDoToFilter(LocalDate datumDoTo) {
		this.datumDoToFilter = datumDoTo;
	}

	@Transient
	public LocalDate getDateFromFilter() {
		return dateFromFilter;
	}

	public void setDateFromFilter(LocalDate dateFromFilter) {
		this.dateFromFilter = dateFromFilter;
	}

	@Transient
	public LocalDate getDateToFilter() {
		return dateToFilter;
	}

	public void setDateToFilter(LocalDate dateToFilter) {
		this.dateToFilter = dateToFilter;
	}

	@Transient
	public Boolean getFilterServicesWithFilledAndEmptyEndDatesSeparately() {
		return filterServicesWithFilledAndEmptyEndDatesSeparately;
	}

	public void setFilterServicesWithFilledAndEmptyEndDatesSeparately(Boolean filterServicesWithFilledAndEmptyEndDatesSeparately) {
		this.filterServicesWithFilledAndEmptyEndDatesSeparately = filterServicesWithFilledAndEmptyEndDatesSeparately;
	}

	// The include and exclude status lists are independent fields; nothing in this class checks
	// one against the other.
	@Transient
	public List<String> getmDeNaStatusExcludeList() {
		return mDeNaStatusExcludeList;
	}
	
	public void setmDeNaStatusExcludeList(List<String> mDeNaStatusExcludeList) {
		this.mDeNaStatusExcludeList = mDeNaStatusExcludeList;
	}
	
	@Transient
	public List<String> getmDeNaStatusIncludeList() {
		return mDeNaStatusIncludeList;
	}
	
	public void setmDeNaStatusIncludeList(List<String> mDeNaStatusIncludeList) {
		this.mDeNaStatusIncludeList = mDeNaStatusIncludeList;
	}
	
	@Transient
	public List<Long> getIdStoritveList() {
		return idStoritveList;
	}
	
	public void setIdStoritveList(List<Long> idStoritveList) {
		this.idStoritveList = idStoritveList;
	}

	@Transient
	public List<Long> getIdStoritveExcludeList() {
		return idStoritveExcludeList;
	}
	
	public void setIdStoritveExcludeList(List<Long> idStoritveExcludeList) {
		this.idStoritveExcludeList = idStoritveExcludeList;
	}
	
	@Transient
	public List<String> getStoritevList() {
		return storitevList;
	}
	
	public void setStoritevList(List<String> storitevList) {
		this.storitevList = storitevList;
	}
	
	@Transient
	public Boolean getWorkOrderAssigned() {
		return workOrderAssigned;
	}
	
	public void setWorkOrderAssigned(Boolean workOrderAssigned) {
		this.workOrderAssigned = workOrderAssigned;
	}

	// Bound in the default form to a text field captioned PAYER_NS; it is separate from the mapped
	// owner column.
	@Transient
	public String getOwnerFilter() {
		return ownerFilter;
	}

	public void setOwnerFilter(String ownerFilter) {
		this.ownerFilter = ownerFilter;
	}

	@Transient
	public Boolean getDoNotfilterByOwner() {
		return doNotfilterByOwner;
	}

	public void setDoNotfilterByOwner(Boolean doNotfilterByOwner) {
		this.doNotfilterByOwner = doNotfilterByOwner;
	}

	@Transient
	public Class<?> getSourceClass() {
		return sourceClass;
	}

	public void setSourceClass(Class<?> sourceClass) {
		this.sourceClass = sourceClass;
	}

	@Transient
	public Boolean getSelectAllServices() {
		return selectAllServices;
	}
	
	public void setSelectAllServices(Boolean selectAllServices) {
		this.selectAllServices = selectAllServices;
	}
	
	@Transient
	public Boolean getShowAllResults() {
		return showAllResults;
	}

	public void setShowAllResults(Boolean showAllResults) {
		this.showAllResults = showAllResults;
	}

	// additionalChargeDate and creditDate are both form date fields captioned DATE_NS.
	// creditFirstServicePart is the Boolean check box captioned FIRST_PART.
	@Transient
	public LocalDate getAdditionalChargeDate() {
		return additionalChargeDate;
	}

	public void setAdditionalChargeDate(LocalDate additionalChargeDate) {
		this.additionalChargeDate = additionalChargeDate;
	}

	@Transient
	public LocalDate getCreditDate() {
		return creditDate;
	}

	public void setCreditDate(LocalDate creditDate) {
		this.creditDate = creditDate;
	}

	@Transient
	public Boolean getCreditFirstServicePart() {
		return creditFirstServicePart;
	}

	public void setCreditFirstServicePart(Boolean creditFirstServicePart) {
		this.creditFirstServicePart = creditFirstServicePart;
	}

	@Transient
	public String getServiceTypeFilter() {
		return serviceTypeFilter;
	}

	public void setServiceTypeFilter(String serviceTypeFilter) {
		this.serviceTypeFilter = serviceTypeFilter;
	}
	
	@Transient
	public String getTablePropertySetId() {
		return tablePropertySetId;
	}

	public void setTablePropertySetId(String tablePropertySetId) {
		this.tablePropertySetId = tablePropertySetId;
	}
	
	@Transient
	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
	
	@Transient
	public Boolean getDoNotFilterRecurring() {
		return doNotFilterRecurring;
	}

	public void setDoNotFilterRecurring(Boolean doNotFilterRecurring) {
		this.doNotFilterRecurring = doNotFilterRecurring;
	}
	
	@Transient
	public Boolean getFilterForInvoiceGenerator() {
		return filterForInvoiceGenerator;
	}

	public void setFilterForInvoiceGenerator(Boolean filterForInvoiceGenerator) {
		this.filterForInvoiceGenerator = filterForInvoiceGenerator;
	}
	
	@Transient
	public Boolean getCalculatePrices() {
		return calculatePrices;
	}

	public void setCalculatePrices(Boolean calculatePrices) {
		this.calculatePrices = calculatePrices;
	}
	
	@Transient
	public Boolean getExcludeZeroAmount() {
		return excludeZeroAmount;
	}

	public void setExcludeZeroAmount(Boolean excludeZeroAmount) {
		this.excludeZeroAmount = excludeZeroAmount;
	}
	
	@Transient
	public BigDecimal getBrutoDomacaVrednost() {
		return brutoDomacaVrednost;
	}

	public void setBrutoDomacaVrednost(BigDecimal brutoDomacaVrednost) {
		this.brutoDomacaVrednost = brutoDomacaVrednost;
	}
	
	@Transient
	public BigDecimal getBrutoTujaVrednost() {
		return brutoTujaVrednost;
	}

	public void setBrutoTujaVrednost(BigDecimal brutoTujaVrednost) {
		this.brutoTujaVrednost = brutoTujaVrednost;
	}
	
	// Recomputes the value and stores it in the field on every read. It takes popust, or else
	// popust1, or else popust2, whichever is first non-null. With popust null, popust1 5 and
	// popust2 10 the result is 5. With popust 0 the result is 0, since zero is not null. With all
	// three null the result is null. A value given to the setter or constructor lasts only until
	// this getter runs.
	@Transient
	public BigDecimal getFirstNonEmptyDiscountValue() {
		firstNonEmptyDiscountValue = Objects.nonNull(popust) ? popust : Objects.nonNull(popust1) ? popust1 : popust2;
		return firstNonEmptyDiscountValue;
	}
	
	public void setFirstNonEmptyDiscountValue(BigDecimal firstNonEmptyDiscountValue) {
		this.firstNonEmptyDiscountValue = firstNonEmptyDiscountValue;
	}
	
	@Transient
	public Long getIdSaldkontEdit() {
		return idSaldkontEdit;
	}

	public void setIdSaldkontEdit(Long idSaldkontEdit) {
		this.idSaldkontEdit = idSaldkontEdit;
	}
	
	// Bound in the default form to a text field captioned CO_OWNER; it has no column behind it.
	@Transient
	public String getBoatCoowner() {
		return boatCoowner;
	}

	public void setBoatCoowner(String boatCoowner) {
		this.boatCoowner = boatCoowner;
	}

	// Bound in the default form to a Boolean check box captioned SHOW_PROFORMA_INVOICES.
	@Transient
	public Boolean getShowQuotes() {
		return showQuotes;
	}

	public void setShowQuotes(Boolean showQuotes) {
		this.showQuotes = showQuotes;
	}
	
	@Transient
	public String getServiceWorkType() {
		return serviceWorkType;
	}

	public void setServiceWorkType(String serviceWorkType) {
		this.serviceWorkType = serviceWorkType;
	}
	
	@Transient
	public Boolean getFilterOnlyConfirmedWorkOrderServices() {
		return filterOnlyConfirmedWorkOrderServices;
	}

	public void setFilterOnlyConfirmedWorkOrderServices(Boolean filterOnlyConfirmedWorkOrderServices) {
		this.filterOnlyConfirmedWorkOrderServices = filterOnlyConfirmedWorkOrderServices;
	}

	@Transient
	public Boolean getFilterOnlyLatestServicesOfSameServiceType() {
		return filterOnlyLatestServicesOfSameServiceType;
	}

	public void setFilterOnlyLatestServicesOfSameServiceType(Boolean filterOnlyLatestServicesOfSameServiceType) {
		this.filterOnlyLatestServicesOfSameServiceType = filterOnlyLatestServicesOfSameServiceType;
	}

	@Transient
	public Boolean getOnlyContracts() {
		return onlyContracts;
	}

	public void setOnlyContracts(Boolean onlyContracts) {
		this.onlyContracts = onlyContracts;
	}

	@Transient
	public Boolean getOnlyTransit() {
		return onlyTransit;
	}

	public void setOnlyTransit(Boolean onlyTransit) {
		this.onlyTransit = onlyTransit;
	}

	// Bound in the default form to a combo box of PlovilaCarina beans with String ids taken from
	// their idPlovilaCarina property. The long constructor sets it through setIdPlovilaCarina.
	@Transient
	public String getIdPlovilaCarina() {
		return idPlovilaCarina;
	}

	public void setIdPlovilaCarina(String idPlovilaCarina) {
		this.idPlovilaCarina = idPlovilaCarina;
	}

	// Bound in the default form to a combo box of ServiceCond beans with Long ids taken from their
	// idServiceCond property, captioned CONDITIONAL_SERVICE.
	@Transient
	public Long getIdServiceCond() {
		return idServiceCond;
	}

	public void setIdServiceCond(Long idServiceCond) {
		this.idServiceCond = idServiceCond;
	}

	// Builds a new ItemTranslationData on every call, with arguments in the order nnstomarEng,
	// nnstomarSlo, nnstomarCro, nnstomarIta, nnstomarFra, nnstomarDeu, nnstomarOpis. This order
	// differs from the field declaration order, so an edit must follow ItemTranslationData's own
	// parameter order, not the fields. The result reflects the columns at call time, and the
	// stored field is replaced, so a value passed to the setter never reaches a caller of this
	// getter.
	@Transient
	public Translatable getServiceTranslation() {
		serviceTranslation = new ItemTranslationData(nnstomarEng, nnstomarSlo, nnstomarCro, nnstomarIta, nnstomarFra, nnstomarDeu, nnstomarOpis);
		return serviceTranslation;
	}

	public void setServiceTranslation(Translatable serviceTranslation) {
		this.serviceTranslation = serviceTranslation;
	}

	// Open means the invoice number is whatever StringUtils.isBlank counts as blank. The
	// rental-pool query uses a different test, so a row whose NRacuna is 'STORNO' counts as closed
	// here yet is excluded by that query.
	@Transient
	public boolean isOpen() {
		return StringUtils.isBlank(nRacuna);
	}

	// Defined as the negation of isOpen, so the two never agree; change the rule in isOpen only.
	@Transient
	public boolean isClosed() {
		return !isOpen();
	}

	// True only when StringUtils.areTrimmedUpperStrEql reports nnstomarNightsPrice equal to the
	// English value of YesNoKey.YES; anything else gives false.
	@Transient
	public boolean isNightsPrice() {
		return StringUtils.areTrimmedUpperStrEql(nnstomarNightsPrice, YesNoKey.YES.engVal());
	}

	// Only checks that idLastnika is non-null; the id is not looked up, so any non-null value
	// counts as known.
	@Transient
	public boolean isOwnerKnown() {
		return Objects.nonNull(idLastnika);
	}

	// Only checks that idPlovila is non-null, in the same way as isOwnerKnown.
	@Transient
	public boolean isVesselKnown() {
		return Objects.nonNull(idPlovila);
	}

	// Only checks that idDn is non-null; it says nothing about the work order's status columns
	// such as mDeNaStatus.
	@Transient
	public boolean isWorkOrderKnown() {
		return Objects.nonNull(idDn);
	}

	// The value reported through ValueNameRetrievable is the primary key. It is null for an
	// instance that has no id yet, such as one built by the no-argument constructor.
	@Override
	@Transient
	public Object getValue() {
		return idStoritve;
	}

	// Returns the base description column, not the Translatable from getServiceTranslation, so the
	// text does not depend on any language choice.
	@Override
	@Transient
	public String getName() {
		return nnstomarOpis;
	}

	// Returns nnstomarInterniOpis, the same column the table sets show for INTERNAL usage, while
	// getName gives the base description.
	@Override
	@Transient
	public String getInternalDesc() {
		return nnstomarInterniOpis;
	}

}
