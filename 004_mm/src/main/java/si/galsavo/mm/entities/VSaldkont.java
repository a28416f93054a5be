/*
 * Maps one row of V_SALDKONT as a JPA entity whose mapped columns are all read-only for updates
 * (every column getter sets updatable=false). Each row holds the entry's own amounts, dates and
 * codes, together with customer, vessel, print-document, card, record-type, location and
 * payment-response columns. The same class also works as a search filter and table row model:
 * @Transient properties hold filter criteria, row selection and closing input that never reach the
 * database. Derived predicates decode the stored codes through enums and compute outstanding
 * amounts from the amount columns. toApiData copies a subset of the row into an SoaRecord.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;
import javax.persistence.Transient;

import si.galsavo.common.annotations.FormProperties;
import si.galsavo.common.annotations.FormPropertiesSet;
import si.galsavo.common.annotations.FormPropertiesSets;
import si.galsavo.common.annotations.TableProperties;
import si.galsavo.common.annotations.TablePropertiesSet;
import si.galsavo.common.annotations.TablePropertiesSets;
import si.galsavo.common.data.NameValueData;
import si.galsavo.common.enums.Alignment;
import si.galsavo.common.enums.Const;
import si.galsavo.common.enums.FieldType;
import si.galsavo.common.enums.UsageType;
import si.galsavo.common.interfaces.ApiDataConvertible;
import si.galsavo.common.interfaces.IDRetrievable;
import si.galsavo.common.interfaces.ValueNameRetrievable;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.api.common.data.SoaRecord;
import si.galsavo.mm.enums.SdkRnPlType;
import si.galsavo.mm.enums.SdkRnTipType;
import si.galsavo.mm.util.CommonUtils;

@Entity
@Table(name = "V_SALDKONT")
@NamedQueries( {
		// JPQL over entity and property names, not table and column names: it returns every row
		// whose saldkontIdSaldkont is in the collection bound to the parameter idSaldkontList.
		// Callers look the query up through QUERY_NAME_GET_ALL_BY_ID_SALDKONT_LIST, so the name
		// string and the constant must stay identical. Renaming getSaldkontIdSaldkont would change
		// the property name this query refers to.
		@NamedQuery(name = VSaldkont.QUERY_NAME_GET_ALL_BY_ID_SALDKONT_LIST, 
				query = "SELECT S FROM VSaldkont S WHERE S.saldkontIdSaldkont IN :idSaldkontList")
})
@TablePropertiesSets(tablePropertiesSets = {
		@TablePropertiesSet(id = "default", tableProperties = {
				@TableProperties(propertyId = "saldkontNRacuna", captionKey = "INVOICE_NUMBER", position = 10),
				@TableProperties(propertyId = "saldkontNlistine", captionKey = "DOCUMENT_REFERENCE", position = 15),
				@TableProperties(propertyId = "itemDescription", captionKey = "ITEM_NS", usageType = UsageType.NON_INTERNAL, position = 20),
				@TableProperties(propertyId = "itemInternalDescription", captionKey = "ITEM_NS", usageType = UsageType.INTERNAL, position = 25),
				@TableProperties(propertyId = "status", captionKey = "STATUS_NS", position = 30),
				@TableProperties(propertyId = "saldkontDatum", captionKey = "DATE_NS", position = 40, sortVisible = true, sortableGlobal = true, targetSortField = "saldkontDatum"),
				@TableProperties(propertyId = "saldkontZaPlacilo", captionKey = "AMOUNT_NP", position = 50, sortableGlobal = true, targetSortField = "saldkontZaPlacilo", alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "saldkontValutaRn", captionKey = "CURRENCY_NS", position = 60),
				@TableProperties(propertyId = "outstanding", captionKey = "OUTSTANDING", position = 70, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "saldkontDatumValutacije", captionKey = "MATURITY_NS", position = 80, sortableGlobal = true, targetSortField = "saldkontDatumValutacije"),
				@TableProperties(propertyId = "saldkontUserKreiranja", captionKey = "CREATED_BY", position = 90, visible = false),
				@TableProperties(propertyId = "saldkontDatumKreiranja", captionKey = "CREATED_ON", timeVisible = true, visible = false, position = 100),
				@TableProperties(propertyId = "saldkontUserSpremembe", captionKey = "CHANGED_BY", position = 110, visible = false),
				@TableProperties(propertyId = "saldkontDatumSpremembe", captionKey = "CHANGED_ON", timeVisible = true, visible = false, position = 120),
				@TableProperties(propertyId = "saldkontIdSaldkont", captionKey = "ID_NS", position = 130),
				@TableProperties(propertyId = "owner", captionKey = "OWNER_NS", position = 140),
				@TableProperties(propertyId = "extReference", captionKey = "EXT_REFERENCE", position = 150, visible = false),
				@TableProperties(propertyId = "profitCenter", captionKey = "PROFIT_CENTER", position = 160, visible = false),
				@TableProperties(propertyId = "fbOrderNumber", captionKey = "FB_ORDER_NUMBER", position = 170, visible = false),
				@TableProperties(propertyId = "subleaseFee", captionKey = "SUBLEASE_MANAGEMENT_FEE", position = 180, visible = false, alignment = Alignment.RIGHT)
		}),
		@TablePropertiesSet(id = "PROPERTY_SET_ID_NON_FINANCIAL", tableProperties = {
				@TableProperties(propertyId = "saldkontNRacuna", captionKey = "INVOICE_NUMBER", position = 10),
				@TableProperties(propertyId = "status", captionKey = "STATUS_NS", position = 15),
				@TableProperties(propertyId = "saldkontDatum", captionKey = "DATE_NS", position = 20),
				@TableProperties(propertyId = "itemDescription", captionKey = "ITEM_NS", usageType = UsageType.NON_INTERNAL, position = 30),
				@TableProperties(propertyId = "itemInternalDescription", captionKey = "ITEM_NS", usageType = UsageType.INTERNAL, position = 35),
				@TableProperties(propertyId = "saldkontDatumValutacije", captionKey = "MATURITY_NS", position = 40)
		}),
		@TablePropertiesSet(id = "PROPERTY_SET_ID_INVOICE_PAYMENT", tableProperties = {
				@TableProperties(propertyId = "selected", widthPoints = 20, position = 10, 
						formFieldReadOnly = false, formFieldType = FieldType.CHECK_BOX, formFieldWidthPoints = 50, formFieldCheckBoxMapClass = Boolean.class),
				@TableProperties(propertyId = "owner", captionKey = "OWNER_NS", position = 20),
				@TableProperties(propertyId = "mStoritveNnprivezNPriveza", captionKey = "BERTH_NS", position = 30),
				@TableProperties(propertyId = "saldkontNRacuna", captionKey = "INVOICE_NUMBER", position = 40, visible = false),
				@TableProperties(propertyId = "saldkontNlistine", captionKey = "DOCUMENT_REFERENCE", position = 45),
				@TableProperties(propertyId = "saldkontDatum", captionKey = "DATE_NS", position = 50),
				@TableProperties(propertyId = "saldkontZaPlacilo", captionKey = "CREDIT_NS", position = 60, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "saldkontPorabljeno", captionKey = "PAID_A_1ST", position = 70, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "ownerRegularBalance", captionKey = "CUSTOMER_BALANCE", position = 80),
				@TableProperties(propertyId = "balance", captionKey = "BALANCE_NS", position = 90, 
						formFieldReadOnly = false, formFieldWidthPoints = 60, formFieldCheckBoxMapClass = BigDecimal.class),
				@TableProperties(propertyId = "saldkontIdCards", captionKey = "PAYMENT_NS", position = 100, 
						formFieldReadOnly = false, formFieldWidthPoints = 100, formFieldType = FieldType.COMBO_BOX, formFieldBeanClass = Nncard.class, formFieldBeanIdClass = String.class, formFieldBeanPropertyId = "idCards"),
				@TableProperties(propertyId = "paymentDate", captionKey = "PAYMENT_DATE", position = 110, formFieldType = FieldType.DATE_FIELD, formFieldReadOnly = false, formFieldWidthPoints = 80),
				@TableProperties(propertyId = "saldkontKomentar", captionKey = "COMMENT_NS", position = 120),
				@TableProperties(propertyId = "saldkontIdSaldkont", captionKey = "ID_NS", position = 130),
				@TableProperties(propertyId = "extReference", captionKey = "EXT_REFERENCE", position = 140, visible = false)
		}),
		@TablePropertiesSet(id = "PROPERTY_SET_ID_SALDKONT", tableProperties = {
				@TableProperties(propertyId = "nnlocationOpis", captionKey = "MARINA_LOCATION", position = 3, visible = false),
				@TableProperties(propertyId = "plovilaIme", captionKey = "VESSEL_NS", position = 5),
				@TableProperties(propertyId = "saldkontNRacuna", captionKey = "DOCUMENT_NUMBER", position = 10),
				@TableProperties(propertyId = "saldkontNlistine", captionKey = "DOCUMENT_REFERENCE", position = 20),
				@TableProperties(propertyId = "saldkontDatum", captionKey = "DATE_NS", position = 30),
				@TableProperties(propertyId = "nknjizbaOpis", captionKey = "RECORD_NS", usageType = UsageType.NON_INTERNAL, position = 40),
				@TableProperties(propertyId = "nknjizbaInterniOpis", captionKey = "RECORD_NS", usageType = UsageType.INTERNAL, position = 45),
				@TableProperties(propertyId = "saldkontDatumValutacije", captionKey = "MATURITY_NS", position = 50),
				@TableProperties(propertyId = "outstanding", captionKey = "OUTSTANDING", position = 60, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "invoiceAmount", captionKey = "AMOUNT_NP", position = 70, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "payedAmount", captionKey = "PAID_A_1ST", position = 80, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "saldkontPorabljeno", captionKey = "CLOSED_AMOUNT", position = 90, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "saldkontValutaRn", captionKey = "CURRENCY_NS", position = 100),
				@TableProperties(propertyId = "saldkontStorno", captionKey = "CANCELLATION_NS", position = 110),
				@TableProperties(propertyId = "itemDescription", captionKey = "ITEM_NS", usageType = UsageType.NON_INTERNAL, position = 120),
				@TableProperties(propertyId = "itemInternalDescription", captionKey = "ITEM_NS", usageType = UsageType.INTERNAL, position = 125),
				@TableProperties(propertyId = "mStoritveKomentar", captionKey = "SERVICE_COMMENT_NS", position = 130),
				@TableProperties(propertyId = "saldkontKomentar", captionKey = "COMMENT_NS", position = 135),
				@TableProperties(propertyId = "saldkontUserKreiranja", captionKey = "CREATED_BY", position = 140),
				@TableProperties(propertyId = "saldkontDatumKreiranja", captionKey = "CREATED_ON", timeVisible = true, position = 150),
				@TableProperties(propertyId = "saldkontUserSpremembe", captionKey = "CHANGED_BY", position = 160),
				@TableProperties(propertyId = "saldkontDatumSpremembe", captionKey = "CHANGED_ON", timeVisible = true, position = 170),
				@TableProperties(propertyId = "saldkontBlagajna", captionKey = "REGISTER_NS", visible = false, position = 175),
				@TableProperties(propertyId = "saldkontFiscGovernment", captionKey = "FISCAL_CODE", visible = false, position = 180),
				@TableProperties(propertyId = "saldkontFiscGovernmentCode", captionKey = "FISCAL_SOFTWARE_CODE", visible = false, position = 190),
				@TableProperties(propertyId = "saldkontFiscGovernmentMark", captionKey = "FISCALIZATION", captionKey1 = "MARK_V", visible = false, position = 195),
				@TableProperties(propertyId = "saldkontFiscDescription", captionKey = "FISCALIZATION", captionKey1 = "MESSAGE_NS", visible = false, position = 197),
				@TableProperties(propertyId = "saldkontIdSaldkont", captionKey = "ID_NS", position = 200),
				@TableProperties(propertyId = "extReference", captionKey = "EXT_REFERENCE", position = 210, visible = false),
				@TableProperties(propertyId = "profitCenter", captionKey = "PROFIT_CENTER", position = 220, visible = false),
				@TableProperties(propertyId = "fbOrderNumber", captionKey = "FB_ORDER_NUMBER", position = 230, visible = false),
				@TableProperties(propertyId = "subleaseFee", captionKey = "SUBLEASE_MANAGEMENT_FEE", position = 240, visible = false, alignment = Alignment.RIGHT),
		}),
		@TablePropertiesSet(id = "PROPERTY_SET_ID_SALDKONT_PORTAL", tableProperties = {//Customer view
				@TableProperties(propertyId = "nnlocationOpis", captionKey = "MARINA_LOCATION", position = 5, visible = false),
				@TableProperties(propertyId = "saldkontNRacuna", captionKey = "DOCUMENT_NUMBER", position = 10),
				@TableProperties(propertyId = "saldkontNlistine", captionKey = "DOCUMENT_REFERENCE", position = 15),
				@TableProperties(propertyId = "itemDescription", captionKey = "ITEM_NS", usageType = UsageType.NON_INTERNAL, position = 20),
				@TableProperties(propertyId = "itemInternalDescription", captionKey = "ITEM_NS", usageType = UsageType.INTERNAL, position = 25),
				@TableProperties(propertyId = "saldkontDatum", captionKey = "DATE_NS", position = 30),
				@TableProperties(propertyId = "nknjizbaOpis", captionKey = "RECORD_NS", usageType = UsageType.NON_INTERNAL, position = 40),
				@TableProperties(propertyId = "nknjizbaInterniOpis", captionKey = "RECORD_NS", usageType = UsageType.INTERNAL, position = 45),
				@TableProperties(propertyId = "saldkontDatumValutacije", captionKey = "MATURITY_NS", position = 50),
				@TableProperties(propertyId = "outstanding", captionKey = "OUTSTANDING", position = 60, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "invoiceAmount", captionKey = "AMOUNT_NP", position = 70, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "payedAmount", captionKey = "PAID_A_1ST", position = 80, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "saldkontPorabljeno", captionKey = "CLOSED_AMOUNT", position = 90, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "saldkontValutaRn", captionKey = "CURRENCY_NS", position = 100),
				@TableProperties(propertyId = "saldkontStorno", captionKey = "CANCELLATION_NS", position = 110),
				@TableProperties(propertyId = "mStoritveKomentar", captionKey = "SERVICE_COMMENT_NS", position = 120),
				@TableProperties(propertyId = "saldkontUserKreiranja", captionKey = "CREATED_BY", position = 130),
				@TableProperties(propertyId = "saldkontDatumKreiranja", captionKey = "CREATED_ON", timeVisible = true, position = 140),
				@TableProperties(propertyId = "saldkontIdSaldkont", captionKey = "ID_NS", position = 150)
		}),
		@TablePropertiesSet(id = "PROPERTY_SET_ID_SALDKONT_UNKNOWN_OWNER", tableProperties = {//owner unknown
				@TableProperties(propertyId = "nnlocationOpis", captionKey = "MARINA_LOCATION", position = 5, visible = false),
				@TableProperties(propertyId = "plovilaIme", captionKey = "VESSEL_NS", position = 10),
				@TableProperties(propertyId = "owner", captionKey = "OWNER_NS", position = 20),
				@TableProperties(propertyId = "saldkontNRacuna", captionKey = "DOCUMENT_NUMBER", position = 30),
				@TableProperties(propertyId = "saldkontNlistine", captionKey = "DOCUMENT_REFERENCE", position = 35),
				@TableProperties(propertyId = "saldkontDatum", captionKey = "DATE_NS", position = 40),
				@TableProperties(propertyId = "nknjizbaOpis", captionKey = "RECORD_NS", usageType = UsageType.NON_INTERNAL, position = 50),
				@TableProperties(propertyId = "nknjizbaInterniOpis", captionKey = "RECORD_NS", usageType = UsageType.INTERNAL, position = 55),
				@TableProperties(propertyId = "saldkontDatumValutacije", captionKey = "MATURITY_NS", position = 60),
				@TableProperties(propertyId = "outstanding", captionKey = "OUTSTANDING", position = 70, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "invoiceAmount", captionKey = "AMOUNT_NP", position = 80, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "payedAmount", captionKey = "PAID_A_1ST", position = 90, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "saldkontPorabljeno", captionKey = "CLOSED_AMOUNT", position = 100, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "saldkontValutaRn", captionKey = "CURRENCY_NS", position = 110),
				@TableProperties(propertyId = "itemDescription", captionKey = "ITEM_NS", usageType = UsageType.NON_INTERNAL, position = 120),
				@TableProperties(propertyId = "itemInternalDescription", captionKey = "ITEM_NS", usageType = UsageType.INTERNAL, position = 125),
				@TableProperties(propertyId = "mStoritveKomentar", captionKey = "SERVICE_COMMENT_NS", position = 130),
				@TableProperties(propertyId = "saldkontKomentar", captionKey = "COMMENT_NS", position = 135),
				@TableProperties(propertyId = "saldkontUserKreiranja", captionKey = "CREATED_BY", position = 140),
				@TableProperties(propertyId = "saldkontDatumKreiranja", captionKey = "CREATED_ON", timeVisible = true, position = 150),
				@TableProperties(propertyId = "saldkontUserSpremembe", captionKey = "CHANGED_BY", position = 160),
				@TableProperties(propertyId = "saldkontDatumSpremembe", captionKey = "CHANGED_ON", timeVisible = true, position = 170),
				@TableProperties(propertyId = "saldkontBlagajna", captionKey = "REGISTER_NS", visible = false, position = 175),
				@TableProperties(propertyId = "saldkontFiscGovernment", captionKey = "FISCAL_CODE", visible = false, position = 180),
				@TableProperties(propertyId = "saldkontFiscGovernmentCode", captionKey = "FISCAL_SOFTWARE_CODE", visible = false, position = 190),
				@TableProperties(propertyId = "saldkontFiscGovernmentMark", captionKey = "FISCALIZATION", captionKey1 = "MARK_V", visible = false, position = 195),
				@TableProperties(propertyId = "saldkontFiscDescription", captionKey = "FISCALIZATION", captionKey1 = "MESSAGE_NS", visible = false, position = 197),
				@TableProperties(propertyId = "saldkontIdSaldkont", captionKey = "ID_NS", position = 200),
				@TableProperties(propertyId = "extReference", captionKey = "EXT_REFERENCE", position = 210, visible = false),
				@TableProperties(propertyId = "profitCenter", captionKey = "PROFIT_CENTER", position = 220, visible = false),
				@TableProperties(propertyId = "fbOrderNumber", captionKey = "FB_ORDER_NUMBER", position = 230, visible = false),
				@TableProperties(propertyId = "subleaseFee", captionKey = "SUBLEASE_MANAGEMENT_FEE", position = 240, visible = false, alignment = Alignment.RIGHT),
		}),
		@TablePropertiesSet(id = "PROPERTY_SET_ID_BANK_FEED", tableProperties = {
				@TableProperties(propertyId = "selected", widthPoints = 20, position = 10, 
						formFieldReadOnly = false, formFieldType = FieldType.CHECK_BOX, formFieldWidthPoints = 50, formFieldCheckBoxMapClass = Boolean.class),
				@TableProperties(propertyId = "plovilaIme", captionKey = "VESSEL_NS", position = 20),
				@TableProperties(propertyId = "owner", captionKey = "OWNER_NS", position = 30),
				@TableProperties(propertyId = "outstanding", captionKey = "OUTSTANDING", position = 40, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "saldkontZaPlacilo", captionKey = "AMOUNT_NP", position = 50, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "saldkontPorabljeno", captionKey = "PAID_A_1ST", position = 60, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "saldkontValutaRn", captionKey = "CURRENCY_NS", position = 70),
				@TableProperties(propertyId = "saldkontDatum", captionKey = "DATE_NS", position = 80),
				@TableProperties(propertyId = "saldkontNRacuna", captionKey = "DOCUMENT_NUMBER", position = 90),
				@TableProperties(propertyId = "saldkontNlistine", captionKey = "DOCUMENT_REFERENCE", position = 95),
				@TableProperties(propertyId = "saldkontSklic", captionKey = "REFERENCE_NS", position = 100),
				@TableProperties(propertyId = "nknjizbaOpis", captionKey = "RECORD_NS", usageType = UsageType.NON_INTERNAL, position = 110),
				@TableProperties(propertyId = "nknjizbaInterniOpis", captionKey = "RECORD_NS", usageType = UsageType.INTERNAL, position = 115),
				@TableProperties(propertyId = "saldkontDatumValutacije", captionKey = "MATURITY_NS", position = 120),
				@TableProperties(propertyId = "saldkontIdSaldkont", captionKey = "ID_NS", position = 130),
				@TableProperties(propertyId = "extReference", captionKey = "EXT_REFERENCE", position = 140, visible = false)
		}),
		@TablePropertiesSet(id = "PROPERTY_SET_ID_CLOSE", tableProperties = {
				@TableProperties(propertyId = "saldkontNRacuna", captionKey = "DOCUMENT_NUMBER", position = 10),
				@TableProperties(propertyId = "nknjizbaOpis", captionKey = "RECORD_NS", usageType = UsageType.NON_INTERNAL, position = 20),
				@TableProperties(propertyId = "nknjizbaInterniOpis", captionKey = "RECORD_NS", usageType = UsageType.INTERNAL, position = 25),
				@TableProperties(propertyId = "closeAmount", captionKey = "CLOSE_AMOUNT", position = 30, 
						formFieldType = FieldType.TEXT_FIELD, formFieldReadOnly = false, formFieldWidthPoints = 50, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "closeAmountPercentage", captionKey = "CLOSE_PERCENTAGE", position = 40, 
						formFieldType = FieldType.TEXT_FIELD, formFieldReadOnly = false, formFieldWidthPoints = 50),
				@TableProperties(propertyId = "outstanding", captionKey = "OUTSTANDING", position = 50, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "invoiceAmount", captionKey = "AMOUNT_NP", position = 60, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "payedAmount", captionKey = "PAID_A_1ST", position = 70, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "saldkontPorabljeno", captionKey = "CLOSED_AMOUNT", position = 80, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "extReference", captionKey = "EXT_REFERENCE", position = 90, visible = false)
		}),
		@TablePropertiesSet(id = "PROPERTY_SET_APPLY_PAYMENT", tableProperties = {
				@TableProperties(propertyId = "saldkontNRacuna", captionKey = "DOCUMENT_NUMBER", position = 10),
				@TableProperties(propertyId = "nknjizbaOpis", captionKey = "RECORD_NS", usageType = UsageType.NON_INTERNAL, position = 20),
				@TableProperties(propertyId = "nknjizbaInterniOpis", captionKey = "RECORD_NS", usageType = UsageType.INTERNAL, position = 30),
				@TableProperties(propertyId = "invoiceAmount", captionKey = "AMOUNT_NP", position = 40, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "outstanding", captionKey = "OUTSTANDING", position = 50, alignment = Alignment.RIGHT),
				@TableProperties(propertyId = "closeAmount", captionKey = "CLOSE_AMOUNT", position = 60, 
						formFieldType = FieldType.TEXT_FIELD, formFieldReadOnly = false, formFieldWidthPoints = 50, alignment = Alignment.RIGHT)
		})
})
@FormPropertiesSets(formPropertiesSets = {
		@FormPropertiesSet(id = "default", formProperties = {
				@FormProperties(propertyId = "saldkontNnlocationId", captionKey = "MARINA_LOCATION", fieldType = FieldType.COMBO_BOX, beanClass = Nnlocation.class, beanIdClass = Long.class, beanPropertyId = "id"),
				@FormProperties(propertyId = "saldkontIdBatch", captionKey = "BATCH_NS", fieldType = FieldType.COMBO_BOX, beanClass = Batch.class, beanIdClass = Long.class, beanPropertyId = "idBatch"),
				@FormProperties(propertyId = "saldkontIdKupca", captionKey = "OWNER_ID", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = "saldkontSdkRnTip", captionKey = "TYPE_NS", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = "saldkontSdkRnPl", captionKey = "TYPE_NS", fieldType = FieldType.COMBO_BOX, beanClass = NameValueData.class, beanIdClass = Object.class, beanPropertyId = "value"),
				@FormProperties(propertyId = "saldkontNRacuna", captionKey = "DOCUMENT_NUMBER", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = "saldkontNlistine", captionKey = "DOCUMENT_REFERENCE", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = "saldkontSklic", captionKey = "REFERENCE_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = "saldkontBlagajna", captionKey = "REGISTER_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = "outstanding", captionKey = "OUTSTANDING", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = "saldkontZaPlacilo", captionKey = "AMOUNT_NP", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = "saldkontKomentar", captionKey = "COMMENT_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = "kupciNKk", captionKey = "CUSTOMER_REFERENCE_NUMBER", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = "kupciIntCode", captionKey = "HRI_CODE", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = "kupciVrsta", captionKey = "OWNER_TYPE", fieldType = FieldType.COMBO_BOX, beanClass = Nnvrskup.class, beanIdClass = String.class, beanPropertyId = "sifra"),
				@FormProperties(propertyId = "plovilaIme", captionKey = "BOAT_NAME", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = "owner", captionKey = "OWNER_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = "extReference", captionKey = "EXT_REFERENCE", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = "saldkontIdSaldkont", captionKey = "ID_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = "saldkontDatumOd", captionKey = "DATE_FROM", fieldType = FieldType.DATE_FIELD),
				@FormProperties(propertyId = "saldkontDatumDo", captionKey = "DATE_TO", fieldType = FieldType.DATE_FIELD),
				@FormProperties(propertyId = "batchEmailDate", captionKey = "EMAIL_NS", captionKey1 = "DATE_NS", fieldType = FieldType.DATE_FIELD),
				@FormProperties(propertyId = "showPostInvoices", captionKey = "POST_INVOICES", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
				@FormProperties(propertyId = "showRegisterInvoices", captionKey = "REGISTER_INVOICES", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
				@FormProperties(propertyId = "showOpenDocuments", captionKey = "OUTSTANDING", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
				@FormProperties(propertyId = "showClosedDocuments", captionKey = "CLOSED_A_1PM", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
				@FormProperties(propertyId = "showPaymentLinks", captionKey = "SHOW_PAYMENT_RECORDS", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
				@FormProperties(propertyId = "filterOnlyPrintable", captionKey = "ONLY_PRINTABLE", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
				@FormProperties(propertyId = "filterPdfGenerated", captionKey = "PDF_GENERATED", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
				@FormProperties(propertyId = "filterCustomersWithCc", captionKey = "CUSTOMERS_WITH_CC", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
				@FormProperties(propertyId = "filterCustomersWithDd", captionKey = "CUSTOMERS_WITH_DD", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
				@FormProperties(propertyId = "filterCustomersWithNoCcOrDd", captionKey = "CUSTOMERS_WITH_NO_CC_OR_DD", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
				@FormProperties(propertyId = "sumByOwner", captionKey = "SUM_BY_OWNER", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
				@FormProperties(propertyId = "recInvHasClosedIssuedInv", captionKey = "RECEIVED_INVOICES_HAVE_CLOSED_ISSUED_INVOICE", 
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = "kupciSendEmails", captionKey = "SEND_BY_EMAIL", 
						fieldType = FieldType.CHECK_BOX, checkBoxMapClass = String.class, checkBoxTrueAndFalseValue = {"Y", "N"}),
				@FormProperties(propertyId = "balance", captionKey = "BALANCE_NS", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = "idPlovilaFilter", captionKey = "VESSEL_NS", fieldType = FieldType.COMBO_BOX, beanClass = Plovila.class, beanIdClass = Object.class, beanPropertyId = "id"),
				@FormProperties(propertyId = "excludeExportedTransactions", captionKey = "ONLY_NOT_EXPORTED", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
				@FormProperties(propertyId = "nknjizba", captionKey = "RECORD_TYPE", fieldType = FieldType.COMBO_BOX, beanClass = Nknjizba.class, beanIdClass = Long.class, beanPropertyId = "nknjizba"),
				@FormProperties(propertyId = "closeAmount", captionKey = "CLOSE_AMOUNT", fieldType = FieldType.TEXT_FIELD),
				@FormProperties(propertyId = "onlyOwnersWithNoOpenIssuedInvoice", captionKey = "ONLY_OWNERS_WITH_NO_OPEN_ISSUED_INVOICE", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
				@FormProperties(propertyId = "filterBoatsInMarina", captionKey = "BOAT_IS_IN_MARINA", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class),
				@FormProperties(propertyId = "filterBoatsNotInMarina", captionKey = "BOAT_IS_NOT_IN_MARINA", fieldType = FieldType.CHECK_BOX, checkBoxMapClass = Boolean.class)
		})
})
public class VSaldkont implements Serializable, ValueNameRetrievable, IDRetrievable<Long>, ApiDataConvertible<SoaRecord> {

	// Fixed serial version for Serializable. JPA @Transient only affects mapping, not Java
	// serialization. So the filter state (nested VSaldkont lists, the owner balance object, the
	// caller Class reference) is part of the serialized form, because none of these fields uses
	// the Java transient keyword.
	private static final long serialVersionUID = 1L;

	// Name under which the named query above is registered; it is the class name followed by the
	// query's purpose.
	public static final String QUERY_NAME_GET_ALL_BY_ID_SALDKONT_LIST = "VSaldkont.getAllByIdSaldkontList";
	
	// These ids name the alternative column layouts in @TablePropertiesSets, and each string
	// equals the id attribute of one set letter for letter; the remaining set has id "default" and
	// no constant. Every propertyId in a set is a JavaBean property name of this class, so
	// renaming a getter means editing every set that lists it. For example, getOutstanding sits
	// behind "outstanding". This non-financial layout has no amount column: only invoice number,
	// status, date, item descriptions and maturity.
	public static final String PROPERTY_SET_ID_NON_FINANCIAL = "PROPERTY_SET_ID_NON_FINANCIAL";
	// Layout with editable cells, declared with formFieldReadOnly=false: the selected check box,
	// balance, paymentDate, and saldkontIdCards as a combo box of Nncard beans keyed by idCards.
	// All but saldkontIdCards are @Transient, so values typed there live only on the instance.
	// saldkontIdCards is a mapped column with updatable=false, so a value picked for it is also
	// not written back by an UPDATE of this entity. The customer balance column reads
	// getOwnerRegularBalance, which takes its value from ownerBalance.
	public static final String PROPERTY_SET_ID_INVOICE_PAYMENT = "PROPERTY_SET_ID_INVOICE_PAYMENT";
	// Full ledger layout. Its amount columns combine the mapped outstanding and invoiceAmount
	// columns with saldkontPorabljeno and payedAmount; payedAmount is derived by its getter from
	// the record type. Register and fiscal columns, external reference, profit centre,
	// fbOrderNumber and subleaseFee are declared but start hidden (visible = false).
	public static final String PROPERTY_SET_ID_SALDKONT = "PROPERTY_SET_ID_SALDKONT";
	// A narrower variant of the full layout. It leaves out the vessel, the entry comment, the
	// change audit columns, the register and fiscal columns, and extReference, profitCenter,
	// fbOrderNumber and subleaseFee.
	public static final String PROPERTY_SET_ID_SALDKONT_PORTAL = "PROPERTY_SET_ID_SALDKONT_PORTAL";
	// Same columns as the full layout, with the mapped owner text added at position 20 and
	// saldkontStorno left out. isOwnerKnown and isOwnerUnknown below decide owner presence from
	// saldkontIdKupca, not from this owner text.
	public static final String PROPERTY_SET_ID_SALDKONT_UNKNOWN_OWNER = "PROPERTY_SET_ID_SALDKONT_UNKNOWN_OWNER";
	// The selected check box is the only editable cell in this layout. It is also the only table
	// set that shows saldkontSklic, alongside vessel, owner, outstanding and the paid amount.
	public static final String PROPERTY_SET_ID_BANK_FEED = "PROPERTY_SET_ID_BANK_FEED";
	// Closing layout: closeAmount and closeAmountPercentage are editable text fields placed next
	// to the outstanding column. isCloseAmountInsertedAndWithinProperRange checks the first
	// against the mapped outstanding amount. isCloseAmountPercentageInsertedAndWithinProperRange
	// checks the second against a range from zero to Const.ONE_HUNDRED.
	public static final String PROPERTY_SET_ID_CLOSE = "PROPERTY_SET_ID_CLOSE";
	// The constant's name lacks the _ID_ part the others use, but its value still equals the set
	// id. Only closeAmount is editable in this layout, and the same range predicate as in the
	// closing layout validates it.
	public static final String PROPERTY_SET_APPLY_PAYMENT = "PROPERTY_SET_APPLY_PAYMENT";

	// Each constant holds the JavaBean property name of a getter, not the database column name.
	// For example, SALDKONT_ZA_PLACILO is "saldkontZaPlacilo" for getSaldkontZaPlacilo, whose
	// column is SALDKONT_ZA_PLACILO. Keep these in step with the getters and with the propertyId
	// strings in the annotations, or lookups by constant will not find the property.
	public static final String SALDKONT_DATUM = "saldkontDatum";
	public static final String SALDKONT_DATUM_KREIRANJA = "saldkontDatumKreiranja";
	public static final String SALDKONT_DATUM_SPREMEMBE = "saldkontDatumSpremembe";
	public static final String SALDKONT_DATUM_VALUTACIJE = "saldkontDatumValutacije";
	public static final String SALDKONT_ID_DN = "saldkontIdDn";
	public static final String SALDKONT_ID_KUPCA = "saldkontIdKupca";
	public static final String SALDKONT_ID_PLOVILA = "saldkontIdPlovila";
	public static final String SALDKONT_ID_SALDKONT = "saldkontIdSaldkont";
	public static final String SALDKONT_LASTNIK_OBVESCEN = "saldkontLastnikObvescen";
	public static final String SALDKONT_N_RACUNA = "saldkontNRacuna";
	public static final String SALDKONT_SDK_RN_TIP = "saldkontSdkRnTip";
	public static final String SALDKONT_SDK_RN_PL = "saldkontSdkRnPl";
	public static final String SALDKONT_USER_KREIRANJA = "saldkontUserKreiranja";
	public static final String SALDKONT_USER_SPREMEMBE = "saldkontUserSpremembe";
	public static final String SALDKONT_VALUTA_RN = "saldkontValutaRn";
	public static final String SALDKONT_VRSTA_RACUNA = "saldkontVrstaRacuna";
	public static final String SALDKONT_ZA_PLACILO = "saldkontZaPlacilo";
	public static final String SALDKONT_PORABLJENO = "saldkontPorabljeno";
	public static final String SALDKONT_ZAPRTO = "saldkontZaprto";
	public static final String SALDKONT_STORNO = "saldkontStorno";
	public static final String SALDKONT_KOMENTAR = "saldkontKomentar";
	public static final String SALDKONT_ID_CARDS = "saldkontIdCards";
	public static final String SALDKONT_ZNESEK = "saldkontZnesek";
	public static final String SALDKONT_PROTIVREDNOST = "saldkontProtivrednost";
	public static final String SALDKONT_DOMESTIC = "saldkontDomestic";
	public static final String SALDKONT_TECAJ_PRERACUN = "saldkontTecajPreracun";
	public static final String SALDKONT_N_KNJIZBE = "saldkontNKnjizbe";
	public static final String SALDKONT_NLISTINE = "saldkontNlistine";
	public static final String SALDKONT_NCARD = "saldkontNcard";
	public static final String SALDKONT_NNLOCATION_ID = "saldkontNnlocationId";
	public static final String SALDKONT_NNFIRMA_ID = "saldkontNnfirmaId";
	public static final String SALDKONT_PAYMENT_RESPONSE_ID = "saldkontPaymentResponseId";
	public static final String SALDKONT_ID_SALDKONT_GEN = "saldkontIdSaldkontGen";
	public static final String SALDKONT_ID_EXCHANGE = "saldkontIdExchange";
	public static final String SALDKONT_ID_RACUNA = "saldkontIdRacuna";
	public static final String SALDKONT_ID_FB_ORDER = "saldkontIdFbOrder";
	public static final String SALDKONT_ID_BATCH = "saldkontIdBatch";
	public static final String SALDKONT_DAVEK_NA_STORITVE = "saldkontDavekNaStoritve";
	public static final String SALDKONT_DAVEK_NA_MATERIAL = "saldkontDavekNaMaterial";
	public static final String SALDKONT_POPUST = "saldkontPopust";
	public static final String SALDKONT_DATUM_ORG = "saldkontDatumOrg";
	public static final String SALDKONT_DATUM_PLACILA = "saldkontDatumPlacila";
	public static final String SALDKONT_VALUTA_PL = "saldkontValutaPl";
	public static final String SALDKONT_TECAJ_PL = "saldkontTecajPl";
	public static final String SALDKONT_TECAJ_VALUTE = "saldkontTecajValute";
	public static final String SALDKONT_STORNO_NR = "saldkontStornoNr";
	public static final String SALDKONT_BLAGAJNA = "saldkontBlagajna";
	public static final String SALDKONT_LOKAC = "saldkontLokac";
	// Capital M because the getter is getMNnstomarOpis: JavaBeans decapitalization leaves a name
	// whose first two letters are capitals unchanged, so the property is "MNnstomarOpis".
	public static final String M_NNSTOMAR_OPIS = "MNnstomarOpis";
	public static final String M_NNSTOMAR_KAT = "MNnstomarKat";
	public static final String M_NNSTOMAR_TIMEKAT = "MNnstomarTimekat";
	// Lower-case m here because the getter is getmNnstomarSublease; the property name keeps the
	// text after get exactly as written.
	public static final String M_NNSTOMAR_SUBLEASE = "mNnstomarSublease";
	public static final String PRINT_DOK_ID_PRINT_DOK = "printDokIdPrintDok";
	public static final String PRINT_DOK_DATOTEKA = "printDokDatoteka";
	public static final String PRINT_DOK_OBJAVI = "printDokObjavi";
	public static final String PRINT_DOK_OPIS = "printDokOpis";
	public static final String PRINT_DOK_PDF = "printDokPdf";
	public static final String PRINT_DOK_STEVILKA = "printDokStevilka";
	public static final String PLOVILA_IME = "plovilaIme";
	public static final String KUPCI_IME = "kupciIme";
	public static final String KUPCI_PRIIMEK = "kupciPriimek";
	public static final String KUPCI_SALDAKONTI_SIT = "kupciSaldakontiSit";
	public static final String KUPCI_NASLOV = "kupciNaslov";
	public static final String KUPCI_POSTA = "kupciPosta";
	public static final String KUPCI_MESTO = "kupciMesto";
	public static final String KUPCI_DAVCNA_STEVILKA = "kupciDavcnaStevilka";
	public static final String KUPCI_SIFRA_DOB = "kupciSifraDob";
	public static final String KUPCI_INT_CODE = "kupciIntCode";
	public static final String KUPCI_NDRZAVA_OZNAKA = "kupciNdrzavaOznaka";
	public static final String KUPCI_SEND_EMAILS = "kupciSendEmails";
	public static final String KUPCI_N_KK = "kupciNKk";
	public static final String KUPCI_VRSTA = "kupciVrsta";
	public static final String NNCARDS_OPIS = "nncardsOpis";
	public static final String NNCARDS_VRSTA_DENARJA = "nncardsVrstaDenarja";
	public static final String NKNJIZBA_DEPOSIT = "nknjizbaDeposit";
	public static final String NKNJIZBA_OPIS = "nknjizbaOpis";
	public static final String NKNJIZBA_INTERNI_OPIS = "nknjizbaInterniOpis";
	public static final String NNLOCATION_OPIS =  "nnlocationOpis";
	// The m-prefixed service columns follow the same rule as the getters. getmStoritveKomentar and
	// getmStoritveNnprivezNPriveza yield property names starting with a lower-case m, and the
	// table sets use "mStoritveKomentar" and "mStoritveNnprivezNPriveza" in that form.
	public static final String M_STORITVE_ID_PRIVEZ = "mStoritveIdPrivez";
	public static final String M_STORITVE_SUBLEASE_PAYMENT = "mStoritveSubleasePayment";
	public static final String M_STORITVE_NNPRIVEZ_N_PRIVEZA = "mStoritveNnprivezNPriveza";
	public static final String M_STORITVE_KOMENTAR = "mStoritveKomentar";
	// getsObracunOpis yields the property name "sObracunOpis" with a lower-case s, which this
	// constant matches.
	public static final String S_OBRACUN_OPIS = "sObracunOpis";
	public static final String ITEM_DESCRIPTION = "itemDescription";
	public static final String ITEM_INTERNAL_DESCRIPTION = "itemInternalDescription";
	// The default form set edits recInvHasClosedIssuedInv and kupciSendEmails as check boxes
	// mapped to String, declaring "Y" and "N" as the true and false values. These two String
	// properties therefore carry those letters when driven through that form, not boolean text.
	public static final String REC_INV_HAS_CLOSED_ISSUED_INV = "recInvHasClosedIssuedInv";
	public static final String PAYMENT_RESPONSE_STATUS_CODE = "paymentResponseStatusCode";
	public static final String PAYMENT_RESPONSE_MESSAGE = "paymentResponseMessage";
	public static final String PAYMENT_RESPONSE_INT_STATUS = "paymentResponseIntStatus";
	public static final String SALDKONT_STATUS = "saldkontStatus";
	public static final String SALDKONT_FISC_GOVERNMENT_CODE = "saldkontFiscGovernmentCode";
	public static final String SALDKONT_FISC_GOVERNMENT = "saldkontFiscGovernment";
	public static final String SALDKONT_FISC_DESCRIPTION = "saldkontFiscDescription";
	public static final String SALDKONT_TRANSACTION_EXPORT_NR = "saldkontTransactionExportNr";
	public static final String SALDKONT_SKLIC = "saldkontSklic";
	public static final String SALDKONT_ID_HASH = "saldkontIdHash";
	// From OWNER to SALDKONT_FISC_GOVERNMENT_MARK the constants name mapped columns without a
	// table prefix. OUTSTANDING here is the OUTSTANDING column, not the value computed by
	// getOutstandingAmount.
	public static final String OWNER = "owner";
	public static final String ID_SALDKONT_EDIT = "idSaldkontEdit";
	public static final String OUTSTANDING = "outstanding";
	public static final String INVOICE_AMOUNT = "invoiceAmount";
	public static final String PAYMENT_AMOUNT = "paymentAmount";
	public static final String EXT_REFERENCE = "extReference";
	public static final String PROFIT_CENTER = "profitCenter";
	public static final String FB_ORDER_NUMBER = "fbOrderNumber";
	public static final String SUBLEASE_FEE = "subleaseFee";
	public static final String BATCH_EMAIL_DATE = "batchEmailDate";
	public static final String SALDKONT_FISC_GOVERNMENT_MARK = "saldkontFiscGovernmentMark";
	
	// From STATUS onwards the constants name @Transient properties: filter criteria, table
	// selection and closing input. These exist only on the instance and are never read from or
	// written to V_SALDKONT.
	public static final String STATUS = "status";
	// The default form set offers these two as DATE_FROM and DATE_TO date fields, so they act as
	// the lower and upper bounds a caller reads when building a date filter.
	public static final String SALDKONT_DATUM_OD = "saldkontDatumOd";
	public static final String SALDKONT_DATUM_DO = "saldkontDatumDo";
	public static final String FILTER_INVOICES = "filterInvoices";
	public static final String SHOW_POST_INVOICES = "showPostInvoices";
	public static final String SHOW_REGISTER_INVOICES = "showRegisterInvoices";
	public static final String SHOW_OPEN_DOCUMENTS = "showOpenDocuments";
	public static final String SHOW_CLOSED_DOCUMENTS = "showClosedDocuments";
	public static final String SELECTED = "selected";
	public static final String BALANCE = "balance";
	public static final String SUBLEASE = "sublease";
	public static final String SUM_BY_OWNER = "sumByOwner";
	public static final String PAYMENT_DATE = "paymentDate";
	public static final String CLOSE_AMOUNT = "closeAmount";
	public static final String CLOSE_AMOUNT_PERCENTAGE = "closeAmountPercentage";
	public static final String FILTER_DEPOSITS ="filterDeposits";
	// getOwnerRegularBalance recomputes this property from ownerBalance on every read, so it
	// cannot be set independently of that object.
	public static final String OWNER_REGULAR_BALANCE = "ownerRegularBalance";
	public static final String FILTER_ONLY_PRINTABLE = "filterOnlyPrintable";
	public static final String FILTER_PDF_GENERATED = "filterPdfGenerated";
	public static final String FILTER_CUSTOMERS_WITH_CC = "filterCustomersWithCc";
	public static final String FILTER_CUSTOMERS_WITH_DD = "filterCustomersWithDd";
	public static final String FILTER_CUSTOMERS_WITH_NO_CC_OR_DD = "filterCustomersWithNoCcOrDd";
	public static final String MONEY_ID_VOUCHER = "moneyIdVoucher";
	// getPayedAmount picks invoiceAmount or paymentAmount at read time, so this property's value
	// comes from those two columns and the record type.
	public static final String PAYED_AMOUNT = "payedAmount";
	public static final String ID_PLOVILA_FILTER = "idPlovilaFilter";
	public static final String SHOW_PAYMENT_LINKS = "showPaymentLinks";
	public static final String EXCLUDE_EXPORTED_TRANSACTIONS = "excludeExportedTransactions";
	public static final String REVERSE_ALL = "reverseAll";
	public static final String NKNJIZBA = "nknjizba";
	// Lower-case n matches the getter getnRacunaSearch, whose JavaBean property name is
	// "nRacunaSearch".
	public static final String N_RACUNA_SEARCH = "nRacunaSearch";
	public final static String ONLY_OWNERS_WITH_NO_OPEN_ISSUED_INVOICE = "onlyOwnersWithNoOpenIssuedInvoice";
	public final static String FILTER_BOATS_IN_MARINA = "filterBoatsInMarina";
	public final static String FILTER_BOATS_NOT_IN_MARINA = "filterBoatsNotInMarina";
	
	// Backing fields for the mapped columns. Because access is property-based, JPA reads and
	// writes them through the getters and setters, never directly. Wrapper types such as Long and
	// BigDecimal let a column that the row leaves empty arrive as null, so the predicates below
	// must cope with null codes and amounts.
	private Long saldkontIdSaldkont;
	private LocalDate saldkontDatum;
	private LocalDateTime saldkontDatumKreiranja;
	private LocalDateTime saldkontDatumSpremembe;
	private LocalDate saldkontDatumValutacije;
	private Long saldkontIdDn;
	private Long saldkontIdKupca;
	private Long saldkontIdPlovila;
	private String saldkontLastnikObvescen;
	private String saldkontNRacuna;
	// saldkontSdkRnTip and saldkontSdkRnPl are two independent code axes. SdkRnTipType decodes the
	// first into issued or received, and SdkRnPlType decodes the second into invoice or payment.
	// isIssuedInvoice, isReceivedPayment and their siblings require a match on both axes.
	private String saldkontSdkRnTip;
	private String saldkontSdkRnPl;
	private String saldkontUserKreiranja;
	private String saldkontUserSpremembe;
	private String saldkontValutaRn;
	// Record-type code. Nknjizba.NknjizbaType decodes it in the is...Transaction predicates, while
	// getPayedAmount compares it directly with the literal "RAC".
	private String saldkontVrstaRacuna;
	// The entry amount and the amount already used. getOutstandingAmount subtracts the second from
	// the first: 120.00 to pay with 45.00 used gives 75.00 outstanding. The sign matters, because
	// several predicates below treat a negative saldkontZaPlacilo on an invoice like a payment and
	// vice versa.
	private BigDecimal saldkontZaPlacilo;
	private BigDecimal saldkontPorabljeno;
	// A string flag, not a boolean: isOpen tests for "0" and isClosed for "1" after trimming. Any
	// other non-blank value leaves both false.
	private String saldkontZaprto;
	// Any non-blank text marks the entry as reversed (isReversed). Saldkont.Storno decodes the
	// code itself to tell document reversals and credits apart.
	private String saldkontStorno;
	private String saldkontKomentar;
	private String saldkontIdCards;
	private BigDecimal saldkontZnesek;
	private BigDecimal saldkontProtivrednost;
	private String saldkontDomestic;
	// getSaldkontProtivrednostByTecajRate divides saldkontProtivrednost by this rate through
	// CommonUtils.divide.
	private BigDecimal saldkontTecajPreracun;
	private Long saldkontNKnjizbe;
	private String saldkontNlistine;
	private Long saldkontNcard;
	private Long saldkontNnlocationId;
	private Long saldkontNnfirmaId;
	// Only its presence is ever tested, by isPaymentResponseKnown and
	// isPaymentSystemResponseKnown, which perform the same null check.
	private Long saldkontPaymentResponseId;
	private Long saldkontIdSaldkontGen;
	private Long saldkontIdExchange;
	private Long saldkontIdRacuna;
	private Long saldkontIdFbOrder;
	private Long saldkontIdBatch;
	private BigDecimal saldkontDavekNaStoritve;
	private BigDecimal saldkontDavekNaMaterial;
	private BigDecimal saldkontPopust;
	private LocalDate saldkontDatumOrg;
	private LocalDate saldkontDatumPlacila;
	private String saldkontValutaPl;
	private BigDecimal saldkontTecajPl;
	private BigDecimal saldkontTecajValute;
	private Long saldkontStornoNr;
	private String saldkontBlagajna;
	private String saldkontLokac;
	
	private String mNnstomarOpis;
	private String mNnstomarKat;
	private String mNnstomarTimekat;
	private String mNnstomarSublease;
	
	// printDokIdPrintDok decides isPrintedDocumentPresent and is exported as the file id by
	// toApiData. The two byte arrays beside it come from @Lob columns.
	private Long printDokIdPrintDok;
	private byte[] printDokDatoteka;
	private String printDokObjavi;
	private String printDokOpis;
	private byte[] printDokPdf;
	private String printDokStevilka;
	
	private String plovilaIme;
	
	private String kupciIme;
	private String kupciPriimek;
	private BigDecimal kupciSaldakontiSit;
	private String kupciNaslov;
	private String kupciPosta;
	private String kupciMesto;
	private String kupciDavcnaStevilka;
	private String kupciSifraDob;
	private String kupciIntCode;
	private String kupciNdrzavaOznaka;
	private String kupciSendEmails;
	private String kupciNKk;
	private String kupciVrsta;
	
	private String nncardsOpis;
	private String nncardsVrstaDenarja;
	
	// Text flag that isDeposit turns into a boolean through StringUtils.getBoolFromEngStr.
	private String nknjizbaDeposit;
	private String nknjizbaOpis;
	private String nknjizbaInterniOpis;
	
	private String nnlocationOpis;
	
	private Long mStoritveIdPrivez;
	private String mStoritveSubleasePayment;
	private String mStoritveNnprivezNPriveza;
	private String mStoritveKomentar; 
	
	private String sObracunOpis;
	
	private String itemDescription;
	private String itemInternalDescription;
	
	private String recInvHasClosedIssuedInv;
	
	private String paymentResponseStatusCode;
	private String paymentResponseMessage;
	// Numeric code that getPaymentResponseInternalStatus decodes through
	// PaymentResponse.InternalStatus.fromCode.
	private Integer paymentResponseIntStatus;
	
	// Mapped status code, decoded by Saldkont.Status. It is distinct from the transient status
	// property further down, which the table layouts show and toApiData exports.
	private String saldkontStatus;
	
	// isFiscalized looks only at saldkontFiscGovernmentCode. The other fiscal fields are shown in
	// hidden table columns but take no part in that test.
	private String saldkontFiscGovernmentCode;
	private String saldkontFiscGovernment;
	private String saldkontFiscDescription;
	
	private Long saldkontTransactionExportNr;
	private String saldkontSklic;
	private String saldkontIdHash;
	
	private String owner;
	private Long idSaldkontEdit;
	// Mapped OUTSTANDING column, shown in tables and used by
	// isCloseAmountInsertedAndWithinProperRange. It is separate from getOutstandingAmount, which
	// is computed from saldkontZaPlacilo and saldkontPorabljeno, and nothing in this class keeps
	// the two equal.
	private BigDecimal outstanding;
	private BigDecimal invoiceAmount;
	// invoiceAmount and paymentAmount are both mapped; getPayedAmount returns one of them
	// depending on saldkontVrstaRacuna.
	private BigDecimal paymentAmount;
	private String extReference;
	private String profitCenter;
	private String fbOrderNumber;
	private BigDecimal subleaseFee;
	private LocalDate batchEmailDate;
	private String saldkontFiscGovernmentMark;
	
	// Transient state starts here: nothing below is mapped. Fields start as null or false unless
	// set, apart from the defaults given in their declarations and in the constructor.
	private String status;
	private LocalDate saldkontDatumOd;
    private LocalDate saldkontDatumDo;
    private Boolean filterInvoices;
    // Primitive booleans cannot be null and default to false. The Boolean filters use null for
    // unset, so code reading a Boolean filter must handle three states: true, false and null.
    private boolean showPostInvoices;
    private boolean showRegisterInvoices;
    private Boolean showOpenDocuments;
    private Boolean showClosedDocuments;
    private Boolean showOnlyFbDocuments;
    private boolean doNotFilterByVesselId;
    // Starts false, so the selectable check box column has a definite value for every new row.
    private Boolean selected = false;
    private BigDecimal balance;
    // Lists of codes and ids carried as filter criteria. Their getters return the stored list
    // itself, not a copy, so a caller that modifies the returned list changes this filter.
    private List<String> vrsteRacuna;
    private List<Long> saldkontIds;
    private List<Long> saldkontIdsExclude;
    private List<Long> saldkontZapIdPlSaldkontList;
    private Boolean sublease;
    private Boolean sumByOwner;
    private LocalDate paymentDate;
    private Integer numberOfRows;
    private String tablePropertySetId;
    // LinkedHashMap keeps insertion order, so the order in which sort properties were put defines
    // their order on iteration. The getter hands out the map itself.
    private LinkedHashMap<String, Boolean> propertiesSortStates;
    private Boolean invoiceForClosing;
    private Boolean paymentForClosing;
    // Nested VSaldkont lists. Each element is a full instance with its own transient state, and
    // serializing this object serializes them too.
    private List<VSaldkont> invoices;
    private List<VSaldkont> payments;
    private boolean closedByPendingTransaction;
    // Input for partial closing. The two range predicates validate these values, and
    // getAbsoluteCloseAmount gives closeAmount without its sign.
    private BigDecimal closeAmount;
    private BigDecimal closeAmountPercentage;
    private Boolean excludeDeposits;
    private Boolean filterDeposits;
    // Source of ownerRegularBalance: getOwnerRegularBalance reads the balance from this object on
    // every call.
    private VKupciBalance ownerBalance;
    private BigDecimal ownerRegularBalance;
    private Boolean excludeReversedTransactions;
    private Boolean excludeNegativeTransactions;
    private Boolean excludeExportedTransactions;
    private LocalDate saldkontDatumValutacijeOd;
    private LocalDate saldkontDatumValutacijeDo;
	// Flags that callers set on a filter instance. This class only stores them; none of its own
	// predicates reads them.
	private boolean assignOwnerBalance;
	private boolean assignPaymentType;
	private boolean assignPaymentDate;
	private boolean assignClosedByPendingTransactionStatus;
	// Defaults to true, unlike the neighbouring assign flags, which start false.
	private boolean selectBasedOnOwnerBalance = true;
	private Class<?> callerClass;
    private Boolean filterZaPlaciloAmountAsString;
    private Boolean filterOnlyPrintable;
    private Boolean filterPdfGenerated;
    private Boolean filterCustomersWithCc;
    private Boolean filterCustomersWithDd;
    private Boolean filterCustomersWithNoCcOrDd;
    private Long moneyIdVoucher;
    private BigDecimal payedAmount;
    private Long idPlovilaFilter;
    private Boolean showDefaultDatumOd;
    private Boolean showDefaultDatumDo;
    private Boolean showEditInvoices;
    private Boolean showPaymentLinks;
    private Boolean isOrSaldkontZapIdPlSaldkontList;
    private Long idBatchSelect;
    private Boolean reverseAll;
    private Long nknjizba;
    private Boolean nRacunaSearch;
    private Boolean onlyOwnersWithNoOpenIssuedInvoice;
    private Boolean filterBoatsInMarina;
    private Boolean filterBoatsNotInMarina;
    
	// Turns showPostInvoices and showRegisterInvoices on and sets nRacunaSearch to false through
	// its setter. A fresh filter instance therefore has both show flags on and a non-null
	// invoice-number search flag. Every other Boolean filter stays null until set.
	public VSaldkont() {
		showPostInvoices = true;
		showRegisterInvoices = true;
		setnRacunaSearch(false);
	}

	// The only identity JPA uses for this entity. getValue and getId return the same field, so
	// value-based selection and id lookups both key on it.
	@Id
	@Column(name = "SALDKONT_ID_SALDKONT", updatable = false)
	public Long getSaldkontIdSaldkont() {
		return saldkontIdSaldkont;
	}
	
	public void setSaldkontIdSaldkont(Long saldkontIdSaldkont) {
		this.saldkontIdSaldkont = saldkontIdSaldkont;
	}

	// Like every mapped column, updatable=false keeps the provider from putting this column in
	// UPDATE statements; insertable stays at its default.
	@Column(name = "SALDKONT_DATUM", updatable = false)
	public LocalDate getSaldkontDatum() {
		return saldkontDatum;
	}
	
	public void setSaldkontDatum(LocalDate saldkontDatum) {
		this.saldkontDatum = saldkontDatum;
	}

	@Column(name = "SALDKONT_DATUM_KREIRANJA", updatable = false)
	public LocalDateTime getSaldkontDatumKreiranja() {
		return saldkontDatumKreiranja;
	}
	
	public void setSaldkontDatumKreiranja(LocalDateTime saldkontDatumKreiranja) {
		this.saldkontDatumKreiranja = saldkontDatumKreiranja;
	}

	@Column(name = "SALDKONT_DATUM_SPREMEMBE", updatable = false)
	public LocalDateTime getSaldkontDatumSpremembe() {
		return saldkontDatumSpremembe;
	}
	
	public void setSaldkontDatumSpremembe(LocalDateTime saldkontDatumSpremembe) {
		this.saldkontDatumSpremembe = saldkontDatumSpremembe;
	}

	@Column(name = "SALDKONT_DATUM_VALUTACIJE", updatable = false)
	public LocalDate getSaldkontDatumValutacije() {
		return saldkontDatumValutacije;
	}
	
	public void setSaldkontDatumValutacije(LocalDate saldkontDatumValutacije) {
		this.saldkontDatumValutacije = saldkontDatumValutacije;
	}

	@Column(name = "SALDKONT_ID_DN", updatable = false)
	public Long getSaldkontIdDn() {
		return saldkontIdDn;
	}
	
	public void setSaldkontIdDn(Long saldkontIdDn) {
		this.saldkontIdDn = saldkontIdDn;
	}

	// isOwnerKnown tests this id through NumberUtils.isEmptyOrZero, so the owner counts as known
	// only when that helper reports the id as neither empty nor zero.
	@Column(name = "SALDKONT_ID_KUPCA", updatable = false)
	public Long getSaldkontIdKupca() {
		return saldkontIdKupca;
	}
	
	public void setSaldkontIdKupca(Long saldkontIdKupca) {
		this.saldkontIdKupca = saldkontIdKupca;
	}

	@Column(name = "SALDKONT_ID_PLOVILA", updatable = false)
	public Long getSaldkontIdPlovila() {
		return saldkontIdPlovila;
	}
	
	public void setSaldkontIdPlovila(Long saldkontIdPlovila) {
		this.saldkontIdPlovila = saldkontIdPlovila;
	}

	@Column(name = "SALDKONT_LASTNIK_OBVESCEN", updatable = false)
	public String getSaldkontLastnikObvescen() {
		return saldkontLastnikObvescen;
	}
	
	public void setSaldkontLastnikObvescen(String saldkontLastnikObvescen) {
		this.saldkontLastnikObvescen = saldkontLastnikObvescen;
	}

	// Also returned by getName and getInternalDesc, so it serves as the display text under
	// ValueNameRetrievable.
	@Column(name = "SALDKONT_N_RACUNA", updatable = false)
	public String getSaldkontNRacuna() {
		return saldkontNRacuna;
	}
	
	public void setSaldkontNRacuna(String saldkontNRacuna) {
		this.saldkontNRacuna = saldkontNRacuna;
	}

	@Column(name = "SALDKONT_SDK_RN_TIP", updatable = false)
	public String getSaldkontSdkRnTip() {
		return saldkontSdkRnTip;
	}
	
	public void setSaldkontSdkRnTip(String saldkontSdkRnTip) {
		this.saldkontSdkRnTip = saldkontSdkRnTip;
	}

	@Column(name = "SALDKONT_SDK_RN_PL", updatable = false)
	public String getSaldkontSdkRnPl() {
		return saldkontSdkRnPl;
	}
	
	public void setSaldkontSdkRnPl(String saldkontSdkRnPl) {
		this.saldkontSdkRnPl = saldkontSdkRnPl;
	}

	@Column(name = "SALDKONT_USER_KREIRANJA", updatable = false)
	public String getSaldkontUserKreiranja() {
		return saldkontUserKreiranja;
	}
	
	public void setSaldkontUserKreiranja(String saldkontUserKreiranja) {
		this.saldkontUserKreiranja = saldkontUserKreiranja;
	}

	@Column(name = "SALDKONT_USER_SPREMEMBE", updatable = false)
	public String getSaldkontUserSpremembe() {
		return saldkontUserSpremembe;
	}
	
	public void setSaldkontUserSpremembe(String saldkontUserSpremembe) {
		this.saldkontUserSpremembe = saldkontUserSpremembe;
	}

	@Column(name = "SALDKONT_VALUTA_RN", updatable = false)
	public String getSaldkontValutaRn() {
		return saldkontValutaRn;
	}
	
	public void setSaldkontValutaRn(String saldkontValutaRn) {
		this.saldkontValutaRn = saldkontValutaRn;
	}

	@Column(name = "SALDKONT_VRSTA_RACUNA", updatable = false)
	public String getSaldkontVrstaRacuna() {
		return saldkontVrstaRacuna;
	}
	
	public void setSaldkontVrstaRacuna(String saldkontVrstaRacuna) {
		this.saldkontVrstaRacuna = saldkontVrstaRacuna;
	}

	@Column(name = "SALDKONT_ZA_PLACILO", updatable = false)
	public BigDecimal getSaldkontZaPlacilo() {
		return saldkontZaPlacilo;
	}
	
	public void setSaldkontZaPlacilo(BigDecimal saldkontZaPlacilo) {
		this.saldkontZaPlacilo = saldkontZaPlacilo;
	}

	@Column(name = "SALDKONT_PORABLJENO", updatable = false)
	public BigDecimal getSaldkontPorabljeno() {
		return saldkontPorabljeno;
	}
	
	public void setSaldkontPorabljeno(BigDecimal saldkontPorabljeno) {
		this.saldkontPorabljeno = saldkontPorabljeno;
	}

	@Column(name = "SALDKONT_ZAPRTO", updatable = false)
	public String getSaldkontZaprto() {
		return saldkontZaprto;
	}
	
	public void setSaldkontZaprto(String saldkontZaprto) {
		this.saldkontZaprto = saldkontZaprto;
	}

	@Column(name = "SALDKONT_STORNO", updatable = false)
	public String getSaldkontStorno() {
		return saldkontStorno;
	}
	
	public void setSaldkontStorno(String saldkontStorno) {
		this.saldkontStorno = saldkontStorno;
	}

	@Column(name = "SALDKONT_KOMENTAR", updatable = false)
	public String getSaldkontKomentar() {
		return saldkontKomentar;
	}
	
	public void setSaldkontKomentar(String saldkontKomentar) {
		this.saldkontKomentar = saldkontKomentar;
	}

	@Column(name = "SALDKONT_ID_CARDS", updatable = false)
	public String getSaldkontIdCards() {
		return saldkontIdCards;
	}
	
	public void setSaldkontIdCards(String saldkontIdCards) {
		this.saldkontIdCards = saldkontIdCards;
	}

	@Column(name = "SALDKONT_ZNESEK", updatable = false)
	public BigDecimal getSaldkontZnesek() {
		return saldkontZnesek;
	}
	
	public void setSaldkontZnesek(BigDecimal saldkontZnesek) {
		this.saldkontZnesek = saldkontZnesek;
	}

	@Column(name = "SALDKONT_PROTIVREDNOST", updatable = false)
	public BigDecimal getSaldkontProtivrednost() {
		return saldkontProtivrednost;
	}
	
	public void setSaldkontProtivrednost(BigDecimal saldkontProtivrednost) {
		this.saldkontProtivrednost = saldkontProtivrednost;
	}

	@Column(name = "SALDKONT_DOMESTIC", updatable = false)
	public String getSaldkontDomestic() {
		return saldkontDomestic;
	}
	
	public void setSaldkontDomestic(String saldkontDomestic) {
		this.saldkontDomestic = saldkontDomestic;
	}

	@Column(name = "SALDKONT_TECAJ_PRERACUN", updatable = false)
	public BigDecimal getSaldkontTecajPreracun() {
		return saldkontTecajPreracun;
	}
	
	public void setSaldkontTecajPreracun(BigDecimal saldkontTecajPreracun) {
		this.saldkontTecajPreracun = saldkontTecajPreracun;
	}

	@Column(name = "SALDKONT_N_KNJIZBE", updatable = false)
	public Long getSaldkontNKnjizbe() {
		return saldkontNKnjizbe;
	}
	
	public void setSaldkontNKnjizbe(Long saldkontNKnjizbe) {
		this.saldkontNKnjizbe = saldkontNKnjizbe;
	}

	@Column(name = "SALDKONT_NLISTINE", updatable = false)
	public String getSaldkontNlistine() {
		return saldkontNlistine;
	}
	
	public void setSaldkontNlistine(String saldkontNlistine) {
		this.saldkontNlistine = saldkontNlistine;
	}

	@Column(name = "SALDKONT_NCARD", updatable = false)
	public Long getSaldkontNcard() {
		return saldkontNcard;
	}
	
	public void setSaldkontNcard(Long saldkontNcard) {
		this.saldkontNcard = saldkontNcard;
	}

	@Column(name = "SALDKONT_NNLOCATION_ID", updatable = false)
	public Long getSaldkontNnlocationId() {
		return saldkontNnlocationId;
	}

	public void setSaldkontNnlocationId(Long saldkontNnlocationId) {
		this.saldkontNnlocationId = saldkontNnlocationId;
	}

	@Column(name = "SALDKONT_NNFIRMA_ID", updatable = false)
	public Long getSaldkontNnfirmaId() {
		return saldkontNnfirmaId;
	}

	public void setSaldkontNnfirmaId(Long saldkontNnfirmaId) {
		this.saldkontNnfirmaId = saldkontNnfirmaId;
	}

	@Column(name = "SALDKONT_PAYMENT_RESPONSE_ID", updatable = false)
	public Long getSaldkontPaymentResponseId() {
		return saldkontPaymentResponseId;
	}

	public void setSaldkontPaymentResponseId(Long saldkontPaymentResponseId) {
		this.saldkontPaymentResponseId = saldkontPaymentResponseId;
	}

	@Column(name = "SALDKONT_ID_SALDKONT_GEN", updatable = false)
	public Long getSaldkontIdSaldkontGen() {
		return saldkontIdSaldkontGen;
	}
	
	public void setSaldkontIdSaldkontGen(Long saldkontIdSaldkontGen) {
		this.saldkontIdSaldkontGen = saldkontIdSaldkontGen;
	}

	@Column(name = "SALDKONT_ID_EXCHANGE", updatable = false)
	public Long getSaldkontIdExchange() {
		return saldkontIdExchange;
	}
	
	public void setSaldkontIdExchange(Long saldkontIdExchange) {
		this.saldkontIdExchange = saldkontIdExchange;
	}

	@Column(name = "SALDKONT_ID_RACUNA", updatable = false)
	public Long getSaldkontIdRacuna() {
		return saldkontIdRacuna;
	}
	
	public void setSaldkontIdRacuna(Long saldkontIdRacuna) {
		this.saldkontIdRacuna = saldkontIdRacuna;
	}

	@Column(name = "SALDKONT_ID_FB_ORDER", updatable = false)
	public Long getSaldkontIdFbOrder() {
		return saldkontIdFbOrder;
	}
	
	public void setSaldkontIdFbOrder(Long saldkontIdFbOrder) {
		this.saldkontIdFbOrder = saldkontIdFbOrder;
	}

	@Column(name = "SALDKONT_ID_BATCH", updatable = false)
	public Long getSaldkontIdBatch() {
		return saldkontIdBatch;
	}
	
	public void setSaldkontIdBatch(Long saldkontIdBatch) {
		this.saldkontIdBatch = saldkontIdBatch;
	}

	@Column(name = "SALDKONT_DAVEK_NA_STORITVE", updatable = false)
	public BigDecimal getSaldkontDavekNaStoritve() {
		return saldkontDavekNaStoritve;
	}
	
	public void setSaldkontDavekNaStoritve(BigDecimal saldkontDavekNaStoritve) {
		this.saldkontDavekNaStoritve = saldkontDavekNaStoritve;
	}

	@Column(name = "SALDKONT_DAVEK_NA_MATERIAL", updatable = false)
	public BigDecimal getSaldkontDavekNaMaterial() {
		return saldkontDavekNaMaterial;
	}
	
	public void setSaldkontDavekNaMaterial(BigDecimal saldkontDavekNaMaterial) {
		this.saldkontDavekNaMaterial = saldkontDavekNaMaterial;
	}

	@Column(name = "SALDKONT_POPUST", updatable = false)
	public BigDecimal getSaldkontPopust() {
		return saldkontPopust;
	}
	
	public void setSaldkontPopust(BigDecimal saldkontPopust) {
		this.saldkontPopust = saldkontPopust;
	}

	@Column(name = "SALDKONT_DATUM_ORG", updatable = false)
	public LocalDate getSaldkontDatumOrg() {
		return saldkontDatumOrg;
	}
	
	public void setSaldkontDatumOrg(LocalDate saldkontDatumOrg) {
		this.saldkontDatumOrg = saldkontDatumOrg;
	}

	@Column(name = "SALDKONT_DATUM_PLACILA", updatable = false)
	public LocalDate getSaldkontDatumPlacila() {
		return saldkontDatumPlacila;
	}
	
	public void setSaldkontDatumPlacila(LocalDate saldkontDatumPlacila) {
		this.saldkontDatumPlacila = saldkontDatumPlacila;
	}

	@Column(name = "SALDKONT_VALUTA_PL", updatable = false)
	public String getSaldkontValutaPl() {
		return saldkontValutaPl;
	}
	
	public void setSaldkontValutaPl(String saldkontValutaPl) {
		this.saldkontValutaPl = saldkontValutaPl;
	}

	@Column(name = "SALDKONT_TECAJ_PL", updatable = false)
	public BigDecimal getSaldkontTecajPl() {
		return saldkontTecajPl;
	}
	
	public void setSaldkontTecajPl(BigDecimal saldkontTecajPl) {
		this.saldkontTecajPl = saldkontTecajPl;
	}

	@Column(name = "SALDKONT_TECAJ_VALUTE", updatable = false)
	public BigDecimal getSaldkontTecajValute() {
		return saldkontTecajValute;
	}
	
	public void setSaldkontTecajValute(BigDecimal saldkontTecajValute) {
		this.saldkontTecajValute = saldkontTecajValute;
	}

	@Column(name = "SALDKONT_STORNO_NR", updatable = false)
	public Long getSaldkontStornoNr() {
		return saldkontStornoNr;
	}
	
	public void setSaldkontStornoNr(Long saldkontStornoNr) {
		this.saldkontStornoNr = saldkontStornoNr;
	}

	@Column(name = "SALDKONT_BLAGAJNA", updatable = false)
	public String getSaldkontBlagajna() {
		return saldkontBlagajna;
	}
	
	public void setSaldkontBlagajna(String saldkontBlagajna) {
		this.saldkontBlagajna = saldkontBlagajna;
	}

	@Column(name = "SALDKONT_LOKAC", updatable = false)
	public String getSaldkontLokac() {
		return saldkontLokac;
	}
	
	public void setSaldkontLokac(String saldkontLokac) {
		this.saldkontLokac = saldkontLokac;
	}

	// Capitalised after get, so its JavaBean property name is "MNnstomarOpis"; the M_NNSTOMAR_OPIS
	// constant uses that spelling.
	@Column(name = "M_NNSTOMAR_OPIS", updatable = false)
	public String getMNnstomarOpis() {
		return mNnstomarOpis;
	}
	
	public void setMNnstomarOpis(String mNnstomarOpis) {
		this.mNnstomarOpis = mNnstomarOpis;
	}

	// Lower-case m after get, so its JavaBean property name is "mNnstomarKat".
	@Column(name = "M_NNSTOMAR_KAT", updatable = false)
	public String getmNnstomarKat() {
		return mNnstomarKat;
	}

	public void setmNnstomarKat(String mNnstomarKat) {
		this.mNnstomarKat = mNnstomarKat;
	}

	@Column(name = "M_NNSTOMAR_TIMEKAT", updatable = false)
	public String getmNnstomarTimekat() {
		return mNnstomarTimekat;
	}

	public void setmNnstomarTimekat(String mNnstomarTimekat) {
		this.mNnstomarTimekat = mNnstomarTimekat;
	}

	@Column(name = "M_NNSTOMAR_SUBLEASE", updatable = false)
	public String getmNnstomarSublease() {
		return mNnstomarSublease;
	}

	public void setmNnstomarSublease(String mNnstomarSublease) {
		this.mNnstomarSublease = mNnstomarSublease;
	}

	@Column(name = "PRINT_DOK_ID_PRINT_DOK", updatable = false)
	public Long getPrintDokIdPrintDok() {
		return printDokIdPrintDok;
	}
	
	public void setPrintDokIdPrintDok(Long printDokIdPrintDok) {
		this.printDokIdPrintDok = printDokIdPrintDok;
	}

	// @Lob maps the byte array to a large-object column. The getter returns the field itself, so a
	// caller changing the array changes this instance's data.
	@Lob
	@Column(name = "PRINT_DOK_DATOTEKA", updatable = false)
	public byte[] getPrintDokDatoteka() {
		return printDokDatoteka;
	}
	
	public void setPrintDokDatoteka(byte[] printDokDatoteka) {
		this.printDokDatoteka = printDokDatoteka;
	}

	@Column(name = "PRINT_DOK_OBJAVI", updatable = false)
	public String getPrintDokObjavi() {
		return printDokObjavi;
	}
	
	public void setPrintDokObjavi(String printDokObjavi) {
		this.printDokObjavi = printDokObjavi;
	}

	@Column(name = "PRINT_DOK_OPIS", updatable = false)
	public String getPrintDokOpis() {
		return printDokOpis;
	}
	
	public void setPrintDokOpis(String printDokOpis) {
		this.printDokOpis = printDokOpis;
	}

	@Lob
	@Column(name = "PRINT_DOK_PDF", updatable = false)
	public byte[] getPrintDokPdf() {
		return printDokPdf;
	}
	
	public void setPrintDokPdf(byte[] printDokPdf) {
		this.printDokPdf = printDokPdf;
	}

	@Column(name = "PRINT_DOK_STEVILKA", updatable = false)
	public String getPrintDokStevilka() {
		return printDokStevilka;
	}
	
	public void setPrintDokStevilka(String printDokStevilka) {
		this.printDokStevilka = printDokStevilka;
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

	@Column(name = "KUPCI_SALDAKONTI_SIT", updatable = false)
	public BigDecimal getKupciSaldakontiSit() {
		return kupciSaldakontiSit;
	}
	
	public void setKupciSaldakontiSit(BigDecimal kupciSaldakontiSit) {
		this.kupciSaldakontiSit = kupciSaldakontiSit;
	}

	@Column(name = "KUPCI_NASLOV", updatable = false)
	public String getKupciNaslov() {
		return kupciNaslov;
	}
	
	public void setKupciNaslov(String kupciNaslov) {
		this.kupciNaslov = kupciNaslov;
	}

	@Column(name = "KUPCI_POSTA", updatable = false)
	public String getKupciPosta() {
		return kupciPosta;
	}
	
	public void setKupciPosta(String kupciPosta) {
		this.kupciPosta = kupciPosta;
	}

	@Column(name = "KUPCI_MESTO", updatable = false)
	public String getKupciMesto() {
		return kupciMesto;
	}
	
	public void setKupciMesto(String kupciMesto) {
		this.kupciMesto = kupciMesto;
	}

	@Column(name = "KUPCI_DAVCNA_STEVILKA", updatable = false)
	public String getKupciDavcnaStevilka() {
		return kupciDavcnaStevilka;
	}
	
	public void setKupciDavcnaStevilka(String kupciDavcnaStevilka) {
		this.kupciDavcnaStevilka = kupciDavcnaStevilka;
	}

	@Column(name = "KUPCI_SIFRA_DOB", updatable = false)
	public String getKupciSifraDob() {
		return kupciSifraDob;
	}
	
	public void setKupciSifraDob(String kupciSifraDob) {
		this.kupciSifraDob = kupciSifraDob;
	}

	@Column(name = "KUPCI_INT_CODE", updatable = false)
	public String getKupciIntCode() {
		return kupciIntCode;
	}
	
	public void setKupciIntCode(String kupciIntCode) {
		this.kupciIntCode = kupciIntCode;
	}

	@Column(name = "KUPCI_NDRZAVA_OZNAKA", updatable = false)
	public String getKupciNdrzavaOznaka() {
		return kupciNdrzavaOznaka;
	}
	
	public void setKupciNdrzavaOznaka(String kupciNdrzavaOznaka) {
		this.kupciNdrzavaOznaka = kupciNdrzavaOznaka;
	}

	@Column(name = "KUPCI_SEND_EMAILS", updatable = false)
	public String getKupciSendEmails() {
		return kupciSendEmails;
	}

	public void setKupciSendEmails(String kupciSendEmails) {
		this.kupciSendEmails = kupciSendEmails;
	}

	@Column(name = "KUPCI_N_KK", updatable = false)
	public String getKupciNKk() {
		return kupciNKk;
	}

	public void setKupciNKk(String kupciNKk) {
		this.kupciNKk = kupciNKk;
	}
	
	@Column(name = "KUPCI_VRSTA", updatable = false)
	public String getKupciVrsta() {
		return kupciVrsta;
	}

	public void setKupciVrsta(String kupciVrsta) {
		this.kupciVrsta = kupciVrsta;
	}

	@Column(name = "NNCARDS_OPIS", updatable = false)
	public String getNncardsOpis() {
		return nncardsOpis;
	}
	
	public void setNncardsOpis(String nncardsOpis) {
		this.nncardsOpis = nncardsOpis;
	}

	@Column(name = "NNCARDS_VRSTA_DENARJA", updatable = false)
	public String getNncardsVrstaDenarja() {
		return nncardsVrstaDenarja;
	}
	
	public void setNncardsVrstaDenarja(String nncardsVrstaDenarja) {
		this.nncardsVrstaDenarja = nncardsVrstaDenarja;
	}

	@Column(name = "NKNJIZBA_DEPOSIT", updatable = false)
	public String getNknjizbaDeposit() {
		return nknjizbaDeposit;
	}
	
	public void setNknjizbaDeposit(String nknjizbaDeposit) {
		this.nknjizbaDeposit = nknjizbaDeposit;
	}

	@Column(name = "NKNJIZBA_OPIS", updatable = false)
	public String getNknjizbaOpis() {
		return nknjizbaOpis;
	}
	
	public void setNknjizbaOpis(String nknjizbaOpis) {
		this.nknjizbaOpis = nknjizbaOpis;
	}

	@Column(name = "NKNJIZBA_INTERNI_OPIS", updatable = false)
	public String getNknjizbaInterniOpis() {
		return nknjizbaInterniOpis;
	}

	public void setNknjizbaInterniOpis(String nknjizbaInterniOpis) {
		this.nknjizbaInterniOpis = nknjizbaInterniOpis;
	}

	@Column(name = "NNLOCATION_OPIS", updatable = false)
	public String getNnlocationOpis() {
		return nnlocationOpis;
	}
	
	public void setNnlocationOpis(String nnlocationOpis) {
		this.nnlocationOpis = nnlocationOpis;
	}

	// Lower-case m after get gives the JavaBean property name "mStoritveIdPrivez", which
	// M_STORITVE_ID_PRIVEZ uses.
	@Column(name = "M_STORITVE_ID_PRIVEZ", updatable = false)
	public Long getmStoritveIdPrivez() {
		return mStoritveIdPrivez;
	}
	
	public void setmStoritveIdPrivez(Long mStoritveIdPrivez) {
		this.mStoritveIdPrivez = mStoritveIdPrivez;
	}

	@Column(name = "M_STORITVE_SUBLEASE_PAYMENT", updatable = false)
	public String getmStoritveSubleasePayment() {
		return mStoritveSubleasePayment;
	}

	public void setmStoritveSubleasePayment(String mStoritveSubleasePayment) {
		this.mStoritveSubleasePayment = mStoritveSubleasePayment;
	}

	@Column(name = "M_STORITVE_NNPRIVEZ_N_PRIVEZA", updatable = false)
	public String getmStoritveNnprivezNPriveza() {
		return mStoritveNnprivezNPriveza;
	}
	
	public void setmStoritveNnprivezNPriveza(String mStoritveNnprivezNPriveza) {
		this.mStoritveNnprivezNPriveza = mStoritveNnprivezNPriveza;
	}

	@Column(name = "M_STORITVE_KOMENTAR", updatable = false)
	public String getmStoritveKomentar() {
		return mStoritveKomentar;
	}

	public void setmStoritveKomentar(String mStoritveKomentar) {
		this.mStoritveKomentar = mStoritveKomentar;
	}
	
	@Column(name = "S_OBRACUN_OPIS", updatable = false)
	public String getsObracunOpis() {
		return sObracunOpis;
	}

	public void setsObracunOpis(String sObracunOpis) {
		this.sObracunOpis = sObracunOpis;
	}
	
	@Column(name = "ITEM_DESCRIPTION", updatable = false)
	public String getItemDescription() {
		return itemDescription;
	}
	
	public void setItemDescription(String itemDescription) {
		this.itemDescription = itemDescription;
	}

	@Column(name = "ITEM_INTERNAL_DESCRIPTION", updatable = false)
	public String getItemInternalDescription() {
		return itemInternalDescription;
	}

	public void setItemInternalDescription(String itemInternalDescription) {
		this.itemInternalDescription = itemInternalDescription;
	}

	@Column(name = "REC_INV_HAS_CLOSED_ISSUED_INV", updatable = false)
	public String getRecInvHasClosedIssuedInv() {
		return recInvHasClosedIssuedInv;
	}
	
	public void setRecInvHasClosedIssuedInv(String recInvHasClosedIssuedInv) {
		this.recInvHasClosedIssuedInv = recInvHasClosedIssuedInv;
	}
	
	@Column(name = "PAYMENT_RESPONSE_STATUS_CODE", updatable = false)
	public String getPaymentResponseStatusCode() {
		return paymentResponseStatusCode;
	}
	
	public void setPaymentResponseStatusCode(String paymentResponseStatusCode) {
		this.paymentResponseStatusCode = paymentResponseStatusCode;
	}
	
	@Column(name = "PAYMENT_RESPONSE_MESSAGE", updatable = false)
	public String getPaymentResponseMessage() {
		return paymentResponseMessage;
	}
	
	public void setPaymentResponseMessage(String paymentResponseMessage) {
		this.paymentResponseMessage = paymentResponseMessage;
	}

	@Column(name = "PAYMENT_RESPONSE_INT_STATUS", updatable = false)
	public Integer getPaymentResponseIntStatus() {
		return paymentResponseIntStatus;
	}

	public void setPaymentResponseIntStatus(Integer paymentResponseIntStatus) {
		this.paymentResponseIntStatus = paymentResponseIntStatus;
	}
	
	@Column(name = "SALDKONT_STATUS", updatable = false)
	public String getSaldkontStatus() {
		return saldkontStatus;
	}

	public void setSaldkontStatus(String saldkontStatus) {
		this.saldkontStatus = saldkontStatus;
	}

	@Column(name = "SALDKONT_FISC_GOVERNMENT_CODE", updatable = false)
	public String getSaldkontFiscGovernmentCode() {
		return saldkontFiscGovernmentCode;
	}
	
	public void setSaldkontFiscGovernmentCode(String saldkontFiscGovernmentCode) {
		this.saldkontFiscGovernmentCode = saldkontFiscGovernmentCode;
	}
	
	@Column(name = "SALDKONT_FISC_GOVERNMENT", updatable = false)
	public String getSaldkontFiscGovernment() {
		return saldkontFiscGovernment;
	}
	
	public void setSaldkontFiscGovernment(String saldkontFiscGovernment) {
		this.saldkontFiscGovernment = saldkontFiscGovernment;
	}
	
	@Column(name = "SALDKONT_FISC_DESCRIPTION", updatable = false)
	public String getSaldkontFiscDescription() {
		return saldkontFiscDescription;
	}
	
	public void setSaldkontFiscDescription(String saldkontFiscDescription) {
		this.saldkontFiscDescription = saldkontFiscDescription;
	}
	
	@Column(name = "SALDKONT_TRANSACTION_EXPORT_NR", updatable = false)
	public Long getSaldkontTransactionExportNr() {
		return saldkontTransactionExportNr;
	}
	
	public void setSaldkontTransactionExportNr(Long saldkontTransactionExportNr) {
		this.saldkontTransactionExportNr = saldkontTransactionExportNr;
	}

	@Column(name = "SALDKONT_SKLIC", updatable = false)
	public String getSaldkontSklic() {
		return saldkontSklic;
	}
	
	public void setSaldkontSklic(String saldkontSklic) {
		this.saldkontSklic = saldkontSklic;
	}

	@Column(name = "SALDKONT_ID_HASH", updatable = false)
	public String getSaldkontIdHash() {
		return saldkontIdHash;
	}

	public void setSaldkontIdHash(String saldkontIdHash) {
		this.saldkontIdHash = saldkontIdHash;
	}

	@Column(name = "OWNER", updatable = false)
	public String getOwner() {
		return owner;
	}
	
	public void setOwner(String owner) {
		this.owner = owner;
	}
	
	@Column(name = "ID_SALDKONT_EDIT", updatable = false)
	public Long getIdSaldkontEdit() {
		return idSaldkontEdit;
	}

	public void setIdSaldkontEdit(Long idSaldkontEdit) {
		this.idSaldkontEdit = idSaldkontEdit;
	}

	@Column(name = "OUTSTANDING", updatable = false)
	public BigDecimal getOutstanding() {
		return outstanding;
	}

	public void setOutstanding(BigDecimal outstanding) {
		this.outstanding = outstanding;
	}
	
	@Column(name = "INVOICE_AMOUNT", updatable = false)
	public BigDecimal getInvoiceAmount() {
		return invoiceAmount;
	}
	
	public void setInvoiceAmount(BigDecimal invoiceAmount) {
		this.invoiceAmount = invoiceAmount;
	}
	
	@Column(name = "PAYMENT_AMOUNT", updatable = false)
	public BigDecimal getPaymentAmount() {
		return paymentAmount;
	}
	
	public void setPaymentAmount(BigDecimal paymentAmount) {
		this.paymentAmount = paymentAmount;
	}

	@Column(name = "EXT_REFERENCE", updatable = false)
	public String getExtReference() {
		return extReference;
	}

	public void setExtReference(String extReference) {
		this.extReference = extReference;
	}

	@Column(name = "PROFIT_CENTER", updatable = false)
	public String getProfitCenter() {
		return profitCenter;
	}

	public void setProfitCenter(String profitCenter) {
		this.profitCenter = profitCenter;
	}

	@Column(name = "FB_ORDER_NUMBER", updatable = false)
	public String getFbOrderNumber() {
		return fbOrderNumber;
	}

	public void setFbOrderNumber(String fbOrderNumber) {
		this.fbOrderNumber = fbOrderNumber;
	}
	
	@Column(name = "SUBLEASE_FEE", updatable = false)
	public BigDecimal getSubleaseFee() {
		return subleaseFee;
	}
	
	public void setSubleaseFee(BigDecimal subleaseFee) {
		this.subleaseFee = subleaseFee;
	}
	
	@Column(name = "BATCH_EMAIL_DATE", updatable = false)
	public LocalDate getBatchEmailDate() {
		return batchEmailDate;
	}

	public void setBatchEmailDate(LocalDate batchEmailDate) {
		this.batchEmailDate = batchEmailDate;
	}

	@Column(name = "SALDKONT_FISC_GOVERNMENT_MARK", updatable = false)
	public String getSaldkontFiscGovernmentMark() {
		return saldkontFiscGovernmentMark;
	}

	public void setSaldkontFiscGovernmentMark(String saldkontFiscGovernmentMark) {
		this.saldkontFiscGovernmentMark = saldkontFiscGovernmentMark;
	}

	// Display status set by callers, and the value toApiData sends as the record status; it is not
	// derived from the saldkontStatus column.
	@Transient
	public String getStatus() {
		return status;
	}
	
	public void setStatus(String status) {
		this.status = status;
	}
	
	@Transient
	public LocalDate getSaldkontDatumOd() {
		return saldkontDatumOd;
	}
	
	public void setSaldkontDatumOd(LocalDate saldkontDatumOd) {
		this.saldkontDatumOd = saldkontDatumOd;
	}
	
	@Transient
	public LocalDate getSaldkontDatumDo() {
		return saldkontDatumDo;
	}
	
	public void setSaldkontDatumDo(LocalDate saldkontDatumDo) {
		this.saldkontDatumDo = saldkontDatumDo;
	}

	@Transient
	public Boolean getFilterInvoices() {
		return filterInvoices;
	}
	
	public void setFilterInvoices(Boolean filterInvoices) {
		this.filterInvoices = filterInvoices;
	}

	// Primitive boolean, so the JavaBean getter uses the is prefix, while the Boolean filters use
	// get.
	@Transient
	public boolean isShowPostInvoices() {
		return showPostInvoices;
	}
	
	public void setShowPostInvoices(boolean showPostInvoices) {
		this.showPostInvoices = showPostInvoices;
	}

	@Transient
	public boolean isShowRegisterInvoices() {
		return showRegisterInvoices;
	}
	
	public void setShowRegisterInvoices(boolean showRegisterInvoices) {
		this.showRegisterInvoices = showRegisterInvoices;
	}

	@Transient
	public Boolean getShowOpenDocuments() {
		return showOpenDocuments;
	}
	
	public void setShowOpenDocuments(Boolean showOpenDocuments) {
		this.showOpenDocuments = showOpenDocuments;
	}

	@Transient
	public Boolean getShowClosedDocuments() {
		return showClosedDocuments;
	}
	
	public void setShowClosedDocuments(Boolean showClosedDocuments) {
		this.showClosedDocuments = showClosedDocuments;
	}

	@Transient
	public Boolean getShowOnlyFbDocuments() {
		return showOnlyFbDocuments;
	}
	
	public void setShowOnlyFbDocuments(Boolean showOnlyFbDocuments) {
		this.showOnlyFbDocuments = showOnlyFbDocuments;
	}

	@Transient
	public boolean isDoNotFilterByVesselId() {
		return doNotFilterByVesselId;
	}
	
	public void setDoNotFilterByVesselId(boolean doNotFilterByVesselId) {
		this.doNotFilterByVesselId = doNotFilterByVesselId;
	}

	@Transient
	public Boolean getSelected() {
		return selected;
	}
	
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}

	@Transient
	public BigDecimal getBalance() {
		return balance;
	}
	
	public void setBalance(BigDecimal balance) {
		this.balance = balance;
	}

	@Transient
	public List<String> getVrsteRacuna() {
		return vrsteRacuna;
	}
	
	public void setVrsteRacuna(List<String> vrsteRacuna) {
		this.vrsteRacuna = vrsteRacuna;
	}

	@Transient
	public List<Long> getSaldkontIds() {
		return saldkontIds;
	}
	
	public void setSaldkontIds(List<Long> saldkontIds) {
		this.saldkontIds = saldkontIds;
	}

	@Transient
	public List<Long> getSaldkontIdsExclude() {
		return saldkontIdsExclude;
	}
	
	public void setSaldkontIdsExclude(List<Long> saldkontIdsExclude) {
		this.saldkontIdsExclude = saldkontIdsExclude;
	}

	@Transient
	public List<Long> getSaldkontZapIdPlSaldkontList() {
		return saldkontZapIdPlSaldkontList;
	}

	public void setSaldkontZapIdPlSaldkontList(List<Long> saldkontZapIdPlSaldkontList) {
		this.saldkontZapIdPlSaldkontList = saldkontZapIdPlSaldkontList;
	}

	@Transient
	public Boolean getSublease() {
		return sublease;
	}

	public void setSublease(Boolean sublease) {
		this.sublease = sublease;
	}

	@Transient
	public Boolean getSumByOwner() {
		return sumByOwner;
	}
	
	public void setSumByOwner(Boolean sumByOwner) {
		this.sumByOwner = sumByOwner;
	}
	
	@Transient
	public LocalDate getPaymentDate() {
		return paymentDate;
	}

	public void setPaymentDate(LocalDate paymentDate) {
		this.paymentDate = paymentDate;
	}
	
	@Transient
	public Integer getNumberOfRows() {
		return numberOfRows;
	}

	public void setNumberOfRows(Integer numberOfRows) {
		this.numberOfRows = numberOfRows;
	}

	@Transient
	public String getTablePropertySetId() {
		return tablePropertySetId;
	}

	public void setTablePropertySetId(String tablePropertySetId) {
		this.tablePropertySetId = tablePropertySetId;
	}

	@Transient
	public LinkedHashMap<String, Boolean> getPropertiesSortStates() {
		return propertiesSortStates;
	}
	
	public void setPropertiesSortStates(LinkedHashMap<String, Boolean> propertiesSortStates) {
		this.propertiesSortStates = propertiesSortStates;
	}

	@Transient
	public Boolean getInvoiceForClosing() {
		return invoiceForClosing;
	}

	public void setInvoiceForClosing(Boolean invoiceForClosing) {
		this.invoiceForClosing = invoiceForClosing;
	}
	@Transient
	public Boolean getPaymentForClosing() {
		return paymentForClosing;
	}

	public void setPaymentForClosing(Boolean paymentForClosing) {
		this.paymentForClosing = paymentForClosing;
	}
	
	@Transient
	public List<VSaldkont> getInvoices() {
		return invoices;
	}

	public void setInvoices(List<VSaldkont> invoices) {
		this.invoices = invoices;
	}
	@Transient
	public List<VSaldkont> getPayments() {
		return payments;
	}

	public void setPayments(List<VSaldkont> payments) {
		this.payments = payments;
	}

	@Transient
	public boolean isClosedByPendingTransaction() {
		return closedByPendingTransaction;
	}

	public void setClosedByPendingTransaction(boolean closedByPendingTransaction) {
		this.closedByPendingTransaction = closedByPendingTransaction;
	}

	@Transient
	public BigDecimal getCloseAmount() {
		return closeAmount;
	}

	public void setCloseAmount(BigDecimal closeAmount) {
		this.closeAmount = closeAmount;
	}
	
	@Transient
	public BigDecimal getCloseAmountPercentage() {
		return closeAmountPercentage;
	}

	public void setCloseAmountPercentage(BigDecimal closeAmountPercentage) {
		this.closeAmountPercentage = closeAmountPercentage;
	}
	
	@Transient
	public Boolean getExcludeDeposits() {
		return excludeDeposits;
	}

	public void setExcludeDeposits(Boolean excludeDeposits) {
		this.excludeDeposits = excludeDeposits;
	}
	
	@Transient
	public Boolean getFilterDeposits() {
		return filterDeposits;
	}

	public void setFilterDeposits(Boolean filterDeposits) {
		this.filterDeposits = filterDeposits;
	}

	@Transient
	public VKupciBalance getOwnerBalance() {
		return ownerBalance;
	}

	public void setOwnerBalance(VKupciBalance ownerBalance) {
		this.ownerBalance = ownerBalance;
	}
	
	@Transient
	public BigDecimal getOwnerRegularBalance() {
		// Overwrites the cached field from ownerBalance on every call. With ownerBalance set, the
		// result is ownerBalance.getBalance(). With it null, the result is null even if
		// setOwnerRegularBalance stored a value earlier. A value given to the setter therefore
		// lasts only until the next read through this getter.
		ownerRegularBalance = Objects.nonNull(ownerBalance) ? ownerBalance.getBalance() : null;
		return ownerRegularBalance;
	}

	public void setOwnerRegularBalance(BigDecimal ownerRegularBalance) {
		this.ownerRegularBalance = ownerRegularBalance;
	}
	
	@Transient
	public Boolean getExcludeReversedTransactions() {
		return excludeReversedTransactions;
	}

	public void setExcludeReversedTransactions(Boolean excludeReversedTransactions) {
		this.excludeReversedTransactions = excludeReversedTransactions;
	}

	@Transient
	public Boolean getExcludeNegativeTransactions() {
		return excludeNegativeTransactions;
	}

	public void setExcludeNegativeTransactions(Boolean excludeNegativeTransactions) {
		this.excludeNegativeTransactions = excludeNegativeTransactions;
	}

	@Transient
	public Boolean getExcludeExportedTransactions() {
		return excludeExportedTransactions;
	}

	public void setExcludeExportedTransactions(Boolean excludeExportedTransactions) {
		this.excludeExportedTransactions = excludeExportedTransactions;
	}

	@Transient
	public LocalDate getSaldkontDatumValutacijeOd() {
		return saldkontDatumValutacijeOd;
	}

	public void setSaldkontDatumValutacijeOd(LocalDate saldkontDatumValutacijeOd) {
		this.saldkontDatumValutacijeOd = saldkontDatumValutacijeOd;
	}

	@Transient
	public LocalDate getSaldkontDatumValutacijeDo() {
		return saldkontDatumValutacijeDo;
	}

	public void setSaldkontDatumValutacijeDo(LocalDate saldkontDatumValutacijeDo) {
		this.saldkontDatumValutacijeDo = saldkontDatumValutacijeDo;
	}
	
	@Transient
	public boolean isAssignOwnerBalance() {
		return assignOwnerBalance;
	}

	public void setAssignOwnerBalance(boolean assignOwnerBalance) {
		this.assignOwnerBalance = assignOwnerBalance;
	}

	@Transient
	public boolean isAssignPaymentType() {
		return assignPaymentType;
	}

	public void setAssignPaymentType(boolean assignPaymentType) {
		this.assignPaymentType = assignPaymentType;
	}

	@Transient
	public boolean isAssignPaymentDate() {
		return assignPaymentDate;
	}

	public void setAssignPaymentDate(boolean assignPaymentDate) {
		this.assignPaymentDate = assignPaymentDate;
	}

	@Transient
	public boolean isAssignClosedByPendingTransactionStatus() {
		return assignClosedByPendingTransactionStatus;
	}

	public void setAssignClosedByPendingTransactionStatus(boolean assignClosedByPendingTransactionStatus) {
		this.assignClosedByPendingTransactionStatus = assignClosedByPendingTransactionStatus;
	}

	@Transient
	public boolean isSelectBasedOnOwnerBalance() {
		return selectBasedOnOwnerBalance;
	}

	public void setSelectBasedOnOwnerBalance(boolean selectBasedOnOwnerBalance) {
		this.selectBasedOnOwnerBalance = selectBasedOnOwnerBalance;
	}
	
	@Transient
	public Class<?> getCallerClass() {
		return callerClass;
	}

	public void setCallerClass(Class<?> callerClass) {
		this.callerClass = callerClass;
	}
	
	@Transient
	public Boolean getFilterZaPlaciloAmountAsString() {
		return filterZaPlaciloAmountAsString;
	}

	public void setFilterZaPlaciloAmountAsString(
			Boolean filterZaPlaciloAmountAsString) {
		this.filterZaPlaciloAmountAsString = filterZaPlaciloAmountAsString;
	}

	@Transient
	public Boolean getFilterOnlyPrintable() {
		return filterOnlyPrintable;
	}

	public void setFilterOnlyPrintable(Boolean filterOnlyPrintable) {
		this.filterOnlyPrintable = filterOnlyPrintable;
	}

	@Transient
	public Boolean getFilterPdfGenerated() {
		return filterPdfGenerated;
	}

	public void setFilterPdfGenerated(Boolean filterPdfGenerated) {
		this.filterPdfGenerated = filterPdfGenerated;
	}

	@Transient
	public Boolean getFilterCustomersWithCc() {
		return filterCustomersWithCc;
	}
	
	public void setFilterCustomersWithCc(Boolean filterCustomersWithCc) {
		this.filterCustomersWithCc = filterCustomersWithCc;
	}

	@Transient
	public Boolean getFilterCustomersWithDd() {
		return filterCustomersWithDd;
	}
	
	public void setFilterCustomersWithDd(Boolean filterCustomersWithDd) {
		this.filterCustomersWithDd = filterCustomersWithDd;
	}

	@Transient
	public Boolean getFilterCustomersWithNoCcOrDd() {
		return filterCustomersWithNoCcOrDd;
	}
	
	public void setFilterCustomersWithNoCcOrDd(Boolean filterCustomersWithNoCcOrDd) {
		this.filterCustomersWithNoCcOrDd = filterCustomersWithNoCcOrDd;
	}

	@Transient
	public Long getMoneyIdVoucher() {
		return moneyIdVoucher;
	}

	public void setMoneyIdVoucher(Long moneyIdVoucher) {
		this.moneyIdVoucher = moneyIdVoucher;
	}

	@Transient
	public BigDecimal getPayedAmount() {
		// Chooses the paid amount by record type. When saldkontVrstaRacuna matches "RAC" under
		// StringUtils.areTrimmedUpperStrEql, invoiceAmount is returned; any other code returns
		// paymentAmount. For example, a row coded "RAC" with invoiceAmount 80.00 and paymentAmount
		// 20.00 yields 80.00. The comparison uses the literal code rather than
		// Nknjizba.NknjizbaType.
		if (StringUtils.areTrimmedUpperStrEql(saldkontVrstaRacuna, "RAC")) {
			return invoiceAmount;
		} else {
			return paymentAmount;
		}
	}
	
	public void setPayedAmount(BigDecimal payedAmount) {
		this.payedAmount = payedAmount;
	}

	@Transient
	public Long getIdPlovilaFilter() {
		return idPlovilaFilter;
	}

	public void setIdPlovilaFilter(Long idPlovilaFilter) {
		this.idPlovilaFilter = idPlovilaFilter;
	}

	@Transient
	public Boolean getShowDefaultDatumOd() {
		return showDefaultDatumOd;
	}

	public void setShowDefaultDatumOd(Boolean showDefaultDatumOd) {
		this.showDefaultDatumOd = showDefaultDatumOd;
	}
	
	@Transient
	public Boolean getShowDefaultDatumDo() {
		return showDefaultDatumDo;
	}

	public void setShowDefaultDatumDo(Boolean showDefaultDatumDo) {
		this.showDefaultDatumDo = showDefaultDatumDo;
	}

	@Transient
	public Boolean getShowEditInvoices() {
		return showEditInvoices;
	}

	public void setShowEditInvoices(Boolean showEditInvoices) {
		this.showEditInvoices = showEditInvoices;
	}
	
	@Transient
	public Boolean getShowPaymentLinks() {
		return showPaymentLinks;
	}

	public void setShowPaymentLinks(Boolean showPaymentLinks) {
		this.showPaymentLinks = showPaymentLinks;
	}
	
	@Transient
	public Boolean getIsOrSaldkontZapIdPlSaldkontList() {
		return isOrSaldkontZapIdPlSaldkontList;
	}

	public void setIsOrSaldkontZapIdPlSaldkontList(Boolean isOrSaldkontZapIdPlSaldkontList) {
		this.isOrSaldkontZapIdPlSaldkontList = isOrSaldkontZapIdPlSaldkontList;
	}

	@Transient
	public Long getIdBatchSelect() {
		return idBatchSelect;
	}

	public void setIdBatchSelect(Long idBatchSelect) {
		this.idBatchSelect = idBatchSelect;
	}
	
	@Transient
	public Boolean getReverseAll() {
		return reverseAll;
	}

	public void setReverseAll(Boolean reverseAll) {
		this.reverseAll = reverseAll;
	}

	@Transient
	public Long getNknjizba() {
		return nknjizba;
	}

	public void setNknjizba(Long nknjizba) {
		this.nknjizba = nknjizba;
	}

	@Transient
	public Boolean getnRacunaSearch() {
		return nRacunaSearch;
	}

	public void setnRacunaSearch(Boolean nRacunaSearch) {
		this.nRacunaSearch = nRacunaSearch;
	}
	
	@Transient
	public Boolean getOnlyOwnersWithNoOpenIssuedInvoice() {
		return onlyOwnersWithNoOpenIssuedInvoice;
	}

	public void setOnlyOwnersWithNoOpenIssuedInvoice(Boolean onlyOwnersWithNoOpenIssuedInvoice) {
		this.onlyOwnersWithNoOpenIssuedInvoice = onlyOwnersWithNoOpenIssuedInvoice;
	}

	@Transient
	public Boolean getFilterBoatsInMarina() {
		return filterBoatsInMarina;
	}

	public void setFilterBoatsInMarina(Boolean filterBoatsInMarina) {
		this.filterBoatsInMarina = filterBoatsInMarina;
	}

	@Transient
	public Boolean getFilterBoatsNotInMarina() {
		return filterBoatsNotInMarina;
	}

	public void setFilterBoatsNotInMarina(Boolean filterBoatsNotInMarina) {
		this.filterBoatsNotInMarina = filterBoatsNotInMarina;
	}

	@Transient
	public BigDecimal getAbsoluteCloseAmount() {
		// Sign-free closeAmount through NumberUtils.absoluteValue; -30.00 gives 30.00.
		return NumberUtils.absoluteValue(getCloseAmount());
	}

	@Transient
	public boolean isCloseAmountInsertedAndWithinProperRange() {
		// Passes only when closeAmount is set and its absolute value does not exceed the absolute
		// mapped outstanding amount, a null outstanding going through NumberUtils.zeroIfNull.
		// Signs are not compared. With outstanding -50.00, both -30.00 and 30.00 pass, while 60.00
		// fails. The check uses the OUTSTANDING column, not getOutstandingAmount.
		if (Objects.nonNull(closeAmount)
				&& NumberUtils.isBiggerThanOrEqualTo(closeAmount.abs(), BigDecimal.ZERO)
				&& NumberUtils.isSmallerThanOrEqualTo(closeAmount.abs(), NumberUtils.zeroIfNull(outstanding).abs())) {
			return true;
		}
		return false;
	}

	@Transient
	public boolean isCloseAmountPercentageInsertedAndWithinProperRange() {
		// Passes only when closeAmountPercentage is set and lies between zero and
		// Const.ONE_HUNDRED, both bounds included. Negative percentages fail, and the value is
		// used with its sign, unlike closeAmount above.
		if (Objects.nonNull(closeAmountPercentage)
				&& NumberUtils.isBiggerThanOrEqualTo(closeAmountPercentage, BigDecimal.ZERO)
				&& NumberUtils.isSmallerThanOrEqualTo(closeAmountPercentage, Const.ONE_HUNDRED)) {
			return true;
		}
		return false;
	}

	@Transient
	public boolean isFiscalized() {
		// Any non-blank saldkontFiscGovernmentCode counts as fiscalized, whatever the other fiscal
		// fields hold.
		return StringUtils.isNotBlank(saldkontFiscGovernmentCode);
	}

	@Transient
	public boolean isNegativeOutstandingAmount() {
		// The exact complement of isPositiveOrZeroOutstandingAmount, so the two can never both be
		// true or both false for the same row.
		return !isPositiveOrZeroOutstandingAmount();
	}

	@Transient
	public boolean isPositiveOrZeroOutstandingAmount() {
		// Compares the computed outstanding amount with zero through
		// CommonUtils.isBiggerThanOrEqualToWithPrecision rather than a plain compareTo, so the
		// zero boundary follows that helper. A computed outstanding of exactly zero falls on the
		// positive-or-zero side.
		return CommonUtils.isBiggerThanOrEqualToWithPrecision(getOutstandingAmount(), BigDecimal.ZERO);
	}

	@Transient
	public BigDecimal getOutstandingAmount() {
		// Computed from saldkontZaPlacilo minus saldkontPorabljeno, each passed through
		// NumberUtils.zeroIfNull first; 120.00 minus 45.00 gives 75.00. The mapped outstanding
		// field is not consulted.
		return NumberUtils.zeroIfNull(saldkontZaPlacilo).subtract(NumberUtils.zeroIfNull(saldkontPorabljeno));
	}
	
	@Transient
	public Saldkont.Status getStatusType() {
		// Decodes the mapped saldkontStatus column through Saldkont.Status.fromCode; the transient
		// status property plays no part.
		return Saldkont.Status.fromCode(saldkontStatus);
	}

	@Transient
	public boolean isPendingTransaction() {
		// Decodes saldkontStatus again and asks the resulting Saldkont.Status whether it is
		// pending.
		return Saldkont.Status.fromCode(saldkontStatus).isPending();
	}

	@Transient
	public Nknjizba.NknjizbaType getRecordType() {
		// Decodes saldkontVrstaRacuna into Nknjizba.NknjizbaType, the same decoding the
		// is...Transaction predicates below repeat individually.
		return Nknjizba.NknjizbaType.fromCode(saldkontVrstaRacuna);
	}

	@Transient
	public BigDecimal getSaldkontProtivrednostByTecajRate() {
		// Divides saldkontProtivrednost by saldkontTecajPreracun through CommonUtils.divide.
		// Rounding, and the handling of null or zero operands, are left to that helper.
		return CommonUtils.divide(saldkontProtivrednost, saldkontTecajPreracun);
	}

	@Transient
	public boolean isOpen() {
		// True only for "0" after trimming; because any other non-blank value leaves both isOpen
		// and isClosed false, !isOpen() is not the same test as isClosed().
		return StringUtils.areTrimmedStrEql(saldkontZaprto, "0");
	}

	@Transient
	public boolean isClosed() {
		// True only for "1" after trimming; isOverdue relies on the negation of this method, not
		// on isOpen.
		return StringUtils.areTrimmedStrEql(saldkontZaprto, "1");
	}

	@Transient
	public boolean isOverdue() {
		// Overdue means not closed, a due date present, and that date strictly before
		// LocalDate.now() in the system default time zone. A row due today is not overdue, and one
		// due yesterday is. Because the test uses !isClosed(), a row whose saldkontZaprto is
		// neither "0" nor "1" can also be overdue. The result changes as days pass, so values
		// exported by toApiData depend on when it runs.
		if (!isClosed()
				&& Objects.nonNull(getSaldkontDatumValutacije())
				&& getSaldkontDatumValutacije().isBefore(LocalDate.now())) {
			return true;
		}
		return false;
	}

	@Transient
	public boolean isDocumentReversalWithZeroAmount() {
		// Requires a reversal mark, a storno code that Saldkont.Storno classifies as a document
		// reversal, and a saldkontZaPlacilo equal to zero. isReversed is tested first, so with the
		// short-circuiting && the code is decoded only when saldkontStorno is non-blank.
		if (isReversed()
				&& Saldkont.Storno.fromCode(saldkontStorno).isDocumentReversal()
				&& NumberUtils.isEqualToZero(saldkontZaPlacilo)) {
			return true;
		}
		return false;
	}

	@Transient
	public boolean isReversed() {
		// Any non-blank saldkontStorno counts as reversed, whatever its code.
		return StringUtils.isNotBlank(saldkontStorno);
	}

	@Transient
	public boolean isNotReversed() {
		return !isReversed();
	}

	@Transient
	public boolean isNotReversedOrCredit() {
		// Returns false only for a reversed row whose storno code Saldkont.Storno does not
		// classify as a credit. Unreversed rows and credit reversals both give true. The
		// isReversed() test runs first, so the code is decoded only for non-blank values.
		if (isReversed() && !Saldkont.Storno.fromCode(saldkontStorno).isCredit()) {
			return false;
		}
		return true;
	}

	@Transient
	public SdkRnTipType getSdkRnType() {
		// Decodes the issued/received axis from saldkontSdkRnTip; the issued and received
		// predicates call this on each use.
		return SdkRnTipType.fromCode(saldkontSdkRnTip);
	}

	@Transient
	public boolean isInvoice() {
		// Decodes the invoice/payment axis from saldkontSdkRnPl through SdkRnPlType.
		return SdkRnPlType.fromCode(saldkontSdkRnPl).isInvoice();
	}

	@Transient
	public boolean isIssuedInvoice() {
		// Both axes must match: SdkRnTipType must report issued and SdkRnPlType must report
		// invoice.
		if (getSdkRnType().isIssued() && isInvoice()) {
			return true;
		}
		return false;
	}

	@Transient
	public boolean isReceivedInvoice() {
		// Received on the first axis and invoice on the second; an entry with an unrecognised code
		// on either axis fails.
		if (getSdkRnType().isReceived() && isInvoice()) {
			return true;
		}
		return false;
	}

	@Transient
	public boolean isInvoiceBasedOnTypeAndAmount() {
		// Classifies by type and sign together. An invoice with saldkontZaPlacilo of zero or more
		// counts, and so does a payment with a negative amount. A payment of -20.00 gives true,
		// while an invoice of -20.00 gives false and is picked up by isPaymentBasedOnTypeAndAmount
		// instead. A row that is neither invoice nor payment fails both.
		if ((isInvoice() && NumberUtils.isBiggerThanOrEqualTo(saldkontZaPlacilo, BigDecimal.ZERO))
				|| (isPayment() && NumberUtils.isSmallerThanZero(saldkontZaPlacilo))) {
			return true;
		}
		return false;
	}

	@Transient
	public boolean isInvoiceBasedOnTypeAndOutstandingAmount() {
		// Same rule as isInvoiceBasedOnTypeAndAmount, applied to the computed outstanding amount.
		// An invoice of 100.00 with 120.00 used has outstanding -20.00, so it fails here even
		// though it passes the amount-based version.
		if ((isInvoice() && NumberUtils.isBiggerThanOrEqualTo(getOutstandingAmount(), BigDecimal.ZERO))
				|| (isPayment() && NumberUtils.isSmallerThanZero(getOutstandingAmount()))) {
			return true;
		}
		return false;
	}

	@Transient
	public boolean isDebitBasedOnOutstandingAmount() {
		// Applies isDebitBasedOnAmount to the computed outstanding amount.
		return isDebitBasedOnAmount(getOutstandingAmount());
	}

	@Transient
	public boolean isDebitBasedOnAmount(BigDecimal amount) {
		// Zero or more counts as the non-negative branch: there an issued invoice or a received
		// payment is a debit. An issued invoice with 75.00 outstanding is therefore a debit.
		if (NumberUtils.isBiggerThanOrEqualTo(amount, BigDecimal.ZERO)) {
			if(!isIssuedInvoice() && !isReceivedPayment()) {
				return false;
			}
			return true;
		}

		// For a negative amount the roles swap: only a received invoice or an issued payment is a
		// debit. An issued invoice with -10.00 fails both tests and returns false, so it counts as
		// credit.
		if (!isReceivedInvoice() && !isIssuedPayment()) {
			return false;
		}
		return true;
	}

	@Transient
	public boolean isPayment() {
		// Second-axis decoding from saldkontSdkRnPl, paired with isInvoice.
		return SdkRnPlType.fromCode(saldkontSdkRnPl).isPayment();
	}

	@Transient
	public boolean isIssuedPayment() {
		// Issued on the first axis and payment on the second; this is the debit case for negative
		// amounts in isDebitBasedOnAmount.
		if (getSdkRnType().isIssued() && isPayment()) {
			return true;
		}
		return false;
	}

	@Transient
	public boolean isReceivedPayment() {
		// Received on the first axis and payment on the second; this is the debit case for
		// non-negative amounts in isDebitBasedOnAmount.
		if (getSdkRnType().isReceived() && isPayment()) {
			return true;
		}
		return false;
	}

	@Transient
	public boolean isPaymentBasedOnTypeAndAmount() {
		// Mirror of isInvoiceBasedOnTypeAndAmount: a payment of zero or more, or an invoice with a
		// negative saldkontZaPlacilo. An invoice of -20.00 therefore counts as a payment here.
		if ((isPayment() && NumberUtils.isBiggerThanOrEqualTo(saldkontZaPlacilo, BigDecimal.ZERO))
				|| (isInvoice() && NumberUtils.isSmallerThanZero(saldkontZaPlacilo))) {
			return true;
		}
		return false;
	}

	@Transient
	public boolean isCreditBasedOnOutstandingAmount() {
		// Plain negation of the debit test, so any row that matches none of the four
		// issued/received and invoice/payment combinations is treated as credit.
		return !isDebitBasedOnOutstandingAmount();
	}

	@Transient
	public boolean isPaymentTransaction() {
		// This and the following predicates classify by saldkontVrstaRacuna through
		// Nknjizba.NknjizbaType, a different code from the invoice/payment axis in
		// saldkontSdkRnPl; a row can be an invoice on one axis and a payment-type record on the
		// other.
		return Nknjizba.NknjizbaType.fromCode(saldkontVrstaRacuna).isPayment();
	}

	@Transient
	public boolean isInvoiceByPostTransaction() {
		return Nknjizba.NknjizbaType.fromCode(saldkontVrstaRacuna).isInvoiceByPost();
	}

	@Transient
	public boolean isRegisterInvoiceTransaction() {
		return Nknjizba.NknjizbaType.fromCode(saldkontVrstaRacuna).isRegisterInvoice();
	}

	@Transient
	public boolean isIncomeTransferTransaction() {
		return Nknjizba.NknjizbaType.fromCode(saldkontVrstaRacuna).isIncomeTransfer();
	}

	@Transient
	public boolean isRegisterInvoiceOrIncomeTransferTransaction() {
		// True when at least one of the two record-type tests holds; written as a double negative
		// returning false.
		if (!isRegisterInvoiceTransaction() && !isIncomeTransferTransaction()) {
			return false;
		}
		return true;
	}

	@Transient
	public boolean isPaymentOrRegisterInvoiceTransaction() {
		// True for a payment record or a register-invoice record.
		if (!isPaymentTransaction() && !isRegisterInvoiceTransaction()) {
			return false;
		}
		return true;
	}

	@Transient
	public boolean isInvoiceByPostOrRegisterInvoiceTransaction() {
		// True for a post invoice or a register invoice record.
		if (!isInvoiceByPostTransaction() && !isRegisterInvoiceTransaction()) {
			return false;
		}
		return true;
	}
	
	@Transient
	public boolean isInvoiceByPostOrRegisterInvoiceOrCreditNoteTransaction() {
		// True when any of the three record-type tests holds. The credit note test comes from
		// isCreditNoteTransaction, which asks NknjizbaType for isRecordCredit.
		if (!isInvoiceByPostTransaction() && !isRegisterInvoiceTransaction() && !isCreditNoteTransaction()) {
			return false;
		}
		return true;
	}
	
	@Transient
	public boolean isAdvancePaymentTransaction() {
		return Nknjizba.NknjizbaType.fromCode(saldkontVrstaRacuna).isAdvancePayment();
	}

	@Transient
	public boolean isAdvanceTransferTransaction() {
		return Nknjizba.NknjizbaType.fromCode(saldkontVrstaRacuna).isAdvanceTransfer();
	}

	@Transient
	public boolean isAdvancePaymentOrTransferTransaction() {
		// True for either advance record type.
		if (!isAdvancePaymentTransaction() && !isAdvanceTransferTransaction()) {
			return false;
		}
		return true;
	}

	@Transient
	public boolean isCreditNoteTransaction() {
		// Maps to NknjizbaType.isRecordCredit; this is the credit-note test used by the three-way
		// predicate above.
		return Nknjizba.NknjizbaType.fromCode(saldkontVrstaRacuna).isRecordCredit();
	}

	@Transient
	public boolean isPreauthorizationTransaction() {
		return Nknjizba.NknjizbaType.fromCode(saldkontVrstaRacuna).isPreauthorization();
	}

	@Transient
	public boolean isDirectDebitTransaction() {
		return Nknjizba.NknjizbaType.fromCode(saldkontVrstaRacuna).isDirectDebit();
	}

	@Transient
	public boolean isDeposit() {
		// Reads the joined record-type deposit flag through StringUtils.getBoolFromEngStr; the
		// conversion of the text is up to that helper.
		return StringUtils.getBoolFromEngStr(nknjizbaDeposit);
	}

	@Transient
	public boolean isPaymentResponseKnown() {
		// Only checks whether saldkontPaymentResponseId is set; the joined payment response fields
		// are not consulted.
		return Objects.nonNull(saldkontPaymentResponseId);
	}

	@Transient
	public PaymentResponse.InternalStatus getPaymentResponseInternalStatus() {
		// Decodes the numeric paymentResponseIntStatus through
		// PaymentResponse.InternalStatus.fromCode.
		return PaymentResponse.InternalStatus.fromCode(paymentResponseIntStatus);
	}

	@Transient
	public boolean isOwnerKnown() {
		// Owner presence comes from saldkontIdKupca through NumberUtils.isEmptyOrZero, not from
		// the owner text column.
		return !NumberUtils.isEmptyOrZero(saldkontIdKupca);
	}

	@Transient
	public boolean isOwnerUnknown() {
		return !isOwnerKnown();
	}

	@Transient
	public boolean isPaymentSystemResponseKnown() {
		// Same null check on saldkontPaymentResponseId as isPaymentResponseKnown, so the two
		// always agree.
		return Objects.nonNull(saldkontPaymentResponseId);
	}

	@Transient
	public boolean isPrintedDocumentPresent() {
		// A printed document counts as present whenever printDokIdPrintDok is set, regardless of
		// whether the byte arrays hold data.
		return Objects.nonNull(printDokIdPrintDok);
	}

	@Transient
	public boolean isShowDefaultDatumOd() {
		// Null-safe reading of the Boolean: null or false gives false, and only an explicit true
		// gives true. The class has both this primitive form and getShowDefaultDatumOd, which can
		// return null; choose the one that matches whether unset must be told apart.
		if(Objects.nonNull(showDefaultDatumOd) && showDefaultDatumOd == true)
			return true;
		return false;
	}

	@Transient
	public boolean isShowDefaultDatumDo() {
		// Same null-safe pattern as isShowDefaultDatumOd, for the upper date bound's default flag.
		if(Objects.nonNull(showDefaultDatumDo) && showDefaultDatumDo == true)
			return true;
		return false;
	}

	@Transient
	public boolean isShowEditInvoices() {
		// Same null-safe pattern; a null showEditInvoices reads as false.
		if(Objects.nonNull(showEditInvoices) && showEditInvoices == true)
			return true;
		return false;
	}

	@Transient
	@Override
	public Object getValue() {
		// Value side of ValueNameRetrievable: the primary key. It is the same field getId returns,
		// so selecting by value and by id agree.
		return saldkontIdSaldkont;
	}

	@Transient
	@Override
	public String getName() {
		// Name side of ValueNameRetrievable: the document number saldkontNRacuna, which can be
		// null or repeat across rows. getValue is the one that identifies a row.
		return saldkontNRacuna;
	}

	@Transient
	@Override
	public String getInternalDesc() {
		// Returns the same document number as getName; there is no separate internal text for this
		// entity.
		return saldkontNRacuna;
	}

	@Transient
	@Override
	public Long getId() {
		// IDRetrievable identity, equal to the @Id column.
		return saldkontIdSaldkont;
	}
	
	@Transient
	@Override
	public SoaRecord toApiData() {
		// Builds a new SoaRecord on each call from mapped columns and a few derived values; no
		// transient filter field except status is copied.
		SoaRecord data = new SoaRecord();
		data.setRecordId(getSaldkontIdSaldkont());
		data.setBoatId(getSaldkontIdPlovila());
		data.setCustomerId(getSaldkontIdKupca());
		data.setLocationId(getSaldkontNnlocationId());
		// Sends the record-type description text from nknjizbaOpis as the type, not the
		// saldkontVrstaRacuna code.
		data.setType(getNknjizbaOpis());
		data.setNumber(getSaldkontNRacuna());
		data.setDate(getSaldkontDatum());
		data.setDueDate(getSaldkontDatumValutacije());
		data.setAmount(getSaldkontZaPlacilo());
		data.setAmountPaid(getSaldkontPorabljeno());
		// closed and overdue are computed at call time: closed from saldkontZaprto, and overdue
		// also from today's date. The same row can therefore export different overdue values on
		// different days.
		data.setClosed(isClosed());
		data.setOverdue(isOverdue());
		// Uses the transient status set by callers; when nothing set it, the exported status is
		// null even though saldkontStatus holds a code.
		data.setStatus(getStatus());
		data.setFileId(getPrintDokIdPrintDok());
		return data;
	}

}
