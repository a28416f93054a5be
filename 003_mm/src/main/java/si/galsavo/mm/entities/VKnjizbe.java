/*
 * Maps each row of V_KNJIZBE to a read-mostly JPA entity and declares the named queries that load
 * those rows by value-date range, invoice-date range, account-type list, location list or a single
 * ID_SALDKONT. Because the @Id sits on a getter, JPA reads every mapping from the getters, so the
 * private fields are plain storage. Almost every mapped getter carries updatable = false; the
 * exceptions are DEBIT_RAW, CREDIT_RAW and the unannotated idgroup property. The @Transient
 * getters hold filter and form values (date bounds, row count, log text, location list) or derive
 * values from mapped fields (owner name, entry type, invoice check), and the database never sees
 * them.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.enums.Alignment;
import si.galsavo.common.enums.FieldType;
import si.galsavo.mm.util.CommonUtils;

/**
 * Table layout for the "default" set: position orders the columns, and ctrl, tipknj, vrstaKnj and
 * ver are hidden. idSaldkont and idmaster share position 70, and vrstaKnj and ver share 100, so
 * the position value alone does not set their order. The amount columns are right-aligned, and if
 * the format is applied as a java.text.DecimalFormat pattern, 1234.5 would read 1,234.5, with at
 * most four decimals kept.
 */
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "default", tableProperties = {
				@TableProperties(propertyId = "ctrl", 	captionKey = "ID_NS",  position = 10, visible = false), 
				@TableProperties(propertyId = "sifkontOznaka", captionKey = "ACCOUNT_NS",  position = 20),
				@TableProperties(propertyId = "datumv", captionKey = "DATE_NS", position = 30), 
				@TableProperties(propertyId = "datumk", captionKey = "RECORD_NS", captionKey1 = "DATE_NS", position = 40),
				@TableProperties(propertyId = "bznesek", captionKey = "DEBIT_NS", position = 50, alignment = Alignment.RIGHT, format = "#,###.####"), 
				@TableProperties(propertyId = "dznesek", captionKey = "CREDIT_NS", position = 60, alignment = Alignment.RIGHT, format = "#,###.####"),
				@TableProperties(propertyId = "profitCenter", captionKey = "PROFIT_CENTER", position = 65),
				@TableProperties(propertyId = "idSaldkont", captionKey = "RECORD_NS", captionKey1 = "ID_NS", position = 70), 
				@TableProperties(propertyId = "idmaster", captionKey = "LINK_NS", captionKey1 = "ID_NS", position = 70), 
				@TableProperties(propertyId = "tekst", 	captionKey = "DESCRIPTION_NS", position = 80), 
				@TableProperties(propertyId = "tipknj", 	captionKey = "TYPE_NS", position = 90, visible = false),
				@TableProperties(propertyId = "vrstaKnj", captionKey = "TYPE_OF_RECORD", position = 100, visible = false),
				@TableProperties(propertyId = "ver", captionKey = "VERSION_NS", position = 100, visible = false),
		}),
})

@FormPropertiesSets(formPropertiesSets = {
		@FormPropertiesSet(id = "default", formProperties = {
				@FormProperties(propertyId = "recordsLog", fieldType = FieldType.TEXT_FIELD, captionKey = "DESCRIPTION_NS")
		})
})

