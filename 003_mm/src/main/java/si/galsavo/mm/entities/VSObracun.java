/*
 * Maps rows of V_S_OBRACUN to an entity that JPA never updates. Each row carries an article,
 * quantity, price, discount and tax figures, plus vessel, owner and work-order text. The table
 * annotation picks seven of these properties for a grid. A named query fetches the rows linked to
 * one idSaldkont through RacunData. Two unmapped fields carry values set only in memory, and the
 * ValueNameRetrievable methods expose idObracun as the value and opis as the shown name.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.interfaces.ValueNameRetrievable;

/**
 * The grid shows skupaj under the PRICE_NS caption and owner under PAYER_NS, while cena, tax and
 * margin fields are not listed. Positions 10 to 70 give the column order from vessel to work-order
 * number.
 */
@Entity
@Table(name = "V_S_OBRACUN")
@TablePropertiesSets(
		tablePropertiesSets = {
				@TablePropertiesSet(
						id = "default",
						tableProperties = {
								@TableProperties(propertyId = VSObracun.PLOVILA_IME, 
										captionKey = "VESSEL_NS",
										position = 10),
								@TableProperties(propertyId = VSObracun.OWNER, 
										captionKey = "PAYER_NS",
										position = 20),
								@TableProperties(propertyId = VSObracun.OPIS, 
										captionKey = "DESCRIPTION_NS",
										position = 30),
								@TableProperties(propertyId = VSObracun.SKUPAJ, 
										captionKey = "PRICE_NS",
										position = 40),
								@TableProperties(propertyId = VSObracun.KOLICINA, 
										captionKey = "QUANTITY_NS",
										position = 50),
								@TableProperties(propertyId = VSObracun.RABAT, 
										captionKey = "DISCOUNT_NS",
										position = 60),
								@TableProperties(propertyId = VSObracun.M_DE_NA_STEVILKA, 
										captionKey = "WORK_ORDER",
										position = 70)
						})
				}
		)
@NamedQueries(
		@NamedQuery(name = VSObracun.QUERY_NAME_GET_ALL_BY_ID_SALDKONT, 
				query = "SELECT O FROM VSObracun O WHERE O.idObracun IN " + 
						"(SELECT R.idObracun FROM RacunData R WHERE R.idSaldkont = :idSaldkont AND R.idObracun IS NOT NULL)")
)
public class VSObracun implements Serializable, ValueNameRetrievable {

	private static final long serialVersionUID = 1L;

	// The query returns each VSObracun whose idObracun appears in a RacunData row with the bound
	// idSaldkont, and RacunData rows with a null idObracun are skipped. IN only tests membership,
	// so repeated links do not repeat results. For example, RacunData rows (5, 11), (5, 11), (5,
	// null) give one VSObracun with id 11 for idSaldkont 5. The query has no ORDER BY, so it does
	// not fix the result order.
	public static final String QUERY_NAME_GET_ALL_BY_ID_SALDKONT = "VSObracun.getAllByIdSaldkont";
	
	// Property-name keys used by the annotations and the named query's callers. Each one must
	// match the JavaBeans name taken from its getter, or the grid column bound to it cannot find
	// the property.
	public static final String ID_OBRACUN = "idObracun";
	public static final String CENA = "cena";
	public static final String DAV_STOPNJA = "davStopnja";
	public static final String DEL_NALOG = "delNalog";
	public static final String ID_ARTIKEL = "idArtikel";
	public static final String ID_ENOTA = "idEnota";
	public static final String ID_PROMET = "idPromet";
	public static final String KOLICINA = "kolicina";
	// These keys start with a capital M because the getters are getMDeNa.... JavaBeans
	// decapitalization leaves a name unchanged when its first two letters are both capitals, so
	// the name is MDeNaStevilka and not mDeNaStevilka. The grid entry for M_DE_NA_STEVILKA depends
	// on that match.
	public static final String M_DE_NA_DATUM_DN = "MDeNaDatumDn";
	public static final String M_DE_NA_DATUM_KREIRANJA = "MDeNaDatumKreiranja";
	public static final String M_DE_NA_STEVILKA = "MDeNaStevilka";
	public static final String MARZA = "marza";
	public static final String OPIS = "opis";
	public static final String RABAT = "rabat";
	public static final String S_ARTIKLI_NAZIV = "sArtikliNaziv";
	public static final String S_ARTIKLI_NAZIV1 = "sArtikliNaziv1";
	public static final String SKUPAJ = "skupaj";
	public static final String ZAKLJUCEN = "zakljucen";
	public static final String ZN_BREZ_DAVKA = "znBrezDavka";
	public static final String ZN_DAVKA = "znDavka";
	public static final String PLOVILA_IME = "plovilaIme";
	public static final String KUPCI_IME = "kupciIme";
	public static final String KUPCI_PRIIMEK = "kupciPriimek";
	public static final String ID_LASTNIKA = "idLastnika";
	public static final String ID_PLOVILA = "idPlovila";
	public static final String OWNER = "owner";
	public static final String MATERIAL_COMMENT = "materialComment";

