/*
 * Local contract for writing the export files of a timer's data exports.
 */
package si.galsavo.mm.ejb.util;

import javax.ejb.Local;

import si.galsavo.mm.entities.TimerData;

@Local
public interface DataExportCallerEJBLocal {

	void createExportFilesForAllDataExportsAssignedToTimer(TimerData timerData);
}
