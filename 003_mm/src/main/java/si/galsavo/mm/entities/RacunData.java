package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "RACUN_DATA")
public class RacunData implements Serializable {

	private static final long serialVersionUID = 1L;
}
