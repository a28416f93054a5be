package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_CONTRACT_BERTH")
public class VContractBerth implements java.io.Serializable {
}
