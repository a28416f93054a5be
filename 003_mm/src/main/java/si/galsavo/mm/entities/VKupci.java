package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_KUPCI")
public class VKupci implements java.io.Serializable {
}
