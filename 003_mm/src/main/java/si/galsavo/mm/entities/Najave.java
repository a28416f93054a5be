/*
 * A JPA entity that stores one row per instance: owner, vessel, location and berth ids, crane and
 * service codes, a day with a start and end time, status, reminder and audit fields. Mapping
 * annotations sit on the getters, so the provider reads and writes state through the accessors.
 * Getters marked @Transient expose flags and lookups that the UI or services set on the same
 * object, and these are never saved. Nested enums turn stored codes into typed values and build
 * option lists. Helper methods combine the separate date and time fields, build instruction text
 * from selected services, and seed a new instance from a CranePlan.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.util.ArrayList;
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
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.data.UserDecisions;
import si.galsavo.common.enums.DateShowType;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.enums.TimeUnit;
import si.galsavo.common.interfaces.BoatIDSettable;
import si.galsavo.common.interfaces.IDRetrievable;
import si.galsavo.common.interfaces.LocationIDSettable;
import si.galsavo.common.interfaces.OwnerIDSettable;
import si.galsavo.common.interfaces.QuestionnaireAnswerMasterIDSettable;
import si.galsavo.common.interfaces.UserDateChangedSettable;
import si.galsavo.common.interfaces.UserDateCreatedSettable;
import si.galsavo.common.utils.DateUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.api.common.data.CranePlan;
import si.galsavo.mm.enums.VrstaNajaveType;
import si.galsavo.mm.utils.data.FreeCraneTimeData;
import si.galsavo.mm.utils.data.MarinaProxy;

@Entity
@NamedQueries({ @NamedQuery(name = Najave.QUERY_NAME_GET_ALL_BY_ID_DN, 
						query = "SELECT N From Najave N WHERE N.idDn = :idDn"),
		@NamedQuery(name = Najave.QUERY_NAME_GET_ALL_BY_PONUDBA, 
				query = "SELECT N From Najave N WHERE N.ponudba = :ponudba"),
		@NamedQuery(name = Najave.QUERY_NAME_GET_ALL_BY_ID_DVIG, 
				query = "SELECT N From Najave N WHERE N.idDvig = :idDvig"),
		@NamedQuery(name = Najave.QUERY_NAME_GET_ALL_BY_ID_REZERVAC, 
						query = "SELECT N From Najave N WHERE N.idRezervac = :idRezervac"),
		@NamedQuery(name = Najave.QUERY_NAME_GET_ALL_BY_ID_QUESTIONNAIRE_ANSWER_MASTER, 
						query = "SELECT N From Najave N WHERE N.idQuestionnaireAnswerMaster = :idQuestionnaireAnswerMaster"),
		@NamedQuery(name = Najave.QUERY_NAME_GET_ALL_BY_PLANNER_TYPE_AND_START_DATE_RANGE_WITHOUT_REMINDER_SENT,
		query = "SELECT N From Najave N"
				+ " WHERE N.vrstaNajave = :vrstaNajave"
				+ " AND N.datumOd >= :dateFromFilter"
				+ " AND N.datumOd <= :dateToFilter"
				+ " AND (N.reminderSent IS NULL OR N.reminderSent = 'N')"
				+ " AND N.status NOT IN ('CAN')"),
		@NamedQuery(name = Najave.QUERY_NAME_GET_ALL_BY_ID_HASH, 
						query = "SELECT N From Najave N WHERE N.idHash = :idHash")
		})
@FormPropertiesSets(formPropertiesSets = {
		@FormPropertiesSet(id = "default", formProperties = {
				@FormProperties(propertyId = Najave.DATUM, captionKey = "DATE_NS", fieldType = FieldType.DATE_FIELD),
				@FormProperties(propertyId = Najave.DATUM_KONCA, captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD),
				@FormProperties(propertyId = Najave.SIFRA_STORITVE, captionKey = "SERVICE_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = MNnstomar.class, beanIdClass = String.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = Najave.KOMENTAR, captionKey = "COMMENT_NS", fieldType = FieldType.TEXT_AREA),
				@FormProperties(propertyId = Najave.NAVODILO, captionKey = "INSTRUCTION_NS", fieldType = FieldType.TEXT_AREA),
				@FormProperties(propertyId = Najave.DATUM_OD, captionKey = "TIME_FROM", fieldType = FieldType.DATE_FIELD, 
						dateShowType = DateShowType.TIME),
				@FormProperties(propertyId = Najave.DATUM_DO, captionKey = "TIME_TO", fieldType = FieldType.DATE_FIELD,
						dateShowType = DateShowType.TIME),
				@FormProperties(propertyId = Najave.URA_OD, captionKey = "TIME_FROM", fieldType = FieldType.COMBO_BOX,
						beanClass = NameValueData.class, beanIdClass = String.class, beanPropertyId = "value"),
				@FormProperties(propertyId = Najave.URA_DO, captionKey = "TIME_TO", fieldType = FieldType.COMBO_BOX,
						beanClass = NameValueData.class, beanIdClass = String.class, beanPropertyId = "value"),
				@FormProperties(propertyId = Najave.SIFRA_DVIGALA, captionKey = "CRANE_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = Nndvigal.class, beanIdClass = String.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = Najave.STATUS, captionKey = "STATUS_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = NnajaveStatus.class, beanIdClass = String.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = Najave.ID_PRIVEZ, captionKey = "BERTH_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = Nnprivez.class, beanIdClass = Long.class, beanPropertyId = "idPrivez"),
				@FormProperties(propertyId = Najave.DATE_REQUESTED, captionKey = "DATE_OF_REQUEST", fieldType = FieldType.DATE_FIELD),
				@FormProperties(propertyId = Najave.QUANTITY, captionKey = "QUANTITY_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Najave.SIZE_OF_FILL, captionKey = "SIZE_OF_FILL", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Najave.MARINA, captionKey = "MARINA_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Najave.BERTH, captionKey = "BERTH_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Najave.FILL_LOCATION, captionKey = "FILL_LOCATION", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Najave.FUEL_STATION_HEIGHT, captionKey = "FUEL_STATION_HEIGHT", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Najave.OWNER, captionKey = "OWNER_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Najave.VESSEL, captionKey = "VESSEL_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = Najave.FREE_TIME_CRANE, captionKey = "TIME_NS", fieldType = FieldType.CUSTOM_FIELD,
						targetSearchClass = FreeCraneTimeData.class),
				@FormProperties(propertyId = Najave.SEND_EMAIL, captionKey = "SEND_EMAIL", fieldType = FieldType.CHECK_BOX),
				@FormProperties(propertyId = Najave.SEND_NOTIFICATION, captionKey = "SEND_NOTIFICATION", fieldType = FieldType.CHECK_BOX),
				@FormProperties(propertyId = Najave.PERIODIC, captionKey = "RECURRING_A_1ST", fieldType = FieldType.CHECK_BOX),
				@FormProperties(propertyId = Najave.FREQUENCY, captionKey = "FREQUENCY_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = Najave.PERIOD_DATE_TO, captionKey = "PERIOD_DATE_TO", fieldType = FieldType.DATE_FIELD),
				})
		})
public class Najave implements Serializable, IDRetrievable<Long>, LocationIDSettable, OwnerIDSettable, BoatIDSettable, QuestionnaireAnswerMasterIDSettable,
											UserDateCreatedSettable, UserDateChangedSettable {
	private static final long serialVersionUID = 1L;

	// Named query names are global within a persistence unit, so each value must stay unique.
	// Callers should pass these constants rather than literals so the lookup matches the
	// annotation above.
	public static final String QUERY_NAME_GET_ALL_BY_ID_DN = "Najave.getAllByIdDn";
	public static final String QUERY_NAME_GET_ALL_BY_PONUDBA = "Najave.getAllByPonudba";
	public static final String QUERY_NAME_GET_ALL_BY_ID_DVIG = "Najave.getAllByIdDvig";
	public static final String QUERY_NAME_GET_ALL_BY_ID_REZERVAC = "Najave.getAllByIdRezervac";
	public static final String QUERY_NAME_GET_ALL_BY_ID_QUESTIONNAIRE_ANSWER_MASTER = "Najave.getAllByIdQuestionnaireAnswerMaster";
	public static final String QUERY_NAME_GET_ALL_BY_PLANNER_TYPE_AND_START_DATE_RANGE_WITHOUT_REMINDER_SENT = "Najave.getAllByPlannerTypeAndStartDateRangeWithoutReminderSent";
	public static final String QUERY_NAME_GET_ALL_BY_ID_HASH = "Najave.getAllByIdHash";
	
	// Each constant equals a bean property name of a getter below, and the form annotations key on
	// these names. Renaming a getter without updating its constant breaks the form binding.
	public static final String ID = "id";
	public static final String ID_DVIGALA = "idDvigala";
	public static final String ID_LASTNIKA = "idLastnika";
	public static final String ID_PLOVILA = "idPlovila";
	public static final String ID_STORITVE = "idStoritve";
	public static final String DATUM = "datum";
	public static final String DATUM_KONCA = "datumKonca";
	public static final String DATUM_KREIRANJA = "datumKreiranja";
	public static final String DATUM_SPREMEMBE = "datumSpremembe";
	public static final String KOMENTAR = "komentar";
	public static final String SIFRA_STORITVE = "sifraStoritve";
	public static final String SIFRA_DVIGALA = "sifraDvigala";
	public static final String URA_DO = "uraDo";
	public static final String URA_OD = "uraOd";
	public static final String USER_KREIRANJA = "userKreiranja";
	public static final String USER_SPREMEMBE = "userSpremembe";
	public static final String VRSTA_NAJAVE = "vrstaNajave";
	public static final String LASTNIK_OBVESCEN = "lastnikObvescen";
	
	public static final String PONUDBA = "ponudba";
	public static final String ID_DVIG = "idDvig";
	public static final String DATUM_OD = "datumOd";
	public static final String DATUM_DO = "datumDo";
	public static final String ID_DN = "idDn";
	public static final String NAVODILO = "navodilo";
	public static final String ID_PRIVEZ = "idPrivez";
	public static final String ID_REZERVAC = "idRezervac";
	public static final String REMINDER_SENT = "reminderSent";
	public static final String STATUS = "status";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String CREATED_FROM_PORTAL = "createdFromPortal";
	public static final String DATE_REQUESTED = "dateRequested";
	public static final String QUANTITY = "quantity";
	public static final String SIZE_OF_FILL = "sizeOfFill";
	public static final String MARINA = "marina";
	public static final String BERTH = "berth";
	public static final String FILL_LOCATION = "fillLocation";
	public static final String FUEL_STATION_HEIGHT = "fuelStationHeight";
	public static final String ID_QUESTIONNAIRE_ANSWER_MASTER = "idQuestionnaireAnswerMaster";
	public static final String ID_WAITLIST = "idWaitlist";
	public static final String ID_HASH = "idHash";
	public static final String OWNER = "owner";
	public static final String VESSEL = "vessel";
	public static final String FREE_TIME_CRANE = "freeTimeCrane";
	public static final String SEND_EMAIL = "sendEmail";
	public static final String SEND_NOTIFICATION = "sendNotification";
	public static final String USER_DECISIONS = "userDecisions";
	public static final String ID_EXCLUDED = "idExcluded";
	public static final String PERIODIC = "periodic";
	public static final String FREQUENCY = "frequency";
	public static final String PERIOD_DATE_TO = "periodDateTo";
	
	
	// Assigned from NAJAVE_SEQ when the row is first persisted. Until then it is null, which is
	// what isNewEntry tests.
	private Long id;
	private Long idDvigala;
	private Long idLastnika;
	private Long idPlovila;
	private Long idStoritve;
	// getDatum has no @Column, so it maps to the column named after the property by default. It
	// supplies the date part that getDatumOdWithDate and getDatumDoWithDate graft onto the start
	// and end timestamps.
	private LocalDate datum;
	private LocalDate datumKonca;
	private LocalDateTime datumKreiranja;
	private LocalDateTime datumSpremembe;
	private String komentar;
	private String sifraStoritve;
	private String sifraDvigala;
	// Kept as text and parsed into LocalTime on demand by getHourTimeTo and getHourTimeFrom
	// through DateUtils. The form shows both as combo boxes whose item ids are NameValueData
	// values.
	private String uraDo;
	private String uraOd;
	private String userKreiranja;
	private String userSpremembe;
	// Stored as a code string and resolved to VrstaNajaveType by getCranePlannerType. The reminder
	// query also matches on this column directly.
	private String vrstaNajave;	
	private String lastnikObvescen;
	
	private Long ponudba;
	private Long idDvig;
	// Full timestamps whose date part may differ from datum. Read them through the ...WithDate
	// getters when the day in datum must win.
	private LocalDateTime datumOd;
	private LocalDateTime datumDo;
	private Long idDn;
	private String navodilo;
	private Long idPrivez;
	private Long idRezervac;
	// Text flag. The reminder query treats both null and 'N' as not yet sent, so a reset may write
	// either value.
	private String reminderSent;
	// Status code resolved by getNajaveStatus. The value 'CAN' removes the row from the reminder
	// query.
	private String status;
	private Long nnlocationId;
	private String createdFromPortal;
	private LocalDate dateRequested;
	// Arbitrary-precision number, although the default form set binds it to a plain text field.
	private BigDecimal quantity;
	private String sizeOfFill;
	private String marina;
	private String berth;
	private String fillLocation;
	private String fuelStationHeight;
	private Long idQuestionnaireAnswerMaster;
	private Long idWaitlist;
	private String idHash;
	private String ownerCheckin;
	
	//transient fields
	private String owner;
	private String vessel;
	// Bound to a custom form field whose search target is FreeCraneTimeData. No column backs it.
	private String freeTimeCrane;
	
	// Per-request options carried on the entity. Their getters are @Transient, so nothing here is
	// saved, and only the constructors and setters write them. The Boolean wrappers can be null,
	// and only forceCommentBuilder has a null-safe boolean accessor.
	private Boolean sendEmail;
	private Boolean sendNotification;
	
	private Boolean locationCanBeEmpty;
	private UserDecisions userDecisions;
	
	// Read only by createNavodiloFromSelectedServices, which turns the list into instruction text.
	private List<MNnstomar> selectedServices;
	private List<String> excludeStatusList;
	private Long idExcluded;
	private Boolean forceCommentBuilder;
	private Boolean periodic;
	private Boolean updatePeriodicTasks;
	// Integer item id for the FREQUENCY combo box, whose beanIdClass is Object. It is not
	// persisted.
	private Integer frequency;
	private LocalDate periodDateTo;
	private Boolean updateOppositePlanStatus;
	
	// Codes equal the constant names, so a stored "CRANE" maps back to CRANE.
	public enum ColorPriority {
		UNKNOWN("UNKNOWN"),
		STATUS("STATUS"),
		CRANE("CRANE"),
		SERVICE("SERVICE");
		
		private final String code;
		
		private ColorPriority(String code) {
			this.code = code;
		}
		
		public String getCode() {
			return code;
		}
		
		public boolean isStatus() {
			if(this == STATUS) {
				return true;
			}
			return false;
		}
		
		public boolean isCrane() {
			if(this == CRANE) {
				return true;
			}
			return false;
		}
		
		public boolean isService() {
			if(this == SERVICE) {
				return true;
			}
			return false;
		}
		
		/**
		 * Scans values() in declaration order and returns the first constant that
		 * StringUtils.areTrimmedUpperStrEql accepts. If nothing matches it returns UNKNOWN rather
		 * than null, so callers can invoke the is... methods without a null check.
		 */
		public static ColorPriority fromCode(String code) {
			for (ColorPriority type : values()) {
				if (StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
					return type;
				}
			}
			return UNKNOWN;
		}
		
		/**
		 * Lists STATUS, CRANE and SERVICE in that order, with translated captions and their codes
		 * as values. UNKNOWN is never offered as a choice. marinaProxy must be non-null because it
		 * is dereferenced for every caption.
		 */
		public static List<NameValueData> getAvailableTypes(MarinaProxy marinaProxy) {
			List<NameValueData> availableTypes = new ArrayList<>();
			availableTypes.add(new NameValueData(marinaProxy.getTranslation("STATUS_NS"), STATUS.getCode()));
			availableTypes.add(new NameValueData(marinaProxy.getTranslation("CRANE_NS"), CRANE.getCode()));
			availableTypes.add(new NameValueData(marinaProxy.getTranslation("SERVICE_NS"), SERVICE.getCode()));
			return availableTypes;
		}
	}
	
	// Short stored codes: LIFT is "LI" and LAUNCH is "LU". UNKNOWN's code is the word itself, so
	// fromCode("UNKNOWN") also returns UNKNOWN through the loop.
	public enum CraneOperationType {
		UNKNOWN("UNKNOWN"),
		LIFT("LI"),
		LAUNCH("LU");
		
		private final String code;
		
		private CraneOperationType(String code) {
			this.code = code;
		}
		
		public String getCode() {
			return code;
		}
		
		public boolean isLift() {
			if(this == LIFT) {
				return true;
			}
			return false;
		}
		
		public boolean isLaunch() {
			if(this == LAUNCH) {
				return true;
			}
			return false;
		}

		/**
		 * Same lookup pattern as ColorPriority.fromCode. For example, "LU" returns LAUNCH after
		 * LIFT fails to match, and an unmatched code falls through to UNKNOWN.
		 */
		public static CraneOperationType fromCode(String code) {
			for (CraneOperationType type : values()) {
				if (StringUtils.areTrimmedUpperStrEql(code, type.getCode())) {
					return type;
				}
			}
			return UNKNOWN;
		}
		
		/**
		 * Offers only LIFT and LAUNCH, each with a translated caption and its short code as value.
		 * UNKNOWN is not selectable.
		 */
		public static List<NameValueData> getAvailableTypes(MarinaProxy marinaProxy) {
			List<NameValueData> availableTypes = new ArrayList<>();
			availableTypes.add(new NameValueData(marinaProxy.getTranslation("LIFT_OPERATION"), LIFT.getCode()));
			availableTypes.add(new NameValueData(marinaProxy.getTranslation("LAUNCH_OPERATION"), LAUNCH.getCode()));
			return availableTypes;
		}
	}
	
	// Each tag is a placeholder token wrapped in percent signs, with its text identical to the
	// constant name.
	public enum NajaveInstructionTag {
		CRANE_NAME("%CRANE_NAME%"),
		CRANE_DATE("%CRANE_DATE%"),
		CRANE_TIME_FROM("%CRANE_TIME_FROM%"),
		CRANE_TIME_TO("%CRANE_TIME_TO%"),
		CRANE_COMMENT("%CRANE_COMMENT%"),
		CRANE_INSTRUCTION("%CRANE_INSTRUCTION%"),
		CRANE_MARINA("%CRANE_MARINA%"),
		CRANE_BERTH("%CRANE_BERTH%"),
		CRANE_QUANTITY("%CRANE_QUANTITY%"),
		CRANE_SIZE_OF_FILL("%CRANE_SIZE_OF_FILL%"),
		CRANE_FILL_LOCATION("%CRANE_FILL_LOCATION%"),
		CRANE_SERVICE_CODE("%CRANE_SERVICE_CODE%"),
		CRANE_SERVICE_DESCRIPTION("%CRANE_SERVICE_DESCRIPTION%"),
		CRANE_STATUS_CODE("%CRANE_STATUS_CODE%"),
		CRANE_STATUS_DESCRIPTION("%CRANE_STATUS_DESCRIPTION%"),
		CRANE_BOAT_CONTACT_NAMES("%CRANE_BOAT_CONTACT_NAMES%");
		
		private final String code;
		
		private NajaveInstructionTag(String code) {
			this.code = code;
		}
		
		public String getCode() {
			return code;
		}
		
		/**
		 * Builds one entry per constant in declaration order, sixteen in total, using the token as
		 * both display name and value, so no translation is involved.
		 */
		public static List<NameValueData> getAvailableTypes() {
			List<NameValueData> types = new ArrayList<>();
			for (NajaveInstructionTag tag : values()) {
				types.add(new NameValueData(tag.getCode(), tag.getCode()));
			}
			return types;
		}
	}

	// JPA requires a no-argument constructor to instantiate rows read from the database.
	public Najave() {
		//default empty
	}

	// Shallow copy through the getters, including id, so the copy refers to the same row identity.
	// selectedServices, excludeStatusList and userDecisions end up as the same object references
	// in both instances. Passing null throws a NullPointerException at the first getter call. The
	// arguments must stay in the exact order of the all-fields constructor.
	public Najave(Najave najave) {
		this(najave.getId(), najave.getIdDvigala(), najave.getIdLastnika(), najave.getIdPlovila(), najave.getIdStoritve(), najave.getDatum(),
				najave.getDatumKonca(), najave.getDatumKreiranja(), najave.getDatumSpremembe(), najave.getKomentar(), najave.getSifraStoritve(),
				najave.getSifraDvigala(), najave.getUraDo(), najave.getUraOd(), najave.getUserKreiranja(), najave.getUserSpremembe(),
				najave.getVrstaNajave(), najave.getLastnikObvescen(), najave.getPonudba(), najave.getIdDvig(), najave.getDatumOd(),
				najave.getDatumDo(), najave.getIdDn(), najave.getNavodilo(), najave.getIdPrivez(), najave.getIdRezervac(), najave.getReminderSent(),
				najave.getStatus(), najave.getNnlocationId(), najave.getCreatedFromPortal(), najave.getDateRequested(), najave.getQuantity(),
				najave.getSizeOfFill(), najave.getMarina(), najave.getBerth(), najave.getFillLocation(), najave.getFuelStationHeight(),
				najave.getIdQuestionnaireAnswerMaster(), najave.getIdWaitlist(), najave.getIdHash(), najave.getOwnerCheckin(), najave.getOwner(),
				najave.getVessel(), najave.getFreeTimeCrane(), najave.getSendEmail(), najave.getSendNotification(), najave.getLocationCanBeEmpty(),
				najave.getUserDecisions(), najave.getSelectedServices(), najave.getExcludeStatusList(), najave.getIdExcluded(),
				najave.getForceCommentBuilder(), najave.getPeriodic(), najave.getUpdatePeriodicTasks(), najave.getFrequency(), najave.getPeriodDateTo(),
				najave.getUpdateOppositePlanStatus());
	}
	
	// Assigns every field, persistent and transient alike, with no validation or defaults. Many
	// neighbouring parameters share the types Long or String, so swapping two of them still
	// compiles and silently puts values in the wrong fields.
	public Najave(Long id, Long idDvigala, Long idLastnika, Long idPlovila, Long idStoritve, LocalDate datum, LocalDate datumKonca, LocalDateTime datumKreiranja,
			LocalDateTime datumSpremembe, String komentar, String sifraStoritve, String sifraDvigala, String uraDo,
			String uraOd, String userKreiranja, String userSpremembe, String vrstaNajave, String lastnikObvescen, Long ponudba, Long idDvig,
			LocalDateTime datumOd, LocalDateTime datumDo, Long idDn, String navodilo, Long idPrivez, Long idRezervac, String reminderSent, String status,
			Long nnlocationId, String createdFromPortal, LocalDate dateRequested, BigDecimal quantity, String sizeOfFill, String marina, String berth,
			String fillLocation, String fuelStationHeight, Long idQuestionnaireAnswerMaster, Long idWaitlist, String idHash, String ownerCheckin,
			String owner, String vessel, String freeTimeCrane, Boolean sendEmail, Boolean sendNotification, Boolean locationCanBeEmpty,
			UserDecisions userDecisions, List<MNnstomar> selectedServices, List<String> excludeStatusList, Long idExcluded, Boolean forceCommentBuilder,
			Boolean periodic, Boolean updatePeriodicTasks, Integer frequency, LocalDate periodDateTo, Boolean updateOppositePlanStatus) {
		super();
		this.id = id;
		this.idDvigala = idDvigala;
		this.idLastnika = idLastnika;
		this.idPlovila = idPlovila;
		this.idStoritve = idStoritve;
		this.datum = datum;
		this.datumKonca = datumKonca;
		this.datumKreiranja = datumKreiranja;
		this.datumSpremembe = datumSpremembe;
		this.komentar = komentar;
		this.sifraStoritve = sifraStoritve;
		this.sifraDvigala = sifraDvigala;
		this.uraDo = uraDo;
		this.uraOd = uraOd;
		this.userKreiranja = userKreiranja;
		this.userSpremembe = userSpremembe;
		this.vrstaNajave = vrstaNajave;
		this.lastnikObvescen = lastnikObvescen;
		this.ponudba = ponudba;
		this.idDvig = idDvig;
		this.datumOd = datumOd;
		this.datumDo = datumDo;
		this.idDn = idDn;
		this.navodilo = navodilo;
		this.idPrivez = idPrivez;
		this.idRezervac = idRezervac;
		this.reminderSent = reminderSent;
		this.status = status;
		this.nnlocationId = nnlocationId;
		this.createdFromPortal = createdFromPortal;
		this.dateRequested = dateRequested;
		this.quantity = quantity;
		this.sizeOfFill = sizeOfFill;
		this.marina = marina;
		this.berth = berth;
		this.fillLocation = fillLocation;
		this.fuelStationHeight = fuelStationHeight;
		this.idQuestionnaireAnswerMaster = idQuestionnaireAnswerMaster;
		this.idWaitlist = idWaitlist;
		this.idHash = idHash;
		this.ownerCheckin = ownerCheckin;
		
		this.owner = owner;
		this.vessel = vessel;
		this.freeTimeCrane = freeTimeCrane;
		
		this.sendEmail = sendEmail;
		this.sendNotification = sendNotification;
		
		this.locationCanBeEmpty = locationCanBeEmpty;
		this.userDecisions = userDecisions;
		
		this.selectedServices = selectedServices;
		this.excludeStatusList = excludeStatusList;
		this.idExcluded = idExcluded;
		this.forceCommentBuilder = forceCommentBuilder;
		this.periodic = periodic;
		this.updatePeriodicTasks = updatePeriodicTasks;
		this.frequency = frequency;
		this.periodDateTo = periodDateTo;
		this.updateOppositePlanStatus = updateOppositePlanStatus;
	}

	// Placing @Id on a getter selects property access for the whole entity, so every other mapping
	// annotation must also sit on getters. allocationSize 1 makes each insert draw exactly one
	// value from NAJAVE_SEQ.
	@Id
	@SequenceGenerator(name = "NAJAVE_ID_GENERATOR", sequenceName = "NAJAVE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NAJAVE_ID_GENERATOR")
	@Override
	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}
	
	@Column(name = "ID_STORITVE")
	public Long getIdStoritve() {
		return idStoritve;
	}
	
	public void setIdStoritve(Long idStoritve) {
		this.idStoritve = idStoritve;
	}
	
	// No @Column here, so the default column name derived from the property is used.
	public LocalDate getDatum() {
		return datum;
	}
	
	public void setDatum(LocalDate datum) {
		this.datum = datum;
	}
	
	@Column(name = "DATUM_KONCA")
	public LocalDate getDatumKonca() {
		return datumKonca;
	}
	
	public void setDatumKonca(LocalDate datumKonca) {
		this.datumKonca = datumKonca;
	}
	
	@Column(name = "DATUM_KREIRANJA")
	public LocalDateTime getDatumKreiranja() {
		return datumKreiranja;
	}
	
	public void setDatumKreiranja(LocalDateTime datumKreiranja) {
		this.datumKreiranja = datumKreiranja;
	}
	
	@Column(name = "DATUM_SPREMEMBE")
	public LocalDateTime getDatumSpremembe() {
		return datumSpremembe;
	}
	
	public void setDatumSpremembe(LocalDateTime datumSpremembe) {
		this.datumSpremembe = datumSpremembe;
	}
	
	@Column(name = "ID_DVIGALA")
	public Long getIdDvigala() {
		return idDvigala;
	}
	
	public void setIdDvigala(Long idDvigala) {
		this.idDvigala = idDvigala;
	}
	
	@Column(name = "ID_LASTNIKA")
	public Long getIdLastnika() {
		return idLastnika;
	}
	
	// Implements OwnerIDSettable, so code that only knows that interface can set the owner id.
	@Override
	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}
	
	@Column(name = "ID_PLOVILA")
	public Long getIdPlovila() {
		return idPlovila;
	}
	
	// Implements BoatIDSettable in the same way for the vessel id.
	@Override
	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}
	
	// Like getDatum, this relies on the default column name.
	public String getKomentar() {
		return komentar;
	}
	
	public void setKomentar(String komentar) {
		this.komentar = komentar;
	}
	
	@Column(name = "SIFRA_STORITVE")
	public String getSifraStoritve() {
		return sifraStoritve;
	}
	
	public void setSifraStoritve(String sifraStoritve) {
		this.sifraStoritve = sifraStoritve;
	}
	
	@Column(name = "SIFRA_DVIGALA")
	public String getSifraDvigala() {
		return sifraDvigala;
	}
	
	public void setSifraDvigala(String sifraDvigala) {
		this.sifraDvigala = sifraDvigala;
	}
	
	@Column(name = "URA_DO")
	public String getUraDo() {
		return uraDo;
	}
	
	public void setUraDo(String uraDo) {
		this.uraDo = uraDo;
	}
	
	@Column(name = "URA_OD")
	public String getUraOd() {
		return uraOd;
	}
	
	public void setUraOd(String uraOd) {
		this.uraOd = uraOd;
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
	
	@Column(name = "VRSTA_NAJAVE")
	public String getVrstaNajave() {
		return vrstaNajave;
	}
	
	public void setVrstaNajave(String vrstaNajave) {
		this.vrstaNajave = vrstaNajave;
	}
	
	@Column(name = "LASTNIK_OBVESCEN")
	public String getLastnikObvescen() {
		return lastnikObvescen;
	}
	
	public void setLastnikObvescen(String lastnikObvescen) {
		this.lastnikObvescen = lastnikObvescen;
	}
	
	@Column(name = "PONUDBA")
	public Long getPonudba() {
		return ponudba;
	}
	
	public void setPonudba(Long ponudba) {
		this.ponudba = ponudba;
	}
	
	@Column(name = "ID_DVIG")
	public Long getIdDvig() {
		return idDvig;
	}
	
	public void setIdDvig(Long idDvig) {
		this.idDvig = idDvig;
	}
	
	@Column(name = "DATUM_OD")
	public LocalDateTime getDatumOd() {
		return datumOd;
	}
	
	public void setDatumOd(LocalDateTime datumOd) {
		this.datumOd = datumOd;
	}

	@Column(name = "DATUM_DO")
	public LocalDateTime getDatumDo() {
		return datumDo;
	}
	
	public void setDatumDo(LocalDateTime datumDo) {
		this.datumDo = datumDo;
	}
	
	@Column(name = "ID_DN")
	public Long getIdDn() {
		return idDn;
	}
	
	public void setIdDn(Long idDn) {
		this.idDn = idDn;
	}
	
	@Column(name = "NAVODILO")
	public String getNavodilo() {
		return navodilo;
	}
	
	public void setNavodilo(String navodilo) {
		this.navodilo = navodilo;
	}
	
	@Column(name = "ID_PRIVEZ")
	public Long getIdPrivez() {
		return idPrivez;
	}
	
	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}
	
	@Column(name = "ID_REZERVAC")
	public Long getIdRezervac() {
		return idRezervac;
	}
	
	public void setIdRezervac(Long idRezervac) {
		this.idRezervac = idRezervac;
	}
	
	@Column(name = "REMINDER_SENT")
	public String getReminderSent() {
		return reminderSent;
	}
	
	public void setReminderSent(String reminderSent) {
		this.reminderSent = reminderSent;
	}

	@Column(name = "STATUS")
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}
	
	// Implements LocationIDSettable. createNewObjectFromCranePlan also calls it with the plan's
	// location id.
	@Override
	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}
	
	@Column(name = "CREATED_FROM_PORTAL")
	public String getCreatedFromPortal() {
		return createdFromPortal;
	}
	
	public void setCreatedFromPortal(String createdFromPortal) {
		this.createdFromPortal = createdFromPortal;
	}
	
	@Column(name = "DATE_REQUESTED")
	public LocalDate getDateRequested() {
		return dateRequested;
	}
	
	public void setDateRequested(LocalDate dateRequested) {
		this.dateRequested = dateRequested;
	}
	
	@Column(name = "QUANTITY")
	public BigDecimal getQuantity() {
		return quantity;
	}
	
	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}
	
	@Column(name = "SIZE_OF_FILL")
	public String getSizeOfFill() {
		return sizeOfFill;
	}
	
	public void setSizeOfFill(String sizeOfFill) {
		this.sizeOfFill = sizeOfFill;
	}
	
	@Column(name = "MARINA")
	public String getMarina() {
		return marina;
	}
	
	public void setMarina(String marina) {
		this.marina = marina;
	}
	
	@Column(name = "BERTH")
	public String getBerth() {
		return berth;
	}
	
	public void setBerth(String berth) {
		this.berth = berth;
	}
	
	@Column(name = "FILL_LOCATION")
	public String getFillLocation() {
		return fillLocation;
	}
	
	public void setFillLocation(String fillLocation) {
		this.fillLocation = fillLocation;
	}
	
	@Column(name = "FUEL_STATION_HEIGHT")
	public String getFuelStationHeight() {
		return fuelStationHeight;
	}
	
	public void setFuelStationHeight(String fuelStationHeight) {
		this.fuelStationHeight = fuelStationHeight;
	}
	
	@Column(name = "ID_QUESTIONNAIRE_ANSWER_MASTER")
	public Long getIdQuestionnaireAnswerMaster() {
		return idQuestionnaireAnswerMaster;
	}
	
	// Implements QuestionnaireAnswerMasterIDSettable. The field also drives its own named query.
	@Override
	public void setIdQuestionnaireAnswerMaster(Long idQuestionnaireAnswerMaster) {
		this.idQuestionnaireAnswerMaster = idQuestionnaireAnswerMaster;
	}
	
	@Column(name = "ID_WAITLIST")
	public Long getIdWaitlist() {
		return idWaitlist;
	}
	
	public void setIdWaitlist(Long idWaitlist) {
		this.idWaitlist = idWaitlist;
	}
	
	@Column(name = "ID_HASH")
	public String getIdHash() {
		return idHash;
	}
	
	public void setIdHash(String idHash) {
		this.idHash = idHash;
	}
	
	@Column(name = "OWNER_CHECKIN")
	public String getOwnerCheckin() {
		return ownerCheckin;
	}
	
	public void setOwnerCheckin(String ownerCheckin) {
		this.ownerCheckin = ownerCheckin;
	}
	
	// True until the sequence value has been assigned, or whenever a caller clears id.
	@Transient
	public boolean isNewEntry() {
		return Objects.isNull(id);
	}
	
	// Tests only for null. A zero idDn still counts as known, unlike isOwnerKnown, which delegates
	// to NumberUtils.
	@Transient
	public boolean isWorkOrderKnown() {
		return Objects.nonNull(idDn);
	}
	
	@Transient
	public boolean isOfferKnown() {
		return Objects.nonNull(ponudba);
	}
	
	// Delegates to NumberUtils.isNotEmptyOrZero instead of a bare null test, so this check is not
	// interchangeable with isWorkOrderKnown or isOfferKnown.
	@Transient
	public boolean isOwnerKnown() {
		return NumberUtils.isNotEmptyOrZero(idLastnika);
	}
	
	@Transient
	public boolean isVesselKnown() {
		return NumberUtils.isNotEmptyOrZero(idPlovila);
	}
	
	// Derived from vrstaNajave through getCranePlannerType, not from status. Changing status alone
	// does not alter this result.
	@Transient
	public boolean isDeleted() {
		return getCranePlannerType().isDeleted();
	}
	
	// Resolves the status code on every call, and nothing is cached or persisted.
	@Transient
	public NnajaveStatus.NajaveStatus getNajaveStatus() {
		return NnajaveStatus.NajaveStatus.fromCode(status);
	}
		
	@Transient
	public String getOwner() {
		return owner;
	}
	
	public void setOwner(String owner) {
		this.owner = owner;
	}
	
	@Transient
	public String getVessel() {
		return vessel;
	}
	
	public void setVessel(String vessel) {
		this.vessel = vessel;
	}
	
	@Transient
	public String getFreeTimeCrane() {
		return freeTimeCrane;
	}
	
	public void setFreeTimeCrane(String freeTimeCrane) {
		this.freeTimeCrane = freeTimeCrane;
	}
	
	@Transient
	public Boolean getSendEmail() {
		return sendEmail;
	}
	
	public void setSendEmail(Boolean sendEmail) {
		this.sendEmail = sendEmail;
	}
	
	@Transient
	public Boolean getSendNotification() {
		return sendNotification;
	}
	
	public void setSendNotification(Boolean sendNotification) {
		this.sendNotification = sendNotification;
	}
	
	@Transient
	public Boolean getLocationCanBeEmpty() {
		return locationCanBeEmpty;
	}
	
	public void setLocationCanBeEmpty(Boolean locationCanBeEmpty) {
		this.locationCanBeEmpty = locationCanBeEmpty;
	}
	
	@Transient
	public UserDecisions getUserDecisions() {
		return userDecisions;
	}

	public void setUserDecisions(UserDecisions userDecisions) {
		this.userDecisions = userDecisions;
	}
	
	@Transient
	public List<MNnstomar> getSelectedServices() {
		return selectedServices;
	}

	public void setSelectedServices(List<MNnstomar> selectedServices) {
		this.selectedServices = selectedServices;
	}
	
	@Transient
	public List<String> getExcludeStatusList() {
		return excludeStatusList;
	}

	public void setExcludeStatusList(List<String> excludeStatusList) {
		this.excludeStatusList = excludeStatusList;
	}
	
	@Transient
	public Long getIdExcluded() {
		return idExcluded;
	}
	
	public void setIdExcluded(Long idExcluded) {
		this.idExcluded = idExcluded;
	}

	@Transient
	public Boolean getForceCommentBuilder() {
		return forceCommentBuilder;
	}

	public void setForceCommentBuilder(Boolean forceCommentBuilder) {
		this.forceCommentBuilder = forceCommentBuilder;
	}
	
	// Null-safe form of the Boolean getter: null and FALSE give false, and only TRUE gives true.
	@Transient
	public boolean isForceCommentBuilder() {
		if(Objects.nonNull(forceCommentBuilder) && forceCommentBuilder) {
			return true;
		}
		return false;
	}
	
	@Transient
	public Boolean getPeriodic() {
		return periodic;
	}
	
	public void setPeriodic(Boolean periodic) {
		this.periodic = periodic;
	}
	
	@Transient
	public Boolean getUpdatePeriodicTasks() {
		return updatePeriodicTasks;
	}

	public void setUpdatePeriodicTasks(Boolean updatePeriodicTasks) {
		this.updatePeriodicTasks = updatePeriodicTasks;
	}

	@Transient
	public LocalDate getPeriodDateTo() {
		return periodDateTo;
	}

	public void setPeriodDateTo(LocalDate periodDateTo) {
		this.periodDateTo = periodDateTo;
	}

	@Transient
	public Boolean getUpdateOppositePlanStatus() {
		return updateOppositePlanStatus;
	}

	public void setUpdateOppositePlanStatus(Boolean updateOppositePlanStatus) {
		this.updateOppositePlanStatus = updateOppositePlanStatus;
	}

	// LocalDate acts as a TemporalAdjuster, so with(datum) keeps the time of datumOd and replaces
	// its date. If datumOd is 08:30 on one day and datum is another day, the result is 08:30 on
	// the datum day. If either value is null, datumOd is returned unchanged, which may itself be
	// null.
	@Transient
	public LocalDateTime getDatumOdWithDate() {
		if(datumOd != null && datum != null) {
			return datumOd.with(datum);
		}
		return datumOd;
	}
	
	// Same rule for the end: the time of datumDo is kept and the date from datum is applied only
	// when both are non-null.
	@Transient
	public LocalDateTime getDatumDoWithDate() {
		if(datumDo != null && datum != null) {
			return datumDo.with(datum);
		}
		return datumDo;
	}
	
	// Parses the uraOd text with DateUtils on every call. The result follows whatever that helper
	// returns for empty or malformed text.
	@Transient
	public LocalTime getHourTimeFrom() {
		return DateUtils.getLocalTimeFrom24HourTimeString(uraOd);
	}
	
	@Transient
	public LocalTime getHourTimeTo() {
		return DateUtils.getLocalTimeFrom24HourTimeString(uraDo);
	}
			
	@Transient
	public Integer getFrequency() {
		return frequency;
	}

	public void setFrequency(Integer frequency) {
		this.frequency = frequency;
	}

	// Resolves the stored vrstaNajave code on each call. isDeleted depends on it.
	@Transient
	public VrstaNajaveType getCranePlannerType() {
		return VrstaNajaveType.fromCode(vrstaNajave);
	}
	
	// Audit setters from UserDateCreatedSettable and UserDateChangedSettable write into the
	// persisted creation and change columns. Code that fills audit data through those interfaces
	// therefore changes saved values.
	@Override
	@Transient
	public void setUserCreated(String user) {
		this.userKreiranja = user;
	}

	@Override
	@Transient
	public void setDateCreated(LocalDateTime dateTime) {
		this.datumKreiranja = dateTime;
	}

	@Override
	@Transient
	public void setUserChanged(String user) {
		this.userSpremembe = user;		
	}

	@Override
	@Transient
	public void setDateChanged(LocalDateTime dateTime) {
		this.datumSpremembe = dateTime;
	}
	
	// Returns null for a null or empty list. Otherwise it appends one line per service in list
	// order, formatted as "- " + getOpis() + " (" + getSifra() + ")" plus a newline, so two
	// services give two lines and the text ends with a newline. A null description or code appears
	// as the text "null". The result is returned but not stored in navodilo.
	@Transient
	public String createNavodiloFromSelectedServices() {
		if(Utils.isNullOrEmpty(selectedServices)) {
			return null;
		}
		StringBuilder builder = new StringBuilder();
		for (MNnstomar service : selectedServices) {
			builder.append("- ").append(service.getOpis()).append(" (").append(service.getSifra()).append(")");
			builder.append("\n");
		}
		return builder.toString();
	}
	
	// Captions are the TimeUnit constant names and values are their codes, in the fixed order
	// hour, half hour, quarter hour and ten minutes.
	@Transient
	public static List<NameValueData> getAvailableTimeUnits(Locale locale) {
		List<NameValueData> availableTypes = new ArrayList<>();
		availableTypes.add(new NameValueData(TimeUnit.HOUR.name(), TimeUnit.HOUR.getCode()));
		availableTypes.add(new NameValueData(TimeUnit.HALF_HOUR.name(), TimeUnit.HALF_HOUR.getCode()));
		availableTypes.add(new NameValueData(TimeUnit.QUARTER_HOUR.name(), TimeUnit.QUARTER_HOUR.getCode()));
		availableTypes.add(new NameValueData(TimeUnit.TEN_MINUTES.name(), TimeUnit.TEN_MINUTES.getCode()));
		return availableTypes;
	}
	
	// *** static methods ***
	
	@Transient
	public static Najave createNewObjectFromCranePlan(CranePlan cranePlan) {
		// Copies ten plan fields into a fresh instance. id stays null, so isNewEntry is true.
		// uraOd, uraDo, status and every transient option stay unset. cranePlan must be non-null.
		Najave najave = new Najave();
		najave.setIdLastnika(cranePlan.getCustomerId());
		najave.setIdPlovila(cranePlan.getBoatId());
		najave.setNnlocationId(cranePlan.getLocationId());
		najave.setVrstaNajave(cranePlan.getTypeId());
		najave.setDatum(cranePlan.getDate());
		najave.setDatumOd(cranePlan.getDateTimeFrom());
		najave.setDatumDo(cranePlan.getDateTimeTo());
		najave.setSifraDvigala(cranePlan.getCraneCode());
		najave.setSifraStoritve(cranePlan.getServiceCode());
		najave.setKomentar(cranePlan.getComment());
		return najave;
	}
	
}
