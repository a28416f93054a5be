package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_PLOVILABELEZKE")
public class VPlovilabelezke implements java.io.Serializable {
}
