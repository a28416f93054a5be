/*
 * Maps one posting row of table KNJIZBE and holds the JPQL named queries that read, total, delete
 * and mark these rows as exported. Amounts sit in two pairs. bznesek/bzneseksit are filled when
 * stran is 'B' (StranType.DEBIT), and dznesek/dzneseksit when it is 'D' (CREDIT); the constructors
 * zero the opposite pair. Nested enums turn the codes stored in stran, tipknj and vrstaKnj, and a
 * bookkeeping record type, into constants, with UNKNOWN as the fallback. The same class also
 * serves as the bean of an export form, whose @Transient properties hold the chosen period,
 * location, flags and messages and are never stored. Once a row carries an rExportNr, the delete
 * and update queries leave it alone.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.enums.ExportCustomerType;

@Entity
@Table(name="KNJIZBE")
@NamedQueries({
		
		// The first six queries share one projection. Debit rows ('B') are grouped by value date,
		// saldkont, konto and partner, and each group yields one RecordsXmlData with its summed
		// bznesek and bzneseksit; NVL counts null amounts as zero. Both date bounds are inclusive.
		// The non-DPM variants restrict tipknj to the six codes that TipKnjType.isInvoice accepts,
		// while the DPM variants require Saldkont.vrstaRacuna 'DPM' and have no tipknj filter.
		// Location variants compare s.nnlocationId to :location; the null-location ones need IS
		// NULL, because an equality test against null never matches in SQL.
		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_ALL_RACUNI_IN_PERIOD, query = "SELECT DISTINCT NEW si.galsavo.mm.utils.data.RecordsXmlData("
																												+ "k.datumv, "
																												+ "k.idSaldkont, "
																												+ "k.konto, "
																												+ "k.partner, "
																												+ "SUM(NVL(k.bznesek, 0)), "
																												+ "SUM(NVL(k.bzneseksit,0))"
																											+ ") "
																							+ "FROM Knjizbe k "
																							+ "WHERE k.datumv >= :dateFrom and k.datumv <= :dateTo and k.stran = 'B' "
																							+ "and k.tipknj in ('R', 'M', 'G', 'K', 'T', 'D') "
																							+ "GROUP BY k.datumv, k.idSaldkont, k.konto, k.partner"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_ALL_RACUNI_IN_PERIOD_FOR_LOCATION, query = "SELECT DISTINCT NEW si.galsavo.mm.utils.data.RecordsXmlData("
																														+ "k.datumv, "
																														+ "k.idSaldkont, "
																														+ "k.konto, "
																														+ "k.partner, "
																														+ "SUM(NVL(k.bznesek, 0)), "
																														+ "SUM(NVL(k.bzneseksit,0))"
																												+ ") "
																									+ "FROM Knjizbe k, Saldkont s "
																									+ "WHERE k.idSaldkont=s.idSaldkont and k.datumv >= :dateFrom and k.datumv <= :dateTo "
																									+ "and s.nnlocationId = :location and k.stran = 'B' and k.tipknj in ('R', 'M', 'G', 'K', 'T', 'D') "
																									+ "GROUP BY k.datumv, k.idSaldkont, k.konto, k.partner"),

		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_ALL_RACUNI_IN_PERIOD_FOR_NULL_LOCATION, query = "SELECT DISTINCT NEW si.galsavo.mm.utils.data.RecordsXmlData("
																																	+ "k.datumv, "
																																	+ "k.idSaldkont, "
																																	+ "k.konto, "
																																	+ "k.partner, "
																																	+ "SUM(NVL(k.bznesek, 0)), "
																																	+ "SUM(NVL(k.bzneseksit,0))"
																																	+ ") "
																						+ "FROM Knjizbe k, Saldkont s "
																						+ "WHERE k.idSaldkont=s.idSaldkont and k.datumv >= :dateFrom and k.datumv <= :dateTo "
																						+ "and s.nnlocationId is NULL and k.stran = 'B' "
																						+ "and k.tipknj in ('R', 'M', 'G', 'K', 'T', 'D') "
																						+ "GROUP BY k.datumv, k.idSaldkont, k.konto, k.partner"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_ALL_DPM_RACUNI_IN_PERIOD, query = "SELECT DISTINCT NEW si.galsavo.mm.utils.data.RecordsXmlData("
																												+ "k.datumv, "
																												+ "k.idSaldkont, "
																												+ "k.konto, "
																												+ "k.partner, "
																												+ "SUM(NVL(k.bznesek, 0)), "
																												+ "SUM(NVL(k.bzneseksit,0))"
																											+ ") "
																							+ "FROM Knjizbe k, Saldkont s "
																							+ "WHERE k.idSaldkont=s.idSaldkont and k.datumv >= :dateFrom and k.datumv <= :dateTo "
																							+ "and k.stran = 'B' and s.vrstaRacuna = 'DPM' "
																							+ "GROUP BY k.datumv, k.idSaldkont, k.konto, k.partner"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_ALL_DPM_RACUNI_IN_PERIOD_FOR_LOCATION, query = "SELECT DISTINCT NEW si.galsavo.mm.utils.data.RecordsXmlData("
																																+ "k.datumv, "
																																+ "k.idSaldkont, "
																																+ "k.konto, "
																																+ "k.partner, "
																																+ "SUM(NVL(k.bznesek, 0)), "
																																+ "SUM(NVL(k.bzneseksit,0))"
																														+ ") "
																									+ "FROM Knjizbe k, Saldkont s "
																									+ "WHERE k.idSaldkont=s.idSaldkont "
																									+ "and k.datumv >= :dateFrom and k.datumv <= :dateTo "
																									+ "and s.nnlocationId = :location and k.stran = 'B' "
																									+ "and s.vrstaRacuna = 'DPM' "
																									+ "GROUP BY k.datumv, k.idSaldkont, k.konto, k.partner"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_ALL_DPM_RACUNI_IN_PERIOD_FOR_NULL_LOCATION, query = "SELECT DISTINCT NEW si.galsavo.mm.utils.data.RecordsXmlData("
																																	+ "k.datumv, "
																																	+ "k.idSaldkont, "
																																	+ "k.konto, "
																																	+ "k.partner, "
																																	+ "SUM(NVL(k.bznesek, 0)), "
																																	+ "SUM(NVL(k.bzneseksit,0))"
																																+ ") "
																						+ "FROM Knjizbe k, Saldkont s "
																						+ "WHERE k.idSaldkont=s.idSaldkont "
																						+ "and k.datumv >= :dateFrom and k.datumv <= :dateTo "
																						+ "and s.nnlocationId is NULL and k.stran = 'B' "
																						+ "and s.vrstaRacuna = 'DPM' "
																						+ "GROUP BY k.datumv, k.idSaldkont, k.konto, k.partner"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_ALL_D_RACUNI_IN_PERIOD_FOR_SALDKONT, query = "SELECT k FROM Knjizbe k "
																									+ "where k.idSaldkont = :idsaldkont and k.datumv >= :dateFrom and k.datumv <= :dateTo "
																									+ "and k.stran = 'D' and k.tipknj in ('R', 'M', 'G', 'K', 'T', 'D') "
																									+ "order by k.idSaldkont, k.konto, k.partner, k.stran, k.oe, k.ctrl"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_ALL_D_DPM_RACUNI_IN_PERIOD_FOR_SALDKONT, query = "SELECT k FROM Knjizbe k, Saldkont s "
																										+ "where k.idSaldkont=s.idSaldkont and k.idSaldkont = :idsaldkont "
																										+ "and k.datumv >= :dateFrom and k.datumv <= :dateTo "
																										+ "and k.stran = 'D' "
																										+ "and s.vrstaRacuna = 'DPM' "
																										+ "order by k.idSaldkont, k.konto, k.partner, k.stran, k.oe, k.ctrl"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_GROUP_ZNESEK_BY_SIFKONT_OZNAKA_AND_SERVICE_DELOVNA_GRUPA_BY_DATE_RANGE,
				query = "SELECT DISTINCT NEW si.galsavo.mm.utils.data.SifkontKnjizbeGroupData"
										+ "("
											+ "S.oznaka, "
											+ "M.delovnaGrupa, "
											+ "SUM(NVL(K.bzneseksit, 0)), "
											+ "SUM(NVL(K.dzneseksit, 0)), "
											+ "MAX(K.datumv)"
										+ ") "
										+ "FROM Knjizbe K, Sifkont S, MNnstomar M "
										+ "WHERE K.konto = S.ctrl "
										+ "AND K.sifraStor = M.sifra "
										+ "AND K.datumv >= :dateFrom "
										+ "AND K.datumv <= :dateTo "
										+ "AND K.sifraStor IS NOT NULL "
										+ "AND K.vrstaKnj IS NOT NULL "
										+ "AND K.vrstaKnj = 'OSNOVA' "
										+ "AND M.delovnaGrupa IS NOT NULL "
										+ "GROUP BY S.oznaka, M.delovnaGrupa "
										+ "ORDER BY S.oznaka"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_OSNOVA_KNJIZBE_FOR_INVOICE, query = "SELECT k FROM Knjizbe k, Saldkont s "
																							+ "where k.idSaldkont=s.idSaldkont "
																							+ "and k.datumv=s.datum "
																							+ "and k.idSaldkont = :idsaldkont "
																							+ "and k.stran = 'D' "
																							+ "and (k.vrstaKnj = 'OSNOVA' OR k.vrstaKnj='POPUST') "
																							+ "order by k.ctrl"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_DDV_KNJIZBE_FOR_INVOICE, query = "SELECT k FROM Knjizbe k "
																							+ "where k.idSaldkont = :idsaldkont "
																							+ "and k.stran = 'D' and k.vrstaKnj = 'DDV' order by k.ctrl"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_DDV_KNJIZBE_FOR_SALDKONT_AND_KONTO, query = "SELECT k FROM Knjizbe k "
																							+ "where k.idSaldkont = :idsaldkont "
																							+ "and k.konto = :konto "
																							+ "and k.vrstaKnj = 'DDV' order by k.ctrl"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_OSNOVA_KNJIZBA_FOR_RACUN_DATA, query = "SELECT k FROM Knjizbe k, Saldkont s "
																							+ "where k.idSaldkont=s.idSaldkont "
																							+ "and k.datumv=s.datum "
																							+ "and k.idSaldkont = :idsaldkont "
																							+ "and k.stran = 'D' "
																							+ "and k.vrstaKnj = 'OSNOVA' "
																							+ "and k.idgroup = :idRacunData order by k.ctrl"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_KNJIZBE_FOR_PAYMENT, query = "SELECT k FROM Knjizbe k "
																				+ "where k.idSaldkont = :idsaldkont and k.datumv = :date and k.stran = 'B' order by k.ctrl"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_PROTIKNJIZBE_FOR_PAYMENT, query = "SELECT k FROM Knjizbe k "
																					+ "where k.idSaldkont = :idsaldkont and k.datumv = :date "
																					+ "and k.stran = 'D' order by k.ctrl"),		

		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_PROTIKNJIZBE_FOR_RAC_PAYMENT, query = "SELECT k FROM Knjizbe k "
																						+ "where k.idSaldkont = :idsaldkont and k.stran = 'B' and k.tipknj='B' order by k.ctrl"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_PROTIKNJIZBE_FOR_RAC_PAYMENT_BY_DATE, query = "SELECT k FROM Knjizbe k "
																						+ "where k.idSaldkont = :idsaldkont and k.datumv = :date and k.stran = 'B' and k.tipknj='B' order by k.ctrl"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_KNJIZBE_FOR_PREPAYMENTS, query = "SELECT k FROM Knjizbe k "
																				+ "where k.idSaldkont = :idsaldkont and k.datumv = :date and k.tipknj = :tipknj order by k.ctrl"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_KNJIZBE_FOR_PREPAYMENT_CLOSINGS, query = "SELECT k FROM Knjizbe k "
																							+ "where k.idSaldkont = :idsaldkont and k.idmaster = :idmaster "
																							+ "and k.datumv = :date and k.tipknj = :tipknj order by k.ctrl"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_KNJIZBE_FOR_SALDKONT_BY_VRSTA_AND_STRAN, query = "SELECT k FROM Knjizbe k "
																									+ "where k.idSaldkont = :idsaldkont and k.datumv = :date and k.tipknj = :tipknj "
																									+ "and k.stran = :stran and k.vrstaKnj in :vrstaknj order by k.ctrl"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_KNJIZBE_FOR_SALDKONT_BY_TIPKNJ_AND_STRAN, query = "SELECT k FROM Knjizbe k "
																									+ "where k.idSaldkont = :idsaldkont and k.datumv = :date "
																									+ "and k.tipknj = :tipknj and k.stran = :stran order by k.ctrl"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_KNJIZBE_FOR_SALDKONT, query = "SELECT k FROM Knjizbe k "
																				+ "where k.idSaldkont = :idsaldkont   order by k.ctrl"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_KNJIZBE_FOR_IDMASTER, query = "SELECT k FROM Knjizbe k "
																				+ "where k.idSaldkont = :idsaldkont and k.idmaster = :idmaster and k.tipknj = :tipknj  order by k.ctrl"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_DELETE_KNJIZBE_FOR_ID_MASTER, query = "DELETE FROM Knjizbe k "
																					+ "where k.idSaldkont = :idsaldkont and k.idmaster = :idmaster "
																					+ "AND k.rExportNr IS NULL AND (k.candelete IS NULL OR k.candelete = 'Y')"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_DELETE_KNJIZBE_FOR_ID_EXCHANGE, query = "DELETE FROM Knjizbe k "
																						+ "where k.idExchange = :idexchange "
																						+ "AND k.rExportNr IS NULL AND (k.candelete IS NULL OR k.candelete = 'Y')"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_DELETE_KNJIZBE_FOR_ID_MASTER_AND_TIPKNJ, query = "DELETE FROM Knjizbe k "
																								+ "where k.idmaster = :idmaster AND k.tipknj = :tipknj "
																								+ "AND k.rExportNr IS NULL AND (k.candelete IS NULL OR k.candelete = 'Y')"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_UPDATE_EXPORT_NR_BY_IDMASTER_AND_TIPKNJ, query = "UPDATE Knjizbe k SET k.rExportNr = :rExportNr "
																								+ "where k.idmaster = :idmaster AND k.tipknj = :tipknj "
																								+ "AND k.rExportNr IS NULL"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_KNJIZBE_FOR_ID_MASTER, query = "SELECT k FROM Knjizbe k "
																				+ "where k.idSaldkont = :idsaldkont and k.idmaster = :idmaster AND k.rExportNr IS NULL"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_KNJIZBE_FOR_ID_MASTER_AND_TIPKNJ, query = "SELECT k FROM Knjizbe k "
																							+ "where k.idmaster = :idmaster AND k.tipknj = :tipknj AND k.rExportNr IS NULL"),
		
		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_KNJIZBE_FOR_VOUCHER, query = "SELECT k FROM Knjizbe k "
																				+ "where k.idVoucher = :idvoucher   order by k.ctrl"),
																				
		@NamedQuery(name = Knjizbe.QUERY_NAME_GET_KNJIZBE_FOR_EXCHANGE, query = "SELECT k FROM Knjizbe k "
																				+ "where k.idExchange = :idexchange  order by k.ctrl")})
@FormPropertiesSets(
	formPropertiesSets = {
		@FormPropertiesSet(
				id = "default",
				formProperties = {
					@FormProperties(
							propertyId = Knjizbe.NNLOCATION_ID, 
							captionKey = "MARINA_LOCATION",
							fieldType = FieldType.COMBO_BOX,
							beanClass = Nnlocation.class,
							beanIdClass = Long.class,
							beanPropertyId = "id"
					),
					@FormProperties(
                            propertyId = Knjizbe.EXPORT_DATE_FROM,
                            captionKey = "DATE_FROM",
                            fieldType = FieldType.DATE_FIELD
                    ),
					@FormProperties(
                            propertyId = Knjizbe.EXPORT_DATE_TO,
                            captionKey = "DATE_TO",
                            fieldType = FieldType.DATE_FIELD
                    ),
					@FormProperties(
                            propertyId = Knjizbe.MARK_EXPORTED,
                            captionKey = "MARK_AS_EXPORTED",
                            fieldType = FieldType.CHECK_BOX
                    ),
					@FormProperties(
                            propertyId = Knjizbe.DEFERRALS_ONLY,
                            captionKey = "DEFERRALS_ONLY",
                            fieldType = FieldType.CHECK_BOX
                    ),
					@FormProperties(
                            propertyId = Knjizbe.INCLUDE_DEFERRALS,
                            captionKey = "INCLUDE_DEFERRALS",
                            fieldType = FieldType.CHECK_BOX
                    ),
					@FormProperties(
                            propertyId = Knjizbe.EXPORT_GARANTIES,
                            captionKey = "EXPORT_GARANTIES",
                            fieldType = FieldType.CHECK_BOX
                    ),
					@FormProperties(
                            propertyId = Knjizbe.ID_LOCATION_GROUP,
                            captionKey = "GROUP_NS",
                            fieldType = FieldType.COMBO_BOX,
							beanClass = NnlocationGroup.class,
							beanIdClass = Long.class,
							beanPropertyId = "id"
                    ),
					@FormProperties(
                            propertyId = Knjizbe.EXPORT_SUBLEASE,
                            captionKey = "EXPORT_NS",
                            captionKey1 = "SUBLEASE_NP",
                            fieldType = FieldType.CHECK_BOX
                    ),
					@FormProperties(
                            propertyId = Knjizbe.EXPORT_PAYMENTS,
                            captionKey = "EXPORT_NS",
                            captionKey1 = "PAYMENT_NP",
                            fieldType = FieldType.CHECK_BOX
                    ),
					@FormProperties(
                            propertyId = Knjizbe.BOOKKEEPING_TYPE,
                            captionKey = "TYPE_NS",
                            fieldType = FieldType.COMBO_BOX,
                            beanClass = NameValueData.class,
                            beanIdClass = String.class,
                            beanPropertyId = "value"
                    ),
					@FormProperties(
                            propertyId = Knjizbe.BOOKKEEPING_ID,
                            captionKey = "ID_NS",
                            fieldType = FieldType.TEXT_FIELD
                    ),
					@FormProperties(
                            propertyId = Knjizbe.EXPORT_CHECK_MESSAGE,
                            captionKey = "MESSAGE_NS",
                            fieldType = FieldType.TEXT_FIELD
                    )
				}
		)
	}
)
public class Knjizbe implements Serializable {

	private static final long serialVersionUID = 1L;

	// Each constant must equal the name attribute of its @NamedQuery above, since
	// EntityManager.createNamedQuery looks queries up by exactly this text, and names must be
	// unique across the persistence unit.
	public static final String QUERY_NAME_GET_ALL_RACUNI_IN_PERIOD = "Knjizbe.findRacuniInPeriod";
	// Needs dateFrom, dateTo and location, and keeps only rows whose Saldkont has that
	// nnlocationId. The Saldkont join also drops rows with no matching Saldkont, which the
	// unfiltered variant would still include.
	public static final String QUERY_NAME_GET_ALL_RACUNI_IN_PERIOD_FOR_LOCATION = "Knjizbe.findRacuniInPeriodForLocation";
	// For rows whose Saldkont has no location at all; takes only dateFrom and dateTo.
	public static final String QUERY_NAME_GET_ALL_RACUNI_IN_PERIOD_FOR_NULL_LOCATION = "Knjizbe.findRacuniInPeriodForNullLocation";
	// Takes dateFrom and dateTo only; any tipknj passes, as long as the Saldkont is of vrstaRacuna
	// 'DPM' and the row is on the 'B' side.
	public static final String QUERY_NAME_GET_ALL_DPM_RACUNI_IN_PERIOD = "Knjizbe.findDpmRacuniInPeriod";
	public static final String QUERY_NAME_GET_ALL_DPM_RACUNI_IN_PERIOD_FOR_LOCATION = "Knjizbe.findDpmRacuniInPeriodForLocation";
	public static final String QUERY_NAME_GET_ALL_DPM_RACUNI_IN_PERIOD_FOR_NULL_LOCATION = "Knjizbe.findDpmRacuniInPeriodForNullLocation";
	// Returns whole credit-side ('D') rows of one saldkont within the period, still limited to the
	// six invoice tipknj codes. The ordering groups rows of the same konto and partner together,
	// and ctrl breaks ties.
	public static final String QUERY_NAME_GET_ALL_D_RACUNI_IN_PERIOD_FOR_SALDKONT = "Knjizbe.findRacuniDInPeriodForSaldkont";
	// DPM counterpart of the query above: it joins Saldkont and filters on vrstaRacuna 'DPM'
	// instead of tipknj.
	public static final String QUERY_NAME_GET_ALL_D_DPM_RACUNI_IN_PERIOD_FOR_SALDKONT = "Knjizbe.findDpmRacuniDInPeriodForSaldkont";
	// Sums local-currency amounts of 'OSNOVA' rows (the VrstaKnjType.NETO code) per Sifkont oznaka
	// and MNnstomar delovnaGrupa, joining konto to Sifkont.ctrl and sifraStor to MNnstomar.sifra.
	// Rows without sifraStor, and rows whose store has no group, drop out. Each result also
	// carries the latest datumv in its group. Its prefix differs from the rest, but it shares
	// their namespace.
	public static final String QUERY_NAME_GROUP_ZNESEK_BY_SIFKONT_OZNAKA_AND_SERVICE_DELOVNA_GRUPA_BY_DATE_RANGE = "SifkontKnjizbeGroupData.groupZnesekBySifkontOznakaAndServiceDelovnaGrupaByDateRange";
	// Credit rows of one saldkont whose datumv equals the Saldkont's own datum, of kind OSNOVA or
	// POPUST, in ctrl order. The datumv = s.datum join leaves out rows posted later under the same
	// saldkont on other dates.
	public static final String QUERY_NAME_GET_OSNOVA_KNJIZBE_FOR_INVOICE = "Knjizbe.getOsnovaKnjizbeForInvoice";
	// Credit-side 'DDV' rows of a saldkont, with no date condition, unlike the OSNOVA invoice
	// query.
	public static final String QUERY_NAME_GET_DDV_KNJIZBE_FOR_INVOICE = "Knjizbe.getDdvKnjizbeForInvoice";
	// 'DDV' rows for one saldkont and konto on either side, since no stran is tested.
	public static final String QUERY_NAME_GET_DDV_KNJIZBE_FOR_SALDKONT_AND_KONTO = "Knjizbe.getDdvKnjizbeForSaldkontAndKonto";
	// Like the OSNOVA invoice query, but without POPUST rows and narrowed by idgroup =
	// :idRacunData.
	public static final String QUERY_NAME_GET_OSNOVA_KNJIZBA_FOR_RACUN_DATA = "Knjizbe.getOsnovaKnjizbeForRacunData";
	// Matches saldkont, an exact datumv and a caller-given tipknj code, on either side.
	public static final String QUERY_NAME_GET_KNJIZBE_FOR_PREPAYMENTS = "Knjizbe.getKnjizbeForPrepayments";
	// Same as the prepayment query, further narrowed by idmaster.
	public static final String QUERY_NAME_GET_KNJIZBE_FOR_PREPAYMENT_CLOSINGS = "Knjizbe.getKnjizbeForPrepaymentClosings";
	// Debit rows of a saldkont dated exactly :date, in ctrl order.
	public static final String QUERY_NAME_GET_KNJIZBE_FOR_PAYMENT = "Knjizbe.getKnjizbeForPayment";
	// Credit counterpart of the payment query, with the same saldkont and date but stran 'D'.
	public static final String QUERY_NAME_GET_PROTIKNJIZBE_FOR_PAYMENT = "Knjizbe.getProtiknjizbeForPayment";
	// Debit rows of a saldkont with tipknj 'B', which is the TipKnjType.CASH_REGISTER code, across
	// all dates; the next constant adds an exact date.
	public static final String QUERY_NAME_GET_PROTIKNJIZBE_FOR_RAC_PAYMENT = "Knjizbe.getProtiknjizbeForRacPayment";
	public static final String QUERY_NAME_GET_PROTIKNJIZBE_FOR_RAC_PAYMENT_BY_DATE = "Knjizbe.getProtiknjizbeForRacPaymentByDate"; 
	// :vrstaknj is a collection bound to the IN list. :stran and :tipknj take stored codes, for
	// example StranType.CREDIT.getCode(), which gives 'D'.
	public static final String QUERY_NAME_GET_KNJIZBE_FOR_SALDKONT_BY_VRSTA_AND_STRAN = "Knjizbe.getKnjizbeForSaldkontByVrstaAndStran";
	public static final String QUERY_NAME_GET_KNJIZBE_FOR_SALDKONT_BY_TIPKNJ_AND_STRAN = "Knjizbe.getKnjizbeForSaldkontByTipknjAndStran";
	// Every row of one saldkont, regardless of side, type or export state.
	public static final String QUERY_NAME_GET_KNJIZBE_FOR_SALDKONT = "Knjizbe.getKnjizbeForSaldkont";
	// Reads by saldkont, idmaster and tipknj, and, unlike QUERY_NAME_GET_KNJIZBE_FOR_ID_MASTER,
	// also returns rows that already carry an rExportNr.
	public static final String QUERY_NAME_GET_KNJIZBE_FOR_IDMASTER = "Knjizbe.getKnjizbeForIdMaster";
	// The three DELETE queries are bulk JPQL statements, so they act in the database without
	// updating entities already loaded in a persistence context. Each removes only rows with a
	// null rExportNr and a candelete that is null or 'Y'. For example, a row with candelete 'N',
	// or one that has been exported, survives even when idmaster matches.
	public static final String QUERY_NAME_DELETE_KNJIZBE_FOR_ID_MASTER = "Knjizbe.deleteKnjizbeForIdmaster";
	public static final String QUERY_NAME_DELETE_KNJIZBE_FOR_ID_EXCHANGE = "Knjizbe.deleteKnjizbeForIdExchange";
	public static final String QUERY_NAME_DELETE_KNJIZBE_FOR_ID_MASTER_AND_TIPKNJ = "Knjizbe.deleteKnjizbeForIdmasterAntTipknj";
	// Stamps :rExportNr onto the rows of an idmaster and tipknj that have no number yet, so rows
	// that already carry a number keep it. After this runs, the delete queries no longer touch the
	// stamped rows.
	public static final String QUERY_NAME_UPDATE_EXPORT_NR_BY_IDMASTER_AND_TIPKNJ = "Knjizbe.updateExportNrByIdmasterAndTipknj";
	// Uses the same filter as the delete-by-idmaster query but without the candelete test, so it
	// can return rows that the delete would keep.
	public static final String QUERY_NAME_GET_KNJIZBE_FOR_ID_MASTER = "Knjizbe.getKnjizbeForIdmaster";
	// Reads exactly the rows that the export update would stamp for the same idmaster and tipknj,
	// because both test rExportNr IS NULL.
	public static final String QUERY_NAME_GET_KNJIZBE_FOR_ID_MASTER_AND_TIPKNJ = "Knjizbe.getKnjizbeForIdmasterAntTipknj";
	// Rows linked to one voucher, in ctrl order; saldkont is not tested.
	public static final String QUERY_NAME_GET_KNJIZBE_FOR_VOUCHER = "Knjizbe.getKnjizbeForVoucher";
	// Rows linked to one exchange in ctrl order; its rows are removed through the exchange delete
	// query.
	public static final String QUERY_NAME_GET_KNJIZBE_FOR_EXCHANGE = "Knjizbe.getKnjizbeForExchange";
	
	// Property-name constants for both mapped and transient properties. The form annotations above
	// use them as property ids, so renaming a getter means changing its constant too.
	public static final String BZNESEK = "bznesek";
	public static final String BZNESEKSIT = "bzneseksit";
	public static final String CANDELETE = "candelete";
	public static final String CTRL = "ctrl";
	public static final String DATUMK = "datumk";
	public static final String DATUMS = "datums";
	public static final String DATUMV = "datumv";
	public static final String DATUMZ = "datumz";
	public static final String DZNESEK = "dznesek";
	public static final String DZNESEKSIT = "dzneseksit";
	public static final String ID_ARTIKEL = "idArtikel";
	public static final String ID_SALDKONT = "idSaldkont";
	public static final String ID_GROUP = "idGroup";
	public static final String IDMASTER = "idmaster";
	public static final String IDOBD = "idobd";
	public static final String KOLICINA = "kolicina";
	public static final String KONTO = "konto";
	public static final String OE = "oe";
	public static final String PARTNER = "partner";
	public static final String PKONTO = "pkonto";
	public static final String PRENOS = "prenos";
	public static final String PROCENT_DAVKA = "procentDavka";
	public static final String SIFRA_MATERIAL = "sifraMaterial";
	public static final String SIFRA_STOR = "sifraStor";
	public static final String STRAN = "stran";
	public static final String TECAJ = "tecaj";
	public static final String TEKST = "tekst";
	public static final String TIPKNJ = "tipknj";
	public static final String TIPLINK = "tiplink";
	public static final String VALUTA = "valuta";
	public static final String VALUTA1 = "valuta1";
	public static final String VRSTA_KNJ = "vrstaKnj";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String VER = "ver";
	public static final String R_EXPORT_NR = "rExportNr";
	public static final String PROFIT_CENTER = "profitCenter";
	public static final String ID_VOUCHER = "idVoucher";
	public static final String ID_EXCHANGE = "idExchange";
	public static final String ID_CARDS = "idCards";
	public static final String DEBIT_RAW = "debitRaw";
	public static final String CREDIT_RAW = "creditRaw";
	// The names from here down belong to transient properties, which have no column; most are
	// export form parameters.
	public static final String ID_WEB_CALL = "idWebCall";
	public static final String EXPORT_CUSTOMER_TYPE_CODE = "exportCustomerTypeCode";
	public static final String EXPORT_DATE_FROM = "exportDateFrom";
	public static final String EXPORT_DATE_TO = "exportDateTo";
	public static final String MARK_EXPORTED = "markExported";
	public static final String DEFERRALS_ONLY = "deferralsOnly";
	public static final String INCLUDE_DEFERRALS = "includeDeferrals";
	public static final String EXPORT_GARANTIES = "exportGaranties";
	public static final String EXPORT_TO_TEXT = "exportToText";
	public static final String ID_SALDKONT_EXPORT = "idSaldkontExport";
	public static final String ID_LOCATION_GROUP = "idLocationGroup";
	public static final String EXPORT_INVOICES = "exportInvoices";
	public static final String EXPORT_SUBLEASE = "exportSublease";
	public static final String EXPORT_PAYMENTS = "exportPayments";
	public static final String BOOKKEEPING_TYPE = "bookkeepingType";
	public static final String BOOKKEEPING_ID = "bookkeepingId";
	public static final String EXPORT_CHECK_MESSAGE = "exportCheckMessage";
	
	// Kinds of bookkeeping record that an export can be asked for, each with the short code the
	// form's type combo works with. UNKNOWN is only a fallback and is left out of
	// getAvailableTypes.
	public enum BookkeepingRecordType {
		UNKNOWN("UNKNOWN"),
		SALDKONT("S"),
		SALDKONT_ZAP("Z"),
		EXCHANGE("E"),
		VOUCHER("V"),
		VOUCHER_WRITEOFF("W");
		
		private final String code;
		
		private BookkeepingRecordType(String code) {
			this.code = code;
		}
		
		public String getCode() {
			return code;
		}
		
		/**
		 * True only for SALDKONT; SALDKONT_ZAP answers false here and true in isClosing.
		 */
		public boolean isSaldkont() {
			if (this == SALDKONT) {
				return true;
			}
			return false;
		}
		
		public boolean isClosing() {
			if (this == SALDKONT_ZAP) {
				return true;
			}
			return false;
		}
		
		public boolean isExchange() {
			if (this == EXCHANGE) {
				return true;
			}
			return false;
		}
		
		public boolean isVoucher() {
			if (this == VOUCHER) {
				return true;
			}
			return false;
		}

		public boolean isVoucherWriteoff() {
			if (this == VOUCHER_WRITEOFF) {
				return true;
			}
			return false;
		}
		
		/**
		 * Scans the constants in declaration order and compares each code to the input through
		 * StringUtils.areTrimmedUpperStrEql, returning the first match. Text that matches no code
		 * yields UNKNOWN instead of an exception.
		 */
		public static BookkeepingRecordType fromCode (String code) {
			for (BookkeepingRecordType type : values()) {
				if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
					return type;
				}
			}
			return UNKNOWN;
		}
		
		/**
		 * Builds a new list on every call, holding all constants except UNKNOWN in declaration
		 * order, each as a NameValueData pairing its enum name with its code. That is the bean
		 * type that the BOOKKEEPING_TYPE combo declares, with "value" as its id property.
		 */
		public static List<NameValueData> getAvailableTypes(Locale locale) {
			List<NameValueData> availableTypes = new ArrayList<>();
			availableTypes.add(new NameValueData(SALDKONT.name(), SALDKONT.getCode()));
			availableTypes.add(new NameValueData(SALDKONT_ZAP.name(), SALDKONT_ZAP.getCode()));
			availableTypes.add(new NameValueData(EXCHANGE.name(), EXCHANGE.getCode()));
			availableTypes.add(new NameValueData(VOUCHER.name(), VOUCHER.getCode()));
			availableTypes.add(new NameValueData(VOUCHER_WRITEOFF.name(), VOUCHER_WRITEOFF.getCode()));
			return availableTypes;
		}
	}
	
	// Side of a posting: DEBIT is stored as 'B' and CREDIT as 'D'. The entity constructors put the
	// amount into the b- or d-prefixed pair according to this side.
	public enum StranType {
		UNKNOWN("UNKNOWN"),
		DEBIT("B"),
		CREDIT("D");
		
		private final String code;
		
		private StranType(String code) {
			this.code = code;
		}
		
		public String getCode() {
			return code;
		}
		
		public boolean isDebit() {
			if(this == DEBIT) {
				return true;
			}
			return false;
		}
		
		public boolean isCredit() {
			if(this == CREDIT) {
				return true;
			}
			return false;
		}
		
		/**
		 * Same lookup as the other fromCode methods: 'D' gives CREDIT, while 'X' gives UNKNOWN,
		 * for which isDebit and isCredit both answer false.
		 */
		public static StranType fromCode (String code) {
			for (StranType type : values()) {
				if (StringUtils.areTrimmedUpperStrEql (type.getCode(), code)) {
					return type;
				}
			}
			return UNKNOWN;
		}
	}
	
	// Posting type codes stored in tipknj. Some letters mean something else in other enums, for
	// example 'D' is CREDIT_NOTE here but CREDIT in StranType, and 'B' is CASH_REGISTER here but
	// DEBIT there. A code must therefore be decoded with the enum for its own column.
	public enum TipKnjType {

		UNKNOWN("UNKNOWN"),
		OPENING("O"),
		CASH_INVOICE("R"),
		INVOICE("M"),
		INVOICE_GOS("G"),
		INVOICE_KOS("K"),
		CREDIT_NOTE("D"),
		CREDIT_NOTE_GOS("T"),
		PREPAYMENT_CLOSING("Z"),
		RECEIVED_INVOICE("N"),
		SUBLEASE("S"),
		CASH_REGISTER("B"),
		REGISTER_TRANSACTION("X"),
		ACCOUNT_TRANSFER("V"),
		RETURN("U"),
		PAYMENT("P"),
		INTERNAL_TRANSFER("I"),
		PREPAYMENT("A"),
		ACCOUNT_PREPAYMENT("F"),
		LEVELING("L"),
		WRITE_OFF("W"),
		DISPUTABLES("H"),
		OTHER("E"),
		SUBLEASE_PROVISIONING("C"),
		RECORD_TRANSFER("Q"),
		VOUCHER("Y"),
		VOUCHER_WRITEOFF("J"),
		RENTAL_POOL("1"),
		RENTAL_POOL_PROVISIONING("2"),
		RENTAL_POOL_PROVISIONING_TAX("3");
		
		private final String code;
		
		private TipKnjType(String code) {
			this.code = code;
		}
		
		public String getCode() {
			return code;
		}
		
		/**
		 * Returns the first constant whose code matches; unmatched text gives UNKNOWN, which the
		 * constructors then store as a null tipknj.
		 */
		public static TipKnjType fromCode (String code) {
			for (TipKnjType type : values()) {
				if (StringUtils.areTrimmedUpperStrEql (type.getCode(), code)) {
					return type;
				}
			}
			return UNKNOWN;
		}
		
		/**
		 * Covers exactly the six codes R, M, G, K, D and T that the invoice queries at the top of
		 * the class list by hand. Adding a type here does not change those queries, and the
		 * reverse is also true.
		 */
		public boolean isInvoice() {
			if (this == TipKnjType.INVOICE
					|| this == TipKnjType.CASH_INVOICE
					|| this == TipKnjType.INVOICE_GOS
					|| this == TipKnjType.INVOICE_KOS
					|| this == TipKnjType.CREDIT_NOTE
					|| this == TipKnjType.CREDIT_NOTE_GOS) {
				return true;
			}
			return false;
		}

		public boolean isPrepaymentClosing() {
			if (this == TipKnjType.PREPAYMENT_CLOSING) {
				return true;
			}
			return false;
		}

		/**
		 * Both voucher codes, Y and J, count as vouchers.
		 */
		public boolean isVoucher() {
			if (this == TipKnjType.VOUCHER
					|| this == TipKnjType.VOUCHER_WRITEOFF) {
				return true;
			}
			return false;
		}

		public boolean isRegister() {
			if (this == TipKnjType.REGISTER_TRANSACTION) {
				return true;
			}
			return false;
		}
	}
	
	// Kind of posting, stored in vrstaKnj as a word code. Queries test several of these literally:
	// NETO is 'OSNOVA', DISCOUNT is 'POPUST' and TAX is 'DDV'.
	public enum VrstaKnjType {
		UNKNOWN("UNKNOWN"),
		CUSTOMER("KUPEC"),
		PAYMENT("PLACILO"),
		NETO("OSNOVA"),
		DISCOUNT("POPUST"),
		TAX("DDV"),
		PREPAYMENT("AKO"),
		NETO_REDUCTION("NETORED"),
		CREDIT_CARD("KARTICA"),
		WRITE_OFF("ODPIS"),
		RECORD("KNJIZBA"),
		RECORD_OTHER("PKNJIZBA"),
		EXPENCES("STROSEK"),
		RERECORD("PREKNJIZBA"),
		CASH_REGISTER("BLAGAJNA"),
		LEVELING("IZRAVNAVA"),
		SUPPLIER("DOBAVITELJ"),
		ROUNDING("ROUNDING"),
		OTHER("OTHER");
	
		private final String code;
		
		private VrstaKnjType(String code) {
			this.code = code;
		}
		
		public String getCode() {
			return code;
		}
		
		public boolean isCustomer() {
			if (this == VrstaKnjType.CUSTOMER) {
				return true;
			}
			return false;
		}
		
		/**
		 * Same lookup as in the other enums; text matching no code yields UNKNOWN, which the
		 * constructors turn into a null vrstaKnj.
		 */
		public static VrstaKnjType fromCode (String code) {
			for (VrstaKnjType type : values()) {
				if (StringUtils.areTrimmedUpperStrEql (type.getCode(), code)) {
					return type;
				}
			}
			return UNKNOWN;
		}
	}
	
	// Backing fields for the getter-mapped properties. JPA reads and writes them through the
	// getters and setters, so a new persistent value needs both a mapped getter and a setter.
	@SuppressWarnings("unused")
	private BigDecimal bznesek;
	@SuppressWarnings("unused")
	private BigDecimal bzneseksit;
	@SuppressWarnings("unused")
	private String candelete;
	@SuppressWarnings("unused")
	private Long ctrl;
	@SuppressWarnings("unused")
	private Date datumk;
	@SuppressWarnings("unused")
	private Date datums;
	@SuppressWarnings("unused")
	private Date datumv;
	@SuppressWarnings("unused")
	private Date datumz;
	@SuppressWarnings("unused")
	private BigDecimal dznesek;
	@SuppressWarnings("unused")
	private BigDecimal dzneseksit;
	@SuppressWarnings("unused")
	private Long idArtikel;
	@SuppressWarnings("unused")
	private Long idSaldkont;
	@SuppressWarnings("unused")
	private Long idgroup;
	@SuppressWarnings("unused")
	private Long idmaster;
	@SuppressWarnings("unused")
	private Long idobd;
	@SuppressWarnings("unused")
	private BigDecimal kolicina;
	@SuppressWarnings("unused")
	private Long konto;
	@SuppressWarnings("unused")
	private Long oe;
	@SuppressWarnings("unused")
	private Long partner;
	@SuppressWarnings("unused")
	private Long pkonto;
	@SuppressWarnings("unused")
	private Long prenos;
	@SuppressWarnings("unused")
	private BigDecimal procentDavka;
	@SuppressWarnings("unused")
	private String sifraMaterial;
	@SuppressWarnings("unused")
	private String sifraStor;
	@SuppressWarnings("unused")
	private String stran;
	@SuppressWarnings("unused")
	private BigDecimal tecaj;
	@SuppressWarnings("unused")
	private String tekst;
	@SuppressWarnings("unused")
	private String tipknj;
	@SuppressWarnings("unused")
	private String tiplink;
	@SuppressWarnings("unused")
	private String valuta;
	@SuppressWarnings("unused")
	private String valuta1;
	@SuppressWarnings("unused")
	private String vrstaKnj;
	// The constructors set this to 'Y' or 'N' from the isRazmejitev flag or fix it at 'N'; the
	// full copy constructor keeps the source's value.
	@SuppressWarnings("unused")
	private String razmejitev;
	@SuppressWarnings("unused")
	private Long nnlocationId;
	@SuppressWarnings("unused")
	private String ver;
	@SuppressWarnings("unused")
	private String profitCenter;
	@SuppressWarnings("unused")
	private Long idVoucher;
	@SuppressWarnings("unused")
	private Long idExchange;
	@SuppressWarnings("unused")
	private String idCards;
	@SuppressWarnings("unused")
	private BigDecimal debitRaw;
	@SuppressWarnings("unused")
	private BigDecimal creditRaw;
	// Null until the export update query stamps a number. The delete queries and the unexported
	// reads treat null as not yet exported.
	@SuppressWarnings("unused")
	private Long rExportNr;
	// Transient list of location ids, held next to and independent of the persisted nnlocationId.
	@SuppressWarnings("unused")
	private List<Long> nnlocationIds;
	@SuppressWarnings("unused")
	private Long idWebCall;
	@SuppressWarnings("unused")
	private String exportCustomerTypeCode;
	@SuppressWarnings("unused")
	private Date exportDateFrom;
	@SuppressWarnings("unused")
	private Date exportDateTo;
	@SuppressWarnings("unused")
	private Boolean markExported;
	@SuppressWarnings("unused")
	private Boolean deferralsOnly;
	@SuppressWarnings("unused")
	private Boolean includeDeferrals;
	@SuppressWarnings("unused")
	private Boolean exportGaranties;
	@SuppressWarnings("unused")
	private Boolean exportToText;
	@SuppressWarnings("unused")
	private Long idSaldkontExport;
	@SuppressWarnings("unused")
	private Long idLocationGroup;
	@SuppressWarnings("unused")
	private Boolean exportInvoices;
	// Account text set by the four-argument constructor. Unlike the numeric konto it is transient
	// and never stored.
	@SuppressWarnings("unused")
	private String account;
	@SuppressWarnings("unused")
	private String contraAccount;
	@SuppressWarnings("unused")
	private String userMessage;
	@SuppressWarnings("unused")
	private Boolean exportSublease;
	@SuppressWarnings("unused")
	private Boolean exportPayments;
	@SuppressWarnings("unused")
	private String bookkeepingType;
	@SuppressWarnings("unused")
	private String bookkeepingId;
	@SuppressWarnings("unused")
	private String exportCheckMessage;
	
	// datumk and datums start at the current time, but their getters map them as DATE, so only the
	// day part is stored. Every constructor sets ver to '2.0' except the account-based one.
	public Knjizbe() {
		this.datumk = new Date();
		this.datums = new Date();
		this.ver = "2.0";
	}
	
	// Shortcut for a non-deferral row whose foreign and local amounts are equal. amount fills both
	// amount and amountLocal, and isRazmejitev is false, so razmejitev becomes 'N'.
	public Knjizbe(Saldkont saldkont, TipKnjType tipknjType, VrstaKnjType vrstaknjType, StranType stranType, Long account, BigDecimal amount) {
		this(saldkont, tipknjType, vrstaknjType, stranType, false, account, amount, amount);
	}
	
	// Puts amount and amountLocal on the side named by stranType and zeros the other pair. For
	// example, CREDIT with 100 and 98 gives dznesek 100, dzneseksit 98 and both b-amounts 0. For
	// UNKNOWN neither branch runs, so all four stay null. stranType, tipknjType and vrstaknjType
	// must be non-null, because each is dereferenced.
	public Knjizbe (Saldkont saldkont, TipKnjType tipknjType, VrstaKnjType vrstaknjType, StranType stranType, boolean isRazmejitev, Long account, BigDecimal amount, BigDecimal amountLocal) {
		if(stranType.isDebit()) {
			this.bznesek = amount;
			this.bzneseksit = amountLocal;
			this.dznesek = BigDecimal.ZERO;
			this.dzneseksit = BigDecimal.ZERO;
		}
		if(stranType.isCredit()) {
			this.dznesek = amount;
			this.dzneseksit = amountLocal;
			this.bznesek = BigDecimal.ZERO;
			this.bzneseksit = BigDecimal.ZERO;
		}
		// These defaults hold only when saldkont is null; otherwise datumk is overwritten with the
		// saldkont date and only datums keeps today.
		this.datumk = new Date();
		this.datums = new Date();
		
		// Everything taken from the saldkont, stran included, is set only inside this block, so a
		// null saldkont leaves stran, datumv, datumz, idSaldkont and idmaster null. idmaster gets
		// the same id as idSaldkont, which is the value the idmaster delete and read queries match
		// on.
		if(Objects.nonNull(saldkont)) {
			this.datumv = saldkont.getDatum();
			this.datumk = saldkont.getDatum();
			this.datumz = saldkont.getDatumValutacije();
			this.idSaldkont = saldkont.getIdSaldkont(); 
			this.idmaster = saldkont.getIdSaldkont();
			this.partner = saldkont.getIdKupca();
			this.stran = stranType.getCode();
			this.tecaj = saldkont.getTecajValute();
			this.tekst = saldkont.getNRacuna();
			this.nnlocationId=saldkont.getNnlocationId();
			// An explicit profit center on the saldkont wins; the rule-based value applies only
			// when that one is null.
			this.profitCenter = Objects.isNull(saldkont.getProfitCenter()) ? saldkont.getProfitCenterFromRules() : saldkont.getProfitCenter();
		}
		// UNKNOWN becomes a null column rather than the text "UNKNOWN", so that code never reaches
		// the table.
		this.tipknj = tipknjType == TipKnjType.UNKNOWN ? null : tipknjType.getCode();
		this.valuta1 = null;
		this.vrstaKnj = vrstaknjType.equals(VrstaKnjType.UNKNOWN) ? null : vrstaknjType.getCode();
		this.razmejitev = isRazmejitev ? "Y" : "N";
		this.konto = account;
		this.ver = "2.0";
	}
	
	// Builds a related row that takes its dates, ids, partner, rate, text, currency, location and
	// idCards from knjizba, and its side, type, kind, account and amounts from the arguments.
	// ctrl, idgroup, candelete, rExportNr and profitCenter are not taken over, so the new row
	// starts unexported and open to the delete queries. razmejitev is always 'N' here, and knjizba
	// must be non-null.
	public Knjizbe (Knjizbe knjizba, TipKnjType tipknjType, VrstaKnjType vrstaknjType, StranType stranType, Long account, BigDecimal amount, BigDecimal amountLocal) {
		// Same side split as the saldkont constructor: the chosen pair gets the amounts, and the
		// other pair is zeroed.
		if(stranType.isDebit()) {
			this.bznesek = amount;
			this.bzneseksit = amountLocal;
			this.dznesek = BigDecimal.ZERO;
			this.dzneseksit = BigDecimal.ZERO;
		}
		if(stranType.isCredit()) {
			this.dznesek = amount;
			this.dzneseksit = amountLocal;
			this.bznesek = BigDecimal.ZERO;
			this.bzneseksit = BigDecimal.ZERO;
		}
		this.datumk = knjizba.getDatumk();
		this.datums = knjizba.getDatums();
		this.datumv = knjizba.getDatumv();
		this.datumz = knjizba.getDatumz();
		this.idSaldkont = knjizba.getIdSaldkont();
		this.idVoucher = knjizba.getIdVoucher();
		this.idExchange = knjizba.getIdExchange();
		this.idmaster = knjizba.getIdmaster();
		this.partner = knjizba.getPartner();
		this.stran = stranType.getCode();
		this.tecaj = knjizba.getTecaj();
		this.tekst = knjizba.getTekst();
		this.tipknj = tipknjType == TipKnjType.UNKNOWN ? null : tipknjType.getCode();
		this.valuta = knjizba.getValuta();
		this.valuta1 = null;
		this.vrstaKnj = vrstaknjType.equals(VrstaKnjType.UNKNOWN) ? null :  vrstaknjType.getCode();
		this.razmejitev = "N";
		this.nnlocationId=knjizba.getNnlocationId();
		this.konto = account;
		this.idCards = knjizba.getIdCards();
		this.ver = "2.0";
	}
	
	// Copies every persisted property of knjizba except ctrl, debitRaw and creditRaw, and no
	// transient export field. Because ctrl stays null, persisting the copy draws a new sequence
	// value. rExportNr is copied as well, so a copy of an exported row is itself skipped by the
	// delete queries. Date and BigDecimal objects are shared with the source rather than
	// duplicated.
	public Knjizbe (Knjizbe knjizba) {
		this.ver = "2.0";
		this.bznesek = knjizba.getBznesek();
		this.bzneseksit = knjizba.getBzneseksit();
		this.dznesek = knjizba.getDznesek();
		this.dzneseksit = knjizba.getDzneseksit();
		this.datumk = knjizba.getDatumk();
		this.datums = knjizba.getDatums();
		this.datumv = knjizba.getDatumv();
		this.datumz = knjizba.getDatumz();
		this.idSaldkont = knjizba.getIdSaldkont();
		this.idVoucher = knjizba.getIdVoucher();
		this.idExchange = knjizba.getIdExchange();
		this.idmaster = knjizba.getIdmaster();
		this.partner = knjizba.getPartner();
		this.stran = knjizba.getStran();
		this.tecaj = knjizba.getTecaj();
		this.tekst = knjizba.getTekst();
		this.tipknj = knjizba.getTipknj();
		this.valuta = knjizba.getValuta();
		this.valuta1 = knjizba.getValuta1();
		this.vrstaKnj = knjizba.getVrstaKnj();
		this.razmejitev = knjizba.getRazmejitev();
		this.nnlocationId = knjizba.getNnlocationId();
		this.konto = knjizba.getKonto();
		this.idCards = knjizba.getIdCards();
		this.idgroup = knjizba.getIdgroup();
		this.candelete = knjizba.getCandelete();
		this.idArtikel = knjizba.getIdArtikel();
		this.idobd = knjizba.getIdobd();
		this.kolicina = knjizba.getKolicina();
		this.oe = knjizba.getOe();
		this.pkonto = knjizba.getPkonto();
		this.prenos = knjizba.getPrenos();
		this.procentDavka = knjizba.getProcentDavka();
		this.sifraMaterial = knjizba.getSifraMaterial();
		this.sifraStor = knjizba.getSifraStor();
		this.tiplink = knjizba.getTiplink();
		this.rExportNr = knjizba.getrExportNr();
		this.profitCenter = knjizba.getProfitCenter();
	}

	// datums receives datumk, not a value of its own. Amounts, stran, tipknj, vrstaKnj and konto
	// stay null, so they must be set before the row can match queries that filter on them.
	public Knjizbe (Date datumv, Date datumk, Date datumz, Long idKupca, Long idmaster, Long idSaldkont, String valuta,
			BigDecimal tecaj, String opis, Long nnlocationId) {
		this.datumk = datumk;
		this.datums = datumk;
		this.datumv = datumv;
		this.datumz = datumz;
		this.idSaldkont = idSaldkont;
		this.idmaster = idmaster;
		this.partner = idKupca;
		this.tecaj = tecaj;
		this.tekst = opis;
		this.valuta = valuta;
		this.razmejitev = "N";
		this.nnlocationId = nnlocationId;
		this.ver = "2.0";
	}
	
	// Builds a row that carries only the transient account text and one side's amounts. vBreme
	// true fills the b-pair and false fills the d-pair, and the other pair stays null rather than
	// zero. No dates, ids or ver are set.
	public Knjizbe(String account, boolean vBreme, BigDecimal amount, BigDecimal amountLocal) {
		this.account = account;
		if(vBreme){
			this.bznesek = amount;
			this.bzneseksit = amountLocal;
		}else{
			this.dznesek = amount;
			this.dzneseksit = amountLocal;
		}
	}

	public BigDecimal getBznesek() {
		return this.bznesek;
	}

	public void setBznesek(BigDecimal bznesek) {
		this.bznesek = bznesek;
	}

	public BigDecimal getBzneseksit() {
		return this.bzneseksit;
	}

	public void setBzneseksit(BigDecimal bzneseksit) {
		this.bzneseksit = bzneseksit;
	}

	public String getCandelete() {
		return this.candelete;
	}

	public void setCandelete(String candelete) {
		this.candelete = candelete;
	}

	// Primary key drawn from the database sequence KNJIZBE_SEQ. With allocationSize 1, each new
	// row takes one sequence value, and none are reserved in advance.
	@Id
	@SequenceGenerator(name="KNJIZBE_CTRL_GENERATOR", sequenceName="KNJIZBE_SEQ", allocationSize=1)
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="KNJIZBE_CTRL_GENERATOR")
	public Long getCtrl() {
		return this.ctrl;
	}

	public void setCtrl(Long ctrl) {
		this.ctrl = ctrl;
	}

	// Mapped as DATE, so the time of day set by the constructors is not stored.
	@Temporal(TemporalType.DATE)
	public Date getDatumk() {
		return this.datumk;
	}

	public void setDatumk(Date datumk) {
		this.datumk = datumk;
	}

	@Temporal(TemporalType.DATE)
	public Date getDatums() {
		return this.datums;
	}

	public void setDatums(Date datums) {
		this.datums = datums;
	}

	// The value date. The period queries bound it with :dateFrom and :dateTo, and the payment and
	// prepayment queries compare it to :date for an exact match.
	@Temporal(TemporalType.DATE)
	public Date getDatumv() {
		return this.datumv;
	}

	public void setDatumv(Date datumv) {
		this.datumv = datumv;
	}

	@Temporal(TemporalType.DATE)	
	public Date getDatumz() {
		return this.datumz;
	}

	public void setDatumz(Date datumz) {
		this.datumz = datumz;
	}

	public BigDecimal getDznesek() {
		return this.dznesek;
	}

	public void setDznesek(BigDecimal dznesek) {
		this.dznesek = dznesek;
	}

	public BigDecimal getDzneseksit() {
		return this.dzneseksit;
	}

	public void setDzneseksit(BigDecimal dzneseksit) {
		this.dzneseksit = dzneseksit;
	}
	
	@Column(name="ID_ARTIKEL")
	public Long getIdArtikel() {
		return idArtikel;
	}

	public void setIdArtikel(Long idArtikel) {
		this.idArtikel = idArtikel;
	}

	// Filtered by :idsaldkont in the per-document queries and joined to Saldkont.idSaldkont in the
	// period and invoice queries.
	@Column(name="ID_SALDKONT")
	public Long getIdSaldkont() {
		return this.idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}
	
	// Compared with :idRacunData by the OSNOVA-for-RACUN_DATA query; the delegating constructors
	// leave it null, and only the full copy keeps it.
	public Long getIdgroup() {
		return idgroup;
	}

	public void setIdgroup(Long idgroup) {
		this.idgroup = idgroup;
	}

	// Set to the saldkont id by the saldkont constructor. The delete, update and read-by-idmaster
	// queries select rows by it.
	public Long getIdmaster() {
		return idmaster;
	}

	public void setIdmaster(Long idmaster) {
		this.idmaster = idmaster;
	}

	public Long getIdobd() {
		return idobd;
	}

	public void setIdobd(Long idobd) {
		this.idobd = idobd;
	}

	public BigDecimal getKolicina() {
		return kolicina;
	}

	public void setKolicina(BigDecimal kolicina) {
		this.kolicina = kolicina;
	}

	// Numeric account, joined to Sifkont.ctrl in the grouping query; it is separate from the
	// transient String account.
	public Long getKonto() {
		return this.konto;
	}

	public void setKonto(Long konto) {
		this.konto = konto;
	}

	public Long getOe() {
		return oe;
	}

	public void setOe(Long oe) {
		this.oe = oe;
	}

	public Long getPartner() {
		return this.partner;
	}

	public void setPartner(Long partner) {
		this.partner = partner;
	}

	public Long getPkonto() {
		return pkonto;
	}

	public void setPkonto(Long pkonto) {
		this.pkonto = pkonto;
	}

	public Long getPrenos() {
		return prenos;
	}
	
	public void setPrenos(Long prenos) {
		this.prenos = prenos;
	}

	@Column(name="PROCENT_DAVKA")
	public BigDecimal getProcentDavka() {
		return procentDavka;
	}

	public void setProcentDavka(BigDecimal procentDavka) {
		this.procentDavka = procentDavka;
	}

	@Column(name="SIFRA_MATERIAL")
	public String getSifraMaterial() {
		return sifraMaterial;
	}

	public void setSifraMaterial(String sifraMaterial) {
		this.sifraMaterial = sifraMaterial;
	}

	// Rows with a null value drop out of the grouping query, which joins this value to
	// MNnstomar.sifra.
	@Column(name="SIFRA_STOR")
	public String getSifraStor() {
		return this.sifraStor;
	}

	public void setSifraStor(String sifraStor) {
		this.sifraStor = sifraStor;
	}

	// Holds the StranType code, 'B' or 'D', as plain text; decode it with StranType.fromCode.
	public String getStran() {
		return this.stran;
	}

	public void setStran(String stran) {
		this.stran = stran;
	}

	public BigDecimal getTecaj() {
		return this.tecaj;
	}

	public void setTecaj(BigDecimal tecaj) {
		this.tecaj = tecaj;
	}

	public String getTekst() {
		return this.tekst;
	}

	public void setTekst(String tekst) {
		this.tekst = tekst;
	}

	// Holds a TipKnjType code, or null when built with UNKNOWN. The invoice queries list the
	// allowed codes literally.
	public String getTipknj() {
		return this.tipknj;
	}

	public void setTipknj(String tipknj) {
		this.tipknj = tipknj;
	}

	public String getTiplink() {
		return tiplink;
	}

	public void setTiplink(String tiplink) {
		this.tiplink = tiplink;
	}

	public String getValuta() {
		return this.valuta;
	}

	public void setValuta(String valuta) {
		this.valuta = valuta;
	}

	public String getValuta1() {
		return this.valuta1;
	}

	public void setValuta1(String valuta1) {
		this.valuta1 = valuta1;
	}
	
	// Holds a VrstaKnjType code, or null when built with UNKNOWN. Several queries compare it with
	// literal codes such as 'OSNOVA'.
	@Column(name="VRSTA_KNJ")
	public String getVrstaKnj() {
		return vrstaKnj;
	}

	public void setVrstaKnj(String vrstaKnj) {
		this.vrstaKnj = vrstaKnj;
	}

	@Column(name="RAZMEJITEV")
	public String getRazmejitev() {
		return razmejitev;
	}

	public void setRazmejitev(String razmejitev) {
		this.razmejitev = razmejitev;
	}

	@Column(name="R_EXPORT_NR")
	public Long getrExportNr() {
		return rExportNr;
	}

	public void setrExportNr(Long rExportNr) {
		this.rExportNr = rExportNr;
	}

	@Column(name="VER")
	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}
	
	@Column(name="PROFIT_CENTER")
	public String getProfitCenter() {
		return profitCenter;
	}

	public void setProfitCenter(String profitCenter) {
		this.profitCenter = profitCenter;
	}

	@Column(name="ID_VOUCHER")
	public Long getIdVoucher() {
		return idVoucher;
	}

	public void setIdVoucher(Long idVoucher) {
		this.idVoucher = idVoucher;
	}
	
	@Column(name="ID_EXCHANGE")
	public Long getIdExchange() {
		return idExchange;
	}

	public void setIdExchange(Long idExchange) {
		this.idExchange = idExchange;
	}

	@Column(name="ID_CARDS")
	public String getIdCards() {
		return idCards;
	}

	public void setIdCards(String idCards) {
		this.idCards = idCards;
	}
	
	// Persistent, but no constructor here sets it and the copy constructor leaves it out, so
	// copies carry null.
	@Column(name="DEBIT_RAW")
	public BigDecimal getDebitRaw() {
		return debitRaw;
	}

	public void setDebitRaw(BigDecimal debitRaw) {
		this.debitRaw = debitRaw;
	}
	
	@Column(name="CREDIT_RAW")
	public BigDecimal getCreditRaw() {
		return creditRaw;
	}

	public void setCreditRaw(BigDecimal creditRaw) {
		this.creditRaw = creditRaw;
	}

	@Column(name="NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}
	
	@Transient
	public List<Long> getNnlocationIds() {
		return nnlocationIds;
	}

	public void setNnlocationIds(List<Long> nnlocationIds) {
		this.nnlocationIds = nnlocationIds;
	}
	
	@Transient
	public Long getIdWebCall(){
		return idWebCall;
	}
	
	public void setIdWebCall(Long idWebCall){
		this.idWebCall=idWebCall;
	}
	
	// Raw code that getExportCustomerType decodes on each call.
	@Transient
	public String getExportCustomerTypeCode() {
		return exportCustomerTypeCode;
	}

	public void setExportCustomerTypeCode(String exportCustomerTypeCode) {
		this.exportCustomerTypeCode = exportCustomerTypeCode;
	}	
	
	// Transient period bound, tied to the DATE_FROM and DATE_TO form fields. Nothing here checks
	// that the start date comes before the end date.
	@Transient
	public Date getExportDateFrom() {
		return exportDateFrom;
	}

	public void setExportDateFrom(Date exportDateFrom) {
		this.exportDateFrom = exportDateFrom;
	}

	@Transient
	public Date getExportDateTo() {
		return exportDateTo;
	}

	public void setExportDateTo(Date exportDateTo) {
		this.exportDateTo = exportDateTo;
	}

	// Transient checkbox value. As a Boolean it stays null until set, unlike getExportInvoices,
	// which turns null into false.
	@Transient
	public Boolean getMarkExported() {
		return markExported;
	}

	public void setMarkExported(Boolean markExported) {
		this.markExported = markExported;
	}
	
	@Transient
	public Boolean getDeferralsOnly(){
		return deferralsOnly;
	}
	
	public void setDeferralsOnly(Boolean deferralsOnly){
		this.deferralsOnly=deferralsOnly;
	}
	
	@Transient
	public Boolean getIncludeDeferrals() {
		return includeDeferrals;
	}

	public void setIncludeDeferrals(Boolean includeDeferrals) {
		this.includeDeferrals = includeDeferrals;
	}

	@Transient
	public Boolean getExportGaranties() {
		return exportGaranties;
	}

	public void setExportGaranties(Boolean exportGaranties) {
		this.exportGaranties = exportGaranties;
	}
	
	@Transient
	public Boolean getExportToText() {
		return exportToText;
	}

	public void setExportToText(Boolean exportToText) {
		this.exportToText = exportToText;
	}

	// Decoded from exportCustomerTypeCode by ExportCustomerType.fromCode on every call rather than
	// stored, so a new code set through its setter shows at once. @Transient keeps JPA from
	// looking for a column.
	@Transient
	public ExportCustomerType getExportCustomerType() {
		return ExportCustomerType.fromCode(exportCustomerTypeCode);
	}
	
	@Transient
	public Long getIdSaldkontExport() {
		return idSaldkontExport;
	}

	@Transient
	public void setIdSaldkontExport(Long idSaldkontExport) {
		this.idSaldkontExport = idSaldkontExport;
	}
	
	@Transient
	public Long getIdLocationGroup() {
		return idLocationGroup;
	}

	public void setIdLocationGroup(Long idLocationGroup) {
		this.idLocationGroup = idLocationGroup;
	}

	// Null-safe: a null or false flag both read as false, so this getter never returns null,
	// unlike the other Boolean flags.
	@Transient
	public Boolean getExportInvoices() {
		if(Objects.nonNull(exportInvoices) && exportInvoices) {
			return true;
		}
		return false;
	}

	public void setExportInvoices(Boolean exportInvoices) {
		this.exportInvoices = exportInvoices;
	}
	
	@Transient
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
	
	// Transient text, set only through its setter; no constructor fills it.
	@Transient
	public String getContraAccount() {
		return contraAccount;
	}

	public void setContraAccount(String contraAccount) {
		this.contraAccount = contraAccount;
	}
	
	@Transient
	public String getUserMessage() {
		return userMessage;
	}

	public void setUserMessage(String userMessage) {
		this.userMessage = userMessage;
	}
	
	// Bound to the EXPORT_SUBLEASE checkbox, whose caption combines two keys; it stays null until
	// set.
	@Transient
	public Boolean getExportSublease() {
		return exportSublease;
	}

	public void setExportSublease(Boolean exportSublease) {
		this.exportSublease = exportSublease;
	}
	
	@Transient
	public Boolean getExportPayments() {
		return exportPayments;
	}

	public void setExportPayments(Boolean exportPayments) {
		this.exportPayments = exportPayments;
	}	
	
	// Holds the code chosen in the type combo. BookkeepingRecordType.fromCode decodes it, and text
	// matching no code gives UNKNOWN.
	@Transient
	public String getBookkeepingType() {
		return bookkeepingType;
	}

	public void setBookkeepingType(String bookkeepingType) {
		this.bookkeepingType = bookkeepingType;
	}		
	
	// Free text from the ID_NS text field; it is kept as a String and never parsed here.
	@Transient
	public String getBookkeepingId() {
		return bookkeepingId;
	}

	public void setBookkeepingId(String bookkeepingId) {
		this.bookkeepingId = bookkeepingId;
	}		
	
	// Text bound to the MESSAGE_NS form field, transient like the other export parameters.
	@Transient
	public String getExportCheckMessage() {
		return exportCheckMessage;
	}

	public void setExportCheckMessage(String exportCheckMessage) {
		this.exportCheckMessage = exportCheckMessage;
	}
}
