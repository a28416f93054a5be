package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_KUPCI_PLOVILA")
public class VKupciPlovila implements java.io.Serializable {
}
