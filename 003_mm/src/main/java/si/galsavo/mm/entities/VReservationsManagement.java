package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_RESERVATIONS_MANAGEMENT")
public class VReservationsManagement implements java.io.Serializable {
}
