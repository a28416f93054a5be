/*
 * Maps one row of the SALDKONT table to a JPA entity and declares the named JPQL queries run
 * against it, each registered under one of the QUERY_NAME_ constants. Persistent state is read and
 * written through the annotated getter and setter pairs. Next to it sit transient fields that hold
 * values set from outside for the current operation. The string codes in sdkRnPl, sdkRnTip,
 * vrstaRacuna, storno, zaprto, status, subtype and options are decoded into enums on each call,
 * and the derived is/get methods build their record-type, reversal and open/closed answers from
 * those conversions. Amount helpers combine zaPlacilo, porabljeno and closeAmount without changing
 * them.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Lob;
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
import si.galsavo.common.enums.OrientationType;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.entities.Nknjizba.NknjizbaType;
import si.galsavo.mm.entities.PrintModuli.PrintModuleId;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.util.CommonUtils;

@Entity
@Table(name = "SALDKONT")
@NamedQueries({
	// The queries below are registered with the persistence unit and looked up by name, so each
	// name attribute and its constant must stay equal. Parameter names such as :ncard, :idKupca or
	// :vrstaRacunaList must be bound with exactly these spellings. Most filters read storno IS
	// NULL as not reversed and zaprto = '0' as open, matching ZaprtoType.OPEN. The date-range
	// queries that list Kupci inner-join it on idKupca, so a record whose idKupca has no Kupci row
	// never comes back from them.
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_BY_ID_SALDKONT_LIST, query = "SELECT S FROM Saldkont S WHERE S.idSaldkont IN :idSaldkontList"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_BY_ID_SALDKONT_GEN_LIST, query = "SELECT S FROM Saldkont S WHERE S.idSaldkontGen IN :idSaldkontGenList"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_BY_NCARD, query = "SELECT S FROM Saldkont S WHERE S.ncard = :ncard"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_BY_NCARD_LIST, query = "SELECT S FROM Saldkont S WHERE S.ncard IN :ncardList"),
	@NamedQuery(name = Saldkont.QUERY_NAME_COUNT_ALL_OPEN_DEPOSITS_BY_NCARD, 
		query = "SELECT COUNT(S) FROM Saldkont S, Nknjizba N WHERE S.vrstaRacuna = N.saldkont AND N.deposit = 'Y' AND S.zaprto = '0' AND S.ncard = :ncard"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_BY_N_RACUNA, query = "SELECT S FROM Saldkont S WHERE S.NRacuna = :nRacuna"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_INVOICES_BY_N_RACUNA,
		query = "SELECT S FROM Saldkont S WHERE S.NRacuna = :nRacuna AND S.idKupca = :idKupca AND S.vrstaRacuna in ('POS') AND S.zaPlacilo > 0"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_PAYMENTS_BY_N_RACUNA, 
		query = "SELECT S FROM Saldkont S WHERE S.NRacuna = :nRacuna AND S.idKupca = :idKupca " +
				"AND ((S.vrstaRacuna in ('AKF', 'VIR') AND S.zaPlacilo > 0) OR (S.vrstaRacuna in ('DOB') AND S.zaPlacilo < 0))"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_PAYMENT_BY_N_KNJIZBE_AND_KUPEC_AND_VRSTA,
		query = "SELECT S FROM Saldkont S WHERE S.idKupca = :idKupca AND S.datum = :datum AND S.NKnjizbe = :nKnjizbe AND S.vrstaRacuna = :vrstaRacuna"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_PAYMENT_BY_N_RACUNA_AND_KUPEC_AND_VRSTA,
		query = "SELECT S FROM Saldkont S WHERE S.idKupca = :idKupca AND S.datum = :datum AND S.NRacuna = :nRacuna AND S.vrstaRacuna = :vrstaRacuna"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_BY_SKLIC, query = "SELECT S FROM Saldkont S WHERE S.sklic = :sklic"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_BY_ID_DN, query = "SELECT S FROM Saldkont S WHERE S.idDn = :idDn"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_BY_ID_HASH, query = "SELECT S FROM Saldkont S WHERE S.idHash = :idHash"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_BY_TRANSFERNR, query = "SELECT S FROM Saldkont S WHERE S.transfernr = :transfernr"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_BY_ID_BATCH, query = "SELECT S FROM Saldkont S WHERE S.idBatch = :idBatch"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_BY_ID_BATCH_AND_VRSTA_RACUNA_LIST,
		query = "SELECT S FROM Saldkont S WHERE S.idBatch = :idBatch AND S.vrstaRacuna IN :vrstaRacunaList"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_BY_ID_BATCH_AND_VRSTA_RACUNA_LIST_WITHOUT_PRINT_DOK,
		query = "SELECT S FROM Saldkont S WHERE S.idBatch = :idBatch AND S.vrstaRacuna IN :vrstaRacunaList " +
				"AND S.idSaldkont NOT IN (SELECT P.referenca FROM PrintDok P)"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_BY_ID_PARAMETER_DATA, 
		query = "SELECT S FROM Saldkont S WHERE S.idSaldkont IN (SELECT P.idSaldkont FROM ParameterDataDetail P WHERE P.idParameterData = :idParameterData)"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_OPEN_UNREVERSED_BY_ID_BATCH_AND_VRSTA_RACUNA_LIST,
		query = "SELECT S FROM Saldkont S WHERE S.idBatch = :idBatch AND S.vrstaRacuna IN :vrstaRacunaList AND S.zaprto = '0' AND S.storno IS NULL"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_UNREVERSED_BY_ID_POGODBE_AND_VRSTA_RACUNA_LIST,
		query = "SELECT S FROM Saldkont S WHERE S.vrstaRacuna IN :vrstaRacunaList AND S.storno IS NULL "
				+ "AND S.idSaldkont IN (SELECT DISTINCT(RD.idSaldkont) FROM RacunData RD, MStoritve M, MVzorciPs MS "
				+ "WHERE RD.idStoritve = M.idStoritve AND M.idVps = MS.idVps AND MS.idPogodbe = :idPogodbe)"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_UNREVERSED_BY_TRANSFERNR_AND_VRSTA_RACUNA,
		query = "SELECT S FROM Saldkont S, RacunData R WHERE S.idSaldkont = R.idSaldkont AND S.transfernr = :transfernr "
				+ " AND S.storno IS NULL AND S.zaPlacilo > 0 AND S.vrstaRacuna = :vrsta AND R.idStoritve = :idStoritve "),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_UNREVERSED_BY_ID_STORITVE,
		query = "SELECT S FROM Saldkont S, RacunData R WHERE S.idSaldkont = R.idSaldkont AND S.storno IS NULL AND R.idStoritve = :idStoritve"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_UNREVERSED_DSU_BY_ID_STORITVE,
		query = "SELECT S FROM Saldkont S, RacunData R WHERE S.idSaldkont = R.idSaldkont AND S.storno IS NULL AND S.vrstaRacuna='DSU' AND R.idStoritve = :idStoritve"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_AUTOPAY_VALUE_FOR_OWNER,
		query = "SELECT SUM(S.zaPlacilo - S.porabljeno) FROM Saldkont S WHERE S.idKupca = :idKupca AND UPPER(S.valutaRn) = :valutaRn "
				+ "AND UPPER(S.sdkRnPl) = :sdkRnPl AND UPPER(S.sdkRnTip) = :sdkRnTip AND datum <= :date AND S.zaprto = '0' "),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_PAYMENTS_BY_DATE, query = "SELECT S FROM Saldkont S, Kupci KS WHERE KS.id = S.idKupca AND S.datum = :datum "
			+ "AND S.storno IS NULL AND S.sdkRnPl = 'P' ORDER BY KS.ime ASC, S.idKupca ASC, S.datum ASC"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_PAYMENTS_BY_DATE_AND_RECORD_TYPES, query = "SELECT S FROM Saldkont S, Kupci KS WHERE KS.id = S.idKupca AND S.datum = :datum "
			+ "AND S.storno IS NULL AND S.sdkRnPl = 'P' AND S.vrstaRacuna IN :vrstaRacunaList ORDER BY KS.ime ASC, S.idKupca ASC, S.datum ASC"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_BY_DATE, query = "SELECT S FROM Saldkont S WHERE TRUNC(S.datum) >= :datumOd AND TRUNC(S.datum) <= :datumDo "
			+ "ORDER BY S.datum ASC, S.idSaldkont"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_BY_DATE_AND_LOCATION, query = "SELECT S FROM Saldkont S WHERE TRUNC(S.datum) >= :datumOd AND TRUNC(S.datum) <= :datumDo "
			+ "AND S.nnlocationId = :nnlocationId ORDER BY S.datum ASC, S.idSaldkont"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_BY_DATE_AND_RECORD_TYPES,
		query = "SELECT S FROM Saldkont S, Kupci KS WHERE KS.id = S.idKupca AND S.datum >= :datumOd AND S.datum <= :datumDo AND S.storno IS NULL "
			+ "AND S.vrstaRacuna IN :vrstaRacunaList ORDER BY S.datum ASC, S.idSaldkont"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_BY_DATE_AND_RECORD_TYPES_AND_ALL_STORNO,
	query = "SELECT S FROM Saldkont S, Kupci KS WHERE KS.id = S.idKupca AND S.datum >= :datumOd AND S.datum <= :datumDo  "
	    + "AND S.vrstaRacuna IN :vrstaRacunaList ORDER BY S.datum ASC, S.idSaldkont"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_BY_DATE_AND_RECORD_TYPES_WITH_STORNO,
		query = "SELECT S FROM Saldkont S, Kupci KS WHERE KS.id = S.idKupca AND S.datum >= :datumOd AND S.datum <= :datumDo "
			+ "AND S.rExportNr IS NULL AND S.vrstaRacuna IN :vrstaRacunaList ORDER BY S.datum ASC, S.idSaldkont"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_BY_DATE_CREATE_AND_RECORD_TYPES_WITH_STORNO,
		query = "SELECT S FROM Saldkont S, Kupci KS WHERE KS.id = S.idKupca AND S.datumKreiranja >= :datumOd AND S.datumKreiranja < :datumDo "
				+ "AND S.rExportNr IS NULL AND S.vrstaRacuna IN :vrstaRacunaList ORDER BY S.datum ASC, S.idSaldkont"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_BY_DATE_AND_RECORD_TYPES_AND_ID_SALDKONT_WITH_STORNO,
		query = "SELECT S FROM Saldkont S, Kupci KS WHERE KS.id = S.idKupca AND S.datum >= :datumOd AND S.datum <= :datumDo "
				+ "AND S.idSaldkont = :idSaldkont AND S.vrstaRacuna IN :vrstaRacunaList ORDER BY S.datum ASC, S.idSaldkont"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_BY_DATE_AND_RECORD_TYPES_WITH_STORNO_AND_EXPORTNR,
		query = "SELECT S FROM Saldkont S, Kupci KS WHERE KS.id = S.idKupca AND S.datum >= :datumOd AND S.datum <= :datumDo "
			+ "AND S.rExportNr = :rExportNr AND S.vrstaRacuna IN :vrstaRacunaList ORDER BY S.datum ASC, S.idSaldkont"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_BY_DATE_ORG_AND_RECORD_TYPES_WITH_STORNO,
		query = "SELECT S FROM Saldkont S, Kupci KS WHERE KS.id = S.idKupca AND S.datumOrg >= :datumOd AND S.datumOrg <= :datumDo "
			+ "AND S.rExportNr IS NULL AND S.vrstaRacuna IN :vrstaRacunaList ORDER BY S.datum ASC, S.idSaldkont"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_UNREVERSED_BY_ID_POGODBE_AND_SDK_RN_PL_AND_VRSTA_RACUNA,
		query = "SELECT S FROM Saldkont S "
			+ "WHERE S.idPogodbe = :idPogodbe AND S.sdkRnPl = :sdkRnPl AND S.vrstaRacuna = :vrstaRacuna AND S.storno IS NULL"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_UNREVERSED_BY_ID_DN_AND_SDK_RN_PL_AND_VRSTA_RACUNA,
		query = "SELECT S FROM Saldkont S "
			+ "WHERE S.idDn = :idDn AND S.sdkRnPl = :sdkRnPl AND S.vrstaRacuna = :vrstaRacuna AND S.storno IS NULL"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_UNREVERSED_BY_ID_REZERVACIJE_AND_SDK_RN_PL_AND_VRSTA_RACUNA,
		query = "SELECT S FROM Saldkont S "
			+ "WHERE S.idRezervacije = :idRezervacije AND S.sdkRnPl = :sdkRnPl AND S.vrstaRacuna = :vrstaRacuna AND S.storno IS NULL"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_UNREVERSED_BY_ID_FB_ORDER, query = "SELECT S FROM Saldkont S WHERE S.idFbOrder = :idFbOrder AND S.storno IS NULL"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_BY_ID_FB_ORDER_LIST, query = "SELECT S FROM Saldkont S WHERE S.idFbOrder IN :idFbOrderList"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_OPEN_BY_VRSTA_RACUNA_AND_ORIGINAL_DATE_BEFORE_DATE,
		query = "SELECT S FROM Saldkont S WHERE S.zaprto = '0' AND S.storno IS NULL "
			+ "AND S.vrstaRacuna = :vrstaRacuna AND S.datumOrg < :date"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_FROM_PAYMENT_RESPONSE_BY_STATUS_CODE,
		query = "SELECT S FROM Saldkont S, PaymentResponse P WHERE S.paymentResponseId = P.id AND P.statusCode = :statusCode"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_FROM_PAYMENT_RESPONSE_BY_INTERNAL_STATUS,
		query = "SELECT S FROM Saldkont S, PaymentResponse P WHERE S.storno IS NULL AND S.paymentResponseId = P.id AND P.internalStatus = :internalStatus"),
	@NamedQuery(name = Saldkont.QUERY_NAME_COUNT_UNREVERSED_BY_ID_SALDKONT_GEN_AND_STATUS,
		query = "SELECT COUNT(S) FROM Saldkont S WHERE S.storno IS NULL AND S.idSaldkontGen = :idSaldkontGen AND S.status = :status"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_SALDKONT_BY_CLOSING,
		query = "SELECT P FROM Saldkont S, SaldkontZap Z, Saldkont P WHERE S.idSaldkont = Z.idSaldkont AND Z.idPlSaldkont = P.idSaldkont "
				+ "AND S.idSaldkont = :idSaldkont AND Z.datumSpremembe = :date"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_SALDKONT_BY_CLOSING_STORNO,
		query = "SELECT P FROM Saldkont S, SaldkontZap Z, Saldkont P WHERE S.idSaldkont = Z.idPlSaldkont AND Z.idSaldkont = P.idSaldkont "
				+ "AND S.idSaldkont = :idSaldkont AND Z.datumSpremembe = :date"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_INVOICES_BY_ID_PL_SALDKONT, query = "SELECT I FROM SaldkontZap S, Saldkont I WHERE S.idSaldkont = I.idSaldkont AND S.idPlSaldkont = :idPlSaldkont ORDER BY S.idSaldkontZap DESC"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_PAYMENTS_BY_ID_SALDKONT, query = "SELECT I FROM SaldkontZap S, Saldkont I WHERE S.idPlSaldkont = I.idSaldkont AND S.idSaldkont = :idSaldkont ORDER BY S.idSaldkontZap DESC"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_REGISTER_PAYMENTS_BY_ID_SALDKONT, query = "SELECT I FROM SaldkontZap S, Saldkont I WHERE S.idPlSaldkont = I.idSaldkont AND S.idSaldkont = :idSaldkont AND S.idExchange IS NOT NULL ORDER BY S.idSaldkontZap DESC"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_SALDKONT_BY_VRSTA_AND_GEN_AND_KUPEC, 
		query = "SELECT S FROM Saldkont S WHERE S.idSaldkontGen = :idSaldkontGen AND S.vrstaRacuna = :vrstaRacuna AND S.idKupca = :idKupca and S.storno is NULL"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_OWNER_IDS_FOR_OVERDUE_INVOICES,
		query = "SELECT DISTINCT(S.idKupca) FROM Saldkont S "
				+ "WHERE S.sdkRnPl = 'R' AND S.vrstaRacuna IN ('RAC', 'POS') AND (S.zaprto IS NULL OR S.zaprto = '0')  AND S.datumValutacije <= :datumValutacijeDo "
				+ "AND (S.nnlocationId IS NULL OR S.nnlocationId = :nnlocationId) "),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_BY_ID_SALDKONT_GEN_AND_VRSTA_RACUNA,
		query = "SELECT S FROM Saldkont S WHERE S.idSaldkontGen = :idSaldkontGen AND S.vrstaRacuna = :vrstaRacuna"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_UNREVERSED_BY_ID_SALDKONT_GEN_AND_VRSTA_RACUNA,
		query = "SELECT S FROM Saldkont S WHERE S.idSaldkontGen = :idSaldkontGen AND S.vrstaRacuna = :vrstaRacuna AND S.storno IS NULL"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_BY_EXT_REFERENCE,
		query = "SELECT S FROM Saldkont S WHERE S.extReference = :extReference"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_LAST_BY_TYPE_AND_FB_LOCATION,
		query = "SELECT S FROM Saldkont S WHERE S.idSaldkont = "
					+ "(SELECT MAX(S2.idSaldkont) FROM Saldkont S2, FbOrder FB WHERE S2.idFbOrder = FB.idFbOrder "
					+ "AND S2.vrstaRacuna = :vrstaRacuna AND FB.idFbLocation = :idFbLocation)"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_INVOICES_BY_N_RACUNA_2,
	query = "SELECT S FROM Saldkont S WHERE S.NRacuna = :NRacuna AND S.vrstaRacuna IN ('POS', 'KOS', 'GOS') "
	+ "AND S.sdkRnTip = :sdkRnTip  AND S.sdkRnPl = :sdkRnPl "
	+ "AND S.storno IS NULL ORDER BY S.datum DESC, S.idSaldkont DESC"),
	@NamedQuery(name = Saldkont.QUERY_NAME_GET_ALL_INVOICES_BY_STORNONR,
		query = "SELECT S FROM Saldkont S WHERE S.stornonr = :stornonr")
})
@FormPropertiesSets(formPropertiesSets =
	@FormPropertiesSet(id = "default", formProperties = {
		@FormProperties(propertyId = Saldkont.NNLOCATION_ID, captionKey = "MARINA_LOCATION", fieldType = FieldType.COMBO_BOX,
			beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
		@FormProperties(propertyId = Saldkont.N_RACUNA, captionKey = "DOCUMENT_NUMBER", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Saldkont.N_LISTINE, captionKey = "DOCUMENT_REFERENCE", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Saldkont.PURCHASE_ORDER_NUMBER, captionKey = "PURCHASE_ORDER_NUMBER", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Saldkont.DATUM, captionKey = "DATE_NS", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = Saldkont.DATUM_VALUTACIJE, captionKey = "MATURITY_NS", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = Saldkont.DATUM_PLACILA, captionKey = "PAYMENT_DATE", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = Saldkont.DATUM_ORG, captionKey = "ORIGINAL_DATE", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = Saldkont.KOMENTAR, captionKey = "COMMENT_NS", fieldType = FieldType.TEXT_AREA),
		@FormProperties(propertyId = Saldkont.PARAGON_ST, captionKey = "REFERENCE_NUMBER", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Saldkont.PROFIT_CENTER, captionKey = "PROFIT_CENTER", fieldType = FieldType.COMBO_BOX,
			beanClass = Nnpc.class, beanIdClass = Long.class, beanPropertyId = "sifra"),
		@FormProperties(propertyId = Saldkont.EXCLUDE_AUTOCLOSE, captionKey = "EXCLUDE_AUTOCLOSE", fieldType = FieldType.CHECK_BOX, 
			checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
		@FormProperties(propertyId = Saldkont.REINVOICE, captionKey = "REINVOICE_V", fieldType = FieldType.CHECK_BOX),
		@FormProperties(propertyId = Saldkont.PAYMENT_SYSTEM_REVERSAL_TYPE, captionKey = "REVERSAL_NS", fieldType = FieldType.OPTION_GROUP,
			beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value", orientationType = OrientationType.HORIZONTAL)
	})
)
public class Saldkont implements Serializable {

	// Fixed version number for Java serialization; changing it makes instances serialized under
	// the old value unreadable by this class.
	private static final long serialVersionUID = 1L;

	// Each constant is both the name attribute of its @NamedQuery above and the key for looking
	// that query up, so both sides change together whenever a value is edited.
	public static final String QUERY_NAME_GET_ALL_BY_ID_SALDKONT_LIST = "Saldkont.getAllByIdSaldkontList";
	public static final String QUERY_NAME_GET_ALL_BY_ID_SALDKONT_GEN_LIST = "Saldkont.getAllByIdSaldkontGenList";
	public static final String QUERY_NAME_GET_ALL_BY_NCARD = "Saldkont.getAllByNcard";
	public static final String QUERY_NAME_GET_ALL_BY_NCARD_LIST = "Saldkont.getAllByNcardList";
	// Counts open records (zaprto '0') of one card whose vrstaRacuna equals the saldkont value of
	// an Nknjizba row flagged deposit = 'Y'.
	public static final String QUERY_NAME_COUNT_ALL_OPEN_DEPOSITS_BY_NCARD = "Saldkont.countAllOpenDepositsByNcard";
	public static final String QUERY_NAME_GET_ALL_BY_N_RACUNA = "Saldkont.getAllByNRacuna";
	// Only 'POS' records with a strictly positive zaPlacilo for the given document number and
	// idKupca qualify; zero and negative amounts are left out.
	public static final String QUERY_NAME_GET_ALL_INVOICES_BY_N_RACUNA = "Saldkont.getAllInvoicesByNRacuna";
	// Accepts two shapes for the same number and customer: 'AKF' or 'VIR' records with a positive
	// zaPlacilo, and 'DOB' records with a negative one.
	public static final String QUERY_NAME_GET_ALL_PAYMENTS_BY_N_RACUNA = "Saldkont.getAllPaymentsByNRacuna";
	// Matches one exact datum, not a range, together with idKupca, NKnjizbe and vrstaRacuna.
	public static final String QUERY_NAME_GET_PAYMENT_BY_N_KNJIZBE_AND_KUPEC_AND_VRSTA = 
			"Saldoknt.getPaymentByNKnjizbeAndKupecAndVrsta";
	// Same filter as the previous query, but keyed by NRacuna instead of NKnjizbe.
	public static final String QUERY_NAME_GET_PAYMENT_BY_N_RACUNA_AND_KUPEC_AND_VRSTA = 
			"Saldoknt.getPaymentByNRacunaAndKupecAndVrsta";
	public static final String QUERY_NAME_GET_ALL_BY_SKLIC = "Saldkont.getAllBySklic";
	public static final String QUERY_NAME_GET_ALL_BY_ID_DN = "Saldkont.getAllByIdDn";
	public static final String QUERY_NAME_GET_ALL_BY_ID_HASH = "Saldkont.getAllByIdHash";
	public static final String QUERY_NAME_GET_ALL_BY_TRANSFERNR = "Saldkont.getAllByTransfernr";
	public static final String QUERY_NAME_GET_ALL_BY_ID_BATCH = "Saldkont.getAllByIdBatch";
	public static final String QUERY_NAME_GET_ALL_BY_ID_BATCH_AND_VRSTA_RACUNA_LIST = "Saldkont.getAllByIdBatchAndVrstaRacunaList";
	// Like the batch-and-types query, but drops every record whose idSaldkont already appears as a
	// PrintDok referenca, so only batch records without a PrintDok row remain.
	public static final String QUERY_NAME_GET_ALL_BY_ID_BATCH_AND_VRSTA_RACUNA_LIST_WITHOUT_PRINT_DOK =
			"Saldkont.getAllByIdBatchAndVrstaRacunaListWithoutPrintDok";
	// Selects the records whose idSaldkont is listed in ParameterDataDetail rows for one
	// idParameterData.
	public static final String QUERY_NAME_GET_ALL_BY_ID_PARAMETER_DATA = "Saldkont.getAllByIdParameterData";
	// Restricts a batch and type list further to records still open (zaprto '0') and not reversed
	// (storno null).
	public static final String QUERY_NAME_GET_ALL_OPEN_UNREVERSED_BY_ID_BATCH_AND_VRSTA_RACUNA_LIST =
			"Saldkont.getAllOpenUnreversedByIdBatchAndVrstaRacunaList";
	// Finds unreversed records of the given types that have at least one RacunData line whose
	// idStoritve leads, through MStoritve.idVps and MVzorciPs, to the given idPogodbe.
	public static final String QUERY_NAME_GET_ALL_UNREVERSED_BY_ID_POGODBE_AND_VRSTA_RACUNA_LIST =
			"Saldkont.getAllUnreversedByIdPogodbeAndVrstaRacunaList";
	// Joins RacunData without DISTINCT, so a record with several lines for the same idStoritve is
	// returned once per matching line. Only unreversed records of one type with a positive
	// zaPlacilo and the given transfernr qualify.
	public static final String QUERY_NAME_GET_ALL_UNREVERSED_BY_TRANSFERNR_AND_VRSTA_RACUNA =
			"Saldkont.getAllUnreversedByTransfernrAndVrstaRacuna";
	// Returns unreversed records that have a RacunData line with the given idStoritve; as with the
	// transfernr query, there is one result row per matching line.
	public static final String QUERY_NAME_GET_ALL_UNREVERSED_BY_ID_STORITVE = "Saldkont.getAllUnreversedByIdStoritve";
	// Same join as the previous query, limited to vrstaRacuna 'DSU'.
	public static final String QUERY_NAME_GET_ALL_UNREVERSED_DSU_BY_ID_STORITVE = "Saldkont.getAllUnreversedDsuByIdStoritve";
	// Sums zaPlacilo minus porabljeno over one customer's open records dated on or before :date.
	// valutaRn, sdkRnPl and sdkRnTip are uppercased inside the query, so the bound values must
	// already be uppercase to match. SUM yields null rather than zero when no row qualifies.
	// Example: open rows 100/30 and 50/0 give 70 + 50 = 120.
	public static final String QUERY_NAME_GET_AUTOPAY_VALUE_FOR_OWNER = "Saldkont.getAutopayValueForOwner";
	// Unreversed records with sdkRnPl 'P' on one exact datum, ordered by the customer's Kupci ime,
	// then idKupca, then datum.
	public static final String QUERY_NAME_GET_ALL_PAYMENTS_BY_DATE = "Saldkont.getAllPaymentsByDate";
	// Same as the previous query, with an extra vrstaRacuna list filter.
	public static final String QUERY_NAME_GET_ALL_PAYMENTS_BY_DATE_AND_RECORD_TYPES = "Saldkont.getAllPaymentsByDateAndRecordTypes";
	// Compares TRUNC(S.datum) against both bounds, so both ends are inclusive. Sorting by datum
	// and then idSaldkont gives a stable order within a day.
	public static final String QUERY_NAME_GET_ALL_BY_DATE = "Saldkont.getAllByDate";
	// Same range as getAllByDate, limited to one nnlocationId.
	public static final String QUERY_NAME_GET_ALL_BY_DATE_AND_LOCATION = "Saldkont.getAllByDateAndLocation";
	// Datum range with both ends inclusive, returning only unreversed records of the given types.
	public static final String QUERY_NAME_GET_ALL_BY_DATE_AND_RECORD_TYPES = "Saldkont.getAllByDateAndRecordTypes";
	// Same range and types as the previous query, but reversed records are kept as well.
	public static final String QUERY_NAME_GET_ALL_BY_DATE_AND_RECORD_TYPES_AND_ALL_STORNO = "Saldkont.getAllByDateAndRecordTypesAndAllStorno";
	// No storno filter is applied here, so reversed and unreversed records both come back. The
	// query instead requires rExportNr IS NULL, returning only records not yet carrying an export
	// number.
	public static final String QUERY_NAME_GET_ALL_BY_DATE_AND_RECORD_TYPES_WITH_STORNO = "Saldkont.getAllByDateAndRecordTypesWithStorno";
	// Ranges over datumKreiranja, a timestamp, with an exclusive upper bound. Passing midnight of
	// one day and midnight of the next covers exactly that day's creation times.
	public static final String QUERY_NAME_GET_ALL_BY_DATE_CREATE_AND_RECORD_TYPES_WITH_STORNO = "Saldkont.getAllByDateCreateAndRecordTypesWithStorno";
	// Pins one idSaldkont inside the datum range and type list. Reversed records are not excluded.
	public static final String QUERY_NAME_GET_ALL_BY_DATE_AND_RECORD_TYPES_AND_ID_SALDKONT_WITH_STORNO =
			"Saldkont.getAllByDateAndRecordAndIdSaldkontTypesWithStorno";
	// Returns records in the range that already carry the given rExportNr, with or without storno.
	public static final String QUERY_NAME_GET_ALL_BY_DATE_AND_RECORD_TYPES_WITH_STORNO_AND_EXPORTNR =
			"Saldkont.getAllByDateAndRecordTypesWithStornoAndExportnr";
	// Same as the rExportNr IS NULL variant, but ranges over datumOrg instead of datum.
	public static final String QUERY_NAME_GET_ALL_BY_DATE_ORG_AND_RECORD_TYPES_WITH_STORNO = "Saldkont.getAllByDateOrgAndRecordTypesWithStorno";
	// The three queries from here filter one owning id (idPogodbe, idDn or idRezervacije) plus
	// exact sdkRnPl and vrstaRacuna, always excluding reversed records.
	public static final String QUERY_NAME_GET_ALL_UNREVERSED_BY_ID_POGODBE_AND_SDK_RN_PL_AND_VRSTA_RACUNA =
			"Saldkont.getAllUnreversedByIdPogodbeAndSdkRnPlAndVrstaRacuna";
	public static final String QUERY_NAME_GET_ALL_UNREVERSED_BY_ID_DN_AND_SDK_RN_PL_AND_VRSTA_RACUNA =
			"Saldkont.getAllUnreversedByIdDnAndSdkRnPlAndVrstaRacuna";
	public static final String QUERY_NAME_GET_ALL_UNREVERSED_BY_ID_REZERVACIJE_AND_SDK_RN_PL_AND_VRSTA_RACUNA =
			"Saldkont.getAllUnreversedByIdRezervacijeAndSdkRnPlAndVrstaRacuna";
	// The single-order lookup skips reversed records, while the list variant below returns all
	// records for the listed idFbOrder values.
	public static final String QUERY_NAME_GET_ALL_UNREVERSED_BY_ID_FB_ORDER = "Saldkont.getAllUnreversedByIdFbOrder";
	public static final String QUERY_NAME_GET_ALL_BY_ID_FB_ORDER_LIST = "Saldkont.getAllByIdFbOrderList";
	// Open, unreversed records of one type whose datumOrg is strictly before :date.
	public static final String QUERY_NAME_GET_ALL_OPEN_BY_VRSTA_RACUNA_AND_ORIGINAL_DATE_BEFORE_DATE = 
			"Saldkont.getAllOpenByVrstaRacunaAndOriginalDateBeforeDate";
	// Both PaymentResponse queries join on paymentResponseId. The statusCode variant includes
	// reversed records, while the internalStatus variant returns unreversed ones only.
	public static final String QUERY_NAME_GET_ALL_FROM_PAYMENT_RESPONSE_BY_STATUS_CODE = "Saldkont.getAllFromPaymentResponseByStatusCode";
	public static final String QUERY_NAME_GET_ALL_FROM_PAYMENT_RESPONSE_BY_INTERNAL_STATUS = "Saldkont.getAllFromPaymentResponseByInternalStatus";
	// Counts unreversed records of one idSaldkontGen with a given status code, for example
	// Status.PENDING.getCode(), which is "P".
	public static final String QUERY_NAME_COUNT_UNREVERSED_BY_ID_SALDKONT_GEN_AND_STATUS = "Saldkont.countNonReversedByIdSaldkontGenAndStatus";
	// Starting from :idSaldkont, follows SaldkontZap rows in which it is idSaldkont to their
	// idPlSaldkont records and returns those. Only links whose datumSpremembe equals :date count.
	public static final String QUERY_NAME_GET_SALDKONT_BY_CLOSING = "Saldkont.getSaldkontByClosing";
	// Walks the same SaldkontZap link the other way: the given record is idPlSaldkont, and the
	// returned records sit on the idSaldkont side.
	public static final String QUERY_NAME_GET_SALDKONT_BY_CLOSING_STORNO = "Saldkont.getSaldkontByClosingStorno";
	// Returns the idSaldkont-side records of every SaldkontZap row with the given idPlSaldkont,
	// newest link first by idSaldkontZap; getPaymentsByIdSaldkont below is the reverse direction.
	public static final String QUERY_NAME_GET_INVOICES_BY_ID_PL_SALDKONT = "Saldkont.getInvoicesByIdPlSaldkont";
	public static final String QUERY_NAME_GET_PAYMENTS_BY_ID_SALDKONT = "Saldkont.getPaymentsByIdSaldkont";
	// Like getPaymentsByIdSaldkont, but only links whose idExchange is set are followed.
	public static final String QUERY_NAME_GET_REGISTER_PAYMENTS_BY_ID_SALDKONT = "Saldkont.getRegisterPaymentsByIdSaldkont";
	public static final String QUERY_NAME_GET_SALDKONT_BY_VRSTA_AND_GEN_AND_KUPEC = "Saldkont.getSaldkontByVrstaAndGenAndKupec";
	// Distinct customer ids that have sdkRnPl 'R' records of type 'RAC' or 'POS' still open
	// (zaprto null or '0') with datumValutacije on or before the cutoff. The records must belong
	// to the given location or carry no location at all.
	public static final String QUERY_NAME_GET_ALL_OWNER_IDS_FOR_OVERDUE_INVOICES = "Saldkont.getAllOwnerIdsForOverdueInvoices";
	public static final String QUERY_NAME_GET_ALL_BY_ID_SALDKONT_GEN_AND_VRSTA_RACUNA = "Saldkont.getAllByIdSaldkontGenAndVrstaRacuna";
	public static final String QUERY_NAME_GET_ALL_UNREVERSED_BY_ID_SALDKONT_GEN_AND_VRSTA_RACUNA = "Saldkont.getAllUnreversedByIdSaldkontGenAndVrstaRacuna";
	public static final String QUERY_NAME_GET_BY_EXT_REFERENCE = "Saldkont.getByExtReference";
	// Returns the record with the highest idSaldkont of the given type among those linked to an
	// FbOrder of the given location, or no row when there is none.
	public static final String QUERY_NAME_GET_LAST_BY_TYPE_AND_FB_LOCATION = "Saldkont.getLastByTypeAndFbLocation";
	// Unreversed 'POS', 'KOS' or 'GOS' records with the given NRacuna, sdkRnTip and sdkRnPl,
	// latest datum first and highest idSaldkont first within a day.
	public static final String QUERY_NAME_GET_ALL_INVOICES_BY_N_RACUNA_2 = "Saldkont.getAllInvoicesByNRacuna2";
	public static final String QUERY_NAME_GET_ALL_INVOICES_BY_STORNONR = "Saldkont.getAllInvoicesByStornonr";

	// Property names used in JPQL paths and as propertyId in the @FormProperties above. Each must
	// equal the bean property name derived from its getter, which is why N_RACUNA is "NRacuna"
	// (from getNRacuna) while N_LISTINE is "nListine" (from getnListine).
	public static final String ID_SALDKONT = "idSaldkont";
	public static final String ID_SALDKONT_GEN = "idSaldkontGen";
	public static final String ID_DN = "idDn";
	public static final String ID_EXCHANGE = "idExchange";
	public static final String ID_KUPCA = "idKupca";
	public static final String ID_PLOVILA = "idPlovila";
	public static final String ID_RACUNA = "idRacuna";
	public static final String ID_FB_ORDER_ = "idFbOrder";
	public static final String DATUM = "datum";
	public static final String DATUM_KREIRANJA = "datumKreiranja";
	public static final String DATUM_ORG = "datumOrg";
	public static final String DATUM_PLACILA = "datumPlacila";
	public static final String DATUM_SPREMEMBE = "datumSpremembe";
	public static final String DATUM_VALUTACIJE = "datumValutacije";
	public static final String VALUTA_PLACILA = "valutaPlacila";
	public static final String DAVEK_AKONT = "davekAkont";
	public static final String DAVEK_NA_MATERIAL = "davekNaMaterial";
	public static final String DAVEK_NA_STORITVE = "davekNaStoritve";
	public static final String DAVEK19 = "davek19";
	public static final String DAVEK8 = "davek8";
	public static final String POPUST = "popust";
	public static final String PORABLJENO = "porabljeno";
	public static final String N_KNJIZBE = "nKnjizbe";
	public static final String OTVORITEV = "otvoritev";
	public static final String PROTIVREDNOST = "protivrednost";
	public static final String RACUN_KUPCA = "racunKupca";
	public static final String STOAK = "stoak";
	public static final String STORNONR = "stornonr";
	public static final String TECAJ_PL = "tecajPl";
	public static final String TECAJ_PRERACUN = "tecajPreracun";
	public static final String TECAJ_VALUTE = "tecajValute";
	public static final String TRANSFERNR = "transfernr";
	public static final String ZNESEK = "znesek";
	public static final String ZA_PLACILO = "zaPlacilo";
	public static final String BREZ_DAVKA = "brezDavka";
	public static final String DELNISTORNO = "delnistorno";
	public static final String GENFROM = "genfrom";
	public static final String ZASTITNI_KOD = "zastitniKod";
	public static final String JIR = "jir";
	public static final String KOMENTAR = "komentar";
	public static final String LOKAC = "lokac";
	public static final String N_RACUNA = "NRacuna";
	public static final String NNBANKE = "nnbanke";
	public static final String PARAGON_ST = "paragonSt";
	public static final String PAYMENT_TAX = "paymentTax";
	public static final String PRENOS = "prenos";
	public static final String RACUN = "racun";
	public static final String SDK_RN_PL = "sdkRnPl";
	public static final String SDK_RN_TIP = "sdkRnTip";
	public static final String SPORNE = "sporne";
	public static final String STORNO = "storno";
	public static final String USER_KREIRANJA = "userKreiranja";
	public static final String USER_SPREMEMBE = "userSpremembe";
	public static final String VALUTA_PL = "valutaPl";
	public static final String VALUTA_RN = "valutaRn";
	public static final String VRSTA_RACUNA = "vrstaRacuna";
	public static final String ZAPRTO = "zaprto";
	public static final String LASTNIK_OBVESCEN = "lastnikObvescen";
	public static final String SKLIC = "sklic";
	public static final String BLAGAJNA = "blagajna";
	public static final String N_LISTINE = "nListine";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String NNFIRMA_ID = "nnFirmaId";
	public static final String ID_CARDS = "idCards";
	public static final String OPTIONS = "options";
	public static final String NCARD = "ncard";
	public static final String PAYMENT_RESPONSE_ID = "paymentResponseId";
	public static final String STATUS = "status";
	public static final String ID_HASH = "idHash";
	public static final String SUBTYPE = "subtype";
	public static final String TRANSACTION_EXPORT_NR = "transactionExportNr";
	public static final String PURCHASE_ORDER_NUMBER = "purchaseOrderNumber";
	public static final String ROUNDING = "rounding";
	public static final String DISABLE_REPORT = "disableReport";
	public static final String ID_POGODBE = "idPogodbe";
	public static final String ID_REZERVAC = "idRezervac";
	public static final String ID_REZERVACIJE = "idRezervacije";
	public static final String EXT_REFERENCE = "extReference";
	public static final String PROFIT_CENTER = "profitCenter";
	public static final String INVOICE_TYPE = "invoiceType";
	public static final String EXCLUDE_AUTOCLOSE = "excludeAutoclose";
	public static final String WITHELD_TAX_AMOUNT = "witheldTaxAmount";
	public static final String WITHELD_TAX_RATE = "witheldTaxRate";
	public static final String REINVOICE = "reinvoice";
	public static final String PAYMENT_SYSTEM_REVERSAL_TYPE = "paymentSystemReversalType";
	
	
	
	// Primary key drawn from SALDKONT_SEQ when the entity is persisted; it is null before that,
	// and copies made by the copy constructor start with null again.
	private Long idSaldkont;
	private Long idSaldkontGen;
	private Long idDn;
	private Long idExchange;
	private Long idKupca;
	private Long idPlovila;
	private Long idRacuna;
	private Long idFbOrder;
	// Stored only after passing through Utils.truncDate, both in the full constructor and in
	// setDatum.
	private Date datum;
	private Date datumKreiranja;
	private Date datumOrg;
	private Date datumPlacila;
	private Date datumSpremembe;
	private Date datumValutacije;
	private Date valutaPlacila;
	private BigDecimal davekAkont;
	private BigDecimal davekNaMaterial;
	private BigDecimal davekNaStoritve;
	private BigDecimal davek19;
	private BigDecimal davek8;
	private BigDecimal popust;
	private BigDecimal porabljeno;
	private Long nKnjizbe;
	private BigDecimal otvoritev;
	private BigDecimal protivrednost;
	private BigDecimal racunKupca;
	private Long stoak;
	private Long stornonr;
	private BigDecimal tecajPl;
	private BigDecimal tecajPreracun;
	private BigDecimal tecajValute;
	private Long transfernr;
	private BigDecimal znesek;
	private BigDecimal zaPlacilo;
	private String brezDavka;
	private String delnistorno;
	private String genfrom;
	private String zastitniKod;
	private String jir;
	private String komentar;
	private String lokac;
	private String nRacuna;
	private String nnbanke;
	private String paragonSt;
	private String paymentTax;
	private String prenos;
	private String racun;
	private String sdkRnPl;
	private String sdkRnTip;
	private String sporne;
	// Null or blank means not reversed. Otherwise it holds a Storno code ('D', 'R' or 'S') read by
	// getReversalType and the isCredit, isInvoiceReversal and isDocumentReversal checks.
	private String storno;
	private String userKreiranja;
	private String userSpremembe;
	private String valutaPl;
	private String valutaRn;
	private String vrstaRacuna;
	// '0' for open and '1' for closed, per ZaprtoType; isOpen, isClosed and the queries above
	// compare against these codes.
	private String zaprto;
	private String lastnikObvescen;
	private String sklic;
	private String blagajna;
	private String nListine;
	private String userTekst;
	private Long idBatch;
	private Long idKupcaOrg;
	private String send;
	private Long kopija;
	private Long nnlocationId;
	private Long nnFirmaId;
	private Long rExportNr;
	private String idCards;
	// Concatenation of SaldkontOptionsType codes such as "PRN;NF;". addOption and removeOption
	// edit it, and removeOption leaves null rather than a blank string once no flag is left.
	private String options;
	private Long ncard;
	private Long paymentResponseId;
	// Status code 'S', 'P' or 'F', decoded by getStatusType and isPendingTransaction.
	private String status;
	private String idHash;
	// Subtype code decoded through SaldkontSubtypeType.fromCode; for example "FAC" makes
	// isInvoiceEnabledForXml false.
	private String subtype;
	private Long transactionExportNr;
	private String purchaseOrderNumber;
	// Large-object column GOVERMENT_PICTURE (see @Lob on its getter); the copy constructor does
	// not carry it over.
	private byte[] govermentPicture;
	private String counter;
	private BigDecimal rounding;
	private String disableReport;
	private Long idPogodbe;
	private Long idRezervac;
	private Long idRezervacije;
	private String extReference;
	private String profitCenter;
	private String invoiceType;
	private String excludeAutoclose;
	private BigDecimal witheldTaxAmount;
	private BigDecimal witheldTaxRate;
	
	// The fields from here down back @Transient getters, so they are never written to the table
	// and are not restored when a row is loaded. creditNote starts as false, reinvoice,
	// closeAmount and the lists as null, and the two primitive flags as false.
	private Boolean creditNote = false;
	private Boolean reinvoice;
	// Amount to close in the current operation. When it is null, getFinalCloseAmount falls back to
	// getOutstandingAmount. setCalculatedValuesFromSaldkontView copies it from a VSaldkont.
	private BigDecimal closeAmount;
	private List<Nnklavzula> clauses;
	private List<RacunData> racunDataList;
	private boolean touchMode;
	private boolean openFbOrder;
	private String profitCenterFromRules;
	// Holds the value chosen in the option group declared for PAYMENT_SYSTEM_REVERSAL_TYPE in
	// @FormProperties; kept in memory only.
	private String paymentSystemReversalType;
	
	// No-argument constructor that JPA uses to create instances for loaded rows; every field
	// starts at its default.
	public Saldkont() {
	}
	
	// Builds an unsaved duplicate: idSaldkont and idHash are passed as null, so persisting it
	// draws a new key from the sequence. Every other argument of the full constructor comes from
	// the source's getters, by position. Fields outside that constructor stay at their defaults in
	// the copy: govermentPicture, counter, rounding, the two witheld tax amounts and all transient
	// ones. Date and BigDecimal objects other than datum are the same instances as in the source.
	public Saldkont(Saldkont saldkont) {
		this(null, null, saldkont.getIdSaldkontGen(), saldkont.getIdDn(), saldkont.getIdExchange(), 
				saldkont.getIdKupca(), saldkont.getIdPlovila(), saldkont.getIdRacuna(), saldkont.getIdFbOrder(), 
				saldkont.getDatum(), saldkont.getDatumKreiranja(), saldkont.getDatumOrg(), saldkont.getDatumPlacila(), 
				saldkont.getDatumSpremembe(), saldkont.getDatumValutacije(), saldkont.getValutaPlacila(), 
				saldkont.getDavekAkont(), saldkont.getDavekNaMaterial(), saldkont.getDavekNaStoritve(), 
				saldkont.getDavek19(), saldkont.getDavek8(), saldkont.getPopust(), saldkont.getPorabljeno(), 
				saldkont.getNKnjizbe(), saldkont.getOtvoritev(), saldkont.getProtivrednost(), saldkont.getRacunKupca(), 
				saldkont.getStoak(), saldkont.getStornonr(), saldkont.getTecajPl(), saldkont.getTecajPreracun(), 
				saldkont.getTecajValute(), saldkont.getTransfernr(), saldkont.getZnesek(), saldkont.getZaPlacilo(), 
				saldkont.getBrezDavka(), saldkont.getDelnistorno(), saldkont.getGenfrom(), saldkont.getZastitniKod(), 
				saldkont.getJir(), saldkont.getKomentar(), saldkont.getLokac(), saldkont.getNRacuna(), 
				saldkont.getNnbanke(), saldkont.getParagonSt(), saldkont.getPaymentTax(), saldkont.getPrenos(), 
				saldkont.getRacun(), saldkont.getSdkRnPl(), saldkont.getSdkRnTip(), saldkont.getSporne(), 
				saldkont.getStorno(), saldkont.getUserKreiranja(), saldkont.getUserSpremembe(), saldkont.getValutaPl(), 
				saldkont.getValutaRn(), saldkont.getVrstaRacuna(), saldkont.getZaprto(), saldkont.getLastnikObvescen(), 
				saldkont.getSklic(), saldkont.getBlagajna(), saldkont.getnListine(), saldkont.getUserTekst(), 
				saldkont.getIdBatch(), saldkont.getIdKupcaOrg(), saldkont.getSend(), saldkont.getKopija(), 
				saldkont.getNnlocationId(), saldkont.getNnFirmaId(), saldkont.getrExportNr(), saldkont.getIdCards(),
				saldkont.getOptions(), saldkont.getNcard(), saldkont.getPaymentResponseId(),
				saldkont.getStatus(), saldkont.getSubtype(), saldkont.getTransactionExportNr(),
				saldkont.getPurchaseOrderNumber(), saldkont.getDisableReport(), saldkont.getIdPogodbe(), saldkont.getIdRezervac(),
				saldkont.getIdRezervacije(), saldkont.getExtReference(), saldkont.getProfitCenter(), saldkont.getInvoiceType(), 
				saldkont.getExcludeAutoclose());
	}

	// Assigns each argument to the field of the same name. The copy constructor passes its values
	// by position, so adding, removing or reordering a parameter here must be mirrored there. Only
	// datum is altered on the way in.
	public Saldkont(Long idSaldkont, String idHash, Long idSaldkontGen, Long idDn, Long idExchange, Long idKupca, Long idPlovila, Long idRacuna,
					Long idFbOrder, Date datum, Date datumKreiranja, Date datumOrg, Date datumPlacila, Date datumSpremembe, Date datumValutacije,
					Date valutaPlacila, BigDecimal davekAkont, BigDecimal davekNaMaterial, BigDecimal davekNaStoritve,
					BigDecimal davek19, BigDecimal davek8, BigDecimal popust, BigDecimal porabljeno, Long nKnjizbe, BigDecimal otvoritev,
					BigDecimal protivrednost, BigDecimal racunKupca, Long stoak, Long stornonr, BigDecimal tecajPl, BigDecimal tecajPreracun,
					BigDecimal tecajValute, Long transfernr, BigDecimal znesek, BigDecimal zaPlacilo, String brezDavka, String delnistorno,
					String genfrom, String zastitniKod, String jir, String komentar, String lokac, String nRacuna, String nnbanke, String paragonSt,
					String paymentTax, String prenos, String racun, String sdkRnPl, String sdkRnTip, String sporne, String storno,
					String userKreiranja, String userSpremembe, String valutaPl, String valutaRn, String vrstaRacuna, String zaprto,
					String lastnikObvescen, String sklic, String blagajna, String nListine, String userTekst, Long idBatch, Long idKupcaOrg,
					String send, Long kopija, Long nnlocationId, Long nnFirmaId, Long rExportNr, String idCards, String options, Long ncard, 
					Long paymentResponseId, String status, String subtype, Long transactionExportNr, String purchaseOrderNumber,
					String disableReport, Long idPogodbe, Long idRezervac, Long idRezervacije, String extReference,
					String profitCenter, String invoiceType, String excludeAutoclose) {
		super();
		this.idSaldkont = idSaldkont;
		this.idHash = idHash;
		this.idSaldkontGen = idSaldkontGen;
		this.idDn = idDn;
		this.idExchange = idExchange;
		this.idKupca = idKupca;
		this.idPlovila = idPlovila;
		this.idRacuna = idRacuna;
		this.idFbOrder = idFbOrder;
		this.datum = Utils.truncDate(datum);
		this.datumKreiranja = datumKreiranja;
		this.datumOrg = datumOrg;
		this.datumPlacila = datumPlacila;
		this.datumSpremembe = datumSpremembe;
		this.datumValutacije = datumValutacije;
		this.valutaPlacila = valutaPlacila;
		this.davekAkont = davekAkont;
		this.davekNaMaterial = davekNaMaterial;
		this.davekNaStoritve = davekNaStoritve;
		this.davek19 = davek19;
		this.davek8 = davek8;
		this.popust = popust;
		this.porabljeno = porabljeno;
		this.nKnjizbe = nKnjizbe;
		this.otvoritev = otvoritev;
		this.protivrednost = protivrednost;
		this.racunKupca = racunKupca;
		this.stoak = stoak;
		this.stornonr = stornonr;
		this.tecajPl = tecajPl;
		this.tecajPreracun = tecajPreracun;
		this.tecajValute = tecajValute;
		this.transfernr = transfernr;
		this.znesek = znesek;
		this.zaPlacilo = zaPlacilo;
		this.brezDavka = brezDavka;
		this.delnistorno = delnistorno;
		this.genfrom = genfrom;
		this.zastitniKod = zastitniKod;
		this.jir = jir;
		this.komentar = komentar;
		this.lokac = lokac;
		this.nRacuna = nRacuna;
		this.nnbanke = nnbanke;
		this.paragonSt = paragonSt;
		this.paymentTax = paymentTax;
		this.prenos = prenos;
		this.racun = racun;
		this.sdkRnPl = sdkRnPl;
		this.sdkRnTip = sdkRnTip;
		this.sporne = sporne;
		this.storno = storno;
		this.userKreiranja = userKreiranja;
		this.userSpremembe = userSpremembe;
		this.valutaPl = valutaPl;
		this.valutaRn = valutaRn;
		this.vrstaRacuna = vrstaRacuna;
		this.zaprto = zaprto;
		this.lastnikObvescen = lastnikObvescen;
		this.sklic = sklic;
		this.blagajna = blagajna;
		this.nListine = nListine;
		this.userTekst = userTekst;
		this.idBatch = idBatch;
		this.idKupcaOrg = idKupcaOrg;
		this.send = send;
		this.kopija = kopija;
		this.nnlocationId = nnlocationId;
		this.nnFirmaId = nnFirmaId;
		this.rExportNr = rExportNr;
		this.idCards = idCards;
		this.options = options;
		this.ncard = ncard;
		this.paymentResponseId = paymentResponseId;
		this.status = status;
		this.subtype = subtype;
		this.transactionExportNr = transactionExportNr;
		this.purchaseOrderNumber = purchaseOrderNumber;
		this.disableReport = disableReport;
		this.idPogodbe = idPogodbe;
		this.idRezervac = idRezervac;
		this.idRezervacije = idRezervacije;
		this.extReference = extReference;
		this.profitCenter = profitCenter;
		this.invoiceType = invoiceType;
		this.excludeAutoclose = excludeAutoclose;
	}

	// The key comes from the database sequence SALDKONT_SEQ. allocationSize 1 makes each insert
	// fetch one value instead of reserving a block of ids in memory.
	@Id
	@SequenceGenerator(name = "SALDKONT_ID_SALDKONT_GENERATOR", sequenceName = "SALDKONT_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "SALDKONT_ID_SALDKONT_GENERATOR")
	@Column(name = "ID_SALDKONT")
	public Long getIdSaldkont() {
		return idSaldkont;
	}

	public void setIdSaldkont(Long idSaldkont) {
		this.idSaldkont = idSaldkont;
	}

	// Group key used by the idSaldkontGen list, count and type queries above.
	@Column(name = "ID_SALDKONT_GEN")
	public Long getIdSaldkontGen() {
		return idSaldkontGen;
	}

	public void setIdSaldkontGen(Long idSaldkontGen) {
		this.idSaldkontGen = idSaldkontGen;
	}

	@Column(name = "BREZ_DAVKA")
	public String getBrezDavka() {
		return brezDavka;
	}

	public void setBrezDavka(String brezDavka) {
		this.brezDavka = brezDavka;
	}

	// No @Column, so the column name defaults to the property name. TemporalType.DATE stores the
	// day without a time of day.
	@Temporal(TemporalType.DATE)
	public Date getDatum() {
		return datum;
	}

	public void setDatum(Date datum) {
		// Under property access the provider also calls this setter when loading a row, so values
		// read from the database pass through Utils.truncDate too.
		this.datum = Utils.truncDate(datum);
	}

	// Kept as a full timestamp, unlike datum; getAllByDateCreateAndRecordTypesWithStorno ranges
	// over it with an exclusive upper bound.
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATUM_KREIRANJA")
	public Date getDatumKreiranja() {
		return datumKreiranja;
	}

	public void setDatumKreiranja(Date datumKreiranja) {
		this.datumKreiranja = datumKreiranja;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "DATUM_ORG")
	public Date getDatumOrg() {
		return datumOrg;
	}

	public void setDatumOrg(Date datumOrg) {
		this.datumOrg = datumOrg;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "DATUM_PLACILA")
	public Date getDatumPlacila() {
		return datumPlacila;
	}

	public void setDatumPlacila(Date datumPlacila) {
		this.datumPlacila = datumPlacila;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATUM_SPREMEMBE")
	public Date getDatumSpremembe() {
		return datumSpremembe;
	}

	public void setDatumSpremembe(Date datumSpremembe) {
		this.datumSpremembe = datumSpremembe;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "DATUM_VALUTACIJE")
	public Date getDatumValutacije() {
		return datumValutacije;
	}

	public void setDatumValutacije(Date datumValutacije) {
		this.datumValutacije = datumValutacije;
	}

	@Column(name = "DAVEK_AKONT")
	public BigDecimal getDavekAkont() {
		return davekAkont;
	}

	public void setDavekAkont(BigDecimal davekAkont) {
		this.davekAkont = davekAkont;
	}

	@Column(name = "DAVEK_NA_MATERIAL")
	public BigDecimal getDavekNaMaterial() {
		return davekNaMaterial;
	}

	public void setDavekNaMaterial(BigDecimal davekNaMaterial) {
		this.davekNaMaterial = davekNaMaterial;
	}

	@Column(name = "DAVEK_NA_STORITVE")
	public BigDecimal getDavekNaStoritve() {
		return davekNaStoritve;
	}

	public void setDavekNaStoritve(BigDecimal davekNaStoritve) {
		this.davekNaStoritve = davekNaStoritve;
	}

	@Column(name = "DAVEK19")
	public BigDecimal getDavek19() {
		return davek19;
	}

	public void setDavek19(BigDecimal davek19) {
		this.davek19 = davek19;
	}

	@Column(name = "DAVEK8")
	public BigDecimal getDavek8() {
		return davek8;
	}

	public void setDavek8(BigDecimal davek8) {
		this.davek8 = davek8;
	}

	@Column(name = "DELNISTORNO")
	public String getDelnistorno() {
		return delnistorno;
	}

	public void setDelnistorno(String delnistorno) {
		this.delnistorno = delnistorno;
	}

	@Column(name = "GENFROM")
	public String getGenfrom() {
		return genfrom;
	}

	public void setGenfrom(String genfrom) {
		this.genfrom = genfrom;
	}

	// The property zastitniKod maps to column GOVERMENT, and jir below maps to GOVERMENT_CODE;
	// JPQL must use the property names, not the column names.
	@Column(name = "GOVERMENT")
	public String getZastitniKod() {
		return zastitniKod;
	}

	public void setZastitniKod(String zastitniKod) {
		this.zastitniKod = zastitniKod;
	}

	@Column(name = "GOVERMENT_CODE")
	public String getJir() {
		return jir;
	}

	public void setJir(String jir) {
		this.jir = jir;
	}

	@Column(name = "ID_DN")
	public Long getIdDn() {
		return idDn;
	}

	public void setIdDn(Long idDn) {
		this.idDn = idDn;
	}

	@Column(name = "ID_EXCHANGE")
	public Long getIdExchange() {
		return idExchange;
	}

	public void setIdExchange(Long idExchange) {
		this.idExchange = idExchange;
	}

	// Joined to Kupci.id in the date-range and payment-by-date queries, and used as the customer
	// filter in the autopay sum.
	@Column(name = "ID_KUPCA")
	public Long getIdKupca() {
		return idKupca;
	}

	public void setIdKupca(Long idKupca) {
		this.idKupca = idKupca;
	}

	@Column(name = "ID_PLOVILA")
	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	@Column(name = "ID_RACUNA")
	public Long getIdRacuna() {
		return idRacuna;
	}

	public void setIdRacuna(Long idRacuna) {
		this.idRacuna = idRacuna;
	}

	@Column(name = "ID_FB_ORDER")
	public Long getIdFbOrder() {
		return idFbOrder;
	}

	public void setIdFbOrder(Long idFbOrder) {
		this.idFbOrder = idFbOrder;
	}

	@Column(name = "KOMENTAR")
	public String getKomentar() {
		return komentar;
	}

	public void setKomentar(String komentar) {
		this.komentar = komentar;
	}

	// This getter has no @Column, and neither do those for otvoritev, popust, porabljeno, prenos,
	// protivrednost, racun, stoak, storno, stornonr, transfernr, zaprto, znesek, sklic, send,
	// kopija, subtype, counter and rounding. Each maps to the default column named after its
	// property.
	public String getLokac() {
		return lokac;
	}

	public void setLokac(String lokac) {
		this.lokac = lokac;
	}

	@Column(name = "N_KNJIZBE")
	public Long getNKnjizbe() {
		return nKnjizbe;
	}

	public void setNKnjizbe(Long nKnjizbe) {
		this.nKnjizbe = nKnjizbe;
	}

	// The bean property is NRacuna, with both capitals kept, because the getter name continues
	// with two uppercase letters; the JPQL above accordingly writes S.NRacuna.
	@Column(name = "N_RACUNA")
	public String getNRacuna() {
		return nRacuna;
	}

	public void setNRacuna(String nRacuna) {
		this.nRacuna = nRacuna;
	}

	@Column(name = "NNBANKE")
	public String getNnbanke() {
		return nnbanke;
	}

	public void setNnbanke(String nnbanke) {
		this.nnbanke = nnbanke;
	}

	public BigDecimal getOtvoritev() {
		return otvoritev;
	}

	public void setOtvoritev(BigDecimal otvoritev) {
		this.otvoritev = otvoritev;
	}

	@Column(name = "PARAGON_ST")
	public String getParagonSt() {
		return paragonSt;
	}

	public void setParagonSt(String paragonSt) {
		this.paragonSt = paragonSt;
	}
	
	@Column(name = "PAYMENT_TAX")
	public String getPaymentTax() {
		return paymentTax;
	}

	public void setPaymentTax(String paymentTax) {
		this.paymentTax = paymentTax;
	}

	public BigDecimal getPopust() {
		return popust;
	}

	public void setPopust(BigDecimal popust) {
		this.popust = popust;
	}

	// getOutstandingAmount and the autopay query subtract porabljeno from zaPlacilo, and
	// isFullyOpen needs it to be zero.
	public BigDecimal getPorabljeno() {
		return porabljeno;
	}

	public void setPorabljeno(BigDecimal porabljeno) {
		this.porabljeno = porabljeno;
	}

	public String getPrenos() {
		return prenos;
	}

	public void setPrenos(String prenos) {
		this.prenos = prenos;
	}

	public BigDecimal getProtivrednost() {
		return protivrednost;
	}

	public void setProtivrednost(BigDecimal protivrednost) {
		this.protivrednost = protivrednost;
	}

	public String getRacun() {
		return racun;
	}

	public void setRacun(String racun) {
		this.racun = racun;
	}

	@Column(name = "RACUN_KUPCA")
	public BigDecimal getRacunKupca() {
		return racunKupca;
	}

	public void setRacunKupca(BigDecimal racunKupca) {
		this.racunKupca = racunKupca;
	}

	@Column(name = "SDK_RN_PL")
	public String getSdkRnPl() {
		return sdkRnPl;
	}

	public void setSdkRnPl(String sdkRnPl) {
		this.sdkRnPl = sdkRnPl;
	}

	@Column(name = "SDK_RN_TIP")
	public String getSdkRnTip() {
		return sdkRnTip;
	}

	public void setSdkRnTip(String sdkRnTip) {
		this.sdkRnTip = sdkRnTip;
	}

	@Column(name = "SPORNE")
	public String getSporne() {
		return sporne;
	}

	public void setSporne(String sporne) {
		this.sporne = sporne;
	}

	public Long getStoak() {
		return stoak;
	}

	public void setStoak(Long stoak) {
		this.stoak = stoak;
	}

	public String getStorno() {
		return storno;
	}

	public void setStorno(String storno) {
		this.storno = storno;
	}

	public Long getStornonr() {
		return stornonr;
	}

	public void setStornonr(Long stornonr) {
		this.stornonr = stornonr;
	}

	@Column(name = "TECAJ_PL")
	public BigDecimal getTecajPl() {
		return tecajPl;
	}

	public void setTecajPl(BigDecimal tecajPl) {
		this.tecajPl = tecajPl;
	}

	@Column(name = "TECAJ_PRERACUN")
	public BigDecimal getTecajPreracun() {
		return tecajPreracun;
	}

	public void setTecajPreracun(BigDecimal tecajPreracun) {
		this.tecajPreracun = tecajPreracun;
	}

	@Column(name = "TECAJ_VALUTE")
	public BigDecimal getTecajValute() {
		return tecajValute;
	}

	public void setTecajValute(BigDecimal tecajValute) {
		this.tecajValute = tecajValute;
	}

	public Long getTransfernr() {
		return transfernr;
	}

	public void setTransfernr(Long transfernr) {
		this.transfernr = transfernr;
	}

	@Column(name = "USER_KREIRANJA")
	public String getUserKreiranja() {
		return userKreiranja;
	}

	public void setUserKreiranja(String userKreiranja) {
		this.userKreiranja = userKreiranja;
	}

	@Column(name = "USER_SPREMEMBE")
	public String getUserSpremembe() {
		return userSpremembe;
	}

	public void setUserSpremembe(String userSpremembe) {
		this.userSpremembe = userSpremembe;
	}

	@Column(name = "VALUTA_PL")
	public String getValutaPl() {
		return valutaPl;
	}

	public void setValutaPl(String valutaPl) {
		this.valutaPl = valutaPl;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "VALUTA_PLACILA")
	public Date getValutaPlacila() {
		return valutaPlacila;
	}

	public void setValutaPlacila(Date valutaPlacila) {
		this.valutaPlacila = valutaPlacila;
	}

	@Column(name = "VALUTA_RN")
	public String getValutaRn() {
		return valutaRn;
	}

	public void setValutaRn(String valutaRn) {
		this.valutaRn = valutaRn;
	}

	@Column(name = "VRSTA_RACUNA")
	public String getVrstaRacuna() {
		return vrstaRacuna;
	}

	public void setVrstaRacuna(String vrstaRacuna) {
		this.vrstaRacuna = vrstaRacuna;
	}

	// Signed amount. Its sign, together with sdkRnPl, decides isInvoiceBasedOnTypeAndAmount and
	// isPaymentBasedOnTypeAndAmount, and several queries above select only positive or only
	// negative values.
	@Column(name = "ZA_PLACILO")
	public BigDecimal getZaPlacilo() {
		return zaPlacilo;
	}

	public void setZaPlacilo(BigDecimal zaPlacilo) {
		this.zaPlacilo = zaPlacilo;
	}

	public String getZaprto() {
		return zaprto;
	}

	public void setZaprto(String zaprto) {
		this.zaprto = zaprto;
	}

	public BigDecimal getZnesek() {
		return znesek;
	}

	public void setZnesek(BigDecimal znesek) {
		this.znesek = znesek;
	}

	@Column(name = "LASTNIK_OBVESCEN")
	public String getLastnikObvescen() {
		return lastnikObvescen;
	}

	public void setLastnikObvescen(String lastnikObvescen) {
		this.lastnikObvescen = lastnikObvescen;
	}

	public String getSklic() {
		return sklic;
	}

	public void setSklic(String sklic) {
		this.sklic = sklic;
	}

	@Column(name = "BLAGAJNA")
	public String getBlagajna() {
		return blagajna;
	}

	public void setBlagajna(String blagajna) {
		this.blagajna = blagajna;
	}

	// The getter and setter keep a lowercase n after get and set, so the bean property is
	// nListine, matching N_LISTINE used by the form annotations.
	@Column(name = "N_LISTINE")
	public String getnListine() {
		return nListine;
	}

	public void setnListine(String nListine) {
		this.nListine = nListine;
	}

	@Column(name = "USER_TEKST")
	public String getUserTekst() {
		return userTekst;
	}

	public void setUserTekst(String userTekst) {
		this.userTekst = userTekst;
	}

	// Batch key read by the idBatch queries, some of which also restrict vrstaRacuna, zaprto or
	// storno.
	@Column(name = "ID_BATCH")
	public Long getIdBatch() {
		return idBatch;
	}

	public void setIdBatch(Long idBatch) {
		this.idBatch = idBatch;
	}

	@Column(name = "ID_KUPCA_ORG")
	public Long getIdKupcaOrg() {
		return idKupcaOrg;
	}

	public void setIdKupcaOrg(Long idKupcaOrg) {
		this.idKupcaOrg = idKupcaOrg;
	}

	public String getSend() {
		return send;
	}

	public void setSend(String send) {
		this.send = send;
	}

	public Long getKopija() {
		return kopija;
	}

	public void setKopija(Long kopija) {
		this.kopija = kopija;
	}

	// Location filter for getAllByDateAndLocation. The overdue-owner query also accepts records
	// where it is null.
	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "NNFIRMA_ID")
	public Long getNnFirmaId() {
		return nnFirmaId;
	}

	public void setNnFirmaId(Long nnFirmaId) {
		this.nnFirmaId = nnFirmaId;
	}

	// Same lowercase-after-get pattern as getnListine, so the property is rExportNr; the export
	// queries test it for null or for a given number.
	@Column(name = "R_EXPORT_NR")
	public Long getrExportNr() {
		return rExportNr;
	}

	public void setrExportNr(Long rExportNr) {
		this.rExportNr = rExportNr;
	}
	
	public String getSubtype() {
		return subtype;
	}

	public void setSubtype(String subtype) {
		this.subtype = subtype;
	}
	
	@Column(name = "TRANSACTION_EXPORT_NR")
	public Long getTransactionExportNr() {
		return transactionExportNr;
	}

	public void setTransactionExportNr(Long transactionExportNr) {
		this.transactionExportNr = transactionExportNr;
	}
	
	@Column(name = "PURCHASE_ORDER_NUMBER")
	public String getPurchaseOrderNumber() {
		return purchaseOrderNumber;
	}

	public void setPurchaseOrderNumber(String purchaseOrderNumber) {
		this.purchaseOrderNumber = purchaseOrderNumber;
	}
	
	// Maps the byte array to a large-object column. The getter returns the stored array itself,
	// and the setter keeps the caller's array.
	@Lob
	@Column(name = "GOVERMENT_PICTURE")
	public byte[] getGovermentPicture() {
		return govermentPicture;
	}

	public void setGovermentPicture(byte[] govermentPicture) {
		this.govermentPicture = govermentPicture;
	}

	public String getCounter() {
		return counter;
	}

	public void setCounter(String counter) {
		this.counter = counter;
	}
	
	public BigDecimal getRounding() {
		return rounding;
	}

	public void setRounding(BigDecimal rounding) {
		this.rounding = rounding;
	}
	
	@Column(name = "DISABLE_REPORT")
	public String getDisableReport() {
		return disableReport;
	}

	public void setDisableReport(String disableReport) {
		this.disableReport = disableReport;
	}
	
	@Column(name = "ID_CARDS")
	public String getIdCards() {
		return idCards;
	}

	public void setIdCards(String idCards) {
		this.idCards = idCards;
	}
	
	@Column(name = "OPTIONS")
	public String getOptions() {
		return options;
	}

	public void setOptions(String options) {
		this.options = options;
	}
	
	// Card number filtered by the ncard queries, including the open-deposit count.
	@Column(name = "NCARD")
	public Long getNcard() {
		return ncard;
	}

	public void setNcard(Long ncard) {
		this.ncard = ncard;
	}
	
	@Column(name = "PAYMENT_RESPONSE_ID")
	public Long getPaymentResponseId() {
		return paymentResponseId;
	}

	public void setPaymentResponseId(Long paymentResponseId) {
		this.paymentResponseId = paymentResponseId;
	}
	
	@Column(name = "STATUS")
	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	// Mapped to ID_HASH and searchable by getAllByIdHash; the copy constructor resets it to null.
	@Column(name = "ID_HASH")
	public String getIdHash() {
		return idHash;
	}

	public void setIdHash(String idHash) {
		this.idHash = idHash;
	}
	
	@Column(name = "ID_POGODBE")
	public Long getIdPogodbe() {
		return idPogodbe;
	}
	
	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}
	
	@Column(name = "ID_REZERVAC")
	public Long getIdRezervac() {
		return idRezervac;
	}
	
	public void setIdRezervac(Long idRezervac) {
		this.idRezervac = idRezervac;
	}
	
	@Column(name = "ID_REZERVACIJE")
	public Long getIdRezervacije() {
		return idRezervacije;
	}
	
	public void setIdRezervacije(Long idRezervacije) {
		this.idRezervacije = idRezervacije;
	}
	
	@Column(name = "EXT_REFERENCE")
	public String getExtReference() {
		return extReference;
	}
	
	public void setExtReference(String extReference) {
		this.extReference = extReference;
	}
	
	@Column(name = "PROFIT_CENTER")
	public String getProfitCenter() {
		return profitCenter;
	}
	
	public void setProfitCenter(String profitCenter) {
		this.profitCenter = profitCenter;
	}
	
	@Column(name = "INVOICE_TYPE")
	public String getInvoiceType() {
		return invoiceType;
	}
	
	public void setInvoiceType(String invoiceType) {
		this.invoiceType = invoiceType;
	}
	
	@Column(name = "EXCLUDE_AUTOCLOSE")
	public String getExcludeAutoclose() {
		return excludeAutoclose;
	}
	
	public void setExcludeAutoclose(String excludeAutoclose) {
		this.excludeAutoclose = excludeAutoclose;
	}

	@Column(name = "WITHELD_TAX_AMOUNT")
	public BigDecimal getWitheldTaxAmount() {
		return witheldTaxAmount;
	}

	public void setWitheldTaxAmount(BigDecimal witheldTaxAmount) {
		this.witheldTaxAmount = witheldTaxAmount;
	}

	@Column(name = "WITHELD_TAX_RATE")
	public BigDecimal getWitheldTaxRate() {
		return witheldTaxRate;
	}

	public void setWitheldTaxRate(BigDecimal witheldTaxRate) {
		this.witheldTaxRate = witheldTaxRate;
	}

	// @Transient on each getter from here on keeps property access from mapping it; without it,
	// the provider would look for a matching column.
	@Transient
	public Boolean getCreditNote() {
		return creditNote;
	}

	public void setCreditNote(Boolean creditNote) {
		this.creditNote = creditNote;
	}

	@Transient
	public Boolean getReinvoice() {
		return reinvoice;
	}

	public void setReinvoice(Boolean reinvoice) {
		this.reinvoice = reinvoice;
	}
	
	@Transient
	public BigDecimal getCloseAmount() {
		return closeAmount;
	}

	public void setCloseAmount(BigDecimal closeAmount) {
		this.closeAmount = closeAmount;
	}
	
	// Treats a null closeAmount as zero before taking the absolute value, so null gives 0 and
	// -25.50 gives 25.50.
	@Transient
	public BigDecimal getCloseAmountAbs() {
		return NumberUtils.zeroIfNull(closeAmount).abs();
	}
	
	@Transient
	public List<Nnklavzula> getClauses() {
		return clauses;
	}

	public void setClauses(List<Nnklavzula> clauses) {
		this.clauses = clauses;
	}
	
	@Transient
	public List<RacunData> getRacunDataList() {
		return racunDataList;
	}

	public void setRacunDataList(List<RacunData> racunDataList) {
		this.racunDataList = racunDataList;
	}

	@Transient
	public boolean isTouchMode() {
		return touchMode;
	}

	public void setTouchMode(boolean touchMode) {
		this.touchMode = touchMode;
	}
	
	@Transient
	public boolean isOpenFbOrder() {
		return openFbOrder;
	}

	public void setOpenFbOrder(boolean openFbOrder) {
		this.openFbOrder = openFbOrder;
	}
	
	@Transient
	public String getProfitCenterFromRules() {
		return profitCenterFromRules;
	}
	
	public void setProfitCenterFromRules(String profitCenterFromRules) {
		this.profitCenterFromRules = profitCenterFromRules;
	}
	
	@Transient
	public String getPaymentSystemReversalType() {
		return paymentSystemReversalType;
	}
	
	public void setPaymentSystemReversalType(String paymentSystemReversalType) {
		this.paymentSystemReversalType = paymentSystemReversalType;
	}

	// Flags stored together in the options string. Each real code ends with ';', so several can be
	// concatenated and found again by substring search.
	public enum SaldkontOptionsType {
		UNKNOWN("UNKNOWN"),
		PRINTED("PRN;"),
		NO_FISCALIZATION("NF;"),
		NOT_PAYABLE_TAX("NPT;"),
		API_CREATED_INVOICE("API;");
		
		private final String code;
		
		private SaldkontOptionsType(String code) {
			this.code = code;
		}
		
		public String getCode() {
			return code;
		}
		
		/**
		 * Walks the constants in declaration order and returns the first whose code matches under
		 * StringUtils.areTrimmedUpperStrEql. Input that matches no code yields UNKNOWN, never
		 * null.
		 */
		public static SaldkontOptionsType fromCode(String code) {
			for(SaldkontOptionsType type : SaldkontOptionsType.values()) {
				if(StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
					return type;
				}
			}
			
			return UNKNOWN;
		}
	}
	
	// Codes for the subtype column, decoded by fromCode below with the same first-match,
	// else-UNKNOWN lookup.
	public enum SaldkontSubtypeType {
		UNKNOWN("UNKNOWN"),
		NOT_PAYABLE_TAX("NPT"),
		INVOICE_23_FROM_50("I2350"),
		INVOICE_23_FROM_20("I2320"),
		FATTURA_CORRISPETTIVI("FAC"),
		WITHELD_TAX("WHTAX");

		private final String code;

		private SaldkontSubtypeType(String code) {
			this.code = code;
		}
		
		public boolean isFatturaCorrispettivi() {
			if(this == FATTURA_CORRISPETTIVI) {
				return true;
			}
			
			return false;
		}

		public boolean isWitheldTax() {
			if(this == WITHELD_TAX) {
				return true;
			}

			return false;
		}
		
		public String getCode() {
			return code;
		}

		public static SaldkontSubtypeType fromCode(String code) {
			for(SaldkontSubtypeType type : SaldkontSubtypeType.values()) {
				if(StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
					return type;
				}
			}

			return UNKNOWN;
		}
	}
	
	// Codes for the status column; getStatusType and isPendingTransaction decode through fromCode,
	// so an unrecognized or null status reads as UNKNOWN.
	public enum Status {
		UNKNOWN("UNKNOWN"),
		SUCCESS("S"),
		PENDING("P"),
		FAILED("F");

		private final String code;

		private Status(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
		
		public boolean isSuccess() {
			if(this == SUCCESS) {
				return true;
			}
			
			return false;
		}

		public boolean isPending() {
			if(this == PENDING) {
				return true;
			}
			
			return false;
		}
		
		public boolean isFailed() {
			if(this == FAILED) {
				return true;
			}
			
			return false;
		}
		
		public static Status fromCode(String code) {
			for(Status type : Status.values()) {
				if(StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
					return type;
				}
			}
			
			return Status.UNKNOWN;
		}
	}
	
	// Codes for the storno column. isReversed treats any non-blank value as reversed, so an
	// unrecognized code decodes to UNKNOWN yet still counts as reversed.
	public enum Storno {
		UNKNOWN("UNKNOWN"),
		CREDIT("D"),
		INVOICE_REVERSAL("R"),
		DOCUMENT_REVERSAL("S");

		private final String code;

		private Storno(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
		
		public boolean isCredit() {
			if(this == CREDIT) {
				return true;
			}
			
			return false;
		}

		public boolean isInvoiceReversal() {
			if(this == INVOICE_REVERSAL) {
				return true;
			}
			
			return false;
		}
		
		public boolean isDocumentReversal() {
			if(this == DOCUMENT_REVERSAL) {
				return true;
			}
			
			return false;
		}
		
		public static Storno fromCode(String code) {
			for(Storno type : Storno.values()) {
				if(StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
					return type;
				}
			}
			
			return Storno.UNKNOWN;
		}
	}
	
	// Codes for the zaprto column; the queries above hard-code '0', the OPEN code.
	public enum ZaprtoType {
		UNKNOWN("UNKNOWN"),
		OPEN("0"),
		CLOSED("1");

		private final String code;

		private ZaprtoType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
		
		public boolean isOpen() {
			if(this == OPEN) {
				return true;
			}
			
			return false;
		}

		public boolean isClosed() {
			if(this == CLOSED) {
				return true;
			}
			
			return false;
		}
		
		public static ZaprtoType fromCode(String code) {
			for(ZaprtoType type : ZaprtoType.values()) {
				if(StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
					return type;
				}
			}
			
			return ZaprtoType.UNKNOWN;
		}
	}
	
	// Same idea as getCloseAmountAbs, except that null handling is left to
	// NumberUtils.absoluteValue.
	@Transient
	public BigDecimal getAbsoluteCloseAmount() {
		return NumberUtils.absoluteValue(getCloseAmount());
	}
	
	// Decodes vrstaRacuna through NknjizbaType.fromCode on every call; the is...Transaction
	// helpers below each repeat this decoding and ask it one predicate.
	@Transient
	public NknjizbaType getRecordType() {
		return NknjizbaType.fromCode(vrstaRacuna);
	}
	
	// Open and nothing consumed: zaprto "0" with porabljeno null or zero, compared through
	// CommonUtils.isEqualToWithPrecision, gives true. The same record with porabljeno 10 gives
	// false, as does any record with zaprto "1".
	@Transient
	public boolean isFullyOpen() {
		if(isOpen() && CommonUtils.isEqualToWithPrecision(NumberUtils.zeroIfNull(porabljeno), BigDecimal.ZERO)) {
			return true;
		}
		
		return false;
	}
	
	@Transient
	public boolean isOpen() {
		// isOpen and isClosed each test one code, so a zaprto matching neither, such as "2", makes
		// both false.
		return StringUtils.areTrimmedStrEql(zaprto, ZaprtoType.OPEN.getCode());
	}
	
	@Transient
	public boolean isClosed() {
		return StringUtils.areTrimmedStrEql(zaprto, ZaprtoType.CLOSED.getCode());
	}
	
	@Transient
	public boolean isReversed() {
		// Any non-blank storno counts, whatever its code.
		return StringUtils.isNotBlank(storno);
	}
	
	@Transient
	public boolean isReversedAndNotCredit() {
		// storno "R" or "S" gives true and "D" gives false; an unrecognized non-blank code decodes
		// to UNKNOWN, which is not credit, so it also gives true.
		if(isReversed() && !getReversalType().isCredit()) {
			return true;
		}
		
		return false;
	}
	
	@Transient
	public Storno getReversalType() {
		return Storno.fromCode(storno);
	}
	
	@Transient
	public boolean isNotReversed() {
		return !isReversed();
	}
	
	@Transient
	public boolean isInvoice() {
		// sdkRnPl is decoded through SdkRnPlType on every call; isPayment below uses the same
		// decoding.
		return SdkRnPlType.fromCode(sdkRnPl).isInvoice();
	}
	
	@Transient
	public boolean isInvoiceBasedOnTypeAndAmount() {
		// Classifies by direction, not by sdkRnPl alone. An invoice with zaPlacilo 0 or 100
		// qualifies, and so does a payment with -40, while an invoice with -40 does not.
		if((isInvoice() && NumberUtils.isBiggerThanOrEqualTo(zaPlacilo, BigDecimal.ZERO))
				|| (isPayment() && NumberUtils.isSmallerThanZero(zaPlacilo))) {
			return true;
		}
		
		return false;
	}
	
	@Transient
	public boolean isPayment() {
		return SdkRnPlType.fromCode(sdkRnPl).isPayment();
	}
	
	@Transient
	public boolean isReceived() {
		return SdkRnTipType.fromCode(sdkRnTip).isReceived();
	}
	
	@Transient
	public boolean isPaymentAndNotPreauthorizationTransaction() {
		// True for a payment by sdkRnPl unless vrstaRacuna decodes to a preauthorization type.
		if(isPayment() && !isPreauthorizationTransaction()) {
			return true;
		}
		
		return false;
	}
	
	@Transient
	public boolean isPaymentBasedOnTypeAndAmount() {
		// Mirror of isInvoiceBasedOnTypeAndAmount: a payment with zaPlacilo 0 or 50 qualifies, and
		// so does an invoice with -50.
		if((isPayment() && NumberUtils.isBiggerThanOrEqualTo(zaPlacilo, BigDecimal.ZERO))
			|| (isInvoice() && NumberUtils.isSmallerThanZero(zaPlacilo))) {
			return true;
		}
		
		return false;
	}
	
	@Transient
	public boolean isPaymentTransaction() {
		return NknjizbaType.fromCode(vrstaRacuna).isPayment();
	}
	
	@Transient
	public boolean isInvoiceByPostTransaction() {
		return NknjizbaType.fromCode(vrstaRacuna).isInvoiceByPost();
	}
	
	@Transient
	public boolean isInvoiceFbTransaction() {
		return NknjizbaType.fromCode(vrstaRacuna).isInvoiceFb();
	}
	
	@Transient
	public boolean isInvoiceCreditCardsTransaction() {
		return NknjizbaType.fromCode(vrstaRacuna).isInvoiceCreditCards();
	}

	@Transient
	public boolean isRegisterInvoiceTransaction() {
		return NknjizbaType.fromCode(vrstaRacuna).isRegisterInvoice();
	}

	@Transient
	public boolean isIncomeInvoiceTransaction() {
		return NknjizbaType.fromCode(vrstaRacuna).isIncomeTransfer();
	}

	@Transient
	public boolean isDepositInvoiceTransaction() {
		return NknjizbaType.fromCode(vrstaRacuna).isDepositInvoice();
	}
	
	@Transient
	public boolean isCreditNoteTransaction() {
		return NknjizbaType.fromCode(vrstaRacuna).isRecordCredit();
	}
	
	@Transient
	public boolean isInvoiceEnabledForXml() {
		// Every subtype except FATTURA_CORRISPETTIVI is enabled, including null or unknown ones,
		// which decode to UNKNOWN.
		return !SaldkontSubtypeType.fromCode(subtype).isFatturaCorrispettivi();
	}
	
	@Transient
	public boolean isPaymentOrRegisterInvoiceTransaction() {
		// True when either type check holds; the combined helpers below follow the same
		// negated-conjunction pattern over their own sets of types.
		if(!isPaymentTransaction() && !isRegisterInvoiceTransaction()) {
			return false;
		}
		
		return true;
	}
	
	@Transient
	public boolean isInvoiceByPostOrRegisterInvoiceOrCreditNoteTransaction() {
		// True when vrstaRacuna decodes to an invoice by post, a register invoice or a credit
		// record.
		if(!isInvoiceByPostTransaction() && !isRegisterInvoiceTransaction() && !isCreditNoteTransaction()){
			return false;
		}
		
		return true;
	}
	
	@Transient
	public boolean isInvoiceByPostOrRegisterInvoiceTransaction() {
		if(!isInvoiceByPostTransaction() && !isRegisterInvoiceTransaction()){
			return false;
		}
		
		return true;
	}
	
	@Transient
	public boolean isInvoiceByPostOrRegisterInvoiceOrIncomeTransferTransaction() {
		if(!isInvoiceByPostTransaction() && !isRegisterInvoiceTransaction() && !isIncomeInvoiceTransaction()){
			return false;
		}
		
		return true;
	}
	
	@Transient
	public boolean isInvoiceByPostOrRegisterInvoiceOrIncomeTransferTransactionOrDepositInvoice() {
		// Extends the previous set with deposit invoices; each call decodes vrstaRacuna again for
		// every check it makes.
		if(!isInvoiceByPostTransaction() && !isRegisterInvoiceTransaction() && !isIncomeInvoiceTransaction() 
				&& !isDepositInvoiceTransaction()){
			return false;
		}
		
		return true;
	}
	
	@Transient
	public boolean isAdvancePaymentTransaction() {
		return NknjizbaType.fromCode(vrstaRacuna).isAdvancePayment();
	}
	
	@Transient
	public boolean isAdvanceTransferTransaction() {
		return NknjizbaType.fromCode(vrstaRacuna).isAdvanceTransfer();
	}
	
	@Transient
	public boolean isAdvancePaymentOrTransferTransaction() {
		if(!isAdvancePaymentTransaction() && !isAdvanceTransferTransaction()) {
			return false;
		}
		
		return true;
	}
	
	@Transient
	public boolean isPreauthorizationTransaction() {
		return NknjizbaType.fromCode(vrstaRacuna).isPreauthorization();
	}
	
	@Transient
	public boolean isDirectDebitTransaction() {
		return NknjizbaType.fromCode(vrstaRacuna).isDirectDebit();
	}
	
	@Transient
	public boolean isAccountRefundTransaction() {
		return NknjizbaType.fromCode(vrstaRacuna).isAccountRefund();
	}
	
	@Transient
	public boolean isDirectDebitOrAccountRefundTransaction() {
		// True for direct debits and account refunds alike.
		if(!isDirectDebitTransaction() && !isAccountRefundTransaction()) {
			return false;
		}
		
		return true;
	}
	
	@Transient
	public boolean isSubleaseTransaction() {
		return NknjizbaType.fromCode(vrstaRacuna).isSublease();
	}
	
	@Transient
	public boolean isCredit() {
		// isCredit, isInvoiceReversal and isDocumentReversal test storno for 'D', 'R' and 'S'
		// respectively; a null storno decodes to UNKNOWN and makes all three false.
		return Storno.fromCode(storno).isCredit();
	}
	
	@Transient
	public boolean isInvoiceReversal() {
		return Storno.fromCode(storno).isInvoiceReversal();
	}
	
	@Transient
	public boolean isDocumentReversal() {
		return Storno.fromCode(storno).isDocumentReversal();
	}
	
	@Transient
	public boolean isCancellation() {
		// True only when zaPlacilo is non-null and negative, and in addition storno is non-null
		// (even blank) or vrstaRacuna is "DOB". Examples: storno null, "DOB", -20 gives true;
		// storno null, "POS", -20 gives false; storno "R", 15 gives false. With storno null,
		// equals is called on vrstaRacuna, so it must be set.
		if((!Objects.nonNull(storno) && !vrstaRacuna.equals("DOB"))
				|| (!Objects.nonNull(zaPlacilo) || !NumberUtils.isSmallerThanZero(zaPlacilo))) {
			return false;
		}
		
		return true;
	}
	
	@Transient
	public boolean isPaymentSystemResponseKnown() {
		// Only checks that a payment response id is linked; the response itself is not read.
		return Objects.nonNull(paymentResponseId);
	}
	
	@Transient
	public BigDecimal getFinalCloseAmount() {
		// closeAmount null with zaPlacilo 100 and porabljeno 40 gives 60; a closeAmount of -15
		// gives -15 whatever the balance.
		return Objects.nonNull(closeAmount) ? closeAmount : getOutstandingAmount();
	}
	
	@Transient
	public BigDecimal getAbsoluteFinalCloseAmount() {
		return NumberUtils.absoluteValue(getFinalCloseAmount());
	}
	
	@Transient
	public BigDecimal getOutstandingAmountAbsolute() {
		return NumberUtils.absoluteValue(getOutstandingAmount());
	}
	
	@Transient
	public BigDecimal getOutstandingAmount() {
		// Null amounts count as zero: 100 and 30 give 70, both null give 0, and -50 with -20 gives
		// -30.
		return NumberUtils.zeroIfNull(zaPlacilo)
				.subtract(NumberUtils.zeroIfNull(porabljeno));
	}
	
	@Transient
	public BigDecimal getAbsoluteOutstandingAmount() {
		return NumberUtils.absoluteValue(getOutstandingAmount());
	}
	
	@Transient
	public boolean isPositiveOrZeroOutstandingAmount() {
		// Compared through CommonUtils.isBiggerThanOrEqualToWithPrecision rather than compareTo,
		// and isNegativeOutstandingAmount is its exact negation.
		return CommonUtils.isBiggerThanOrEqualToWithPrecision(getOutstandingAmount(), BigDecimal.ZERO);
	}
	
	@Transient
	public boolean isNegativeOutstandingAmount() {
		return !isPositiveOrZeroOutstandingAmount();
	}
	
	@Transient
	public boolean isNegativeAmount() {
		// Uses smaller-than-or-equal, so a zaPlacilo of exactly zero also returns true.
		return CommonUtils.isSmallerThanOrEqualToWithPrecision(getZaPlacilo(), BigDecimal.ZERO);
	}
	
	@Transient
	public Status getStatusType() {
		return Status.fromCode(status);
	}
	
	@Transient
	public boolean isPendingTransaction() {
		// Same as getStatusType().isPending(); a null or unknown status is not pending.
		return Status.fromCode(status).isPending();
	}
	
	@Transient
	public PrintModuleId getPrintModuleIdFromRecordType() {
		// Chooses the print module from the decoded vrstaRacuna through
		// PrintModuleId.fromRecordType.
		return PrintModuleId.fromRecordType(getRecordType());
	}
	
	@Transient
	public void setCalculatedValuesFromSaldkontView(VSaldkont saldkont) {
		// A null view leaves closeAmount untouched. Otherwise only closeAmount is taken from the
		// view, replacing any earlier value, even with null.
		if(Objects.isNull(saldkont)) {
			return;
		}

		setCloseAmount(saldkont.getCloseAmount());
	}
	
	@Transient
	public boolean doesContainOption(SaldkontOptionsType option) {
		// Plain substring test on options, with null treated as empty, so a record with no options
		// contains no flag.
		return StringUtils.emptyIfNull(options).contains(option.getCode());
	}
	
	@Transient
	public void addOption(SaldkontOptionsType option) {
		// Appends only when the code is absent: adding PRINTED twice to null options gives "PRN;"
		// once, and adding NO_FISCALIZATION next gives "PRN;NF;".
		if(!doesContainOption(option)) {
			 options = new StringBuilder(StringUtils.emptyIfNull(options))
					 .append(option.getCode()).toString();
		}
	}
	
	@Transient
	public void removeOption(SaldkontOptionsType options) {
		if(StringUtils.emptyIfNull(this.options).contains(options.getCode())) {
			// replace removes every occurrence of the code, so "PRN;NF;" without PRINTED becomes
			// "NF;".
			this.options = StringUtils.emptyIfNull(this.options).replace(options.getCode(), "");
		}
		
		// A string left blank after removal is stored as null, keeping "no options" as a single
		// representation.
		if(StringUtils.isBlank(this.options)) {
			this.options = null;
		}
	}
}
