package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_DATOTEKE_KUPCEV")
public class VDatotekeKupcev implements java.io.Serializable {
}
