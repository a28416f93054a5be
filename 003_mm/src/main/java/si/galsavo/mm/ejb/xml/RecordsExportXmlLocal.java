/*
 * Local view of the Exact Online export: customers since a date, and ordinary or deposit ledger
 * entries for a period.
 */
package si.galsavo.mm.ejb.xml;

import java.util.Date;

import javax.ejb.Local;

@Local
public interface RecordsExportXmlLocal {

	String genEolClientsXml(Date datumOd);

	String genEolDpmRecordsXml(Date datumOd, Date datumDo, String loc);

	String genEolRecordsXml(Date datumOd, Date datumDo, String loc);
}
