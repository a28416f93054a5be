package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "STATISTICS_BUILDER_PK")
public class StatisticsBuilderPK implements Serializable {

	private static final long serialVersionUID = 1L;
}
