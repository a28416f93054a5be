package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_SALDKONT_FISC")
public class VSaldkontFisc implements java.io.Serializable {
}
