/*
 * Reservation handling for a marina: confirming reservations, pushing an edited reservation's
 * changes out to related records, copying reservations to new dates, and telling staff or
 * customers about portal reservations. The update path in
 * updateRezervacAndDetailsFromBerthsWithFeedback stamps approval, updates the reservation and its
 * details from a berth list, and then syncs the waitlist, vessel note and crane plans. It may then
 * regenerate the stored reservation report and finally sends feedback. Feedback reads the
 * reservation type's email, SMS and alarm flags and picks cancel, hourly or regular templates from
 * the operation type and the reservation. The injected EntityManager is flushed before the
 * reservation view is read or a report is rebuilt, so pending changes are visible to those reads.
 */
package si.galsavo.mm.ejb.rezervac;
import java.time.LocalDate;
import java.util.Date;
import java.util.List;
import java.util.Objects;

import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.data.FileByteData;
import si.galsavo.common.enums.OperationType;
import si.galsavo.common.utils.FileUtils;
import si.galsavo.common.utils.FormatUtils;
import si.galsavo.common.utils.NumberUtils;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.common.utils.Utils;
import si.galsavo.mm.ejb.AlarmEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateCallerEJBLocal;
import si.galsavo.mm.ejb.email.EmailTemplateEJBLocal;
import si.galsavo.mm.ejb.kupci.OwnerFileEJBLocal;
import si.galsavo.mm.ejb.location.LocationEJBLocal;
import si.galsavo.mm.ejb.najave.NajaveEJBLocal;
import si.galsavo.mm.ejb.plovila.VesselNoteEJBLocal;
import si.galsavo.mm.ejb.report.CrystalReportsEJBLocal;
import si.galsavo.mm.ejb.sms.SmsTemplateEJBLocal;
import si.galsavo.mm.ejb.statistics.StatisticsCallerEJBLocal;
import si.galsavo.mm.ejb.user.UsersEJBLocal;
import si.galsavo.mm.ejb.util.UtilsEJBLocal;
import si.galsavo.mm.ejb.workorder.WorkOrderEJBLocal;
import si.galsavo.mm.entities.AlarmCheck;
import si.galsavo.mm.entities.AlarmData;
import si.galsavo.mm.entities.DatotekeKupcev;
import si.galsavo.mm.entities.MDeNa;
import si.galsavo.mm.entities.Najave;
import si.galsavo.mm.entities.Nnalarm;
import si.galsavo.mm.entities.Nnalarmmodule;
import si.galsavo.mm.entities.Nnprivez;
import si.galsavo.mm.entities.NnsmsTemplateType;
import si.galsavo.mm.entities.Nntopic;
import si.galsavo.mm.entities.NtipRezervac;
import si.galsavo.mm.entities.Nuser;
import si.galsavo.mm.entities.Plovilabelezke;
import si.galsavo.mm.entities.Rezervac;
import si.galsavo.mm.entities.RezervacDetail;
import si.galsavo.mm.entities.VRezervac;
import si.galsavo.mm.enums.AlarmPriority;
import si.galsavo.mm.enums.EmailTemplateType;
import si.galsavo.mm.enums.RezervacStatusRezervac;
import si.galsavo.mm.enums.RezervacTipRezervac;
import si.galsavo.mm.enums.RightsPravica;
import si.galsavo.mm.exceptions.CheckException;
import si.galsavo.mm.exceptions.InternalException;
import si.galsavo.mm.exceptions.IrmException;
import si.galsavo.mm.util.CommonUtils;
import si.galsavo.mm.utils.data.MarinaProxy;

@Stateless
@LocalBean
public class RezervacEJB implements RezervacEJBLocal {

	/**
	 * Used here only to flush pending changes before the reservation view is read for an alarm
	 * message.
	 */
	@PersistenceContext
	private EntityManager em;
	
