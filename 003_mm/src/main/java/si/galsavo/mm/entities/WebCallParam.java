package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "WEB_CALL_PARAM")
public class WebCallParam implements Serializable {

	private static final long serialVersionUID = 1L;
}
