/*
 * Maps TIPSERVIS rows as value-name entries keyed by sifra, with opis as their text, and names one
 * query that returns the work types linked to a service.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * Work types of service work orders.
 */
@Entity
@Table(name = "TIPSERVIS")
@NamedQueries({
	// The subquery collects the workTypeCode of every ServiceWorkType row with the bound
	// serviceCode; IN returns each work type once even when it is linked twice, and ordering by
	// the string sifra puts "10" before "9".
	@NamedQuery(name = "Tipservis.getAllByService", query = "SELECT T FROM Tipservis T WHERE T.sifra IN (SELECT S.workTypeCode FROM ServiceWorkType S WHERE S.serviceCode = :serviceCode) ORDER BY T.sifra")
})
public class Tipservis implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "SIFRA")
	private String sifra;
	@Column(name = "OPIS")
	private String opis;

	public Object getValue() {
		return sifra;
	}

	public String getName() {
		return opis;
	}

	public String getInternalDesc() {
		return opis;
	}

	public String getSifra() {
		return sifra;
	}

	public void setSifra(String sifra) {
		this.sifra = sifra;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}
}
