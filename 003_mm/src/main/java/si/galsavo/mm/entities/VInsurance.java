package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_INSURANCE")
public class VInsurance implements java.io.Serializable {
}
