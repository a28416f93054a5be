package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_KUPCI_CREDIT_CARD")
public class VKupciCreditCard implements java.io.Serializable {
}