	@EJB
	private UtilsEJBLocal utilsEJB;
	/**
	 * Reservation detail rows are handled here; confirming and copying a reservation delegate to
	 * it.
	 */
	@EJB
	private RezervacdetailEJB rezdetEJB;
	@EJB
	private EmailTemplateCallerEJBLocal emailTemplateCallerEJB;
	@EJB
	private StatisticsCallerEJBLocal statisticsEJB;
	@EJB
	private VesselNoteEJBLocal vesselNoteEJB;
	@EJB
	private AlarmEJBLocal alarmEJB;
	@EJB
	private UsersEJBLocal usersEJB;
	@EJB
	private SmsTemplateEJBLocal smsTemplateEJB;
	@EJB
	private WorkOrderEJBLocal workOrderEJB;
	@EJB
	private LocationEJBLocal locationEJB;
	@EJB
	private OwnerFileEJBLocal ownerFileEJB;
	@EJB
	private WaitlistEJBLocal waitlistEJB;
	@EJB
	private NajaveEJBLocal najaveEJB;
	@EJB
	private EmailTemplateEJBLocal emailTemplateEJB;
	@EJB
	private CrystalReportsEJBLocal crystalReportsEJB;
	
	/**
	 * The approval stamp is set before the reservation and its details are updated from the berth
	 * list. The confirmed-status action runs only if the status after that update is confirmed.
	 * Feedback is sent last, with UPDATE, so it sees the final state.
	 */
	private void updateRezervacAndDetailsFromBerthsWithFeedback(MarinaProxy marinaProxy, Rezervac rezervac, List<Long> idPrivezList) throws IrmException {
		updateReservationApprovedFields(marinaProxy, rezervac);
		updateRezervacAndDetailsFromBerths(marinaProxy, rezervac, idPrivezList, true);
		if(RezervacStatusRezervac.fromCode(rezervac.getStatusRezervac()) == RezervacStatusRezervac.REZERVACIJA_POTRJENA){
			doActionOnReservationConfirmedStatus(marinaProxy, rezervac);
		}
		updateWaitlistStatusFromReservation(marinaProxy, rezervac);
		// Passing false makes the existing note be looked up, so an edit updates that note instead
		// of inserting a second one.
		insertOrUpdateVesselNoteFromReservation(marinaProxy, rezervac, false);
		updateCranePlansFromReservation(marinaProxy, rezervac);
		rebuildReservationReportIfNeeded(marinaProxy, rezervac);
		sendReservationFeedback(marinaProxy, rezervac, OperationType.UPDATE);
	}
	
	private void updateReservationApprovedFields(MarinaProxy marinaProxy, Rezervac rezervac) throws IrmException {
		// Stamps the approver and the current database time only on the first transition: the
		// approved flag is set but the reservation is not yet counted as approved. Later saves of
		// an approved reservation keep the original approver and time.
		if(Utils.getPrimitiveFromBoolean(rezervac.getApproved()) && !rezervac.isReservationApproved()) {
			rezervac.setApprovedBy(CommonUtils.getUserFromProxyOrDefault(marinaProxy));
			rezervac.setApprovedOn(utilsEJB.getCurrentDBLocalDateTime());
		}
	}
	
	private void insertOrUpdateVesselNoteFromReservation(MarinaProxy marinaProxy, Rezervac rezervac, boolean insert) {
		// With insert true the lookup is skipped and a new note may be created. If a note exists,
		// a blank comment marks it not valid but still overwrites its text. No note is created for
		// an unknown vessel or a blank comment.
		Plovilabelezke vesselNote = insert ? null : vesselNoteEJB.getVesselNoteByIdRezervac(rezervac.getId());
		if(Objects.nonNull(vesselNote)) {
			vesselNote.setVeljavna(StringUtils.getStringFromBoolean(StringUtils.isNotBlank(rezervac.getKomentar())));
			vesselNote.setBelezka(rezervac.getKomentar());
			vesselNoteEJB.updatePlovilabelezke(marinaProxy, vesselNote);
		}else if(rezervac.isVesselKnown() && StringUtils.isNotBlank(rezervac.getKomentar())) {
			vesselNoteEJB.insertNote(marinaProxy, rezervac.getIdPlovila(), rezervac.getId(), rezervac.getKomentar());
		}
	}
	
