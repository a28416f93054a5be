/*
 * Maps the NNPAYMENT_SYSTEM lookup table and, in the nested PaymentSystem enum, a fixed set of
 * payment systems, each with a short code and eight capability flags. fromCode turns a stored code
 * into a constant and falls back to UNKNOWN. Callers then query the constant's identity checks and
 * capability flags, and getAvailableTypes supplies the code list for selection. The entity exposes
 * sifra, opis and interniOpis through the ValueNameRetrievable getters.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;

@Entity
@Table(name = "NNPAYMENT_SYSTEM")
@NamedQueries({
	// Returns all rows whose sifra equals the :sifra parameter; callers look it up by
	// QUERY_NAME_GET_ALL_BY_SIFRA.
	@NamedQuery(name = NnpaymentSystem.QUERY_NAME_GET_ALL_BY_SIFRA, query = "SELECT NS FROM NnpaymentSystem NS WHERE NS.sifra = :sifra")
})
public class NnpaymentSystem implements Serializable, ValueNameRetrievable {
	
	private static final long serialVersionUID = 1L;
	
	public static final String QUERY_NAME_GET_ALL_BY_SIFRA = "NnpaymentSystem.getAllBySifra";
	
	public static final String ID = "id";
	public static final String SIFRA = "sifra";
	public static final String AKT = "akt";
	public static final String INTERNI_OPIS = "";
	public static final String OPIS = "opis";
	
	private Long id;
	private String sifra;
	private String akt;
	private String interniOpis;
	private String opis;
	
	// The constructor takes the flags in this order: customForm, directDebit, preauthorization,
	// ccTokenFromPos, asyncPosOperations, terminalPairing, partialRefund, voidRefundOption. A new
	// constant must pass all eight in this order or use the one-argument form.
	public static enum PaymentSystem {
		
		UNKNOWN("UNKNOWN"),
		
		TEST("TEST", false, false, false, false, false, false, true, false),
		MERCHANT_WARRIOR("MW", true, true, true, false, true, false, true, false),
		PAYPAL("PP"),
		FREEWAY("FW", false, false, false, true, false, false, true, false),
		VISTA_MONEY("VM"),
		RCB("RC"),
		APCOPAY("AP"),
		VIVA_WALLET("VW"),
		/**
		 * All eight flags are false, so unlike the one-argument default this constant reports no
		 * partial refund.
		 */
		NETWORK_INTERNATIONAL("NI", false, false, false, false, false, false, false, false),
		/**
		 * The only constant with voidRefundOption true; it also has terminalPairing on and
		 * partialRefund off.
		 */
		NEXI("NE", false, false, false, false, false, true, false, true),
		SQUARE("SQ", false, false, false, false, true, true, true, false),
		STRIPE("ST", false, false, false, false, false, false, true, false);
		
		private final String code;
		
		private final boolean customForm;
		private final boolean directDebit;
		private final boolean preauthorization;
		private final boolean ccTokenFromPos;
		private final boolean asyncPosOperations;
		private final boolean terminalPairing;
		private final boolean partialRefund;
		private final boolean voidRefundOption;
		
		/**
		 * Defaults every flag to false except partialRefund, which is true. For example,
		 * PAYPAL("PP") reports partial refund and nothing else, the same combination that TEST and
		 * STRIPE spell out in full.
		 */
		private PaymentSystem(String code) {
			this(code, false, false, false, false, false, false, true, false);
		}
		
		private PaymentSystem(String code, boolean customForm, boolean directDebit, boolean preauthorization,
				boolean ccTokenFromPos, boolean asyncPosOperations, boolean terminalPairing,
				boolean partialRefund, boolean voidRefundMode) {
			this.code = code;
			this.customForm = customForm;
			this.directDebit = directDebit;
			this.preauthorization = preauthorization;
			this.ccTokenFromPos = ccTokenFromPos;
			this.asyncPosOperations = asyncPosOperations;
			this.terminalPairing = terminalPairing;
			this.partialRefund = partialRefund;
			this.voidRefundOption = voidRefundMode;
		}

		public String getCode() {
			return code;
		}
		
		/**
		 * True only for UNKNOWN, which fromCode returns for any unmatched code, so isKnown
		 * separates a recognised code from an unrecognised one.
		 */
		public boolean isUnknown() {
			if(this == UNKNOWN) {
				return true;
			}
			return false;
		}
		
		public boolean isKnown() {
			return !isUnknown();
		}
		
		public boolean isMerchantWarrior() {
			if(this == MERCHANT_WARRIOR) {
				return true;
			}
			return false;
		}
		
		public boolean isPaypal() {
			if(this == PAYPAL) {
				return true;
			}
			return false;
		}
		
		public boolean isFreeway() {
			if(this == FREEWAY) {
				return true;
			}
			return false;
		}
		
		public boolean isVistaMoney() {
			if(this == VISTA_MONEY) {
				return true;
			}
			return false;
		}
		
		public boolean isRcb() {
			if(this == RCB) {
				return true;
			}
			return false;
		}
		
		public boolean isApcopay() {
			if(this == APCOPAY) {
				return true;
			}
			return false;
		}
		
		public boolean isVivaWallet() {
			if(this == VIVA_WALLET) {
				return true;
			}
			return false;
		}
		
		public boolean isNetworkInternational() {
			if(this == NETWORK_INTERNATIONAL) {
				return true;
			}
			return false;
		}
		
		public boolean isNexi() {
			if(this == NEXI) {
				return true;
			}
			return false;
		}
		
		public boolean isSquare() {
			if(this == SQUARE) {
				return true;
			}
			return false;
		}
		
		public boolean isStripe() {
			if(this == STRIPE) {
				return true;
			}
			return false;
		}
		
		public boolean isCustomForm() {
			return customForm;
		}

		public boolean isDirectDebit() {
			return directDebit;
		}

		public boolean isPreauthorization() {
			return preauthorization;
		}

		public boolean isCCTokenFromPos() {
			return ccTokenFromPos;
		}

		public boolean isAsyncPosOperations() {
			return asyncPosOperations;
		}

		public boolean isTerminalPairing() {
			return terminalPairing;
		}

		public boolean isPartialRefund() {
			return partialRefund;
		}

		public boolean isVoidRefundOption() {
			return voidRefundOption;
		}
		
		/**
		 * Scans the constants in declaration order and returns the first whose code
		 * StringUtils.areTrimmedStrEql reports equal. With no match it returns UNKNOWN rather than
		 * null, so "ST" gives STRIPE and "XX" gives UNKNOWN.
		 */
		public static PaymentSystem fromCode(String code) {
			for(PaymentSystem type : PaymentSystem.values()) {
				if(StringUtils.areTrimmedStrEql(code, type.getCode())) {
					return type;
				}
			}
			return UNKNOWN;
		}
		
		/**
		 * Builds a fresh list on each call from each listed constant's name() and code, in the
		 * order written. Ten constants appear; UNKNOWN, TEST and PAYPAL are left out, so they
		 * cannot be offered from this list.
		 */
		public static List<NameValueData> getAvailableTypes() {
			List<NameValueData> availableTypes = new ArrayList<>();
			
			availableTypes.add(new NameValueData(MERCHANT_WARRIOR.name(), MERCHANT_WARRIOR.getCode()));
			availableTypes.add(new NameValueData(FREEWAY.name(), FREEWAY.getCode()));
			availableTypes.add(new NameValueData(VISTA_MONEY.name(), VISTA_MONEY.getCode()));
			availableTypes.add(new NameValueData(RCB.name(), RCB.getCode()));
			availableTypes.add(new NameValueData(APCOPAY.name(), APCOPAY.getCode()));
			availableTypes.add(new NameValueData(VIVA_WALLET.name(), VIVA_WALLET.getCode()));
			availableTypes.add(new NameValueData(NETWORK_INTERNATIONAL.name(), NETWORK_INTERNATIONAL.getCode()));
			availableTypes.add(new NameValueData(NEXI.name(), NEXI.getCode()));
			availableTypes.add(new NameValueData(SQUARE.name(), SQUARE.getCode()));
			availableTypes.add(new NameValueData(STRIPE.name(), STRIPE.getCode()));
			
			return availableTypes;
		}
		
	}

	// Annotations sit on getters, so JPA uses property access and each getter not marked
	// @Transient is a persistent property. Ids come from NNPAYMENT_SYSTEM_SEQ with allocationSize
	// 1, so each insert draws one sequence value and none are cached in blocks.
	@Id
	@SequenceGenerator(name = "NNPAYMENT_SYSTEM_ID_GENERATOR", sequenceName = "NNPAYMENT_SYSTEM_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NNPAYMENT_SYSTEM_ID_GENERATOR")
	public Long getId() {
		return id;
	}
	
	public void setId(Long id) {
		this.id = id;
	}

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
	
	// @Transient keeps these interface getters from being mapped as columns under property access.
	// They present sifra as the value, opis as the name and interniOpis as the internal
	// description.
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
