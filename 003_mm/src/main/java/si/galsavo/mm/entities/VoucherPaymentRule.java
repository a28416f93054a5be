package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "VOUCHER_PAYMENT_RULE")
public class VoucherPaymentRule implements java.io.Serializable {
}
