/*
 * Serializable record whose constructor stores eight scalar values as given. Its list of
 * VascoDdvData rows stays null until setDdv attaches one.
 */
package si.galsavo.mm.api.vasco.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;
import java.util.List;

public class VascoDdv implements Serializable {

	private static final long serialVersionUID = 1L;

	private List<VascoDdvData> ddv;
	private Long idDdv;
	private LocalDateTime datumDdv;
	private BigDecimal znesek;
	private String opis;
	private String dokument;
	private Long sifraPartnerja;
	private String drzava;
	private String davcnaStevilka;

	public VascoDdv(Long idDdv, LocalDateTime datumDdv, BigDecimal znesek, String opis, String dokument, Long sifraPartnerja, String drzava, String davcnaStevilka) {
		this.idDdv = idDdv;
		this.datumDdv = datumDdv;
		this.znesek = znesek;
		this.opis = opis;
		this.dokument = dokument;
		this.sifraPartnerja = sifraPartnerja;
		this.drzava = drzava;
		this.davcnaStevilka = davcnaStevilka;
	}

	/**
	 * Keeps the caller's list reference without copying it, so later changes to that list show
	 * through this object.
	 */
	public void setDdv(List<VascoDdvData> ddv) {
		this.ddv = ddv;
	}
}
