package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_SERVICE_TEMPLATE")
public class VServiceTemplate implements java.io.Serializable {
}
