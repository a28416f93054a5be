package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_ZAKLJUCEK_BLAGAJNE")
public class VZakljucekBlagajne implements java.io.Serializable {
}
