package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_EVENT_SITUATION")
public class VEventSituation implements java.io.Serializable {
}
