package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_M_NNSTOMAR")
public class VMNnstomar implements java.io.Serializable {
}
