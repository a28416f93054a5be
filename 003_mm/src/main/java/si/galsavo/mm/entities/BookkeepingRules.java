/*
 * JPA entity for one row of BOOKKEEPING_RULES. Each rule pairs a required type with an optional
 * data code, two conditions and a location, and supplies an account, a foreign account, a contra
 * account and a profit center. The class annotations set up the table and form layouts, keyed by
 * the property-name constants below. The named queries find the rule matching an exact combination
 * of criteria. Because @Id sits on a getter, JPA uses property access, so all column mapping lives
 * on the getters and the plain fields carry no annotations.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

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

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.utils.data.CodebookField;

/**
 * Table columns are ordered by position, from 10 to 100. The id and CONDITION2 columns are hidden,
 * and ACCOUNT_FOREIGN is not a table column at all, although the form below includes it.
 * CONDITION2 reuses the CONDITION_NS caption and adds ADDITIONAL_A_1PM as a second caption key.
 */
@TablePropertiesSets(
		tablePropertiesSets={
				@TablePropertiesSet(id="default",
		tableProperties={
				@TableProperties(
				propertyId = BookkeepingRules.ID_BOOKKEEPING_RULES, 
				captionKey = "ID_NS",
				position = 10,
				visible = false),
				
				@TableProperties(
				propertyId = BookkeepingRules.TYPE, 
				captionKey = "TYPE_NS",
				position = 20),
				
				@TableProperties(
				propertyId = BookkeepingRules.DESCRIPTION, 
				captionKey = "DESCRIPTION_NS",
				position = 30),
				
				@TableProperties(
				propertyId = BookkeepingRules.DATA_CODE, 
				captionKey = "DATA_NS",
				captionKey1 = "CODE_NS",
				position = 40),
				
				@TableProperties(
				propertyId = BookkeepingRules.CONDITION1, 
				captionKey = "CONDITION_NS",
				position = 50),
				
				@TableProperties(
				propertyId = BookkeepingRules.CONDITION2,
				captionKey = "CONDITION_NS",
				captionKey1 = "ADDITIONAL_A_1PM",
				position = 60,
				visible = false),
				
				@TableProperties(
				propertyId = BookkeepingRules.ACCOUNT, 
				captionKey = "ACCOUNT_NS",
				position = 70),
				
				@TableProperties(
				propertyId = BookkeepingRules.CONTRA_ACCOUNT,
				captionKey = "CONTRA_ACCOUNT",
				position = 80),
				
				@TableProperties(
		  		propertyId = BookkeepingRules.PROFIT_CENTER,
		  		captionKey = "PROFIT_CENTER",
		  		position = 90),
				
				@TableProperties(
				propertyId = BookkeepingRules.NNLOCATION_ID, 
				captionKey = "LOCATION_NS", 
				position = 100),				
		})		
})
@FormPropertiesSets(
		formPropertiesSets={
				@FormPropertiesSet(id="default",
		formProperties={
				@FormProperties(
				propertyId = BookkeepingRules.ID_BOOKKEEPING_RULES, 
				captionKey = "ID_NS", 
				fieldType = FieldType.TEXT_FIELD),
				
				@FormProperties(
				propertyId = BookkeepingRules.TYPE, 
				captionKey = "TYPE_NS", 
				fieldType = FieldType.COMBO_BOX,
				beanClass = NameValueData.class, 
				beanIdClass = String.class, 
				beanPropertyId = "value"),
				
				@FormProperties(
				propertyId = BookkeepingRules.DESCRIPTION, 
				captionKey = "DESCRIPTION_NS", 
				fieldType = FieldType.TEXT_FIELD),
				
				@FormProperties(
				propertyId = BookkeepingRules.DATA_CODE, 
				captionKey = "DATA_NS",
				captionKey1 = "CODE_NS",
				fieldType = FieldType.TEXT_FIELD),
				
				@FormProperties(
				propertyId = BookkeepingRules.CONDITION1, 
				captionKey = "CONDITION_NS", 
				fieldType = FieldType.COMBO_BOX,
				beanClass = NameValueData.class, 
				beanIdClass = String.class, 
				beanPropertyId = "value"),
				
				@FormProperties(
				propertyId = BookkeepingRules.CONDITION2, 
				captionKey = "CONDITION_NS",
				captionKey1 = "ADDITIONAL_A_1PM", 
				fieldType = FieldType.TEXT_FIELD),
				
				@FormProperties(
				propertyId = BookkeepingRules.ACCOUNT, 
				captionKey = "ACCOUNT_NS", 
				fieldType = FieldType.TEXT_FIELD),

				@FormProperties(
				propertyId = BookkeepingRules.ACCOUNT_FOREIGN, 
				captionKey = "FOREIGN_ACCOUNT", 
				fieldType = FieldType.TEXT_FIELD),

				@FormProperties(
				propertyId = BookkeepingRules.CONTRA_ACCOUNT, 
				captionKey = "CONTRA_ACCOUNT", 
				fieldType = FieldType.TEXT_FIELD),
				
				@FormProperties(
				propertyId = BookkeepingRules.PROFIT_CENTER, 
				captionKey = "PROFIT_CENTER", 
				fieldType = FieldType.COMBO_BOX,
				beanClass = Nnpc.class, 
				beanIdClass = String.class,					
				beanPropertyId = "sifra"),
				
				@FormProperties(
				propertyId = BookkeepingRules.NNLOCATION_ID, 
				captionKey = "LOCATION_NS", 
				fieldType = FieldType.COMBO_BOX,
				beanClass = Nnlocation.class, 
				beanIdClass = Long.class,					
				beanPropertyId = "id"),				
		})		
})
@Entity
@Table(name="BOOKKEEPING_RULES")
@NamedQueries({
    // Every query except the last pins each optional criterion: it either equals a parameter or
    // must be NULL. As a result, exactly one query can return a given row. For example, a rule
    // with dataCode "A" and nothing else set is returned only by getByTypeAndDataCode, not by
    // getByType. Binding null to a parameter matches nothing, because SQL equality with NULL is
    // never true; use the variant that tests IS NULL instead. The last query ignores dataCode and
    // nnlocationId, so it can return rules with any values in those columns.
    @NamedQuery(name=BookkeepingRules.QUERY_NAME_GET_BY_TYPE, query="SELECT b FROM BookkeepingRules b " +
    		"WHERE b.type = :type AND b.dataCode IS NULL AND b.condition1 IS NULL AND b.condition2 IS NULL AND b.nnlocationId IS NULL"),
    @NamedQuery(name=BookkeepingRules.QUERY_NAME_GET_BY_TYPE_AND_DATA_CODE, query="SELECT b FROM BookkeepingRules b " +
    		"WHERE b.type = :type AND b.dataCode = :dataCode AND b.condition1 IS NULL AND b.condition2 IS NULL AND b.nnlocationId IS NULL"),
    @NamedQuery(name=BookkeepingRules.QUERY_NAME_GET_BY_TYPE_AND_DATA_CODE_AND_CONDITION1, query="SELECT b FROM BookkeepingRules b " +
    		"WHERE b.type = :type AND b.dataCode = :dataCode AND b.condition1 = :condition1 AND b.condition2 IS NULL AND b.nnlocationId IS NULL"),
    @NamedQuery(name=BookkeepingRules.QUERY_NAME_GET_BY_TYPE_AND_DATA_CODE_AND_CONDITION2, query="SELECT b FROM BookkeepingRules b " +
    		"WHERE b.type = :type AND b.dataCode = :dataCode AND b.condition1 IS NULL AND b.condition2 = :condition2 AND b.nnlocationId IS NULL"),
    @NamedQuery(name=BookkeepingRules.QUERY_NAME_GET_BY_TYPE_AND_DATA_CODE_AND_CONDITION1_AND_CONDITION2, query="SELECT b FROM BookkeepingRules b " +
    		"WHERE b.type = :type AND b.dataCode = :dataCode AND b.condition1 = :condition1 AND b.condition2 = :condition2 AND b.nnlocationId IS NULL"),
    @NamedQuery(name=BookkeepingRules.QUERY_NAME_GET_BY_TYPE_AND_CONDITION1, query="SELECT b FROM BookkeepingRules b " +
    		"WHERE b.type = :type AND b.dataCode IS NULL AND b.condition1 = :condition1 AND b.condition2 IS NULL AND b.nnlocationId IS NULL"),
    @NamedQuery(name=BookkeepingRules.QUERY_NAME_GET_BY_TYPE_AND_CONDITION2, query="SELECT b FROM BookkeepingRules b " +
    		"WHERE b.type = :type AND b.dataCode IS NULL AND b.condition1 IS NULL AND b.condition2 = :condition2 AND b.nnlocationId IS NULL"),
    @NamedQuery(name=BookkeepingRules.QUERY_NAME_GET_BY_TYPE_AND_CONDITION1_AND_CONDITION2, query="SELECT b FROM BookkeepingRules b " +
    		"WHERE b.type = :type AND b.dataCode IS NULL AND b.condition1 = :condition1 AND b.condition2 = :condition2 AND b.nnlocationId IS NULL"),
    @NamedQuery(name=BookkeepingRules.QUERY_NAME_GET_BY_TYPE_AND_LOCATION, query="SELECT b FROM BookkeepingRules b " +
    		"WHERE b.type = :type AND b.dataCode IS NULL AND b.condition1 IS NULL AND b.condition2 IS NULL AND b.nnlocationId = :nnlocationId"),
    @NamedQuery(name=BookkeepingRules.QUERY_NAME_GET_BY_TYPE_AND_DATA_CODE_AND_LOCATION, query="SELECT b FROM BookkeepingRules b " +
    		"WHERE b.type = :type AND b.dataCode = :dataCode AND b.condition1 IS NULL AND b.condition2 IS NULL AND b.nnlocationId = :nnlocationId"),
    @NamedQuery(name=BookkeepingRules.QUERY_NAME_GET_BY_TYPE_AND_DATA_CODE_AND_LOCATION_AND_CONDITION2, query="SELECT b FROM BookkeepingRules b " +
    		"WHERE b.type = :type AND b.dataCode = :dataCode AND b.condition1 IS NULL AND b.condition2 = :condition2 AND b.nnlocationId = :nnlocationId"),
    @NamedQuery(name=BookkeepingRules.QUERY_NAME_GET_BY_TYPE_AND_DATA_CODE_AND_CONDITION1_AND_LOCATION, query="SELECT b FROM BookkeepingRules b " +
    		"WHERE b.type = :type AND b.dataCode = :dataCode AND b.condition1 = :condition1 AND b.condition2 IS NULL AND b.nnlocationId = :nnlocationId"),
    @NamedQuery(name=BookkeepingRules.QUERY_NAME_GET_BY_TYPE_AND_DATA_CODE_AND_CONDITION1_AND_CONDITION2_AND_LOCATION, query="SELECT b FROM BookkeepingRules b " +
    		"WHERE b.type = :type AND b.dataCode = :dataCode AND b.condition1 = :condition1 AND b.condition2 = :condition2 AND b.nnlocationId = :nnlocationId"),
    @NamedQuery(name=BookkeepingRules.QUERY_NAME_GET_BY_TYPE_AND_CONDITION1_AND_LOCATION, query="SELECT b FROM BookkeepingRules b " +
    		"WHERE b.type = :type AND b.dataCode IS NULL AND b.condition1 = :condition1 AND b.condition2 IS NULL AND b.nnlocationId = :nnlocationId"),
    @NamedQuery(name=BookkeepingRules.QUERY_NAME_GET_BY_TYPE_AND_CONDITION2_AND_LOCATION, query="SELECT b FROM BookkeepingRules b " +
    		"WHERE b.type = :type AND b.dataCode IS NULL AND b.condition1 IS NULL AND b.condition2 = :condition2 AND b.nnlocationId = :nnlocationId"),
    @NamedQuery(name=BookkeepingRules.QUERY_NAME_GET_BY_TYPE_AND_CONDITION1_AND_CONDITION2_AND_LOCATION, query="SELECT b FROM BookkeepingRules b " +
    		"WHERE b.type = :type AND b.dataCode IS NULL AND b.condition1 = :condition1 AND b.condition2 = :condition2 AND b.nnlocationId = :nnlocationId"),
    @NamedQuery(name=BookkeepingRules.QUERY_NAME_GET_BY_TYPE_AND_CONDITION1_AND_2, query="SELECT b FROM BookkeepingRules b " +
    		"WHERE b.type = :type AND b.condition1 = :condition1 AND b.condition2 = :condition2"),
})
public class BookkeepingRules implements Serializable {
	private static final long serialVersionUID = 1L;
	
