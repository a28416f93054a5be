package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_USER_RIGHTS")
public class VUserRights implements java.io.Serializable {
}
