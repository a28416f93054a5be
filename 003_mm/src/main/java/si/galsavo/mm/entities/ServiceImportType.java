package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "SERVICE_IMPORT_TYPE")
public class ServiceImportType implements Serializable {

	private static final long serialVersionUID = 1L;
}