@NamedQueries({
	// Seven named queries in all, each looked up through the QUERY_NAME_ constants below; every
	// query's strings must use the bean property names exposed by the getters (V.datumv,
	// V.rExportNr), not the column names. Each date range uses >= and <=, so both bounds are
	// inclusive. The two KnjizbeGroupData queries return constructor-built aggregates instead of
	// entities, so their SELECT list must match that constructor's argument order exactly: nine
	// grouping values, then the two sums.
	@NamedQuery(name = VKnjizbe.QUERY_NAME_GET_ALL_BY_DATE_RANGE, 	query = "SELECT V FROM VKnjizbe V WHERE V.datumv >= :dateFrom AND V.datumv <= :dateTo ORDER BY V.idSaldkont ASC, V.sifkontOznaka ASC"),
	@NamedQuery(name = VKnjizbe.QUERY_NAME_GET_ALL_BY_DATE_RANGE_AND_SALDKONT_VRSTA_RACUNA_LIST, 	query = "SELECT V FROM VKnjizbe V WHERE V.datumv >= :dateFrom AND V.datumv <= :dateTo AND V.saldkontVrstaRacuna IN :saldkontVrstaRacunaList ORDER BY V.idSaldkont ASC, V.sifkontOznaka ASC"),
	@NamedQuery(name = VKnjizbe.QUERY_NAME_GET_ALL_BY_INVOICE_DATE_RANGE_AND_DEFERRAL, 	query = "SELECT V FROM VKnjizbe V " +
																							"WHERE V.datumk >= :dateFrom " +
																							"AND V.datumk <= :dateTo  " +
																							"AND V.razmejitev = 'Y' " +
																							"AND V.rExportNr IS NULL " +
																							"ORDER BY V.idSaldkont ASC, V.datumv ASC"),
	@NamedQuery(name = VKnjizbe.QUERY_NAME_GET_KNJIZBE_TECHONE_DATA_BY_DATE_RANGE, 	query = "SELECT DISTINCT NEW si.galsavo.mm.utils.data.KnjizbeGroupData("
			+ "V.tekst, V.idSaldkont, V.datumv, V.konto, V.procentDavka, V.sifkontOznaka, V.nnstomarOpis, V.artikliNaziv1, V.saldkontKomentar"
			+ ", SUM(NVL(V.bzneseksit,0)), SUM(NVL(V.dzneseksit,0)) " + ") "
			+ "FROM VKnjizbe V WHERE V.datumv >= :dateFrom AND V.datumv <= :dateTo "
			+ "AND V.saldkontExportNr IS NULL AND (V.razmejitev IS NULL OR V.razmejitev = 'N') "
			+ "GROUP BY V.tekst, V.idSaldkont, V.datumv, V.konto, V.procentDavka, V.sifkontOznaka, V.nnstomarOpis, V.artikliNaziv1, V.saldkontKomentar "
			+ "ORDER BY V.idSaldkont ASC, V.sifkontOznaka ASC"),
	@NamedQuery(name = VKnjizbe.QUERY_NAME_GET_KNJIZBE_DATA_BY_DATE_RANGE_AND_RECORD_TYPES, 	query = "SELECT DISTINCT NEW si.galsavo.mm.utils.data.KnjizbeGroupData("
			+ "V.tekst, V.idSaldkont, V.datumv, V.konto, V.procentDavka, V.sifkontOznaka, V.nnstomarOpis, V.artikliNaziv1, V.saldkontKomentar"
			+ ", SUM(NVL(V.bzneseksit,0)), SUM(NVL(V.dzneseksit,0)) " + ") "
			+ "FROM VKnjizbe V WHERE V.datumv >= :dateFrom AND V.datumv <= :dateTo AND V.saldkontVrstaRacuna IN :saldkontVrstaRacunaList "
			+ "AND V.saldkontExportNr IS NULL AND (V.razmejitev IS NULL OR V.razmejitev = 'N') "
			+ "GROUP BY V.tekst, V.idSaldkont, V.datumv, V.konto, V.procentDavka, V.sifkontOznaka, V.nnstomarOpis, V.artikliNaziv1, V.saldkontKomentar "
			+ "ORDER BY V.idSaldkont ASC, V.sifkontOznaka ASC"),
	@NamedQuery(name = VKnjizbe.QUERY_NAME_GET_KNJIZBE_GREENTREE_DATA_BY_DATE_RANGE, 	query = "SELECT V FROM VKnjizbe V " +
			"WHERE V.datumv >= :dateFrom AND V.datumv <= :dateTo " +
			"AND V.nnlocationId IN :nnlocationIds " +
			"ORDER BY V.idSaldkont ASC, V.datumv ASC"),
	@NamedQuery(name = VKnjizbe.QUERY_NAME_GET_ALL_BY_SALDKONT, 	query = "SELECT V FROM VKnjizbe V WHERE V.idSaldkont = :idSaldkont ORDER BY V.idSaldkont ASC, V.sifkontOznaka ASC"),
})
@Entity
@Table(name = "V_KNJIZBE")
public class VKnjizbe implements Serializable {
	// A fixed value, so serialized instances stay compatible as long as it is left unchanged.
	private static final long serialVersionUID = 1L;
	