    // These names are referenced by the @NamedQuery annotations above, so each query name is
    // defined in one place. Renaming a constant changes the query name that callers must use.
    public static final String QUERY_NAME_GET_BY_TYPE = "BookkeepingRules.getByType";
    public static final String QUERY_NAME_GET_BY_TYPE_AND_DATA_CODE = "BookkeepingRules.getByTypeAndDataCode";
    public static final String QUERY_NAME_GET_BY_TYPE_AND_DATA_CODE_AND_CONDITION1 = "BookkeepingRules.getByTypeAndDataCodeAndCondition1";
    public static final String QUERY_NAME_GET_BY_TYPE_AND_DATA_CODE_AND_CONDITION2 = "BookkeepingRules.getByTypeAndDataCodeAndCondition2";
    public static final String QUERY_NAME_GET_BY_TYPE_AND_DATA_CODE_AND_CONDITION1_AND_CONDITION2 = "BookkeepingRules.getByTypeAndDataCodeAndCondition1AndCondition2";
    public static final String QUERY_NAME_GET_BY_TYPE_AND_CONDITION1 = "BookkeepingRules.getByTypeAndCondition1";
    public static final String QUERY_NAME_GET_BY_TYPE_AND_CONDITION2 = "BookkeepingRules.getByTypeAndCondition2";
    public static final String QUERY_NAME_GET_BY_TYPE_AND_CONDITION1_AND_CONDITION2 = "BookkeepingRules.getByTypeAndCondition1AndCondition2";
    public static final String QUERY_NAME_GET_BY_TYPE_AND_LOCATION = "BookkeepingRules.getByTypeAndLocation";
    public static final String QUERY_NAME_GET_BY_TYPE_AND_DATA_CODE_AND_LOCATION = "BookkeepingRules.getByTypeAndDataCodeAndLocation";
    public static final String QUERY_NAME_GET_BY_TYPE_AND_DATA_CODE_AND_LOCATION_AND_CONDITION2 = "BookkeepingRules.getByTypeAndDataCodeAndLocationAndCondition2";
    public static final String QUERY_NAME_GET_BY_TYPE_AND_DATA_CODE_AND_CONDITION1_AND_LOCATION = "BookkeepingRules.getByTypeAndDataCodeAndCondition1AndLocation";
    public static final String QUERY_NAME_GET_BY_TYPE_AND_DATA_CODE_AND_CONDITION1_AND_CONDITION2_AND_LOCATION = "BookkeepingRules.getByTypeAndDataCodeAndCondition1AndCondition2AndLocation";
    public static final String QUERY_NAME_GET_BY_TYPE_AND_CONDITION1_AND_LOCATION = "BookkeepingRules.getByTypeAndCondition1AndLocation";
    public static final String QUERY_NAME_GET_BY_TYPE_AND_CONDITION2_AND_LOCATION = "BookkeepingRules.getByTypeAndCondition2AndLocation";
    public static final String QUERY_NAME_GET_BY_TYPE_AND_CONDITION1_AND_CONDITION2_AND_LOCATION = "BookkeepingRules.getByTypeAndCondition1AndCondition2AndLocation";
    public static final String QUERY_NAME_GET_BY_TYPE_AND_CONDITION1_AND_2 = "BookkeepingRules.getByTypeAndCondition1And2";
                
