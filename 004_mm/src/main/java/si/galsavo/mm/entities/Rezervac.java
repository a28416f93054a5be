/*
 * Maps one reservation row for JPA and also carries many values that are never stored, which forms
 * and services fill in and read back. Stored data goes through the annotated getters. The id comes
 * from a database sequence. Legacy java.util.Date columns hold the start, the end and clock times,
 * and java.time accessors convert between the two so shared interfaces can read and set dates the
 * same way. Named queries select rows by idPlovila, idLastnika, idPogodbe, idWaitlist or period,
 * filtering on raw status codes and day-truncated dates. Derived checks decode the stored status,
 * type and check-in codes through enums on each call, and nested enums supply code lookups and
 * option lists.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.ChronoUnit;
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
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.data.DaysInWeekBooleanData;
import si.galsavo.common.data.FileByteData;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.DateShowType;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.enums.OrientationType;
import si.galsavo.common.interfaces.AreaIDSettable;
import si.galsavo.common.interfaces.BerthIDSettable;
import si.galsavo.common.interfaces.BoatIDSettable;
import si.galsavo.common.interfaces.DateFromSettable;
import si.galsavo.common.interfaces.DateTimeFromSettable;
import si.galsavo.common.interfaces.DateTimeToSettable;
import si.galsavo.common.interfaces.DateToSettable;
import si.galsavo.common.interfaces.DurationRetrievable;
import si.galsavo.common.interfaces.IDRetrievable;
import si.galsavo.common.interfaces.LocationIDSettable;
import si.galsavo.common.interfaces.OwnerIDSettable;
import si.galsavo.common.interfaces.QuestionnaireAnswerMasterIDSettable;
import si.galsavo.common.interfaces.TimeFromSettable;
import si.galsavo.common.interfaces.TimeToSettable;
import si.galsavo.common.interfaces.UserDateChangedSettable;
import si.galsavo.common.interfaces.UserDateCreatedSettable;
import si.galsavo.common.messages.Translations;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.enums.NnobjektObjectType;
import si.galsavo.mm.enums.RezervacOdpovedType;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.enums.RezervacVrsta;
import si.galsavo.mm.util.CommonUtils;

@Entity
@NamedQueries({
		// TRUNC on datumRezervacije and datumDo drops the time of day, so :date, :dateFrom and
		// :dateTo are compared against whole days. Period queries keep a row when it starts on or
		// before the upper bound and ends strictly after the lower one. With dateFrom on day 10
		// and dateTo on day 12, a stay from day 8 to day 10 is left out and a stay from day 12 to
		// day 14 is kept. The InPeriod queries instead use a strict < on the upper bound, and the
		// checkout queries accept a datumDo equal to :date.
		@NamedQuery(name = Rezervac.QUERY_NAME_GET_ALL_BY_ID_LIST, query = "select R from Rezervac R where "
				+ "R.id IN :idList"),
		@NamedQuery(name = Rezervac.QUERY_NAME_GET_ALL_BY_ID_HASH, query = "select R from Rezervac R where "
				+ "R.idHash = :idHash"),
		@NamedQuery(name = Rezervac.QUERY_NAME_GET_ALL_BY_ID_REZERVAC_GEN, query = "select R from Rezervac R"
				+ " where R.idRezervacGen = :idRezervacGen"),
		@NamedQuery(name = Rezervac.QUERY_NAME_GET_ALL_WITHOUT_DETAIL_CONNECTION, query = "select R from Rezervac R"
				+ " where R.id not in (select RD.idRezervac from RezervacDetail RD)"),
		@NamedQuery(name = Rezervac.QUERY_NAME_GET_ALL_CHECKIN_BY_ID_PLOVILA, query = "select A from Rezervac A"
				+ " where A.idPlovila = :id"
				+ " and (A.statusRezervac = 1 or A.statusRezervac = 2)"
				+ " order by A.datumRezervacije"),
		@NamedQuery(name = Rezervac.QUERY_NAME_GET_ALL_CHECKIN_PRESENT_BY_ID_PLOVILA, query = "select A from Rezervac A"
				+ " where A.idPlovila = :id"
				+ " and A.statusRezervac = 1"
				+ " order by A.datumRezervacije"),
		@NamedQuery(name = Rezervac.QUERY_NAME_GET_ALL_ACTIVE_BY_ID_WAITLIST, query = "select A from Rezervac A where"
				+ " A.idWaitlist = :idWaitlist and A.statusRezervac > 0"),
		@NamedQuery(name=Rezervac.QUERY_NAME_GET_ALL_ACTIVE_BY_ID_POGODBE, query = "select A from Rezervac A "
				+ "where A.idPogodbe = :idPogodbe and A.statusRezervac > 0"),
		@NamedQuery(name=Rezervac.QUERY_NAME_GET_ALL_ACTIVE_OR_CHECKOUT_BY_ID_POGODBE, query = "select A from Rezervac A "
				+ "where A.idPogodbe = :idPogodbe and A.statusRezervac >= 0 order by A.datumRezervacije DESC, A.id DESC"),
		@NamedQuery(name=Rezervac.QUERY_NAME_GET_ALL_ACTIVE_BY_ID_PLOVILA_EXCLUDE_ID_POGODBE, query = "select A from Rezervac A"
				+ " where A.idPlovila = :idPlovila and (A.idPogodbe IS NULL OR A.idPogodbe <> :idPogodbeExclude)"
				+ " and A.statusRezervac > 0 order by A.datumRezervacije ASC"),		
		@NamedQuery(name=Rezervac.QUERY_NAME_GET_ALL_FUTURE_BY_ID_PLOVILA_AND_DATE, query = "select A from Rezervac A where "
				+ "A.idPlovila = :idPlovila and A.statusRezervac >= 0 and TRUNC(A.datumDo) > :date"),
		@NamedQuery(name=Rezervac.QUERY_NAME_GET_ALL_FUTURE_BY_ID_LASTNIKA_AND_DATE, query = "select A from Rezervac A "
				+ " where A.idLastnika = :idLastnika and A.statusRezervac >= 0 and TRUNC(A.datumDo) > :date"),
		@NamedQuery(name=Rezervac.QUERY_NAME_GET_ALL_FUTURE_BY_ID_LASTNIKA_AND_STATUS_LIST_AND_VRSTA_AND_DATE, query = "select A from Rezervac A "
				+ " where A.idLastnika = :idLastnika and A.statusRezervac IN :statusRezervacList AND A.vrsta = :vrsta and TRUNC(A.datumDo) > :date"),
		@NamedQuery(name=Rezervac.QUERY_NAME_GET_ALL_FUTURE_BY_DATE, query = "select A from Rezervac A where "
				+ "A.statusRezervac >= 0 and TRUNC(A.datumDo) > :date"),
		@NamedQuery(name=Rezervac.QUERY_NAME_GET_ALL_ID_BY_DATE, query = "select A.id from Rezervac A where A.statusRezervac >= 0 "
				+ "and TRUNC(A.datumRezervacije) >= :date AND TRUNC(A.datumRezervacije) <= :dateTo"),
		@NamedQuery(name=Rezervac.QUERY_NAME_GET_ALL_ACTIVE_BY_ID_PLOVILA_AND_VRSTA, query = "select A from Rezervac A where "
				+ "A.idPlovila = :idPlovila and A.vrsta = :vrsta and A.statusRezervac > 0"),
		@NamedQuery(name=Rezervac.QUERY_NAME_GET_ALL_CONFIRMED_BY_ID_PLOVILA_AND_VRSTA_AND_DATE_FROM, query = "select A from Rezervac A where "
				+ "A.id != :idRezervacExclude and A.statusRezervac = 3 and A.idPlovila = :idPlovila and A.vrsta = :vrsta"
				+ " and TRUNC(A.datumRezervacije) >= :dateFrom order by A.datumRezervacije ASC"),
		@NamedQuery(name=Rezervac.QUERY_NAME_GET_ALL_ACTIVE_BY_ID_POGODBE_AND_VRSTA, query = "select A from Rezervac A "
				+ "where A.idPogodbe = :idPogodbe and A.vrsta = :vrsta and A.statusRezervac > 0"),
		@NamedQuery(name = Rezervac.QUERY_NAME_GET_ALL_GET_ALL_BY_ID_POGODBE, query = "select A from Rezervac A "
				+ "where A.idPogodbe = :idPogodbe"),
		@NamedQuery(name = Rezervac.QUERY_NAME_GET_ALL_GET_RECENT_TO_OLDEST_CHECKIN_BY_ID_PLOVILA, query = "select A from Rezervac A"
				+ " where (A.statusRezervac = 1 or A.statusRezervac = 2)"
				+ " and A.idPlovila = :idPlovila"
				+ " order by A.datumRezervacije DESC"),
		@NamedQuery(name = Rezervac.QUERY_NAME_GET_ALL_CONFIRMED_BY_VRSTA_LIST_AND_DATE, query = "select A from Rezervac A"
				+ " where A.statusRezervac = 3 AND A.vrsta IN :vrstaList AND TRUNC(A.datumRezervacije) <= :date AND TRUNC(A.datumDo) > :date"
				+ " order by A.datumRezervacije ASC"),
		@NamedQuery(name = Rezervac.QUERY_NAME_GET_ALL_CONFIRMED_BY_VRSTA_LIST_AND_DATE_AND_ID_PLOVILA, query = "select A from Rezervac A"
				+ " where A.idPlovila = :idPlovila"
				+ " AND A.vrsta IN :vrstaList"
				+ " AND A.statusRezervac = 3"
				+ " AND TRUNC(A.datumRezervacije) <= :date AND TRUNC(A.datumDo) > :date"
				+ " order by A.datumRezervacije ASC"),
		@NamedQuery(name = Rezervac.QUERY_NAME_GET_ALL_CONFIRMED_BY_VRSTA_LIST_BEFORE_DATE_BY_ID_PLOVILA, query = "select A from Rezervac A"
				+ " where A.idPlovila = :idPlovila"
				+ " AND A.vrsta IN :vrstaList"
				+ " AND A.statusRezervac = 3"
				+ " AND TRUNC(A.datumRezervacije) <= :date"
				+ " order by A.datumRezervacije ASC"),
		@NamedQuery(name = Rezervac.QUERY_NAME_GET_ALL_CONFIRMED_OR_UNCONFIRMED_BY_ID_PLOVILA, query = "select A from Rezervac A"
				+ " where A.idPlovila = :idPlovila"
				+ " AND A.statusRezervac IN (3, 4)"
				+ " order by A.datumRezervacije ASC"),
		@NamedQuery(name = Rezervac.QUERY_NAME_GET_ALL_CONFIRMED_OR_UNCONFIRMED_BY_ID_PLOVILA_AND_DATE, query = "select A from Rezervac A"
				+ " where A.idPlovila = :idPlovila"
				+ " AND A.statusRezervac IN (3, 4)"
				+ " and TRUNC(A.datumRezervacije) < :date"
				+ " order by A.datumRezervacije ASC"),
		@NamedQuery(name = Rezervac.QUERY_NAME_GET_ALL_BY_ID_PLOVILA_AND_DATE_RANGE, query = "select A from Rezervac A"
				+ " where A.idPlovila = :idPlovila"
				+ " AND A.statusRezervac >= 0"
				+ " AND A.odpoved IS NULL"
				+ " AND TRUNC(A.datumRezervacije) <= :dateTo AND TRUNC(A.datumDo) > :dateFrom"
				+ " order by A.datumRezervacije ASC"),
		@NamedQuery(name = Rezervac.QUERY_NAME_GET_ALL_RECENT_TO_OLDEST_BY_ODPOVED_AND_ID_PLOVILA, query = "select A from Rezervac A"
				+ " where A.idPlovila = :idPlovila"
				+ " and A.odpoved = :odpoved"
				+ " order by A.datumRezervacije DESC, A.id DESC"),
		@NamedQuery(name = Rezervac.QUERY_NAME_GET_ALL_STORNO_BY_ID_PLOVILA_AND_DATE_RANGE, query = "select A from Rezervac A"
				+ " where A.idPlovila = :idPlovila"
				+ " AND A.statusRezervac = -2"
				+ " AND TRUNC(A.datumRezervacije) <= :dateTo AND TRUNC(A.datumDo) > :dateFrom"
				+ " AND A.storno = :storno"
				+ " order by A.datumRezervacije ASC"),
		@NamedQuery(name = Rezervac.QUERY_NAME_GET_ALL_CHECKOUT_BY_ID_PLOVILA_AND_VRSTA_AND_DATE_RANGE, query = "select A from"
				+ " Rezervac A where A.idPlovila = :idPlovila"
				+ " AND A.statusRezervac = 0 AND A.odpoved IS NULL"
				+ " AND A.vrsta = :vrsta AND TRUNC(A.datumRezervacije) <= :date AND TRUNC(A.datumDo) >= :date order by A.datumDo DESC"),
		@NamedQuery(name = Rezervac.QUERY_NAME_GET_ALL_CHECKOUT_BY_ID_PLOVILA_AND_DATE_RANGE, query = "select A from"
				+ " Rezervac A where A.idPlovila = :idPlovila"
				+ " AND A.statusRezervac = 0 AND A.odpoved IS NULL"
				+ " AND TRUNC(A.datumRezervacije) <= :date AND TRUNC(A.datumDo) >= :date order by A.datumDo DESC"),
		@NamedQuery(name = Rezervac.QUERY_NAME_GET_ALL_BY_ID_QUESTIONNAIRE_ANSWER_MASTER, query = "select A from Rezervac A"
				+ " where A.idQuestionnaireAnswerMaster = :idQuestionnaireAnswerMaster"),
		@NamedQuery(name = Rezervac.QUERY_NAME_GET_FIRST_ACTIVE_IN_FUTURE_BY_ID_PLOVILA_AND_DATE, query = "SELECT R FROM Rezervac R"
				+ " WHERE R.idPlovila = :idPlovila"
				+ " AND R.statusRezervac > 0"
				+ " AND TRUNC(R.datumDo) > :date"
				+ " AND TRUNC(R.datumRezervacije) ="
				+ " (SELECT TRUNC(MIN(R2.datumRezervacije))"
				+ " FROM Rezervac R2"
				+ " WHERE R2.idPlovila = :idPlovila"
				+ " AND R2.statusRezervac > 0"
				+ " AND TRUNC(R2.datumDo) > :date"
				+ ")"),
		@NamedQuery(name = Rezervac.QUERY_NAME_GET_LAST_ACTIVE_ID_PLOVILA, query = "SELECT R FROM Rezervac R"
				+ " WHERE R.idPlovila = :idPlovila"
				+ " AND R.statusRezervac > 0"
				+ " AND TRUNC(R.datumRezervacije) ="
				+ " (SELECT TRUNC(MAX(R2.datumRezervacije))"
				+ " FROM Rezervac R2"
				+ " WHERE R2.idPlovila = :idPlovila"
				+ " AND R2.statusRezervac > 0"
				+ ")"),
		@NamedQuery(name = Rezervac.QUERY_NAME_GET_ALL_BY_ID_PLOVILA_ON_OWNER_CHANGE, query = "SELECT R FROM"
				+ " Rezervac R WHERE R.idPlovila = :idPlovila"
				+ " AND (R.statusRezervac IN (1, 2) OR (R.statusRezervac >= 3 AND R.vrsta <> 'PO' AND R.datumDo >= :date))"
				+ " ORDER BY R.datumRezervacije"),
		@NamedQuery(name = Rezervac.QUERY_NAME_COUNT_RESERVATION_DAYS_IN_PERIOD_FOR_OWNER, query = "SELECT SUM(L.loyaltyQuantity) FROM Rezervac R, Loyalty L "
				+ "where R.id = L.idReservation AND R.id <> :idReservation AND R.idLastnika = :idLastnika AND R.vrsta <> 'PO' AND R.statusRezervac >= 0 AND L.dateCreate >= :dateFrom "
				+ "AND L.dateCreate <= :dateTo"),
		@NamedQuery(name = Rezervac.QUERY_NAME_COUNT_BY_ID_LASTNKA, query = "select count(R) from Rezervac R where"
				+ " R.idLastnika = :idLastnika"),
		@NamedQuery(name=Rezervac.QUERY_NAME_GET_BY_ID_PLOVILA_IN_PERIOD, query = "SELECT R FROM Rezervac R"
				+ " WHERE R.idPlovila = :idPlovila AND R.statusRezervac >= 0 AND TRUNC(R.datumDo) > :dateFrom"
				+ " AND TRUNC(R.datumRezervacije) < :dateTo"),
		@NamedQuery(name=Rezervac.QUERY_NAME_GET_BY_ID_LASTNIKA_IN_PERIOD, query = "SELECT R FROM Rezervac R"
				+ " WHERE R.idLastnika = :idLastnika AND R.statusRezervac >= 0 AND TRUNC(R.datumDo) > :dateFrom"
				+ " AND TRUNC(R.datumRezervacije) < :dateTo"),
		@NamedQuery(name = Rezervac.QUERY_NAME_GET_ALL_CHECKIN_HOURLY_BY_ID_LASTNIKA, query = "SELECT R FROM Rezervac R"
				+ " WHERE R.idLastnika = :idLastnika"
				+ " AND R.statusRezervac > 0"
				+ " AND R.hourly = 'Y'"
				+ " AND (R.checkinStatus IS NULL OR R.checkinStatus = 'I')"
				+ " ORDER BY R.datumRezervacije DESC")
})
@FormPropertiesSets(formPropertiesSets = {
		@FormPropertiesSet(id = "default",
				formProperties = { @FormProperties(propertyId = Rezervac.DATUM_REZERVACIJE, captionKey = "ARRIVAL_DATE",
						fieldType = FieldType.DATE_FIELD, dateShowType = DateShowType.DATE_AND_TIME),
				@FormProperties(propertyId = Rezervac.DATUM_DO, captionKey = "DEPARTURE_DATE",
						fieldType = FieldType.DATE_FIELD, dateShowType = DateShowType.DATE_AND_TIME),
		@FormProperties(propertyId = Rezervac.DOLZINA, captionKey = "LOA", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.SIRINA, captionKey = "BEAM_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.VISINA, captionKey = "HEIGHT_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.GREZ, captionKey = "DRAUGHT_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.KOMENTAR, captionKey = "COMMENT_NS", fieldType = FieldType.TEXT_AREA, widthPoints = 0),
		@FormProperties(propertyId = Rezervac.NAZIV, captionKey = "OWNER_NS", fieldType = FieldType.TEXT_FIELD, targetSearchClass = VKupciPlovila.class, widthPoints = 111),
		@FormProperties(propertyId = Rezervac.NOBJEKT, captionKey = "AREA_NS", fieldType = FieldType.TEXT_FIELD, targetSearchClass = Nnprivez.class, widthPoints = 111),
		@FormProperties(propertyId = Rezervac.PLOVILO, captionKey = "BOAT_NAME", fieldType = FieldType.TEXT_FIELD, targetSearchClass = VKupciPlovila.class, widthPoints = 111),
		@FormProperties(propertyId = Rezervac.PRIVEZ, captionKey = "BERTH_NS", fieldType = FieldType.TEXT_FIELD, targetSearchClass = Nnprivez.class, widthPoints = 111),
		@FormProperties(propertyId = Rezervac.VRSTA, captionKey = "TYPE_NS", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
		@FormProperties(propertyId = Rezervac.IME, captionKey = "NAME_NS", fieldType = FieldType.TEXT_FIELD, targetSearchClass = VKupciPlovila.class, widthPoints = 111),
		@FormProperties(propertyId = Rezervac.PRIIMEK, captionKey = "SURNAME_NS", fieldType = FieldType.TEXT_FIELD, targetSearchClass = VKupciPlovila.class, widthPoints = 111),
		@FormProperties(propertyId = Rezervac.EMAIL, captionKey = "EMAIL_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.TELEFON, captionKey = "DAYTIME_PHONE", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.MOBILE_PHONE, captionKey = "MOBILE_PHONE", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.NDRZAVA, captionKey = "COUNTRY_NS", fieldType = FieldType.COMBO_BOX, beanClass = Nndrzave.class, beanIdClass = String.class, beanPropertyId = "sifra"),
		@FormProperties(propertyId = Rezervac.NASLOV, captionKey = "ADDRESS_NS", fieldType = FieldType.TEXT_AREA),
		@FormProperties(propertyId = Rezervac.MESTO, captionKey = "CITY_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.POSTA, captionKey = "POST_OFFICE", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.STATE, captionKey = "STATE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.PET, captionKey = "PET_NP", fieldType = FieldType.TEXT_FIELD),		
		@FormProperties(propertyId=Rezervac.ID_STATE, captionKey="STATE_NS", fieldType = FieldType.COMBO_BOX, beanClass = Nnstate.class, beanIdClass = Long.class, beanPropertyId = "idState"),
		@FormProperties(propertyId = Rezervac.TIP_REZERVAC, captionKey = "TYPE_NS", fieldType = FieldType.COMBO_BOX, beanClass = NtipRezervac.class, beanIdClass = String.class, beanPropertyId = "sifra"),
		@FormProperties(propertyId = Rezervac.VIR_REZERVAC, captionKey = "SOURCE_NS", fieldType = FieldType.COMBO_BOX, beanClass = NvirRezervac.class, beanIdClass = String.class, beanPropertyId = "sifra"),
		@FormProperties(propertyId = Rezervac.NTIP, captionKey = "VESSEL_TYPE", fieldType = FieldType.COMBO_BOX, beanClass = Nntip.class, beanIdClass = String.class, beanPropertyId = "sifra"),
		@FormProperties(propertyId = Rezervac.ID_TIPA, captionKey = "MODEL_NS", fieldType = FieldType.COMBO_BOX, beanClass = Nntipp.class, beanIdClass = String.class, beanPropertyId = "sifra"),
		@FormProperties(propertyId = Rezervac.ID_PROIZVAJALCA, captionKey = "MANUFACTURER_NS", fieldType = FieldType.COMBO_BOX, beanClass = Nnproizvajalec.class, beanIdClass = String.class, beanPropertyId = "sifra"),
		@FormProperties(propertyId = Rezervac.REG_NUM, captionKey = "REG_NUM", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.ID_INSURANCE_TYPE, captionKey = "INSURANCE_TYPE_NS", fieldType = FieldType.COMBO_BOX, beanClass = InsuranceType.class, beanIdClass = Long.class, beanPropertyId = "idInsuranceType"),
		@FormProperties(propertyId = Rezervac.N_ZAVAROVALNE_POLICE, captionKey = "INSURANCE_POLICY_NUMBER", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.DATUM_ZAVAROVANJE, captionKey = "INSURANCE_DATE", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = Rezervac.INSURANCE_COMPANY, captionKey = "INSURANCE_COMPANY", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.INSURANCE_POLICY_NAME, captionKey = "INSURANCE_POLICY_NAME", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.INSURANCE_AMOUNT, captionKey = "INSURANCE_AMOUNT", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.EXCESS_AMOUNT, captionKey = "EXCESS_AMOUNT", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.FUEL_TYPE, captionKey = "FUEL_NP", fieldType = FieldType.COMBO_BOX, beanClass = NnfuelType.class, beanIdClass = String.class, beanPropertyId = "sifra"),
		@FormProperties(propertyId = Rezervac.KODA_JEZIKA, captionKey = "LANGUAGE_NS", fieldType = FieldType.COMBO_BOX, beanClass = PrevodJeziki.class, beanIdClass = String.class, beanPropertyId = "kodaJezika"),
		@FormProperties(propertyId = Rezervac.DATUM_DO_ORG, captionKey = "ORIGINAL_DATE_TO", fieldType = FieldType.DATE_FIELD, dateShowType = DateShowType.DATE_AND_TIME),
		@FormProperties(propertyId = Rezervac.LAST_PORT, captionKey = "LAST_PORT", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.NEXT_PORT, captionKey = "NEXT_PORT", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.YACHT_CLUB_ID, captionKey = "YACHT_CLUB_ID", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.EXPIRY_DATE, captionKey = "EXPIRY_DATE", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId=Rezervac.STATUS_REZERVAC, captionKey="STATUS_NS", fieldType=FieldType.COMBO_BOX, beanClass=NameValueData.class, beanIdClass=Object.class, beanPropertyId="value"),
		@FormProperties(propertyId=Rezervac.TIME_FROM, captionKey="TIME_FROM", fieldType=FieldType.COMBO_BOX, beanClass=NameValueData.class, beanIdClass=Object.class, beanPropertyId="value"),
		@FormProperties(propertyId=Rezervac.TIME_TO, captionKey="TIME_TO", fieldType=FieldType.COMBO_BOX, beanClass=NameValueData.class, beanIdClass=Object.class, beanPropertyId="value"),
		@FormProperties(propertyId = Rezervac.PREFERRED_SIDE, captionKey = "PREFERRED_SIDE_NS", fieldType = FieldType.COMBO_BOX, beanClass = NnpreferredSide.class, beanIdClass = String.class, beanPropertyId = "code"),
		@FormProperties(propertyId = Rezervac.ID_AMPERAGE_TYPE, captionKey = "POWER_REQUIREMENT_NS", fieldType = FieldType.COMBO_BOX, beanClass = NnAmperageType.class, beanIdClass = Long.class, beanPropertyId = "idAmperageType"),
		@FormProperties(propertyId = Rezervac.RESERVATION_NUMBER, captionKey = "NUMBER_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.NNLOCATION_ID, captionKey = "MARINA_LOCATION", fieldType = FieldType.COMBO_BOX, beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
		@FormProperties(propertyId = Rezervac.BERTH_DIMENSIONS, captionKey = "BERTH_DIMENSIONS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.SEND_EMAIL, captionKey = "SEND_EMAIL", fieldType = FieldType.CHECK_BOX),
		@FormProperties(propertyId = Rezervac.TERM_AGREEMENT, captionKey = "I_ACCEPT_TERMS", fieldType = FieldType.CHECK_BOX),
		@FormProperties(propertyId = Rezervac.PERIODIC, captionKey = "PERIODIC_A_1SF", fieldType = FieldType.CHECK_BOX),
		@FormProperties(propertyId = Rezervac.PERIOD_DATE_FROM, captionKey = "PERIOD_DATE_FROM", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = Rezervac.PERIOD_DATE_TO, captionKey = "PERIOD_DATE_TO", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = Rezervac.PAYER_NAME, captionKey = "PAYER_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.REFERRAL_NAME, captionKey = "REFERRAL_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.ID_SERVICE_GROUP_TEMPLATE, captionKey = "SERVICE_GROUP_TEMPLATE", fieldType = FieldType.COMBO_BOX, beanClass = VServiceGroupTemplate.class, beanIdClass = Long.class, beanPropertyId = "id"),
		@FormProperties(propertyId = Rezervac.ID_OFFER_TEMPLATE, captionKey = "SERVICES_REQUESTED", fieldType = FieldType.COMBO_BOX, beanClass = WorkOrderTemplate.class, beanIdClass = Long.class, beanPropertyId = "id"),
		@FormProperties(propertyId = Rezervac.GROUP_RESERVATION, captionKey = "GROUP_NS", fieldType = FieldType.CHECK_BOX),
		@FormProperties(propertyId = Rezervac.NUMBER_OF_RESERVATIONS, captionKey = "NUMBER_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.GROUP_RESERVATION_NAME, captionKey = "RESERVATION_NAME", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.NUMBER_OF_DAYS, captionKey = "NUMBER_OF_DAYS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.NUMBER_OF_HOURS, captionKey = "NUMBER_OF_HOURS", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
		@FormProperties(propertyId = Rezervac.OFFER_PRICE, captionKey = "PRICE_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.ID_KUPCI_CC, captionKey = "CREDIT_CARD", fieldType = FieldType.COMBO_BOX, beanClass = KupciCreditCard.class, beanIdClass = Long.class, beanPropertyId = "idKupciCc"),
		@FormProperties(propertyId = Rezervac.DATE, captionKey = "DATE_NS", fieldType = FieldType.DATE_FIELD),
		@FormProperties(propertyId = Rezervac.TIME_RANGE, captionKey = "TIME_NS", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
		@FormProperties(propertyId = Rezervac.FREE_BERTH_ID, captionKey = "BERTH_NS", fieldType = FieldType.COMBO_BOX, beanClass = Nnprivez.class, beanIdClass = Long.class, beanPropertyId = "idPrivez"),
		@FormProperties(propertyId = Rezervac.OBJECT_FILTER, captionKey = "AREA_NS", fieldType = FieldType.COMBO_BOX, beanClass = Nnobjekt.class, beanIdClass = String.class, beanPropertyId = "sifra"),
		@FormProperties(propertyId = Rezervac.CURRENT_TIME, captionKey = "TIME_NS", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.CATEGORY_CODE, captionKey = "CATEGORY_NS", fieldType = FieldType.OPTION_GROUP, beanClass = MNnkateg.class, beanIdClass = String.class, beanPropertyId = "sifra", orientationType = OrientationType.VERTICAL),
		@FormProperties(propertyId = Rezervac.AMPERAGE, captionKey = "AMPERAGE_NS", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
		@FormProperties(propertyId = Rezervac.PLUG_TYPE, captionKey = "PLUG_TYPE", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
		@FormProperties(propertyId = Rezervac.BERTH_ASSIST, captionKey = "BERTH_ASSIST", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = String.class, beanPropertyId = "value"),
		@FormProperties(propertyId = Rezervac.APPROVED, captionKey = "APPROVED_A_1SF", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
		@FormProperties(propertyId = Rezervac.APPROVED_BY_USER, captionKey = "APPROVED_BY", fieldType = FieldType.TEXT_FIELD),
		@FormProperties(propertyId = Rezervac.DISCOUNT_CODE, captionKey = "DISCOUNT_CODE", fieldType = FieldType.TEXT_FIELD),
				})
		})
public class Rezervac implements Serializable, IDRetrievable<Long>, OwnerIDSettable, BoatIDSettable, BerthIDSettable,
		AreaIDSettable, LocationIDSettable, QuestionnaireAnswerMasterIDSettable, DateFromSettable, DateTimeFromSettable,
		TimeFromSettable, DateToSettable, DateTimeToSettable, TimeToSettable, DurationRetrievable,
		UserDateCreatedSettable, UserDateChangedSettable {

	// Fixed at 1, so Java deserialization does not reject instances written before fields were
	// added or removed: unknown fields are skipped and missing ones keep their defaults.
	private static final long serialVersionUID = 1L;
	
	/**The 'Get all reservation by id list' query name */
	public static final String QUERY_NAME_GET_ALL_BY_ID_LIST = "Rezervac.getAllByIdList";
	
	/**The 'Get all reservation by id hash' query name */
	public static final String QUERY_NAME_GET_ALL_BY_ID_HASH = "Rezervac.getAllByIdHash";
	
	/**The 'Get all reservations by id rezervac gen' query name */
	public static final String QUERY_NAME_GET_ALL_BY_ID_REZERVAC_GEN = "Rezervac.getAllByIdRezervacGen";
	
	/**The 'Get all reservations without detail connection' query name */
	public static final String QUERY_NAME_GET_ALL_WITHOUT_DETAIL_CONNECTION = "Rezervac.getAllWithoutDetailConnection";

	/**The 'Get all reservation checked in by id vessel' query name */
	public static final String QUERY_NAME_GET_ALL_CHECKIN_BY_ID_PLOVILA = "Rezervac.findPrijavljeniByIdPlovila";
	
	/**The 'Get all checked in reservations by id vessel' query name*/
	public static final String QUERY_NAME_GET_ALL_CHECKIN_PRESENT_BY_ID_PLOVILA = "Rezervac.getAllCheckinPresentByIdPlovila";
	
	/**The 'Get active reservation by id waitlist' query name*/
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_ID_WAITLIST = "Rezervac.getActiveByIdWaitlist";
	
	/**The 'Get active reservation by id pogodba' query name*/
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_ID_POGODBE = "Rezervac.getActiveByIdPogodbe";
	
	/**The 'Get active or checkout reservations by id pogodba'*/
	public static final String QUERY_NAME_GET_ALL_ACTIVE_OR_CHECKOUT_BY_ID_POGODBE = "Rezervac.getActiveOrCheckoutByIdPogodbe";
	
	/**The 'Get active reservation by id plovila exclude id pogodba' query name*/
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_ID_PLOVILA_EXCLUDE_ID_POGODBE = 
			"Rezervac.getActiveByIdPlovilaExcludeIdPogodbe";

	/**The 'Get future reservations by id plovila and date' query name*/
	public static final String QUERY_NAME_GET_ALL_FUTURE_BY_ID_PLOVILA_AND_DATE = "Rezervac.getFutureRezervacByIdPlovilaAndDate";
	
	/**The 'Get future reservations by id lastnika and date' query name*/
	public static final String QUERY_NAME_GET_ALL_FUTURE_BY_ID_LASTNIKA_AND_DATE = "Rezervac.getFutureRezervacByIdLastnikaAndDate";
	
	/**The 'Get all future reservations by id lastnika and status list and vrsta and date' query name*/
	public static final String QUERY_NAME_GET_ALL_FUTURE_BY_ID_LASTNIKA_AND_STATUS_LIST_AND_VRSTA_AND_DATE = 
			"Rezervac.getAllFutureByIdLastnikaAndStatusListAndVrstaAndDate";
	
	/**The 'Get future reservations by date' query name*/
	public static final String QUERY_NAME_GET_ALL_FUTURE_BY_DATE = "Rezervac.getFutureRezervacByDate";
	
	/**The 'Get all by date' query name*/
	public static final String QUERY_NAME_GET_ALL_ID_BY_DATE = "Rezervac.getAllIdByDate";
            
    /**The 'Get active reservation by id plovila and vrsta' query name*/
    public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_ID_PLOVILA_AND_VRSTA = "Rezervac.getActiveByIdPlovilaAndVrsta";

    /**The 'Get all confirmed reservations by id plovila and vrsta and date from' query name*/
    public static final String QUERY_NAME_GET_ALL_CONFIRMED_BY_ID_PLOVILA_AND_VRSTA_AND_DATE_FROM =
            "Rezervac.getConfirmedByIdPlovilaAndVrstaAndDateFrom";

    /**The 'Get active reservation by id pogodba and vrsta' query name*/
    public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_ID_POGODBE_AND_VRSTA = "Rezervac.getActiveByIdPogodbeAndVrsta";

    /**The 'Get all reservation by id_pogodbe' query name*/
    public static final String QUERY_NAME_GET_ALL_GET_ALL_BY_ID_POGODBE = "Rezervac.getByIdPogodbe";

    /**The 'Get recent to oldest checked in reservations by id vessel' query name */
    public static final String QUERY_NAME_GET_ALL_GET_RECENT_TO_OLDEST_CHECKIN_BY_ID_PLOVILA = "Rezervac.getRecentToOldestCheckinByIdPlovila";
    
    /**The 'Get all confirmed reservations by list of type and date' query name*/
    public static final String QUERY_NAME_GET_ALL_CONFIRMED_BY_VRSTA_LIST_AND_DATE = "Rezervac.getAllConfirmedByVrstaListAndDate";
    
    /**The 'Get all confirmed reservations by list of type and date and id vessel' query name*/
    public static final String QUERY_NAME_GET_ALL_CONFIRMED_BY_VRSTA_LIST_AND_DATE_AND_ID_PLOVILA = "Rezervac.getAllConfirmedByVrstaListAndDateAndIdPlovila";
    
    /**The 'Get all confirmed reservations by id vessel and list of type and date before input date' query name*/
    public static final String QUERY_NAME_GET_ALL_CONFIRMED_BY_VRSTA_LIST_BEFORE_DATE_BY_ID_PLOVILA = "Rezervac.getAllConfirmedByVrstaListBeforeDateByIdPlovila";
    
    /**The 'Get all confirmed or unconfirmed reservations by id vessel'*/
    public static final String QUERY_NAME_GET_ALL_CONFIRMED_OR_UNCONFIRMED_BY_ID_PLOVILA = "Rezervac.getAllConfirmedOrUnconfirmedByIdPlovila";
    
    /**The 'Get all confirmed or unconfirmed reservations by id vessel and date'*/
    public static final String QUERY_NAME_GET_ALL_CONFIRMED_OR_UNCONFIRMED_BY_ID_PLOVILA_AND_DATE = "Rezervac.getAllConfirmedOrUnconfirmedByIdPlovilaAndDate";

	/**The 'Get all reservations by id vessel and date range' query name*/
	public static final String QUERY_NAME_GET_ALL_BY_ID_PLOVILA_AND_DATE_RANGE = "Rezervac.getAllByIdPlovilaAndDateRange";

    /**The 'Get recent to oldest reservations by odpoved and id vessel' query name*/
    public static final String QUERY_NAME_GET_ALL_RECENT_TO_OLDEST_BY_ODPOVED_AND_ID_PLOVILA = "Rezervac.getRecentToOldestOdpovedByIdPlovila";
	
	/**The 'Get all cancelations by id vessel and date range' query name*/
		public static final String QUERY_NAME_GET_ALL_STORNO_BY_ID_PLOVILA_AND_DATE_RANGE = "Rezervac.getAllStornoByIdPlovilaAndDateRange";
	
	/**The 'Get all checkouts by id vessel and type and date range' query name*/
	public static final String QUERY_NAME_GET_ALL_CHECKOUT_BY_ID_PLOVILA_AND_VRSTA_AND_DATE_RANGE = "Rezervac.getAllCheckoutByIdPlovilaAndVrstaAndDateRange";
	
	/**The 'Get all checkouts by id vessel and date range' query name*/
	public static final String QUERY_NAME_GET_ALL_CHECKOUT_BY_ID_PLOVILA_AND_DATE_RANGE = "Rezervac.getAllCheckoutByIdPlovilaAndDateRange";
	
	/**The 'Get all reservations by id questionnaire answer master' query name*/
	public static final String QUERY_NAME_GET_ALL_BY_ID_QUESTIONNAIRE_ANSWER_MASTER = "Rezervac.getAllByIdQuestionnaireAnswerMaster";
	
	/**The 'Get first active reservation in future by id vessel and date' query name*/
    public static final String QUERY_NAME_GET_FIRST_ACTIVE_IN_FUTURE_BY_ID_PLOVILA_AND_DATE = "Rezervac.getFirstActiveInFutureByIdPlovilaAndDate";

    /**The 'Get last active reservations for vessel' query name*/
    public static final String QUERY_NAME_GET_LAST_ACTIVE_ID_PLOVILA = "Rezervac.getLastActiveByIdPlovila";
    
    /**The 'Get all reservations for vessel if vessel owner is changed' query name*/
    public static final String QUERY_NAME_GET_ALL_BY_ID_PLOVILA_ON_OWNER_CHANGE = "Rezervac.getAllByIdPlovilaOnOwnerChange";
    
    /**Count reservation days in period for loyalty customers*/
    public static final String QUERY_NAME_COUNT_RESERVATION_DAYS_IN_PERIOD_FOR_OWNER = "Rezervac.countReservationDaysInPeriodForOwner";
	
	/**Count all reservations by id lastnika query name*/
	public static final String QUERY_NAME_COUNT_BY_ID_LASTNKA = "Rezervac.countByIdLastnika";
	
	/**Get all reservations for id plovila in calendar period */
	public static final String QUERY_NAME_GET_BY_ID_PLOVILA_IN_PERIOD = "Rezervac.getByIdPlovilaInPeriod";
	
	/**Get all reservations for id lastnika in calendar period */
	public static final String QUERY_NAME_GET_BY_ID_LASTNIKA_IN_PERIOD = "Rezervac.getByIdLastnikaInPeriod";
	
	/**Get all hourly checked in reservations by id lastnika*/
	public static final String QUERY_NAME_GET_ALL_CHECKIN_HOURLY_BY_ID_LASTNIKA = "Rezervac.getAllCheckinHourlyByIdLastnika";	
	
	/**The 'id' property*/
	public static final String ID = "id";
	
	/**The 'idOrg' property*/
	public static final String ID_ORG = "idOrg";
	
	/**The 'idHash' property*/
	public static final String ID_HASH = "idHash";
	
	/**The 'idLastnika' property*/
	public static final String ID_LASTNIKA = "idLastnika";
	
	/**The 'idPlovila' property*/
	public static final String ID_PLOVILA = "idPlovila";
	
    /**The 'datumDo' property*/
    public static final String DATUM_DO = "datumDo";
    
    /**The 'datumKreiranja' property*/
    public static final String DATUM_KREIRANJA = "datumKreiranja";
    
    /**The 'datumRezervacije' property*/
    public static final String DATUM_REZERVACIJE = "datumRezervacije";
    
    /**The 'datumSpremembe' property*/
    public static final String DATUM_SPREMEMBE = "datumSpremembe";
    
    /**The 'dolzina' property*/
    public static final String DOLZINA = "dolzina";
    
    /**The 'grez' property*/
    public static final String GREZ = "grez";
    
    /**The 'komentar' property*/
    public static final String KOMENTAR = "komentar";
    
    /**The 'naziv' property*/
    public static final String NAZIV = "naziv";
    
    /**The 'nobjekt' property*/
    public static final String NOBJEKT = "nobjekt";
    
    /**The 'plovilo' property*/
    public static final String PLOVILO = "plovilo";
    
    /**The 'privez' property*/
    public static final String PRIVEZ = "privez";
    
    /**The 'sirina' property*/
    public static final String SIRINA = "sirina";
    
    /**The 'storno' property*/
    public static final String STORNO = "storno";    
    
    /**The 'userKreiranja' property*/
    public static final String USER_KREIRANJA = "userKreiranja";
    
    /**The 'userSpremembe' property*/
    public static final String USER_SPREMEMBE = "userSpremembe";
    
    /**The 'statusRezervac' property*/
    public static final String STATUS_REZERVAC = "statusRezervac";
    
    /**The 'vrsta' property*/
    public static final String VRSTA = "vrsta";
    
    /**The 'idPrivez' property.*/
    public static final String ID_PRIVEZ = "idPrivez";
    
    /**The 'idPogodbe' property.*/
    public static final String ID_POGODBE = "idPogodbe";
    
    /**The 'idPrespr' property.*/
    public static final String ID_PRESPR = "idPrespr";
    
    /**The 'ime' property.*/
    public static final String IME = "ime";
        
    /**The 'priimek' property.*/
    public static final String PRIIMEK = "priimek";
    
    /**The 'email' property.*/
    public static final String EMAIL = "email";
    
    /**The 'telefon' property.*/
    public static final String TELEFON = "telefon";
    
    /**The 'tipRezervac' property.*/
    public static final String TIP_REZERVAC = "tipRezervac";
    
    /**The 'virRezervac' property.*/
    public static final String VIR_REZERVAC = "virRezervac";
    
    /**The 'ntip' property.*/
    public static final String NTIP = "ntip";
       
    /**The 'visina' property.*/
    public static final String VISINA = "visina";
    
    /**The 'odpoved' property.*/
    public static final String ODPOVED = "odpoved";
	    
    /**The 'kodaJezika' property.*/
    public static final String KODA_JEZIKA = "kodaJezika";
    
    /**The 'datumDoOrg' property.*/
    public static final String DATUM_DO_ORG = "datumDoOrg";    
    
    /**The 'lastPort' property.*/
    public static final String LAST_PORT = "lastPort";
    
    /**The 'nextPort' property.*/
    public static final String NEXT_PORT = "nextPort";
    
    /**The 'yachtClubId' property.*/
    public static final String YACHT_CLUB_ID = "yachtClubId";
    
    /**The 'idQuestionnaireAnswerMaster' property.*/
    public static final String ID_QUESTIONNAIRE_ANSWER_MASTER = "idQuestionnaireAnswerMaster";
    
    /**The 'nZavarovalnePolice' property.*/
    public static final String N_ZAVAROVALNE_POLICE = "nZavarovalnePolice";
    
    /**The 'datumZavarovanje' property.*/
    public static final String DATUM_ZAVAROVANJE = "datumZavarovanje";
    
    /**The 'expiryDate' property.*/
    public static final String EXPIRY_DATE = "expiryDate";
    
    /**The 'idProizvajalca' property.*/
    public static final String ID_PROIZVAJALCA = "idProizvajalca";
    
    /**The 'naslov' property.*/
    public static final String NASLOV = "naslov";
    
    /**The 'mesto' property.*/
    public static final String MESTO = "mesto";
    
    /**The 'posta' property.*/
    public static final String POSTA = "posta";
    
    /**The 'state' property.*/
    public static final String STATE = "state";
    
    /**The 'mobilePhone' property.*/
    public static final String MOBILE_PHONE = "mobilePhone";
    
    /**The 'ndrzava' property.*/
    public static final String NDRZAVA = "ndrzava";
    
    /**The 'idQuestionAnswerAgreement' property.*/
    public static final String ID_QUESTION_ANSWER_AGREEMENT = "idQuestionAnswerAgreement";
    
    /**The 'ownerNotified' property.*/
    public static final String OWNER_NOTIFIED = "ownerNotified";
    
    /**The 'idReferral' property.*/
    public static final String ID_REFERRAL = "idReferral";
    
    /**The 'timeFrom' property.*/
    public static final String TIME_FROM = "timeFrom";
    
    /**The 'timeTo' property.*/
    public static final String TIME_TO = "timeTo";
    
    /**The 'hourly' property.*/
    public static final String HOURLY = "hourly";
    
    /**The 'checkinStatus' property.*/
    public static final String CHECKIN_STATUS = "checkinStatus";
    
    /**The 'checkinTime' property.*/
    public static final String CHECKIN_TIME = "checkinTime";
    
    /**The 'checkoutTime' property.*/
    public static final String CHECKOUT_TIME = "checkoutTime";
    
    /**The 'preferredSide' property.*/
    public static final String PREFERRED_SIDE = "preferredSide";
    
    /**The 'idAmperageType' property.*/
    public static final String ID_AMPERAGE_TYPE = "idAmperageType";
    
    /**The 'idState' property.*/
    public static final String ID_STATE = "idState";
    
    /**The 'idTipa' property.*/
    public static final String ID_TIPA = "idTipa";
    
    /**The 'regNum' property.*/
    public static final String REG_NUM = "regNum";
    
    /**The 'fuelType' property.*/
    public static final String FUEL_TYPE = "fuelType";
    
    /**The 'insuranceCompany' property.*/
    public static final String INSURANCE_COMPANY = "insuranceCompany";
    
    /**The 'pet' property.*/
    public static final String PET = "pet";
    
    /**The 'idWaitlist' property.*/
    public static final String ID_WAITLIST = "idWaitlist";
    
    /**The 'idRezervacGroup' property.*/
    public static final String ID_REZERVAC_GROUP = "idRezervacGroup";
    
    /**The 'reservationNumber' property.*/
    public static final String RESERVATION_NUMBER = "reservationNumber";
    
    /**The 'portal' property.*/
    public static final String PORTAL = "portal";
    
    /**The 'nnlocationId' property.*/
    public static final String NNLOCATION_ID = "nnlocationId";
    
    /**The 'idInsuranceType' property.*/
    public static final String ID_INSURANCE_TYPE = "idInsuranceType";
    
    /**The 'insurancePolicyName' property.*/
    public static final String INSURANCE_POLICY_NAME = "insurancePolicyName";
    
    /**The 'insuranceAmount' property.*/
    public static final String INSURANCE_AMOUNT = "insuranceAmount";
    
    /**The 'excessAmount' property.*/
    public static final String EXCESS_AMOUNT = "excessAmount";
    
    /**The 'approvedBy' property.*/
    public static final String APPROVED_BY = "approvedBy";
    
    /**The 'approvedOn' property.*/
    public static final String APPROVED_ON = "approvedOn";
    
    /**The 'berthDimensions' property.*/
    public static final String BERTH_DIMENSIONS = "berthDimensions";
    
    /**The 'ownerOnlyInput' property.*/
    public static final String OWNER_ONLY_INPUT = "ownerOnlyInput";
    
    /**The 'sendEmail' property.*/
    public static final String SEND_EMAIL = "sendEmail";
    
    /**The 'termAgreement' property.*/
	public static final String TERM_AGREEMENT = "termAgreement";
	
	/**The 'periodic' property.*/
	public static final String PERIODIC = "periodic";
	
	/**The 'periodDateFrom' property.*/
	public static final String PERIOD_DATE_FROM = "periodDateFrom";
	
	/**The 'periodDateTo' property.*/
	public static final String PERIOD_DATE_TO = "periodDateTo";
	
	/**The 'idPrivezFrom' property.*/
	public static final String ID_PRIVEZ_FROM = "idPrivezFrom";
    
    /**The 'idPayer' property.*/
    public static final String ID_PAYER = "idPayer";
    
    /**The 'payerName' property.*/
    public static final String PAYER_NAME = "payerName";
    
    /**The 'referralName' property.*/
    public static final String REFERRAL_NAME = "referralName";

    /**The 'idServiceGroupTemplate' property.*/
    public static final String ID_SERVICE_GROUP_TEMPLATE = "idServiceGroupTemplate";

    /**The 'idOfferTemplate' property.*/
    public static final String ID_OFFER_TEMPLATE = "idOfferTemplate";
    
    /**The 'groupReservation' property.*/
	public static final String GROUP_RESERVATION = "groupReservation";
    
    /**The 'numberOfReservations' property.*/
	public static final String NUMBER_OF_RESERVATIONS = "numberOfReservations";
    
    /**The 'groupReservationName' property.*/
	public static final String GROUP_RESERVATION_NAME = "groupReservationName";

    /**The 'numberOfDays' property.*/
	public static final String NUMBER_OF_DAYS = "numberOfDays";
    
    /**The 'numberOfHours' property.*/
	public static final String NUMBER_OF_HOURS = "numberOfHours";
    
    /**The 'objectFilter' property.*/
	public static final String OBJECT_FILTER = "objectFilter";
    
    /**The 'offerPrice' property.*/
	public static final String OFFER_PRICE = "offerPrice";
    
    /**The 'idKupciCc' property.*/
	public static final String ID_KUPCI_CC = "idKupciCc";
    
    /**The 'date' property.*/
	public static final String DATE = "date";
    
    /**The 'timeRange' property.*/
	public static final String TIME_RANGE = "timeRange";
    
    /**The 'freeBerthId' property.*/
	public static final String FREE_BERTH_ID = "freeBerthId";
	
	/**The 'currentTime' property.*/
	public static final String CURRENT_TIME = "currentTime";
	
	/**The 'categoryCode' property.*/
	public static final String CATEGORY_CODE = "categoryCode";
	
	/**The 'amperage' property.*/
	public static final String AMPERAGE = "amperage";
	
	/**The 'plugType' property.*/
	public static final String PLUG_TYPE = "plugType";
	
	/**The 'berthAssist' property.*/
	public static final String BERTH_ASSIST = "berthAssist";
	
	/**The 'approved' property.*/
	public static final String APPROVED = "approved";
    
    /**The 'approvedByUser' property.*/
	public static final String APPROVED_BY_USER = "approvedByUser";
	
	/**The 'discountCode' property.*/
	public static final String DISCOUNT_CODE = "discountCode";
	
	// Primary key, drawn from REZERVAC_SEQ through the annotations on getId. It stays null until
	// the provider or setId assigns it. Neither non-default constructor sets it, which is why
	// isNewEntry reports a copied object as new.
	private Long id;
	private Long idOrg;
	// Looked up by the getAllByIdHash query. Like id, idOrg and idRezervacGen, it is not passed on
	// by the copy constructor.
	private String idHash;
	// Most named queries filter on this value, isVesselKnown tests it, and setIdPlovila implements
	// BoatIDSettable so shared code can assign it.
	private Long idPlovila;
	// Used by the owner-scoped queries, including the hourly check-in list and the loyalty sum.
	// The loyalty sum leaves out the row given as :idReservation and adds Loyalty.loyaltyQuantity
	// only for entries whose dateCreate lies inclusively between :dateFrom and :dateTo. Under JPQL
	// rules, SUM over no matching rows yields null, not 0.
	private Long idLastnika;
	// End of the stay as a timestamp, captioned DEPARTURE_DATE. Most queries compare its truncated
	// day with a strict > against :date or :dateFrom. The checkout queries use >= and order by it
	// descending. The owner-change query compares the raw timestamp without TRUNC, so the time of
	// day counts there. getCalculatedDateTo may report the previous day instead of this value.
	private Date datumDo;
	private Date datumKreiranja;
	// Start of the stay as a timestamp, captioned ARRIVAL_DATE. Many list queries order by it. The
	// first-active and last-active queries compare its truncated day with the MIN or MAX over the
	// same idPlovila, so every row starting on that extreme day is returned, not just one.
	// getLocalDateTimeFrom joins its day with the clock time held in timeFrom.
	private Date datumRezervacije;
	private Date datumSpremembe;
	// dolzina, grez, sirina and visina have no @Column, so each maps to a column named after its
	// property. They appear in the form set under the captions LOA, DRAUGHT_NS, BEAM_NS and
	// HEIGHT_NS as plain text fields.
	private BigDecimal dolzina;
	private BigDecimal grez;
	private String komentar;
	private String naziv;
	private String nobjekt;
	private String plovilo;
	private String privez;
	private BigDecimal sirina;
	// Matched against :storno in the storno list query. That query also requires statusRezervac -2
	// and an overlap with the requested period.
	private String storno;
	private String userKreiranja;
	private String userSpremembe;
	// Numeric status code. The is* checks decode it through RezervacStatusRezervac.fromCode, while
	// the named queries compare raw values. Queries named active use > 0. The future, period and
	// active-or-checkout ones use >= 0. The confirmed ones use = 3, and confirmed-or-unconfirmed
	// uses IN (3, 4). Check-in uses 1 or 2, checkout uses 0, and the storno list uses -2.
	private Long statusRezervac;
	// Type code, decoded by RezervacVrsta.fromCode in isContract, isTransit and isRegular. The
	// owner-change query and the loyalty sum skip rows whose vrsta is 'PO'. Several other queries
	// match it exactly through :vrsta or :vrstaList.
	private String vrsta;
	private Long idPrivez;
	// Any non-null value makes isContract true regardless of vrsta. The exclude-pogodbe query
	// keeps rows with a null idPogodbe through an explicit IS NULL branch, because SQL <> against
	// null yields unknown and would drop them.
	private Long idPogodbe;
	private Long idPrespr;
	private String ime;
	private String priimek;
	private String email;
	private String telefon;
	private String tipRezervac;
	private String virRezervac;
	private String ntip;
	private BigDecimal visina;
	// Decoded by getOdpovedType. The date-range query and both checkout queries accept only rows
	// where it is null. The recent-to-oldest odpoved query selects rows equal to :odpoved, newest
	// datumRezervacije first, with id descending breaking ties.
	private String odpoved;	
	private String kodaJezika;
	// Separate timestamp captioned ORIGINAL_DATE_TO. Nothing in this class derives it from
	// datumDo; it changes only through its setter or the constructors.
	private Date datumDoOrg;
	private String lastPort;
	private String nextPort;
	private String yachtClubId;
	private Long idQuestionnaireAnswerMaster;
	private String nZavarovalnePolice;
	private Date datumZavarovanje;
	private Date expiryDate;
	private String idProizvajalca;
	private String naslov;
	private String mesto;
	private String posta;
	private String state;
	private String mobilePhone;
	private String ndrzava;
	private Long idQuestionAnswerAgreement;
	private String ownerNotified;
	private Long idReferral;	
	// Timestamp column read for its clock time next to datumRezervacije. getLocalTimeFrom reads
	// it, getLocalDateTimeFrom combines the two, and getTimeRangeFromTimes formats it as HH:mm.
	// setLocalDateTimeFrom stores the full date and time in it.
	private Date timeFrom;
	// Counterpart of timeFrom for datumDo. For the statuses listed in getCalculatedDateTo, a
	// non-midnight value here makes that method report the day before datumDo.
	private Date timeTo;
	// Stored flag string. isHourlyReservation reads it through StringUtils.getBoolFromEngStr,
	// while the hourly check-in query matches the literal 'Y'.
	private String hourly;
	// Holds a code of the CheckinStatus enum below. The hourly check-in query treats a null value
	// and 'I' alike.
	private String checkinStatus;
	// java.time values need no @Temporal, since the provider maps LocalDateTime directly.
	// checkoutTime and approvedOn are mapped the same way.
	private LocalDateTime checkinTime;
	private LocalDateTime checkoutTime;
	private String preferredSide;
	private Long idAmperageType;
	private Long idState;
	private String idTipa;
	private String regNum;
	private String fuelType;
	private String insuranceCompany;
	private String pet;
	private Long idWaitlist;
	// A non-null value alone makes isItGroupReservation true, even when the transient
	// groupReservation flag is unset.
	private Long idRezervacGroup;
	// Mapped, and queryable through getAllByIdRezervacGen, but set only through its setter,
	// because neither non-default constructor takes it.
	private Long idRezervacGen;
	private String reservationNumber;
	private String portal;
	private Long idDn;
	private Long nnlocationId;
	private Long idInsuranceType;
	private String insurancePolicyName;
	private BigDecimal insuranceAmount;
	private BigDecimal excessAmount;
	private String approvedBy;
	private LocalDateTime approvedOn;
	private String codeReferral;
	// From here to the end of the field list, each value sits behind a @Transient getter. None of
	// them is stored, and the copy constructor carries none of them over.
	private String berthDimensions;
	private Boolean ownerOnlyInput;
	private Boolean sendEmail;
	private Boolean termAgreement;
	private Boolean periodic;
	private LocalDate periodDateFrom;
	private LocalDate periodDateTo;
	private DaysInWeekBooleanData daysInWeekBooleanData;
	private RezervacPeriod rezervacPeriod;
	private Long idPrivezFrom;
    private Long idPayer;
    private String payerName;
    private String referralName;
    private Long idServiceGroupTemplate;
    private Long idOfferTemplate;
    private Long idPaymentLink;
    private Boolean groupReservation;
    private Integer numberOfReservations;
    private String groupReservationName;
    private Integer numberOfHours;
    private Integer numberOfDays;
    private String objectFilter;
    private BigDecimal offerPrice;
    private Long idKupciCc;
	
    /**Relation to plovila*/
	private Plovila plovila;
	
	/**Relation to kupci*/
	private Kupci kupci;
	
	 /**File to be inserted into boat insurance file field*/
    private FileByteData boatInsuranceFileData;
    
    /**The field for saving the date anywhere except to database*/
    private LocalDate date;
    
    /**The field for saving the time range anywhere except to database*/
    private String timeRange;
    
    /**The field for saving the id of the free berth anywhere except to database*/
    private Long freeBerthId;
    
	/**The field for selecting reservation detail to delete*/
	private Long idRezervacDetailToDelete;
	
    private Boolean captureFunds;
    private Boolean payable;
    
    private String currentTime;

	private LocalDateTime serviceTimeFrom;
	private LocalDateTime serviceTimeTo;
	private String serviceCode;

    private String categoryCode;
    
    // The setter keeps the caller's list as given and the getter returns that same instance, so
    // changes made through either side are shared.
    private List<DocumentFile> reservationFiles;
    
    private String amperage;
    
    private String plugType;
    
    // Primitive, so it starts as false. Its getter is named isSkipDefaultOfferAssignment and
    // marked @Transient; without that mark, property access would treat it as a boolean column.
    private boolean skipDefaultOfferAssignment;
    
    private List<Long> idPrivezList;
    
    private String berthAssist;
    
    // Transient checkbox value, tested together with approvedByUser by
    // isReservationApprovedFirstTime. The persisted approval state is approvedBy, which
    // isReservationApproved tests instead.
    private Boolean approved;
    
    private String approvedByUser;
    
    private String discountCode;
    
    private Long discountPurpose;
    
    private Long discountPurpose1;

	// Codes stored in the checkinStatus column. getCheckinStatusType turns the stored text back
	// into a constant, and isCheckoutOrManualCheckout groups the O and MO codes into one test.
	public enum CheckinStatus {
		UNKNOWN(""),
		CHECK_IN("I"),
		CHECK_OUT("O"),
		MANUAL_CHECK_OUT("MO");
		
		private final String code;

		private CheckinStatus(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public boolean isCheckin() {
			return this == CHECK_IN;
		}

		public boolean isCheckout() {
			return this == CHECK_OUT;
		}

		public boolean isManualCheckout() {
			return this == MANUAL_CHECK_OUT;
		}

		public boolean isCheckoutOrManualCheckout() {
			return isCheckout() || isManualCheckout();
		}

		/**
		 * Scans the constants in declaration order and returns the first whose code
		 * StringUtils.areTrimmedStrEql accepts. MO gives MANUAL_CHECK_OUT, while a code matching
		 * none, such as X, falls back to UNKNOWN.
		 */
		public static CheckinStatus fromCode(String code) {
			for (CheckinStatus type : CheckinStatus.values()) {
				if (StringUtils.areTrimmedStrEql(type.getCode(), code)) {
					return type;
				}
			}
			return CheckinStatus.UNKNOWN;
		}
	}

	// Percent-delimited tokens, each constant's code being the token text itself, such as
	// %RESERVATION_COMMENT% for RESERVATION_COMMENT.
	public enum RezervacInstructionTag {

		RESERVATION_DATE_FROM("%RESERVATION_DATE_FROM%"),
		RESERVATION_DATE_TO("%RESERVATION_DATE_TO%"),
		RESERVATION_TIME_FROM("%RESERVATION_TIME_FROM%"),
		RESERVATION_TIME_TO("%RESERVATION_TIME_TO%"),
		RESERVATION_COMMENT("%RESERVATION_COMMENT%");

		private final String code;

		private RezervacInstructionTag(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Builds a fresh list in declaration order on each call and uses the token as both name
		 * and value, so a selector shows and returns the same text.
		 */
		public static List<NameValueData> getAvailableTypes() {
			List<NameValueData> types = new ArrayList<>();
			for (RezervacInstructionTag type : RezervacInstructionTag.values()) {
				types.add(new NameValueData(type.getCode(), type.getCode()));
			}
			return types;
		}
	}

	// Each code equals its constant's name. fromCode resolves codes with the same comparison and
	// UNKNOWN fallback as the other enums here.
	public enum OnlineBookingCustomerType {
		UNKNOWN(""),
		BALMAIN("BALMAIN"),
		BYS("BYS"),
		OCEAN_HAVENS("OCEAN_HAVENS");

		private final String code;

		private OnlineBookingCustomerType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		public boolean isBalmain() {
			return this == BALMAIN;
		}

		public boolean isBys() {
			return this == BYS;
		}

		public boolean isOceanHavens() {
			return this == OCEAN_HAVENS;
		}

		public static OnlineBookingCustomerType fromCode(String code) {
			for (OnlineBookingCustomerType type : OnlineBookingCustomerType.values()) {
				if (StringUtils.areTrimmedStrEql(type.getCode(), code)) {
					return type;
				}
			}
			return UNKNOWN;
		}

		/**
		 * Lists three types with display labels written out here rather than taken from
		 * translations. UNKNOWN is left out, so it cannot be picked from this list. A new constant
		 * needs its own line to appear.
		 */
		public static List<NameValueData> getAvailableTypes() {
			List<NameValueData> availableTypes = new ArrayList<>();
			availableTypes.add(new NameValueData("Balmain", BALMAIN.getCode()));
			availableTypes.add(new NameValueData("BYS", BYS.getCode()));
			availableTypes.add(new NameValueData("Ocean havens", OCEAN_HAVENS.getCode()));
			return availableTypes;
		}
	}
	
	// Carries no code, so there is no fromCode; callers use the constants or their names directly.
	public enum ReservationDurationType {
		HOURLY,
		DAILY;

		public boolean isHourly() {
			return this == HOURLY;
		}

		public boolean isDaily() {
			return this == DAILY;
		}
	}
	
	// Each unit pairs a code with its length in minutes. A day is 24 × 60 = 1440, and the
	// three-hour unit is 3 × 60 = 180. UNKNOWN has 0 minutes, which affects isLessThanDay.
	public enum TimeUnit {
		UNKNOWN("UNKNOWN", 0),
		DAY("DAY", 1440),
		THREE_HOUR("THREE_HOUR", 180),
		HOUR("HOUR", 60),
		HALF_HOUR("HALF_HOUR", 30),
		QUARTER_HOUR("QUARTER_HOUR", 15);

		private final String code;
		private final int minutes;

		private TimeUnit(String code, int minutes) {
			this.code = code;
			this.minutes = minutes;
		}

		public String getCode() {
			return code;
		}

		public int getMinutes() {
			return minutes;
		}

		public boolean isKnown() {
			return !isUnknown();
		}

		public boolean isUnknown() {
			return this == UNKNOWN;
		}

		public boolean isDay() {
			return this == DAY;
		}

		public boolean isUnknownOrDay() {
			return isUnknown() || isDay();
		}

		/**
		 * Compares minutes with DAY's 1440, so every constant except DAY counts as shorter than a
		 * day. That includes UNKNOWN, because its 0 is less than 1440. Combine with isKnown when
		 * UNKNOWN must not count.
		 */
		public boolean isLessThanDay() {
			return this.minutes < DAY.minutes;
		}

		/**
		 * Same scan as CheckinStatus.fromCode. Unmatched codes give UNKNOWN, as does the code
		 * UNKNOWN itself.
		 */
		public static TimeUnit fromCode(String code) {
			for (TimeUnit type : TimeUnit.values()) {
				if (StringUtils.areTrimmedStrEql(type.getCode(), code)) {
					return type;
				}
			}
			return TimeUnit.UNKNOWN;
		}

		/**
		 * Labels come from Translations for the given locale, except the three-hour entry. That
		 * label is built from 180 / 60 = 3, followed by " - " and the HOUR_NP translation. UNKNOWN
		 * is not offered, and the order runs from DAY down to QUARTER_HOUR.
		 */
		public static List<NameValueData> getAvailableTypes(Locale locale) {
			List<NameValueData> availableTypes = new ArrayList<>();
			availableTypes.add(new NameValueData(Translations.get(locale, "DAY_NS"), DAY.getCode()));
			availableTypes.add(new NameValueData(THREE_HOUR.getMinutes()/60 + " - " + Translations.get(locale, "HOUR_NP"), THREE_HOUR.getCode()));
			availableTypes.add(new NameValueData(Translations.get(locale, "HOUR_NS"), HOUR.getCode()));
			availableTypes.add(new NameValueData(Translations.get(locale, "HALF_HOUR"), HALF_HOUR.getCode()));
			availableTypes.add(new NameValueData(Translations.get(locale, "QUARTER_HOUR"), QUARTER_HOUR.getCode()));
			return availableTypes;
		}
	}
	
	// Constants pair with snake_case strings held in name, which getName returns. The string can
	// differ from the constant's Java name; for example, ID_OFFER_TEMPLATE gives
	// offer_template_id.
	public enum WebPageTag {
		LOCATION_ID ("location_id"),
		AREA ("area"),
		ARRIVAL_DATE ("arrival_date"),
		DEPARTURE_DATE ("departure_date"),
		ID_OFFER_TEMPLATE ("offer_template_id"),
		CATEGORY_CODE ("category_code"),
		DISCOUNT_CODE ("discount_code"),
		OWNER_NAME ("owner_name"),
		OWNER_SURNAME ("owner_surname"),
		OWNER_MOBILE_PHONE ("owner_mobile_phone"),
		OWNER_EMAIL ("owner_email"),
		OWNER_ADDRESS ("owner_address"),
		OWNER_POST_CODE ("owner_post_code"),
		OWNER_CITY ("owner_city"),
		OWNER_STATE ("owner_state"),
		OWNER_COUNTRY ("owner_country"),
		OWNER_COVID_DOCUMENT ("owner_covid_document"),
		OWNER_COVID_DOCUMENT_2 ("owner_covid_document_2"),
		OWNER_COVID_DOCUMENT_3 ("owner_covid_document_3"),
		BOAT_TYPE ("boat_type"),
		BOAT_NAME ("boat_name"),
		BOAT_REGISTRATION_NUMBER ("boat_registration_number"),
		BOAT_MANUFACTURER ("boat_manufacturer"),
		BOAT_MODEL ("boat_model"),
		BOAT_LENGTH ("boat_length"),
		BOAT_LENGTH_SECONDARY ("boat_length_secondary"),
		BOAT_LENGTH_REPEAT ("boat_length_repeat"),
		BOAT_LENGTH_SECONDARY_REPEAT("boat_length_secondary_repeat"),
		BOAT_WIDTH ("boat_width"),
		BOAT_WIDTH_SECONDARY ("boat_width_secondary"),
		BOAT_WIDTH_REPEAT ("boat_width_repeat"),
		BOAT_WIDTH_SECONDARY_REPEAT ("boat_width_secondary_repeat"),
		BOAT_DRAFT("boat_draft"),
		BOAT_DRAFT_SECONDARY("boat_draft_secondary"),
		BOAT_DRAFT_REPEAT("boat_draft_repeat"),
		BOAT_DRAFT_SECONDARY_REPEAT("boat_draft_secondary_repeat"),
		BOAT_INSURANCE_POLICY_NUMBER ("boat_insurance_policy_number"),
		BOAT_INSURANCE_EXPIRY_DATE ("boat_insurance_expiry_date"),
		BOAT_INSURANCE_COMPANY ("boat_insurance_company"),
		BOAT_INSURANCE_DOCUMENT ("boat_insurance_document"),
		BOAT_PREFERRED_SIDE ("boat_preferred_side"),
		BOAT_POWER_REQUIREMENT("boat_power_requirement"),
		BOAT_FUEL_TYPE ("boat_fuel_type"),
		BOAT_AMPERAGE ("boat_amperage"),
		BOAT_PLUG_TYPE ("boat_plug_type"),
		BOAT_BERTH_ASSIST ("boat_berth_assist"),
		TERM_AGREEMENT ("term_agreement"),
		SHORT_TERM_BOOKING ("short_term_booking"),
		LONG_TERM_BOOKING ("long_term_booking"),
		SEARCH_AVAILABILITY ("search_availability"),
		CONFIRM_BERTH_OPTION ("confirm_berth_option"),
		SHOW_TERMS_AND_CONDITIONS("show_terms_and_conditions"),
		BACK_TO_SEARCH_AVAILABILITY("back_to_search_availability"),
		BACK_TO_BERTHING_OPTIONS("back_to_berthing_options"),
		CREATE_PAYMENT("create_payment");
		
		private String name;
		
		private WebPageTag(String name) {
			this.name = name;
		}
		public String getName() {
			return name;
		}
		public void setName(String name) {
			this.name = name;
		}
	}
	
	// No-argument constructor, which JPA needs to instantiate the entity when it loads rows.
	public Rezervac() {
		super();
	}

	// Copies through the full constructor, passing the source getters by position, so a new
	// argument must go in the same place in both lists. id, idOrg, idHash and idRezervacGen are
	// not passed, so the copy has a null id and isNewEntry is true. Transient fields stay at their
	// defaults. Date, BigDecimal and LocalDateTime values are shared, not cloned, so mutating a
	// Date on one object shows on the other.
	public Rezervac(Rezervac rezervac) {
		this(
				rezervac.getIdPlovila(), rezervac.getIdLastnika(), rezervac.getDatumDo(), rezervac.getDatumKreiranja(),
				rezervac.getDatumRezervacije(), rezervac.getDatumSpremembe(), rezervac.getDolzina(), rezervac.getGrez(),
				rezervac.getKomentar(), rezervac.getNaziv(), rezervac.getNobjekt(), rezervac.getPlovilo(),
				rezervac.getPrivez(), rezervac.getSirina(), rezervac.getStorno(), rezervac.getUserKreiranja(),
				rezervac.getUserSpremembe(), rezervac.getStatusRezervac(), rezervac.getVrsta(), rezervac.getIdPrivez(),
				rezervac.getIdPogodbe(), rezervac.getIdPrespr(), rezervac.getIme(), rezervac.getPriimek(),
				rezervac.getEmail(), rezervac.getTelefon(), rezervac.getTipRezervac(), rezervac.getVirRezervac(),
				rezervac.getNtip(), rezervac.getVisina(), rezervac.getOdpoved(), rezervac.getKodaJezika(),
				rezervac.getDatumDoOrg(), rezervac.getLastPort(), rezervac.getNextPort(), rezervac.getYachtClubId(),
				rezervac.getIdQuestionnaireAnswerMaster(), rezervac.getnZavarovalnePolice(),
				rezervac.getDatumZavarovanje(), rezervac.getExpiryDate(), rezervac.getIdProizvajalca(),
				rezervac.getNaslov(), rezervac.getMesto(), rezervac.getPosta(), rezervac.getState(),
				rezervac.getMobilePhone(), rezervac.getNdrzava(), rezervac.getIdQuestionAnswerAgreement(),
				rezervac.getOwnerNotified(), rezervac.getIdReferral(), rezervac.getTimeFrom(), rezervac.getTimeTo(),
				rezervac.getHourly(), rezervac.getCheckinStatus(), rezervac.getCheckinTime(), rezervac.getCheckoutTime(),
				rezervac.getPreferredSide(), rezervac.getIdAmperageType(), rezervac.getIdState(), rezervac.getIdTipa(),
				rezervac.getRegNum(), rezervac.getFuelType(), rezervac.getInsuranceCompany(), rezervac.getPet(),
				rezervac.getIdWaitlist(), rezervac.getIdRezervacGroup(), rezervac.getReservationNumber(),
				rezervac.getPortal(), rezervac.getIdDn(), rezervac.getNnlocationId(), rezervac.getIdInsuranceType(),
				rezervac.getInsurancePolicyName(), rezervac.getInsuranceAmount(), rezervac.getExcessAmount(),
				rezervac.getApprovedBy(), rezervac.getApprovedOn(), rezervac.getCodeReferral());
	}

	// Plain field assignment, with no checks or defaults. The argument list leaves out the key and
	// hash columns, so they stay null. Arguments are positional and many share the types Long,
	// String and Date, so swapping two neighbours still compiles.
	public Rezervac(
			Long idPlovila, Long idLastnika, Date datumDo, Date datumKreiranja, Date datumRezervacije,
			Date datumSpremembe, BigDecimal dolzina, BigDecimal grez, String komentar, String naziv, String nobjekt,
			String plovilo, String privez, BigDecimal sirina, String storno, String userKreiranja, String userSpremembe,
			Long statusRezervac, String vrsta, Long idPrivez, Long idPogodbe, Long idPrespr, String ime, String priimek, 
			String email, String telefon, String tipRezervac, String virRezervac, String ntip, BigDecimal visina,
			String odpoved, String kodaJezika, Date datumDoOrg,
			String lastPort, String nextPort,
			String yachtClubId,
			Long idQuestionnaireAnswerMaster,
			String nZavarovalnePolice, Date datumZavarovanje, Date expiryDate, String idProizvajalca,
			String naslov, String mesto, String posta, String state, String mobilePhone, String ndrzava, 
			Long idQuestionAnswerAgreement, String ownerNotified, Long idReferral, Date timeFrom, Date timeTo, String hourly,
			String checkinStatus, LocalDateTime checkinTime, LocalDateTime checkoutTime, String preferredSide, Long idAmperageType,
			Long idState, String idTipa, String regNum, String fuelType, String insuranceCompany, String pet, Long idWaitlist,
			Long idRezervacGroup, String reservationNumber, String portal, Long idDn,
			Long nnlocationId, Long idInsuranceType,
			String insurancePolicyName, BigDecimal insuranceAmount, BigDecimal excessAmount,
			String approvedBy, LocalDateTime approvedOn, String codeReferral) {
		super();
		this.idPlovila = idPlovila;
		this.idLastnika = idLastnika;
		this.datumDo = datumDo;
		this.datumKreiranja = datumKreiranja;
		this.datumRezervacije = datumRezervacije;
		this.datumSpremembe = datumSpremembe;
		this.dolzina = dolzina;
		this.grez = grez;
		this.komentar = komentar;
		this.naziv = naziv;
		this.nobjekt = nobjekt;
		this.plovilo = plovilo;
		this.privez = privez;
		this.sirina = sirina;
		this.storno = storno;
		this.userKreiranja = userKreiranja;
		this.userSpremembe = userSpremembe;
		this.statusRezervac = statusRezervac;
		this.vrsta = vrsta;
		this.idPrivez = idPrivez;
		this.idPogodbe = idPogodbe;
		this.idPrespr = idPrespr;
		this.ime = ime;
		this.priimek = priimek;
		this.email = email;
		this.telefon = telefon;
		this.tipRezervac = tipRezervac;
		this.virRezervac = virRezervac;
		this.ntip = ntip;
		this.visina = visina;
		this.odpoved = odpoved;
		this.kodaJezika = kodaJezika;
		this.datumDoOrg = datumDoOrg;
		this.lastPort = lastPort;
		this.nextPort = nextPort;
		this.yachtClubId = yachtClubId;
		this.idQuestionnaireAnswerMaster = idQuestionnaireAnswerMaster;
		this.nZavarovalnePolice = nZavarovalnePolice;
		this.datumZavarovanje = datumZavarovanje;
		this.expiryDate = expiryDate;
		this.idProizvajalca = idProizvajalca;
		this.naslov = naslov;
		this.mesto = mesto;
		this.posta = posta;
		this.state = state;
		this.mobilePhone = mobilePhone;
		this.ndrzava = ndrzava;
		this.idQuestionAnswerAgreement = idQuestionAnswerAgreement;
		this.ownerNotified = ownerNotified;
		this.idReferral = idReferral;
		this.timeFrom = timeFrom;
		this.timeTo = timeTo;
		this.hourly = hourly;
		this.checkinStatus = checkinStatus;
		this.checkinTime = checkinTime;
		this.checkoutTime = checkoutTime;
		this.preferredSide = preferredSide;
		this.idAmperageType = idAmperageType;
		this.idState = idState;
		this.idTipa = idTipa;
		this.regNum = regNum;
		this.fuelType = fuelType;
		this.insuranceCompany = insuranceCompany;
		this.pet = pet;
		this.idWaitlist = idWaitlist;
		this.idRezervacGroup = idRezervacGroup;		
		this.reservationNumber = reservationNumber;
		this.portal = portal;
		this.idDn = idDn;
		this.nnlocationId = nnlocationId;
		this.idInsuranceType = idInsuranceType;
		this.insurancePolicyName = insurancePolicyName;
		this.insuranceAmount = insuranceAmount;
		this.excessAmount = excessAmount;
		this.approvedBy = approvedBy;
		this.approvedOn = approvedOn;
		this.codeReferral = codeReferral;
	}	
	
	// allocationSize=1 makes each insert take its own value from REZERVAC_SEQ rather than a
	// preallocated block. This getter's @Id also sets property access for the whole entity.
	@Override
	@Id
	@SequenceGenerator(name="REZERVAC_ID_GENERATOR", sequenceName = "REZERVAC_SEQ", 
						allocationSize=1)
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="REZERVAC_ID_GENERATOR")
	public Long getId() {
		return id;
	}
	public void setId(Long id) {
		this.id = id;
	}
	
	@Column(name = "ID_ORG")
	public Long getIdOrg() {
		return idOrg;
	}
	public void setIdOrg(Long idOrg) {
		this.idOrg = idOrg;
	}

	@Column(name = "ID_HASH")
	public String getIdHash() {
		return idHash;
	}

	public void setIdHash(String idHash) {
		this.idHash = idHash;
	}

	@Column(name = "ID_LASTNIKA")
	public Long getIdLastnika() {
		return idLastnika;
	}
	
	// The @Override comes from OwnerIDSettable, through which shared code can set the owner id
	// without depending on this class. setIdPlovila, setNnlocationId and
	// setIdQuestionnaireAnswerMaster do the same through their own interfaces.
	@Override
	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}
	
	@Column(name = "ID_PLOVILA")
	public Long getIdPlovila() {
		return idPlovila;
	}
	
	@Override
	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}
	
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATUM_DO")
	public Date getDatumDo() {
		return datumDo;
	}
	public void setDatumDo(Date datumDo) {
		this.datumDo = datumDo;
	}

    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="DATUM_KREIRANJA")
    public Date getDatumKreiranja() {
        return datumKreiranja;
    }
    public void setDatumKreiranja(Date datumKreiranja) {
        this.datumKreiranja = datumKreiranja;
    }

    @Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATUM_REZERVACIJE")
	public Date getDatumRezervacije() {
		return datumRezervacije;
	}
	public void setDatumRezervacije(Date datumRezervacije) {
		this.datumRezervacije = datumRezervacije;
	}
	
    @Temporal(TemporalType.TIMESTAMP)
    @Column(name="DATUM_SPREMEMBE")
    public Date getDatumSpremembe() {
        return datumSpremembe;
    }
    public void setDatumSpremembe(Date datumSpremembe) {
        this.datumSpremembe = datumSpremembe;
    }

    public BigDecimal getDolzina() {
		return dolzina;
	}
	public void setDolzina(BigDecimal dolzina) {
		this.dolzina = dolzina;
	}

	public BigDecimal getGrez() {
		return grez;
	}
	public void setGrez(BigDecimal grez) {
		this.grez = grez;
	}
	
	public String getKomentar() {
		return komentar;
	}
	public void setKomentar(String komentar) {
		this.komentar = komentar;
	}
	
	public String getNaziv() {
		return naziv;
	}
	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}

	public String getNobjekt() {
		return nobjekt;
	}
	public void setNobjekt(String nobjekt) {
		this.nobjekt = nobjekt;
	}
	
	public String getPlovilo() {
		return plovilo;
	}
	public void setPlovilo(String plovilo) {
		this.plovilo = plovilo;
	}
	
	public String getPrivez() {
		return privez;
	}
	public void setPrivez(String privez) {
		this.privez = privez;
	}

	public BigDecimal getSirina() {
		return sirina;
	}
	public void setSirina(BigDecimal sirina) {
		this.sirina = sirina;
	}

	public String getStorno() {
		return storno;
	}
	public void setStorno(String storno) {
		this.storno = storno;
	}
	
	@Column(name="USER_KREIRANJA")
	public String getUserKreiranja() {
		return userKreiranja;
	}
	public void setUserKreiranja(String userKreiranja) {
		this.userKreiranja = userKreiranja;
	}
	
	@Column(name="USER_SPREMEMBE")
	public String getUserSpremembe() {
		return userSpremembe;
	}
	public void setUserSpremembe(String userSpremembe) {
		this.userSpremembe = userSpremembe;
	}
	
	@Column(name = "STATUS_REZERVAC")
	public Long getStatusRezervac() {
		return statusRezervac;
	}
	public void setStatusRezervac(Long statusRezervac) {
		this.statusRezervac = statusRezervac;
	}	

	public String getVrsta() {
		return vrsta;
	}
	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	@Override
	@Column(name = "ID_PRIVEZ")
	public Long getIdPrivez() {
		return idPrivez;
	}	
	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}	

	@Column(name = "ID_POGODBE")
	public Long getIdPogodbe() {
		return idPogodbe;
	}	
	public void setIdPogodbe(Long idPogodbe) {
		this.idPogodbe = idPogodbe;
	}
	
	@Column(name = "ID_PRESPR")
	public Long getIdPrespr() {
		return idPrespr;
	}
	public void setIdPrespr(Long idPrespr) {
		this.idPrespr = idPrespr;
	}

	public String getIme() {
		return ime;
	}
	public void setIme(String ime) {
		this.ime = ime;
	}

	public String getPriimek() {
		return priimek;
	}
	public void setPriimek(String priimek) {
		this.priimek = priimek;
	}
	
	public String getEmail() {
		return email;
	}
	public void setEmail(String email) {
		this.email = email;
	}
	
	public String getTelefon() {
		return telefon;
	}
	public void setTelefon(String telefon) {
		this.telefon = telefon;
	}

	@Column(name = "TIP_REZERVAC")
	public String getTipRezervac() {
		return tipRezervac;
	}
	public void setTipRezervac(String tipRezervac) {
		this.tipRezervac = tipRezervac;
	}

	@Column(name = "VIR_REZERVAC")
	public String getVirRezervac() {
		return virRezervac;
	}
	public void setVirRezervac(String virRezervac) {
		this.virRezervac = virRezervac;
	}
	
	@Column(name = "NTIP")
	public String getNtip() {
		return ntip;
	}
	public void setNtip(String ntip) {
		this.ntip = ntip;
	} 
	
	@Transient
	public String getBerthDimensions() {
		return berthDimensions;
	}

	public void setBerthDimensions(String berthDimensions) {
		this.berthDimensions = berthDimensions;
	}

	public BigDecimal getVisina() {
		return visina;
	}
	public void setVisina(BigDecimal visina) {
		this.visina = visina;
	}
	
	@Column(name = "ODPOVED")
	public String getOdpoved() {
		return odpoved;
	}
	public void setOdpoved(String odpoved) {
		this.odpoved = odpoved;
	}

	@Transient
	public Boolean getOwnerOnlyInput() {
		return ownerOnlyInput;
	}

	public void setOwnerOnlyInput(Boolean ownerOnlyInput) {
		this.ownerOnlyInput = ownerOnlyInput;
	}

	@Transient
	public Boolean getSendEmail() {
		return sendEmail;
	}

	public void setSendEmail(Boolean sendEmail) {
		this.sendEmail = sendEmail;
	}

	@Column(name = "KODA_JEZIKA")
	public String getKodaJezika() {
		return kodaJezika;
	}

	public void setKodaJezika(String kodaJezika) {
		this.kodaJezika = kodaJezika;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "DATUM_DO_ORG")
	public Date getDatumDoOrg() {
		return datumDoOrg;
	}

	public void setDatumDoOrg(Date datumDoOrg) {
		this.datumDoOrg = datumDoOrg;
	}

	@Column(name = "LAST_PORT")
	public String getLastPort() {
		return lastPort;
	}
	public void setLastPort(String lastPort) {
		this.lastPort = lastPort;
	}

	@Column(name = "NEXT_PORT")
	public String getNextPort() {
		return nextPort;
	}
	public void setNextPort(String nextPort) {
		this.nextPort = nextPort;
	}

	@Column(name = "YACHT_CLUB_ID")
	public String getYachtClubId() {
		return yachtClubId;
	}
	public void setYachtClubId(String yachtClubId) {
		this.yachtClubId = yachtClubId;
	}
	
	@Column(name = "ID_QUESTIONNAIRE_ANSWER_MASTER")
	public Long getIdQuestionnaireAnswerMaster() {
		return idQuestionnaireAnswerMaster;
	}
	
	@Override
	public void setIdQuestionnaireAnswerMaster(Long idQuestionnaireAnswerMaster) {
		this.idQuestionnaireAnswerMaster = idQuestionnaireAnswerMaster;
	}
	
	// The lowercase n after get keeps the bean property name nZavarovalnePolice, matching
	// N_ZAVAROVALNE_POLICE. Under JavaBeans naming, getNZavarovalnePolice would give
	// NZavarovalnePolice, since a name starting with two capitals is left as it is.
	@Column(name = "N_ZAVAROVALNE_POLICE")
	public String getnZavarovalnePolice() {
		return nZavarovalnePolice;
	}

	public void setnZavarovalnePolice(String nZavarovalnePolice) {
		this.nZavarovalnePolice = nZavarovalnePolice;
	}

	// TemporalType.DATE stores the day only, so any time of day on the Date is not kept when the
	// row is saved. expiryDate is mapped the same way.
	@Temporal(TemporalType.DATE)
	@Column(name = "DATUM_ZAVAROVANJE")
	public Date getDatumZavarovanje() {
		return datumZavarovanje;
	}

	public void setDatumZavarovanje(Date datumZavarovanje) {
		this.datumZavarovanje = datumZavarovanje;
	}

	@Temporal(TemporalType.DATE)
	@Column(name = "EXPIRY_DATE")
	public Date getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(Date expiryDate) {
		this.expiryDate = expiryDate;
	}
	
	@Column(name = "ID_PROIZVAJALCA")
	public String getIdProizvajalca() {
		return idProizvajalca;
	}

	public void setIdProizvajalca(String idProizvajalca) {
		this.idProizvajalca = idProizvajalca;
	}

	@Column(name = "NASLOV")
	public String getNaslov() {
		return naslov;
	}

	public void setNaslov(String naslov) {
		this.naslov = naslov;
	}

	@Column(name = "MESTO")
	public String getMesto() {
		return mesto;
	}

	public void setMesto(String mesto) {
		this.mesto = mesto;
	}

	@Column(name = "POSTA")
	public String getPosta() {
		return posta;
	}

	public void setPosta(String posta) {
		this.posta = posta;
	}
	
	@Column(name = "STATE")
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}

	@Column(name = "MOBILE_PHONE")
	public String getMobilePhone() {
		return mobilePhone;
	}
	
	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	@Column(name = "NDRZAVA")
	public String getNdrzava() {
		return ndrzava;
	}

	public void setNdrzava(String ndrzava) {
		this.ndrzava = ndrzava;
	}	
	
	@Column(name = "ID_QUESTION_ANSWER_AGREEMENT")
	public Long getIdQuestionAnswerAgreement() {
		return idQuestionAnswerAgreement;
	}

	public void setIdQuestionAnswerAgreement(Long idQuestionAnswerAgreement) {
		this.idQuestionAnswerAgreement = idQuestionAnswerAgreement;
	}

	@Column(name = "OWNER_NOTIFIED")
	public String getOwnerNotified() {
		return ownerNotified;
	}

	public void setOwnerNotified(String ownerNotified) {
		this.ownerNotified = ownerNotified;
	}

	@Column(name = "ID_REFERRAL")
	public Long getIdReferral() {
		return idReferral;
	}

	public void setIdReferral(Long idReferral) {
		this.idReferral = idReferral;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "TIME_FROM")
	public Date getTimeFrom() {
		return timeFrom;
	}

	public void setTimeFrom(Date timeFrom) {
		this.timeFrom = timeFrom;
	}

	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "TIME_TO")
	public Date getTimeTo() {
		return timeTo;
	}
	
	public void setTimeTo(Date timeTo) {
		this.timeTo = timeTo;
	}

	@Column(name = "HOURLY")
	public String getHourly() {
		return hourly;
	}

	public void setHourly(String hourly) {
		this.hourly = hourly;
	}

	@Column(name = "CHECKIN_STATUS")
	public String getCheckinStatus() {
		return checkinStatus;
	}

	public void setCheckinStatus(String checkinStatus) {
		this.checkinStatus = checkinStatus;
	}

	@Column(name = "CHECKIN_TIME")
	public LocalDateTime getCheckinTime() {
		return checkinTime;
	}

	public void setCheckinTime(LocalDateTime checkinTime) {
		this.checkinTime = checkinTime;
	}

	@Column(name = "CHECKOUT_TIME")
	public LocalDateTime getCheckoutTime() {
		return checkoutTime;
	}

	public void setCheckoutTime(LocalDateTime checkoutTime) {
		this.checkoutTime = checkoutTime;
	}

	@Column(name = "PREFERRED_SIDE")
	public String getPreferredSide() {
		return preferredSide;
	}

	public void setPreferredSide(String preferredSide) {
		this.preferredSide = preferredSide;
	}

	@Column(name = "ID_AMPERAGE_TYPE")
	public Long getIdAmperageType() {
		return idAmperageType;
	}

	public void setIdAmperageType(Long idAmperageType) {
		this.idAmperageType = idAmperageType;
	}

	@Column(name = "ID_STATE")
	public Long getIdState() {
		return idState;
	}

	public void setIdState(Long idState) {
		this.idState = idState;
	}

	@Column(name = "ID_TIPA")
	public String getIdTipa() {
		return idTipa;
	}

	public void setIdTipa(String idTipa) {
		this.idTipa = idTipa;
	}

	@Column(name = "REG_NUM")
	public String getRegNum() {
		return regNum;
	}

	public void setRegNum(String regNum) {
		this.regNum = regNum;
	}

	@Column(name = "FUEL_TYPE")
	public String getFuelType() {
		return fuelType;
	}

	public void setFuelType(String fuelType) {
		this.fuelType = fuelType;
	}

	@Column(name = "INSURANCE_COMPANY")
	public String getInsuranceCompany() {
		return insuranceCompany;
	}

	public void setInsuranceCompany(String insuranceCompany) {
		this.insuranceCompany = insuranceCompany;
	}

	@Column(name = "PET")
	public String getPet() {
		return pet;
	}

	public void setPet(String pet) {
		this.pet = pet;
	}
	
	@Column(name = "ID_WAITLIST")
	public Long getIdWaitlist() {
		return idWaitlist;
	}
	
	public void setIdWaitlist(Long idWaitlist) {
		this.idWaitlist = idWaitlist;
	}

	@Column(name = "ID_REZERVAC_GROUP")
	public Long getIdRezervacGroup() {
		return idRezervacGroup;
	}

	public void setIdRezervacGroup(Long idRezervacGroup) {
		this.idRezervacGroup = idRezervacGroup;
	}
	
	@Column(name = "ID_REZERVAC_GEN")
	public Long getIdRezervacGen() {
		return idRezervacGen;
	}

	public void setIdRezervacGen(Long idRezervacGen) {
		this.idRezervacGen = idRezervacGen;
	}
	
	@Column(name = "RESERVATION_NUMBER")
	public String getReservationNumber() {
		return reservationNumber;
	}

	public void setReservationNumber(String reservationNumber) {
		this.reservationNumber = reservationNumber;
	}

	@Column(name = "PORTAL")
	public String getPortal() {
		return portal;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}	
	
	@Column(name = "ID_DN")
	public Long getIdDn() {
		return idDn;
	}

	public void setIdDn(Long idDn) {
		this.idDn = idDn;
	}

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}
	
	@Override
	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}
	
	@Column(name = "ID_INSURANCE_TYPE")
	public Long getIdInsuranceType() {
		return idInsuranceType;
	}

	public void setIdInsuranceType(Long idInsuranceType) {
		this.idInsuranceType = idInsuranceType;
	}

	@Column(name = "INSURANCE_POLICY_NAME")
	public String getInsurancePolicyName() {
		return insurancePolicyName;
	}

	public void setInsurancePolicyName(String insurancePolicyName) {
		this.insurancePolicyName = insurancePolicyName;
	}

	@Column(name = "INSURANCE_AMOUNT")
	public BigDecimal getInsuranceAmount() {
		return insuranceAmount;
	}

	public void setInsuranceAmount(BigDecimal insuranceAmount) {
		this.insuranceAmount = insuranceAmount;
	}

	@Column(name = "EXCESS_AMOUNT")
	public BigDecimal getExcessAmount() {
		return excessAmount;
	}

	public void setExcessAmount(BigDecimal excessAmount) {
		this.excessAmount = excessAmount;
	}

	@Column(name = "APPROVED_BY")
	public String getApprovedBy() {
		return approvedBy;
	}

	public void setApprovedBy(String approvedBy) {
		this.approvedBy = approvedBy;
	}

	@Column(name = "APPROVED_ON")
	public LocalDateTime getApprovedOn() {
		return approvedOn;
	}

	public void setApprovedOn(LocalDateTime approvedOn) {
		this.approvedOn = approvedOn;
	}

	@Column(name = "CODE_REFERRAL")
	public String getCodeReferral() {
		return codeReferral;
	}

	public void setCodeReferral(String codeReferral) {
		this.codeReferral = codeReferral;
	}
	
	@Transient
	public Boolean getTermAgreement() {
		return termAgreement;
	}

	public void setTermAgreement(Boolean termAgreement) {
		this.termAgreement = termAgreement;
	}
	
	@Transient
	public Boolean getPeriodic() {
		return periodic;
	}

	public void setPeriodic(Boolean periodic) {
		this.periodic = periodic;
	}

	@Transient
	public LocalDate getPeriodDateFrom() {
		return periodDateFrom;
	}

	public void setPeriodDateFrom(LocalDate periodDateFrom) {
		this.periodDateFrom = periodDateFrom;
	}

	@Transient
	public LocalDate getPeriodDateTo() {
		return periodDateTo;
	}

	public void setPeriodDateTo(LocalDate periodDateTo) {
		this.periodDateTo = periodDateTo;
	}

	@Transient
	public DaysInWeekBooleanData getDaysInWeekBooleanData() {
		return daysInWeekBooleanData;
	}

	public void setDaysInWeekBooleanData(DaysInWeekBooleanData daysInWeekBooleanData) {
		this.daysInWeekBooleanData = daysInWeekBooleanData;
	}

	@Transient
	public RezervacPeriod getRezervacPeriod() {
		return rezervacPeriod;
	}

	public void setRezervacPeriod(RezervacPeriod rezervacPeriod) {
		this.rezervacPeriod = rezervacPeriod;
	}

	@Transient
	public Long getIdPrivezFrom() {
		return idPrivezFrom;
	}

	public void setIdPrivezFrom(Long idPrivezFrom) {
		this.idPrivezFrom = idPrivezFrom;
	}

	@Transient
	public Long getIdPayer() {
		return idPayer;
	}

	public void setIdPayer(Long idPayer) {
		this.idPayer = idPayer;
	}

	@Transient
	public String getPayerName() {
		return payerName;
	}

	public void setPayerName(String payerName) {
		this.payerName = payerName;
	}

	@Transient
	public String getReferralName() {
		return referralName;
	}

	public void setReferralName(String referralName) {
		this.referralName = referralName;
	}

	@Transient
	public Long getIdServiceGroupTemplate() {
		return idServiceGroupTemplate;
	}

	public void setIdServiceGroupTemplate(Long idServiceGroupTemplate) {
		this.idServiceGroupTemplate = idServiceGroupTemplate;
	}

	@Transient
	public Long getIdOfferTemplate() {
		return idOfferTemplate;
	}

	public void setIdOfferTemplate(Long idOfferTemplate) {
		this.idOfferTemplate = idOfferTemplate;
	}

	@Transient
	public Long getIdPaymentLink() {
		return idPaymentLink;
	}

	public void setIdPaymentLink(Long idPaymentLink) {
		this.idPaymentLink = idPaymentLink;
	}

	@Transient
	public Boolean getGroupReservation() {
		return groupReservation;
	}

	public void setGroupReservation(Boolean groupReservation) {
		this.groupReservation = groupReservation;
	}

	@Transient
	public Integer getNumberOfReservations() {
		return numberOfReservations;
	}

	public void setNumberOfReservations(Integer numberOfReservations) {
		this.numberOfReservations = numberOfReservations;
	}

	@Transient
	public String getGroupReservationName() {
		return groupReservationName;
	}

	public void setGroupReservationName(String groupReservationName) {
		this.groupReservationName = groupReservationName;
	}

	@Transient
	public Integer getNumberOfHours() {
		return numberOfHours;
	}

	public void setNumberOfHours(Integer numberOfHours) {
		this.numberOfHours = numberOfHours;
	}
	
	@Transient
	public Integer getNumberOfDays() {
		return numberOfDays;
	}

	public void setNumberOfDays(Integer numberOfDays) {
		this.numberOfDays = numberOfDays;
	}

	@Transient
	public String getObjectFilter() {
		return objectFilter;
	}

	public void setObjectFilter(String objectFilter) {
		this.objectFilter = objectFilter;
	}

	@Transient
	public BigDecimal getOfferPrice() {
		return offerPrice;
	}

	public void setOfferPrice(BigDecimal offerPrice) {
		this.offerPrice = offerPrice;
	}

	@Transient
	public Long getIdKupciCc() {
		return idKupciCc;
	}

	public void setIdKupciCc(Long idKupciCc) {
		this.idKupciCc = idKupciCc;
	}
	
	// Derived checks like this one carry @Transient because, under property access, a public
	// boolean isX() counts as a property getter and would otherwise be mapped. Here either a
	// contract vrsta or a non-null idPogodbe is enough on its own. The vrsta is decoded on each
	// call.
	@Transient
	public boolean isContract() {
		return RezervacVrsta.fromCode(vrsta).isContract() || Objects.nonNull(idPogodbe);
	}
	
	// isTransit and isRegular ask the decoded RezervacVrsta directly and, unlike isContract,
	// ignore idPogodbe.
	@Transient
	public boolean isTransit() {
		return RezervacVrsta.fromCode(vrsta).isTransit();
	}
	
	@Transient
	public boolean isRegular() {
		return RezervacVrsta.fromCode(vrsta).isReservation();
	}
	
	// True while id is null, which holds for a fresh form object and for the output of the copy
	// constructor until the provider assigns a key.
	@Transient
	public boolean isNewEntry() {
		return Objects.isNull(id);
	}
	
	@Transient
	public boolean isVesselAndOwnerKnown() {
		return isVesselKnown() && isOwnerKnown();
	}
	
	// NumberUtils.isEmptyOrZero decides what counts as no id. isOwnerKnown and isBerthKnown apply
	// the same test to idLastnika and idPrivez, and isVesselAndOwnerKnown needs the vessel and
	// owner checks to pass together.
	@Transient
	public boolean isVesselKnown() {
		return !NumberUtils.isEmptyOrZero(getIdPlovila());
	}
	
	@Transient
	public boolean isOwnerKnown() {
		return !NumberUtils.isEmptyOrZero(getIdLastnika());
	}
	
	@Transient
	public boolean isBerthKnown() {
		return !NumberUtils.isEmptyOrZero(getIdPrivez());
	}
	
	// No decoded status is cached, so a setStatusRezervac call changes the answer of each status
	// check from then on.
	@Transient
	public boolean isConfirmed() {
		return RezervacStatusRezervac.fromCode(this.statusRezervac).isConfirmed();
	}
	
	// Plain negation of isConfirmed, so it is true for any status isConfirmed rejects, unconfirmed
	// and checked-in ones alike.
	@Transient
	public boolean isNotConfirmed() {
		return !isConfirmed();
	}
	
	@Transient
	public boolean isUnconfirmed() {
		return RezervacStatusRezervac.fromCode(this.statusRezervac).isUnconfirmed();
	}
	
	@Transient
	public boolean isConfirmedOrUnconfirmed() {
		return isConfirmed() || isUnconfirmed();
	}
	
	@Transient
	public boolean isCancelled() {
		return RezervacStatusRezervac.fromCode(this.statusRezervac).isCancelled();
	}
	
	@Transient
	public boolean isReversed() {
		return RezervacStatusRezervac.fromCode(this.statusRezervac).isReversed();
	}
	
	@Transient
	public boolean isCheckout() {
		return RezervacStatusRezervac.fromCode(this.statusRezervac).isCheckout();
	}

	@Transient
	public boolean isCheckin() {
		return RezervacStatusRezervac.fromCode(this.statusRezervac).isCheckin();
	}

	@Transient
	public boolean isTemporaryExit() {
		return RezervacStatusRezervac.fromCode(this.statusRezervac).isTemporaryExit();
	}

	@Transient
	public boolean isCheckinOrTemporaryExit() {
		return isCheckin() || isTemporaryExit();
	}

	// A status at or below the REZERVACIJA_ODJAVLJENA code counts as inactive, so every lower code
	// does too. A null status goes through NumberUtils.zeroIfNull before the comparison. Unlike
	// the is* checks above, this compares numbers and does not decode the status.
	@Transient
	public boolean isUnactive() {
		if (NumberUtils.zeroIfNull(this.getStatusRezervac()) <= RezervacStatusRezervac.REZERVACIJA_ODJAVLJENA.getCode()) {
			return true;
		}
		
		return false;
	}
	
	@Transient
	public boolean isHourlyReservation() {
		return StringUtils.getBoolFromEngStr(this.hourly);
	}

	// Needs both datumRezervacije and datumDo, on the same calendar day, with neither timestamp at
	// midnight as judged by Utils.isMidnight. A stay from 09:00 to 17:00 on one day passes, while
	// one ending at 00:00 fails. The hourly flag is not read here.
	@Transient
	public boolean isHourlyOnSameDay() {
		if (Objects.nonNull(datumRezervacije) && Objects.nonNull(datumDo)) {
			if (getDatumRezervacijeDate().isEqual(getDatumDoDate())
					&& !Utils.isMidnight(datumRezervacije) && !Utils.isMidnight(datumDo)) {
				return true;
			}
			return false;
		}
		return false;
	}

	// Decodes checkinStatus on each call, so a stored code outside the enum reads as UNKNOWN.
	@Transient
	public CheckinStatus getCheckinStatusType() {
		return CheckinStatus.fromCode(this.checkinStatus);
	}

	// Transient holder, not a JPA relationship, so loading a row leaves it null until code sets
	// it. The same applies to kupci.
	@Transient
	public Plovila getPlovila() {
		return plovila;
	}

	public void setPlovila(Plovila plovila) {
		this.plovila = plovila;
	}

	@Transient
	public Kupci getKupci() {
		return kupci;
	}

	public void setKupci(Kupci kupci) {
		this.kupci = kupci;
	}

	@Transient
	public FileByteData getBoatInsuranceFileData() {
		return boatInsuranceFileData;
	}

	public void setBoatInsuranceFileData(FileByteData boatInsuranceFileData) {
		this.boatInsuranceFileData = boatInsuranceFileData;
	}

	@Transient
	public LocalDate getDate() {
		return date;
	}

	public void setDate(LocalDate date) {
		this.date = date;
	}

	@Transient
	public String getTimeRange() {
		return timeRange;
	}

	public void setTimeRange(String timeRange) {
		this.timeRange = timeRange;
	}

	@Transient
	public Long getFreeBerthId() {
		return freeBerthId;
	}
	public void setFreeBerthId(Long freeBerthId) {
		this.freeBerthId = freeBerthId;
	}
	
	@Transient
	public Long getIdRezervacDetailToDelete() {
		return idRezervacDetailToDelete;
	}
	public void setIdRezervacDetailToDelete(Long idRezervacDetailToDelete) {
		this.idRezervacDetailToDelete = idRezervacDetailToDelete;
	}
	@Transient
	public Boolean getCaptureFunds() {
		return captureFunds;
	}

	public void setCaptureFunds(Boolean captureFunds) {
		this.captureFunds = captureFunds;
	}

	@Transient
	public Boolean getPayable() {
		return payable;
	}

	public void setPayable(Boolean payable) {
		this.payable = payable;
	}
	
	@Transient
	public String getCurrentTime() {
		return currentTime;
	}

	public void setCurrentTime(String currentTime) {
		this.currentTime = currentTime;
	}

	@Transient
	public LocalDateTime getServiceTimeFrom() {
		return serviceTimeFrom;
	}

	public void setServiceTimeFrom(LocalDateTime serviceTimeFrom) {
		this.serviceTimeFrom = serviceTimeFrom;
	}

	@Transient
	public LocalDateTime getServiceTimeTo() {
		return serviceTimeTo;
	}

	public void setServiceTimeTo(LocalDateTime serviceTimeTo) {
		this.serviceTimeTo = serviceTimeTo;
	}

	@Transient
	public String getServiceCode() {
		return serviceCode;
	}

	public void setServiceCode(String serviceCode) {
		this.serviceCode = serviceCode;
	}

	@Transient
	public String getCategoryCode() {
		return categoryCode;
	}

	public void setCategoryCode(String categoryCode) {
		this.categoryCode = categoryCode;
	}

	@Transient
	public List<DocumentFile> getReservationFiles() {
		return reservationFiles;
	}

	public void setReservationFiles(List<DocumentFile> reservationFiles) {
		this.reservationFiles = reservationFiles;
	}

	@Transient
	public String getAmperage() {
		return amperage;
	}

	public void setAmperage(String amperage) {
		this.amperage = amperage;
	}

	@Transient
	public String getPlugType() {
		return plugType;
	}

	public void setPlugType(String plugType) {
		this.plugType = plugType;
	}

	@Transient
	public boolean isSkipDefaultOfferAssignment() {
		return skipDefaultOfferAssignment;
	}

	public void setSkipDefaultOfferAssignment(boolean skipDefaultOfferAssignment) {
		this.skipDefaultOfferAssignment = skipDefaultOfferAssignment;
	}

	@Transient
	public List<Long> getIdPrivezList() {
		return idPrivezList;
	}

	public void setIdPrivezList(List<Long> idPrivezList) {
		this.idPrivezList = idPrivezList;
	}

	@Transient
	public String getBerthAssist() {
		return berthAssist;
	}

	public void setBerthAssist(String berthAssist) {
		this.berthAssist = berthAssist;
	}

	@Transient
	public Boolean getApproved() {
		return approved;
	}

	public void setApproved(Boolean approved) {
		this.approved = approved;
	}

	@Transient
	public String getApprovedByUser() {
		return approvedByUser;
	}

	public void setApprovedByUser(String approvedByUser) {
		this.approvedByUser = approvedByUser;
	}

	@Transient
	public String getDiscountCode() {
		return discountCode;
	}

	public void setDiscountCode(String discountCode) {
		this.discountCode = discountCode;
	}
	
	@Transient
	public Long getDiscountPurpose() {
		return discountPurpose;
	}

	public void setDiscountPurpose(Long discountPurpose) {
		this.discountPurpose = discountPurpose;
	}
	
	@Transient
	public Long getDiscountPurpose1() {
		return discountPurpose1;
	}

	public void setDiscountPurpose1(Long discountPurpose1) {
		this.discountPurpose1 = discountPurpose1;
	}

	// Semicolons are first turned into commas so that both separators split the list, and the
	// first piece is then trimmed. For " first ; second,third" the result is "first". A blank
	// field returns null.
	@Transient
	public String getFirstEmail() {
		if (StringUtils.isBlank(email)) {
			return null;
		}
		return email.replaceAll(";", ",").split(",")[0].trim();
	}

	// Delegates to CommonUtils.getOwnerFromNameAndSurname with ime and priimek; the naziv field
	// takes no part here.
	@Transient
	public String getOwnerName() {
		return CommonUtils.getOwnerFromNameAndSurname(ime, priimek);
	}

	// Both times are needed, and a missing one returns null. With timeFrom at 08:00 and timeTo at
	// 10:30 it gives "08:00 - 10:30". Only the clock parts are formatted, so the date parts of the
	// two Date values do not show.
	@Transient
	public String getTimeRangeFromTimes() {
		if (Objects.nonNull(timeFrom) && Objects.nonNull(timeTo)) {
			return FormatUtils.formatDateByPattern(timeFrom, "HH:mm") + " - " + FormatUtils.formatDateByPattern(timeTo, "HH:mm");
		}
		return null;
	}

	// This and the three converters below read the raw Date fields through DateUtils on each call.
	// The Date accessors stay the persisted source; these return java.time views of them.
	@Transient
	public LocalDateTime getDatumRezervacijeDateTime() {
		return DateUtils.convertDateToLocalDateTime(this.datumRezervacije);
	}

	@Transient
	public LocalDate getDatumRezervacijeDate() {
		return DateUtils.convertDateToLocalDate(this.datumRezervacije);
	}

	@Transient
	public LocalDateTime getDatumDoDateTime() {
		return DateUtils.convertDateToLocalDateTime(this.datumDo);
	}

	@Transient
	public LocalDate getDatumDoDate() {
		return DateUtils.convertDateToLocalDate(this.datumDo);
	}

	// ChronoUnit.HOURS.between counts whole hours and drops the remainder, so 08:15 to 11:45 gives
	// 3. A datumDo earlier than datumRezervacije gives a negative count. When either end is
	// missing the result is 0, not the null that getDurationInDays returns.
	@Transient
	public long getDurationInHours() {
		if (!Objects.isNull(this.datumRezervacije) && !Objects.isNull(this.datumDo)) {
			return ChronoUnit.HOURS.between(getDatumRezervacijeDateTime(), getDatumDoDateTime());
		}
		return 0;
	}

	/**
	 * For checkout, checkin, temporary exit, cancelled or alarm status with a time to set that is not midnight,
	 * returns the day before date to with the time to applied; otherwise returns date to unchanged.
	 * @return calculated date to
	 */
	@Transient
	public Date getCalculatedDateTo() {
		// The status is decoded once and all five tests use it. The day shift happens before the
		// time is applied: with datumDo on day D and timeTo at 14:30, the result is day D−1 at
		// 14:30. A midnight timeTo returns datumDo itself.
		RezervacStatusRezervac status = RezervacStatusRezervac.fromCode(this.statusRezervac);
		if ((status.isCheckout() || status.isCheckin() || status.isTemporaryExit() || status.isCancelled() || status.isAlarm())
				&& Objects.nonNull(this.datumDo)
				&& Objects.nonNull(this.timeTo)
				&& !Utils.isMidnight(this.timeTo)) {
			return Utils.setTimeToDateFromDate(Utils.addDaysToCurrentDateAndReturnNewDate(this.datumDo, -1), this.timeTo);
		}
		return this.datumDo;
	}

	// Only preferredSide is inspected, so a blank preferredSide gives false whatever the other
	// fields hold.
	@Transient
	public boolean areAnyOwnerEnquiryFieldsFilled() {
		return StringUtils.isNotBlank(preferredSide);
	}

	// True when the transient groupReservation flag, read through Utils.getPrimitiveFromBoolean,
	// is set, or when idRezervacGroup is present. Either condition alone is enough.
	@Transient
	public boolean isItGroupReservation(){
		return Utils.getPrimitiveFromBoolean(groupReservation)|| (idRezervacGroup != null);
	}

	// Decodes tipRezervac through NtipRezervac.Type.fromCode on each call. getNnobjektObjectType
	// and getOdpovedType do the same for nobjekt and odpoved.
	@Transient
	public NtipRezervac.Type getReservationType() {
		return NtipRezervac.Type.fromCode(this.tipRezervac);
	}

	@Transient
	public NnobjektObjectType getNnobjektObjectType() {
		return NnobjektObjectType.fromCode(getNobjekt());
	}

	@Transient
	public RezervacOdpovedType getOdpovedType() {
		return RezervacOdpovedType.fromCode(odpoved);
	}

	// The area id of AreaIDSettable is the nobjekt column, and setIdArea writes the same field, so
	// the two names are aliases.
	@Override
	@Transient
	public String getIdArea() {
		return getNobjekt();
	}

	@Transient
	public void setIdArea(String id) {
		setNobjekt(id);
	}

	@Override
	@Transient
	public LocalDate getLocalDateFrom() {
		return getDatumRezervacijeDate();
	}

	// Replaces datumRezervacije with the converted day and leaves timeFrom untouched, so an
	// existing clock time survives a change of date.
	@Transient
	public void setLocalDateFrom(LocalDate dateFrom) {
		this.datumRezervacije = DateUtils.convertLocalDateToDate(dateFrom);
	}

	// Joins datumRezervacije with timeFrom through DateUtils.getDateTimeFromOldDateAndTime, so a
	// change to either field shifts the result.
	@Transient
	public LocalDateTime getLocalDateTimeFrom() {
		return DateUtils.getDateTimeFromOldDateAndTime(datumRezervacije, timeFrom);
	}

	// Writes the date part to datumRezervacije and the whole value to timeFrom, keeping both
	// halves in step with getLocalDateTimeFrom. A null argument throws NullPointerException from
	// toLocalDate before either field changes.
	@Transient
	public void setLocalDateTimeFrom(LocalDateTime dateTimeFrom) {
		this.datumRezervacije = DateUtils.convertLocalDateToDate(dateTimeFrom.toLocalDate());
		this.timeFrom = DateUtils.convertLocalDateTimeToDate(dateTimeFrom);
	}

	@Override
	@Transient
	public LocalTime getLocalTimeFrom() {
		return DateUtils.convertDateToLocalTime(this.timeFrom);
	}

	// Only the clock value changes; datumRezervacije keeps its day.
	@Transient
	public void setLocalTimeFrom(LocalTime timeFrom) {
		this.timeFrom = DateUtils.convertLocalTimeToDate(timeFrom);
	}

	@Override
	@Transient
	public LocalDate getLocalDateTo() {
		return getDatumDoDate();
	}

	// Counterpart of setLocalDateFrom for datumDo; timeTo is left as it was.
	@Transient
	public void setLocalDateTo(LocalDate dateTo) {
		this.datumDo = DateUtils.convertLocalDateToDate(dateTo);
	}

	// Mirrors getLocalDateTimeFrom for datumDo and timeTo. timeTo also feeds getCalculatedDateTo,
	// so both read the same stored pair.
	@Transient
	public LocalDateTime getLocalDateTimeTo() {
		return DateUtils.getDateTimeFromOldDateAndTime(datumDo, timeTo);
	}

	// Same split as setLocalDateTimeFrom. A null argument fails before datumDo or timeTo changes.
	@Transient
	public void setLocalDateTimeTo(LocalDateTime dateTimeTo) {
		this.datumDo = DateUtils.convertLocalDateToDate(dateTimeTo.toLocalDate());
		this.timeTo = DateUtils.convertLocalDateTimeToDate(dateTimeTo);
	}

	@Override
	@Transient
	public LocalTime getLocalTimeTo() {
		return DateUtils.convertDateToLocalTime(this.timeTo);
	}

	@Transient
	public void setLocalTimeTo(LocalTime timeTo) {
		this.timeTo = DateUtils.convertLocalTimeToDate(timeTo);
	}

	// The day count comes from Utils.getNumOfDaysBetweenDates on the raw timestamps. When either
	// end is missing it returns null, whereas getDurationInHours returns 0.
	@Override
	@Transient
	public Integer getDurationInDays() {
		if (Objects.nonNull(this.datumRezervacije) && Objects.nonNull(this.datumDo)) {
			return Utils.getNumOfDaysBetweenDates(this.datumRezervacije, this.datumDo);
		}
		return null;
	}

	// These four audit setters map the shared interface names onto userKreiranja, datumKreiranja,
	// userSpremembe and datumSpremembe. For the two timestamps they convert LocalDateTime to Date.
	@Override
	@Transient
	public void setUserCreated(String user) {
		this.userKreiranja = user;
	}

	@Override
	@Transient
	public void setDateCreated(LocalDateTime dateTime) {
		this.datumKreiranja = DateUtils.convertLocalDateTimeToDate(dateTime);
	}

	@Override
	@Transient
	public void setUserChanged(String user) {
		this.userSpremembe = user;
	}

	@Override
	@Transient
	public void setDateChanged(LocalDateTime dateTime) {
		this.datumSpremembe = DateUtils.convertLocalDateTimeToDate(dateTime);
	}

	// Tests the persisted approvedBy text only; approvedOn and the transient approved flag play no
	// part.
	@Transient
	public boolean isReservationApproved() {
		return StringUtils.isNotBlank(approvedBy);
	}

	// True when the transient approved checkbox is ticked but approvedByUser is still blank. Once
	// approvedByUser is filled, it turns false even with the box ticked.
	@Transient
	public boolean isReservationApprovedFirstTime() {
		return Utils.getPrimitiveFromBoolean(approved) && StringUtils.isBlank(approvedByUser);
	}
}
