package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_DELAVCI")
public class VDelavci implements java.io.Serializable {
}
