package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_PRIVEZ_LOCATION")
public class VPrivezLocation implements java.io.Serializable {
}
