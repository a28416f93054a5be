package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_PLOVILA_ORDER")
public class VPlovilaOrder implements java.io.Serializable {
}
