/*
 * Maps table S_KLJUCI_LETO, with one counter value (stevec) per counter id (idkljuc) and year
 * (leto), under a surrogate id from a sequence. It lists its fields for codebook editing. As a
 * ValueNameRetrievable it offers the surrogate id as the value and idkljuc as the name, so rows of
 * one counter in different years show the same name.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.mm.utils.data.CodebookField;

/**
 * The value of a document counter in a year.
 */
@Entity
@Table(name = "S_KLJUCI_LETO")
public class SKljuciLeto implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled from S_KLJUCI_LETO_SEQ on persist.
	 */
	@Id
	@SequenceGenerator(name = "S_KLJUCI_LETO_ID_GENERATOR", sequenceName = "S_KLJUCI_LETO_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "S_KLJUCI_LETO_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "IDKLJUC")
	private String idkljuc;
	@Column(name = "LETO")
	private Integer leto;
	/**
	 * This class never changes the counter, and nothing here makes the pair of idkljuc and leto
	 * unique.
	 */
	@Column(name = "STEVEC")
	private Long stevec;

	/**
	 * id has the first flag set and its second flag false, unlike SKljuci's key. idkljuc, leto and
	 * stevec all have the second flag true.
	 */
	public List<CodebookField> getCodebookFields() {
		return Arrays.asList(new CodebookField("id", true, false, false), new CodebookField("idkljuc", false, true, false),
				new CodebookField("leto", false, true, false), new CodebookField("stevec", false, true, false));
	}

	/**
	 * Returns the surrogate id rather than idkljuc, so each year's row stays distinct in a list.
	 */
	public Object getValue() {
		return id;
	}

	/**
	 * Shared by every year's row of the same counter.
	 */
	public String getName() {
		return idkljuc;
	}

	public String getInternalDesc() {
		return idkljuc;
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getIdkljuc() {
		return idkljuc;
	}

	public void setIdkljuc(String idkljuc) {
		this.idkljuc = idkljuc;
	}

	public Integer getLeto() {
		return leto;
	}

	public void setLeto(Integer leto) {
		this.leto = leto;
	}

	public Long getStevec() {
		return stevec;
	}

	public void setStevec(Long stevec) {
		this.stevec = stevec;
	}
}
