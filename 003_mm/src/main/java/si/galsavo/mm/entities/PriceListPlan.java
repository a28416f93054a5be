package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "PRICE_LIST_PLAN")
public class PriceListPlan implements Serializable {

	private static final long serialVersionUID = 1L;
}
