package si.galsavo.mm.enums;

public enum SNastavitveSekcija {
	MARINA, DLGSTO, KNJIZENJE, SKLADISCE, SALDAKONTI, AVTO_RACUNI, REGISTER_CLOSURE, BLAGAJNA;

	/**
	 * The section name as stored in SNASTAVITVE.
	 */
	public String getName() {
		return name();
	}

}
