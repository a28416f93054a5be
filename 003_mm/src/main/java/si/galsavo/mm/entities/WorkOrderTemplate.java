package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "WORK_ORDER_TEMPLATE")
public class WorkOrderTemplate implements Serializable {

	private static final long serialVersionUID = 1L;
}