    // Each value spells the JavaBean property name derived from a getter below, for example
    // "nnlocationId" for getNnlocationId. The same names appear as propertyId in the layout
    // annotations and as the b.* paths in the queries, so renaming a getter means updating its
    // constant too.
    public static final String ID_BOOKKEEPING_RULES = "idBookkeepingRules";
    public static final String ACCOUNT = "account";
    public static final String ACCOUNT_FOREIGN = "accountForeign";
    public static final String CONDITION1 = "condition1";
    public static final String CONDITION2 = "condition2";
    public static final String DATA_CODE = "dataCode";
    public static final String DESCRIPTION = "description";
    public static final String TYPE = "type";
    public static final String NNLOCATION_ID = "nnlocationId";
    public static final String CONTRA_ACCOUNT = "contraAccount";
    public static final String PROFIT_CENTER = "profitCenter";

	// These fields hold state only. Under property access, JPA reads and writes them through the
	// getters and setters below.
	private Long idBookkeepingRules;
	private String account;
	private String accountForeign;
	private String condition1;
	private String condition2;
	private String dataCode;
	private String description;
	private String type;
	private Long nnlocationId;
	private String contraAccount;
	private String profitCenter;

	// Each constant has a code; most codes equal the constant's name, but FOREIGN_EU uses "EU".
	// UNKNOWN serves as the fallback result of fromCode.
	public enum ConditionType {
		UNKNOWN("UNKNOWN"),
		FOREIGN("FOREIGN"),
		FOREIGN_EU("EU"),
		CUSTOM("CUSTOM"),
		ROUND("ROUND");

