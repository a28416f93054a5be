/*
 * JPA entity for ALARM_DATA rows, one per raised alarm. Each row holds its module and alarm codes,
 * the table, data and id it concerns, optional idLastnika and idPlovila, a priority, a
 * confirmation flag and two dates. The constructors chain from the two-code form upward, each
 * adding its fields. commonParam and topicType are @Transient, so they travel with the object but
 * are never stored.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDate;
import java.time.LocalDateTime;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.mm.entities.Nnalarm.AlarmType;
import si.galsavo.mm.entities.Nnalarmmodule.AlarmModuleType;
import si.galsavo.mm.entities.Nntopic.TopicType;
import si.galsavo.mm.utils.data.CommonParam;

@Entity
@Table(name = "ALARM_DATA")
public class AlarmData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idAlarmData;
	private String alarmCheck;
	private String asociatedTable;
	private String userMessage;
	private String dataCheck;
	private CommonParam commonParam;
	private String asociatedData;
	private Long idLastnika;
	private Long idPlovila;
	private Long asociatedId;
	private TopicType topicType;
	private String sftrigger;
	private Long sfmodule;
	private Long sfalarm;
	private Long priority;
	private String confirmed;
	private LocalDateTime dateCreated;
	private LocalDate dateData;

	/**
	 * fromCode returns NONE for any code it does not know. For example, 1 gives CONFIRM, 5 gives
	 * NONE, and null gives NONE because equals(null) is false.
	 */
	public enum AlarmConfirmType {
		NONE(0),
		CONFIRM(1);

		private final Integer code;

		AlarmConfirmType(Integer code) {
			this.code = code;
		}

		public Integer getCode() {
			return code;
		}

		public static AlarmConfirmType fromCode(Integer code) {
			for (AlarmConfirmType t : values()) {
				if (t.code.equals(code)) {
					return t;
				}
			}
			return NONE;
		}
	}

	/**
	 * The only constant, IMMEDIATE, has the code I; the code is a String, the same type as
	 * sftrigger.
	 */
	public enum AlarmTrigger {
		IMMEDIATE("I");

		private final String code;

		AlarmTrigger(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}
	}

	/**
	 * JPA needs this no-argument constructor to build rows it loads.
	 */
	public AlarmData() {
		super();
	}

	/**
	 * The codes are copied from the two enums, so a null module or alarm throws
	 * NullPointerException.
	 */
	public AlarmData(AlarmModuleType module, AlarmType alarm) {
		this.sfmodule = module.getCode();
		this.sfalarm = alarm.getCode();
	}

	public AlarmData(AlarmModuleType module, AlarmType alarm, String asociatedTable, String asociatedData) {
		this(module, alarm);
		this.asociatedTable = asociatedTable;
		this.asociatedData = asociatedData;
	}

	/**
	 * This form sets the codes, the table and data, and both ids through the chained constructors.
	 */
	public AlarmData(AlarmModuleType module, AlarmType alarm, String asociatedTable, String asociatedData, Long idLastnika, Long idPlovila) {
		this(module, alarm, asociatedTable, asociatedData);
		this.idLastnika = idLastnika;
		this.idPlovila = idPlovila;
	}

	/**
	 * allocationSize 1 takes one sequence value per insert.
	 */
	@Id
	@SequenceGenerator(name = "ALARM_DATA_IDALARMDATA_GENERATOR", sequenceName = "ALARM_DATA_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ALARM_DATA_IDALARMDATA_GENERATOR")
	@Column(name = "ID_ALARM_DATA")
	public Long getIdAlarmData() {
		return idAlarmData;
	}

	public void setIdAlarmData(Long idAlarmData) {
		this.idAlarmData = idAlarmData;
	}

	@Column(name = "ALARM_CHECK")
	public String getAlarmCheck() {
		return alarmCheck;
	}

	public void setAlarmCheck(String alarmCheck) {
		this.alarmCheck = alarmCheck;
	}

	@Column(name = "ASOCIATED_TABLE")
	public String getAsociatedTable() {
		return asociatedTable;
	}

	public void setAsociatedTable(String asociatedTable) {
		this.asociatedTable = asociatedTable;
	}

	@Column(name = "USER_MESSAGE")
	public String getUserMessage() {
		return userMessage;
	}

	public void setUserMessage(String userMessage) {
		this.userMessage = userMessage;
	}

	@Column(name = "DATA_CHECK")
	public String getDataCheck() {
		return dataCheck;
	}

	public void setDataCheck(String dataCheck) {
		this.dataCheck = dataCheck;
	}

	@Transient
	public CommonParam getCommonParam() {
		return commonParam;
	}

	public void setCommonParam(CommonParam commonParam) {
		this.commonParam = commonParam;
	}

	@Column(name = "ASOCIATED_DATA")
	public String getAsociatedData() {
		return asociatedData;
	}

	public void setAsociatedData(String asociatedData) {
		this.asociatedData = asociatedData;
	}

	@Column(name = "ID_LASTNIKA")
	public Long getIdLastnika() {
		return idLastnika;
	}

	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	@Column(name = "ID_PLOVILA")
	public Long getIdPlovila() {
		return idPlovila;
	}

	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	@Column(name = "ASOCIATED_ID")
	public Long getAsociatedId() {
		return asociatedId;
	}

	public void setAsociatedId(Long asociatedId) {
		this.asociatedId = asociatedId;
	}

	@Transient
	public TopicType getTopicType() {
		return topicType;
	}

	public void setTopicType(TopicType topicType) {
		this.topicType = topicType;
	}

	@Column(name = "SFTRIGGER")
	public String getSftrigger() {
		return sftrigger;
	}

	public void setSftrigger(String sftrigger) {
		this.sftrigger = sftrigger;
	}

	@Column(name = "SFMODULE")
	public Long getSfmodule() {
		return sfmodule;
	}

	public void setSfmodule(Long sfmodule) {
		this.sfmodule = sfmodule;
	}

	@Column(name = "SFALARM")
	public Long getSfalarm() {
		return sfalarm;
	}

	public void setSfalarm(Long sfalarm) {
		this.sfalarm = sfalarm;
	}

	@Column(name = "PRIORITY")
	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	/* Y once the alarm is confirmed; an open alarm holds N. */
	@Column(name = "CONFIRMED")
	public String getConfirmed() {
		return confirmed;
	}

	public void setConfirmed(String confirmed) {
		this.confirmed = confirmed;
	}

	@Column(name = "DATE_CREATED")
	public LocalDateTime getDateCreated() {
		return dateCreated;
	}

	public void setDateCreated(LocalDateTime dateCreated) {
		this.dateCreated = dateCreated;
	}

	/* The date of the data the alarm is about, e.g. the expiry it warns of. */
	@Column(name = "DATE_DATA")
	public LocalDate getDateData() {
		return dateData;
	}

	public void setDateData(LocalDate dateData) {
		this.dateData = dateData;
	}
}