	private Long idObracun;
	private BigDecimal cena;
	private BigDecimal davStopnja;
	private Long delNalog;
	private Long idArtikel;
	private String idEnota;
	private Long idPromet;
	private BigDecimal kolicina;
	// Both date columns are mapped as String, so any parsing or formatting of them happens outside
	// this class.
	private String mDeNaDatumDn;
	private String mDeNaDatumKreiranja;
	private String mDeNaStevilka;
	private BigDecimal marza;
	private String opis;
	private BigDecimal rabat;
	private String sArtikliNaziv;
	private String sArtikliNaziv1;
	private BigDecimal skupaj;
	private String zakljucen;
	private BigDecimal znBrezDavka;
	private BigDecimal znDavka;
	private String plovilaIme;
	private String kupciIme;
	private String kupciPriimek;
	private Long idLastnika;
	private Long idPlovila;
	private String owner;
	private String materialComment;
	
	// These two have no column and are never filled by a query. They hold only what a caller sets
	// on the instance.
	private Integer numberOfRows;
	private Boolean showAllResults;

	// Unlike the other entity here, even the id is updatable = false, so JPA never writes any
	// column of this entity in an UPDATE. With @Id on the getter, JPA uses property access, which
	// is why every getter below that has no column needs @Transient.
	@Id
	@Column(name = "ID_OBRACUN", updatable = false)
	public Long getIdObracun() {
		return idObracun;
	}
	public void setIdObracun(Long idObracun) {
		this.idObracun = idObracun;
	}

	@Column(name = "CENA", updatable = false)
	public BigDecimal getCena() {
		return cena;
	}
	public void setCena(BigDecimal cena) {
		this.cena = cena;
	}

	@Column(name = "DAV_STOPNJA", updatable = false)
	public BigDecimal getDavStopnja() {
		return davStopnja;
	}
	public void setDavStopnja(BigDecimal davStopnja) {
		this.davStopnja = davStopnja;
	}

	@Column(name = "DEL_NALOG", updatable = false)
	public Long getDelNalog() {
		return delNalog;
	}
	public void setDelNalog(Long delNalog) {
		this.delNalog = delNalog;
	}

	@Column(name = "ID_ARTIKEL", updatable = false)
	public Long getIdArtikel() {
		return idArtikel;
	}
	public void setIdArtikel(Long idArtikel) {
		this.idArtikel = idArtikel;
	}

	@Column(name = "ID_ENOTA", updatable = false)
	public String getIdEnota() {
		return idEnota;
	}
	public void setIdEnota(String idEnota) {
		this.idEnota = idEnota;
	}

	@Column(name = "ID_PROMET", updatable = false)
	public Long getIdPromet() {
		return idPromet;
	}
	public void setIdPromet(Long idPromet) {
		this.idPromet = idPromet;
	}

	@Column(name = "KOLICINA", updatable = false)
	public BigDecimal getKolicina() {
		return kolicina;
	}
	public void setKolicina(BigDecimal kolicina) {
		this.kolicina = kolicina;
	}

	@Column(name = "M_DE_NA_DATUM_DN", updatable = false)
	public String getMDeNaDatumDn() {
		return mDeNaDatumDn;
	}
	public void setMDeNaDatumDn(String mDeNaDatumDn) {
		this.mDeNaDatumDn = mDeNaDatumDn;
	}

	@Column(name = "M_DE_NA_DATUM_KREIRANJA", updatable = false)
	public String getMDeNaDatumKreiranja() {
		return mDeNaDatumKreiranja;
	}
	public void setMDeNaDatumKreiranja(String mDeNaDatumKreiranja) {
		this.mDeNaDatumKreiranja = mDeNaDatumKreiranja;
	}

	@Column(name = "M_DE_NA_STEVILKA", updatable = false)
	public String getMDeNaStevilka() {
		return mDeNaStevilka;
	}
	public void setMDeNaStevilka(String mDeNaStevilka) {
		this.mDeNaStevilka = mDeNaStevilka;
	}

