/*
 * Local EJB view of the service plan. ServisPlanEJB implements all seven methods, and other beans
 * reach the plan only through them; most return JSON or a status text.
 */
package si.galsavo.mm.ejb.planiranje;

import javax.ejb.Local;

import si.galsavo.mm.entities.ServisPlan;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.MarinaRestData;

@Local
public interface ServisPlanEJBLocal {

	String addDelovniNalogToPlan(long idDelovniNalog, MarinaRestData data);

	String calculateServisPlan(MarinaProxy marinaProxy, String jsonData);

	String deleteDelovniNalogFromPlan(Long numberid);

	String getServisParam(Long numberid);

	void initPlan(Long departmentid);

	void listPlan();

	String mannuallyChangePlan(MarinaProxy marinaProxy, ServisPlan sp);
}
