package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_MONEY")
public class VMoney implements java.io.Serializable {
}
