package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_PREGLEDI")
public class VPregledi implements java.io.Serializable {
}
