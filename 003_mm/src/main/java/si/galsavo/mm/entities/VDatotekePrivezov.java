package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_DATOTEKE_PRIVEZOV")
public class VDatotekePrivezov implements java.io.Serializable {
}
