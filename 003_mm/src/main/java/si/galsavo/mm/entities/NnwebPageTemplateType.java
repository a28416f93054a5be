/*
 * Persists a lookup of web page template types keyed by sifra. It exposes that key, opis and
 * interniOpis through ValueNameRetrievable, so generic value/name consumers can show an entry. The
 * nested enum names the fixed template codes, and fromCode turns a code string back into a
 * constant, falling back to UNKNOWN.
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
@Table(name = "NNWEB_PAGE_TEMPLATE_TYPE")
public class NnwebPageTemplateType implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;
	
    public static final String SIFRA = "sifra";
    public static final String AKT = "akt";
    public static final String INTERNI_OPIS = "interniOpis";
    public static final String OPIS = "opis";
    
    private String sifra;
    private String akt;
    private String interniOpis;
    private String opis;
    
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
    
    public void setOpis(String opis){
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
	
	public enum WebPageTemplateType {
		UNKNOWN("UNKNOWN"),
		CREDIT_CARD_ADDITION("CCA"),
		CREDIT_CARD_PAYMENT("CCP"),
		DIRECT_DEBIT_AUTHORIZATION("DDA"),
		
		CREDIT_CARD_TOKEN_CREATION_SUCCESS("CCS"),
		CREDIT_CARD_PAYMENT_SUCCESS("CPS"),
		DIRECT_DEBIT_AUTHORIZATION_SUCCESS("DAS"),
		CREDIT_CARD_TOKEN_CREATION_FAILURE("CCF"),
		CREDIT_CARD_PAYMENT_FAILURE("CPF"),
		DIRECT_DEBIT_AUTHORIZATION_FAILURE("DAF"),
		
		CONTRACT_SIGNATURE_SUCCESS("CSS"),
		CONTRACT_ALREADY_SIGNED_INFO("CAS"),
		CONTRACT_ALREADY_APPROVED_INFO("CAA"),
		CONTRACT_EXPIRED_INFO("CEI"),
		
		WORK_ORDER_DOCUMENT_SIGNATURE_SUCCESS("WSS"),
		WORK_ORDER_ALREADY_SIGNED_INFO("WSI"),
		WORK_ORDER_EXPIRED_INFO("WEI"),
		
		SERVICE_DOCUMENT_SIGNATURE_SUCCESS("SSS"),
		EVENT_REGISTRATION_SUCCESS("ERS"),
		
		PORTAL_RESERVATION_CHECKIN_SUCCESS("RCE"),
		PORTAL_RESERVATION_CHECKOUT_SUCCESS("RCO"),
		
		ONLINE_BOOKING("ONB"),
		
		CONTRACT_QUOTE_ACCEPTANCE("CQA"),
		
		EMAIL_SIGNATURE("EMS"),
		CANCEL_LAUNCH_MY_BOAT("CLB"),
		CANCEL_LAUNCH_MY_BOAT_FORM("CLF"),
		
		LINK_NO_LONGER_VALID("LIN"),
		SIGNATURE("SIG"),
		
		INVOICE_ALREADY_PAID_INFO("IAP"),
		WORK_ORDER_ALREADY_PAID_INFO("WAP"),
		CONTRACT_ALREADY_PAID_INFO("CAP"),
		
		EXTERNAL_APPLICATION_AUTHORIZATION_SUCCESS("EAS"),
		EXTERNAL_APPLICATION_AUTHORIZATION_FAILURE("EAF"),
		
		;
		
		private final String code;
		
		private WebPageTemplateType(String code) {
			this.code = code;
		}
		
		public String getCode() {
			return code;
		}
		
		/**
		 * Walks the constants in declaration order and returns the first whose code matches by
		 * StringUtils.areTrimmedUpperStrEql, so codes must stay unique. Example: "CCP" yields
		 * CREDIT_CARD_PAYMENT, and a code that is absent from the list yields UNKNOWN, never null.
		 */
		public static WebPageTemplateType fromCode(String code) {
			for(WebPageTemplateType type : values()) {
				if(StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
					return type;
				}
			}
			return UNKNOWN;
		}
	}
}
