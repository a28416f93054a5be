package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_SUBLEASE_SERVICE")
public class VSubleaseService implements java.io.Serializable {
}
