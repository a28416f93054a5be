package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "SCHEDULER_LOG")
public class SchedulerLog implements Serializable {

	private static final long serialVersionUID = 1L;
}
