package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_FB_LOCATION")
public class VFbLocation implements java.io.Serializable {
}
