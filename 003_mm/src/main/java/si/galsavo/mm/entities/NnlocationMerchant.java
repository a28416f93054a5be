/*
 * Maps a payment merchant account tied to a marina location in NNLOCATION_MERCHANT. Each row has a
 * sequence-generated id, the location id, a merchant UUID, an API key and passphrase, and an
 * active flag. The two named queries look up active rows either by merchant UUID or by location
 * id. They depend on the JPQL property names matching the getters.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * Payment merchant account of a marina location.
 */
@Entity
@Table(name = "NNLOCATION_MERCHANT")
@NamedQueries({
	// Both queries keep only rows whose active value is exactly 'Y'. A row marked 'N', 'y' or null
	// is never returned, even if its UUID or location id matches. The queries refer to properties
	// rather than columns, so renaming merchantUuid, nnlocationId or active requires editing these
	// strings.
	@NamedQuery(name = "NnlocationMerchant.getActiveByMerchantUuid", query = "SELECT N FROM NnlocationMerchant N WHERE N.merchantUuid = :merchantUuid AND N.active = 'Y'"),
	@NamedQuery(name = "NnlocationMerchant.getActiveByLocationId", query = "SELECT N FROM NnlocationMerchant N WHERE N.nnlocationId = :nnlocationId AND N.active = 'Y'")
})
public class NnlocationMerchant implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long id;
	private Long nnlocationId;
	private String merchantUuid;
	// apiKey and apiPassphrase are mapped as ordinary String columns and travel with every
	// instance loaded through the queries above.
	private String apiKey;
	private String apiPassphrase;
	// active is a String flag, not a boolean. The named queries compare it to the literal 'Y'.
	private String active;

	// New ids come from NNLOCATION_MERCHANT_SEQ, fetched one value at a time because
	// allocationSize is 1.
	@Id
	@SequenceGenerator(name = "NNLOCATION_MERCHANT_ID_GENERATOR", sequenceName = "NNLOCATION_MERCHANT_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NNLOCATION_MERCHANT_ID_GENERATOR")
	@Column(name = "ID")
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name = "MERCHANT_UUID")
	public String getMerchantUuid() {
		return merchantUuid;
	}

	public void setMerchantUuid(String merchantUuid) {
		this.merchantUuid = merchantUuid;
	}

	@Column(name = "API_KEY")
	public String getApiKey() {
		return apiKey;
	}

	public void setApiKey(String apiKey) {
		this.apiKey = apiKey;
	}

	@Column(name = "API_PASSPHRASE")
	public String getApiPassphrase() {
		return apiPassphrase;
	}

	public void setApiPassphrase(String apiPassphrase) {
		this.apiPassphrase = apiPassphrase;
	}

	@Column(name = "ACTIVE")
	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}
}
