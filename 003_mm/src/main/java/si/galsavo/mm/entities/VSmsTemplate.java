/*
 * Maps V_SMS_TEMPLATE rows with location, timer link, type, name, receiver, content and two String
 * flag columns, read through getters. locationCanBeEmpty is the only @Transient field and the only
 * one with a setter.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

/**
 * Read-only view V_SMS_TEMPLATE over SMS_TEMPLATE, the SMS templates by location, type and timer
 * (TIMER_DATA).
 */
@Entity
@Table(name = "V_SMS_TEMPLATE")
public class VSmsTemplate implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_SMS_TEMPLATE", updatable = false)
	private Long idSmsTemplate;
	@Column(name = "NNLOCATION_ID", updatable = false)
	private Long nnlocationId;
	@Column(name = "ID_TIMER_DATA", updatable = false)
	private Long idTimerData;
	/**
	 * The escaped quotes send TYPE as a delimited identifier, so the database matches it exactly
	 * as written and does not read it as a keyword.
	 */
	@Column(name = "\"TYPE\"", updatable = false)
	private String type;
	@Column(name = "NAME", updatable = false)
	private String name;
	@Column(name = "RECEIVER", updatable = false)
	private String receiver;
	@Column(name = "CONTENT", updatable = false)
	private String content;
	/**
	 * USER_SELECTABLE and ACT are kept as raw Strings; no boolean conversion happens here.
	 */
	@Column(name = "USER_SELECTABLE", updatable = false)
	private String userSelectable;
	@Column(name = "ACT", updatable = false)
	private String act;
	/**
	 * A Boolean wrapper, so it is null, not false, on every instance until set.
	 */
	@Transient
	private Boolean locationCanBeEmpty;

	public Long getIdSmsTemplate() {
		return idSmsTemplate;
	}

	public Long getNnlocationId() {
		return nnlocationId;
	}

	public Long getIdTimerData() {
		return idTimerData;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public String getReceiver() {
		return receiver;
	}

	public String getContent() {
		return content;
	}

	public String getUserSelectable() {
		return userSelectable;
	}

	public String getAct() {
		return act;
	}

	public Boolean getLocationCanBeEmpty() {
		return locationCanBeEmpty;
	}

	public void setLocationCanBeEmpty(Boolean locationCanBeEmpty) {
		this.locationCanBeEmpty = locationCanBeEmpty;
	}
}
