package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_FB_VIEW_PRODUCT")
public class VFbViewProduct implements java.io.Serializable {
}
