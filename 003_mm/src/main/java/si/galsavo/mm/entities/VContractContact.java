package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_CONTRACT_CONTACT")
public class VContractContact implements java.io.Serializable {
}
