package si.galsavo.mm.enums;

public enum SNastavitveSekcija {
	AVTO_RACUNI, BLAGAJNA, DLGSTO, KNJIZENJE, MARINA, REGISTER_CLOSURE, SALDAKONTI, SKLADISCE;
}
