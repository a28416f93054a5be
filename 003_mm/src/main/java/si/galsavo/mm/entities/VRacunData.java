package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_RACUN_DATA")
public class VRacunData implements java.io.Serializable {
}
