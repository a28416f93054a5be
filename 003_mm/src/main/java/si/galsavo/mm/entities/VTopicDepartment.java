package si.galsavo.mm.entities;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "V_TOPIC_DEPARTMENT")
public class VTopicDepartment implements java.io.Serializable {
}
