/*
 * Serializable record of thirty-two values, all set once by the constructor, with a VascoPartner
 * nested in partner and a VascoDdv nested in ddv. Only debet, kredit and konto can be read back,
 * through getters.
 */
package si.galsavo.mm.api.vasco.data;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDateTime;

public class VascoKnjizba implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The constructor accepts any combination of debet and kredit, whether one, both or neither is
	 * set, and nulls included; nothing here relates the two.
	 */
	private BigDecimal debet;
	private BigDecimal kredit;
	private Integer simbol;
	private String dokument;
	private LocalDateTime datumKnjizbe;
	private Integer mesec;
	private Integer leto;
	private LocalDateTime datumDokumenta;
	private String opis;
	private String konto;
	private VascoPartner partner;
	private Integer stroskovnoMesto;
	private String nosilec;
	private String referenca;
	private String sklic;
	private LocalDateTime datumZapadlosti;
	private Integer valuta;
	private BigDecimal debetDevizni;
	private BigDecimal kreditDevizni;
	private VascoDdv ddv;
	private String opomba1;
	private String opomba2;
	/**
	 * This is a primitive boolean, so unlike every other field here it cannot hold null.
	 */
	private boolean zakljucena;
	private String polje1;
	private String polje2;
	private String polje3;
	private String polje4;
	private String polje5;
	private String polje6;
	private String polje7;
	private String polje8;
	private String polje9;

	/**
	 * The parameter order differs from the field order: debet and kredit come after
	 * datumZapadlosti here, though they are declared first, so positional callers must follow this
	 * list. mesec and leto are stored as given, not derived from either date.
	 */
	public VascoKnjizba(Integer simbol, String dokument, LocalDateTime datumKnjizbe, Integer mesec, Integer leto, LocalDateTime datumDokumenta, String opis, String konto, VascoPartner partner, Integer stroskovnoMesto, String nosilec, String referenca, String sklic, LocalDateTime datumZapadlosti, BigDecimal debet, BigDecimal kredit, Integer valuta, BigDecimal debetDevizni, BigDecimal kreditDevizni, VascoDdv ddv, String opomba1, String opomba2, boolean zakljucena, String polje1, String polje2, String polje3, String polje4, String polje5, String polje6, String polje7, String polje8, String polje9) {
		this.simbol = simbol;
		this.dokument = dokument;
		this.datumKnjizbe = datumKnjizbe;
		this.mesec = mesec;
		this.leto = leto;
		this.datumDokumenta = datumDokumenta;
		this.opis = opis;
		this.konto = konto;
		this.partner = partner;
		this.stroskovnoMesto = stroskovnoMesto;
		this.nosilec = nosilec;
		this.referenca = referenca;
		this.sklic = sklic;
		this.datumZapadlosti = datumZapadlosti;
		this.debet = debet;
		this.kredit = kredit;
		this.valuta = valuta;
		this.debetDevizni = debetDevizni;
		this.kreditDevizni = kreditDevizni;
		this.ddv = ddv;
		this.opomba1 = opomba1;
		this.opomba2 = opomba2;
		this.zakljucena = zakljucena;
		this.polje1 = polje1;
		this.polje2 = polje2;
		this.polje3 = polje3;
		this.polje4 = polje4;
		this.polje5 = polje5;
		this.polje6 = polje6;
		this.polje7 = polje7;
		this.polje8 = polje8;
		this.polje9 = polje9;
	}

	/**
	 * The three getters return the stored references unchanged, so a null passed for debet, kredit
	 * or konto comes back as null.
	 */
	public BigDecimal getDebet() {
		return debet;
	}

	public BigDecimal getKredit() {
		return kredit;
	}

	public String getKonto() {
		return konto;
	}
}
