package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "S_ARTIKLI_LOCATION")
public class SArtikliLocation implements Serializable {

	private static final long serialVersionUID = 1L;
}
