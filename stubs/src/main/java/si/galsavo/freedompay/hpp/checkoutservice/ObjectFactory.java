// Stand-in for the FreedomPay hosted page's element factory (the library is not served).
package si.galsavo.freedompay.hpp.checkoutservice;

import java.math.BigDecimal;

import javax.xml.bind.JAXBElement;
import javax.xml.namespace.QName;

public class ObjectFactory {

	private static final String NAMESPACE = "http://freeway.freedompay.com/";
	private static final ObjectFactory INSTANCE = new ObjectFactory();

	public static ObjectFactory getInstance() {
		return INSTANCE;
	}

	private static <T> JAXBElement<T> element(String name, Class<T> type, T value) {
		return new JAXBElement<>(new QName(NAMESPACE, name), type, value);
	}

	public AddressData createAddressData() {
		return new AddressData();
	}

	public JAXBElement<String> createAddressDataName(String value) {
		return element("Name", String.class, value);
	}

	public JAXBElement<String> createAddressDataStreet1(String value) {
		return element("Street1", String.class, value);
	}

	public JAXBElement<String> createAddressDataCity(String value) {
		return element("City", String.class, value);
	}

	public JAXBElement<String> createAddressDataPostalCode(String value) {
		return element("PostalCode", String.class, value);
	}

	public JAXBElement<String> createAddressDataState(String value) {
		return element("State", String.class, value);
	}

	public JAXBElement<String> createAddressDataCountryCode(String value) {
		return element("CountryCode", String.class, value);
	}

	public CreateTransactionRequest createCreateTransactionRequest() {
		return new CreateTransactionRequest();
	}

	public JAXBElement<String> createCreateTransactionRequestInvoiceNumber(String value) {
		return element("InvoiceNumber", String.class, value);
	}

	public JAXBElement<String> createCreateTransactionRequestCustomerCode(String value) {
		return element("CustomerCode", String.class, value);
	}

	public JAXBElement<String> createCreateTransactionRequestTokenValue(String value) {
		return element("TokenValue", String.class, value);
	}

	public JAXBElement<String> createCreateTransactionRequestTokenType(String value) {
		return element("TokenType", String.class, value);
	}

	public JAXBElement<String> createCreateTransactionRequestMerchantReferenceCode(String value) {
		return element("MerchantReferenceCode", String.class, value);
	}

	public JAXBElement<Integer> createCreateTransactionRequestTimeoutMinutes(Integer value) {
		return element("TimeoutMinutes", Integer.class, value);
	}

	public JAXBElement<AddressData> createCreateTransactionRequestBillingAddress(AddressData value) {
		return element("BillingAddress", AddressData.class, value);
	}

	public JAXBElement<ArrayOfLevelThreeItemData> createCreateTransactionRequestLevelThreeItems(ArrayOfLevelThreeItemData value) {
		return element("LevelThreeItems", ArrayOfLevelThreeItemData.class, value);
	}

	public JAXBElement<BigDecimal> createCreateTransactionRequestTaxTotal(BigDecimal value) {
		return element("TaxTotal", BigDecimal.class, value);
	}

	public CreateTokenTransactionRequest createCreateTokenTransactionRequest() {
		return new CreateTokenTransactionRequest();
	}

	public JAXBElement<String> createCreateTokenTransactionRequestTokenType(String value) {
		return element("TokenType", String.class, value);
	}

	public JAXBElement<Integer> createCreateTokenTransactionRequestTimeoutMinutes(Integer value) {
		return element("TimeoutMinutes", Integer.class, value);
	}

	public CreateVerificationTransactionRequest createCreateVerificationTransactionRequest() {
		return new CreateVerificationTransactionRequest();
	}

	public JAXBElement<AddressData> createCreateVerificationTransactionRequestBillingAddress(AddressData value) {
		return element("BillingAddress", AddressData.class, value);
	}

	public JAXBElement<Integer> createCreateVerificationTransactionRequestTimeoutMinutes(Integer value) {
		return element("TimeoutMinutes", Integer.class, value);
	}

	public JAXBElement<String> createText(String name, String value) {
		return element(name, String.class, value);
	}
}
