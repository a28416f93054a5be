package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_SERVICE_GROUP_TEMPLATE")
public class VServiceGroupTemplate implements java.io.Serializable {
}
