package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_PLOVILA")
public class VPlovila implements java.io.Serializable {
}