		private final String code;

		ConditionType(String code) {
			this.code = code;
		}
		
		public String getCode() {
			return code;
		}
		
		/**
		 * Scans the constants in declaration order and returns the first whose code matches the
		 * argument under StringUtils.areTrimmedUpperStrEql. If nothing matches, it returns UNKNOWN
		 * rather than null or an exception. For example, "EU" resolves to FOREIGN_EU, while
		 * "FOREIGN_EU" yields UNKNOWN because only codes are compared, never names.
		 */
		public static ConditionType fromCode(String code) {
			for(ConditionType type : values()) {
				if(StringUtils.areTrimmedUpperStrEql(type.getCode(), code)) {
					return type;
				}
			}
			return UNKNOWN;
		}
		
		/**
		 * Builds a new list on each call with three entries in a fixed order: FOREIGN, FOREIGN_EU
		 * and ROUND. Each entry pairs the constant's name with its code. UNKNOWN and CUSTOM are
		 * not offered, although fromCode can still return them.
		 */
		public static List<NameValueData> getAvailableTypes(Locale locale) {
			List<NameValueData> availableTypes = new ArrayList<>();
			availableTypes.add(new NameValueData(ConditionType.FOREIGN.name(), ConditionType.FOREIGN.getCode()));
			availableTypes.add(new NameValueData(ConditionType.FOREIGN_EU.name(), ConditionType.FOREIGN_EU.getCode()));
			availableTypes.add(new NameValueData(ConditionType.ROUND.name(), ConditionType.ROUND.getCode()));
			return availableTypes;
		}
	}
	
