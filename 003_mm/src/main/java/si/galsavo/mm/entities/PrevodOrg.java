package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "PREVOD_ORG")
public class PrevodOrg implements Serializable {

	private static final long serialVersionUID = 1L;
}
