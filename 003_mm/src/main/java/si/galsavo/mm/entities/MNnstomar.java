/*
 * Maps one row of table M_NNSTOMAR to a JPA entity keyed by sifra, and declares on the same class
 * the JPQL named queries that select active rows (akt = 'Y') by further flags. It also carries the
 * annotation sets that lay out its selection tables and its edit form, plus non-persisted fields
 * that hold selection, quantity, filter and account state. Persistent state is reached through
 * getters, because @Id sits on getSifra; getters marked @Transient add derived views such as the
 * API ServiceCode, a translation bundle and enum readings of coded columns. Three nested enums
 * describe comment placeholders, a settings flag and the zacetnaCena code, and two of them map
 * codes back with fromCode, falling back to UNKNOWN.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.enums.UsageType;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.interfaces.ApiDataConvertible;
import si.galsavo.common.interfaces.IDRetrievable;
import si.galsavo.common.interfaces.Translatable;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.api.common.data.ServiceCode;
import si.galsavo.mm.enums.NngrustoType;
import si.galsavo.mm.utils.data.ItemTranslationData;

@Entity
@Table(name = "M_NNSTOMAR")
@NamedQueries({
	// Each query's name is one of the QUERY_NAME_ constants, so a lookup by constant always
	// reaches the declaration here. Flags are compared with the literal 'Y', so a row holding 'N'
	// or null is left out in the same way. Five of the SELECT queries sort by opis ascending; the
	// others leave row order to the database. The two UPDATE queries are bulk statements: they run
	// directly in the database and do not change MNnstomar instances already loaded in a
	// persistence context, which keep their old updatePrice until refreshed or reloaded.
	@NamedQuery(name = MNnstomar.QUERY_NAME_GET_ALL_BY_SIFRA_LIST, 
			query = "SELECT M FROM MNnstomar M WHERE M.sifra IN :sifraList"),
	@NamedQuery(name = MNnstomar.QUERY_NAME_GET_ALL_ACTIVE, 
			query = "SELECT M FROM MNnstomar M WHERE M.akt = 'Y' ORDER BY M.opis ASC"),
	@NamedQuery(name = MNnstomar.QUERY_NAME_GET_ALL_ACTIVE_FOR_DEPOSIT, 
			query = "SELECT M FROM MNnstomar M WHERE M.akt = 'Y' AND M.triggerDeposit IS NOT NULL"), 
	@NamedQuery(name = MNnstomar.QUERY_NAME_GET_ALL_ACTIVE_FOR_WEB_APP, 
			query = "SELECT M FROM MNnstomar M WHERE M.akt = 'Y' AND M.webAppUse = 'Y' ORDER BY M.opis ASC"),		
	@NamedQuery(name = MNnstomar.QUERY_NAME_GET_ALL_ACTIVE_BY_INTERNAL_DESCRIPTION, 
			query = "SELECT M FROM MNnstomar M WHERE M.akt = 'Y' AND M.interniOpis = :interniOpis"), 
	@NamedQuery(name = MNnstomar.QUERY_NAME_COUNT_ALL_ACTIVE_FOR_PRICE_UPDATE, 
			query = "SELECT COUNT(M) FROM MNnstomar M WHERE M.akt = 'Y' AND M.updatePrice = 'Y'"), 
	@NamedQuery(name = MNnstomar.QUERY_NAME_GET_ALL_ACTIVE_FOR_PRICE_UPDATE, 
			query = "SELECT M FROM MNnstomar M WHERE M.akt = 'Y' AND M.updatePrice = 'Y'"),
	@NamedQuery(name = MNnstomar.QUERY_NAME_GET_ALL_ACTIVE_FOR_CRANE_PLANNER_COLOR,
			query = "SELECT M FROM MNnstomar M WHERE M.akt = 'Y' AND M.cranePlannerColor IS NOT NULL ORDER BY M.opis ASC"),
	@NamedQuery(name = MNnstomar.QUERY_NAME_GET_ALL_ACTIVE_CRANE_SERVICES,
			query = "SELECT M FROM MNnstomar M WHERE M.akt = 'Y' AND M.ngrupa = 'DVI' AND M.portal = 'Y' AND (M.nnlocationId IS NULL OR M.nnlocationId = :location) ORDER BY M.opis ASC"),
	@NamedQuery(name = MNnstomar.QUERY_NAME_GET_ALL_ACTIVE_ADITIONAL_CRANE_SERVICES,
		query = "SELECT M FROM MNnstomar M WHERE M.akt = 'Y' AND (M.ngrupa IS NULL OR M.ngrupa <> 'DVI') AND M.portal = 'Y' AND (M.nnlocationId IS NULL OR M.nnlocationId = :location) ORDER BY M.opis ASC"),
	@NamedQuery(name = MNnstomar.QUERY_NAME_GET_ALL_ACTIVE_FOR_BERTH_INCOME, 
	query = "SELECT M FROM MNnstomar M WHERE M.akt = 'Y' AND M.berthIncome = 'Y'"),
	@NamedQuery(name = MNnstomar.QUERY_NAME_UPDATE_UPDATE_PRICES_TO_NULL, 
	query = "UPDATE MNnstomar M SET M.updatePrice = NULL"),
	@NamedQuery(name = MNnstomar.QUERY_NAME_UPDATE_UPDATE_PRICES_TO_YES_BY_SIFRA_LIST, 
			query = "UPDATE MNnstomar M SET M.updatePrice = 'Y' WHERE M.sifra IN :sifraList")		
	})
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "default", tableProperties = {
				@TableProperties(propertyId = MNnstomar.SIFRA, captionKey = "CODE_NS", position = 10),
				@TableProperties(propertyId = MNnstomar.OPIS, captionKey = "DESCRIPTION_NS", position = 20)
				}),
		@TablePropertiesSet(id = MNnstomar.SERVICE_CODE_QUICK_SELECTION_TABLE_PROPERTY_ID, tableProperties = {
				@TableProperties(propertyId = MNnstomar.OPIS, captionKey = "SERVICE_NS", usageType = UsageType.NON_INTERNAL, position = 10),
				@TableProperties(propertyId = MNnstomar.INTERNI_OPIS, captionKey = "SERVICE_NS", usageType = UsageType.INTERNAL, position = 20)
				}),
		@TablePropertiesSet(id = MNnstomar.SERVICE_CODE_SELECTION_TABLE_PROPERTY_ID, tableProperties = {
				@TableProperties(propertyId = MNnstomar.SELECTED, widthPoints = 20, position = 10, formFieldReadOnly = false,
						formFieldType = FieldType.CHECK_BOX, formFieldWidthPoints = 50, formFieldCheckBoxMapClass = Boolean.class),
				@TableProperties(propertyId = MNnstomar.OPIS, captionKey = "SERVICE_NS", usageType = UsageType.NON_INTERNAL, position = 20),
				@TableProperties(propertyId = MNnstomar.INTERNI_OPIS, captionKey = "SERVICE_NS", usageType = UsageType.INTERNAL, position = 30)
				}),
		@TablePropertiesSet(id = MNnstomar.SERVICE_CODE_SELECTION_EDITABLE_TABLE_PROPERTY_ID, tableProperties = {
				@TableProperties(propertyId = MNnstomar.SELECTED, widthPoints = 20, position = 10, formFieldReadOnly = false,
						formFieldType = FieldType.CHECK_BOX, formFieldWidthPoints = 50, formFieldCheckBoxMapClass = Boolean.class),
				@TableProperties(propertyId = MNnstomar.OPIS, captionKey = "SERVICE_NS", usageType = UsageType.NON_INTERNAL, position = 20),
				@TableProperties(propertyId = MNnstomar.INTERNI_OPIS, captionKey = "SERVICE_NS", usageType = UsageType.INTERNAL, position = 30),
				@TableProperties(propertyId = MNnstomar.QUANTITY, captionKey = "QUANTITY_NS", position = 40,
						formFieldType = FieldType.TEXT_FIELD, formFieldReadOnly = false, formFieldWidthPoints = 50)
				})
		})
@FormPropertiesSets(formPropertiesSets = {
		@FormPropertiesSet(id = "default", formProperties = {
				@FormProperties(propertyId = MNnstomar.NNLOCATION_ID, captionKey = "MARINA_LOCATION",
						fieldType = FieldType.COMBO_BOX, beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),				
				@FormProperties(propertyId = MNnstomar.SIFRA, captionKey = "CODE_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = MNnstomar.OPIS, captionKey = "DESCRIPTION_NS", fieldType = FieldType.TEXT_FIELD, alsoActAsFilter = true, position = 20),
				@FormProperties(propertyId = MNnstomar.INTERNI_OPIS, captionKey = "INTERNAL_DESCRIPTION", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = MNnstomar.FILTER, captionKey = "FILTER_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = Nnstofilter.class, beanIdClass = Long.class, beanPropertyId = "id"),
				@FormProperties(propertyId = MNnstomar.NGRUPA, captionKey = "GROUP_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = Nngrusto.class, beanIdClass = String.class, beanPropertyId = "ngrupa"),
				@FormProperties(propertyId = MNnstomar.TEMGRU, captionKey = "INCOME_NS", captionKey1 = "GROUP_NS",
						fieldType = FieldType.COMBO_BOX, beanClass = Temgru.class, beanIdClass = String.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = MNnstomar.ENOTA, captionKey = "UNIT_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = Nnenote.class, beanIdClass = String.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = MNnstomar.VALUTA, captionKey = "CURRENCY_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = Nnvalute.class, beanIdClass = String.class, beanPropertyId = "oznaka"),
				@FormProperties(propertyId = MNnstomar.ID_DAVEK, captionKey = "TAX_RATE", fieldType = FieldType.COMBO_BOX, 
						beanClass = SDavek.class, beanIdClass = Long.class, beanPropertyId = "idDavek"),
				@FormProperties(propertyId = MNnstomar.CRANE_PLANNER_COLOR, captionKey = "CRANE_PLANNER_COLOR_NS",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = MNnstomar.CRANE_TIME_UNIT, captionKey = "CRANE_TIME_UNIT", fieldType = FieldType.COMBO_BOX,
						beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = MNnstomar.CRANE_OPPOSITE_SERVICE, captionKey = "OPPOSITE_SERVICE_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = MNnstomar.class, beanIdClass = String.class, beanPropertyId = MNnstomar.SIFRA),
				@FormProperties(propertyId = MNnstomar.CRANE_OPERATION_TYPE, captionKey = "CRANE_OPERATION_TYPE", fieldType = FieldType.COMBO_BOX,
						beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = MNnstomar.ID_VOUCHER_TYPE, captionKey = "VOUCHER_TYPE_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = VoucherType.class, beanIdClass = Long.class, beanPropertyId = "idVoucherType"),
				@FormProperties(propertyId = MNnstomar.PURPOSE_OF_USE, captionKey = "PURPOSE_OF_USE", fieldType = FieldType.COMBO_BOX,
						beanClass = PurposeOfUse.class, beanIdClass = String.class, beanPropertyId = "code"),
				@FormProperties(propertyId = MNnstomar.QUANTITY_INSTR, captionKey = "QUANTITY_BY_INSTRUCTION", fieldType = FieldType.COMBO_BOX, 
						beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = MNnstomar.INSTR_FIELD, captionKey = "FIELD_NAME_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = MNnstomar.INSTR_PRICE, captionKey = "QUANTITY_INSTRUCTION_MULTIPLY_PRICE", fieldType = FieldType.CHECK_BOX,
						checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = MNnstomar.MIN_QUANTITY_INSTR, captionKey = "MIN_V", captionKey1 = "VALUE_NS", fieldType = FieldType.TEXT_FIELD, formatPrecisely = true),
				@FormProperties(propertyId = MNnstomar.MAX_QUANTITY_INSTR, captionKey = "MAX_V", captionKey1 = "VALUE_NS", fieldType = FieldType.TEXT_FIELD, formatPrecisely = true),
				@FormProperties(propertyId = MNnstomar.ROCNI_VNOS, captionKey = "MANUAL_INPUT",    
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = MNnstomar.CHECK_BERTH_MIN_PRICE, captionKey = "CHECK_BERTH_MIN_PRICE",
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = MNnstomar.VOUCHER_AMOUNT, captionKey = "VOUCHER_AMOUNT", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = MNnstomar.MIN_PRICE, captionKey = "MINIMUM_PRICE_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = MNnstomar.ACC_CODE, captionKey = "EXTERNAL_CODE", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = MNnstomar.INVOICE_SERVICES, captionKey = "MANDATORY_SERVICES_ON_INVOICE",
						fieldType = FieldType.TEXT_FIELD),				
				@FormProperties(propertyId = MNnstomar.SUBLEASE, captionKey = "SUBLEASE_NS",
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = MNnstomar.BERTH_INCOME, captionKey = "BERTH_INCOME",
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = MNnstomar.BERTH_YIELD, captionKey = "BERTH_YIELD",
								fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = MNnstomar.NIGHTS_PRICE, captionKey = "NIGHT_PRICE",
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = MNnstomar.CONTRACT_PRICE, captionKey = "CONTRACT_PRICE",
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = MNnstomar.PRIVEZ, captionKey = "BERTH_SELECTION",
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = MNnstomar.DEPARTURE_CHECK, captionKey = "DEPARTURE_CHECK",
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = MNnstomar.METODA, captionKey = "AUTOMATIC_INVOICES",
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = MNnstomar.LIVEABOARD, captionKey = "LIVEABOARD_NS",
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = MNnstomar.WORKERS, captionKey = "WORKER_NP",
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = MNnstomar.OCCUPANCY, captionKey = "OCCUPANCY_STATISTICS",
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = MNnstomar.PORTAL, captionKey = "SHOW_IN_PORTAL", fieldType = FieldType.CHECK_BOX,
						checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = MNnstomar.WEB_APP_USE, captionKey = "WEB_APPLICATION", fieldType = FieldType.CHECK_BOX,
						checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = MNnstomar.AKT, captionKey = "ACTIVE_A_1SM", 
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = MNnstomar.KOMENTAR_BUILD, captionKey = "COMMENT_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = MNnstomar.SERVICE_COMMENT_BUILD, captionKey = "SERVICE_COMMENT_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = MNnstomar.KAT, captionKey = "CATEGORY_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = MNnsklopi.class, beanIdClass = String.class, beanPropertyId = "sifraSklopa"),
				@FormProperties(propertyId = MNnstomar.TIMEKAT, captionKey = "TIME_CATEGORY", fieldType = FieldType.COMBO_BOX,
						beanClass = MNnsklopi.class, beanIdClass = String.class, beanPropertyId = "sifraSklopa"),
				@FormProperties(propertyId = MNnstomar.NO_GL_POSTING, captionKey = "NO_GL_POSTING", fieldType = FieldType.CHECK_BOX,
						checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = MNnstomar.AUTO_CREATE_METHOD, captionKey = "PAYMENT_TYPE", fieldType = FieldType.COMBO_BOX,
						beanClass = NameValueData.class, beanIdClass = String.class, beanPropertyId = "value"),
				@FormProperties(propertyId = MNnstomar.ROUNDING, captionKey = "ROUNDING_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = MNnstomar.RENTAL_POOL, captionKey = "RENTAL_POOL",
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = MNnstomar.ACCESS_CARD, captionKey = "ACCESS_V", captionKey1 = "CARD_NS",
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = MNnstomar.CONTRACT_EXTENSION, captionKey = "CONTRACT_EXTENSION", fieldType = FieldType.CHECK_BOX),
				@FormProperties(propertyId = MNnstomar.COMMENT_BUILDER_TYPE, captionKey = "COMMENT_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = MNnstomar.SERVICE_COMMENT_BUILDER_TYPE, captionKey = "COMMENT_NS", fieldType = FieldType.COMBO_BOX,
						beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),				
				@FormProperties(propertyId = MNnstomar.WORK_TYPE, captionKey = "WORK_TYPE_NS", fieldType = FieldType.COMBO_BOX, 
						beanClass = Tipservis.class, beanIdClass = String.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = MNnstomar.DEPOSIT_TYPE, captionKey = "DEPOSIT_RECORD_TYPE", fieldType = FieldType.COMBO_BOX, 
						beanClass = Nknjizba.class, beanIdClass = Long.class, beanPropertyId = "nknjizba"),
				@FormProperties(propertyId = MNnstomar.ACCOUNT, captionKey = "ACCOUNT_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = MNnstomar.ACCOUNT_DISCOUNT, captionKey = "ACCOUNT_DISCOUNT", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = MNnstomar.ACCOUNT_DEFERRALS, captionKey = "DEFERRAL_NP", captionKey1 = "ACCOUNT_NS",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = MNnstomar.ACCOUNT_SUBLEASE, captionKey = "ACCOUNT_NS", captionKey1 = "SUBLEASE_NS",
						fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = MNnstomar.ACCOUNT_RENTAL_POOL, captionKey = "ACCOUNT_NS", captionKey1 = "RENTAL_POOL",
						fieldType = FieldType.TEXT_FIELD),
				})
		})
public class MNnstomar implements Serializable, ValueNameRetrievable, IDRetrievable<String>, Translatable, ApiDataConvertible<ServiceCode> {

	private static final long serialVersionUID = 1L;

	// Ids of three of the four TablePropertiesSet entries above; the fourth uses the literal
	// "default" and shows only sifra and opis. In each of these three sets the opis and
	// interniOpis columns carry the same caption and differ only in usageType, NON_INTERNAL versus
	// INTERNAL. The two selection sets add a SELECTED check box mapped to Boolean, which binds to
	// the transient selected field, so ticking rows never reaches the database.
	public static final String SERVICE_CODE_QUICK_SELECTION_TABLE_PROPERTY_ID = "serviceCodeQuickSelectionTablePropertyId";
	// Same description columns as the quick selection set, with the SELECTED check box placed
	// first at position 10, which pushes opis and interniOpis to positions 20 and 30.
	public static final String SERVICE_CODE_SELECTION_TABLE_PROPERTY_ID = "serviceCodeSelectionTablePropertyId";
	// Extends the selection set with a QUANTITY column at position 40; formFieldReadOnly = false
	// is what lets a value be typed per row, and it lands in the transient BigDecimal quantity.
	public static final String SERVICE_CODE_SELECTION_EDITABLE_TABLE_PROPERTY_ID = "serviceCodeSelectionEditableTablePropertyId";
	
	// Used as the name attribute of the matching @NamedQuery, so renaming the constant renames the
	// query and every lookup through the constant follows. This query expects a collection
	// parameter named sifraList for its IN clause and, unlike every other SELECT here, does not
	// filter on akt.
	public static final String QUERY_NAME_GET_ALL_BY_SIFRA_LIST = "MNnstomar.getAllBySifraList";
	public static final String QUERY_NAME_GET_ALL_ACTIVE = "MNnstomar.getAllActive";
	// The query tests only triggerDeposit IS NOT NULL, so any stored value, 'N' included, puts an
	// active row into the result.
	public static final String QUERY_NAME_GET_ALL_ACTIVE_FOR_DEPOSIT = "MNnstomar.getAllActiveForDeposit";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_FOR_WEB_APP = "MNnstomar.getAllActiveForWebApp";
	// Matches interniOpis by exact equality against the interniOpis parameter, not by a pattern,
	// and only among active rows.
	public static final String QUERY_NAME_GET_ALL_ACTIVE_BY_INTERNAL_DESCRIPTION = "MNnstomar.getAllActiveByInternalDescription";
	// Shares its WHERE clause with the next query, so the count equals the size of the list that
	// query would load at the same moment.
	public static final String QUERY_NAME_COUNT_ALL_ACTIVE_FOR_PRICE_UPDATE = "MNnstomar.countAllActiveForPriceUpdate";
	public static final String QUERY_NAME_GET_ALL_ACTIVE_FOR_PRICE_UPDATE = "MNnstomar.getAllActiveForPriceUpdate";
	// Selects active rows with any non-null cranePlannerColor, sorted by opis.
	public static final String QUERY_NAME_GET_ALL_ACTIVE_FOR_CRANE_PLANNER_COLOR = "MNnstomar.getAllActiveForCranePlannerColor";
	// Picks active portal rows whose ngrupa is exactly 'DVI' and whose nnlocationId is null or
	// equal to the location parameter, so a row with no location appears for every location
	// passed.
	public static final String QUERY_NAME_GET_ALL_ACTIVE_CRANE_SERVICES = "MNnstomar.getAllActiveCraneServices";
	// Complements the previous query over active portal rows at a location. The explicit ngrupa IS
	// NULL test is needed because ngrupa <> 'DVI' is not true for a null ngrupa in SQL, so without
	// it rows with no group would fall into neither list. Example: akt 'Y', portal 'Y', ngrupa
	// null, nnlocationId null lands only here, for any location.
	public static final String QUERY_NAME_GET_ALL_ACTIVE_ADITIONAL_CRANE_SERVICES = "MNnstomar.getAllActiveAditionalCraneServices";
	// Active rows whose berthIncome is 'Y'.
	public static final String QUERY_NAME_GET_ALL_ACTIVE_FOR_BERTH_INCOME = "MNnstomar.getAllActiveForBerthIncome";
	// Clears updatePrice on every row, active or not, since the statement has no WHERE clause; the
	// next query sets 'Y' on a chosen sifra list, and the count and list queries for price update
	// read exactly the rows left at 'Y'.
	public static final String QUERY_NAME_UPDATE_UPDATE_PRICES_TO_NULL = "MNnstomar.updateUpdatePricesToNull";
	// Marks rows whose sifra is in the sifraList parameter and leaves all other rows as they were,
	// so the marked set equals the list only after the clearing query has run first.
	public static final String QUERY_NAME_UPDATE_UPDATE_PRICES_TO_YES_BY_SIFRA_LIST = "MNnstomar.updateUpdatePricesToYesBySifraList";
	
	// Property names used as propertyId in the table and form annotations. Each must equal the
	// name derived from its getter, which is why CRO is "cro" (getCro) while the backing field is
	// croatianTranslation; a constant that no longer matches a getter points a form or table field
	// at a property that does not exist.
	public static final String SIFRA = "sifra";
	public static final String AKT = "akt";
	public static final String CRO = "cro";
	public static final String D = "d";
	public static final String ENOTA = "enota";
	public static final String F = "f";
	public static final String GB = "gb";
	public static final String I = "i";
	public static final String INTERNI_OPIS = "interniOpis";
	public static final String JE_PROVIZIJA = "jeProvizija";
	public static final String KAT = "kat";
	public static final String KAZALEC = "kazalec";
	public static final String MAXSIRINA = "maxsirina";
	public static final String METODA = "metoda";
	public static final String NGRUPA = "ngrupa";
	public static final String OPIS = "opis";
	public static final String PROCKAT = "prockat";	
	public static final String ROCNI_VNOS = "rocniVnos";
	public static final String SESTAVNICA = "sestavnica";
	public static final String SLO = "slo";
	public static final String TIMEKAT = "timekat";
	public static final String VALUTA = "valuta";
	public static final String VRSTA = "vrsta";
	public static final String ZACETNA_CENA = "zacetnaCena";
	public static final String FILTER = "filter";
	public static final String DAVEK = "davek";
	public static final String SERVICE_COST = "serviceCost";
	public static final String SETTINGS = "settings";
	public static final String PORTAL = "portal";
	public static final String KOMENTAR_BUILD = "komentarBuild";
	public static final String WEB_APP_USE = "webAppUse";	
	public static final String INSTR_PRICE = "instrPrice";
	public static final String QUANTITY_INSTR = "quantityInstr";
	public static final String AUTO_CREATE_METHOD = "autoCreateMethod";
	public static final String AUTO_CREATE_DAY = "autoCreateDay";
	public static final String ACC_CODE = "accCode";
	public static final String BERTH_INCOME = "berthIncome";	
	public static final String NIGHTS_PRICE = "nightsPrice";
	public static final String CONTRACT_PRICE = "contractPrice";
	public static final String ROUNDING = "rounding";
	public static final String ID_DAVEK = "idDavek";
	public static final String PRIVEZ = "privez";
	public static final String SUBLEASE = "sublease";
	public static final String BERTH_YIELD = "berthYield";
	public static final String DELOVNA_GRUPA = "delovnaGrupa";
	public static final String COMMENT_REQUIRED = "commentRequired";
	public static final String TRIGGER_DEPOSIT = "triggerDeposit";
	public static final String DEPARTURE_CHECK = "departureCheck";
	public static final String NNLOCATION_ID = "nnlocationId";
	public static final String INSTR_FIELD = "instrField";
	public static final String UPDATE_PRICE = "updatePrice";
	public static final String OCCUPANCY = "occupancy";
	public static final String MIN_QUANTITY_INSTR = "minQuantityInstr";
	public static final String MAX_QUANTITY_INSTR = "maxQuantityInstr";
	public static final String SERVICE_COMMENT_BUILD = "serviceCommentBuild";
	public static final String MIN_PRICE = "minPrice";
	public static final String MAX_DISCOUNT = "maxDiscount";
	public static final String CHECK_BERTH_MIN_PRICE = "checkBerthMinPrice";
	public static final String CRANE_PLANNER_COLOR = "cranePlannerColor";
	public static final String CRANE_TIME_UNIT = "craneTimeUnit";
	public static final String CRANE_OPPOSITE_SERVICE = "craneOppositeService";
	public static final String CRANE_OPERATION_TYPE = "craneOperationType";
	public static final String LIVEABOARD = "liveaboard";
	public static final String WORKERS = "workers";
	public static final String ID_VOUCHER_TYPE = "idVoucherType";
	public static final String VOUCHER_AMOUNT = "voucherAmount";
	public static final String PURPOSE_OF_USE = "purposeOfUse";
	public static final String INVOICE_SERVICES = "invoiceServices";
	public static final String NO_GL_POSTING = "noGlPosting";
	public static final String EXT_ID = "extId";
	public static final String TEMGRU = "temgru";
	public static final String RENTAL_POOL = "rentalPool";
	public static final String ACCESS_CARD = "accessCard";
	
	// Several of these names are bound by the annotations: QUANTITY and SELECTED by the selection
	// tables, and CONTRACT_EXTENSION, the two builder types, WORK_TYPE, DEPOSIT_TYPE and the
	// ACCOUNT names by the edit form, so the form shows and edits values whose getters are
	// @Transient.
	public static final String QUANTITY = "quantity";//not db column
	public static final String COMMON_FILTER = "commonFilter";//not db column
	public static final String SELECTED = "selected";//not db column
	public static final String LOCATION_CAN_BE_EMPTY = "locationCanBeEmpty";//not db column
	public static final String SELECTION_ON_PRICE_UPDATE = "selectionOnPriceUpdate";//not db column
	public static final String CONTRACT_EXTENSION = "contractExtension";//not db column
	public static final String COMMENT_BUILDER_TYPE = "commentBuilderType";//not db column
	public static final String SERVICE_COMMENT_BUILDER_TYPE = "serviceCommentBuilderType";//not db column
	public static final String WORK_TYPE = "workType";//not db column
	public static final String DEPOSIT_TYPE = "depositType";//not db column
	public static final String ACCOUNT = "account";//not db column
	public static final String ACCOUNT_DISCOUNT = "accountDiscount";//not db column
	public static final String ACCOUNT_DEFERRALS = "accountDeferrals";//not db column
	// Lacks the note its neighbours carry, yet getOrServiceFilter is @Transient as well, so
	// orServiceFilter is no more persisted than they are.
	public static final String OR_SERVICE_FILTER = "orServiceFilter";
	public static final String ACCOUNT_SUBLEASE = "accountSublease";//not db column
	public static final String ACCOUNT_RENTAL_POOL = "accountRentalPool";//not db column

	//M_NNSTOMAR
	private String sifra;
	// Holds 'Y' for rows the active queries return; the edit form treats it as a check box storing
	// "Y" when ticked and "N" when not.
	private String akt;
	// The translation fields are named differently from their properties: JPA reads and writes
	// them through the short pairs getCro/setCro, getD, getF, getGb, getI and getSlo, while
	// getCroatian and its siblings are @Transient readers of the same fields.
	private String croatianTranslation;
	private String germanTranslation;
	private String enota;
	private String frenchTranslation;
	private String englishTranslation;
	private String italianTranslation;
	private String interniOpis;
	private String jeProvizija;
	private String kat;
	private String kazalec;
	private String maxsirina;
	private String metoda;
	private String ngrupa;
	private String opis;
	private String prockat;
	private String rocniVnos;
	private String sestavnica;
	private String sloveneTranslation;
	private String timekat;
	private String valuta;
	private String vrsta;
	private String zacetnaCena;
	// Id of an Nnstofilter row, chosen in the form by that bean's id property.
	private Long filter;
	// davek and idDavek are separate persisted properties; the form edits only idDavek, taken from
	// SDavek.idDavek, and nothing in this class keeps davek in step with it.
	private BigDecimal davek;
	private BigDecimal serviceCost;
	private String settings;
	// Must be 'Y' for a row to appear in either crane service query.
	private String portal;
	private String komentarBuild;
	private String webAppUse;
	private String instrPrice;
	private String quantityInstr;
	private String autoCreateMethod;
	private Integer autoCreateDay;
	private String accCode;
	private String berthIncome;
	private String nightsPrice;
	private String contractPrice;
	private String rounding;
	private Long idDavek;
	private String privez;
	private String sublease;
	private String berthYield;
	private String delovnaGrupa;
	private String commentRequired;
	// The deposit query only checks this for non-null, so its content does not affect that
	// selection.
	private String triggerDeposit;
	private String departureCheck;
	// A null value makes the row match every location in the two crane service queries; the form
	// fills it from an Nnlocation id.
	private Long nnlocationId;
	private String instrField;
	// The two bulk update queries write only null or 'Y' here, and the edit form offers no field
	// for it.
	private String updatePrice;
	private String occupancy;
	private BigDecimal minQuantityInstr;
	private BigDecimal maxQuantityInstr;
	private String serviceCommentBuild;
	// Persisted through getSort, but no named query orders by it; the sorted queries use opis.
	private Integer sort;
	private BigDecimal minPrice;
	private BigDecimal maxDiscount;
	private String checkBerthMinPrice;
	// Any non-null value puts an active row into the crane planner color query.
	private String cranePlannerColor;
	private String craneTimeUnit;
	// Holds the sifra of another MNnstomar row, since the form's combo box lists MNnstomar beans
	// and stores their sifra property.
	private String craneOppositeService;
	private String craneOperationType;
	private String liveaboard;
	private String workers;
	private Long idVoucherType;
	private BigDecimal voucherAmount;
	private String purposeOfUse;
	private String invoiceServices;
	private String noGlPosting;
	private String extId;
	private String temgru;
	private String rentalPool;
	private String accessCard;
	
	//not db column
	private BigDecimal quantity;
	//not db column
	private String commonFilter;
	//not db column
	private Boolean selected;
	//not db column
	private Boolean locationCanBeEmpty;
	//not db column
	private Boolean selectionOnPriceUpdate;
	//not db column
	private Boolean filterExactInternalDescription;
	//not db column
	private Boolean cranePlannerColorPresent;
	//not db column
	private Boolean contractExtension;
	//not db column
	private String tablePropertySetId;
	//not db column
	private String cranePlannerType;
	//not db column
	private String commentBuilderType;
	//not db column
	private String serviceCommentBuilderType;
	//not db column
	private String workType;
	//not db column
	private String account;
	// accountDiscount through accountRentalPool, depositType and orServiceFilter are not persisted
	// either, because their getters carry @Transient; all of them except orServiceFilter are still
	// shown and edited in the form.
	private String accountDiscount;
	private Long depositType;
	private String accountDeferrals;
	private String orServiceFilter;
	private String accountSublease;
	private String accountRentalPool;
	//not db column
	private List<Tipservis> workTypes;
	// codes, excludeCodes, locationIds, boatTypeCodes and filters are plain lists behind
	// @Transient getters; they start as null rather than empty, so readers must check for null
	// before iterating.
	private List<String> codes;
	private List<String> excludeCodes;
	private List<Long> locationIds;
	private List<String> boatTypeCodes;
	private List<Long> filters;
	
	// JPA creates instances through this public no-argument constructor and then fills them
	// through the setters; every field starts null.
	public MNnstomar() {
	}

	// Placing @Id on this getter fixes property access for the entity; sifra is the primary key
	// and also what getId, getValue, toApiData, equals and hashCode use.
	@Id
	public String getSifra() {
		return this.sifra;
	}

	public void setSifra(String sifra) {
		this.sifra = sifra;
	}

	public String getAkt() {
		return this.akt;
	}

	public void setAkt(String akt) {
		this.akt = akt;
	}

	// Persistent property "cro" backed by croatianTranslation; getCroatian returns the same field.
	public String getCro() {
		return this.croatianTranslation;
	}

	public void setCro(String croatianTranslation) {
		this.croatianTranslation = croatianTranslation;
	}

	// Persistent property "d" backed by germanTranslation; getGerman returns the same field.
	public String getD() {
		return this.germanTranslation;
	}

	public void setD(String germanTranslation) {
		this.germanTranslation = germanTranslation;
	}

	public BigDecimal getDavek() {
		return this.davek;
	}

	public void setDavek(BigDecimal davek) {
		this.davek = davek;
	}

	public String getEnota() {
		return this.enota;
	}

	public void setEnota(String enota) {
		this.enota = enota;
	}

	// Persistent property "f" backed by frenchTranslation; getFrench returns the same field.
	public String getF() {
		return this.frenchTranslation;
	}

	public void setF(String frenchTranslation) {
		this.frenchTranslation = frenchTranslation;
	}

	public Long getFilter() {
		return this.filter;
	}

	public void setFilter(Long filter) {
		this.filter = filter;
	}

	// Persistent property "gb" backed by englishTranslation; getEnglish returns the same field.
	public String getGb() {
		return this.englishTranslation;

	}

	public void setGb(String englishTranslation) {
		this.englishTranslation = englishTranslation;
	}

	// Persistent property "i" backed by italianTranslation; getItalian returns the same field.
	public String getI() {
		return this.italianTranslation;
	}

	public void setI(String italianTranslation) {
		this.italianTranslation = italianTranslation;
	}

	// The internal description query compares this column by exact equality; getInternalDesc
	// returns the same value.
	@Column(name = "INTERNI_OPIS")
	public String getInterniOpis() {
		return interniOpis;
	}

	public void setInterniOpis(String interniOpis) {
		this.interniOpis = interniOpis;
	}

	@Column(name = "JE_PROVIZIJA")
	public String getJeProvizija() {
		return jeProvizija;
	}

	public void setJeProvizija(String jeProvizija) {
		this.jeProvizija = jeProvizija;
	}

	public String getKat() {
		return this.kat;
	}

	public void setKat(String kat) {
		this.kat = kat;
	}

	public String getKazalec() {
		return this.kazalec;
	}

	public void setKazalec(String kazalec) {
		this.kazalec = kazalec;
	}

	public String getMaxsirina() {
		return this.maxsirina;
	}

	public void setMaxsirina(String maxsirina) {
		this.maxsirina = maxsirina;
	}

	public String getMetoda() {
		return metoda;
	}

	public void setMetoda(String metoda) {
		this.metoda = metoda;
	}

	public String getNgrupa() {
		return this.ngrupa;
	}

	public void setNgrupa(String ngrupa) {
		this.ngrupa = ngrupa;
	}

	// opis is the sort key of five queries, the name returned by getName and the description
	// placed in toApiData.
	public String getOpis() {
		return this.opis;
	}

	public void setOpis(String opis) {
		this.opis = opis;
	}
	
	public String getProckat() {
		return prockat;
	}

	public void setProckat(String prockat) {
		this.prockat = prockat;
	}
	
	@Column(name = "ROCNI_VNOS")
	public String getRocniVnos() {
		return this.rocniVnos;
	}

	public void setRocniVnos(String rocniVnos) {
		this.rocniVnos = rocniVnos;
	}
	
	@Column(name = "SERVICE_COST")
	public BigDecimal getServiceCost() {
		return this.serviceCost;
	}

	public void setServiceCost(BigDecimal serviceCost) {
		this.serviceCost = serviceCost;
	}

	public String getSestavnica() {
		return this.sestavnica;
	}

	public void setSestavnica(String sestavnica) {
		this.sestavnica = sestavnica;
	}

	// Persistent property "slo" backed by sloveneTranslation; getSlovene returns the same field.
	public String getSlo() {
		return this.sloveneTranslation;
	}

	public void setSlo(String sloveneTranslation) {
		this.sloveneTranslation = sloveneTranslation;
	}

	public String getTimekat() {
		return this.timekat;
	}

	public void setTimekat(String timekat) {
		this.timekat = timekat;
	}

	public String getValuta() {
		return this.valuta;
	}

	public void setValuta(String valuta) {
		this.valuta = valuta;
	}

	public String getVrsta() {
		return this.vrsta;
	}

	public void setVrsta(String vrsta) {
		this.vrsta = vrsta;
	}

	// Raw stored code; getZacetnaCenaType turns it into a ZacetnaCenaType, with UNKNOWN for any
	// value matching no code.
	@Column(name = "ZACETNA_CENA")
	public String getZacetnaCena() {
		return zacetnaCena;
	}

	public void setZacetnaCena(String zacetnaCena) {
		this.zacetnaCena = zacetnaCena;
	}
	
	// Free-form flag string; isForContractExtension searches it for the CONTRACT_EXTENSION code.
	public String getSettings() {
		return settings;
	}

	public void setSettings(String settings) {
		this.settings = settings;
	}

	public void setPortal(String portal) {
		this.portal = portal;
	}

	public String getPortal() {
		return portal;
	}

	
	// For ValueNameRetrievable the name is opis and the value is sifra; @Transient keeps JPA from
	// mapping a second "name" column over opis.
	@Override
	@Transient
	public String getName() {
		return opis;
	}

	// Returns sifra typed as Object, the same value as getId and getSifra.
	@Override
	@Transient
	public Object getValue() {
		return sifra;
	}

	// Returns interniOpis, the text the INTERNAL usage type columns of the selection tables show.
	@Override
	@Transient
	public String getInternalDesc() {
		return interniOpis;
	}
	
	@Column(name = "KOMENTAR_BUILD")
	public String getKomentarBuild() {
		return komentarBuild;
	}

	public void setKomentarBuild(String komentarBuild) {
		this.komentarBuild = komentarBuild;
	}
	
	@Column(name = "WEB_APP_USE")
	public String getWebAppUse() {
		return webAppUse;
	}

	public void setWebAppUse(String webAppUse) {
		this.webAppUse = webAppUse;
	}
	
	@Column(name = "INSTR_PRICE")
	public String getInstrPrice() {
		return this.instrPrice;
	}

	public void setInstrPrice(String instrPrice) {
		this.instrPrice = instrPrice;
	}
	
	@Column(name = "QUANTITY_INSTR")
	public String getQuantityInstr() {
		return this.quantityInstr;
	}

	public void setQuantityInstr(String quantityInstr) {
		this.quantityInstr = quantityInstr;
	}

	// The form fills this from a NameValueData combo box, storing the chosen entry's value
	// property as a String.
	@Column(name = "AUTO_CREATE_METHOD")
	public String getAutoCreateMethod() {
		return autoCreateMethod;
	}

	public void setAutoCreateMethod(String autoCreateMethod) {
		this.autoCreateMethod = autoCreateMethod;
	}
	
	@Column(name = "AUTO_CREATE_DAY")
	public Integer getAutoCreateDay() {
		return autoCreateDay;
	}

	public void setAutoCreateDay(Integer autoCreateDay) {
		this.autoCreateDay = autoCreateDay;
	}
	
	@Column(name = "ACC_CODE")
	public String getAccCode() {
		return accCode;
	}

	public void setAccCode(String accCode) {
		this.accCode = accCode;
	}

	@Column(name = "BERTH_INCOME")
	public String getBerthIncome() {
		return berthIncome;
	}

	public void setBerthIncome(String berthIncome) {
		this.berthIncome = berthIncome;
	}
	
	@Column(name = "NIGHTS_PRICE")
	public String getNightsPrice() {
		return nightsPrice;
	}

	public void setNightsPrice(String nightsPrice) {
		this.nightsPrice = nightsPrice;
	}
	
	@Column(name = "CONTRACT_PRICE")
	public String getContractPrice() {
		return contractPrice;
	}

	public void setContractPrice(String contractPrice) {
		this.contractPrice = contractPrice;
	}
	
	public String getRounding() {
		return rounding;
	}

	public void setRounding(String rounding) {
		this.rounding = rounding;
	}

	@Column(name = "ID_DAVEK")
	public Long getIdDavek() {
		return idDavek;
	}

	public void setIdDavek(Long idDavek) {
		this.idDavek = idDavek;
	}
	
	public String getPrivez() {
		return privez;
	}

	public void setPrivez(String privez) {
		this.privez = privez;
	}
	
	@Column(name = "SUBLEASE")
	public String getSublease() {
		return sublease;
	}

	public void setSublease(String sublease) {
		this.sublease = sublease;
	}
	
	@Column(name = "BERTH_YIELD")
	public String getBerthYield() {
		return this.berthYield;
	}

	public void setBerthYield(String berthYield) {
		this.berthYield = berthYield;
	}
	
	@Column(name = "DELOVNA_GRUPA")
	public String getDelovnaGrupa() {
		return this.delovnaGrupa;
	}

	public void setDelovnaGrupa(String delovnaGrupa) {
		this.delovnaGrupa = delovnaGrupa;
	}
	
	@Column(name = "COMMENT_REQUIRED")
	public String getCommentRequired() {
		return this.commentRequired;
	}

	public void setCommentRequired(String commentRequired) {
		this.commentRequired = commentRequired;
	}
	
	@Column(name = "TRIGGER_DEPOSIT")
	public String getTriggerDeposit() {
		return this.triggerDeposit;
	}

	public void setTriggerDeposit(String triggerDeposit) {
		this.triggerDeposit = triggerDeposit;
	}
	
	@Column(name = "DEPARTURE_CHECK")
	public String getDepartureCheck() {
		return this.departureCheck;
	}

	public void setDepartureCheck(String departureCheck) {
		this.departureCheck = departureCheck;
	}
	
	@Column(name = "NNLOCATION_ID")
	public Long getNnlocationId() {
		return this.nnlocationId;
	}

	public void setNnlocationId(Long nnlocationId) {
		this.nnlocationId = nnlocationId;
	}
	
	@Column(name = "INSTR_FIELD")
	public String getInstrField() {
		return this.instrField;
	}

	public void setInstrField(String instrField) {
		this.instrField = instrField;
	}
	
	// Read by the price-update queries, which compare it to 'Y'.
	@Column(name = "UPDATE_PRICE")
	public String getUpdatePrice() {
		return this.updatePrice;
	}

	public void setUpdatePrice(String updatePrice) {
		this.updatePrice = updatePrice;
	}
	
	@Column(name = "OCCUPANCY")
	public String getOccupancy() {
		return occupancy;
	}

	public void setOccupancy(String occupancy) {
		this.occupancy = occupancy;
	}
	
	@Column(name = "MIN_QUANTITY_INSTR")
	public BigDecimal getMinQuantityInstr() {
		return minQuantityInstr;
	}

	public void setMinQuantityInstr(BigDecimal minQuantityInstr) {
		this.minQuantityInstr = minQuantityInstr;
	}
	
	@Column(name = "MAX_QUANTITY_INSTR")
	public BigDecimal getMaxQuantityInstr() {
		return maxQuantityInstr;
	}

	public void setMaxQuantityInstr(BigDecimal maxQuantityInstr) {
		this.maxQuantityInstr = maxQuantityInstr;
	}
	
	@Column(name = "SERVICE_COMMENT_BUILD")
	public String getServiceCommentBuild() {
		return serviceCommentBuild;
	}

	public void setServiceCommentBuild(String serviceCommentBuild) {
		this.serviceCommentBuild = serviceCommentBuild;
	}
	
	@Column(name = "SORT")
	public Integer getSort() {
		return sort;
	}

	public void setSort(Integer sort) {
		this.sort = sort;
	}

	@Column(name = "MIN_PRICE")
	public BigDecimal getMinPrice() {
		return minPrice;
	}

	public void setMinPrice(BigDecimal minPrice) {
		this.minPrice = minPrice;
	}
	
	@Column(name = "MAX_DISCOUNT")
	public BigDecimal getMaxDiscount() {
		return maxDiscount;
	}

	public void setMaxDiscount(BigDecimal maxDiscount) {
		this.maxDiscount = maxDiscount;
	}
	
	@Column(name = "CHECK_BERTH_MIN_PRICE")
	public String getCheckBerthMinPrice() {
		return checkBerthMinPrice;
	}

	public void setCheckBerthMinPrice(String checkBerthMinPrice) {
		this.checkBerthMinPrice = checkBerthMinPrice;
	}
	
	@Column(name = "CRANE_PLANNER_COLOR")
	public String getCranePlannerColor() {
		return cranePlannerColor;
	}

	public void setCranePlannerColor(String cranePlannerColor) {
		this.cranePlannerColor = cranePlannerColor;
	}
	
	@Column(name = "CRANE_TIME_UNIT")
	public String getCraneTimeUnit() {
		return craneTimeUnit;
	}

	public void setCraneTimeUnit(String craneTimeUnit) {
		this.craneTimeUnit = craneTimeUnit;
	}
	
	@Column(name = "CRANE_OPPOSITE_SERVICE")
	public String getCraneOppositeService() {
		return craneOppositeService;
	}

	public void setCraneOppositeService(String craneOppositeService) {
		this.craneOppositeService = craneOppositeService;
	}
	
	@Column(name = "CRANE_OPERATION_TYPE")
	public String getCraneOperationType() {
		return craneOperationType;
	}

	public void setCraneOperationType(String craneOperationType) {
		this.craneOperationType = craneOperationType;
	}
	
	@Column(name = "LIVEABOARD")
	public String getLiveaboard() {
		return liveaboard;
	}

	public void setLiveaboard(String liveaboard) {
		this.liveaboard = liveaboard;
	}
	
	@Column(name = "WORKERS")
	public String getWorkers() {
		return workers;
	}

	public void setWorkers(String workers) {
		this.workers = workers;
	}
	
	@Column(name = "ID_VOUCHER_TYPE")
	public Long getIdVoucherType() {
		return idVoucherType;
	}

	public void setIdVoucherType(Long idVoucherType) {
		this.idVoucherType = idVoucherType;
	}

	@Column(name = "VOUCHER_AMOUNT")
	public BigDecimal getVoucherAmount() {
		return voucherAmount;
	}

	public void setVoucherAmount(BigDecimal voucherAmount) {
		this.voucherAmount = voucherAmount;
	}

	@Column(name = "PURPOSE_OF_USE")
	public String getPurposeOfUse() {
		return purposeOfUse;
	}

	public void setPurposeOfUse(String purposeOfUse) {
		this.purposeOfUse = purposeOfUse;
	}
	
	@Column(name = "INVOICE_SERVICES")
	public String getInvoiceServices() {
		return invoiceServices;
	}

	public void setInvoiceServices(String invoiceServices) {
		this.invoiceServices = invoiceServices;
	}
	
	@Column(name = "NO_GL_POSTING")
	public String getNoGlPosting() {
		return noGlPosting;
	}

	public void setNoGlPosting(String noGlPosting) {
		this.noGlPosting = noGlPosting;
	}
	
	@Column(name = "EXT_ID")
	public String getExtId() {
		return extId;
	}

	public void setExtId(String extId) {
		this.extId = extId;
	}
	
	public String getTemgru() {
		return temgru;
	}

	public void setTemgru(String temgru) {
		this.temgru = temgru;
	}
	
	@Column(name = "RENTAL_POOL")
	public String getRentalPool() {
		return rentalPool;
	}

	public void setRentalPool(String rentalPool) {
		this.rentalPool = rentalPool;
	}
	
	@Column(name = "ACCESS_CARD")
	public String getAccessCard() {
		return accessCard;
	}

	public void setAccessCard(String accessCard) {
		this.accessCard = accessCard;
	}

	// Satisfies IDRetrievable<String> with sifra; @Transient keeps JPA from mapping an extra "id"
	// property over the same value.
	@Override
	@Transient
	public String getId() {
		return sifra;
	}

	// Decodes ngrupa through NngrustoType.fromCode on each call; the crane service queries do not
	// use this enum and compare the raw 'DVI' string in JPQL.
	@Transient
	public NngrustoType getServiceGroup() {
		return NngrustoType.fromCode(ngrupa);
	}
	
	// The result is whatever StringUtils.getBoolFromEngStr reads from metoda, which the form edits
	// as a check box storing "Y" or "N".
	@Transient
	public boolean isForAutoInvoicing() {
		return StringUtils.getBoolFromEngStr(metoda);
	}
	
	// True when settings, upper-cased, contains the CONTRACT_EXTENSION code "P" anywhere; this
	// reads the persisted settings string and is independent of the transient contractExtension
	// Boolean.
	@Transient
	public boolean isForContractExtension() {
		// isNotBlank runs first so a null settings never reaches toUpperCase. Examples: "ap"
		// becomes "AP", contains "P", true; "A" gives false; null or blank gives false.
		if (StringUtils.isNotBlank(settings) && settings.toUpperCase().contains(SettingsFlag.CONTRACT_EXTENSION.getCode())) {
			return true;
		}
		return false;
	}
	
	// Bound to the editable QUANTITY column of the selection table; never persisted, so it holds
	// only the value typed for the current use of the row.
	@Transient
	public BigDecimal getQuantity() {
		return quantity;
	}

	public void setQuantity(BigDecimal quantity) {
		this.quantity = quantity;
	}
	
	@Transient
	public String getCommonFilter() {
		return commonFilter;
	}

	public void setCommonFilter(String commonFilter) {
		this.commonFilter = commonFilter;
	}
	
	// Bound to the SELECTED check box of the selection tables, mapped as Boolean; null until the
	// table sets it.
	@Transient
	public Boolean getSelected() {
		return selected;
	}

	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
	
	@Transient
	public Boolean getLocationCanBeEmpty() {
		return locationCanBeEmpty;
	}

	public void setLocationCanBeEmpty(Boolean locationCanBeEmpty) {
		this.locationCanBeEmpty = locationCanBeEmpty;
	}
	
	@Transient
	public Boolean getSelectionOnPriceUpdate() {
		return selectionOnPriceUpdate;
	}

	public void setSelectionOnPriceUpdate(Boolean selectionOnPriceUpdate) {
		this.selectionOnPriceUpdate = selectionOnPriceUpdate;
	}
	
	@Transient
	public Boolean getFilterExactInternalDescription() {
		return filterExactInternalDescription;
	}

	public void setFilterExactInternalDescription(Boolean filterExactInternalDescription) {
		this.filterExactInternalDescription = filterExactInternalDescription;
	}
	
	@Transient
	public Boolean getCranePlannerColorPresent() {
		return cranePlannerColorPresent;
	}

	public void setCranePlannerColorPresent(Boolean cranePlannerColorPresent) {
		this.cranePlannerColorPresent = cranePlannerColorPresent;
	}
	
	// The form's CONTRACT_EXTENSION check box binds here, and nothing in this class copies this
	// Boolean into settings or reads it back from there.
	@Transient
	public Boolean getContractExtension() {
		return contractExtension;
	}

	public void setContractExtension(Boolean contractExtension) {
		this.contractExtension = contractExtension;
	}
	
	@Transient
	public String getTablePropertySetId() {
		return tablePropertySetId;
	}

	public void setTablePropertySetId(String tablePropertySetId) {
		this.tablePropertySetId = tablePropertySetId;
	}
	
	@Transient
	public String getCranePlannerType() {
		return cranePlannerType;
	}

	public void setCranePlannerType(String cranePlannerType) {
		this.cranePlannerType = cranePlannerType;
	}
	
	@Transient
	public String getCommentBuilderType() {
		return commentBuilderType;
	}

	public void setCommentBuilderType(String commentBuilderType) {
		this.commentBuilderType = commentBuilderType;
	}
	
	@Transient
	public String getServiceCommentBuilderType() {
		return serviceCommentBuilderType;
	}

	public void setServiceCommentBuilderType(String serviceCommentBuilderType) {
		this.serviceCommentBuilderType = serviceCommentBuilderType;
	}
	
	@Transient
	public String getWorkType() {
		return workType;
	}

	public void setWorkType(String workType) {
		this.workType = workType;
	}
	
	@Transient
	public String getAccount() {
		return account;
	}

	public void setAccount(String account) {
		this.account = account;
	}
	
	@Transient
	public String getAccountDiscount() {
		return accountDiscount;
	}

	public void setAccountDiscount(String accountDiscount) {
		this.accountDiscount = accountDiscount;
	}
	
	@Transient
	public Long getDepositType() {
		return depositType;
	}

	public void setDepositType(Long depositType) {
		this.depositType = depositType;
	}
	
	@Transient
	public String getAccountDeferrals() {
		return accountDeferrals;
	}

	public void setAccountDeferrals(String accountDeferrals) {
		this.accountDeferrals = accountDeferrals;
	}
	
	@Transient
	public String getOrServiceFilter() {
		return orServiceFilter;
	}

	public void setOrServiceFilter(String orServiceFilter) {
		this.orServiceFilter = orServiceFilter;
	}
	
	@Transient
	public String getAccountSublease() {
		return accountSublease;
	}

	public void setAccountSublease(String accountSublease) {
		this.accountSublease = accountSublease;
	}
	
	@Transient
	public String getAccountRentalPool() {
		return accountRentalPool;
	}

	public void setAccountRentalPool(String accountRentalPool) {
		this.accountRentalPool = accountRentalPool;
	}
	
	@Transient
	public List<Tipservis> getWorkTypes() {
		return workTypes;
	}

	public void setWorkTypes(List<Tipservis> workTypes) {
		this.workTypes = workTypes;
	}
	
	@Transient
	public List<String> getCodes() {
		return codes;
	}

	public void setCodes(List<String> codes) {
		this.codes = codes;
	}
	
	@Transient
	public List<String> getExcludeCodes() {
		return excludeCodes;
	}

	public void setExcludeCodes(List<String> excludeCodes) {
		this.excludeCodes = excludeCodes;
	}
	
	@Transient
	public List<Long> getLocationIds() {
		return locationIds;
	}

	public void setLocationIds(List<Long> locationIds) {
		this.locationIds = locationIds;
	}
	
	@Transient
	public List<String> getBoatTypeCodes() {
		return boatTypeCodes;
	}

	public void setBoatTypeCodes(List<String> boatTypeCodes) {
		this.boatTypeCodes = boatTypeCodes;
	}
	
	@Transient
	public List<Long> getFilters() {
		return filters;
	}

	public void setFilters(List<Long> filters) {
		this.filters = filters;
	}
	
	// Decodes zacetnaCena on each call; a null or unmatched value yields UNKNOWN, which isDomestic
	// then reports as domestic.
	@Transient
	public ZacetnaCenaType getZacetnaCenaType() {
		return ZacetnaCenaType.fromCode(zacetnaCena);
	}
	
	// Turns a null nightsPrice into an empty string so equals cannot throw, then compares exactly
	// with YesNoKey.YES.engVal(), with no trimming or case folding, unlike the fromCode methods.
	@Transient
	public boolean isNightPrice() {
		return StringUtils.emptyIfNull(nightsPrice).equals(YesNoKey.YES.engVal());
	}
	
	// Builds a new ItemTranslationData on each call, copying the six translation fields under
	// their locale tags: English to enGb, Slovene to slSi, Croatian to hrHr, Italian to itIt,
	// French to frFr and German to deDe.
	@Transient
	public ItemTranslationData getItemTranslationData() {
		ItemTranslationData itemTranslationData = new ItemTranslationData();
		itemTranslationData.setEnGb(englishTranslation);
		itemTranslationData.setSlSi(sloveneTranslation);
		itemTranslationData.setHrHr(croatianTranslation);
		itemTranslationData.setItIt(italianTranslation);
		itemTranslationData.setFrFr(frenchTranslation);
		itemTranslationData.setDeDe(germanTranslation);
		return itemTranslationData;
	}
	
	// Inverse of getItemTranslationData through the persistent setters; all six fields are
	// overwritten, with nulls in itd copied as nulls, and itd itself must not be null.
	@Transient
	public void setTranslationsFromData(ItemTranslationData itd) {
		setGb(itd.getEnGb());
		setSlo(itd.getSlSi());
		setCro(itd.getHrHr());
		setI(itd.getItIt());
		setF(itd.getFrFr());
		setD(itd.getDeDe());
	}

	// Identity rests on sifra alone, so two instances with the same sifra are equal whatever their
	// other fields hold, and two instances whose sifra are both null also count as equal.
	@Override
	public boolean equals(Object obj) {
		if (obj == null) {
			return false;
		}
		if (obj == this) {
			return true;
		}
		// Requires the exact same runtime class, so an instance of a subclass never equals an
		// MNnstomar.
		if (obj.getClass() != getClass()) {
			return false;
		}
		MNnstomar rhs = (MNnstomar) obj;
		return new EqualsBuilder()
				.append(this.getSifra(), rhs.getSifra())
				.isEquals();
	}

	// Hashes sifra alone, matching equals. HashCodeBuilder starts at 17 and multiplies by 37
	// before adding the value's hash: sifra "A" (hash 65) gives 17 * 37 + 65 = 694, and a null
	// sifra gives 629.
	@Override
	public int hashCode() {
		return new HashCodeBuilder(17, 37)
				.append(getSifra()).toHashCode();
	}

	// The six readers below return the same fields as getGb, getSlo, getCro, getD, getI and getF;
	// @Transient stops JPA from mapping them as a second set of columns.
	@Transient
	public String getEnglish() {
		return englishTranslation;
	}

	@Transient
	public String getSlovene() {
		return sloveneTranslation;
	}

	@Transient
	public String getCroatian() {
		return croatianTranslation;
	}

	@Transient
	public String getGerman() {
		return germanTranslation;
	}
	
	@Transient
	public String getItalian() {
		return italianTranslation;
	}

	@Transient
	public String getFrench() {
		return frenchTranslation;
	}
	
	// Delegates to getName, so the default translation is opis, not one of the six translation
	// fields.
	@Transient
	public String getDefaultTranslation() {
		return getName();
	}
	
	// Copies only sifra as id and opis as description into a new ServiceCode; every other field
	// stays out of the API object.
	@Override
	@Transient
	public ServiceCode toApiData() {
		ServiceCode data = new ServiceCode();
		data.setId(getSifra());
		data.setDescription(getOpis());
		return data;
	}
	
	// Starts from toApiData and keeps its id, then replaces the opis description with what
	// Utils.getTranslationForObject returns for this Translatable object and the given locale.
	@Override
	public ServiceCode toApiData(Locale locale) {
		ServiceCode data = toApiData();
		data.setDescription(Utils.getTranslationForObject(this, locale));
		return data;
	}
	
	// Inverse of toApiData: only id and description are copied into sifra and opis, so akt and
	// every other field stay null, and a null serviceCode fails on the first getter.
	@Transient
	public static MNnstomar createNewObjectFromServiceCode(ServiceCode serviceCode) {
		MNnstomar stomar = new MNnstomar();
		stomar.setSifra(serviceCode.getId());
		stomar.setOpis(serviceCode.getDescription());
		return stomar;
	}

	// Placeholder tokens for comment text. Most codes are the name wrapped in percent signs, but
	// UNKNOWN and DATA carry bare codes and some codes differ from their names, so lookups must go
	// through getCode and fromCode rather than name().
	public enum ServiceCommentKeyword {
		UNKNOWN("UNKNOWN"),
		EMPTY("%EMPTY%"),
		LF("%LF%"),
		DATEFROM("%DATEFROM%"),
		DATETIMEFROM("%DATETIMEFROM%"),
		TIMEFROM("%TIMEFROM%"),
		DATETO("%DATETO%"),
		DATETIMETO("%DATETIMETO%"),
		TIMETO("%TIMETO%"),
		TIMECATCOMMA("%TIMECATCOMMA%"),
		CATCOMMA("%CATCOMMA%"),
		TIMECAT("%TIMECAT%"),
		CAT("%CAT%"),
		BERTH("%BERTH%"),
		MINUS("%MINUS%"),
		COLON("%COLON%"),
		SEMICOLON("%SEMICOLON%"),
		SLASH("%SLASH%"),
		BACKSLASH("%BACKSLASH%"),
		DATECOMMA("%DATECOMMA%"),
		DAYS("%DAYS%"),
		DAYSNAME("%DAYSNAME%"),
		NIGHTS("%NIGHTS%"),
		NIGHTSNAME("%NIGHTSNAME%"),
		/**
		 * Unlike the other placeholders its code has no percent signs.
		 */
		DATA("DATA"),
		QUANTITY("%QUANTITY%"),
		QUANTITY_INST("%QUANTITY_INST%"),
		METER_START("%METER_START%"),
		METER_END("%METER_END%"),
		/**
		 * The code drops the underscore: PRICE_DATA maps to "%PRICEDATA%".
		 */
		PRICE_DATA("%PRICEDATA%"),
		PRICE("%PRICE%"),
		PRICE_NUM("%PRICE_NUM%"),
		PRICE_COMMA("%PRICE_COMMA%"),
		NETO_PRICE("%NETO_PRICE%"),
		NETO_PRICE_NUM("%NETO_PRICE_NUM%"),
		NETO_PRICE_COMMA("%NETO_PRICE_COMMA%"),
		BOAT_NAME("%BOAT_NAME%"),
		LENGTH("%LENGTH%"),
		WIDTH("%WIDTH%"),
		NET_TONNAGE("%NET_TONNAGE%"),
		GROSS_TONNAGE("%GROSS_TONNAGE%"),
		DISCOUNT("%DISCOUNT%"),
		DISCOUNT_UNIT("%DISCOUNT_UNIT%"),
		DISCOUNT_TEXT("%DISCOUNT_TEXT%"),
		/**
		 * The code shortens DISCOUNT to DISC, so DISCOUNT_SIGN maps to "%DISC_SIGN%"; the PURP and
		 * numbered SIGN and PURP entries follow the same pattern.
		 */
		DISCOUNT_SIGN("%DISC_SIGN%"),
		DISCOUNT_PURP("%DISC_PURP%"),
		DISCOUNT1("%DISCOUNT1%"),
		DISCOUNT_UNIT1("%DISCOUNT_UNIT1%"),
		DISCOUNT_TEXT1("%DISCOUNT_TEXT1%"),
		DISCOUNT_SIGN1("%DISC_SIGN1%"),
		DISCOUNT_PURP1("%DISC_PURP1%"),
		DISCOUNT2("%DISCOUNT2%"),
		DISCOUNT_UNIT2("%DISCOUNT_UNIT2%"),
		DISCOUNT_TEXT2("%DISCOUNT_TEXT2%"),
		DISCOUNT_SIGN2("%DISC_SIGN2%"),
		DISCOUNT_PURP2("%DISC_PURP2%");
		
		private final String code;
	
		private ServiceCommentKeyword(String code) {
			this.code = code;
		}
	
		public String getCode() {
			return code;
		}
	
		/**
		 * Scans the constants in declaration order and returns the first whose code matches
		 * through StringUtils.areTrimmedStrEql; if none matches it returns UNKNOWN, the same
		 * result fromCode("UNKNOWN") gives.
		 */
		public static ServiceCommentKeyword fromCode(String code) {
			for (ServiceCommentKeyword type : values()) {
				if (StringUtils.areTrimmedStrEql(code, type.getCode())) {
					return type;
				}
			}
			return ServiceCommentKeyword.UNKNOWN;
		}
		
		/**
		 * Builds a new list on each call with one NameValueData per constant except UNKNOWN, all
		 * 55 of them in declaration order, the name as name() and the value as the code; a new
		 * constant is not offered until a line is added here.
		 */
		public static List<NameValueData> getAvailableTypes() {
			List<NameValueData> availableTypes = new ArrayList<>();
			
			availableTypes.add(new NameValueData(ServiceCommentKeyword.EMPTY.name(), ServiceCommentKeyword.EMPTY.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.LF.name(), ServiceCommentKeyword.LF.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.DATEFROM.name(), ServiceCommentKeyword.DATEFROM.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.DATETIMEFROM.name(), ServiceCommentKeyword.DATETIMEFROM.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.TIMEFROM.name(), ServiceCommentKeyword.TIMEFROM.getCode()));
			
			availableTypes.add(new NameValueData(ServiceCommentKeyword.DATETO.name(), ServiceCommentKeyword.DATETO.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.DATETIMETO.name(), ServiceCommentKeyword.DATETIMETO.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.TIMETO.name(), ServiceCommentKeyword.TIMETO.getCode()));
			
			availableTypes.add(new NameValueData(ServiceCommentKeyword.TIMECATCOMMA.name(), ServiceCommentKeyword.TIMECATCOMMA.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.CATCOMMA.name(), ServiceCommentKeyword.CATCOMMA.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.TIMECAT.name(), ServiceCommentKeyword.TIMECAT.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.CAT.name(), ServiceCommentKeyword.CAT.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.BERTH.name(), ServiceCommentKeyword.BERTH.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.MINUS.name(), ServiceCommentKeyword.MINUS.getCode()));
			
			availableTypes.add(new NameValueData(ServiceCommentKeyword.COLON.name(), ServiceCommentKeyword.COLON.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.SEMICOLON.name(), ServiceCommentKeyword.SEMICOLON.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.SLASH.name(), ServiceCommentKeyword.SLASH.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.BACKSLASH.name(), ServiceCommentKeyword.BACKSLASH.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.DATECOMMA.name(), ServiceCommentKeyword.DATECOMMA.getCode()));
			
			availableTypes.add(new NameValueData(ServiceCommentKeyword.DAYS.name(), ServiceCommentKeyword.DAYS.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.DAYSNAME.name(), ServiceCommentKeyword.DAYSNAME.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.NIGHTS.name(), ServiceCommentKeyword.NIGHTS.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.NIGHTSNAME.name(), ServiceCommentKeyword.NIGHTSNAME.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.DATA.name(), ServiceCommentKeyword.DATA.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.QUANTITY.name(), ServiceCommentKeyword.QUANTITY.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.QUANTITY_INST.name(), ServiceCommentKeyword.QUANTITY_INST.getCode()));
			
			availableTypes.add(new NameValueData(ServiceCommentKeyword.METER_START.name(), ServiceCommentKeyword.METER_START.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.METER_END.name(), ServiceCommentKeyword.METER_END.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.PRICE_DATA.name(), ServiceCommentKeyword.PRICE_DATA.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.PRICE.name(), ServiceCommentKeyword.PRICE.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.PRICE_NUM.name(), ServiceCommentKeyword.PRICE_NUM.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.PRICE_COMMA.name(), ServiceCommentKeyword.PRICE_COMMA.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.NETO_PRICE.name(), ServiceCommentKeyword.NETO_PRICE.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.NETO_PRICE_NUM.name(), ServiceCommentKeyword.NETO_PRICE_NUM.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.NETO_PRICE_COMMA.name(), ServiceCommentKeyword.NETO_PRICE_COMMA.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.BOAT_NAME.name(), ServiceCommentKeyword.BOAT_NAME.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.LENGTH.name(), ServiceCommentKeyword.LENGTH.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.WIDTH.name(), ServiceCommentKeyword.WIDTH.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.NET_TONNAGE.name(), ServiceCommentKeyword.NET_TONNAGE.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.GROSS_TONNAGE.name(), ServiceCommentKeyword.GROSS_TONNAGE.getCode()));
			
			availableTypes.add(new NameValueData(ServiceCommentKeyword.DISCOUNT.name(), ServiceCommentKeyword.DISCOUNT.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.DISCOUNT_UNIT.name(), ServiceCommentKeyword.DISCOUNT_UNIT.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.DISCOUNT_TEXT.name(), ServiceCommentKeyword.DISCOUNT_TEXT.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.DISCOUNT_SIGN.name(), ServiceCommentKeyword.DISCOUNT_SIGN.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.DISCOUNT_PURP.name(), ServiceCommentKeyword.DISCOUNT_PURP.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.DISCOUNT1.name(), ServiceCommentKeyword.DISCOUNT1.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.DISCOUNT_UNIT1.name(), ServiceCommentKeyword.DISCOUNT_UNIT1.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.DISCOUNT_TEXT1.name(), ServiceCommentKeyword.DISCOUNT_TEXT1.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.DISCOUNT_SIGN1.name(), ServiceCommentKeyword.DISCOUNT_SIGN1.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.DISCOUNT_PURP1.name(), ServiceCommentKeyword.DISCOUNT_PURP1.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.DISCOUNT2.name(), ServiceCommentKeyword.DISCOUNT2.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.DISCOUNT_UNIT2.name(), ServiceCommentKeyword.DISCOUNT_UNIT2.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.DISCOUNT_TEXT2.name(), ServiceCommentKeyword.DISCOUNT_TEXT2.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.DISCOUNT_SIGN2.name(), ServiceCommentKeyword.DISCOUNT_SIGN2.getCode()));
			availableTypes.add(new NameValueData(ServiceCommentKeyword.DISCOUNT_PURP2.name(), ServiceCommentKeyword.DISCOUNT_PURP2.getCode()));
			
			return availableTypes;
		}
	}
	
	// Letter codes for the settings string; isForContractExtension tests settings for the
	// CONTRACT_EXTENSION code "P".
	public enum SettingsFlag {
	    UNKNOWN("UNKNOWN"),
	    CONTRACT_EXTENSION("P");
	    
	    private final String code;
	
	    private SettingsFlag(String code) {
	        this.code = code;
	    }
	
	    public String getCode() {
	        return code;
	    }
	}
	
	// Decoded form of zacetnaCena: "BT" gives BRUTO_TUJA, "BD" gives BRUTO_DOMACA, and anything
	// else, null included, gives UNKNOWN.
	public enum ZacetnaCenaType {
        UNKNOWN("UNKNOWN"),
        BRUTO_TUJA("BT"),
        BRUTO_DOMACA("BD");
        
        private final String code;

        private ZacetnaCenaType(String code) {
            this.code = code;
        }

        public String getCode() {
            return code;
        }
        
        /**
         * Only BRUTO_TUJA counts as foreign; since isDomestic is its negation, both BRUTO_DOMACA
         * and UNKNOWN count as domestic.
         */
        public boolean isForeign() {
        	return isBrutoTuja();
        }
        
        public boolean isDomestic() {
        	return !isForeign();
        }
        
        /**
         * Identity comparison works because enum constants are singletons; isBrutoDomaca is the
         * matching test, and unlike isDomestic it is false for UNKNOWN.
         */
        public boolean isBrutoTuja() {
        	if (this == BRUTO_TUJA) {
        		return true;
        	}
        	return false;
        }
        
        public boolean isBrutoDomaca() {
        	if (this == BRUTO_DOMACA) {
        		return true;
        	}
        	return false;
        }

        /**
         * Scans the constants in declaration order and returns the first whose code matches
         * through StringUtils.areTrimmedUpperStrEql, falling back to UNKNOWN when none does.
         */
        public static ZacetnaCenaType fromCode(String code) {
            for (ZacetnaCenaType type : values()) {
                if (StringUtils.areTrimmedUpperStrEql(code, type.getCode())) {
                    return type;
                }
            }
            return ZacetnaCenaType.UNKNOWN;
        }
    }
}
