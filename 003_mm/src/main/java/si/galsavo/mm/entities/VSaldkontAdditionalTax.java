package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_SALDKONT_ADDITIONAL_TAX")
public class VSaldkontAdditionalTax implements java.io.Serializable {
}
