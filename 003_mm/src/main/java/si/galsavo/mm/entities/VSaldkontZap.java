package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_SALDKONT_ZAP")
public class VSaldkontZap implements java.io.Serializable {
}
