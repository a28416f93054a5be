package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "VIEW_LOG")
public class ViewLog implements java.io.Serializable {
}