	// @Transient is required here: under property access, JPA would otherwise treat
	// getCodebookFields as a persistent property called codebookFields.
	@Transient
	public List<CodebookField> getCodebookFields() {
		 // Returns a new list each time, in the same order as the table layout positions. Only the
		 // id entry uses the five-argument constructor. ACCOUNT_FOREIGN is not listed.
		 List<CodebookField> fields = new ArrayList<CodebookField>();
		 
		 fields.add(new CodebookField(ID_BOOKKEEPING_RULES, true, false, true, false));
		 fields.add(new CodebookField(DESCRIPTION, false, true, false));
		 fields.add(new CodebookField(TYPE, false, true, false));
		 fields.add(new CodebookField(DATA_CODE, false, false, false));
		 fields.add(new CodebookField(CONDITION1, false, false, false));
		 fields.add(new CodebookField(CONDITION2, false, false, false));
		 fields.add(new CodebookField(ACCOUNT, false, false, false));
		 fields.add(new CodebookField(CONTRA_ACCOUNT, false, false, false));
		 fields.add(new CodebookField(PROFIT_CENTER, false, false, false));
		 fields.add(new CodebookField(NNLOCATION_ID, false, false, false));		
		return fields;
	}

	// Ids come from BOOKKEEPING_RULES_SEQ. With allocationSize=1, the provider asks the sequence
	// for each new id instead of caching a block of values in memory. Placing @Id on this getter
	// is what selects property access for the whole entity.
	@Id
	@SequenceGenerator(name="BOOKKEEPING_RULES_IDBOOKKEEPINGRULES_GENERATOR", sequenceName="BOOKKEEPING_RULES_SEQ", allocationSize=1)
	@GeneratedValue(strategy=GenerationType.SEQUENCE, generator="BOOKKEEPING_RULES_IDBOOKKEEPINGRULES_GENERATOR")
	@Column(name="ID_BOOKKEEPING_RULES")
	public Long getIdBookkeepingRules() {
		return this.idBookkeepingRules;
	}

