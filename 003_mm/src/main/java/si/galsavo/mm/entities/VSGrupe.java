package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_S_GRUPE")
public class VSGrupe implements java.io.Serializable {
}
