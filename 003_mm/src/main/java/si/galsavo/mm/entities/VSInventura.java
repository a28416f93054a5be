package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_S_INVENTURA")
public class VSInventura implements java.io.Serializable {
}
