package si.galsavo.mm.enums;

public enum RezervacVrsta {
	POGODBA, REZERVACIJA, TRANZIT;
}
