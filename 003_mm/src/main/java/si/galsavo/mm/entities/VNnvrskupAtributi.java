package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_NNVRSKUP_ATRIBUTI")
public class VNnvrskupAtributi implements java.io.Serializable {
}
