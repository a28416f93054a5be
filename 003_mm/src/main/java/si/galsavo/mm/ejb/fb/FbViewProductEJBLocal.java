/*
 * Local interface to look up F&B view products by a list of article ids.
 */
package si.galsavo.mm.ejb.fb;

import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.VFbViewProduct;

@Local
public interface FbViewProductEJBLocal {

	List<VFbViewProduct> getFbViewProductsByIdArtikelList(List<Long> idArtikelList);
}
