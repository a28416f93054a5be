/*
 * Builds each outgoing message from settings read at call time: SMTP host, port, auth and SSL or
 * STARTTLS, then the sender, TO, CC and BCC, the subject, optional receipt and confidentiality
 * headers, a text or HTML body and octet-stream attachments. Incoming mail is read with timeouts
 * taken from the settings and turned into unsaved Email objects whose text is the first text part
 * found.
 */
package si.galsavo.mm.ejb.email;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.Properties;

import javax.activation.DataHandler;
import javax.ejb.EJB;
import javax.ejb.LocalBean;
import javax.ejb.Stateless;
import javax.mail.Address;
import javax.mail.Authenticator;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Store;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;
import javax.persistence.EntityManager;
import javax.persistence.PersistenceContext;

import si.galsavo.common.enums.ConnectionSecurityType;
import si.galsavo.common.enums.YesNoKey;
import si.galsavo.common.utils.Logger;
import si.galsavo.common.utils.StringUtils;
import si.galsavo.mm.ejb.SettingsEJBLocal;
import si.galsavo.mm.entities.Email;
import si.galsavo.mm.entities.EmailsAttach;
import si.galsavo.mm.entities.NnemailStatus;
import si.galsavo.mm.enums.SmtpSecurityType;

/**
 * Talks to the mail servers named in the settings: sends stored e-mails over SMTP and reads the
 * mailbox over POP3 or IMAP. The interface is empty, so the mail beans use the no-interface view.
 */
@Stateless
@LocalBean
public class EmailEJB implements EmailEJBLocal {

	/**
	 * Loads the stored attachments and merges the sent status back.
	 */
	@PersistenceContext
	private EntityManager em;

	/**
	 * Settings are requested on each call rather than kept in this bean.
	 */
	@EJB
	private SettingsEJBLocal settingsEJB;

	/**
	 * Sends a stored e-mail with its stored attachments and marks it sent. A failed send is logged and
	 * leaves the e-mail unsent, so the next run tries it again.
	 */
	public boolean sendStoredEmail(Email email) {
		try {
			// Attachments load in id order, which becomes their order in the message after the
			// body part.
			sendEmail(email, em.createQuery("SELECT A FROM EmailsAttach A WHERE A.idEmail = :idEmail ORDER BY A.idEmailsAttach", EmailsAttach.class)
					.setParameter("idEmail", email.getIdEmail()).getResultList());
		} catch (MessagingException e) {
			Logger.log(e);
			return false;
		}
		// The status changes only after Transport.send has returned; merge writes it even when the
		// passed Email is not managed by em.
		email.setStatus(NnemailStatus.EmailStatus.SENT_OK.getCode());
		em.merge(email);
		return true;
	}

