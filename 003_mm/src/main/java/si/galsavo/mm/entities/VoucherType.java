package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * The table VOUCHER_TYPE: the kinds of vouchers (gift cards) that articles and services sell.
 */
@Entity
@Table(name = "VOUCHER_TYPE")
public class VoucherType implements Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "ID_VOUCHER_TYPE")
	private Long idVoucherType;
	@Column(name = "\"TYPE\"")
	private Long type;

	public Long getIdVoucherType() {
		return idVoucherType;
	}

	public Long getType() {
		return type;
	}
}
