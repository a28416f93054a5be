/*
 * Local view of MarinaRestClient: reading and switching attachments, creating cloud users and
 * access, and sending access cards.
 */
package si.galsavo.mm.ejb;

import java.time.LocalDate;
import java.util.List;

import javax.ejb.Local;

import si.galsavo.mm.entities.Kupci;
import si.galsavo.mm.sensipro.data.SensiAccessCardData;
import si.galsavo.mm.utils.data.AttachmentCodebookData;
import si.galsavo.mm.utils.data.AttachmentData;

@Local
public interface MarinaRestClientLocal {

	AttachmentData createPlusCloudUser(Kupci kupec);

	AttachmentData createPlusUserAccess(Kupci kupec);

	/**
	 * A failed call and a server with no data both give an empty list.
	 */
	List<AttachmentData> getAllAttachmentData(Long locationId);

	/**
	 * Sends returnInvalidReadings as false.
	 */
	AttachmentData getAttachmentData(String systemType, String extId, String extPontoon, String extSocket, Long nnlocationId, String oznaka, LocalDate currentDBLocalDate);

	/**
	 * returnOrtoMateInvalidReadings reaches the server as returnInvalidReadings.
	 */
	AttachmentData getAttachmentData(String systemType, String extId, String extPontoon, String extSocket, Long nnlocationId, String oznaka, LocalDate date, boolean returnOrtoMateInvalidReadings);

	List<AttachmentCodebookData> getAttachmentsCodebookData(String pier, String opis, Long locationId);

	/**
	 * Both send methods return data holding only errorMessage when the call fails.
	 */
	AttachmentData sendSensiProAccessCard(SensiAccessCardData accessCard);

	AttachmentData sendSensiProCarAccess(SensiAccessCardData accessCard);

	/**
	 * true only when the server's reply reads true. A refusal and a failed call both give false.
	 */
	boolean setAttachmentOff(String systemType, String extId, String extPontoon, String extSocket, Long nnlocationId, String oznaka, String boatName, String boatRegNo);

	boolean setAttachmentOn(String systemType, String extId, String extPontoon, String extSocket, Long nnlocationId, String oznaka, String boatName, String boatRegNo);
}
