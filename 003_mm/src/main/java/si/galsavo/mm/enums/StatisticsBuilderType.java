package si.galsavo.mm.enums;

public enum StatisticsBuilderType {
	M_STORITVE, M_VZORCI_PS, RACUN_DATA, REZERVAC, SALDKONT;
}
