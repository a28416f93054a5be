package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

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
	private String topicType;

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

	@Column(name = "TOPIC_TYPE")
	public String getTopicType() {
		return topicType;
	}

	public void setTopicType(String topicType) {
		this.topicType = topicType;
	}
}
