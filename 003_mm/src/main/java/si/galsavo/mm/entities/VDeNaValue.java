package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_DE_NA_VALUE")
public class VDeNaValue implements java.io.Serializable {
}
