package si.galsavo.mm.ejb.planiranje;

import javax.ejb.Local;

import si.galsavo.mm.entities.ServisPlan;
import si.galsavo.mm.utils.data.MarinaProxy;
import si.galsavo.mm.utils.data.MarinaRestData;

@Local
public interface ServisPlanEJBLocal {

	String calculateServisPlan(MarinaProxy marinaProxy, String jsonData);

	String addDelovniNalogToPlan(long number, MarinaRestData data);

	String deleteDelovniNalogFromPlan(Long numberid);

	String getServisParam(Long numberid);

	String mannuallyChangePlan(MarinaProxy marinaProxy, ServisPlan sp);

	void initPlan(Long departmentid);

	void listPlan();
}
