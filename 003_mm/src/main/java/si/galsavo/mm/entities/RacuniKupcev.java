package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "RACUNI_KUPCEV")
public class RacuniKupcev implements Serializable {

	private static final long serialVersionUID = 1L;
}