	private void updateMDeNaFromReservation(MarinaProxy marinaProxy, Rezervac rezervac) {
		MDeNa mDeNa = utilsEJB.findEntity(MDeNa.class, rezervac.getIdDn());
		// Links the work order found by getIdDn back to this reservation, so the reservation must
		// already have its id.
		mDeNa.setIdRezervac(rezervac.getId());
		workOrderEJB.updateMDeNa(marinaProxy, mDeNa);
	}
	
	private void updateWaitlistStatusFromReservation(MarinaProxy marinaProxy, Rezervac rezervac) {
		// Only a reservation created from a waitlist entry completes that entry.
		if(Objects.nonNull(rezervac.getIdWaitlist())) {
			waitlistEJB.completeOpenWaitlist(marinaProxy, rezervac.getIdWaitlist());
		}
	}
	
	private void updateCranePlansFromReservation(MarinaProxy marinaProxy, Rezervac rezervac) {
		// Only crane reservations have crane plans. The plan without idDvig is taken as the first
		// lift and gets the reservation start date. The plan with idDvig gets the end date, and
		// both get the reservation's berth. When no matching plan exists, a null id is passed.
		if(StringUtils.areTrimmedUpperStrEql(rezervac.getTipRezervac(), RezervacTipRezervac.CRANE.getCode())) {
			List<Najave> cranePlans = najaveEJB.getAllCranePlansByIdRezervac(rezervac.getId());
			
			Long firstCranePlanId = (Long) cranePlans.stream()
					.filter(n -> Objects.isNull(n.getIdDvig()))
					.map(n -> n.getId()).findFirst().orElse(null);
			Long secondCranePlanId = (Long) cranePlans.stream()
					.filter(n -> Objects.nonNull(n.getIdDvig()))
					.map(n -> n.getId()).findFirst().orElse(null);
			
			najaveEJB.updateCranePlanData(marinaProxy, firstCranePlanId, rezervac.getDatumRezervacijeDate(), rezervac.getIdPrivez());
			najaveEJB.updateCranePlanData(marinaProxy, secondCranePlanId, rezervac.getDatumDoDate(), rezervac.getIdPrivez());
		}
	}
	
	private void rebuildReservationReportIfNeeded(MarinaProxy marinaProxy, Rezervac rezervac) throws IrmException {
		// Rebuilds only on the first approval, and only if this location has at least one active
		// RESERVATION_APPROVED email template. The flush writes pending changes so report
		// generation reads the updated reservation.
		if(rezervac.isReservationApprovedFirstTime() && emailTemplateEJB.countAllActiveEmailTemplatesByTypeAndLocation(EmailTemplateType.RESERVATION_APPROVED.getCode(), marinaProxy.getLocationId()) > 0L) {
			utilsEJB.flush();
			rebuildReservationReport(marinaProxy, rezervac.getId());
		}
	}
	
	private void rebuildReservationReport(MarinaProxy marinaProxy, Long idRezervac) throws IrmException {
		// Only the latest owner file linked to the reservation is regenerated. If there is none,
		// nothing happens.
		DatotekeKupcev reservationOwnerFile = ownerFileEJB.getLastDatotekeKupcevByIdRezervac(marinaProxy, idRezervac);
		if(Objects.nonNull(reservationOwnerFile)) {
			rebuildOwnerFileReservationReport(marinaProxy, idRezervac, reservationOwnerFile, null);
		}
	}
	
