package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_KUPCIBELEZKE")
public class VKupcibelezke implements java.io.Serializable {
}
