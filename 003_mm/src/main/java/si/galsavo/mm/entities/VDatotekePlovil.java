package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_DATOTEKE_PLOVIL")
public class VDatotekePlovil implements java.io.Serializable {
}
