package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_EXCHANGE")
public class VExchange implements java.io.Serializable {
}