	private void rebuildOwnerFileReservationReport(MarinaProxy marinaProxy, Long idRezervac, DatotekeKupcev reservationFile, Long idPrintPrevod) throws InternalException {
		// An explicit print translation id overrides the one stored on the file.
		// rebuildReservationReport passes null, so the file's own id is used. If no report is
		// produced, the stored file is left unchanged; otherwise the new report is zipped before
		// it replaces the old content.
		FileByteData newReportData = generateReservationReport(marinaProxy, idRezervac, (Objects.nonNull(idPrintPrevod) ? idPrintPrevod : reservationFile.getIdPrintPrevod()));
		if(Objects.nonNull(newReportData)) {
			byte[] newContractReportDataZipped = FileUtils.zipFileByteData(newReportData);
			reservationFile.setDatoteka(newContractReportDataZipped);
			ownerFileEJB.updateDatotekeKupcev(marinaProxy, reservationFile);
		}
	}
	
	private FileByteData generateReservationReport(MarinaProxy marinaProxy, Long idRezervac, Long idPrintPrevod) throws InternalException {
		// The report is dated with the database's current date. Without a print translation id the
		// method returns null, and callers then keep the existing file.
		LocalDate reportDate = utilsEJB.getCurrentDBLocalDate();
		FileByteData newReportData = null;
		if(Objects.nonNull(idPrintPrevod)) {
			newReportData = crystalReportsEJB.generateReportForPrintModuleByIdPrintPrevod(marinaProxy, idPrintPrevod, idRezervac, reportDate, "REZERVAC");
		}
		return newReportData;
	}

	@Override
	public void confirmReservationAndSendFeedback(MarinaProxy marinaProxy, Rezervac rezervac, boolean alsoPerformCheckin) throws CheckException {
		// Unlike sendReservationFeedback, this always sends INSERT feedback, with no portal or
		// active check. Check-in is done only when requested and only for hourly reservations.
		confirmReservation(marinaProxy, rezervac);
		sendEmailsAndMessagesAndAlarmsForReservation(marinaProxy, rezervac, OperationType.INSERT);
		if(alsoPerformCheckin && rezervac.isHourlyReservation()) {
			performReservationCheckin(marinaProxy, rezervac);
		}
	}
	
	/**
	 * Method makes an UPDATE to DB to set reservation confirmed status
	 * @param marinaProxy
	 * @param rezervac
	 */
	@Override
	public void confirmReservation(MarinaProxy marinaProxy, Rezervac rezervac) {
		// A null reservation is ignored rather than raising an error.
		if(Objects.isNull(rezervac)){
			return;
		}
		// Sets the status on the entity, then confirms its detail rows through rezdetEJB.
		rezervac.setStatusRezervac(RezervacStatusRezervac.REZERVACIJA_POTRJENA.getCode());
		rezdetEJB.potrjenaRezervacDetail(rezervac);
	}
	
	@Override
	public void sendReservationFeedback(MarinaProxy marinaProxy, Rezervac rezervac, OperationType operationType) {
		// Feedback is sent only from the master portal and only for active reservations.
		if(marinaProxy.isMarinaMasterPortal() && !rezervac.isUnactive()){
			sendEmailsAndMessagesAndAlarmsForReservation(marinaProxy, rezervac, operationType);
		}
	}
	
	private void sendEmailsAndMessagesAndAlarmsForReservation(MarinaProxy marinaProxy, Rezervac rezervac, OperationType operationType) {
		// The reservation type code selects which channels fire. Each of the email, SMS and alarm
		// flags is checked on its own, and an unknown type sends nothing.
		NtipRezervac reservationType = utilsEJB.findEntity(NtipRezervac.class, rezervac.getTipRezervac());
		if(reservationType == null){
			return;
		}
		if(StringUtils.getBoolFromEngStr(reservationType.getEmail())){
			setEmailsOnPortalReservation(marinaProxy, rezervac, operationType);
		}			
		if(StringUtils.getBoolFromEngStr(reservationType.getSms())){
			sendSmsMessagesOnPortalReservation(marinaProxy, rezervac, operationType);
		}
		if(StringUtils.getBoolFromEngStr(reservationType.getAlarm())){
			createAlarmOnPortalReservation(marinaProxy, rezervac, operationType);
		}
	}
	
