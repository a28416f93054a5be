package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * A stored setting. The key has three parts, as in an ini file: the program ("MARINA", or a user
 * name for a user's own settings), the section (SNastavitveNaziv.getSection(), a location id for a
 * location's settings, or the user again) and the name (SNastavitveNaziv.getName()).
 */
@Entity
@Table(name = "S_NASTAVITVE")
public class SNastavitve implements Serializable {

	private static final long serialVersionUID = 1L;

	@EmbeddedId
	private SNastavitvePK id;
	@Column(name = "VREDNOST")
	private String vrednost;

	@Embeddable
	public static class SNastavitvePK implements Serializable {

		private static final long serialVersionUID = 1L;

		@Column(name = "PROGRAM")
		private String program;
		@Column(name = "SEKCIJA")
		private String sekcija;
		@Column(name = "NAZIV")
		private String naziv;

		public SNastavitvePK() {
		}

		public SNastavitvePK(String program, String sekcija, String naziv) {
			this.program = program;
			this.sekcija = sekcija;
			this.naziv = naziv;
		}

		public String getProgram() {
			return program;
		}

		public String getSekcija() {
			return sekcija;
		}

		public String getNaziv() {
			return naziv;
		}

		@Override
		public boolean equals(Object o) {
			if (!(o instanceof SNastavitvePK)) {
				return false;
			}
			SNastavitvePK pk = (SNastavitvePK) o;
			return Objects.equals(program, pk.program) && Objects.equals(sekcija, pk.sekcija) && Objects.equals(naziv, pk.naziv);
		}

		@Override
		public int hashCode() {
			return Objects.hash(program, sekcija, naziv);
		}
	}

	public SNastavitve() {
	}

	public SNastavitve(String program, String sekcija, String naziv, String vrednost) {
		this.id = new SNastavitvePK(program, sekcija, naziv);
		this.vrednost = vrednost;
	}

	public SNastavitvePK getId() {
		return id;
	}

	public void setId(SNastavitvePK id) {
		this.id = id;
	}

	public String getVrednost() {
		return vrednost;
	}

	public void setVrednost(String vrednost) {
		this.vrednost = vrednost;
	}
}
