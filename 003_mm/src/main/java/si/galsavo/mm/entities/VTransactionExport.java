package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_TRANSACTION_EXPORT")
public class VTransactionExport implements java.io.Serializable {
}
