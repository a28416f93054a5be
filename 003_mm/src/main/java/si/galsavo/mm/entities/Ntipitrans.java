/*
 * Maps NTIPITRANS rows. Each has a numeric key drawn from the NTIPITRANS_SEQ sequence, plus a
 * description, a vrsta string, an akt flag and a jekupec flag. The named query lists the rows of
 * one vrsta whose akt is 'Y', sorted by opis. ValueNameRetrievable returns the Long key as the
 * value, and opis as both the name and the internal description.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * Purpose of a cash register transaction.
 */
@Entity
@Table(name = "NTIPITRANS")
@NamedQueries({
	// The vrsta parameter must be bound before execution. akt is compared to the literal 'Y', so
	// rows with null, 'N' or any other string are left out of the result.
	@NamedQuery(name = "Ntipitrans.getAllActiveByVrsta", query = "SELECT N FROM Ntipitrans N WHERE N.vrsta = :vrsta AND N.akt = 'Y' ORDER BY N.opis")
})
public class Ntipitrans implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	private Long idtransdet;
	private String opis;
	private String vrsta;
	private String akt;
	private String jekupec;

	// With allocationSize = 1, each new row takes its own next value from NTIPITRANS_SEQ and no
	// block of ids is held in memory. idtransdet stays null until the entity is persisted.
	@Id
	@SequenceGenerator(name = "NTIPITRANS_IDTRANSDET_GENERATOR", sequenceName = "NTIPITRANS_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "NTIPITRANS_IDTRANSDET_GENERATOR")
	@Column(name = "IDTRANSDET")
	public Long getIdtransdet() {
		return idtransdet;
	}

	public void setIdtransdet(Long idtransdet) {
		this.idtransdet = idtransdet;
	}

	@Column(name = "OPIS")
	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	@Column(name = "VRSTA")
	public String getVrsta() {
		return vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	@Column(name = "AKT")
	public String getAkt() {
		return akt;
	}

	public void setAkt(String akt) {
		this.akt = akt;
	}

	// "Y" when the transaction needs an owner.
	@Column(name = "JEKUPEC")
	public String getJekupec() {
		return jekupec;
	}

	public void setJekupec(String jekupec) {
		this.jekupec = jekupec;
	}

	// The value is a Long, unlike the String keys of the other code tables, so code that compares
	// picked values must expect a Long here.
	@Override
	@Transient
	public Object getValue() {
		return idtransdet;
	}

	@Override
	@Transient
	public String getName() {
		return opis;
	}

	@Override
	@Transient
	public String getInternalDesc() {
		return opis;
	}
}