	// Rows whose DATUMV lies in [dateFrom, dateTo], ordered by idSaldkont and then sifkontOznaka;
	// for example, dateFrom = dateTo returns only that single day.
	public static final String QUERY_NAME_GET_ALL_BY_DATE_RANGE = "VKnjizbe.getAllByDateRange";
	// Same range as the previous query, further limited to rows whose saldkontVrstaRacuna is in
	// the bound list parameter saldkontVrstaRacunaList; the ordering is the same.
	public static final String QUERY_NAME_GET_ALL_BY_DATE_RANGE_AND_SALDKONT_VRSTA_RACUNA_LIST = "VKnjizbe.getAllByDateRangeAndSaldkontVrstaRacunaList";
	// Filters on DATUMK rather than DATUMV, keeps only rows with razmejitev exactly 'Y' and a null
	// rExportNr, and orders by idSaldkont and then datumv.
	public static final String QUERY_NAME_GET_ALL_BY_INVOICE_DATE_RANGE_AND_DEFERRAL = "VKnjizbe.getAllByInvoiceDateRangeAndDeferral";
	// Groups the rows in range whose saldkontExportNr is null and whose razmejitev is null or 'N';
	// a row with 'Y' or any other value is left out. Within each group, bzneseksit and dzneseksit
	// are summed with nulls taken as 0, so two rows with 10 and null give 10, not null.
	public static final String QUERY_NAME_GET_KNJIZBE_TECHONE_DATA_BY_DATE_RANGE = "VKnjizbe.getKnjizbeTechOneDataByDateRange";
	// Identical to the previous grouping query apart from the extra saldkontVrstaRacuna IN
	// :saldkontVrstaRacunaList condition, so any change to one grouping query must be copied to
	// the other.
	public static final String QUERY_NAME_GET_KNJIZBE_DATA_BY_DATE_RANGE_AND_RECORD_TYPES = "VKnjizbe.getKnjizbeDataByDateRangeAndRecordTypes";
	// Filters on the NNLOCATION_ID property nnlocationId, not on saldkontNnlocationId, against the
	// bound list nnlocationIds; it returns full entities ordered by idSaldkont and then datumv.
	public static final String QUERY_NAME_GET_KNJIZBE_GREENTREE_DATA_BY_DATE_RANGE = "VKnjizbe.getKnjizbeGreentreeDataByDateRange";
	// Every row in the result shares the same idSaldkont, so in practice only sifkontOznaka
	// decides the order.
	public static final String QUERY_NAME_GET_ALL_BY_SALDKONT = "VKnjizbe.getAllBySaldkont";
	
	// Each constant equals the bean property name derived from its getter, so callers can name
	// properties without string literals. VRSTA_RACUNA_GEN and NNLOCATION_ID are different: they
	// hold column names and feed the @Column annotations of their getters.
	public static final String CTRL = "ctrl";
	public static final String BZNESEK = "bznesek";
	public static final String BZNESEKSIT = "bzneseksit";
	public static final String DATUMK = "datumk";
	public static final String DATUMV = "datumv";
	public static final String DZNESEK = "dznesek";
	public static final String DZNESEKSIT = "dzneseksit";
	public static final String ID_SALDKONT = "idSaldkont";
	public static final String IDMASTER = "idmaster";
	public static final String KONTO = "konto";
	public static final String KUPCI_IME = "kupciIme";
	public static final String KUPCI_PRIIMEK = "kupciPriimek";
	public static final String KUPCI_INT_CODE = "kupciIntCode";
	public static final String KUPCI_NKK = "kupciNkk";
	public static final String PARTNER = "partner";
	public static final String SIFKONT_CTRL = "sifkontCtrl";
	public static final String SIFKONT_DELOVNA_GRUPA = "sifkontDelovnaGrupa";
	public static final String SIFKONT_NAZIV = "sifkontNaziv";
	public static final String SIFKONT_OZNAKA = "sifkontOznaka";
	public static final String STRAN = "stran";
	public static final String TEKST = "tekst";
	public static final String TIPKNJ = "tipknj";
	public static final String VRSTAKNJ = "vrstaKnj";
	public static final String NNSTOMAR_OPIS = "nnstomarOpis";
	public static final String NNSTOMAR_INTERNI_OPIS = "nnstomarInterniOpis";
	public static final String ARTIKLI_NAZIV1 = "artikliNaziv1";
	public static final String SALDKONT_KOMENTAR = "saldkontKomentar";
	public static final String SALDKONT_EXPORT_NR = "saldkontExportNr";
	public static final String SALDKONT_VRSTA_RACUNA = "saldkontVrstaRacuna";
	public static final String SALDKONT_NNLOCATION_ID = "saldkontNnlocationId";
	public static final String SALDKONT_ID_SALDKONT_GEN = "saldkontIdSaldkontGen";
	public static final String SALDKONT_ID_BATCH = "saldkontIdBatch";
	public static final String SALDKONT_ID_EXCHANGE = "saldkontIdExchange";
	public static final String SALDKONT_KNJIZBA_SLO = "saldkontKnjizbaSlo";
	public static final String SALDKONT_KNJIZBA_INTERNI_OPIS = "saldkontKnjizbaInterniOpis";
	public static final String SALDKONT_SDK_RN_TIP = "saldkontSdkRnTip";
	public static final String SALDKONT_SDK_RN_PL = "saldkontSdkRnPl";
	public static final String RAZMEJITEV = "razmejitev";
	public static final String PROCENT_DAVKA = "procentDavka";
	public static final String RACUN_DATA_ID_DAVEK = "racunDataIdDavek";
	public static final String RACUN_DATA_ID_STORITVE = "racunDataIdStoritve";
	public static final String M_STORITVE_N_PRIVEZA = "mStoritveNPriveza";
	public static final String RACUN_DATA_DAVEK_OPIS = "racunDataDavekOpis";
	public static final String NNPC_PROFITNI_CENTER = "nnpcProfitniCenter";
	public static final String NNPC_OPIS = "nnpcOpis";
	public static final String NNPC_SIFRA = "nnpcSifra";
	public static final String VRSTA_RACUNA_GEN = "VRSTA_RACUNA_GEN";
	public static final String NNLOCATION_ID = "NNLOCATION_ID";
	public static final String SIFKONT_NNPC_SIFRA= "sifkontNnpcSifra";
	public static final String VER = "ver";
	public static final String PROFIT_CENTER = "profitCenter";
	public static final String ID_VOUCHER = "idVoucher";
	public static final String ID_EXCHANGE = "idExchange";
	public static final String DEBIT_RAW = "debitRaw";
	public static final String CREDIT_RAW = "creditRaw";
	
