/*
 * Maps one row of PRINT_DEVICE, a print device with a description, whose key comes from
 * PRINT_DEVICE_SEQ. Implementing IDRetrievable<Long> lets code written against that interface read
 * the key without knowing the entity.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import si.galsavo.common.interfaces.IDRetrievable;

/**
 * A printer the marina prints to.
 */
@Entity
@Table(name = "PRINT_DEVICE")
public class PrintDevice implements Serializable, IDRetrievable<Long> {

	private static final long serialVersionUID = 1L;

	@Id
	@SequenceGenerator(name = "PRINT_DEVICE_ID_GENERATOR", sequenceName = "PRINT_DEVICE_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "PRINT_DEVICE_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "OPIS")
	private String opis;

	/**
	 * Null until the entity has been persisted and the sequence value assigned.
	 */
	@Override
	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}
}
