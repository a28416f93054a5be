package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_RACUNI_KUPCEV")
public class VRacuniKupcev implements java.io.Serializable {
}
