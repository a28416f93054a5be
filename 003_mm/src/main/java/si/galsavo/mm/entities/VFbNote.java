package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_FB_NOTE")
public class VFbNote implements java.io.Serializable {
}
