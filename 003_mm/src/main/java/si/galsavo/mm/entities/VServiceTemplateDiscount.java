package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_SERVICE_TEMPLATE_DISCOUNT")
public class VServiceTemplateDiscount implements java.io.Serializable {
}
