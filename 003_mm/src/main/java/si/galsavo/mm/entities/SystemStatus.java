package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "SYSTEM_STATUS")
public class SystemStatus implements Serializable {

	private static final long serialVersionUID = 1L;
}
