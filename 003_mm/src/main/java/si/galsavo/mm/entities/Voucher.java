package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "VOUCHER")
public class Voucher implements java.io.Serializable {
}
