package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_DOGODKI")
public class VDogodki implements java.io.Serializable {
}
