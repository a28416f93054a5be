/*
 * Maps ENQUIRY_SUBJECT rows, a key plus one text column, as a JPA entity with property access
 * through the getters. The key is drawn from ENQUIRY_SUBJECT_SEQ one value per insert, because
 * allocationSize is 1.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.SequenceGenerator;
import javax.persistence.Table;

@Entity
@Table(name = "ENQUIRY_SUBJECT")
public class EnquirySubject implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Null on a new instance until persist assigns it.
	 */
	private Long idEnquirySubject;
	private String enquirySubject;

	@Id
	@SequenceGenerator(name = "ENQUIRY_SUBJECT_IDENQUIRYSUBJECT_GENERATOR", sequenceName = "ENQUIRY_SUBJECT_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "ENQUIRY_SUBJECT_IDENQUIRYSUBJECT_GENERATOR")
	@Column(name = "ID_ENQUIRY_SUBJECT")
	public Long getIdEnquirySubject() {
		return idEnquirySubject;
	}

	public void setIdEnquirySubject(Long idEnquirySubject) {
		this.idEnquirySubject = idEnquirySubject;
	}

	@Column(name = "ENQUIRY_SUBJECT")
	public String getEnquirySubject() {
		return enquirySubject;
	}

	public void setEnquirySubject(String enquirySubject) {
		this.enquirySubject = enquirySubject;
	}
}
