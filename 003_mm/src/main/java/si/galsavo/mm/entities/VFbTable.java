package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_FB_TABLE")
public class VFbTable implements java.io.Serializable {
}
