/*
 * Serializable request payload that is mostly read-only: sfapp, user, locationid, stringid, amount
 * and the five param slots have getters only. numberid and departmentid also have setters, so they
 * are the only fields the class lets a caller change after the object is filled. The public
 * language field has no accessor.
 */
package si.galsavo.mm.utils.data;

import java.io.Serializable;
import java.math.BigDecimal;

public class MarinaRestData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String sfapp;
	private String user;
	private Long locationid;
	private String param1;
	private String param2;
	private Long numberid;
	private Long departmentid;
	private String stringid;
	private String param3;
	private BigDecimal amount;
	private String param4;
	private String param5;

	public String getSfapp() {
		return sfapp;
	}

	public String getUser() {
		return user;
	}

	public Long getLocationid() {
		return locationid;
	}

	public String getParam1() {
		return param1;
	}

	public String getParam2() {
		return param2;
	}

	public Long getNumberid() {
		return numberid;
	}

	public void setNumberid(Long numberid) {
		this.numberid = numberid;
	}

	public Long getDepartmentid() {
		return departmentid;
	}

	public void setDepartmentid(Long departmentid) {
		this.departmentid = departmentid;
	}

	public String getStringid() {
		return stringid;
	}

	public String getParam3() {
		return param3;
	}

	public BigDecimal getAmount() {
		return amount;
	}

	public String getParam4() {
		return param4;
	}

	public String getParam5() {
		return param5;
	}

	/**
	 * The caller's old two-letter language code, read directly by the REST entry point.
	 */
	public String language;
}