	private void setEmailsOnPortalReservation(MarinaProxy marinaProxy, Rezervac rezervac, OperationType operationType) {
		// Only a delete uses the cancel template. Insert and update both use a new-reservation
		// template, for example an UPDATE of an hourly reservation queues
		// PORTAL_NEW_HOURLY_RESERVATION.
		EmailTemplateType emailTemplateType = operationType.isDelete()
				? EmailTemplateType.PORTAL_RESERVATION_CANCEL
				: getEmailTemplateTypeForNewReservation(rezervac);
		
		emailTemplateCallerEJB.insertEmailsToSendOnUserExecution(marinaProxy, emailTemplateType.getCode(), rezervac.getId());
	}
	
	private EmailTemplateType getEmailTemplateTypeForNewReservation(Rezervac rezervac) {
		return rezervac.isHourlyReservation()
				? EmailTemplateType.PORTAL_NEW_HOURLY_RESERVATION
				: EmailTemplateType.PORTAL_NEW_RESERVATION;
	}
	
	private void sendSmsMessagesOnPortalReservation(MarinaProxy marinaProxy, Rezervac rezervac, OperationType operationType) {
		// Uses the same selection rule as the email template: cancel on delete, otherwise hourly
		// or regular new reservation.
		NnsmsTemplateType.SmsTemplateType smsTemplateType = operationType.isDelete()
				? NnsmsTemplateType.SmsTemplateType.PORTAL_RESERVATION_CANCEL
				: getSmsTemplateTypeForNewReservation(rezervac);
				
		smsTemplateEJB.createAndInsertSmsMessagesOnUserExecution(marinaProxy, smsTemplateType.getCode(), rezervac.getId());
	}
	
	private NnsmsTemplateType.SmsTemplateType getSmsTemplateTypeForNewReservation(Rezervac rezervac) {
		return rezervac.isHourlyReservation()
				? NnsmsTemplateType.SmsTemplateType.PORTAL_NEW_HOURLY_RESERVATION
				: NnsmsTemplateType.SmsTemplateType.PORTAL_NEW_RESERVATION;
	}	
	
	private void createAlarmOnPortalReservation(MarinaProxy marinaProxy, Rezervac rezervac, OperationType operationType) {
		// The alarm check type and the topic follow the same rule, so the alarm and its topic
		// always agree: cancel, hourly or regular.
		AlarmCheck.AlarmCheckType alarmCheckType = getAlarmCheckTypeForPortalReservationBasedOnOperationType(rezervac, operationType);
		Nntopic.TopicType topicType = getTopicTypeForPortalReservationBasedOnOperationType(rezervac, operationType);
		
		insertAlarmFromCheckReceiveForReservation(marinaProxy, rezervac, alarmCheckType, topicType);
	}
	
	private AlarmCheck.AlarmCheckType getAlarmCheckTypeForPortalReservationBasedOnOperationType(Rezervac rezervac, OperationType operationType) {
		if(operationType.isDelete()){
			return AlarmCheck.AlarmCheckType.RESERVATION_PORTAL_CANCEL;
		}
		return rezervac.isHourlyReservation()
				? AlarmCheck.AlarmCheckType.RESERVATION_HOURLY_PORTAL
				: AlarmCheck.AlarmCheckType.RESERVATION_PORTAL;
	}
	
	private void insertAlarmFromCheckReceiveForReservation(MarinaProxy marinaProxy, Rezervac rezervac, AlarmCheck.AlarmCheckType alarmCheckType, Nntopic.TopicType topicType) {
		AlarmData alarmData = getAlarmDataForReservation(marinaProxy, alarmCheckType, rezervac);
		alarmData.setTopicType(topicType);
		alarmEJB.insertAlarmFromAlarmCheckReceive(marinaProxy, alarmCheckType, alarmData);
	}
	
