// Stand-in for the FreedomPay hosted page's address (the library is not served).
package si.galsavo.freedompay.hpp.checkoutservice;

import javax.xml.bind.JAXBElement;

public class AddressData {

	private JAXBElement<String> name;
	private JAXBElement<String> street1;
	private JAXBElement<String> city;
	private JAXBElement<String> postalCode;
	private JAXBElement<String> state;
	private JAXBElement<String> countryCode;

	public JAXBElement<String> getName() {
		return name;
	}

	public void setName(JAXBElement<String> name) {
		this.name = name;
	}

	public JAXBElement<String> getStreet1() {
		return street1;
	}

	public void setStreet1(JAXBElement<String> street1) {
		this.street1 = street1;
	}

	public JAXBElement<String> getCity() {
		return city;
	}

	public void setCity(JAXBElement<String> city) {
		this.city = city;
	}

	public JAXBElement<String> getPostalCode() {
		return postalCode;
	}

	public void setPostalCode(JAXBElement<String> postalCode) {
		this.postalCode = postalCode;
	}

	public JAXBElement<String> getState() {
		return state;
	}

	public void setState(JAXBElement<String> state) {
		this.state = state;
	}

	public JAXBElement<String> getCountryCode() {
		return countryCode;
	}

	public void setCountryCode(JAXBElement<String> countryCode) {
		this.countryCode = countryCode;
	}
}