	public void sendEmail(Email email, List<EmailsAttach> attachments) throws MessagingException {
		// A new Properties and Session are built on each call, so no mail state is shared between
		// sends.
		Properties props = new Properties();
		props.put("mail.smtp.host", StringUtils.emptyIfNull(settingsEJB.getEmailSmtpHost(false)));
		props.put("mail.smtp.port", String.valueOf(settingsEJB.getEmailSmtpPort(false)));
		boolean auth = settingsEJB.isEmailSmtpAuth(false);
		props.put("mail.smtp.auth", String.valueOf(auth));
		SmtpSecurityType securityType = SmtpSecurityType.fromCode(settingsEJB.getEmailSmtpType(false));
		// Any other security type adds neither flag.
		if (securityType == SmtpSecurityType.SSL) {
			props.put("mail.smtp.ssl.enable", "true");
		} else if (securityType == SmtpSecurityType.TLS) {
			props.put("mail.smtp.starttls.enable", "true");
		}
		// Credentials are supplied only when auth is on; the authenticator gives JavaMail the SMTP
		// user and password when the server asks for them.
		Session session = auth ? Session.getInstance(props, getAuthenticator(settingsEJB.getEmailSmtpUser(false), settingsEJB.getEmailSmtpPass(false)))
				: Session.getInstance(props);
		MimeMessage message = new MimeMessage(session);
		// Without a sender of its own the mail goes out under the SMTP account.
		message.setFrom(new InternetAddress(StringUtils.isNotBlank(email.getPosiljatelj()) ? email.getPosiljatelj() : settingsEJB.getEmailSmtpUser(false)));
		// A blank field gives an empty array, and setRecipients then leaves that header unset.
		message.setRecipients(Message.RecipientType.TO, parseAddresses(email.getPrejemnik()));
		message.setRecipients(Message.RecipientType.CC, parseAddresses(email.getPrejemnikCc()));
		message.setRecipients(Message.RecipientType.BCC, parseAddresses(email.getPrejemnikBcc()));
		// The subject is encoded as UTF-8, and a null subject becomes empty.
		message.setSubject(StringUtils.emptyIfNull(email.getZadeva()), "UTF-8");
		message.setSentDate(new Date());
		// The receipt header needs the e-mail's own sender, so with a blank sender it is skipped
		// even when a receipt is requested.
		if (YesNoKey.isEngYes(email.getReturnReceipt()) && StringUtils.isNotBlank(email.getPosiljatelj())) {
			message.setHeader("Disposition-Notification-To", email.getPosiljatelj());
		}
		if (YesNoKey.isEngYes(email.getConfidential())) {
			message.setHeader("Sensitivity", "Company-Confidential");
		}
		Multipart multipart = new MimeMultipart();
		MimeBodyPart textPart = new MimeBodyPart();
		String text = StringUtils.emptyIfNull(email.getTekst());
		// The content type depends on the first non-blank character: '<p>Hi</p>' goes as text/html
		// and 'Hi' as text/plain.
		textPart.setContent(text, text.trim().startsWith("<") ? "text/html; charset=UTF-8" : "text/plain; charset=UTF-8");
		multipart.addBodyPart(textPart);
		if (Objects.nonNull(attachments)) {
			for (EmailsAttach attachment : attachments) {
				MimeBodyPart filePart = new MimeBodyPart();
				// Missing file data becomes an empty attachment instead of a failure, and every
				// file is typed application/octet-stream whatever its name.
				filePart.setDataHandler(new DataHandler(new ByteArrayDataSource(
						Objects.isNull(attachment.getFiledata()) ? new byte[0] : attachment.getFiledata(), "application/octet-stream")));
				filePart.setFileName(attachment.getFilename());
				multipart.addBodyPart(filePart);
			}
		}
		message.setContent(multipart);
		// Transport.send connects with the session's settings, sends and closes the connection; it
		// throws MessagingException on failure, which sendStoredEmail catches.
		Transport.send(message);
	}

