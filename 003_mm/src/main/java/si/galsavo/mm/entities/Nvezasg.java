/*
 * Maps NVEZASG rows, each pairing a sifStor code with a sifGrupe code. The pair as a whole is the
 * primary key, held in the embedded NvezasgPK. The named query returns every pairing for one
 * sifStor, so a single sifStor can link to several groups.
 */
package si.galsavo.mm.entities;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Entity;
import javax.persistence.Embeddable;
import javax.persistence.EmbeddedId;
import javax.persistence.NamedQueries;
import javax.persistence.NamedQuery;
import javax.persistence.Table;

/**
 * Links a service code to its income group.
 */
@Entity
@Table(name = "NVEZASG")
@NamedQueries({
	// The path id.sifStor reaches into the embedded key. If the id getter or the key field is
	// renamed, this JPQL must change with it.
	@NamedQuery(name = "Nvezasg.getBySifraStor", query = "SELECT N FROM Nvezasg N WHERE N.id.sifStor = :sifStor")
})
public class Nvezasg implements Serializable {

	private static final long serialVersionUID = 1L;

	private NvezasgPK id;

	@EmbeddedId
	public NvezasgPK getId() {
		return id;
	}

	public void setId(NvezasgPK id) {
		this.id = id;
	}

	// The embedded key's columns appear on its own getters. Both columns together identify a row.
	@Embeddable
	public static class NvezasgPK implements Serializable {

		private static final long serialVersionUID = 1L;

		private String sifStor;
		private String sifGrupe;

		@Column(name = "SIF_STOR")
		public String getSifStor() {
			return sifStor;
		}

		public void setSifStor(String sifStor) {
			this.sifStor = sifStor;
		}

		@Column(name = "SIF_GRUPE")
		public String getSifGrupe() {
			return sifGrupe;
		}

		public void setSifGrupe(String sifGrupe) {
			this.sifGrupe = sifGrupe;
		}

		/**
		 * The provider compares embedded ids by value, so equals and hashCode use both fields
		 * together. Two keys with equal sifStor and sifGrupe, including both null, are equal. A
		 * null argument fails the instanceof test and returns false.
		 */
		@Override
		public boolean equals(Object other) {
			if (!(other instanceof NvezasgPK)) {
				return false;
			}
			NvezasgPK pk = (NvezasgPK) other;
			return Objects.equals(sifStor, pk.sifStor) && Objects.equals(sifGrupe, pk.sifGrupe);
		}

		@Override
		public int hashCode() {
			return Objects.hash(sifStor, sifGrupe);
		}
	}
}
