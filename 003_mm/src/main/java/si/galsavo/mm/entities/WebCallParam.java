/*
 * JPA entity for WEB_CALL_PARAM, where each row is one value belonging to a WebCall through
 * idWebCall. It carries two strings and a number, exposed through plain getters and setters with
 * no logic of their own. stringValue2 is meant to hold a WebCall.WebCallIdGroupType code, which is
 * the constant's name (ID, OWNER, BOAT or BERTH), and that tells the reader which record
 * numberValue identifies.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A value passed by a web call: a number with its kind in stringValue2.
 */
@Entity
@Table(name = "WEB_CALL_PARAM")
public class WebCallParam implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Each insert takes one value from WEB_CALL_PARAM_SEQ.
	 */
	@Id
	@SequenceGenerator(name = "WEB_CALL_PARAM_ID_GENERATOR", sequenceName = "WEB_CALL_PARAM_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "WEB_CALL_PARAM_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	/**
	 * A plain column rather than a JPA relationship, so loading a parameter neither loads its
	 * WebCall nor cascades anything to it.
	 */
	@Column(name = "ID_WEB_CALL")
	private Long idWebCall;
	@Column(name = "STRING_VALUE1")
	private String stringValue1;
	/**
	 * For example, "BOAT" here marks numberValue as a vessel's id.
	 */
	@Column(name = "STRING_VALUE2")
	private String stringValue2;
	/**
	 * Kept as BigDecimal, so a caller reading an id from it must convert the value to a Long.
	 */
	@Column(name = "NUMBER_VALUE")
	private BigDecimal numberValue;

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdWebCall() {
		return idWebCall;
	}

	public void setIdWebCall(Long idWebCall) {
		this.idWebCall = idWebCall;
	}

	public String getStringValue1() {
		return stringValue1;
	}

	public void setStringValue1(String stringValue1) {
		this.stringValue1 = stringValue1;
	}

	public String getStringValue2() {
		return stringValue2;
	}

	public void setStringValue2(String stringValue2) {
		this.stringValue2 = stringValue2;
	}

	public BigDecimal getNumberValue() {
		return numberValue;
	}

	public void setNumberValue(BigDecimal numberValue) {
		this.numberValue = numberValue;
	}
}
