/*
 * Maps table S_OBRACUN, one charged line with article id, delNalog, description, quantity, total,
 * tax amount, closed flag and invoice number. getNetUnitPrice works out a unit price from the
 * stored amounts, and every other member is a plain column. SObracunDavek rows point at this row
 * through idObracun.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

/**
 * A sold article of a point-of-sale calculation or work order (delNalog), invoiced once closed.
 */
@Entity
@Table(name = "S_OBRACUN")
public class SObracun implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled from S_OBRACUN_SEQ on persist.
	 */
	@Id
	@SequenceGenerator(name = "S_OBRACUN_IDOBRACUN_GENERATOR", sequenceName = "S_OBRACUN_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "S_OBRACUN_IDOBRACUN_GENERATOR")
	@Column(name = "ID_OBRACUN")
	private Long idObracun;
	@Column(name = "ID_ARTIKEL")
	private Long idArtikel;
	@Column(name = "DEL_NALOG")
	private Long delNalog;
	@Column(name = "OPIS")
	private String opis;
	@Column(name = "KOLICINA")
	private BigDecimal kolicina;
	@Column(name = "SKUPAJ")
	private BigDecimal skupaj;
	@Column(name = "ZN_DAVKA")
	private BigDecimal znDavka;
	/**
	 * Kept as text. Nothing here checks its values.
	 */
	@Column(name = "ZAKLJUCEN")
	private String zakljucen;
	/**
	 * The accessors are named getnRacuna and setnRacuna. Renaming them to getNRacuna would change
	 * the bean property name that introspection derives.
	 */
	@Column(name = "N_RACUNA")
	private String nRacuna;

	// The total includes tax; the unit price is without it.
	public BigDecimal getNetUnitPrice() {
		// Returns null for a null total, a null quantity or a zero quantity. The zero check means
		// divide never throws ArithmeticException, and callers must handle null rather than expect
		// zero.
		if (Objects.isNull(skupaj) || Objects.isNull(kolicina) || kolicina.signum() == 0) {
			return null;
		}
		// A missing tax amount counts as zero tax.
		BigDecimal net = Objects.isNull(znDavka) ? skupaj : skupaj.subtract(znDavka);
		// Divides to four decimals, rounding half up. For total 12.20, tax 2.20 and quantity 3,
		// the result is 10.00 / 3 = 3.3333. A negative quantity gives a negative price.
		return net.divide(kolicina, 4, RoundingMode.HALF_UP);
	}

	public Long getIdObracun() {
		return idObracun;
	}

	public void setIdObracun(Long idObracun) {
		this.idObracun = idObracun;
	}

	public Long getIdArtikel() {
		return idArtikel;
	}

	public void setIdArtikel(Long idArtikel) {
		this.idArtikel = idArtikel;
	}

	public Long getDelNalog() {
		return delNalog;
	}

	public void setDelNalog(Long delNalog) {
		this.delNalog = delNalog;
	}

	public String getOpis() {
		return opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}

	public BigDecimal getKolicina() {
		return kolicina;
	}

	public void setKolicina(BigDecimal kolicina) {
		this.kolicina = kolicina;
	}

	public BigDecimal getSkupaj() {
		return skupaj;
	}

	public void setSkupaj(BigDecimal skupaj) {
		this.skupaj = skupaj;
	}

	public BigDecimal getZnDavka() {
		return znDavka;
	}

	public void setZnDavka(BigDecimal znDavka) {
		this.znDavka = znDavka;
	}

	public String getZakljucen() {
		return zakljucen;
	}

	public void setZakljucen(String zakljucen) {
		this.zakljucen = zakljucen;
	}

	public String getnRacuna() {
		return nRacuna;
	}

	public void setnRacuna(String nRacuna) {
		this.nRacuna = nRacuna;
	}
}
