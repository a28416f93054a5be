package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_PATTERN")
public class VPattern implements java.io.Serializable {
}
