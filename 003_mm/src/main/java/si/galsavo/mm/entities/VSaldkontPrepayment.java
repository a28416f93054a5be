package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_SALDKONT_PREPAYMENT")
public class VSaldkontPrepayment implements java.io.Serializable {
}
