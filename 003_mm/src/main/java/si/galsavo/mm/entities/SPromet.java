/*
 * Maps one row of the S_PROMET table, linking a document id and an article id with a decimal
 * quantity and a free-text comment. It also holds a nested code list for why goods are received,
 * which screens can turn into translated choices. The fields are read and written only through
 * plain getters and setters, with no checks.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.stream.Collectors;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.messages.Translations;

/**
 * A line of a warehouse document (SDokument): an article and its quantity.
 */
@Entity
@Table(name = "S_PROMET")
public class SPromet implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * With allocationSize 1, each insert takes its own value straight from S_PROMET_SEQ, so ids
	 * follow the sequence with no gaps from blocks reserved in memory.
	 */
	@Id
	@SequenceGenerator(name = "S_PROMET_ID_GENERATOR", sequenceName = "S_PROMET_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "S_PROMET_ID_GENERATOR")
	@Column(name = "ID")
	private Long id;
	@Column(name = "ID_DOKUMENT")
	private Long idDokument;
	@Column(name = "ID_ARTIKEL")
	private Long idArtikel;
	@Column(name = "KOLICINA")
	private BigDecimal kolicina;
	@Column(name = "KOMENTAR")
	private String komentar;

	// Why goods are received.
	public enum Namen {
		/**
		 * Each constant pairs a stored one-letter code with a translation key; the code is what
		 * callers keep, so changing a letter breaks rows already saved with it.
		 */
		PURCHASE("N", "PURCHASE_NS"), RETURN("V", "RETURN_NS"), INVENTORY("I", "INVENTORY_NS");

		private final String code;
		private final String captionKey;

		Namen(String code, String captionKey) {
			this.code = code;
			this.captionKey = captionKey;
		}

		public String getCode() {
			return code;
		}

		/**
		 * Builds one entry per constant in declaration order, pairing the caption translated for
		 * the given locale with the constant's code. For example, PURCHASE becomes the text found
		 * under "PURCHASE_NS" paired with "N". A new constant shows up in the list with no other
		 * change.
		 */
		public static List<NameValueData> getAvailableTypes(Locale locale) {
			return Arrays.stream(values()).map(t -> new NameValueData(Translations.get(locale, t.captionKey), t.code)).collect(Collectors.toList());
		}
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public Long getIdDokument() {
		return idDokument;
	}

	public void setIdDokument(Long idDokument) {
		this.idDokument = idDokument;
	}

	public Long getIdArtikel() {
		return idArtikel;
	}

	public void setIdArtikel(Long idArtikel) {
		this.idArtikel = idArtikel;
	}

	public BigDecimal getKolicina() {
		return kolicina;
	}

	public void setKolicina(BigDecimal kolicina) {
		this.kolicina = kolicina;
	}

	public String getKomentar() {
		return komentar;
	}

	public void setKomentar(String komentar) {
		this.komentar = komentar;
	}
}
