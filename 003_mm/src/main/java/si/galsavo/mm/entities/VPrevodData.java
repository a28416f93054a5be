package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_PREVOD_DATA")
public class VPrevodData implements java.io.Serializable {
}
