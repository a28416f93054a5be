package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_PRINT_PREVOD")
public class VPrintPrevod implements java.io.Serializable {
}