	private AlarmData getAlarmDataForReservation(MarinaProxy marinaProxy, AlarmCheck.AlarmCheckType alarmCheckType, Rezervac rezervac) {
		// The alarm check row may be absent; it is used only to build the user message.
		AlarmCheck alarmCheck = utilsEJB.findEntity(AlarmCheck.class, alarmCheckType.getCode());
		AlarmData alarmData = new AlarmData();
		alarmData.setSfmodule(Nnalarmmodule.AlarmModuleType.PORTAL.getCode());
		alarmData.setSfalarm(Nnalarm.AlarmType.DATA_UPDATE.getCode());
		alarmData.setAlarmCheck(alarmCheckType.getCode());
		alarmData.setSftrigger(AlarmData.AlarmTrigger.IMMEDIATE.getCode());
		// Ties the alarm to this reservation row by table name and the id as text. The alarm has
		// an immediate trigger and priority 3.
		alarmData.setAsociatedTable("REZERVAC");
		alarmData.setAsociatedData(String.valueOf(rezervac.getId()));
		alarmData.setIdLastnika(rezervac.getIdLastnika());
		alarmData.setIdPlovila(rezervac.getIdPlovila());
		alarmData.setUserMessage(generateRezervacUserMessageForAlarm(marinaProxy, alarmCheck, rezervac));
		alarmData.setPriority(AlarmPriority.PRIORITY3.getCode());
		
		return alarmData;
	}
	
	private Nntopic.TopicType getTopicTypeForPortalReservationBasedOnOperationType(Rezervac rezervac, OperationType operationType) {
		if(operationType.isDelete()){
			return Nntopic.TopicType.RESERVATION_PORTAL_CANCEL;
		}
		return rezervac.isHourlyReservation()
				? Nntopic.TopicType.RESERVATION_HOURLY_PORTAL
				: Nntopic.TopicType.RESERVATION_PORTAL;
	}
	
	private String generateRezervacUserMessageForAlarm(MarinaProxy marinaProxy, AlarmCheck alarmCheck, Rezervac rezervac) {
		// A configured message on the alarm check takes precedence over the default text. The
		// flush lets the reservation view reflect unsaved changes. A missing view row is replaced
		// by an empty VRezervac, so the message is still built.
		if(alarmCheck != null && !StringUtils.isBlank(alarmCheck.getMessage())){
			em.flush();
			VRezervac vRezervac = getVRezervacByIdRezervac(rezervac.getId());
			if(vRezervac == null){
				vRezervac = new VRezervac();
			}
			return generateReservationNameFromInstruction(marinaProxy, vRezervac, alarmCheck.getMessage(), null, null);
		}
		return generateDefaultRezervacMessageForAlarm(marinaProxy, rezervac);
	}
	
	private String generateDefaultRezervacMessageForAlarm(MarinaProxy marinaProxy, Rezervac rezervac) {
		// The default text is the translated label followed by surname, first name and vessel,
		// each prefixed with ", " and skipped when blank. With no first name it reads "label,
		// surname, vessel, from - to".
		StringBuilder sb = new StringBuilder(marinaProxy.getTranslation("RESERVATION_NS"));
		if(!StringUtils.isBlank(rezervac.getPriimek())){
			sb.append(", ").append(rezervac.getPriimek());
		}
		if(!StringUtils.isBlank(rezervac.getIme())){
			sb.append(", ").append(rezervac.getIme());
		}
		if(!StringUtils.isBlank(rezervac.getPlovilo())){
			sb.append(", ").append(rezervac.getPlovilo());
		}
		// The date range is appended only when both dates are set, and each date is formatted in
		// the proxy's locale.
		if(rezervac.getDatumRezervacije() != null && rezervac.getDatumDo() != null){
			sb.append(", ")
			.append(FormatUtils.formatDateByLocale(rezervac.getDatumRezervacije(), marinaProxy.getLocale()))
			.append(" - ")
			.append(FormatUtils.formatDateByLocale(rezervac.getDatumDo(), marinaProxy.getLocale()));
		}
		return sb.toString();
	}
	
