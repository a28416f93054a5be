package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_KUPCI_BALANCE")
public class VKupciBalance implements java.io.Serializable {
}
