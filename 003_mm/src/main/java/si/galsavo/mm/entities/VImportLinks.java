package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_IMPORT_LINKS")
public class VImportLinks implements java.io.Serializable {
}
