package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "VOUCHER_TYPE")
public class VoucherType implements java.io.Serializable {
}
