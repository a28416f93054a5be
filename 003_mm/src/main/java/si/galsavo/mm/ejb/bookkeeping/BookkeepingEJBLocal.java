/*
 * Local EJB contract that turns business documents into bookkeeping records: Saldkont documents,
 * exchanges, closings (SaldkontZap), vouchers and their write-offs, cancelled advance payment
 * closings and VKnjizbe entries. Most of these sources have a pair of calls, one with an Online
 * suffix and one without. The Saldkont online call is overloaded to take an id, an entity, or
 * both. The generating calls declare IrmException, except the VKnjizbe list call, which declares
 * none. checkSaldkontCanBeRecorded declares CheckException, and isRecordBalanced answers with a
 * boolean from the ids of the possible sources plus a tipknj.
 */
package si.galsavo.mm.ejb.bookkeeping;

import java.time.LocalDate;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Exchange;
import si.galsavo.mm.entities.Saldkont;
import si.galsavo.mm.entities.SaldkontZap;
import si.galsavo.mm.entities.VKnjizbe;
import si.galsavo.mm.entities.VRacunData;
import si.galsavo.mm.entities.Voucher;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.utils.data.MarinaProxy;

@Local
public interface BookkeepingEJBLocal {

	/**
	 * BookkeepingCallerEJB uses this id-only form and logs an IrmException instead of passing it
	 * on to its caller.
	 */
	void generateRecordsForSaldkontOnline(MarinaProxy marinaProxy, Long idSaldkont) throws IrmException;

	void generateRecordsForSaldkontOnline(MarinaProxy marinaProxy, Long idSaldkont, Saldkont saldkont) throws IrmException;

	void generateRecordsForSaldkontOnline(MarinaProxy marinaProxy, Saldkont saldkont) throws IrmException;

	void generateRecordsForSaldkontListOnline(MarinaProxy marinaProxy, List<Long> idSaldkontList) throws IrmException;

	void generateRecordsForSaldkont(MarinaProxy marinaProxy, Long idSaldkont, Saldkont saldkont) throws IrmException;

	void generateRecordsForExchangeOnline(MarinaProxy marinaProxy, Long idExchange, Exchange exchange) throws IrmException;

	void generateRecordsForExchange(MarinaProxy marinaProxy, Long idExchange, Exchange exchange) throws IrmException;

	void generateRecordsForSaldkontClosingOnline(MarinaProxy marinaProxy, SaldkontZap saldkontZap) throws IrmException;

	void generateRecordsForSaldkontClosing(MarinaProxy marinaProxy, SaldkontZap saldkontZap) throws IrmException;

	void deleteRecordsForSaldkontClosing(MarinaProxy marinaProxy, SaldkontZap saldkontZap) throws IrmException;

	void generateRecordsForVoucherOnline(MarinaProxy marinaProxy, Voucher voucher) throws IrmException;

	void generateRecordsForVoucher(MarinaProxy marinaProxy, Voucher voucher) throws IrmException;

	void generateRecordsForVoucherWriteOff(MarinaProxy marinaProxy, Voucher voucher) throws IrmException;

	void generateRecordsForAdvancePaymentClosingCancel(MarinaProxy marinaProxy, Long idSaldkontZap, LocalDate closingDate, LocalDate cancelDate) throws IrmException;

	void generateRecordsForVKnjizba(MarinaProxy marinaProxy, VKnjizbe knjizba) throws IrmException;

	void generateRecordsForVKnjizbaList(MarinaProxy marinaProxy, List<VKnjizbe> knjizbeList);

	String getIncomeAccount(Saldkont saldkont, VRacunData detail);

	void recordDispute(MarinaProxy marinaProxy, Saldkont saldkont, boolean cancelDisputable);

	boolean isRecordBalanced(Long idSaldkont, Long idMaster, Long idVoucher, Long idExchange, String tipknj);

	void checkSaldkontCanBeRecorded(MarinaProxy marinaProxy, Saldkont saldkont) throws CheckException;
}
