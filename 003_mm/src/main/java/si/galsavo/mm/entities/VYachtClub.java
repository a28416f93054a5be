package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_YACHT_CLUB")
public class VYachtClub implements java.io.Serializable {
}
