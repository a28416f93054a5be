package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_S_ARTIKLI_WAREHOUSE")
public class VSArtikliWarehouse implements java.io.Serializable {
}
