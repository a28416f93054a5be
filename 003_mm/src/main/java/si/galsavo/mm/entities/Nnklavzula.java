package si.galsavo.mm.entities;

public class Nnklavzula implements java.io.Serializable {
	private static final long serialVersionUID = 1L;
}
