/*
 * Maps each row of the V_NNPRIVEZ view to a JPA entity that uses property access, since the
 * mapping annotations sit on the getters. Every mapped column except the id has updatable=false,
 * so edits to a loaded instance are left out of SQL UPDATE statements. Two named queries load rows
 * either by a list of ids or as the rows at one location whose occupancy is below their limit,
 * ordered by sort. Transient properties carry extra values that callers set, and toApiData copies
 * a subset of the columns into a Berth.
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

import si.galsavo.common.interfaces.ApiDataConvertible;
import si.galsavo.mm.api.common.data.Berth;
import si.galsavo.mm.enums.NnobjektObjectType;

@Entity
@Table(name="V_NNPRIVEZ")
@NamedQueries({
		// The IN parameter must be bound to a collection of Long ids. In the second query COALESCE
		// turns a null count or limit into 0. So zasedeno null with limit 1 gives 0 < 1 and the
		// row is free, zasedeno 2 with limit 3 gives 2 < 3 and it is free, and a null limit gives
		// 0 < 0, so that row is never returned.
		@NamedQuery(name=VNnprivez.QUERY_NAME_GET_ALL_BY_ID_PRIVEZ_LIST, query="SELECT N FROM VNnprivez N WHERE N.idPrivez IN :idPrivezList"),
		@NamedQuery(name=VNnprivez.QUERY_NAME_GET_ALL_FREE_BY_NNLOCATION_ID, query="SELECT N FROM VNnprivez N WHERE COALESCE(N.zasedeno, 0) < COALESCE(N.limit, 0) AND N.nnlocationId = :nnlocationId ORDER BY N.sort ASC")
})
public class VNnprivez implements Serializable, ApiDataConvertible<Berth> {

	private static final long serialVersionUID = 1L;

	// Callers pass these constants to the entity manager instead of literals, so the query name
	// strings can change without touching the call sites.
	public static final String QUERY_NAME_GET_ALL_BY_ID_PRIVEZ_LIST = "VNnprivez.getAllByIdPrivezList";
	public static final String QUERY_NAME_GET_ALL_FREE_BY_NNLOCATION_ID = "VNnprivez.getAllFreeByNnnlocationId";

	// Property-name constants that must equal the names JPA derives from the getters (getNPriveza
	// gives nPriveza). Code that builds criteria or binds UI columns by name depends on them.
	public static final String ID_PRIVEZ = "idPrivez";
	public static final String DOCKWALK = "dockwalk";
	public static final String DOLZINA = "dolzina";
	public static final String GLOBINA = "globina";
	public static final String SURFACE = "surface";
	public static final String KATEGORIJA = "kategorija";
	public static final String LIMIT = "limit";
	public static final String N_PRIVEZA = "nPriveza";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String NNPOMOL_INTERNI_OPIS = "nnpomolInterniOpis";
	public static final String NNPOMOL_NAZIV = "nnpomolNaziv";
	public static final String NNPOMOL_TYPE = "nnpomolType";
	public static final String OBJEKT = "objekt";
	public static final String SIRINA = "sirina";
	public static final String SORT = "sort";
	public static final String SORT_PRIKAZ = "sortPrikaz";
	public static final String ZASEDENO = "zasedeno";
	public static final String LAST_NOTE = "lastNote";
	public static final String NOTES = "notes";
	public static final String BERTH_NAME_BUILD_INSTRUCTION = "berthNameBuildInstruction";
	public static final String NNOBJEKT_STORAGE = "nnobjektStorage";
	public static final String RESERVATION_DEFAULT = "reservationDefault";
	public static final String WIND_DIRECTION = "windDirection";
	
	private Long idPrivez;
	private String dockwalk;
	private BigDecimal dolzina;
	private BigDecimal globina;
	private BigDecimal surface;
	private String kategorija;
	private Integer limit;
	private String nPriveza;
	private Long nnlocationId;
	private String nnpomolInterniOpis;
	private String nnpomolNaziv;
	private String nnpomolType;
	private String objekt;
	private BigDecimal sirina;
	private BigDecimal visina;
	private Integer sort;
	private Integer sortPrikaz;
	private Integer zasedeno;
	private String sublease;
	private String lastNote;
	private String notes;
	private String berthNameBuildInstruction;
	private String nnobjektStorage;
	private String nnobjektObjectType;
	private String nnobjektOpis;
	private String reservationDefault;
	private String windDirection;
	
	private String dirty;
	private String active;
	
	private BigDecimal minDolzina;
	private BigDecimal minSirina;
	private Boolean attachmentElectricity;
	
	public VNnprivez() {
		//Empty constructor
	}
	
	// Putting @Id on a getter selects property access for the whole entity. Every getter/setter
	// pair is then mapped unless it is marked @Transient.
	@Id
	@Column(name="ID_PRIVEZ")
	public Long getIdPrivez() {
		return idPrivez;
	}

	public void setIdPrivez(Long idPrivez) {
		this.idPrivez = idPrivez;
	}

	@Column(name="DOCKWALK", updatable=false)
	public String getDockwalk() {
		return dockwalk;
	}

	public void setDockwalk(String dockwalk) {
		this.dockwalk = dockwalk;
	}

	@Column(name="DOLZINA", updatable=false)
	public BigDecimal getDolzina() {
		return dolzina;
	}

	public void setDolzina(BigDecimal dolzina) {
		this.dolzina = dolzina;
	}

	@Column(name="GLOBINA", updatable=false)
	public BigDecimal getGlobina() {
		return globina;
	}

	public void setGlobina(BigDecimal globina) {
		this.globina = globina;
	}

	@Column(name="SURFACE", updatable=false)
	public BigDecimal getSurface() {
		return surface;
	}

	public void setSurface(BigDecimal surface) {
		this.surface = surface;
	}

	@Column(name="KATEGORIJA", updatable=false)
	public String getKategorija() {
		return kategorija;
	}

	public void setKategorija(String kategorija) {
		this.kategorija = kategorija;
	}

	// The quotes make this a delimited identifier, passed to the database exactly as written. This
	// lets a keyword-like name such as LIMIT be used as a column name, and the case must match the
	// view.
	@Column(name="\"LIMIT\"", updatable=false)
	public Integer getLimit() {
		return limit;
	}

	public void setLimit(Integer limit) {
		this.limit = limit;
	}

	@Column(name="N_PRIVEZA", updatable=false)
	public String getNPriveza() {
		return nPriveza;
	}

	public void setNPriveza(String nPriveza) {
		this.nPriveza = nPriveza;
	}

	@Column(name="NNLOCATION_ID", updatable=false)
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}
	
	@Column(name="NNPOMOL_INTERNI_OPIS", updatable=false)
	public String getNnpomolInterniOpis() {
		return nnpomolInterniOpis;
	}

	public void setNnpomolInterniOpis(String nnpomolInterniOpis) {
		this.nnpomolInterniOpis = nnpomolInterniOpis;
	}

	@Column(name="NNPOMOL_NAZIV", updatable=false)
	public String getNnpomolNaziv() {
		return nnpomolNaziv;
	}

	public void setNnpomolNaziv(String nnpomolNaziv) {
		this.nnpomolNaziv = nnpomolNaziv;
	}

	@Column(name="NNPOMOL_TYPE", updatable=false)
	public String getNnpomolType() {
		return nnpomolType;
	}

	public void setNnpomolType(String nnpomolType) {
		this.nnpomolType = nnpomolType;
	}

	@Column(name="OBJEKT", updatable=false)
	public String getObjekt() {
		return objekt;
	}

	public void setObjekt(String objekt) {
		this.objekt = objekt;
	}

	@Column(name="SIRINA", updatable=false)
	public BigDecimal getSirina() {
		return sirina;
	}

	public void setSirina(BigDecimal sirina) {
		this.sirina = sirina;
	}

	@Column(name="VISINA", updatable=false)
	public BigDecimal getVisina() {
		return visina;
	}

	public void setVisina(BigDecimal visina) {
		this.visina = visina;
	}
	
	// Quoted for the same reason as LIMIT: the name is sent as written, including its case.
	@Column(name="\"SORT\"", updatable=false)
	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	@Column(name="SORT_PRIKAZ", updatable=false)
	public Integer getSortPrikaz() {
		return sortPrikaz;
	}

	public void setSortPrikaz(Integer sortPrikaz) {
		this.sortPrikaz = sortPrikaz;
	}

	// The occupied count that the free-berth query compares against limit.
	@Column(name="ZASEDENO", updatable=false)
	public Integer getZasedeno() {
		return zasedeno;
	}

	public void setZasedeno(Integer zasedeno) {
		this.zasedeno = zasedeno;
	}

	@Column(name="SUBLEASE", updatable=false)
	public String getSublease() {
		return sublease;
	}
	
	public void setSublease(String sublease) {
		this.sublease = sublease;
	}
	
	@Column(name="LAST_NOTE", updatable=false)
	public String getLastNote() {
	    return lastNote;
	}
	
	public void setLastNote(String lastNote) {
	    this.lastNote = lastNote;
	}
	
	@Column(name="NOTES", updatable=false)
	public String getNotes() {
	    return notes;
	}
	
	public void setNotes(String notes) {
	    this.notes = notes;
	}
	
	@Column(name="BERTH_NAME_BUILD_INSTRUCTION", updatable=false)
	public String getBerthNameBuildInstruction() {
		return berthNameBuildInstruction;
	}

	public void setBerthNameBuildInstruction(String berthNameBuildInstruction) {
		this.berthNameBuildInstruction = berthNameBuildInstruction;
	}

	@Column(name="NNOBJEKT_STORAGE", updatable=false)
	public String getNnobjektStorage() {
		return nnobjektStorage;
	}

	public void setNnobjektStorage(String nnobjektStorage) {
		this.nnobjektStorage = nnobjektStorage;
	}
	
	@Column(name="NNOBJEKT_OBJECT_TYPE", updatable=false)
	public String getNnobjektObjectType() {
		return nnobjektObjectType;
	}

	public void setNnobjektObjectType(String nnobjektObjectType) {
		this.nnobjektObjectType = nnobjektObjectType;
	}
	
	@Column(name="NNOBJEKT_OPIS", updatable=false)
	public String getNnobjektOpis() {
		return nnobjektOpis;
	}

	public void setNnobjektOpis(String nnobjektOpis) {
		this.nnobjektOpis = nnobjektOpis;
	}

	@Column(name="RESERVATION_DEFAULT", updatable=false)
	public String getReservationDefault() {
		return reservationDefault;
	}

	public void setReservationDefault(String reservationDefault) {
		this.reservationDefault = reservationDefault;
	}
	
	@Column(name="WIND_DIRECTION", updatable=false)
	public String getWindDirection() {
		return windDirection;
	}

	public void setWindDirection(String windDirection) {
		this.windDirection = windDirection;
	}

	@Column(name="DIRTY", updatable=false)
	public String getDirty() {
	    return dirty;
	}

	public void setDirty(String dirty) {
	    this.dirty = dirty;
	}

	@Column(name="ACTIVE", updatable=false)
	public String getActive() {
	    return active;
	}

	public void setActive(String active) {
	    this.active = active;
	}

	// Transient values are never read from or written to the view. They stay null unless a caller
	// sets them.
	@Transient
	public BigDecimal getMinDolzina() {
		return minDolzina;
	}

	public void setMinDolzina(BigDecimal minDolzina) {
		this.minDolzina = minDolzina;
	}

	@Transient
	public BigDecimal getMinSirina() {
		return minSirina;
	}

	public void setMinSirina(BigDecimal minSirina) {
		this.minSirina = minSirina;
	}
	
	@Transient
	public Boolean getAttachmentElectricity() {
		return attachmentElectricity;
	}

	public void setAttachmentElectricity(Boolean attachmentElectricity) {
		this.attachmentElectricity = attachmentElectricity;
	}
	
	// Marked @Transient so property access does not look for an objectType column. The stored code
	// string is converted through NnobjektObjectType.fromCode on every call, and nothing is
	// cached.
	@Transient
	public NnobjektObjectType getObjectType() {
		return NnobjektObjectType.fromCode(nnobjektObjectType);
	}

	@Override
	@Transient
	public Berth toApiData() {
		Berth data = new Berth();
		data.setBerthId(getIdPrivez());
		data.setName(getNPriveza());
		data.setObject(getNnobjektOpis());
		data.setPier(getNnpomolNaziv());
		data.setLength(getDolzina());
		data.setWidth(getSirina());
		data.setHeight(getVisina());
		data.setDepth(getGlobina());
		data.setActive(getActive());
		return data;
	}
	
}
