package si.galsavo.mm.entities;

public class Nncommittee implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
}
