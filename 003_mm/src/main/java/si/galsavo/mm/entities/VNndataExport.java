package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_NNDATA_EXPORT")
public class VNndataExport implements java.io.Serializable {
}
