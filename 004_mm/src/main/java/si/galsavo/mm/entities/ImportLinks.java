/*
 * Maps rows of IMPORT_LINKS. Each row pairs an internal record, identified by table name plus a
 * string key and/or numeric id, with an external key and GUID link. A row also carries status,
 * direction, timestamps, a URL, a data payload, a count and a document number. The named queries
 * find links by table with one of the keys, by GUID alone, or by table, status and a creation-date
 * floor. Status, direction and table name are stored as raw strings; the nested enums convert them
 * to constants and build option lists, and getStatusType applies that conversion on read.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.data.NameValueData;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Entity
@Table(name = "IMPORT_LINKS")
@NamedQueries({
	// Each query is looked up by the constant holding its name, and its parameters are bound by
	// the names after the colons. Status and table name are compared as stored strings, so callers
	// pass enum codes such as "sent" for SEND, not constant names. In the status query, >= makes
	// dateCreate an inclusive lower bound, so a link created exactly at the passed instant is
	// returned.
	@NamedQuery(name = ImportLinks.QUERY_NAME_GET_BY_TABLE_AND_INT_KEY, 
			query = "select i from ImportLinks i where i.tableName = :tableName and i.intKey = :intKey"),
	@NamedQuery(name = ImportLinks.QUERY_NAME_GET_BY_TABLE_AND_INT_ID , 
		query = "select i from ImportLinks i where i.tableName = :tableName and i.intId = :intId"),
	 @NamedQuery(name = ImportLinks.QUERY_NAME_GET_BY_TABLE_AND_EXT_KEY, 
		query = "select i from ImportLinks i where i.tableName = :tableName and i.extKey = :extKey"),
	@NamedQuery(name = ImportLinks.QUERY_NAME_GET_BY_EXT_GUID_LINK, 
		query = "select i from ImportLinks i where i.extGuidLink = :extGuidLink"),
	 @NamedQuery(name = ImportLinks.QUERY_NAME_GET_BY_TABLE_AND_STATUS_AND_DATE_CREATE, 
		query = "select i from ImportLinks i where i.tableName = :tableName and i.status = :status and i.dateCreate >= :dateCreate")
}) 
public class ImportLinks implements Serializable {
	private static final long serialVersionUID = 1L;

	public static final String QUERY_NAME_GET_BY_TABLE_AND_INT_KEY = "ImportLinks.GetByTableAndIntKey";
	public static final String QUERY_NAME_GET_BY_TABLE_AND_INT_ID = "ImportLinks.GetByTableAndIntId";
	public static final String QUERY_NAME_GET_BY_TABLE_AND_EXT_KEY = "ImportLinks.GetByTableAndExtKey";
	public static final String QUERY_NAME_GET_BY_EXT_GUID_LINK = "ImportLinks.GetByExtGuidLink";
	public static final String QUERY_NAME_GET_BY_TABLE_AND_STATUS_AND_DATE_CREATE = "ImportLinks.GetByTableAndStatusAndDateCreate";
	
	
	// Direction values held in the direction column. The codes are lower-case except UNKNOWN,
	// which is the fallback and is never offered as an option.
	public enum LinkDirectionType{
		UNKNOWN("UNKNOWN"),INBOUND("inbound"),OUTBOUND("outbound");
		
		private final String code;
		
		LinkDirectionType(String code){
			this.code = code;
		}
		
		public String getCode() {
			return code;
		}
		
		
		/**
		 * Checks each constant's code in declaration order with StringUtils.areTrimmedUpperStrEql
		 * and returns the first match. Input that matches no code, such as "sideways", yields
		 * UNKNOWN rather than null.
		 */
		public static LinkDirectionType fromString(String str){
			for(LinkDirectionType type : values()){
				if(StringUtils.areTrimmedUpperStrEql(str, type.getCode())){
					return type;
				}
			}
			return UNKNOWN;
		}
		
		public static List<NameValueData> getAvailableTypes(MarinaProxy marinaProxy){
			List<NameValueData> availableTypes = new ArrayList<>();
			availableTypes.add(new NameValueData(INBOUND.getCode(), INBOUND.getCode()));
			availableTypes.add(new NameValueData(OUTBOUND.getCode(), OUTBOUND.getCode()));
			
			return availableTypes;
			
		}
	}
	
	// Status values held in the status column. SEND is stored as "sent", and NULL is a real
	// constant whose code is the four-letter text "null", so that stored text maps to NULL rather
	// than UNKNOWN.
	public enum LinkStatusType{
		UNKNOWN("UNKNOWN"),OK("ok"),ERROR("error"),SEND("sent"),NULL("null");
		private final String code;
		
		LinkStatusType(String code){
			this.code = code;
		}
		
		public String getCode() {
			return code;
		}
		
		public boolean isOk() {
			if(this == OK) {
				return true;
			}
			
			return false;
		}
		
		/**
		 * True for every constant except OK, so UNKNOWN, ERROR, SEND and NULL all count as not ok.
		 */
		public boolean isNotOk() {
			if(this != OK) {
				return true;
			}
			
			return false;
		}
		
		public boolean isNull() {
			if(this == NULL) {
				return true;
			}
			
			return false;
		}
		
		/**
		 * Uses the same first-match scan as the direction lookup; unmatched input yields UNKNOWN,
		 * so callers test for UNKNOWN rather than null.
		 */
		public static LinkStatusType fromString(String str){
			for(LinkStatusType type : values()){
				if(StringUtils.areTrimmedUpperStrEql(str, type.getCode())){
					return type;
				}
			}
			return UNKNOWN;
		}
		
		/**
		 * Offers OK, ERROR, SEND and NULL in that order, with the code as both entries of each
		 * pair. UNKNOWN is left out.
		 */
		public static List<NameValueData> getAvailableTypes(MarinaProxy marinaProxy){
			List<NameValueData> availableTypes = new ArrayList<>();
			availableTypes.add(new NameValueData(OK.getCode(), OK.getCode()));
			availableTypes.add(new NameValueData(ERROR.getCode(), ERROR.getCode()));
			availableTypes.add(new NameValueData(SEND.getCode(), SEND.getCode()));
			availableTypes.add(new NameValueData(NULL.getCode(), NULL.getCode()));
			
			return availableTypes;
			
		}
	}
	
	
	
	// Source tables a link can belong to. Each code equals its constant's name and is the value
	// held in tableName, while description is the readable label.
	public enum LinkTableType{
		UNKNOWN("UNKNOWN","Unknown"),SALDKONT("SALDKONT","Statements of account"),SALDKONT_ZAP("SALDKONT_ZAP","Prepayment closing"),
		S_DOKUMENT("S_DOKUMENT","Receipt"),KUPCI("KUPCI","Customers"),S_ARTIKLI("S_ARTIKLI","Items"),
		M_STORITVE("M_STORITVE","Services"),EXCHANGE("EXCHANGE","Payments"),E_INVOICE("E_INVOICE", "E Invoices"),DOGODKI("DOGODKI", "Movements");
		
		private final String code;
		private final String description;
		
		LinkTableType(String code, String description){
			this.code = code;
			this.description = description;
		}
		
		public String getCode() {
			return code;
		}
		
		public String getDescription() {
			return description;
		}

		public static LinkTableType fromCode(String code) {
			for(LinkTableType type : LinkTableType.values()){
				if(StringUtils.areTrimmedUpperStrEql(code, type.getCode())){
					return type;
				}
			}
			return UNKNOWN;
		}
		
		/**
		 * Lists every table type except UNKNOWN, in a fixed order that differs from declaration
		 * order. Each pair gets the description first and the code second, and reordering these
		 * calls changes the order of the returned options.
		 */
		public static List<NameValueData> getAvailableTypes(MarinaProxy marinaProxy) {
			List<NameValueData> availableTypes = new ArrayList<>();
			availableTypes.add(new NameValueData(SALDKONT.getDescription(), SALDKONT.getCode()));
			availableTypes.add(new NameValueData(SALDKONT_ZAP.getDescription(), SALDKONT_ZAP.getCode()));
			availableTypes.add(new NameValueData(S_DOKUMENT.getDescription(), S_DOKUMENT.getCode()));
			availableTypes.add(new NameValueData(EXCHANGE.getDescription(), EXCHANGE.getCode()));
			availableTypes.add(new NameValueData(DOGODKI.getDescription(), DOGODKI.getCode()));
			availableTypes.add(new NameValueData(KUPCI.getDescription(), KUPCI.getCode()));
			availableTypes.add(new NameValueData(M_STORITVE.getDescription(), M_STORITVE.getCode()));
			availableTypes.add(new NameValueData(S_ARTIKLI.getDescription(), S_ARTIKLI.getCode()));
			availableTypes.add(new NameValueData(E_INVOICE.getDescription(), E_INVOICE.getCode()));
			return availableTypes;
		}
		
	}
	

    // Property access applies because @Id sits on a getter, so the provider reads and writes these
    // fields through the accessors below.
    private Long idImportLinks;
    private String extKey;
    private String intKey;
    private String tableName;
    private String extGuidLink;
    private Long intId;
    private String description;
    private String status;
    private LocalDateTime dateCreate;
    private LocalDateTime dateChange;
    private String recordUrl;
    private String direction;
    private String data;
    private Long count;
    private String documentNumber;
    

    public ImportLinks()
    {
    	
    }

    
    // Fills only the identity fields. Status, direction, dates, URL, data, count and document
    // number stay null until set, and the id stays null until the sequence assigns one on persist.
    public ImportLinks(String tableName, String intKey, String extKey, String extGuidLink, Long intId, String description )
    {
    	this.extKey = extKey;
    	this.tableName = tableName;
    	this.intId = intId;
    	this.intKey = intKey;
    	this.extGuidLink = extGuidLink;
    	this.description = description;
    }
    
    // Same as the six-argument form but with intId explicitly null, for links that carry only the
    // string key.
    public ImportLinks(String tableName, String intKey, String extKey, String extGuidLink, String description )
    {
    	this.extKey = extKey;
    	this.tableName = tableName;
    	this.intId = null;
    	this.intKey = intKey;
    	this.extGuidLink = extGuidLink;
    	this.description = description;
    }

    
    // allocationSize 1 makes each new row draw a single value from IMPORT_LINKS_SEQ, so ids follow
    // the sequence one by one.
    @Id
    @SequenceGenerator(name = "IMPORT_LINKS_ID_IMPORT_LINKS_GENERATOR",
    		sequenceName = "IMPORT_LINKS_SEQ",
    		allocationSize = 1)
    @GeneratedValue(strategy = GenerationType.SEQUENCE,
    		generator = "IMPORT_LINKS_ID_IMPORT_LINKS_GENERATOR")
    @Column(name = "ID_IMPORT_LINKS")
    public Long getIdImportLinks() {
        return this.idImportLinks;
    }

    public void setIdImportLinks(Long idImportLinks) {
        this.idImportLinks = idImportLinks;
    }

   
    
    @Column(name = "EXT_KEY")
    public String getExtKey() {
        return this.extKey;
    }

    public void setExtKey(String extKey) {
        this.extKey = extKey;
    }

   
    
    @Column(name = "INT_KEY")
    public String getIntKey() {
        return this.intKey;
    }

    public void setIntKey(String intKey) {
        this.intKey = intKey;
    }

    
    
    @Column(name = "TABLE_NAME")
    public String getTableName() {
        return this.tableName;
    }

    public void setTableName(String tableName) {
        this.tableName = tableName;
    }

    
    
    @Column(name = "EXT_GUID_LINK")
    public String getExtGuidLink() {
        return this.extGuidLink;
    }

    public void setExtGuidLink(String extGuidLink) {
        this.extGuidLink = extGuidLink;
    }

    
    
    @Column(name = "INT_ID")
    public Long getIntId() {
        return this.intId;
    }

    public void setIntId(Long intId) {
        this.intId = intId;
    }

    
    
    // Has no @Column, so under property access this property, like status, direction, data and
    // count, maps to a column named by the default rule from the property name.
    public String getDescription() {
        return this.description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

   
    
    // Should hold a LinkStatusType code taken from getCode, so that getStatusType and the status
    // named query both match it.
    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

   
    
    @Column(name = "DATE_CREATE")
    public LocalDateTime getDateCreate() {
        return this.dateCreate;
    }

    public void setDateCreate(LocalDateTime dateCreate) {
        this.dateCreate = dateCreate;
    }

   
    
    @Column(name = "DATE_CHANGE")
    public LocalDateTime getDateChange() {
        return this.dateChange;
    }

    public void setDateChange(LocalDateTime dateChange) {
        this.dateChange = dateChange;
    }

    
    
    @Column(name = "RECORD_URL")
    public String getRecordUrl() {
    	return this.recordUrl;
    }
    
    public void setRecordUrl(String recordUrl) {
    	this.recordUrl = recordUrl;
    }
    
    
    
    public String getDirection() {
		return this.direction;
	}


	public void setDirection(String direction) {
		this.direction = direction;
	}

	
	
	public String getData() {
		return this.data;
	}


	public void setData(String data) {
		this.data = data;
	}

	
	
	public Long getCount() {
		return this.count;
	}


	public void setCount(Long count) {
		this.count = count;
	}

	
	
	@Column(name = "DOCUMENT_NUMBER")
	public String getDocumentNumber() {
		return this.documentNumber;
	}


	public void setDocumentNumber(String documentNumber) {
		this.documentNumber = documentNumber;
	}

	
	  // @Transient keeps this derived getter out of the mapping, which property access would
	  // otherwise try to map. It re-parses status on each call and yields UNKNOWN for text that
	  // matches no code.
	  @Transient
	    public LinkStatusType getStatusType() {
	        return LinkStatusType.fromString(status);
	    }
}
