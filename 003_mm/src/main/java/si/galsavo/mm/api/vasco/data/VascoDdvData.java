/*
 * Serializable row of the kind VascoDdv holds in its list. The constructor fills all eight fields,
 * two of them BigDecimal amounts, and nothing in the class changes them afterward.
 */
package si.galsavo.mm.api.vasco.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class VascoDdvData implements Serializable {

	private static final long serialVersionUID = 1L;

	private Integer vrstaDdv;
	private Integer sifraDdv;
	private BigDecimal osnova;
	private BigDecimal ddv;
	private LocalDateTime datum;
	private Long sifraPartnerja;
	private String opis;
	private String dokument;

	/**
	 * The argument order differs from VascoDdv's constructor: here sifraPartnerja comes after the
	 * date and before opis.
	 */
	public VascoDdvData(Integer vrstaDdv, Integer sifraDdv, BigDecimal osnova, BigDecimal ddv, LocalDateTime datum, Long sifraPartnerja, String opis, String dokument) {
		this.vrstaDdv = vrstaDdv;
		this.sifraDdv = sifraDdv;
		this.osnova = osnova;
		this.ddv = ddv;
		this.datum = datum;
		this.sifraPartnerja = sifraPartnerja;
		this.opis = opis;
		this.dokument = dokument;
	}
}
