/*
 * Maps the NNSMS_TEMPLATE_TYPE lookup table keyed by sifra and defines SmsTemplateType, a fixed
 * set of SMS template kinds with short codes. fromCode resolves a code to a constant and falls
 * back to UNKNOWN. The entity exposes each row through ValueNameRetrievable as sifra, opis and
 * interniOpis.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;

@Entity
@Table(name = "NNSMS_TEMPLATE_TYPE")
public class NnsmsTemplateType implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;
	
	public static final String SIFRA = "sifra";
	public static final String AKT = "akt";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String OPIS = "opis";
	
	public static enum SmsTemplateType {
		
		UNKNOWN("UNKNOWN"),
		PORTAL_OWNER_ASSISTANCE("POA"),
		PORTAL_NEW_RESERVATION("PNR"),
		PORTAL_NEW_HOURLY_RESERVATION("PNH"),
		PORTAL_RESERVATION_CANCEL("PRC"),
		PORTAL_RESERVATION_CHECKIN("RCE"),
		PORTAL_RESERVATION_CHECKOUT("RCO"),
		PORTAL_CRANE_ORDER("PCO"),
		PORTAL_CRANE_ORDER_DELETE("PCD"),
		PORTAL_SEND_TEMPORARY_PASSWORD("TPE"),
		CRANE_PLAN_COMPLETE("CPC");
		
		private final String code;
		
		private SmsTemplateType(String code) {
			this.code = code;
		}
		
		public String getCode() {
			return code;
		}
		
		/**
		 * Walks the constants in declaration order and returns the first whose code
		 * StringUtils.areTrimmedUpperStrEql reports equal to the argument. When nothing matches it
		 * returns UNKNOWN, never null.
		 */
		public static SmsTemplateType fromCode(String code) {
			for(SmsTemplateType type : SmsTemplateType.values()) {
				if(StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
					return type;
				}
			}
			return UNKNOWN;
		}
		
	}

	private String sifra;
	private String akt;
	private String interniOpis;
	private String opis;

	/**
	 * The key is a plain assigned String with no generator, so sifra has to be set before the
	 * entity is persisted.
	 */
	@Id
	public String getSifra() {
		return sifra;
	}
	
	public void setSifra(String sifra) {
		this.sifra = sifra;
	}
	
	public String getAkt() {
		return akt;
	}
	
	public void setAkt(String akt) {
		this.akt = akt;
	}
	
	@Column(name = "INTERNI_OPIS")
	public String getInterniOpis() {
		return interniOpis;
	}
	
	public void setInterniOpis(String interniOpis) {
		this.interniOpis = interniOpis;
	}
	
	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}
	
	@Override
	@Transient
	public Object getValue() {
		return sifra;
	}
	
	@Override
	@Transient
	public String getName() {
		return opis;
	}
	
	@Override
	@Transient
	public String getInternalDesc() {
		return interniOpis;
	}

}