	@Column(name = "MARZA", updatable = false)
	public BigDecimal getMarza() {
		return marza;
	}
	public void setMarza(BigDecimal marza) {
		this.marza = marza;
	}

	@Column(name = "OPIS", updatable = false)
	public String getOpis() {
		return opis;
	}
	public void setOpis(String opis) {
		this.opis = opis;
	}

	@Column(name = "RABAT", updatable = false)
	public BigDecimal getRabat() {
		return rabat;
	}
	public void setRabat(BigDecimal rabat) {
		this.rabat = rabat;
	}

	@Column(name = "S_ARTIKLI_NAZIV", updatable = false)
	public String getSArtikliNaziv() {
		return sArtikliNaziv;
	}
	public void setSArtikliNaziv(String sArtikliNaziv) {
		this.sArtikliNaziv = sArtikliNaziv;
	}

	@Column(name = "S_ARTIKLI_NAZIV1", updatable = false)
	public String getSArtikliNaziv1() {
		return sArtikliNaziv1;
	}
	public void setSArtikliNaziv1(String sArtikliNaziv1) {
		this.sArtikliNaziv1 = sArtikliNaziv1;
	}

	@Column(name = "SKUPAJ", updatable = false)
	public BigDecimal getSkupaj() {
		return skupaj;
	}
	public void setSkupaj(BigDecimal skupaj) {
		this.skupaj = skupaj;
	}

	@Column(name = "ZAKLJUCEN", updatable = false)
	public String getZakljucen() {
		return zakljucen;
	}
	public void setZakljucen(String zakljucen) {
		this.zakljucen = zakljucen;
	}

	@Column(name = "ZN_BREZ_DAVKA", updatable = false)
	public BigDecimal getZnBrezDavka() {
		return znBrezDavka;
	}
	public void setZnBrezDavka(BigDecimal znBrezDavka) {
		this.znBrezDavka = znBrezDavka;
	}

	@Column(name = "ZN_DAVKA", updatable = false)
	public BigDecimal getZnDavka() {
		return znDavka;
	}
	public void setZnDavka(BigDecimal znDavka) {
		this.znDavka = znDavka;
	}

	@Column(name = "PLOVILA_IME", updatable = false)
	public String getPlovilaIme() {
		return plovilaIme;
	}
	public void setPlovilaIme(String plovilaIme) {
		this.plovilaIme = plovilaIme;
	}

	@Column(name = "KUPCI_IME", updatable = false)
	public String getKupciIme() {
		return kupciIme;
	}
	public void setKupciIme(String kupciIme) {
		this.kupciIme = kupciIme;
	}

	@Column(name = "KUPCI_PRIIMEK", updatable = false)
	public String getKupciPriimek() {
		return kupciPriimek;
	}
	public void setKupciPriimek(String kupciPriimek) {
		this.kupciPriimek = kupciPriimek;
	}

	@Column(name = "ID_LASTNIKA", updatable = false)
	public Long getIdLastnika() {
		return idLastnika;
	}
	public void setIdLastnika(Long idLastnika) {
		this.idLastnika = idLastnika;
	}

	@Column(name = "ID_PLOVILA", updatable = false)
	public Long getIdPlovila() {
		return idPlovila;
	}
	public void setIdPlovila(Long idPlovila) {
		this.idPlovila = idPlovila;
	}

	@Column(name = "OWNER", updatable = false)
	public String getOwner() {
		return owner;
	}
	public void setOwner(String owner) {
		this.owner = owner;
	}

	@Column(name = "MATERIAL_COMMENT", updatable = false)
	public String getMaterialComment() {
		return materialComment;
	}
	public void setMaterialComment(String materialComment) {
		this.materialComment = materialComment;
	}

	// Without @Transient, property access would make JPA expect a NUMBER_OF_ROWS column and fail
	// on mapping.
	@Transient
	public Integer getNumberOfRows() {
		return numberOfRows;
	}
	public void setNumberOfRows(Integer numberOfRows) {
		this.numberOfRows = numberOfRows;
	}
	
	@Transient
	public Boolean getShowAllResults() {
		return showAllResults;
	}
	public void setShowAllResults(Boolean showAllResults) {
		this.showAllResults = showAllResults;
	}

	// Returns the primary key, so components built on ValueNameRetrievable tell rows apart by
	// idObracun. The result is null on an instance that has no id yet.
	@Override
	@Transient
	public Object getValue() {
		return idObracun;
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
