package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_KONT_OSB_LASTNIK")
public class VKontOsbLastnik implements java.io.Serializable {
}
