/*
 * Maps table S_LOKACIJE, keyed by an assigned text id, with a name and a stock valuation method
 * code. WarehouseMethodType maps the codes P and F to AVERAGE_PRICE and FIFO and offers them as
 * name/value pairs for selection.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * A warehouse, with the method its stock is valued by.
 */
@Entity
@Table(name = "S_LOKACIJE")
public class SLokacije implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	/**
	 * The key is assigned rather than generated and must be set before persist.
	 */
	@Id
	@Column(name = "ID_LOKACIJA")
	private String idLokacija;
	@Column(name = "NAZIV")
	private String naziv;
	/**
	 * Raw code with no typed accessor, so compare it with WarehouseMethodType.getCode().
	 */
	@Column(name = "METODA")
	private String metoda;

	public enum WarehouseMethodType {
		AVERAGE_PRICE("P"), FIFO("F");

		private final String code;

		WarehouseMethodType(String code) {
			this.code = code;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Builds a new list on each call, in declaration order, passing the enum name first and
		 * the code second: (AVERAGE_PRICE, P), then (FIFO, F).
		 */
		public static List<NameValueData> getAvailableTypes() {
			return Arrays.stream(values()).map(t -> new NameValueData(t.name(), t.code)).collect(Collectors.toList());
		}
	}

	public Object getValue() {
		return idLokacija;
	}

	public String getName() {
		return naziv;
	}

	public String getInternalDesc() {
		return naziv;
	}

	public String getIdLokacija() {
		return idLokacija;
	}

	public void setIdLokacija(String idLokacija) {
		this.idLokacija = idLokacija;
	}

	public String getNaziv() {
		return naziv;
	}

	public void setNaziv(String naziv) {
		this.naziv = naziv;
	}

	public String getMetoda() {
		return metoda;
	}

	public void setMetoda(String metoda) {
		this.metoda = metoda;
	}
}
