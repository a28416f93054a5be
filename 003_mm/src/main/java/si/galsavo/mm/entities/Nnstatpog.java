package si.galsavo.mm.entities;

public class Nnstatpog implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
}