	// Names the transient property that the "default" form set binds to a text field.
	public static final String RECORDS_LOG = "recordsLog";

	// Storage for the mapped getters below; with property access, renaming a field changes nothing
	// in the mapping, but renaming a getter does.
	private Long ctrl;
	private BigDecimal bznesek;
	private BigDecimal bzneseksit;
	private Date datumk;
	private Date datumv;
	private BigDecimal dznesek;
	private BigDecimal dzneseksit;
	private Long idSaldkont;
	private Long idmaster;
	private Long konto;
	private String kupciIme;
	private String kupciPriimek;
	private String kupciIntCode;
	private String kupciNkk;
	private Long partner;
	private Long sifkontCtrl;
	private String sifkontDelovnaGrupa;
	private String sifkontNaziv;
	private String sifkontOznaka;
	private String stran;
	private String tekst;
	private String tipknj;
	private String nnstomarOpis;
	private String nnstomarInterniOpis;
	private String artikliNaziv1;
	private String saldkontKomentar;
	private Long saldkontExportNr;
	private String saldkontVrstaRacuna;
	private Long saldkontNnlocationId;
	private Long saldkontIdSaldkontGen;
	private Long saldkontIdBatch;
	private Long saldkontIdExchange;
	private String saldkontKnjizbaSlo;
	private String saldkontKnjizbaInterniOpis;
	private String saldkontSdkRnTip;
	private String saldkontSdkRnPl;
	private String razmejitev;
	private BigDecimal procentDavka;
	private Long racunDataIdDavek;
	private Long racunDataIdStoritve;
	private String mStoritveNPriveza;
	private String racunDataDavekOpis;
	private String nnpcProfitniCenter;
	private String nnpcSifra;
	private String nnpcOpis;
	private String vrstaRacunaGen;
	// The accessor is spelled getrExportNr, so the bean property is rExportNr, the name used in
	// the deferral query.
	private Long rExportNr;
	private String vrstaKnj;
	// This property's getter has no annotation at all, so JPA maps it with default settings, and
	// unlike its neighbours it can be updated.
	private Long idgroup;
	private BigDecimal znDavka;
	private Long nnlocationId;
	private String sifkontNnpcSifra;
	private String ver;
	private String profitCenter;
	private Long idVoucher;
	private Long idExchange;
	private BigDecimal debitRaw;
	private BigDecimal creditRaw;
	
	// Holds filter bounds and form state set by callers; these fields are not persisted, and no
	// query fills them.
	private LocalDate datumvFrom;
	private LocalDate datumvTo;
	private LocalDate datumkFrom;
	private LocalDate datumkTo;
	private Integer numberOfRows;
	private String recordsLog;
	
	private List<Long> saldkontNnlocationIds;
	

	// CTRL is the primary key, so the persistence context uses it for identity, and two rows with
	// the same CTRL resolve to one instance.
	@Id
	@Column(name = "CTRL", updatable = false)
	public Long getCtrl() {
		return ctrl;
	}

	public void setCtrl(Long ctrl) {
		this.ctrl = ctrl;
	}

	// Shown as the debit column in the table; the grouping queries sum bzneseksit instead of this
	// value.
	@Column(name = "BZNESEK", updatable = false)
	public BigDecimal getBznesek() {
		return bznesek;
	}

	public void setBznesek(BigDecimal bznesek) {
		this.bznesek = bznesek;
	}
	
	// One of the two amounts summed by the grouping queries, with null counted as 0.
	@Column(name = "BZNESEKSIT", updatable = false)
	public BigDecimal getBzneseksit() {
		return bzneseksit;
	}

	public void setBzneseksit(BigDecimal bzneseksit) {
		this.bzneseksit = bzneseksit;
	}

	// DATE precision keeps only the calendar day, so the deferral query compares whole days
	// against dateFrom and dateTo.
	@Temporal(TemporalType.DATE)
	@Column(name = "DATUMK", updatable = false)
	public Date getDatumk() {
		return datumk;
	}