	@Override
	public Rezervac copyReservationWithDetailsWithNewDates(MarinaProxy marinaProxy, Rezervac originalReservation, Date newDateFrom, Date newDateTo) {
		// The header copy is inserted first so that it has an id, and the detail rows are then
		// copied onto that id with the same new dates.
		Rezervac newRezervac = copyReservationWithNewDates(marinaProxy, originalReservation, newDateFrom, newDateTo);
		rezdetEJB.copyDetailsFromOneReservationToAnotherWithNewDates(marinaProxy, originalReservation.getId(), newRezervac.getId(), newDateFrom, newDateTo);
		return newRezervac;
	}
	
	private Rezervac copyReservationWithNewDates(MarinaProxy marinaProxy, Rezervac originalReservation, Date newDateFrom, Date newDateTo) {
		// The original end date is cleared on the copy, and only the two new dates replace the
		// originals. The inserted copy is then added to income statistics.
		Rezervac newRezervac = new Rezervac(originalReservation);
		newRezervac.setDatumDoOrg(null);
		newRezervac.setDatumRezervacije(newDateFrom);
		newRezervac.setDatumDo(newDateTo);
		insertRezervac(marinaProxy, newRezervac);
		statisticsEJB.addRezervationToIncome(marinaProxy, newRezervac.getId(), true);
		return newRezervac;
	}
	
	@Override
	public Rezervac createNewStandaloneReservationFromReservationDetail(MarinaProxy marinaProxy, Long idRezervacDetail) {
		// Builds a reservation from the detail's parent and fills it with the detail's berth and
		// the location of that berth. It does not insert it, so the caller must save it.
		RezervacDetail originalReservationDetail = utilsEJB.findEntity(RezervacDetail.class, idRezervacDetail);
		Rezervac originalReservation = utilsEJB.findEntity(Rezervac.class, originalReservationDetail.getIdRezervac());
		Rezervac newReservation = new Rezervac(originalReservation);
		Nnprivez berth = utilsEJB.findEntity(Nnprivez.class, originalReservationDetail.getIdPrivez());
		fillRezervacWithBerthData(newReservation, berth);
		newReservation.setNnlocationId(locationEJB.getLocationIdForBerth(originalReservationDetail.getIdPrivez()));
		return newReservation;
	}
	
	/**
	 * Method checks if the given user has right to edit reservation
	 * @param nuser
	 * @param rezervac
	 * @return true/false
	 */
	@Override
	public boolean doesUserHaveRightToEditReservation(Nuser nuser, Rezervac rezervac) {
		// A null user or reservation gives false. Otherwise the creator of the reservation,
		// matched by trimmed user name, or any user with the EDIT_RESERVATIONS right may edit.
		if(Objects.isNull(nuser) || Objects.isNull(rezervac)){
			return false;
		}
		if(StringUtils.areTrimmedStrEql(rezervac.getUserKreiranja(), nuser.getNuser())
				|| usersEJB.hasRight(nuser, RightsPravica.EDIT_RESERVATIONS)){
			return true;
		}else{
			return false;
		}
	}
	
	@Override
	public boolean isContractRezervacCurrentlyOnContractBerths(Rezervac contractRezervac) {
		// Only contract reservations qualify. The result is true as soon as any last completed
		// detail is on the reservation's own berth; an empty list gives false.
		if(!isContractReservation(contractRezervac)){
			return false;
		}
		List<RezervacDetail> lastCompletedRds = rezdetEJB.getLastCompletedRezervacDetailsByIdRezervac(contractRezervac.getId());
		for(RezervacDetail lastCompletedRd : lastCompletedRds){
			if(NumberUtils.isEqualTo(lastCompletedRd.getIdPrivez(), contractRezervac.getIdPrivez())){
				return true;
			}
		}
		return false;
	}
}
