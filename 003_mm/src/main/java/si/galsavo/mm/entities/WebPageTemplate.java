package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "WEB_PAGE_TEMPLATE")
public class WebPageTemplate implements Serializable {

	private static final long serialVersionUID = 1L;
}