	public void setIdBookkeepingRules(Long idBookkeepingRules) {
		this.idBookkeepingRules = idBookkeepingRules;
	}

	// Has no @Column, so JPA maps it to a column named after the property by default. The same
	// applies to condition1, condition2 and description.
	public String getAccount() {
		return this.account;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	// Stored in ACCOUNT_FOREIGN. It can be edited only through the form layout, since neither the
	// table layout nor getCodebookFields includes it.
	@Column(name="ACCOUNT_FOREIGN")
	public String getAccountForeign() {
		return accountForeign;
	}

	public void setAccountForeign(String accountForeign) {
		this.accountForeign = accountForeign;
	}

	// Every named query compares this column by exact equality or IS NULL. An empty string is
	// therefore not treated as absent: such a row matches only when "" is bound as the parameter.
	public String getCondition1() {
		return this.condition1;
	}

	public void setCondition1(String condition1) {
		this.condition1 = condition1;
	}

	// The last named query is the only one that requires both condition columns to be set while
	// leaving dataCode and location unconstrained.
	public String getCondition2() {
		return this.condition2;
	}

	public void setCondition2(String condition2) {
		this.condition2 = condition2;
	}

	// A NULL data code makes the rule reachable only through the query variants that test
	// b.dataCode IS NULL.
	@Column(name="DATA_CODE")
	public String getDataCode() {
		return this.dataCode;
	}

	public void setDataCode(String dataCode) {
		this.dataCode = dataCode;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	// Type is the one criterion every named query requires by equality. A rule with a NULL type is
	// returned by none of them.
	@Column(name="TYPE")
	public String getType() {
		return this.type;
	}

	public void setType(String type) {
		this.type = type;
	}

	// A plain numeric column rather than a JPA relationship. The form lets users choose it from
	// Nnlocation beans through their Long id property, and the rule stays matched on it only by
	// the queries ending in Location.
	@Column(name="NNLOCATION_ID")
	public Long getNnlocationId() {
		return nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}

	@Column(name="CONTRA_ACCOUNT")
	public String getContraAccount() {
		return contraAccount;
	}

	public void setContraAccount(String contraAccount) {
		this.contraAccount = contraAccount;
	}
	
	
	// The form fills this String column from a combo of Nnpc beans, identified by their String
	// property "sifra". No named query filters on it.
	@Column(name="PROFIT_CENTER")
	public String getProfitCenter() {
		return profitCenter;
	}

	public void setProfitCenter(String profitCenter) {
		this.profitCenter = profitCenter;
	}


	// @Transient keeps JPA from mapping a newEntry property. The method returns true until an id
	// is present, which happens once the provider assigns a sequence value on persist or when a
	// caller sets the id.
	@Transient
	public boolean isNewEntry() {		
		return (idBookkeepingRules == null);
	}
}
