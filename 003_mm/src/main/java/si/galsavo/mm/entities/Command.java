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
@Table(name = "COMMAND")
public class Command implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long idCommand;

	@Id
	@SequenceGenerator(name = "COMMAND_IDCOMMAND_GENERATOR", sequenceName = "COMMAND_SEQ", allocationSize = 1)
	@GeneratedValue(strategy = GenerationType.SEQUENCE, generator = "COMMAND_IDCOMMAND_GENERATOR")
	@Column(name = "ID_COMMAND")
	public Long getIdCommand() {
		return idCommand;
	}

	public void setIdCommand(Long idCommand) {
		this.idCommand = idCommand;
	}
}
