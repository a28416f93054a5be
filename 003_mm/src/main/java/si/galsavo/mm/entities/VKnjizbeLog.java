package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_KNJIZBE_LOG")
public class VKnjizbeLog implements java.io.Serializable {
}