	/**
	 * Reads the messages of the inbox as received e-mails; they are removed from the server when
	 * the settings say so.
	 */
	public List<Email> readEmails() throws Exception {
		// pop selects POP3 and otherwise IMAP, and SSL/TLS appends an s: POP3 with SSL/TLS gives
		// pop3s, while IMAP with STARTTLS stays imap and sets the starttls flag instead.
		boolean pop = settingsEJB.getUsePopForEmailRead(false);
		boolean ssl = ConnectionSecurityType.SSL_TLS.getCode().equals(settingsEJB.getEmailPopSecurity(false));
		String protocol = (pop ? "pop3" : "imap") + (ssl ? "s" : "");
		Properties props = new Properties();
		String prefix = "mail." + protocol + ".";
		// The settings give seconds and JavaMail expects milliseconds, so 30 becomes 30000; unset
		// values default to 10 seconds to connect and 300 seconds to read or write.
		props.put(prefix + "connectiontimeout", String.valueOf(Objects.isNull(settingsEJB.getEmailPopConnectionTimeout(false)) ? 10000 : settingsEJB.getEmailPopConnectionTimeout(false) * 1000));
		props.put(prefix + "timeout", String.valueOf(Objects.isNull(settingsEJB.getEmailPopReadTimeout(false)) ? 300000 : settingsEJB.getEmailPopReadTimeout(false) * 1000));
		props.put(prefix + "writetimeout", String.valueOf(Objects.isNull(settingsEJB.getEmailPopWriteTimeout(false)) ? 300000 : settingsEJB.getEmailPopWriteTimeout(false) * 1000));
		if (ConnectionSecurityType.STARTTLS.getCode().equals(settingsEJB.getEmailPopSecurity(false))) {
			props.put(prefix + "starttls.enable", "true");
		}
		List<Email> emails = new ArrayList<>();
		Store store = Session.getInstance(props).getStore(protocol);
		// A null port is passed as -1, which makes JavaMail use the protocol's default port.
		store.connect(settingsEJB.getEmailPopHost(false), Objects.isNull(settingsEJB.getEmailPopPort(false)) ? -1 : settingsEJB.getEmailPopPort(false),
				settingsEJB.getEmailPopUsername(false), settingsEJB.getEmailPopPassword(false));
		// Once connect has succeeded, the finally closes the store even if reading fails.
		try {
			Folder inbox = store.getFolder("INBOX");
			boolean delete = settingsEJB.isDeleteEmailsOnServerOnRead(false);
			// Deletion needs write access, so the folder opens read-write only when messages will
			// be removed.
			inbox.open(delete ? Folder.READ_WRITE : Folder.READ_ONLY);
			for (Message message : inbox.getMessages()) {
				Email email = new Email();
				email.setPosiljatelj(joinAddresses(message.getFrom()));
				email.setPrejemnik(joinAddresses(message.getRecipients(Message.RecipientType.TO)));
				email.setPrejemnikCc(joinAddresses(message.getRecipients(Message.RecipientType.CC)));
				email.setZadeva(message.getSubject());
				email.setTekst(getText(message));
				// The entries are marked as received and automatically created but are not
				// persisted here; only the list is returned.
				email.setStatus(NnemailStatus.EmailStatus.RECEIVED_OK.getCode());
				email.setAvtomatskoKreiranje(YesNoKey.YES.engVal());
				emails.add(email);
				if (delete) {
					// Flagged messages are removed only when the folder is closed with expunge set
					// to true below.
					message.setFlag(Flags.Flag.DELETED, true);
				}
			}
			// If reading fails earlier, this close with expunge is never reached.
			inbox.close(delete);
		} finally {
			store.close();
		}
		return emails;
	}

	private String getText(Part part) throws Exception {
		if (part.isMimeType("text/*")) {
			// For text parts getContent returns a String, and String.valueOf also copes with any
			// other object.
			return String.valueOf(part.getContent());
		}
		if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				String text = getText(multipart.getBodyPart(i));
				if (Objects.nonNull(text)) {
					return text;
				}
			}
		}
		return null;
	}

	/**
	 * Keeps only the address part of each internet address and drops display names; null input
	 * gives null, so a missing CC stays null.
	 */
	private String joinAddresses(Address[] addresses) {
		if (Objects.isNull(addresses)) {
			return null;
		}
		List<String> list = new ArrayList<>();
		for (Address address : addresses) {
			list.add(address instanceof InternetAddress ? ((InternetAddress) address).getAddress() : address.toString());
		}
		return String.join(",", list);
	}

	// Recipients may be separated by commas or semicolons.
	private InternetAddress[] parseAddresses(String addresses) throws MessagingException {
		// InternetAddress.parse splits only on commas, which is why semicolons are replaced first.
		return StringUtils.isBlank(addresses) ? new InternetAddress[0] : InternetAddress.parse(addresses.replace(';', ','));
	}

	/**
	 * Created for each session; JavaMail calls it when the server asks for credentials.
	 */
	private Authenticator getAuthenticator(String user, String password) {
		return new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(user, password);
			}
		};
	}
}
