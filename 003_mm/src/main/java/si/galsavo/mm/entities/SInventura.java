package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "S_INVENTURA")
public class SInventura implements Serializable {

	private static final long serialVersionUID = 1L;
}