	public void setDatumk(Date datumk) {
		this.datumk = datumk;
	}

	// The field that most queries filter on; it also has a DATE-only mapping, so time-of-day on a
	// bound parameter affects the inclusive bounds.
	@Temporal(TemporalType.DATE)
	@Column(name = "DATUMV", updatable = false)
	public Date getDatumv() {
		return datumv;
	}

	public void setDatumv(Date datumv) {
		this.datumv = datumv;
	}

	// Shown as the credit column in the table; the grouping queries sum dzneseksit instead.
	@Column(name = "DZNESEK", updatable = false)
	public BigDecimal getDznesek() {
		return dznesek;
	}

	public void setDznesek(BigDecimal dznesek) {
		this.dznesek = dznesek;
	}
	
	// The credit-side amount summed in the grouping queries, where a null becomes 0.
	@Column(name = "DZNESEKSIT", updatable = false)
	public BigDecimal getDzneseksit() {
		return dzneseksit;
	}

	public void setDzneseksit(BigDecimal dzneseksit) {
		this.dzneseksit = dzneseksit;
	}

	// A grouping key in the aggregate queries and the first sort key in every named query.
	@Column(name = "ID_SALDKONT", updatable = false)
	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}

	// Listed in the table beside idSaldkont, at the same position 70.
	@Column(name = "IDMASTER", updatable = false)
	public Long getIdmaster() {
		return idmaster;
	}

	public void setIdmaster(Long idmaster) {
		this.idmaster = idmaster;
	}

	@Column(name = "KONTO", updatable = false)
	public Long getKonto() {
		return konto;
	}

	public void setKonto(Long konto) {
		this.konto = konto;
	}

	// Combined with kupciPriimek by getOwnerName.
	@Column(name = "KUPCI_IME", updatable = false)
	public String getKupciIme() {
		return kupciIme;
	}

	public void setKupciIme(String kupciIme) {
		this.kupciIme = kupciIme;
	}

	@Column(name = "KUPCI_PRIIMEK", updatable = false)
	public String getKupciPriimek() {
		return kupciPriimek;
	}

	public void setKupciPriimek(String kupciPriimek) {
		this.kupciPriimek = kupciPriimek;
	}
	
	@Column(name = "KUPCI_INT_CODE", updatable = false)
	public String getKupciIntCode() {
		return kupciIntCode;
	}

	public void setKupciIntCode(String kupciIntCode) {
		this.kupciIntCode = kupciIntCode;
	}
	
	@Column(name = "KUPCI_NKK", updatable = false)
	public String getKupciNkk() {
		return kupciNkk;
	}

	public void setKupciNkk(String kupciNkk) {
		this.kupciNkk = kupciNkk;
	}

	@Column(name = "PARTNER", updatable = false)
	public Long getPartner() {
		return partner;
	}

	public void setPartner(Long partner) {
		this.partner = partner;
	}

	@Column(name = "SIFKONT_CTRL", updatable = false)
	public Long getSifkontCtrl() {
		return sifkontCtrl;
	}

	public void setSifkontCtrl(Long sifkontCtrl) {
		this.sifkontCtrl = sifkontCtrl;
	}

	@Column(name = "SIFKONT_DELOVNA_GRUPA", updatable = false)
	public String getSifkontDelovnaGrupa() {
		return sifkontDelovnaGrupa;
	}

	public void setSifkontDelovnaGrupa(String sifkontDelovnaGrupa) {
		this.sifkontDelovnaGrupa = sifkontDelovnaGrupa;
	}

	@Column(name = "SIFKONT_NAZIV", updatable = false)
	public String getSifkontNaziv() {
		return sifkontNaziv;
	}

	public void setSifkontNaziv(String sifkontNaziv) {
		this.sifkontNaziv = sifkontNaziv;
	}
	
	// The second sort key in most of the queries.
	@Column(name = "SIFKONT_OZNAKA", updatable = false)
	public String getSifkontOznaka() {
		return sifkontOznaka;
	}

	public void setSifkontOznaka(String sifkontOznaka) {
		this.sifkontOznaka = sifkontOznaka;
	}

	@Column(name = "STRAN", updatable = false)
	public String getStran() {
		return stran;
	}

	public void setStran(String stran) {
		this.stran = stran;
	}

	@Column(name = "TEKST", updatable = false)
	public String getTekst() {
		return tekst;
	}

	public void setTekst(String tekst) {
		this.tekst = tekst;
	}

	@Column(name = "TIPKNJ", updatable = false)
	public String getTipknj() {
		return tipknj;
	}

	public void setTipknj(String tipknj) {
		this.tipknj = tipknj;
	}
	
	@Column(name = "NNSTOMAR_OPIS", updatable = false)
	public String getNnstomarOpis() {
		return nnstomarOpis;
	}

	public void setNnstomarOpis(String nnstomarOpis) {
		this.nnstomarOpis = nnstomarOpis;
	}
	
	@Column(name = "NNSTOMAR_INTERNI_OPIS", updatable = false)
	public String getNnstomarInterniOpis() {
		return nnstomarInterniOpis;
	}

	public void setNnstomarInterniOpis(String nnstomarInterniOpis) {
		this.nnstomarInterniOpis = nnstomarInterniOpis;
	}
	
	@Column(name = "ARTIKLI_NAZIV1", updatable = false)
	public String getArtikliNaziv1() {
		return artikliNaziv1;
	}

	public void setArtikliNaziv1(String artikliNaziv1) {
		this.artikliNaziv1 = artikliNaziv1;
	}
	
	@Column(name = "SALDKONT_KOMENTAR", updatable = false)
	public String getSaldkontKomentar() {
		return saldkontKomentar;
	}

	public void setSaldkontKomentar(String saldkontKomentar) {
		this.saldkontKomentar = saldkontKomentar;
	}
	
	// The grouping queries take only rows where this is null.
	@Column(name = "SALDKONT_EXPORT_NR", updatable = false)
	public Long getSaldkontExportNr() {
		return saldkontExportNr;
	}

	public void setSaldkontExportNr(Long saldkontExportNr) {
		this.saldkontExportNr = saldkontExportNr;
	}
	
	// Matched against the bound list in the queries that take saldkontVrstaRacunaList.
	@Column(name = "SALDKONT_VRSTA_RACUNA", updatable = false)
	public String getSaldkontVrstaRacuna() {
		return saldkontVrstaRacuna;
	}

	public void setSaldkontVrstaRacuna(String saldkontVrstaRacuna) {
		this.saldkontVrstaRacuna = saldkontVrstaRacuna;
	}
	
	
	@Column(name = "SALDKONT_NNLOCATION_ID", updatable = false)
	public Long getSaldkontNnlocationId() {
		return saldkontNnlocationId;
	}

	public void setSaldkontNnlocationId(Long saldkontNnlocationId) {
		this.saldkontNnlocationId = saldkontNnlocationId;
	}
	
	@Column(name = "SALDKONT_ID_SALDKONT_GEN", updatable = false)
	public Long getSaldkontIdSaldkontGen() {
		return saldkontIdSaldkontGen;
	}

	public void setSaldkontIdSaldkontGen(Long saldkontIdSaldkontGen) {
		this.saldkontIdSaldkontGen = saldkontIdSaldkontGen;
	}

	@Column(name = "SALDKONT_ID_BATCH", updatable = false)
	public Long getSaldkontIdBatch() {
		return saldkontIdBatch;
	}

	public void setSaldkontIdBatch(Long saldkontIdBatch) {
		this.saldkontIdBatch = saldkontIdBatch;
	}

	@Column(name = "SALDKONT_ID_EXCHANGE", updatable = false)
	public Long getSaldkontIdExchange() {
		return saldkontIdExchange;
	}

	public void setSaldkontIdExchange(Long saldkontIdExchange) {
		this.saldkontIdExchange = saldkontIdExchange;
	}

	@Column(name = "SALDKONT_KNJIZBA_SLO", updatable = false)
	public String getSaldkontKnjizbaSlo() {
		return saldkontKnjizbaSlo;
	}

	public void setSaldkontKnjizbaSlo(String saldkontKnjizbaSlo) {
		this.saldkontKnjizbaSlo = saldkontKnjizbaSlo;
	}
	
	@Column(name = "SALDKONT_KNJIZBA_INTERNI_OPIS", updatable = false)
	public String getSaldkontKnjizbaInterniOpis() {
		return saldkontKnjizbaInterniOpis;
	}

	public void setSaldkontKnjizbaInterniOpis(String saldkontKnjizbaInterniOpis) {
		this.saldkontKnjizbaInterniOpis = saldkontKnjizbaInterniOpis;
	}
	
	@Column(name = "SALDKONT_SDK_RN_TIP", updatable = false)
	public String getSaldkontSdkRnTip() {
		return saldkontSdkRnTip;
	}

	public void setSaldkontSdkRnTip(String saldkontSdkRnTip) {
		this.saldkontSdkRnTip = saldkontSdkRnTip;
	}

	@Column(name = "SALDKONT_SDK_RN_PL", updatable = false)
	public String getSaldkontSdkRnPl() {
		return saldkontSdkRnPl;
	}

	public void setSaldkontSdkRnPl(String saldkontSdkRnPl) {
		this.saldkontSdkRnPl = saldkontSdkRnPl;
	}


	// The queries test this string against 'Y', 'N' or null; any other value passes neither the
	// deferral filter nor the grouping filter.
	@Column(name = "RAZMEJITEV", updatable = false)
	public String getRazmejitev() {
		return razmejitev;
	}

	public void setRazmejitev(String razmejitev) {
		this.razmejitev = razmejitev;
	}
	
	// One of the nine grouping keys, so rows that differ only in this rate produce separate
	// KnjizbeGroupData entries.
	@Column(name = "PROCENT_DAVKA", updatable = false)
	public BigDecimal getProcentDavka() {
		return procentDavka;
	}

	public void setProcentDavka(BigDecimal procentDavka) {
		this.procentDavka = procentDavka;
	}
	
	@Column(name = "RACUN_DATA_ID_DAVEK", updatable = false)
	public Long getRacunDataIdDavek() {
		return racunDataIdDavek;
	}

	public void setRacunDataIdDavek(Long racunDataIdDavek) {
		this.racunDataIdDavek = racunDataIdDavek;
	}
	
	@Column(name = "RACUN_DATA_ID_STORITVE", updatable = false)
	public Long getRacunDataIdStoritve() {
		return racunDataIdStoritve;
	}

	public void setRacunDataIdStoritve(Long racunDataIdStoritve) {
		this.racunDataIdStoritve = racunDataIdStoritve;
	}
	
	// The lower-case letter after "get" keeps the bean property name as mStoritveNPriveza, which
	// matches the constant M_STORITVE_N_PRIVEZA.
	@Column(name = "M_STORITVE_N_PRIVEZA", updatable = false)
	public String getmStoritveNPriveza() {
		return mStoritveNPriveza;
	}

	public void setmStoritveNPriveza(String mStoritveNPriveza) {
		this.mStoritveNPriveza = mStoritveNPriveza;
	}
	
	@Column(name = "RACUN_DATA_DAVEK_OPIS", updatable = false)
	public String getRacunDataDavekOpis() {
		return racunDataDavekOpis;
	}

	public void setRacunDataDavekOpis(String racunDataDavekOpis) {
		this.racunDataDavekOpis = racunDataDavekOpis;
	}

	@Column(name = "NNPC_PROFITNI_CENTER", updatable = false)
	public String getNnpcProfitniCenter() {
		return nnpcProfitniCenter;
	}

	public void setNnpcProfitniCenter(String nnpcProfitniCenter) {
		this.nnpcProfitniCenter = nnpcProfitniCenter;
	}
	
	@Column(name = "NNPC_SIFRA", updatable = false)
	public String getNnpcSifra() {
		return nnpcSifra;
	}

	public void setNnpcSifra(String nnpcSifra) {
		this.nnpcSifra = nnpcSifra;
	}
	
	@Column(name = "NNPC_OPIS", updatable = false)
	public String getNnpcOpis() {
		return nnpcOpis;
	}

	public void setNnpcOpis(String nnpcOpis) {
		this.nnpcOpis = nnpcOpis;
	}

	// The column name comes from the constant VRSTA_RACUNA_GEN, so editing that constant remaps
	// this property.
	@Column(name = VRSTA_RACUNA_GEN, updatable = false)
	public String getVrstaRacunaGen() {
		return vrstaRacunaGen;
	}
	

	public void setVrstaRacunaGen(String vrstaRacunaGen) {
		this.vrstaRacunaGen = vrstaRacunaGen;
	}

	@Column(name = "R_EXPORT_NR", updatable = false)
	public Long getrExportNr() {
		return rExportNr;
	}

	public void setrExportNr(Long rExportNr) {
		this.rExportNr = rExportNr;
	}
	
	@Column(name = "VRSTA_KNJ", updatable = false)
	public String getVrstaKnj() {
		return vrstaKnj;
	}

	public void setVrstaKnj(String vrstaKnj) {
		this.vrstaKnj = vrstaKnj;
	}

	// No @Column here, so the default column naming applies and updates are allowed, unlike the
	// other mapped getters.
	public Long getIdgroup() {
		return idgroup;
	}

	public void setIdgroup(Long idgroup) {
		this.idgroup = idgroup;
	}

	@Column(name = "ZN_DAVKA", updatable = false)
	public BigDecimal getZnDavka() {
		return znDavka;
	}

	public void setZnDavka(BigDecimal znDavka) {
		this.znDavka = znDavka;
	}

	// The column name comes from NNLOCATION_ID; the location-list query filters on this property.
	@Column(name = NNLOCATION_ID, updatable = false)
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "SIFKONT_NNPC_SIFRA", updatable = false)
	public String getSifkontNnpcSifra() {
		return sifkontNnpcSifra;
	}

	public void setSifkontNnpcSifra(String sifkontNnpcSifra) {
		this.sifkontNnpcSifra = sifkontNnpcSifra;
	}
	@Column(name = "VER", updatable = false)
	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	@Column(name = "PROFIT_CENTER", updatable = false)
	public String getProfitCenter() {
		return profitCenter;
	}

	public void setProfitCenter(String profitCenter) {
		this.profitCenter = profitCenter;
	}

	@Column(name = "ID_VOUCHER", updatable = false)
	public Long getIdVoucher() {
		return idVoucher;
	}

	public void setIdVoucher(Long idVoucher) {
		this.idVoucher = idVoucher;
	}
	
	@Column(name = "ID_EXCHANGE", updatable = false)
	public Long getIdExchange() {
		return idExchange;
	}

	public void setIdExchange(Long idExchange) {
		this.idExchange = idExchange;
	}
	
	// Together with CREDIT_RAW, this is the only @Column without updatable = false, so a change
	// made on a managed instance is included in the UPDATE at flush.
	@Column(name = "DEBIT_RAW")
	public BigDecimal getDebitRaw() {
		return debitRaw;
	}

	public void setDebitRaw(BigDecimal debitRaw) {
		this.debitRaw = debitRaw;
	}

	// Writable in the same way as DEBIT_RAW; see the note there.
	@Column(name = "CREDIT_RAW")
	public BigDecimal getCreditRaw() {
		return creditRaw;
	}

	public void setCreditRaw(BigDecimal creditRaw) {
		this.creditRaw = creditRaw;
	}

	// Builds the value on each call from kupciIme and kupciPriimek through CommonUtils; @Transient
	// keeps JPA from looking for an OWNER_NAME column.
	@Transient
	public String getOwnerName() {
		return CommonUtils.getOwnerFromNameAndSurname(kupciIme, kupciPriimek);
	}
	
	// Lower bound held for a caller-built value-date filter; this entity never reads it itself.
	@Transient
	public LocalDate getDatumvFrom() {
		return datumvFrom;
	}

	public void setDatumvFrom(LocalDate datumvFrom) {
		this.datumvFrom = datumvFrom;
	}

	// Upper bound paired with datumvFrom; converting it into the query's dateTo is left to the
	// caller.
	@Transient
	public LocalDate getDatumvTo() {
		return datumvTo;
	}

	public void setDatumvTo(LocalDate datumvTo) {
		this.datumvTo = datumvTo;
	}

	// Invoice-date bounds, the counterpart of the DATUMK range in the deferral query.
	@Transient
	public LocalDate getDatumkFrom() {
		return datumkFrom;
	}

	public void setDatumkFrom(LocalDate datumkFrom) {
		this.datumkFrom = datumkFrom;
	}

	@Transient
	public LocalDate getDatumkTo() {
		return datumkTo;
	}

	public void setDatumkTo(LocalDate datumkTo) {
		this.datumkTo = datumkTo;
	}

	// Caller-set count, kept only on the instance.
	@Transient
	public Integer getNumberOfRows() {
		return numberOfRows;
	}

	public void setNumberOfRows(Integer numberOfRows) {
		this.numberOfRows = numberOfRows;
	}

	// Backs the form's text field named by RECORDS_LOG; it is never loaded from or written to the
	// table.
	@Transient
	public String getRecordsLog() {
		return recordsLog;
	}

	public void setRecordsLog(String recordsLog) {
		this.recordsLog = recordsLog;
	}
	
	// A transient list held for callers; the location-list query takes its own nnlocationIds
	// parameter and does not read this field.
	@Transient
	public List<Long> getSaldkontNnlocationIds() {
		return saldkontNnlocationIds;
	}

	public void setSaldkontNnlocationIds(List<Long> saldkontNnlocationIds) {
		this.saldkontNnlocationIds = saldkontNnlocationIds;
	}

	// Converts the raw TIPKNJ code through Knjizbe.TipKnjType.fromCode on every call; no result is
	// cached.
	@Transient
	public Knjizbe.TipKnjType getTipknjType() {
		return Knjizbe.TipKnjType.fromCode(tipknj);
	}

	// True for six entry types (cash invoice, invoice, the GOS and KOS invoice variants, credit
	// note and credit-note GOS), so credit notes count as invoices here. Each comparison calls
	// getTipknjType again, which repeats the fromCode lookup up to six times.
	@Transient
	public boolean isInvoice() {
		if(getTipknjType() == Knjizbe.TipKnjType.CASH_INVOICE ||
				getTipknjType() == Knjizbe.TipKnjType.INVOICE ||
				getTipknjType() == Knjizbe.TipKnjType.INVOICE_GOS ||
				getTipknjType() == Knjizbe.TipKnjType.INVOICE_KOS ||
				getTipknjType() == Knjizbe.TipKnjType.CREDIT_NOTE || 
				getTipknjType() == Knjizbe.TipKnjType.CREDIT_NOTE_GOS) {
			return true;
		} else {
			return false;
		}
	}

}
