package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "PURPOSE_OF_USE")
public class PurposeOfUse implements Serializable {

	private static final long serialVersionUID = 1L;
}
