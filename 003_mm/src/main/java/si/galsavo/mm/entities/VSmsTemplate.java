package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_SMS_TEMPLATE")
public class VSmsTemplate implements java.io.Serializable {
}
