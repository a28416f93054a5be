package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_ACT")
public class VAct implements java.io.Serializable {
}
